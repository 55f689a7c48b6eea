/*
 * Covers the home feed fragment and the category tab fragment inside HomePage, with category 139
 * stored as the user's choice before the screen opens. The feed test checks the two-column rows,
 * the chosen-category block, the banner, the intents that clicks start, paging on scroll and
 * refresh. The tab test checks paging and article intents for the first category tab, and what a
 * failed refresh leaves behind.
 */
package com.ixnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnoren.activity.HomePage;
import com.ixnoren.fragment.HomeFrag;
import com.ixnoren.fragment.NewsCatList;
import com.ixnoren.start.Host;

import org.junit.Test;

public class HomeFeedTest extends ScreenTestBase {
    /**
     * Returns the root view of the first fragment of the given type that has created its view, or
     * null until one has.
     */
    private static View page(HomePage home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return fragment.getView();
        }
        return null;
    }

    private HomePage openHome() throws Exception {
        prefs.putString("selectCatId", "139");
        prefs.putString("selectCatNm", "छत्तीसगढ़");
        HomePage home = open(HomePage.class);
        // Waits until both fragments have views, since HomePage adds them after it opens.
        await(() -> page(home, HomeFrag.class) != null && page(home, NewsCatList.class) != null);
        return home;
    }

    @Test
    public void homeFeedPairsTheFeedsShowsBannerAndChosenCategoryAndPages() throws Exception {
        HomePage home = openHome();
        View feed = page(home, HomeFrag.class);
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        // Each of the 12 rows pairs a business post on the left with a post from the chosen
        // category 139 on the right.
        awaitRows(list, 12);
        View first = row(list, 0);
        assertEquals("व्यापार समाचार 1: Business update 1", text(first, R.id.title1));
        assertEquals("छत्तीसगढ़ समाचार 1: Raipur update 1", text(first, R.id.title2));
        assertEquals("छत्तीसगढ़ समाचार 12: Raipur update 12", text(row(list, 11), R.id.title2));

        // Row 3 carries the chosen category's three newest posts.
        await(() -> ((ViewGroup) row(list, 2).findViewById(R.id.cardAdLay)).getChildCount() > 0);
        View block = row(list, 2).findViewById(R.id.cardAdLay);
        assertEquals("छत्तीसगढ़", text(block, R.id.catName));
        // The block holds exactly three post views.
        assertEquals(3, ((ViewGroup) block.findViewById(R.id.addNewsViews)).getChildCount());
        block.findViewById(R.id.more).performClick();
        // The block's "more" link opens the chosen category 139.
        assertEquals("139", started(home).getStringExtra("catId"));

        View banner = feed.findViewById(R.id.image);
        // The banner stays hidden until its data loads.
        await(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Intent bannerPage = started(home);
        assertEquals("https://newsportal.example/banner-offer/", bannerPage.getStringExtra("url"));
        // The banner opens a web page with its url and typeView "1".
        assertEquals("1", bannerPage.getStringExtra("typeView"));

        // click2 is the right-hand half of the row, so the article carries catId 139 and the
        // right-hand title.
        first.findViewById(R.id.click2).performClick();
        Intent article = started(home);
        assertEquals("HOME_PAGE", article.getStringExtra("INTENT_FROM"));
        assertEquals("139", article.getStringExtra("catId"));
        assertEquals("छत्तीसगढ़ समाचार 1: Raipur update 1", article.getStringExtra("title"));

        // Reaching the bottom loads the second page of both feeds.
        NestedScrollView scroll = feed.findViewById(R.id.nestedScrollView);
        // Waits for the content to grow taller than the viewport; before that there is nothing to
        // scroll.
        Host.waitFor(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight());
        // Scrolls to the maximum offset, content height minus viewport height, which is the bottom
        // edge.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // The second page adds 12 more rows, for a total of 24.
        awaitRows(list, 24);
        assertEquals("छत्तीसगढ़ समाचार 13: Raipur update 13", text(row(list, 12), R.id.title2));
        // Past the end of the shorter right-hand feed, rows show their left post alone.
        View leftOnly = row(list, 20);
        assertEquals("व्यापार समाचार 3: Business update 3", text(leftOnly, R.id.title1));
        // INVISIBLE rather than GONE keeps the empty right half's space, so both columns stay
        // aligned.
        assertEquals(View.INVISIBLE, leftOnly.findViewById(R.id.click2).getVisibility());

        // A pull, from the top, starts again from the first page.
        scroll.scrollTo(0, 0);
        SwipeRefreshLayout pull = feed.findViewById(R.id.swipeRefreshLayout);
        // The spinner is switched on before the refresh, as a real pull would show it.
        pull.setRefreshing(true);
        pullToRefresh(pull);
        // After the refresh the list is back to the 12 rows of the first page.
        awaitRows(list, 12);
    }

    @Test
    public void categoryTabListsTwelveAPageAndOpensArticles() throws Exception {
        HomePage home = openHome();
        // The first category tab after Home is 131, "देश".
        View tab = page(home, NewsCatList.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        awaitRows(list, 12);
        assertEquals("देश समाचार 1: India update 1", text(row(list, 0), R.id.title));
        // Reaching the twelfth row (index 11) lets the second page bring the list to 15.
        row(list, 11);
        awaitRows(list, 15);
        assertEquals("देश समाचार 15: India update 15", text(row(list, 14), R.id.title));

        row(list, 1).findViewById(R.id.click).performClick();
        Intent article = started(home);
        // An article opened from this tab carries the tab's category 131.
        assertEquals("131", article.getStringExtra("catId"));
        assertEquals("देश समाचार 2: India update 2", article.getStringExtra("title"));

        // A failed refresh leaves no row bound from the emptied list.
        SwipeRefreshLayout pull = tab.findViewById(R.id.swipeRefreshLayout);
        withPostsFailing(() -> {
            pull.setRefreshing(true);
            pullToRefresh(pull);
            await(() -> !pull.isRefreshing());
            // Scrolling to a position from the old list must not bind any row, because the list is
            // now empty.
            list.scrollToPosition(14);
            await(() -> list.getChildCount() == 0);
        });
    }
}
