/*
 * Exercises the daily-task screen against the test server. Each test calls openTasks, which logs
 * in a fresh phone and waits until the task screen has loaded before any check runs. days() turns
 * the seven day labels into one string so a single comparison checks both the rewards and which
 * day is marked. button() finds a task's action button by climbing from the task's name to the row
 * that holds a tv_success view.
 */
package com.lorsaria.qudian;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.qudian.activitys.MainActivity;
import com.lorsaria.qudian.activitys.ShareActivity;
import com.lorsaria.qudian.activitys.SignOkActivity;
import com.lorsaria.qudian.activitys.SigninActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalTime;
import java.util.ArrayList;

import static com.lorsaria.qudian.AccountTest.codeLogin;
import static com.lorsaria.qudian.AccountTest.freshPhone;
import static com.lorsaria.qudian.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Daily tasks: sign-in once a day and the task buttons. Each test signs a new user in; the screen is tall enough to show every task. */
@Config(qualifiers = "h900dp")
public class SigninTest extends ServerCase {
    /**
     * The order matters: days() reads these left to right, so the first id is the first day of the
     * seven-day row.
     */
    private static final int[] DAYS = {R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4, R.id.tv_day5, R.id.tv_day6, R.id.tv_day7};

    /**
     * Builds a string such as "10* 10 15 15 20 20 30": each label's text, then an asterisk when
     * its text colour is exactly Color.WHITE, then a space. The trim drops the last space.
     */
    private static String days(SigninActivity screen) {
        StringBuilder out = new StringBuilder();
        for (int id : DAYS) {
            TextView day = screen.findViewById(id);
            out.append(day.getText()).append(day.getCurrentTextColor() == Color.WHITE ? "*" : "").append(' ');
        }
        return out.toString().trim();
    }

    /** The button beside the task with this name in either list, or null. */
    private static View button(SigninActivity screen, String task) {
        ArrayList<View> names = new ArrayList<>();
        // The search covers the whole window, so the same name may match in both lists; the first
        // match that sits inside a row with a tv_success view wins.
        screen.getWindow().getDecorView().findViewsWithText(names, task, View.FIND_VIEWS_WITH_TEXT);
        // Each match climbs until one of its ancestors contains a tv_success view. The climb stops
        // at the root, whose parent is not a View.
        for (View item : names) {
            while (item.getParent() instanceof View && item.findViewById(R.id.tv_success) == null) item = (View) item.getParent();
            // At the root there may still be no tv_success, in which case the next match is tried.
            if (item.findViewById(R.id.tv_success) != null) return item.findViewById(R.id.tv_success);
        }
        return null;
    }

    private static SigninActivity openTasks() {
        started(codeLogin(freshPhone()));
        SigninActivity screen = open(SigninActivity.class);
        TextView gold = screen.findViewById(R.id.tv_gold);
        // Gold reading "0" shows the new user's balance has arrived. The bind-phone button shows
        // the task list is built, which the tests need because they click task buttons straight
        // away.
        await(() -> "0".equals(gold.getText().toString()) && button(screen, "绑定手机") != null);
        return screen;
    }

    @Test
    public void signInOnceADay() throws InterruptedException {
        // the server's day turns at midnight, after which a second sign-in is allowed: start well before it
        while (LocalTime.now().isAfter(LocalTime.of(23, 58))) Thread.sleep(1000);
        SigninActivity screen = openTasks();
        // Before signing in, no day label is white, so the string has no asterisk.
        assertEquals("10 10 15 15 20 20 30", days(screen));
        String tasks = texts(screen);
        for (String task : new String[]{"每日签到", "每日阅读", "分享好友", "首次阅读", "绑定手机"}) assertTrue(tasks, tasks.contains(task));
        tap(screen, R.id.tv_sign);
        // The first sign-in adds 10 gold, the first day's reward.
        await(() -> "10".equals(((TextView) screen.findViewById(R.id.tv_gold)).getText().toString()));
        Intent notice = started(screen);
        assertEquals(SignOkActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(texts(open(SignOkActivity.class, notice)).contains("签到成功"));
        // Only the first day has turned white.
        assertEquals("10* 10 15 15 20 20 30", days(screen));
        tap(screen, R.id.tv_sign);
        // A second tap on the same day must start no screen and leave the gold at 10; the idle
        // call gives any reply time to be handled before these checks.
        idle(1000);
        assertNull(started(screen));
        assertEquals("10", ((TextView) screen.findViewById(R.id.tv_gold)).getText().toString());
    }

    @Test
    public void taskButtons() {
        SigninActivity screen = openTasks();
        // The share task opens ShareActivity.
        button(screen, "分享好友").performClick();
        assertEquals(ShareActivity.class.getName(), started(screen).getComponent().getClassName());
        // The sign-in task's button gives the same result as tv_sign: 10 gold and the
        // SignOkActivity notice.
        button(screen, "每日签到").performClick();
        await(() -> "10".equals(((TextView) screen.findViewById(R.id.tv_gold)).getText().toString()));
        assertEquals(SignOkActivity.class.getName(), started(screen).getComponent().getClassName());
        // MainActivity is moved to the tv_wode tab so that tv_username is showing. The 每日阅读 button
        // must then finish the task screen and take MainActivity off that tab, which hides the
        // username.
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.tv_wode);
        assertTrue(main.findViewById(R.id.tv_username).isShown());
        button(screen, "每日阅读").performClick();
        assertTrue(screen.isFinishing());
        assertFalse(main.findViewById(R.id.tv_username).isShown());
    }
}
