/*
 * Tests the recharge and pay screens against the test server. It covers the recharge grid of gold
 * and membership options and the pay screen's two pay choices with their mark images. It checks
 * the order each pay adds to server.orders() and how the app ends after an unpaid answer. The
 * WeChat test wraps the activity's IWXAPI field to capture the PayReq it sends, then delivers the
 * answer through WXPayEntryActivity. The last test follows a novel's paid chapter to the
 * ShowgoPayActivity notice.
 */
package com.lorsaria.qudian;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.activitys.ReadActivity;
import com.lorsaria.qudian.activitys.RechargeActivity;
import com.lorsaria.qudian.activitys.ShowPayActivity;
import com.lorsaria.qudian.activitys.ShowgoPayActivity;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Server;

import static com.lorsaria.qudian.AccountTest.tap;
import static com.lorsaria.qudian.DetailsTest.text;
import static com.lorsaria.qudian.ReaderTest.next;
import static com.lorsaria.qudian.ReaderTest.tap;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Recharge and pay: the billing stand-ins always answer unpaid. */
public class PayTest extends ServerCase {

    /**
     * Which drawable resource the ImageView was created from, read through Robolectric's shadow;
     * the tests compare it with the selected and unselected mark images.
     */
    private static int mark(ShowPayActivity pay, int id) {
        return Shadows.shadowOf(((ImageView) pay.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens the pay screen directly, with the code and value extras the recharge screen would
     * pass.
     */
    private static ShowPayActivity payScreen(String code, String value) {
        signIn("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPayActivity.class);
        return open(ShowPayActivity.class, intent.putExtra("code", code).putExtra("value", value));
    }

    private static Map<String, Object> lastOrder() {
        // Orders are kept oldest first, so the newest is the last; this throws if there are none.
        return server.orders().get(server.orders().size() - 1);
    }

    @Test
    public void rechargeScreen() {
        signIn("10002");
        RechargeActivity screen = open(RechargeActivity.class);
        GridView grid = screen.findViewById(R.id.gridView);
        RecyclerView liked = screen.findViewById(R.id.lrecyclerView);
        // Waits for the grid, the three liked titles and the user name, which arrive in separate
        // answers.
        await(() -> texts(grid).startsWith("[6元][¥6][+0][30元]") && liked.getChildCount() == 3
                && "vipreader".equals(((TextView) screen.findViewById(R.id.tv_username)).getText().toString()));
        assertTrue(texts(screen), texts(screen).contains("[会员到期时间：2099-12-31]"));
        // The cell at index 1 starts selected (white text), and the first pay below sends gold
        // with value 2.
        assertEquals(Color.WHITE, ((TextView) grid.getChildAt(1).findViewById(R.id.tv_text)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) grid.getChildAt(0).findViewById(R.id.tv_text)).getCurrentTextColor());
        tap(screen, R.id.tv_go_pay);
        Intent pay = started(screen);
        assertEquals(ShowPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("gold", pay.getStringExtra("code"));
        assertEquals("2", pay.getStringExtra("value"));

        // Switches the grid to the membership options.
        tap(screen, R.id.rl_huiyuan);
        idle(100);
        assertTrue(texts(grid), texts(grid).startsWith("[月卡][¥25][30天畅读][季卡]"));
        // Selects position 2, whose value 13 is sent below.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        idle(100);
        assertEquals(Color.WHITE, ((TextView) grid.getChildAt(2).findViewById(R.id.tv_text)).getCurrentTextColor());
        tap(screen, R.id.tv_go_pay);
        pay = started(screen);
        assertEquals("vip", pay.getStringExtra("code"));
        assertEquals("13", pay.getStringExtra("value"));

        String before = texts(liked);
        tap(screen, R.id.ll_huanyihuan);
        idle(100);
        String after = texts(liked);
        assertEquals(3, liked.getChildCount());
        // String.split drops the trailing empty piece, so each "[title" piece gets its "]" back
        // and none of the three may appear in the earlier list.
        for (String title : after.split("]")) assertFalse(after, before.contains(title + "]"));
        liked.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent details = started(screen);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // A three-digit id starting with 1 and type 1 is a comic's details.
        assertTrue(details.getStringExtra("id").matches("1\\d\\d"));
        assertEquals(1, details.getIntExtra("type", 0));
    }

    @Test
    public void weChatPayFromRechargeEndsUnpaid() throws Exception {
        signIn("10001");
        RechargeActivity recharge = open(RechargeActivity.class);
        // Price 30 shows once the recharge data has arrived.
        await(() -> "30".equals(text(recharge, R.id.tv_price)));
        tap(recharge, R.id.tv_go_pay);
        ShowPayActivity pay = open(ShowPayActivity.class, started(recharge));
        tap(pay, R.id.ll_zhifubao_pay);
        // Choosing zhifubao first and then weixin must leave only weixin marked.
        tap(pay, R.id.ll_weixin_pay);
        assertEquals(R.mipmap.weixin_dianji, mark(pay, R.id.img_weixin_chek));
        assertEquals(R.mipmap.zhifubao_weidianji, mark(pay, R.id.img_zfb_chek));
        Field api = ShowPayActivity.class.getDeclaredField("mIWXAPI");
        api.setAccessible(true);
        IWXAPI weChat = (IWXAPI) api.get(pay);
        List<PayReq> sent = new ArrayList<>();
        // Replaces the private API field with a wrapper that records each PayReq and forwards
        // every call, so the screen still behaves as before.
        api.set(pay, new IWXAPI() {
            public boolean registerApp(String appId) {
                return weChat.registerApp(appId);
            }

            public boolean sendReq(PayReq req) {
                sent.add(req);
                return weChat.sendReq(req);
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return weChat.handleIntent(intent, handler);
            }
        });
        // Counts orders first, so exactly one new order can be asserted.
        int orders = server.orders().size();
        tap(pay, R.id.tv_zhifu);
        // The toast shows after the order answer has arrived and the request has been sent.
        await(() -> ShadowToast.showedToast("启动微信中.."));
        Map<String, Object> order = lastOrder();
        assertEquals(orders + 1, server.orders().size());
        // Paytype 1 is the weixin choice; the zhifubao test expects 2.
        assertEquals("[10001, gold, 2, 1]", List.of(order.get("uid"), order.get("code"), order.get("value"), order.get("paytype")).toString());
        PayReq req = sent.get(0);
        // The prepay id is "wx" followed by the server's order number.
        assertEquals("wx" + order.get("order_sn"), req.prepayId);
        assertEquals("wx_qudian 1900000109 Sign=WXPay", req.appId + " " + req.partnerId + " " + req.packageValue);
        assertTrue(req.nonceStr != null && req.timeStamp != null && req.sign != null);
        // WeChat hands its answer (not paid) to the app's entry screen, which passes it on to the pay screen
        open(WXPayEntryActivity.class, next(WXPayEntryActivity.class));
        // An unpaid answer closes the pay screen with the failure toast but leaves recharge open.
        await(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
        RechargeActivity again = open(RechargeActivity.class);
        await(() -> "30".equals(text(again, R.id.tv_price)));
        // A newly opened recharge screen shows no member expiry, since the unpaid order granted
        // nothing.
        assertEquals("", text(again, R.id.tv_viptime));
    }

    @Test
    public void alipayUnpaidAnswerFailsThePay() {
        ShowPayActivity pay = payScreen("vip", "11");
        tap(pay, R.id.ll_zhifubao_pay);
        // Choosing zhifubao swaps both marks.
        assertEquals(R.mipmap.weixin_weidianji, mark(pay, R.id.img_weixin_chek));
        assertEquals(R.mipmap.zhifubao_dianji, mark(pay, R.id.img_zfb_chek));
        tap(pay, R.id.tv_zhifu);
        await(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = lastOrder();
        assertEquals("[10001, vip, 11, 2]", List.of(order.get("uid"), order.get("code"), order.get("value"), order.get("paytype")).toString());
    }

    @Test
    public void payPageAnswerOpensItsAddress() {
        ShowPayActivity pay = payScreen("gold", "1");
        // Makes the server answer with a pay page; finally turns it off, so later tests in the
        // same server get the normal answer.
        server.payPage = true;
        try {
            tap(pay, R.id.tv_zhifu);
            await(pay::isFinishing);
        } finally {
            server.payPage = false;
        }
        Intent page = started(pay);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The opened address is the server base, "/pay/" and the order number.
        assertEquals(server.base() + "/pay/" + lastOrder().get("order_sn"), page.getDataString());
    }

    @Test
    public void payNoticeOfANovelChapter() throws Exception {
        ReadActivity.instans = null; // the screens keep their open instance in statics, which outlive a test in this JVM
        ShowgoPayActivity.payActivity = null;
        TheNote.whitelist_url = server.base() + "/"; // as activation names it, for the novel's Referer
        // A new phone signed in by code starts with 0 gold, as the notice below shows.
        started(AccountTest.codeLogin(AccountTest.freshPhone()));
        DetailsActivity details = open(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("id", "204").putExtra("type", 2));
        // Chapter 1 opens in the reader without the notice.
        tap(details, "星辰与你 第1章");
        TextView content = open(ReadActivity.class, next(ReadActivity.class)).findViewById(R.id.tv_content);
        await(() -> content.getText().length() > 0);
        String first = content.getText().toString();

        tap(details, "星辰与你 第2章");
        // Built with a controller so the test can take the notice through pause, stop and destroy
        // itself.
        ActivityController<ShowgoPayActivity> notice = Robolectric.buildActivity(ShowgoPayActivity.class, next(ShowgoPayActivity.class)).setup();
        assertEquals("0", ((TextView) notice.get().findViewById(R.id.tv_user_gold)).getText().toString());
        // The price text keeps its surrounding spaces.
        assertEquals(" 20 ", ((TextView) notice.get().findViewById(R.id.tv_gold)).getText().toString());
        tap(notice.get(), R.id.iv_close);
        assertTrue(notice.get().isFinishing());
        notice.pause().stop().destroy();
        // The part of the novel's resource text before the first "\n---\n" separator.
        String chapter = new String(Server.class.getResourceAsStream("novels/204.txt").readAllBytes(), UTF_8).split("\n---\n")[0];
        assertNotEquals(first, content.getText().toString());
        // After the notice closes, the reader's text has changed and must be a tail of that part.
        assertTrue(content.getText().toString(), chapter.endsWith(content.getText().toString()));

        tap(details, "星辰与你 第2章");
        ShowgoPayActivity again = open(ShowgoPayActivity.class, next(ShowgoPayActivity.class));
        // The recharge button starts RechargeActivity and finishes the notice.
        tap(again, R.id.tv_chongzhi);
        assertEquals(RechargeActivity.class.getName(), started(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
