/*
 * Tests the home tab of MainActivity against the ServerCase test server. Each test signs in as
 * user 10001, opens the main screen and waits for the "新书上架" heading. It then reads the whole
 * screen as the bracketed text from texts(main) and taps views. section cuts that text between two
 * headings, so the assertions compare each section's titles and authors in screen order. The
 * static helpers all, tap, pull and loading walk the view tree, climb to a clickable parent, call
 * the refresh listener directly and find a page's loading layer, and RankingTest and PayTest reuse
 * them.
 */
package com.lorsaria.qudian;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.always.library.BannerView.BannerView;
import com.lorsaria.qudian.activitys.Classify_Activity;
import com.lorsaria.qudian.activitys.ListActivity;
import com.lorsaria.qudian.activitys.MainActivity;
import com.lorsaria.qudian.activitys.SearchActivity;
import com.lorsaria.qudian.fragments.AFragment;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.lorsaria.qudian.RankingTest.assertDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab (AFragment) of MainActivity, on a tall screen so that all three sections are laid out. */
@Config(qualifiers = "w400dp-h3000dp")
public class HomeFeedTest extends ServerCase {
    private MainActivity main;

    /**
     * Runs both before and after every test, so each test starts on feed type 1 and leaves it
     * there for the next test class.
     */
    @Before
    @After
    public void comicsFeed() {
        AFragment.type = 1; // static: the switch keeps it for the next screen
    }

    @Before
    public void openHome() {
        signIn("10001");
        main = open(MainActivity.class);
        // Waits for the heading of the last section, which the tall screen qualifier lets the list
        // lay out at once.
        await(() -> texts(main).contains("新书上架"));
    }

    @Test
    public void feedShowsSectionsAndOpensTitles() {
        // Pairs of title and author, in exact order, between the "人气推荐" heading and the next
        // heading.
        assertEquals("[午夜侦探社][陈默][星海漫游记][林一舟][樱花树下的约定][白小棠][少年剑心][顾长风]", section("人气推荐", "主编力荐"));
        assertTrue(section("主编力荐", "新书上架").matches("\\[星海漫游记\\]\\[林一舟\\].*\\[午夜侦探社\\]\\[陈默\\].*\\[便利店的猫\\].*"));
        assertTrue(section("新书上架", "没有更多了").startsWith("[午夜侦探社][陈默]"));
        // Index 1 skips the copy of each title that already shows in the popular section above, so
        // both views are the editor picks.
        View firstPick = textView("星海漫游记", 1), secondPick = textView("午夜侦探社", 1);
        // Compares the widths of the clickable cards, not of the texts: the first pick must be
        // laid out larger than the second.
        assertTrue(width(firstPick) > width(secondPick));
        assertEquals(View.VISIBLE, adBanner().getVisibility());

        // Index 0 is the popular section's copy, which opens details of comic 103.
        tap(textView("午夜侦探社", 0));
        assertDetails(started(main), "103", 1);
        // Taps whichever banner slide is in view, so the test accepts either of the two slide ids.
        tap(currentPage(all(main.getWindow().getDecorView(), BannerView.class).get(0)));
        Intent slide = started(main);
        assertTrue(slide.getStringExtra("id").matches("101|103"));
        assertDetails(slide, slide.getStringExtra("id"), 1);
    }

    @Test
    public void eachSectionShowsItsNextTitles() {
        // Taps the "换一换" link of each section once.
        for (TextView change : textViews("换一换")) tap(change);
        idle(100);
        // After one change, each section shows its next set of titles instead of the first.
        assertEquals("[便利店的猫][小满][铁甲少女][方远][深海来信][海棠][山海食堂][李果]", section("人气推荐", "主编力荐"));
        assertTrue(section("主编力荐", "新书上架").matches("\\[铁甲少女\\]\\[方远\\].*\\[深海来信\\]\\[海棠\\].*"));
        assertTrue(section("新书上架", "没有更多了").startsWith("[铁甲少女][方远]"));
    }

    @Test
    public void adOpensItsLinkAndCountsTheView() {
        MZBannerView ads = adBanner();
        View ad = currentPage(ads).findViewById(R.id.banner_image);
        // Sums the view counts over all ads on the server before the tap, so the check does not
        // depend on earlier visits.
        int before = server.advpv().values().stream().mapToInt(Integer::intValue).sum();
        tap(ad);
        Intent link = started(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The ad id is what remains of the link after its fixed prefix, and it must be a key of
        // the server's counts.
        String advid = link.getDataString().replace("https://example.com/ad/", "");
        // Exactly one more view must be counted in total.
        await(() -> server.advpv().values().stream().mapToInt(Integer::intValue).sum() == before + 1);
        assertTrue(server.advpv().containsKey(advid));
    }

    @Test
    public void switchShowsNovelsAndPullReloads() {
        // Switches the feed from comics to novels, which reloads all three sections.
        main.findViewById(R.id.ll_manhua).performClick();
        await(() -> texts(main).contains("青云志异"));
        assertEquals("[青云志异][墨九][雾港疑案][秦川][长安夜雨][苏砚][我在都市开书店][周六]", section("人气推荐", "主编力荐"));
        assertEquals("a feed without ads hides the ad banner", View.GONE, adBanner().getVisibility());
        // Changes only the popular section, so the pull below can be seen to bring back its first
        // titles.
        tap(textViews("换一换").get(0));
        idle(100);
        assertTrue(section("人气推荐", "主编力荐").startsWith("[星辰与你]"));

        // Calls the refresh listener directly, because the spinner's gesture does not run here.
        pull(main.findViewById(R.id.recyclerview));
        await(() -> section("人气推荐", "主编力荐").startsWith("[青云志异]"));
        tap(textView("青云志异", 0));
        // Novels open details with type 2.
        assertDetails(started(main), "201", 2);
    }

    @Test
    public void failedLoadEndsTheLoadingAndSaysSo() {
        // Takes the layer before the failure, so the same view is checked during and after it.
        View loading = loading(main.getSupportFragmentManager(), AFragment.class);
        whileServerDown(() -> {
            pull(main.findViewById(R.id.recyclerview));
            assertEquals(View.VISIBLE, loading.getVisibility());
        });
        // Once the failed answer has been handled, the layer is hidden again.
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void twoSwitchesBeforeTheAnswersShowTheLastAnswersTitles() throws InterruptedException {
        // The first BannerView in tree order is the slides banner, and its pager gets a new
        // adapter with each answer.
        BannerView banner = all(main.getWindow().getDecorView(), BannerView.class).get(0);
        ViewPager slides = all(banner, ViewPager.class).get(0);
        PagerAdapter before = slides.getAdapter();
        // Two switches in a row send two requests before either answer arrives.
        main.findViewById(R.id.ll_manhua).performClick();
        main.findViewById(R.id.ll_manhua).performClick();
        // the first answer only (each answer sets the slides), then the list is drawn, as a phone draws it between two answers
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // Runs main looper tasks one at a time until the first answer replaces the adapter, at
        // most 30 seconds. When the looper is idle it sleeps 10 ms, since the answer comes from
        // another thread.
        for (long end = System.nanoTime() + 30_000_000_000L; slides.getAdapter() == before && System.nanoTime() < end; ) {
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
        }
        PagerAdapter first = slides.getAdapter();
        RecyclerView list = all(main.findViewById(R.id.recyclerview), RecyclerView.class).get(0);
        list.requestLayout();
        // Measures and lays the list out at its current size, so it binds its rows with the first
        // answer's data before the second answer arrives.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The second answer sets the slides again.
        await(() -> slides.getAdapter() != first);
        idle(100);
        tap(currentPage(banner));
        // Slide ids beginning with 1 belong to comics; the popular section must match whichever
        // feed the banner shows.
        boolean comics = started(main).getStringExtra("id").startsWith("1");
        String popular = section("人气推荐", "主编力荐");
        assertTrue(popular, popular.startsWith(comics ? "[午夜侦探社]" : "[青云志异]"));
    }

    @Test
    public void entriesOpenSearchRankingAndCategories() {
        // Parallel arrays: the view at each index must start the screen at the same index, and
        // both search views open SearchActivity.
        int[] ids = {R.id.et_selete, R.id.iv_search, R.id.ll_bangdan, R.id.ll_fenlei};
        Class<?>[] screens = {SearchActivity.class, SearchActivity.class, ListActivity.class, Classify_Activity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    /** The loading layer that BaseFragment lays over the page of this type. */
    static View loading(FragmentManager fragments, Class<?> type) {
        // Relies on the page root being a ViewGroup whose second child is the layer, which
        // RankingTest.loading assumes as well.
        return ((ViewGroup) ShelfTest.page(fragments, type)).getChildAt(1);
    }

    /** The ad banner, in the row of the editor picks. */
    private MZBannerView adBanner() {
        // Two parents above the heading text is the row that holds the ad banner.
        return all((View) textView("主编力荐", 0).getParent().getParent(), MZBannerView.class).get(0);
    }

    /** The texts shown between two headings. */
    private String section(String from, String to) {
        String all = texts(main);
        int start = all.indexOf("[" + from + "][换一换]"), end = all.indexOf("[" + to + "]");
        // Skips "[" + from + "]" plus "[换一换]", that is from.length() + 7 characters; for "人气推荐" (4
        // characters) the titles start 11 characters after start. It returns "" when either
        // heading is missing or the first "[to]" comes before start.
        return start < 0 || end < start ? "" : all.substring(start + from.length() + 7, end);
    }

    private List<TextView> textViews(String text) {
        List<TextView> found = new ArrayList<>();
        // Matches the whole text exactly and keeps the order of all, a depth-first walk of the
        // window.
        for (TextView v : all(main.getWindow().getDecorView(), TextView.class)) if (v.getText().toString().equals(text)) found.add(v);
        return found;
    }

    /** The n-th TextView showing the text, in the order of the screen. */
    private TextView textView(String text, int n) {
        // Throws IndexOutOfBoundsException when fewer than n + 1 views show the text.
        return textViews(text).get(n);
    }

    /** Taps the view, or the nearest parent that listens for taps. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // performClick runs the listener at once, so an Intent it starts can be read straight
        // after.
        view.performClick();
    }

    private static int width(View item) {
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        // Measures the clickable card that holds the text, as tap would find it.
        return item.getWidth();
    }

    /** The page a banner shows now. */
    private static View currentPage(ViewGroup banner) {
        // The banner's first ViewPager in tree order holds its pages.
        ViewGroup pager = all(banner, android.support.v4.view.ViewPager.class).get(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the pager's scroll offset;
            // other cached pages sit to either side.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        // Reached when no page lines up with the offset, as during a scroll.
        throw new AssertionError("no current page");
    }

    /** What a finished pull of the spinner calls (Robolectric does not run the spinner's animation). */
    static void pull(View list) {
        try {
            // Reads the private listener field of SwipeRefreshLayout, so the view passed in must
            // be a SwipeRefreshLayout.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A renamed field or a non-matching view fails the test here rather than skipping the
            // refresh.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first preorder: the root first, then each child's subtree in index order, which is the
     * order textView and currentPage rely on.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
