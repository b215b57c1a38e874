/*
 * Visits titles through the details page, which writes them to the "browse" cache, then checks how
 * BrowseActivity lists them. The comic and novel histories sit on separate fragment pages, found
 * through the activity's fragment manager. A second visit must move a title to the most recent
 * place instead of adding it again.
 */
package com.lorsaria.qudian;

import android.view.View;

import com.lorsaria.qudian.activitys.BrowseActivity;
import com.lorsaria.qudian.activitys.MainActivity;
import com.lorsaria.qudian.fragments.Browse_Caricature_Fragment;
import com.lorsaria.qudian.fragments.Browse_Nove_Fragment;
import com.lorsaria.qudian.util.TheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.lorsaria.qudian.DetailsTest.details;
import static com.lorsaria.qudian.DetailsTest.inRow;
import static com.lorsaria.qudian.ShelfTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The browse history the details page keeps, listed by BrowseActivity. */
public class BrowseTest extends ServerCase {

    @Test
    public void visitedTitlesAreListedByType() {
        signIn("10001");
        // One comic (type 1) and one novel (type 2) are visited, so each tab has one entry.
        details("101", 1);
        details("201", 2);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tv_wode).performClick();
        main.findViewById(R.id.tv_browse).performClick();
        // Opened from the intent the my-page entry started, the way a user would arrive.
        BrowseActivity browse = open(BrowseActivity.class, started(main));
        View comics = page(browse.getSupportFragmentManager(), Browse_Caricature_Fragment.class);
        await(() -> texts(comics).contains("[星海漫游记][第4话]"));
        // The novel must not appear under comics.
        assertFalse(texts(comics).contains("青云志异"));
        browse.findViewById(R.id.rl_nove).performClick();
        // The novel page may not exist until its tab is chosen, so the test waits for it before
        // reading it.
        await(() -> page(browse.getSupportFragmentManager(), Browse_Nove_Fragment.class) != null);
        View novels = page(browse.getSupportFragmentManager(), Browse_Nove_Fragment.class);
        await(() -> texts(novels).contains("[青云志异]"));
        inRow(novels, "青云志异", R.id.iv_img).performClick();
        // The cover opens the novel's own details, with id 201 and type 2.
        RankingTest.assertDetails(started(browse), "201", 2);
    }

    @Test
    public void revisitMovesTheTitleLastWithoutASecondEntry() {
        signIn("10001");
        details("101", 1);
        details("102", 1);
        // Visiting 101 again should move it, not add it twice.
        details("101", 1);
        String kept = TheUtils.getHuanCun(RuntimeEnvironment.getApplication(), "browse");
        // The stored JSON array must hold exactly 102 then 101; [^{]* allows no further object
        // after 101, so there is no duplicate entry.
        assertTrue(kept, kept.matches("\\[\\{\"id\":102,.*\\},\\{\"id\":101,[^{]*\\}\\]"));
        BrowseActivity browse = open(BrowseActivity.class);
        View comics = page(browse.getSupportFragmentManager(), Browse_Caricature_Fragment.class);
        await(() -> texts(comics).contains("[樱花树下的约定]"));
        // The list shows the stored order reversed, newest first: 101 (星海漫游记) before 102
        // (樱花树下的约定).
        assertTrue(texts(comics), texts(comics).startsWith("[星海漫游记][第4话][樱花树下的约定][第4话]"));
    }
}
