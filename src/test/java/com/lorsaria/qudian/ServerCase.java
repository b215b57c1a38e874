package com.lorsaria.qudian;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsaria.qudian.activitys.StartActivity;
import com.lorsaria.qudian.util.TheUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Server;

import static org.junit.Assert.assertTrue;

/**
 * Base of the screen tests: the server stand-in runs in-process on a free port of 127.0.0.1 and
 * the app is pointed at it through qudian.url before TheNote loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    protected static final Server server;

    static {
        try {
            server = Server.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("qudian.url", server.base());
    }

    @Before
    public void grantPermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Caches the user id as activation does (the seed's reader is "10001"). */
    protected static void signIn(String uid) {
        TheUtils.huanCun(RuntimeEnvironment.getApplication(), uid, "userid");
    }

    /** Activates a device never seen before through the splash, as a first start does: a new user without gold. */
    protected static void activate() {
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("device" + System.nanoTime());
        open(StartActivity.class);
        await(() -> !TheUtils.getHuanCun(RuntimeEnvironment.getApplication(), "userid").isEmpty());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Runs the main looper, moving the clock on, until the condition holds (at most 30 s of real time, for loaded machines). */
    protected static void await(BooleanSupplier condition) {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30); !condition.getAsBoolean() && System.nanoTime() < end; ) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Runs the action with every request failing, and waits until the screen says 获取数据失败. */
    protected static void whileServerDown(Runnable action) {
        ShadowToast.reset();
        server.down = true;
        try {
            action.run();
            await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.down = false;
        }
    }

    /** Runs the main looper with the clock moved on by the given milliseconds. */
    protected static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The intent the screen started last, or null. */
    protected static Intent started(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Every visible text under the view, each in brackets. */
    protected static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }
}
