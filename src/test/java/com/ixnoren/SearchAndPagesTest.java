package com.ixnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoren.activity.BannerDetails;
import com.ixnoren.activity.SearchNews;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SearchAndPagesTest extends ScreenTestBase {
    @Test
    public void searchListsMatchingTitlesAndOpensOne() throws Exception {
        SearchNews search = open(SearchNews.class);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("खेल समाचार");
        RecyclerView results = search.findViewById(R.id.recyclerView);
        awaitRows(results, 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("खेल समाचार " + (i + 1) + ": Cricket update " + (i + 1), text(row(results, i), R.id.name));
        }
        row(results, 0).findViewById(R.id.name).performClick();
        Intent article = started(search);
        assertEquals("SEARCH_PAGE", article.getStringExtra("INTENT_FROM"));
        assertEquals("1006", article.getStringExtra("id"));
    }

    @Test
    public void bannerPageLoadsItsUrlWithABannerAndLaterAnInterstitial() throws Exception {
        BannerDetails page = open(BannerDetails.class, "url", "https://newsportal.example/banner-offer/", "typeView", "1");
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://newsportal.example/banner-offer/", shadowOf(web).getLastLoadedUrl());
        LinearLayout banner = page.findViewById(R.id.bannerLay);
        await(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
        assertTrue(ShadowDialog.getLatestDialog() == null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void infoPageHasNoAds() throws Exception {
        BannerDetails page = open(BannerDetails.class, "url", "https://newsportal.example/about-us/", "typeView", "2");
        assertEquals("https://newsportal.example/about-us/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.bannerLay)).getChildCount());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
