/*
 * Tests the ranking screen ListActivity, whose pager holds comics at index 0 and novels at index
 * 1, and CaricatureActivity, which shows the comics ranking. page reads a pager page's view, texts
 * renders it as bracketed text, and tap finds a TextView by exact text and clicks through
 * HomeFeedTest.tap. Rows after the top three show their rank number, so "[4]" marks that the rows
 * below the top three have arrived. assertDetails checks the started details Intent and is shared
 * with HomeFeedTest.
 */
package com.lorsaria.qudian;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.always.library.pullrecyclerview.PullRecyclerView;
import com.lorsaria.qudian.activitys.CaricatureActivity;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.activitys.ListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Ranking (ListActivity) and its thinner twin CaricatureActivity. */
@Config(qualifiers = "w400dp-h3000dp")
public class RankingTest extends ServerCase {

    @Test
    public void tabsShowEachRankWithTopThreeAndOpenTitles() {
        ListActivity ranking = open(ListActivity.class);
        // Both pages load at once; each waits for its fourth row.
        await(() -> texts(page(ranking, 0)).contains("[4]") && texts(page(ranking, 1)).contains("[4]"));
        // The top three show title and latest chapter, then the rows begin at rank 4.
        assertTrue(texts(page(ranking, 0)).contains("[午夜侦探社][第4话][星海漫游记][第4话][樱花树下的约定][第4话][4][少年剑心]"));
        tap(page(ranking, 0), "少年剑心");
        assertDetails(started(ranking), "104", 1);

        // Switches the pager to the novels page.
        ranking.findViewById(R.id.rl_nove).performClick();
        assertEquals(1, ((ViewPager) ranking.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(texts(page(ranking, 1)).contains("[青云志异][青云志异 第3章][雾港疑案][雾港疑案 第3章][长安夜雨][长安夜雨 第3章][4][我在都市开书店]"));
        tap(page(ranking, 1), "雾港疑案");
        assertDetails(started(ranking), "205", 2);

        ((ViewPager) ranking.findViewById(R.id.viewPager)).setCurrentItem(0); // a swipe back to comics
        // The tab marks follow the pager, not only taps.
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.view_manhua).getVisibility());
        assertEquals(View.GONE, ranking.findViewById(R.id.view_xiaoshuo).getVisibility());
    }

    @Test
    public void comicsRankTabsEachShowTheirOwnOrder() {
        ListActivity ranking = open(ListActivity.class);
        View comics = page(ranking, 0);
        // Waits for rank 19 and the end text, so the full list has loaded.
        await(() -> texts(comics).contains("[19]") && texts(comics).endsWith("[没有更多了]"));
        String popular = texts(comics); // 人气榜 first; by clicks, which the other tests' visits change
        // newest first; each row shows its own title's tags only, whatever the row showed before
        tab(comics, "新作榜", "[末班地铁][第4话][草原牧歌][第4话][云端城堡][第4话][4][古董店奇遇][第4话][短篇][5][篮球少年][第4话][短篇]"
                + "[6][寻龙记][第4话][短篇][7][雪国列车长][第4话][短篇][8][画中人][第4话][短篇][9][月下狐仙][第4话][短篇][10][风之旅人]"
                + "[第4话][短篇][11][机械之心][第4话][短篇][12][山海食堂][第4话][短篇][13][深海来信][第4话][短篇][14][铁甲少女][第4话][短篇]",
                "[15][便利店的猫][第4话][都市][校园][16]");
        tap(comics, "草原牧歌");
        assertDetails(started(ranking), "118", 1);
        tab(comics, "更新榜", "[午夜侦探社][第4话][星海漫游记][第4话][便利店的猫][第4话][4][樱花树下的约定]", "[15][篮球少年]");
        tap(comics, "樱花树下的约定");
        assertDetails(started(ranking), "102", 1);
        tap(comics, "完结榜"); // finished only
        // The last three rows before the end text must be the three finished titles, each with its
        // chapter label, in any order.
        await(() -> texts(comics).matches(".*\\]((\\[(樱花树下的约定|少年剑心|便利店的猫)\\]\\[第\\d+话\\]){3})\\[没有更多了\\]"));
        // back on 人气榜, as first shown
        tap(comics, "人气榜");
        // Returning to the first tab must show exactly the text captured at the start.
        await(() -> texts(comics).equals(popular));
    }

    /**
     * Taps the rank tab and waits for its top three with its first row, and its last row; the list shows its end, so
     * its next page comes too (a second later) until the end text shows.
     */
    private static void tab(View page, String tab, String top, String last) {
        tap(page, tab);
        // All three must hold at once, so neither an earlier tab's list nor a half-loaded list
        // passes.
        await(() -> texts(page).contains(top) && texts(page).contains(last) && texts(page).endsWith("[没有更多了]"));
    }

    @Test
    public void failedRankShowsTheFailureAndTopPlacesOpenNothingWithoutTitles() {
        // Every request fails while down is set; finally clears it for the other tests.
        server.down = true;
        try {
            ListActivity ranking = open(ListActivity.class);
            int[] tops = {R.id.rl_item1, R.id.rl_item2, R.id.rl_item3};
            // Clicks on the empty top places of both pages before any data exists.
            for (int id : tops) { // before the answer
                page(ranking, 0).findViewById(id).performClick();
                page(ranking, 1).findViewById(id).performClick();
            }
            // Waits for the failure toast and for the comics page's loading layer to hide.
            await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()) && !loading(page(ranking, 0)));
            for (int id : tops) { // after the failure
                page(ranking, 0).findViewById(id).performClick();
                page(ranking, 1).findViewById(id).performClick();
            }
            // No click on an empty top place, before or after the failure, may start a screen.
            assertNull(started(ranking));
        } finally {
            server.down = false;
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void scrollingBeforeANewRankArrivesKeepsTheList() {
        ListActivity ranking = open(ListActivity.class);
        View comics = page(ranking, 0), novels = page(ranking, 1);
        await(() -> texts(comics).contains("[4]") && texts(novels).contains("[4]"));
        tap(comics, "新作榜");
        // Scrolls the comics list while the new rank is still loading.
        HomeFeedTest.all(comics, RecyclerView.class).get(0).scrollBy(0, 300);
        // refreshNoPull reloads the novels page without a gesture.
        HomeFeedTest.all(novels, PullRecyclerView.class).get(0).refreshNoPull(); // a pull
        HomeFeedTest.all(novels, RecyclerView.class).get(0).scrollBy(0, 300);
        // Both lists must still fill in after scrolls during their loads.
        await(() -> texts(comics).contains("[末班地铁]") && texts(novels).contains("[4]"));
    }

    /** Whether the page shows its loading layer. */
    static boolean loading(View page) {
        // The page root's second child is its loading layer, as in HomeFeedTest.loading.
        return ((ViewGroup) page).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void caricatureScreenShowsComicsRanking() {
        CaricatureActivity comics = open(CaricatureActivity.class);
        await(() -> texts(page(comics, 0)).contains("[午夜侦探社][第4话][星海漫游记][第4话][樱花树下的约定][第4话][4][少年剑心]"));
    }

    /** The view of the pager's page at the index. */
    static View page(Activity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Takes the view of the fragment the adapter returns for the index.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Taps the title shown with this name under the view. */
    static void tap(View under, String name) {
        // Tree order, so the first matching text is tapped.
        for (TextView v : HomeFeedTest.all(under, TextView.class)) {
            if (v.getText().toString().equals(name)) {
                HomeFeedTest.tap(v);
                return;
            }
        }
        // Fails when no TextView under the view shows exactly that name.
        throw new AssertionError(name + " not shown");
    }

    static void assertDetails(Intent intent, String id, int type) {
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        // A missing type extra reads as 0 and fails against 1 or 2.
        assertEquals(type, intent.getIntExtra("type", 0));
    }
}
