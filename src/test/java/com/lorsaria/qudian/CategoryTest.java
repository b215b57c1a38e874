/*
 * Tests the categories screen: each of its two pages (comics at index 0, novels at 1) shows a row
 * of categories above a list of titles. Choosing a category narrows the list, and scrolling to the
 * bottom asks for the next page. A pull or a search starts again at page one and must not mix in
 * older answers. A failed request shows a toast, and a later scroll asks again for the page that
 * failed.
 */
package com.lorsaria.qudian;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.always.library.pullrecyclerview.PullRecyclerView;
import com.lorsaria.qudian.activitys.Classify_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.lorsaria.qudian.RankingTest.assertDetails;
import static com.lorsaria.qudian.RankingTest.loading;
import static com.lorsaria.qudian.RankingTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Categories (Classify_Activity): comics and novels tabs, a chosen category's titles, paging. */
public class CategoryTest extends ServerCase {
    /**
     * The category labels in the order the row shows them, so index 3 is 悬疑.
     */
    private static final String CATEGORIES = "[全部][热血][恋爱][悬疑][校园][奇幻][都市]";

    @Test
    public void eachTabListsTheChosenCategoryAndOpensTitles() {
        Classify_Activity screen = open(Classify_Activity.class);
        // Both pages load on their own; each shows the category row, two empty texts and then its
        // first title.
        await(() -> texts(page(screen, 0)).contains(CATEGORIES + "[][][午夜侦探社]") && texts(page(screen, 1)).contains(CATEGORIES + "[][][青云志异]"));
        choose(page(screen, 0), 3);
        // 悬疑 holds few enough comics for one page, so the footer already says there are no more.
        await(() -> texts(page(screen, 0)).endsWith("[午夜侦探社][第4话][没有更多了]"));
        openTitle(page(screen, 0), "午夜侦探社");
        assertDetails(started(screen), "103", 1);

        screen.findViewById(R.id.rl_nove).performClick();
        choose(page(screen, 1), 3);
        // Under 悬疑 the novels page lists two titles, each followed by its latest chapter.
        await(() -> texts(page(screen, 1)).endsWith("[雾港疑案][雾港疑案 第3章][长安夜雨][长安夜雨 第3章][没有更多了]"));
        openTitle(page(screen, 1), "长安夜雨");
        assertDetails(started(screen), "202", 2);
    }

    @Test
    public void pullingUpAddsTheNextPage() {
        Classify_Activity screen = open(Classify_Activity.class);
        RecyclerView list = HomeFeedTest.all(page(screen, 0), RecyclerView.class).get(0);
        // 18 titles on the first page, with one more item before them and one after.
        await(() -> list.getAdapter().getItemCount() == 1 + 18 + 1);
        assertFalse(texts(page(screen, 0)).contains("没有更多了"));
        list.scrollBy(0, 100000);
        // The second page adds a single title, for 19 titles in all.
        await(() -> list.getAdapter().getItemCount() == 1 + 19 + 1);
        // There is no third page, so scrolling down again only shows the no-more footer.
        list.scrollBy(0, 100000);
        idle(100);
        assertTrue(texts(page(screen, 0)).endsWith("[末班地铁][第4话][没有更多了]"));
        // Scrolling back up shows the category row again: paging appended titles and did not
        // replace the top of the list.
        list.scrollBy(0, -100000);
        idle(100);
        assertTrue(texts(page(screen, 0)).contains(CATEGORIES + "[][][午夜侦探社]"));
    }

    @Test
    public void pullingOrSearchingAfterPagingStartsAgainAtTheFirstPage() {
        Classify_Activity screen = open(Classify_Activity.class);
        View comics = page(screen, 0);
        RecyclerView list = HomeFeedTest.all(comics, RecyclerView.class).get(0);
        await(() -> list.getAdapter().getItemCount() == 1 + 18 + 1);
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 1 + 19 + 1);
        HomeFeedTest.all(comics, PullRecyclerView.class).get(0).refreshNoPull(); // a pull
        // Scrolling to the top before the answer arrives must not send a second request; the list
        // returns to page one's 18 titles.
        list.scrollBy(0, -100000); // before the answer
        await(() -> list.getAdapter().getItemCount() == 1 + 18 + 1);
        list.scrollBy(0, 100000);
        // Paging after the pull again gets page two, which shows the page counter went back to the
        // start.
        await(() -> list.getAdapter().getItemCount() == 1 + 19 + 1);
        list.scrollBy(0, -100000);
        EditText search = comics.findViewById(R.id.et_selete);
        search.setText("少年");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The scroll to the bottom happens before the search answers; the list must end with only
        // the two matches, with no other page added.
        list.scrollBy(0, 100000); // before the answer
        await(() -> list.getAdapter().getItemCount() == 1 + 2 + 1 && texts(comics).contains("[少年剑心]") && texts(comics).contains("[篮球少年]"));
    }

    @Test
    public void failedRequestsShowTheFailureAndPullingUpAgainLoadsTheFailedPage() {
        Classify_Activity screen;
        server.down = true;
        // The finally block brings the server back up even if the wait fails, so later tests are
        // not affected.
        try {
            screen = open(Classify_Activity.class);
            await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()) && !loading(page(screen, 0)));
        } finally {
            server.down = false;
        }
        View comics = page(screen, 0);
        RecyclerView list = HomeFeedTest.all(comics, RecyclerView.class).get(0);
        HomeFeedTest.all(comics, PullRecyclerView.class).get(0).refreshNoPull(); // a pull
        await(() -> list.getAdapter().getItemCount() == 1 + 18 + 1);
        // This scroll's request for page two fails while the server is down.
        whileServerDown(() -> list.scrollBy(0, 100000));
        list.scrollBy(0, -100);
        // Scrolling a little up and back down asks again; 19 titles prove the failed page two was
        // loaded, not a later page.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 1 + 19 + 1 && texts(comics).contains("[末班地铁]"));
    }

    /** Taps the cover of the title shown with this name. */
    private static void openTitle(View page, String name) {
        // Every text equal to the name is matched, and the cover is found through that text's
        // parent row.
        for (TextView v : HomeFeedTest.all(page, TextView.class)) {
            if (v.getText().toString().equals(name)) ((View) v.getParent()).findViewById(R.id.iv_img).performClick();
        }
    }

    /** Taps the category at the index in the page's first row of categories. */
    private static void choose(View page, int index) {
        GridView row = page.findViewById(R.id.gridview);
        // Uses the index as both position and id, and getChildAt(index) requires the grid to have
        // laid out at least index + 1 cells.
        row.performItemClick(row.getChildAt(index), index, index);
    }
}
