/*
 * Drives the MoreCatNews and MultiCatNews screens against the portal server through the base class
 * helpers. Each test opens a screen with intent extras, waits for rows or blocks to appear, then
 * checks their text, the intents the screen starts and the cached preferences. The failure cases
 * run their steps inside withPostsFailing.
 */
package com.ixnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;

import com.ixnoren.activity.MoreCatNews;
import com.ixnoren.activity.MultiCatNews;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CategoryScreensTest extends ScreenTestBase {
    /**
     * Counts live Volley NetworkDispatcher threads across the whole JVM, so only the difference
     * between two counts says anything about one screen.
     */
    private static long networkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void moreCatNewsPagesThirteenAtATime() throws Exception {
        // catId 131 is the "देश" category, whose posts are titled "देश समाचार n: India update n".
        MoreCatNews more = open(MoreCatNews.class, "catId", "131");
        RecyclerView list = more.findViewById(R.id.recyclerView);
        // The first page must show 13 rows; asking for row 12 comes before the check that paging
        // has brought the list to 15.
        awaitRows(list, 13);
        row(list, 12);
        awaitRows(list, 15);
        // Index 14 is the fifteenth row, so its title carries post number 15.
        assertEquals("देश समाचार 15: India update 15", text(row(list, 14), R.id.title));

        row(list, 14).findViewById(R.id.click).performClick();
        Intent article = started(more);
        // An article opened here must say it came from MORE_CAT and carry the list's category id.
        assertEquals("MORE_CAT", article.getStringExtra("INTENT_FROM"));
        assertEquals("131", article.getStringExtra("catId"));

        // Each pull, at the end of the list or not, loads page 1 once; paging goes on from page 2.
        list.scrollToPosition(0);
        SwipeRefreshLayout pull = more.findViewById(R.id.swipyRefreshLayout);
        // Two pulls in a row check that a repeated refresh still leaves exactly one first page.
        for (int i = 0; i < 2; i++) {
            pullToRefresh(pull);
            awaitRows(list, 13);
        }
        row(list, 12);
        awaitRows(list, 15);
        // If page 1 had been loaded twice, index 13 would hold post 1 again; it must hold post 14.
        assertEquals("देश समाचार 14: India update 14", text(row(list, 13), R.id.title));

        // A failed pull stops the spinner, says why and leaves no row of the old list.
        withPostsFailing(() -> {
            pullToRefresh(pull);
            await(() -> !pull.isRefreshing() && ShadowDialog.getLatestDialog() != null);
            assertEquals("Server Error", text(ShadowDialog.getLatestDialog().findViewById(R.id.alerterror), R.id.msg));
            await(() -> list.getChildCount() == 0);
        });
    }

    @Test
    public void multiCatNewsShowsEightBlocksAndCachesThem() throws Exception {
        // Taken before the screen opens, so only dispatchers started by this test are counted at
        // the end.
        long dispatchers = networkThreads();
        MultiCatNews multi = open(MultiCatNews.class, "INTENT_FROM", "HOME_PAGE");
        LinearLayout blocks = multi.findViewById(R.id.addView);
        // The screen shows 8 category blocks, the first named "Khabre Jara hatke".
        await(() -> blocks.getChildCount() == 8);
        assertEquals("Khabre Jara hatke", text(blocks.getChildAt(0), R.id.catName));
        RecyclerView first = blocks.getChildAt(0).findViewById(R.id.recyclerView);
        awaitRows(first, 5);
        assertEquals("खबरें जरा हटके समाचार 1: Offbeat update 1", text(row(first, 0), R.id.title));
        // MULTI_DATA must hold the fetched block data, so it contains the fifth post of the first
        // block.
        assertTrue(prefs.getString("MULTI_DATA").contains("Offbeat update 5"));
        // Its interstitial follows right after it opens.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        blocks.getChildAt(7).findViewById(R.id.more).performClick();
        // The "more" link of the eighth block (index 7) opens category 147.
        assertEquals("147", started(multi).getStringExtra("catId"));

        // A second visit draws the cached copy; a pull fetches again.
        MultiCatNews again = open(MultiCatNews.class, "INTENT_FROM", "NOTI_BAR");
        LinearLayout cached = again.findViewById(R.id.addView);
        await(() -> cached.getChildCount() == 8);
        pullToRefresh(again.findViewById(R.id.swipeRefreshLayout));
        // Right after the pull the cache must already be empty, before the new data arrives.
        assertEquals("", prefs.getString("MULTI_DATA"));
        // The cache is written again once the fetch completes, and all 8 blocks return.
        await(() -> !prefs.getString("MULTI_DATA").isEmpty() && cached.getChildCount() == 8);

        again.onBackPressed();
        // Leaving a screen opened from NOTI_BAR must start HomePage instead of simply closing.
        assertEquals("HomePage", startedScreen(again));

        // Every request goes through one queue, with one set of network threads.
        assertTrue(networkThreads() - dispatchers <= 4);
    }

    @Test
    public void multiCatNewsEndsTheRoundWhenRequestsFail() throws Exception {
        withPostsFailing(() -> {
            MultiCatNews multi = open(MultiCatNews.class, "INTENT_FROM", "HOME_PAGE");
            SwipeRefreshLayout spinner = multi.findViewById(R.id.swipeRefreshLayout);
            LinearLayout blocks = multi.findViewById(R.id.addView);
            // Even with every post request failing, all 8 blocks are still added and the spinner
            // stops.
            await(() -> blocks.getChildCount() == 8 && !spinner.isRefreshing());
            // Nothing is cached from a failed round.
            assertEquals("", prefs.getString("MULTI_DATA"));
        });
    }
}
