package com.lorsaria.qudian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsaria.qudian.activitys.CatalogueActivity;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.activitys.Pinglun_Activity;
import com.lorsaria.qudian.activitys.Show_edittext_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Title details (header, recommendations, ads), reviews, likes, and the chapter grid. */
public class DetailsTest extends ServerCase {

    /** Opens a title's details as the lists do (String id, int type) and waits for its header. */
    static DetailsActivity details(String id, int type) {
        DetailsActivity screen = open(DetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailsActivity.class).putExtra("id", id).putExtra("type", type));
        await(() -> text(screen, R.id.tv_name).length() > 0 && text(screen, R.id.tv_addsubscribe).length() > 0);
        return screen;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view with this id in the same row as the text shown, or null. */
    static View inRow(View root, String shown, int id) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(shown) && root.isShown()) {
            for (View v = root; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.findViewById(id) != null) return v.findViewById(id);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = inRow(((ViewGroup) root).getChildAt(i), shown, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void detailsShowTheTitle() {
        signIn("10001");
        DetailsActivity screen = details("103", 1);
        assertTrue(text(screen, R.id.tv_click).matches("\\d+"));
        assertEquals("9.0-", text(screen, R.id.tv_rate));
        assertEquals("第4话", text(screen, R.id.tv_latestVolume));
        assertEquals("悬疑 | 都市", text(screen, R.id.tv_theme_tag) + text(screen, R.id.tv_theme_tag1));
        assertTrue(texts(screen).contains("[只在午夜营业的侦探社，专接别人不敢接的案子。]"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.banner).getVisibility());
        // a recommended title opens its own details
        inRow(screen.getWindow().getDecorView(), "便利店的猫", R.id.ll_item).performClick();
        RankingTest.assertDetails(started(screen), "105", 1);
    }

    @Test
    public void detailsWhenTheServerFails() {
        signIn("10001");
        server.down = true;
        try {
            DetailsActivity screen = open(DetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    DetailsActivity.class).putExtra("id", "103").putExtra("type", 1));
            await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
            // 开始阅读 with no details to read from
            screen.findViewById(R.id.rl_read).performClick();
            assertEquals(null, started(screen));
        } finally {
            server.down = false;
        }
        // an answer that isn't a title's details (the server knows no such title)
        ShadowToast.reset();
        open(DetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailsActivity.class).putExtra("id", "999").putExtra("type", 1));
        await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailsAreBuiltAgainWhenTheScreenIsRecreated() {
        signIn("10002");
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("id", "104").putExtra("type", 1)).setup();
        await(() -> text(controller.get(), R.id.tv_name).length() > 0);
        controller.recreate();
        DetailsActivity screen = controller.get();
        await(() -> text(screen, R.id.tv_name).equals("少年剑心") && texts(screen).contains("[第1话]"));
        screen.findViewById(R.id.rl_read).performClick();
        assertEquals("10401", started(screen).getStringExtra("cpid"));
    }

    /** Writes a review through the details page's entry; returns the details screen, refreshed. */
    private static DetailsActivity review(String id, String words) {
        DetailsActivity screen = details(id, 1);
        screen.findViewById(R.id.rl_pinglun).performClick();
        Show_edittext_Activity writing = open(Show_edittext_Activity.class, started(screen));
        ((EditText) writing.findViewById(R.id.huifu_edit)).setText(words);
        writing.findViewById(R.id.sendok).performClick();
        await(writing::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        await(() -> texts(screen).contains("[" + words + "]"));
        return screen;
    }

    @Test
    public void reviewIsWrittenAndListed() {
        signIn("10001");
        String words = "好看 " + System.nanoTime();
        DetailsActivity screen = review("102", words);
        screen.findViewById(R.id.tv_more).performClick();
        Pinglun_Activity all = open(Pinglun_Activity.class, started(screen));
        await(() -> texts(all).contains("[" + words + "]"));
    }

    @Test
    public void emptyReviewIsRefused() {
        signIn("10001");
        DetailsActivity screen = details("102", 1);
        screen.findViewById(R.id.rl_pinglun).performClick();
        Show_edittext_Activity writing = open(Show_edittext_Activity.class, started(screen));
        writing.findViewById(R.id.sendok).performClick();
        idle(2000);
        // a request would have been answered with 评论失败 (the server refuses empty text) or closed the screen
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(writing.isFinishing());
    }

    @Test
    public void likeIsSentAndCounted() {
        signIn("10001");
        String words = "点赞 " + System.nanoTime();
        DetailsActivity screen = review("105", words);
        assertEquals("0", likes(screen, words));
        inRow(screen.getWindow().getDecorView(), words, R.id.ll_dianzan).performClick();
        assertEquals("1", likes(screen, words));
        // the server counted it: a fresh details page shows the like once the like's answer is in
        await(() -> "1".equals(likes(details("105", 1), words)));
    }

    /** The like count shown beside the review, once the review is shown. */
    private static String likes(DetailsActivity screen, String words) {
        await(() -> inRow(screen.getWindow().getDecorView(), words, R.id.tv_like) != null);
        return ((TextView) inRow(screen.getWindow().getDecorView(), words, R.id.tv_like)).getText().toString();
    }

    /** Chapter titles in the grid as shown, each followed by F (free mark) or P (pay mark). */
    private static String grid(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (cell.findViewById(R.id.tv_title) == null) continue;
            out.append(((TextView) cell.findViewById(R.id.tv_title)).getText())
                    .append(cell.findViewById(R.id.iv_xianmian).getVisibility() == View.VISIBLE ? "F" : "")
                    .append(cell.findViewById(R.id.iv_pay).getVisibility() == View.VISIBLE ? "P" : "").append(' ');
        }
        return out.toString();
    }

    @Test
    public void chapterGridPagesAsPulledUp() {
        signIn("10002");
        DetailsActivity screen = details("104", 1);
        screen.findViewById(R.id.ll_mulu).performClick();
        RecyclerView list = HomeFeedTest.all(screen.findViewById(R.id.listview), RecyclerView.class).get(0);
        await(() -> grid(list).startsWith("第1话F 第2话P "));
        assertTrue(grid(list).contains("第18话P "));
        assertFalse(grid(list).contains("第19话"));
        // the next page's request fails: the grid says so and asks for the same page next time
        server.down = true;
        try {
            await(() -> {
                list.scrollBy(0, 500);
                return "获取数据失败".equals(ShadowToast.getTextOfLatestToast());
            });
        } finally {
            server.down = false;
        }
        list.scrollBy(0, -500);
        await(() -> {
            list.scrollBy(0, 500);
            return grid(list).contains("第20话");
        });
        // cells scrolled off and reused carry no mark of the chapter they showed before
        assertTrue(grid(list), grid(list).matches("(第\\d+话P )+") && grid(list).endsWith("第19话P 第20话P "));
        assertTrue(texts(screen.findViewById(R.id.listview)).endsWith("[没有更多了]"));
        // 开始阅读 opens the title's first chapter, not the first of the last page received
        screen.findViewById(R.id.rl_read).performClick();
        assertEquals("10401", started(screen).getStringExtra("cpid"));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Half a second on, a frame drawn (Robolectric draws none itself; the pager's turn to a tab moves on when drawn),
     * then a finger dragged 200 pixels up from just above the bottom bar.
     */
    private static void swipeUp(DetailsActivity screen) {
        idle(500);
        View window = screen.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        int y = top(screen.findViewById(R.id.bottom_view)) - 5;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int d = 10; d <= 200; d += 10) window.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, 100, y - d, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 100, y - 200, 0));
    }

    @Test
    public void headerFoldsBeforeTheGridScrollsAndTheLastRowLoadsMore() {
        signIn("10002");
        for (String size : new String[]{"w320dp-h470dp", "w360dp-h640dp"}) {
            RuntimeEnvironment.setQualifiers(size);
            DetailsActivity screen = details("104", 1);
            View name = screen.findViewById(R.id.tv_name), tabs = screen.findViewById(R.id.ll_mulu);
            assertTrue(top(screen.findViewById(R.id.iv_bigimg)) >= 0
                    && top(name) + name.getHeight() <= top(screen.findViewById(R.id.bottom_view)));
            tabs.performClick();
            RecyclerView list = HomeFeedTest.all(screen.findViewById(R.id.listview), RecyclerView.class).get(0);
            await(() -> grid(list).contains("第18话"));
            // the first page's last row shows on 360x640dp: the second page comes without a scroll
            if (size.endsWith("h640dp")) await(() -> grid(list).contains("第20话"));
            int nameTop = top(name);
            swipeUp(screen);
            assertTrue(top(name) < nameTop && !list.canScrollVertically(-1));
            await(() -> {
                swipeUp(screen);
                return grid(list).endsWith("第20话P ") && !list.canScrollVertically(1);
            });
            assertEquals(top(screen.findViewById(R.id.rl_parent)), top(tabs));
        }
        // the catalogue, on a screen tall enough for its first page, asks for the next page too
        RuntimeEnvironment.setQualifiers("w360dp-h1400dp");
        CatalogueActivity catalogue = open(CatalogueActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CatalogueActivity.class).putExtra("manhua_id", "104").putExtra("title_name", "第1话"));
        await(() -> texts(catalogue).contains("[第20话]"));
    }
}
