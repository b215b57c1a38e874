/*
 * Drives the launch screen StartActivity against the test server. run() sets the phone's device
 * id, opens the screen and waits until it either starts another screen or shows a toast; the
 * screen is left in start and any started intent in next. The tests cover device activation and
 * the values it stores, automatic login from cached credentials, a chapter link copied to the
 * clipboard, the dialog shown after permissions are refused, and tab switching in MainActivity,
 * which shown() checks page by page.
 */
package com.lorsaria.qudian;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.lorsaria.qudian.activitys.MainActivity;
import com.lorsaria.qudian.activitys.Readview_Activity;
import com.lorsaria.qudian.activitys.StartActivity;
import com.lorsaria.qudian.enums.TabbarEnum;
import com.lorsaria.qudian.fragments.AFragment;
import com.lorsaria.qudian.fragments.BFragment;
import com.lorsaria.qudian.fragments.CFragment;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.TheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerCase {
    /**
     * Application context, used to reach system services and the TheUtils cache that the tests
     * both read and write.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private StartActivity start;
    /**
     * The intent that the last run() saw started, or null when that run ended on a toast.
     */
    private Intent next;

    /** Runs StartActivity on a phone with this device id until it starts a screen or shows a toast. */
    private void run(String device) {
        // The device id is set before the screen opens; the activation test expects the same id to
        // give back the same user.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        // Cleared first so that an intent from an earlier run is not taken for this run's intent.
        next = null;
        start = open(StartActivity.class);
        // The condition assigns next as it polls. Once started() returns an intent, the first
        // clause keeps it and ends the wait without calling started() again.
        await(() -> next != null || (next = started(start)) != null || ShadowToast.shownToastCount() > 0);
    }

    private String userid() {
        return TheUtils.getHuanCun(app, "userid");
    }

    @Test
    public void activationCachesTheDeviceUserAndOpensMain() {
        // Blanking these fields first shows that the values checked below come from this
        // activation.
        TheNote.QQ = TheNote.WX = TheNote.whitelist_url = TheNote.NOVEL_URL = TheNote.SHARE_URL = "";
        server.down = true;
        // The finally block brings the server back up even if the wait fails, so later steps and
        // tests do not run against a downed server.
        try {
            run("j7-device-a");
        } finally {
            server.down = false;
        }
        assertEquals("a failed activation says so", "获取数据失败", ShadowToast.getTextOfLatestToast());
        assertNull(next);
        assertFalse(start.isFinishing());
        ShadowToast.reset();
        run("j7-device-a");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        String uid = userid();
        // The new id must be non-empty and must not be 10001 or 10002.
        assertFalse(uid.isEmpty() || uid.equals("10001") || uid.equals("10002"));
        assertEquals("800012345", TheNote.QQ);
        assertEquals("qudian_kefu", TheNote.WX);
        // Each address is the test server's base address plus a path, so it must have come from
        // the server's reply.
        assertEquals(server.base() + "/", TheNote.whitelist_url);
        assertEquals(server.base() + "/novel/", TheNote.NOVEL_URL);
        assertEquals(server.base() + "/share/", TheNote.SHARE_URL);
        run("j7-device-a");
        assertEquals("the same device code gives the same user", uid, userid());
    }

    @Test
    public void automaticLoginWithTheCachedAccount() {
        // is_login "1" with a cached username and password makes the screen log in by itself; with
        // a wrong password it must stop on the error toast and start nothing.
        TheUtils.huanCun(app, "1", "is_login");
        TheUtils.huanCun(app, "reader", "username");
        TheUtils.huanCun(app, "wrong", "password");
        run("j7-device-c");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(next);
        assertFalse(start.isFinishing());
        ShadowToast.reset();
        // Only the password changes, so the second run logs in as the same cached user. The server
        // answers for that user with id 10001 and 30 gold, and both are cached.
        TheUtils.huanCun(app, "123456", "password");
        run("j7-device-c");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", userid());
        assertEquals("30", TheUtils.getHuanCun(app, "gold"));
    }

    @Test
    public void copiedChapterLinkOpensTheReaderThatLeadsBackToMain() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds a book id and a chapter id joined by "--__"; the extras checked below
        // show how they are split: id 102 and cpid 10202.
        cm.setPrimaryClip(ClipData.newPlainText("", "102--__10202"));
        run("j7-device-d");
        assertEquals(Readview_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("id"));
        assertEquals("10202", next.getStringExtra("cpid"));
        assertEquals("1", next.getStringExtra("close"));
        // The link is used up: StartActivity replaces the clip with empty text.
        assertEquals("", cm.getPrimaryClip().getItemAt(0).getText().toString());
        Readview_Activity reader = open(Readview_Activity.class, next);
        // Back in a reader opened with close "1" must start MainActivity and finish the reader.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), started(reader).getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }

    /** Opens StartActivity with its permissions refused and taps the dialog's button. */
    private StartActivity refuseAndTap(int button) {
        // With these permissions denied, the screen has to ask for them at runtime.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared so that getLatestAlertDialog returns the dialog from this run, not one left over
        // from an earlier call.
        ShadowAlertDialog.reset();
        StartActivity start = open(StartActivity.class);
        // Waits until the screen has actually made its permission request.
        await(() -> shadowOf(start).getLastRequestedPermission() != null);
        // Robolectric delivers no permission result: answer the request as the system does after a refusal.
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // Every requested permission is answered as denied, which makes the screen show its 权限不可用
        // dialog.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限不可用", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Lets the click's effects, either finishing the screen or starting the settings page,
        // happen before the caller checks them.
        idle(0);
        return start;
    }

    @Test
    public void refusedPermissionsShowTheSettingsDialog() {
        // The two buttons are each tried on a separate StartActivity, since the negative button
        // finishes the screen it was shown on.
        assertTrue("取消 closes the app", refuseAndTap(DialogInterface.BUTTON_NEGATIVE).isFinishing());
        Intent settings = started(refuseAndTap(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void mainTabsSwitchAndComeBackToTheHomeFeed() {
        signIn("10001");
        MainActivity main = open(MainActivity.class);
        // MainActivity stores the running instance in its static instans field.
        assertSame(main, MainActivity.instans);
        assertEquals(AFragment.class, shown(main));
        // Step i runs taps[i] and then expects pages[i]: tv_shujia, tv_wode,
        // setTabSelection(SHOUYE), tv_shujia again, then set_Index, which must bring back
        // AFragment.
        Class<?>[] pages = {BFragment.class, CFragment.class, AFragment.class, BFragment.class, AFragment.class};
        Runnable[] taps = {() -> main.findViewById(R.id.tv_shujia).performClick(), () -> main.findViewById(R.id.tv_wode).performClick(),
                () -> main.setTabSelection(TabbarEnum.SHOUYE), () -> main.findViewById(R.id.tv_shujia).performClick(), main::set_Index};
        for (int i = 0; i < taps.length; i++) {
            taps[i].run();
            // The idle call lets the fragment change complete before the shown page is checked.
            idle(100);
            assertEquals("after tap " + i, pages[i], shown(main));
        }
    }

    /** The one page shown in MainActivity's content frame. */
    private static Class<?> shown(MainActivity main) {
        // Only fragments placed in fl_content count. A second visible one fails the test, and null
        // means no page is showing.
        Class<?> shown = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.getId() == R.id.fl_content && page.isVisible()) {
                assertNull("one page at a time", shown);
                shown = page.getClass();
            }
        }
        return shown;
    }
}
