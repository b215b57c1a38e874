/*
 * Drives SearchActivity's two tabs against the test server: the history list, the suggestions, the
 * search results and opening a result. The history lives in the cache under "search" as a JSON
 * array, seeded before each test, and both tabs show the same list. search types a keyword, sends
 * it and waits for the first tab to change, while clear brings the history back. Tabs are read
 * through RankingTest.page and asserted as bracketed text strings from texts.
 */
package com.lorsaria.qudian;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorsaria.qudian.activitys.SearchActivity;
import com.lorsaria.qudian.util.TheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.lorsaria.qudian.RankingTest.assertDetails;
import static com.lorsaria.qudian.RankingTest.page;
import static com.lorsaria.qudian.RankingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search (SearchActivity): history, suggestions and results of each tab. */
@Config(qualifiers = "w400dp-h3000dp")
public class SearchTest extends ServerCase {
    /** Before searching: the history, then "换一换" and three suggestions. */
    private static final String BEFORE = "\\[清除](.*)\\[换一换](\\[[^\\]]+]){3}";
    /**
     * Rebuilt by openSearch for each test.
     */
    private SearchActivity screen;
    /**
     * The keyword field et_selete, set directly with setText rather than typed key by key.
     */
    private EditText field;

    @Before
    public void openSearch() {
        // The history is stored as a JSON array under the "search" key.
        TheUtils.huanCun(RuntimeEnvironment.getApplication(), "[\"星\"]", "search"); // kept from an earlier visit
        screen = open(SearchActivity.class);
        field = screen.findViewById(R.id.et_selete);
        // Both tabs must show the history, "换一换" and three suggestions before a test begins.
        await(() -> texts(page(screen, 0)).matches(BEFORE) && texts(page(screen, 1)).matches(BEFORE));
    }

    @Test
    public void searchListsResultsOfTheTabAndOpensThem() {
        assertTrue(texts(page(screen, 0)).startsWith("[清除][星][换一换]"));
        assertTrue(texts(page(screen, 1)).startsWith("[清除][星][换一换]"));
        search("少年");
        // A result page shows the keyword, the hit count and then each title with its author,
        // score and tags.
        await(() -> texts(page(screen, 0)).equals("[少年][2][少年剑心][顾长风][8.5][热血][奇幻][篮球少年][高飞][7.5][短篇]"));
        tap(page(screen, 0), "篮球少年");
        // assertDetails checks the started intent for id 115 and type 1.
        assertDetails(started(screen), "115", 1);

        // rl_dongtai switches to the second tab, whose results are read from page 1.
        screen.findViewById(R.id.rl_dongtai).performClick();
        field.setText("雾");
        // A hardware Enter down and up also submits the search, besides the keyboard action key.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        await(() -> texts(page(screen, 1)).equals("[雾][1][雾港疑案][秦川][9.3][悬疑][都市]"));
        tap(page(screen, 1), "雾港疑案");
        assertDetails(started(screen), "205", 2);

        screen.findViewById(R.id.iv_clear).performClick();
        assertEquals("", field.getText().toString());
        await(() -> texts(page(screen, 1)).matches(BEFORE));
        // The second tab shows the same history as the first, newest first: 雾, then 少年, then the
        // seeded 星.
        assertTrue(texts(page(screen, 1)).startsWith("[清除][雾][少年][星][换一换]"));
        // Takes the first entry after "换一换"; the suggestions are not fixed, so only the id range
        // of the opened title is checked.
        String suggestion = texts(page(screen, 1)).replaceFirst(".*\\[换一换]\\[([^\\]]+)].*", "$1");
        tap(page(screen, 1), suggestion);
        assertTrue(started(screen).getStringExtra("id").matches("20[1-5]"));
    }

    @Test
    public void historyKeepsSixNewestFirstAndSearchesAgainOnTap() {
        // With 星 seeded, searching 猫 again moves it to the front rather than adding it twice, and
        // the seventh distinct key pushes the oldest, 星, out of the six kept.
        for (String key : new String[]{"猫", "剑", "海", "樱", "侦探", "猫", "星海"}) search(key);
        clear();
        await(() -> texts(page(screen, 0)).startsWith("[清除][星海][猫][侦探][樱][海][剑][换一换]"));

        // Tapping a history entry fills the field and searches it again, moving 海 to the front.
        tap(page(screen, 0), "海");
        assertEquals("海", field.getText().toString());
        await(() -> texts(page(screen, 0)).startsWith("[海][3][星海漫游记]"));
        clear();
        await(() -> texts(page(screen, 0)).startsWith("[清除][海][星海][猫][侦探][樱][剑][换一换]"));

        // ll_clear_jilu empties the history, so the next search is its only entry.
        screen.findViewById(R.id.ll_clear_jilu).performClick();
        search("剑");
        clear();
        await(() -> texts(page(screen, 0)).startsWith("[清除][剑][换一换]"));
    }

    @Test
    public void emptyKeywordIsRefusedWithoutRequest() {
        search("侦探");
        await(() -> texts(page(screen, 0)).startsWith("[侦探][1][午夜侦探社]"));
        int toasts = ShadowToast.shownToastCount();
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // An empty keyword shows a toast with empty text and sends no request.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertTrue(texts(page(screen, 0)).startsWith("[侦探][1][午夜侦探社]"));
        // The refused search leaves the stored history as it was.
        assertEquals("[\"星\",\"侦探\"]", TheUtils.getHuanCun(screen, "search"));
    }

    @Test
    public void failedSearchSaysSo() {
        screen.findViewById(R.id.rl_dongtai).performClick();
        whileServerDown(() -> {
            field.setText("雾");
            field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        });
    }

    /** Empties the field with its icon, which shows the history again. */
    private void clear() {
        screen.findViewById(R.id.iv_clear).performClick();
    }

    /** Types the keyword and presses the keyboard's action key. */
    private void search(String key) {
        String current = texts(page(screen, 0));
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits for the first tab to change and start with the keyword, so results from the
        // previous search are never taken for the new ones.
        await(() -> !texts(page(screen, 0)).equals(current) && texts(page(screen, 0)).startsWith("[" + key + "]"));
    }
}
