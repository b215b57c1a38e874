/*
 * Drives the comic reader, its chapter catalogue and the novel reader through Robolectric,
 * asserting on views, toasts, started intents, the cache and the LitePal BookList table. A test
 * signs a user in, opens a screen from an Intent built by comic or details, and uses await to wait
 * for each asynchronous load before tapping. next pulls started intents off the application's
 * queue until one for the wanted class appears, and open builds that screen from it, so navigation
 * is followed one screen at a time. Failure paths set server.down, directly or through
 * whileServerDown, and clear it in finally so later tests get answers.
 */
package com.lorsaria.qudian;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.qudian.activitys.CatalogueActivity;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.activitys.MainActivity;
import com.lorsaria.qudian.activitys.ReadActivity;
import com.lorsaria.qudian.activitys.Readview_Activity;
import com.lorsaria.qudian.activitys.RechargeActivity;
import com.lorsaria.qudian.activitys.ShowgoPayActivity;
import com.lorsaria.qudian.db.BookList;
import com.lorsaria.qudian.fragments.DetailsFragment_B;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.TheUtils;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.lorsaria.qudian.HomeFeedTest.all;
import static com.lorsaria.qudian.DetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reading comics (Readview_Activity, CatalogueActivity) and novels (DetailsFragment_B, ReadActivity). */
public class ReaderTest extends ServerCase {
    /**
     * Application context shared by the intent builders, the resource lookups and the cache reads
     * of every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // The screens keep their open instance in statics, which outlive a test in this JVM.
        Readview_Activity.instans = null;
        // chapter and the novelChapter wait read DetailsFragment_B.instans, so without this reset
        // they could find a fragment left over from an earlier test and tap a view that no longer
        // shows.
        ReadActivity.instans = null;
        DetailsFragment_B.instans = null;
        ShowgoPayActivity.payActivity = null;
    }

    @Test
    public void comicChapter() {
        account("10002");
        details("101", 1);
        chapter("第1话");
        // The details screen starts the reader when the chapter is tapped; next takes that intent
        // from the queue and open builds the real activity from it.
        Readview_Activity reader = open(Readview_Activity.class, next(Readview_Activity.class));
        ImageView page = awaitPage(reader);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The page is sized from the screen width in a 320:240 ratio, so a 480 px wide screen
        // gives a height of 480 * 320 / 240 = 640 px; integer division truncates.
        assertEquals(width * 320 / 240, page.getLayoutParams().height);
        // The first tap on the page hides the bottom bar and the second shows the top bar again.
        page.performClick();
        assertEquals(View.GONE, reader.findViewById(R.id.ll_buttom).getVisibility());
        page.performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_layout_top).getVisibility());
        reader.findViewById(R.id.ll_xiayizhang).performClick();
        // Moving between chapters loads over the network, so the chapter label is awaited rather
        // than asserted at once.
        await(() -> texts(reader).contains("[第2话]"));
        reader.findViewById(R.id.ll_shang).performClick();
        await(() -> texts(reader).contains("[第1话]"));
        // ll_hengping toggles between landscape and portrait, so two taps bring the requested
        // orientation back.
        reader.findViewById(R.id.ll_hengping).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        reader.findViewById(R.id.ll_hengping).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
        reader.findViewById(R.id.ll_mulu).performClick();
        Intent catalogue = next(CatalogueActivity.class);
        assertEquals("101", catalogue.getStringExtra("manhua_id"));
        reader.findViewById(R.id.ll_finish).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void comicChapterWhenTheServerFails() {
        account("10002");
        server.down = true;
        try {
            // the chapter's request fails, then 上一章 is tapped
            Readview_Activity reader = open(Readview_Activity.class, comic("101", "10102", "0"));
            await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
            // Tapping the previous-chapter button after the failed load must leave the reader
            // working, as the next steps still use it.
            reader.findViewById(R.id.ll_shang).performClick();
            // The server comes back before the catalogue so its chapter list can load.
            server.down = false;
            // the catalogue opened from it, with no chapter name to mark, lists the chapters
            reader.findViewById(R.id.ll_mulu).performClick();
            CatalogueActivity catalogue = open(CatalogueActivity.class, next(CatalogueActivity.class));
            await(() -> texts(catalogue).contains("[第1话]"));
            reader = open(Readview_Activity.class, comic("101", "10102", "0"));
            awaitPage(reader);
            // the next chapter's request fails: its loading dialog goes and the reader says so
            server.down = true;
            ShadowToast.reset();
            reader.findViewById(R.id.ll_xiayizhang).performClick();
            // The loading dialog is shown as soon as the tap is handled, before the request has
            // answered.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.down = false;
        }
    }

    @Test
    public void comicChapterStaysWhenTheScreenIsRecreated() {
        account("10002");
        // A controller is kept instead of an activity because recreate replaces the instance;
        // every later lookup goes through controller.get() to reach the current one.
        ActivityController<Readview_Activity> controller = Robolectric.buildActivity(Readview_Activity.class, comic("101", "10101", "0")).setup();
        awaitPage(controller.get());
        controller.get().findViewById(R.id.ll_xiayizhang).performClick();
        await(() -> texts(controller.get()).contains("[第2话]"));
        // 横屏 turns the screen, which the system does by building the reader again
        controller.get().findViewById(R.id.ll_hengping).performClick();
        controller.recreate();
        awaitPage(controller.get());
        // After recreation the reader still shows the second chapter it had moved to, not the
        // 10101 chapter from its intent.
        assertTrue(texts(controller.get()).contains("[第2话]"));
    }

    @Test
    public void unpaidChapterIsBlurredWithRecharge() {
        // A freshly activated user has no gold, so the paid chapter 10103 stays behind the blurred
        // layer.
        activate();
        Readview_Activity reader = open(Readview_Activity.class, comic("101", "10103", "0"));
        awaitPage(reader);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_parent).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.ll_buttom).getVisibility());
        // The price is shown with a space on each side, so the exact text is " 10 ".
        assertEquals(" 10 ", text(reader, R.id.tv_gold));
        assertEquals("0", text(reader, R.id.tv_user_gold));
        // The gold balance shown is also written to the cache under "gold".
        assertEquals("0", TheUtils.getHuanCun(app, "gold"));
        reader.findViewById(R.id.tv_chongzhi).performClick();
        // Only checks that the recharge screen was started; its intent is dropped.
        next(RechargeActivity.class);
    }

    @Test
    public void goldPaysForChapter() {
        account("20001");
        Readview_Activity reader = open(Readview_Activity.class, comic("104", "10402", "0"));
        awaitPage(reader);
        assertEquals(View.GONE, reader.findViewById(R.id.rl_parent).getVisibility());
        // User 20001 pays for chapter 10402, and the remaining 85 gold is shown and cached, while
        // rl_parent stays hidden because the chapter is paid for.
        assertEquals("85", text(reader, R.id.tv_user_gold));
        assertEquals("85", TheUtils.getHuanCun(app, "gold"));
    }

    @Test
    public void lastChapterThenLeaveToMain() {
        account("10002");
        // close is "1" here, which makes ll_finish also start MainActivity besides finishing the
        // reader.
        Readview_Activity reader = open(Readview_Activity.class, comic("101", "10104", "1"));
        awaitPage(reader);
        reader.findViewById(R.id.ll_xiayizhang).performClick();
        // 10104 is the last chapter, so the next-chapter button only shows a toast and loads
        // nothing.
        assertEquals("已是最后一章", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.ll_finish).performClick();
        next(MainActivity.class);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void catalogue() {
        account("10002");
        Readview_Activity reader = open(Readview_Activity.class, comic("104", "10401", "0"));
        awaitPage(reader);
        reader.findViewById(R.id.ll_mulu).performClick();
        CatalogueActivity catalogue = open(CatalogueActivity.class, next(CatalogueActivity.class));
        RecyclerView list = all(catalogue.getWindow().getDecorView(), RecyclerView.class).get(0);
        // The first page of the catalogue holds 18 chapters; chapters leaves the footer out of the
        // count.
        await(() -> chapters(list) == 18);
        // The chapter the reader was on is drawn in the selected button colour.
        assertEquals(app.getResources().getColor(R.color.read_dialog_button_select),
                ((TextView) find(catalogue.getWindow().getDecorView(), "第1话")).getCurrentTextColor());
        // the next page's request fails: the catalogue says so and asks for the same page next time
        whileServerDown(() -> list.scrollBy(0, 100000));
        // Scrolling up first moves the list off its end, so scrolling back down asks for the same
        // page again.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        // The second page adds two chapters, bringing the total to 20.
        await(() -> chapters(list) == 20);
        assertEquals("共20话  连载中", text(catalogue, R.id.tv_lianzai));
        // The last row has to be laid out and visible before tap can find it.
        list.scrollBy(0, 100000);
        tap(catalogue, "第20话");
        Intent chapter = next(Readview_Activity.class);
        assertEquals("10420", chapter.getStringExtra("cpid"));
        assertEquals("104", chapter.getStringExtra("id"));
        // Choosing a chapter finishes both the old reader and the catalogue and starts a new
        // reader for 10420.
        assertTrue(reader.isFinishing());
        assertTrue(catalogue.isFinishing());
    }

    @Test
    public void catalogueReverseOrder() {
        signIn("10002");
        // Opens the catalogue straight from an intent, with title_name naming the chapter to mark
        // and no reader behind it.
        Intent intent = new Intent(app, CatalogueActivity.class).putExtra("manhua_id", "104").putExtra("title_name", "第1话");
        CatalogueActivity catalogue = open(CatalogueActivity.class, intent);
        RecyclerView list = all(catalogue.getWindow().getDecorView(), RecyclerView.class).get(0);
        await(() -> chapters(list) == 18);
        catalogue.findViewById(R.id.ll_daoxu).performClick();
        // Lets the list lay out its reordered rows before they are read.
        idle(100);
        assertEquals("正序", text(catalogue, R.id.tv_daoxu));
        assertTrue(texts(list).startsWith("[第18话][第17话]"));
        // the next page, loaded while reversed, goes first, latest on top
        list.scrollBy(0, 100000);
        await(() -> chapters(list) == 20);
        list.scrollToPosition(0);
        idle(100);
        // The list's text is the failure message, so a wrong order shows what was on screen.
        assertTrue(texts(list), texts(list).startsWith("[第20话][第19话][第18话]"));
        catalogue.findViewById(R.id.ll_daoxu).performClick();
        idle(100);
        assertEquals("倒序", text(catalogue, R.id.tv_daoxu));
        // Tapping ll_daoxu again restores ascending order and the button text "倒序".
        assertTrue(texts(list).startsWith("[第1话][第2话]"));
    }

    @Test
    public void novelChapter() {
        account("10002");
        // Type 2 opens a novel, whose chapter grid lives in DetailsFragment_B.
        DetailsActivity details = details("201", 2);
        await(() -> DetailsFragment_B.instans != null && find(DetailsFragment_B.instans.getScrollableView(), "青云志异 第1章") != null);
        // the chapter's request fails: the details screen says so
        whileServerDown(() -> details.findViewById(R.id.rl_read).performClick());
        // Tapped again with the server answering, so ReadActivity is started this time.
        details.findViewById(R.id.rl_read).performClick();
        ReadActivity read = open(ReadActivity.class, next(ReadActivity.class));
        TextView content = read.findViewById(R.id.tv_content);
        await(() -> content.getText().toString().startsWith("第一章 山门"));
        String first = content.getText().toString();
        // Reading the chapter stores exactly one BookList row under its name.
        assertEquals(1, records("青云志异 第1章"));
        // The chapter text is also saved to download/20101.txt on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download/20101.txt").isFile());
        read.findViewById(R.id.tv_next).performClick();
        assertTrue(content.getText().toString().contains("门后是一条长长的石阶"));
        read.findViewById(R.id.tv_pre).performClick();
        // Going back one page gives exactly the same text as before.
        assertEquals(first, content.getText().toString());
        read.findViewById(R.id.tv_next).performClick();
        read.findViewById(R.id.tv_next).performClick();
        // Two more taps move past the first chapter's pages into the second, which loads
        // asynchronously and is therefore awaited.
        await(() -> content.getText().toString().startsWith("第二章 入门"));
    }

    @Test
    public void novelChapterReadBeforeOpensWhereLeft() {
        account("10002");
        details("202", 2);
        chapter("长安夜雨 第1章");
        ReadActivity read = open(ReadActivity.class, next(ReadActivity.class));
        TextView content = read.findViewById(R.id.tv_content);
        await(() -> content.getText().toString().startsWith("第一章"));
        read.findViewById(R.id.tv_next).performClick();
        // The text of the first chapter's last page, expected again after stepping back from
        // chapter two.
        String left = content.getText().toString();
        read.findViewById(R.id.tv_next).performClick();
        await(() -> content.getText().toString().startsWith("第二章"));
        read.findViewById(R.id.tv_pre).performClick();
        await(() -> content.getText().toString().equals(left));
        // Moving between chapters added no second row for the first chapter.
        assertEquals(1, records("长安夜雨 第1章"));
    }

    @Test
    public void storagePermissionRefused() {
        account("10002");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailsActivity details = details("203", 2);
        chapter("我在都市开书店 第1章");
        await(() -> Shadows.shadowOf(details).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(details).getLastRequestedPermission();
        // The denial is delivered by hand, as Robolectric only records the permission request.
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle(1000);
        // Drains every intent the details screen started and checks that none is for ReadActivity;
        // filterEquals compares the component among other fields.
        for (Intent i; (i = started(details)) != null; ) assertFalse(i.filterEquals(new Intent(app, ReadActivity.class)));
        assertEquals(0, records("我在都市开书店 第1章"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/20301.txt").exists());
    }

    /** Signs the account in as activation would, which also names the server's address for the Referer. */
    private static void account(String uid) {
        signIn(uid);
        // Without the trailing slash the value would not match what is set here; every test that
        // loads chapters through the details screen or reader calls this rather than signIn alone.
        TheNote.whitelist_url = server.base() + "/";
    }

    private DetailsActivity details(String id, int type) {
        return open(DetailsActivity.class, new Intent(app, DetailsActivity.class).putExtra("id", id).putExtra("type", type));
    }

    private Intent comic(String id, String cpid, String close) {
        return new Intent(app, Readview_Activity.class).putExtra("id", id).putExtra("cpid", cpid).putExtra("close", close);
    }

    private static ImageView awaitPage(Activity reader) {
        // The page counts as loaded only once iv_img exists and has a drawable, so the image
        // request has to have answered.
        await(() -> reader.findViewById(R.id.iv_img) != null && ((ImageView) reader.findViewById(R.id.iv_img)).getDrawable() != null);
        return reader.findViewById(R.id.iv_img);
    }

    /** The next screen of this class that the app started, skipping others. */
    static Intent next(Class<?> screen) {
        // A one-element array, because a lambda can only capture effectively final locals and the
        // loop must hand back the intent.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each call to getNextStartedActivity removes that intent from the queue, so any
            // skipped intent of another class is gone for later calls of next or started.
            for (Intent i; found[0] == null && (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void tap(Activity screen, String text) {
        // Waits for the text to appear first, since rows come from asynchronous loads.
        await(() -> find(screen.getWindow().getDecorView(), text) != null);
        find(screen.getWindow().getDecorView(), text).performClick();
    }

    /** Taps a chapter in the details screen's chapter grid. */
    private static void chapter(String name) {
        await(() -> DetailsFragment_B.instans != null && find(DetailsFragment_B.instans.getScrollableView(), name) != null);
        find(DetailsFragment_B.instans.getScrollableView(), name).performClick();
    }

    private static View find(View v, String text) {
        // Matches the whole text exactly and checks only this view's own visibility, not its
        // parents'; the first match in depth-first order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Rows of the list, its load-more footer left out. */
    private static int chapters(RecyclerView list) {
        // A catalogue with 19 adapter items has 18 chapter rows.
        return list.getAdapter().getItemCount() - 1;
    }

    private static int records(String chapter) {
        // Counts BookList rows whose bookname equals the chapter label; 0 means the chapter was
        // never stored.
        return DataSupport.where("bookname=?", chapter).find(BookList.class).size();
    }
}
