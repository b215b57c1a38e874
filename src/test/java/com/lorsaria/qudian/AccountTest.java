/*
 * Drives the my page, login, phone-binding and feedback screens against the test server, using the
 * helpers of ServerCase. The tests check toasts, started intents and the values the app writes to
 * the huancun preferences. Fresh phone numbers come from a shared counter, so each code login
 * creates a new account. codeLogin chains sending the code, waiting for the server to issue it,
 * and typing and submitting it; bindPhone reuses it to log in first.
 */
package com.lorsaria.qudian;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsaria.qudian.activitys.Bind_phoneActivity;
import com.lorsaria.qudian.activitys.BrowseActivity;
import com.lorsaria.qudian.activitys.FeedbackActivity;
import com.lorsaria.qudian.activitys.LoginActivity;
import com.lorsaria.qudian.activitys.MainActivity;
import com.lorsaria.qudian.activitys.RechargeActivity;
import com.lorsaria.qudian.activitys.SigninActivity;
import com.lorsaria.qudian.util.TheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My page, code and account login, phone binding and feedback. */
public class AccountTest extends ServerCase {
    /**
     * Seeded from nanoTime, so separate runs start at different numbers and are less likely to
     * reuse a phone a previous run registered.
     */
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 9000));

    /** A phone number no account holds yet. */
    static String freshPhone() {
        // Keeps the last four digits and zero-pads them: a counter value of 123 gives
        // "17712130123", which is always 11 digits.
        return "1771213" + String.format("%04d", phones.incrementAndGet() % 10000);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the view's click listener straight away, on the test thread.
     */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Reads the same preferences file the app writes through huanCun, so tests can check what a
     * screen stored.
     */
    static String cached(String key) {
        return TheUtils.getHuanCun(RuntimeEnvironment.getApplication(), key);
    }

    /** Logs a new user in by SMS code on the login screen; the screen is returned after "登录成功". */
    static LoginActivity codeLogin(String phone) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_send);
        // The code only exists once the server has handled the send request, so it must be fetched
        // after this wait, never before.
        await(() -> server.codeFor(phone) != null);
        type(login, R.id.et_code, server.codeFor(phone));
        tap(login, R.id.tv_login);
        await(() -> ShadowToast.showedToast("登录成功"));
        return login;
    }

    private static String toast() {
        // String.valueOf turns "no toast yet" (null) into "null", so an assertion fails with a
        // readable message.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPageShowsUserAndOpensEntries() {
        signIn("10002");
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.tv_wode);
        TextView name = main.findViewById(R.id.tv_username);
        // The user name arrives from the server later, so the test waits for it before checking
        // the other fields.
        await(() -> "vipreader".equals(name.getText().toString()));
        assertEquals("会员到期时间：2099-12-31", ((TextView) main.findViewById(R.id.tv_viptime)).getText().toString());
        assertEquals(cached("gold"), ((TextView) main.findViewById(R.id.tv_price)).getText().toString());
        int[] entries = {R.id.tv_login, R.id.tv_bind, R.id.tv_recharge, R.id.tv_signin, R.id.tv_browse, R.id.tv_feedback};
        Class<?>[] screens = {LoginActivity.class, Bind_phoneActivity.class, RechargeActivity.class, SigninActivity.class,
                BrowseActivity.class, FeedbackActivity.class};
        // Each entry must start its own screen, and started(main) is checked right after every
        // tap.
        for (int i = 0; i < entries.length; i++) {
            tap(main, entries[i]);
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void codeLoginCachesTheAccountAndOpensMain() {
        String phone = freshPhone();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_send);
        // Lets a second pass so the send button's countdown has ticked and replaced the button
        // text.
        idle(1000);
        assertTrue(((TextView) login.findViewById(R.id.tv_send)).getText().toString().endsWith("秒后重新发送"));
        await(() -> server.codeFor(phone) != null);
        type(login, R.id.et_code, server.codeFor(phone));
        tap(login, R.id.tv_login);
        await(() -> ShadowToast.showedToast("登录成功"));
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(phone, cached("username"));
        // A newly created account is stored as not VIP, with no gold, and as logged in.
        assertEquals("0", cached("isvip"));
        assertEquals("0", cached("gold"));
        assertEquals("1", cached("is_login"));
        assertFalse(cached("userid").isEmpty());
        assertFalse(cached("password").isEmpty());
    }

    @Test
    public void badPhonesAreRefusedWithoutRequest() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_send);
        assertEquals("请输入手机号！", toast());
        // This number is refused by the screen's own check, as the toast shows.
        type(login, R.id.et_phone, "12345678901");
        tap(login, R.id.tv_send);
        assertEquals("请输入正确的手机号！", toast());
        idle(1000);
        // No code was issued for the number even after waiting, which shows that no request
        // reached the server.
        assertNull(server.codeFor("12345678901"));
    }

    @Test
    public void wrongCodeIsRefused() {
        String phone = freshPhone();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_send);
        await(() -> server.codeFor(phone) != null);
        // Putting "0" in front makes a code one digit longer, which never matches the issued one.
        type(login, R.id.et_code, "0" + server.codeFor(phone));
        tap(login, R.id.tv_login);
        await(() -> ShadowToast.showedToast("账号或密码错误"));
        assertNull(started(login));
        // "" is getHuanCun's default, so the login flag was never written.
        assertEquals("", cached("is_login"));
    }

    @Test
    public void accountLogin() {
        LoginActivity login = open(LoginActivity.class);
        // Switches to account-and-password mode, which shows the password row and hides the
        // SMS-code row.
        tap(login, R.id.iv_login_type);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_pwd).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_yzm).getVisibility());
        tap(login, R.id.tv_login);
        assertEquals("请输入您的账号！", toast());
        type(login, R.id.et_phone, "reader");
        tap(login, R.id.tv_login);
        assertEquals("请输入您的密码！", toast());
        type(login, R.id.et_pwd, "654321");
        tap(login, R.id.tv_login);
        await(() -> ShadowToast.showedToast("账号或密码错误"));
        // After a refused password the same screen accepts the right one, with no reset in
        // between.
        type(login, R.id.et_pwd, "123456");
        tap(login, R.id.tv_login);
        await(() -> ShadowToast.showedToast("登录成功"));
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("10001", cached("userid"));
        assertEquals("reader", cached("username"));
        assertEquals("1", cached("is_login"));
    }

    @Test
    public void bindPhone() {
        // Binding needs a logged-in user, so one new account logs in first, and a second new phone
        // is the one bound.
        codeLogin(freshPhone());
        String phone = freshPhone();
        Bind_phoneActivity bind = open(Bind_phoneActivity.class);
        type(bind, R.id.et_phone, phone);
        tap(bind, R.id.tv_send);
        await(() -> server.codeFor(phone) != null);
        type(bind, R.id.et_code, "0" + server.codeFor(phone));
        tap(bind, R.id.tv_bind_phone);
        await(() -> ShadowToast.showedToast("验证码错误"));
        // A wrong code leaves the screen open, so the user can try again.
        assertFalse(bind.isFinishing());
        type(bind, R.id.et_code, server.codeFor(phone));
        tap(bind, R.id.tv_bind_phone);
        await(bind::isFinishing);
        assertTrue(ShadowToast.showedToast("绑定成功！"));
    }

    @Test
    public void feedback() {
        activate();
        FeedbackActivity screen = open(FeedbackActivity.class);
        assertTrue(texts(screen), texts(screen).contains("[QQ:800012345][微信号:qudian_kefu]"));
        TextView count = screen.findViewById(R.id.tv_num);
        // Feedback sent by earlier tests stays on the server, so the count before this test is the
        // baseline.
        int sent = server.feedback().size();
        tap(screen, R.id.tv_fabiao);
        assertEquals("请输入反馈意见", toast());
        type(screen, R.id.et_email, "qq 123");
        type(screen, R.id.editText, "好看");
        // The counter follows the feedback text: after the two characters typed it reads 178.
        assertEquals("178", count.getText().toString());
        idle(500);
        // Typing alone sends nothing, even after waiting.
        assertEquals(sent, server.feedback().size());
        tap(screen, R.id.tv_fabiao);
        // The leading space is part of the toast text the screen shows.
        await(() -> ShadowToast.showedToast(" 反馈成功"));
        assertEquals("好看", server.feedback().get(sent).get("content"));
        // After a successful send, both fields are emptied for the next message.
        assertEquals("", ((TextView) screen.findViewById(R.id.editText)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.et_email)).getText().toString());
    }
}
