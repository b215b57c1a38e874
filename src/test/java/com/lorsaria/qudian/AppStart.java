/*
 * Runs the app from its launcher screen to MainActivity, following each started intent by building
 * the next activity from it and printing the visible texts of every screen it reaches. The looper
 * is driven in 100 ms steps with short real sleeps, so background requests to the server can
 * answer. It fails only if MainActivity is never reached.
 */
package com.lorsaria.qudian;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsaria.qudian.activitys.MainActivity;
import com.lorsaria.qudian.activitys.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): runs the app from its launcher, StartActivity, in Robolectric
 * against the server named by the system property qudian.url, the permissions granted as a user
 * tapping "allow" would, and prints each screen reached and the texts it shows, until MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Granting before StartActivity is built means its permission checks pass without any
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(screen);
        // At most 300 rounds, or 30 s of looper time, are allowed to reach MainActivity; each real
        // 20 ms sleep gives network threads time to post their results.
        for (int i = 0; i < 300 && !(screen instanceof MainActivity); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // Takes the next intent this screen started, if any, and moves on to the activity it
            // names, built from that same intent.
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                show(screen);
            }
        }
        // Another 50 rounds (5 s of looper time) let MainActivity's own loads fill its views
        // before its texts are printed.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        show(screen);
        if (!(screen instanceof MainActivity)) throw new AssertionError("MainActivity not reached");
    }

    private static void show(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with all its children, so hidden tabs add
        // nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are kept, each printed as " [text]" in view-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
