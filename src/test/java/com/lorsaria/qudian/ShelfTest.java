package com.lorsaria.qudian;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.activitys.MainActivity;
import com.lorsaria.qudian.fragments.BCaricature_Fragment1;
import com.lorsaria.qudian.fragments.BNove_Fragment1;

import org.junit.Before;
import org.junit.Test;

import static com.lorsaria.qudian.DetailsTest.details;
import static com.lorsaria.qudian.DetailsTest.inRow;
import static com.lorsaria.qudian.DetailsTest.text;
import static com.lorsaria.qudian.RankingTest.assertDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The shelf label on the details page and the bookshelf tab of the main screen. */
public class ShelfTest extends ServerCase {

    /** Each test is a new reader with an empty shelf: the app activates a device never seen before. */
    @Before
    public void newReader() {
        activate();
    }

    private static DetailsActivity toggle(DetailsActivity screen, String expected) {
        screen.findViewById(R.id.rl_subscribe).performClick();
        await(() -> text(screen, R.id.tv_addsubscribe).equals(expected));
        return screen;
    }

    /** The view of the page of this type, looked for through the fragments of the screen. */
    static View page(FragmentManager fragments, Class<?> type) {
        for (Fragment f : fragments.getFragments()) {
            if (type.isInstance(f)) return f.getView();
            View inner = f.isAdded() ? page(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void shelfLabelTogglesTheTitle() {
        DetailsActivity screen = details("102", 1);
        assertEquals("加入书架", text(screen, R.id.tv_addsubscribe));
        toggle(screen, "已加入");
        // a fresh details page reads the label from the server's is_sub
        assertEquals("已加入", text(details("102", 1), R.id.tv_addsubscribe));
        toggle(screen, "加入书架");
        assertEquals("加入书架", text(details("102", 1), R.id.tv_addsubscribe));
    }

    /** The shelf list of the bookshelf page of this type (not the suggestions under it), or null before the page shows. */
    private static View shelf(MainActivity main, Class<?> type) {
        View page = page(main.getSupportFragmentManager(), type);
        return page == null ? null : page.findViewById(R.id.shujia_listview);
    }

    @Test
    public void titleAddedOnDetailsIsOnTheShelf() {
        toggle(details("105", 1), "已加入");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tv_shujia).performClick();
        await(() -> inRow(shelf(main, BCaricature_Fragment1.class), "便利店的猫", R.id.iv_img) != null);
        inRow(shelf(main, BCaricature_Fragment1.class), "便利店的猫", R.id.iv_img).performClick();
        assertDetails(started(main), "105", 1);
    }

    @Test
    public void eachTabShowsTheShelfOfItsType() {
        toggle(details("204", 2), "已加入");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tv_shujia).performClick();
        await(() -> shelf(main, BCaricature_Fragment1.class) != null);
        View comics = page(main.getSupportFragmentManager(), BCaricature_Fragment1.class);
        await(() -> comics.findViewById(R.id.iv_add).getVisibility() == View.VISIBLE);
        assertFalse(texts(shelf(main, BCaricature_Fragment1.class)).contains("星辰与你"));
        main.findViewById(R.id.rl_dongtai).performClick();
        await(() -> texts(shelf(main, BNove_Fragment1.class)).contains("[星辰与你]"));
        assertEquals(View.GONE, page(main.getSupportFragmentManager(), BNove_Fragment1.class).findViewById(R.id.iv_add).getVisibility());
    }

    @Test
    public void failedPullOnEachTabEndsTheLoadingAndSaysSo() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tv_shujia).performClick();
        failedPull(main, BCaricature_Fragment1.class);
        main.findViewById(R.id.rl_dongtai).performClick();
        failedPull(main, BNove_Fragment1.class);
    }

    /** Once the tab has shown the empty shelf and its suggestions, a pull of its list while the server fails. */
    private static void failedPull(MainActivity main, Class<?> type) {
        await(() -> page(main.getSupportFragmentManager(), type) != null
                && page(main.getSupportFragmentManager(), type).findViewById(R.id.iv_add).getVisibility() == View.VISIBLE
                && texts(page(main.getSupportFragmentManager(), type)).contains("作者："));
        View loading = HomeFeedTest.loading(main.getSupportFragmentManager(), type);
        whileServerDown(() -> {
            HomeFeedTest.pull(page(main.getSupportFragmentManager(), type).findViewById(R.id.recyclerview));
            assertEquals(View.VISIBLE, loading.getVisibility());
        });
        assertEquals(View.GONE, loading.getVisibility());
    }
}
