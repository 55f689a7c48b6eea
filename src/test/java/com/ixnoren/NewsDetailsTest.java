/*
 * Tests NewsDetails opened in two ways: with every post field passed as an extra, shown at once,
 * or with only an id from search, fetched from the portal. It checks the shown text and body, the
 * two related lists, the share intent, read-aloud after a pause, and where back leads.
 */
package com.ixnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ixnoren.activity.NewsDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

public class NewsDetailsTest extends ScreenTestBase {
    @Test
    public void showsThePostFromItsExtrasWithRelatedPostsShareAndReadAloud() throws Exception {
        // With every field given as an extra, the post is drawn without a fetch; the image is left
        // empty.
        NewsDetails article = open(NewsDetails.class, "INTENT_FROM", "HOME_PAGE", "id", "1003", "catId", "131",
                "title", "देश समाचार 1", "content", "<p>पहली खबर</p>", "link", "https://newsportal.example/1003/",
                "time", "2026-12-01T20:46:00", "display_name", "अमित साहू", "image", "");
        assertEquals("देश समाचार 1", text(article.getWindow().getDecorView(), R.id.title));
        assertEquals("अमित साहू", text(article.getWindow().getDecorView(), R.id.author_name));
        WebView body = article.findViewById(R.id.webView);
        // The body is loaded as HTML data that ends with the post content, so anything the screen
        // adds comes before it.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.endsWith("<p>पहली खबर</p>"));

        RecyclerView related = article.findViewById(R.id.recyclerView0);
        RecyclerView category133 = article.findViewById(R.id.recyclerView1);
        // recyclerView0 lists 10 posts from the post's own category 131.
        awaitRows(related, 10);
        // recyclerView1 lists 5 posts from category 133, whatever the post's own category is.
        awaitRows(category133, 5);
        assertEquals("देश समाचार 1: India update 1", text(row(related, 0), R.id.title));
        assertEquals("खबरें जरा हटके समाचार 1: Offbeat update 1", text(row(category133, 0), R.id.title));

        article.findViewById(R.id.share).performClick();
        // Share starts a chooser, so the text sits in the inner intent under EXTRA_INTENT: title,
        // a newline, link, a newline, then "via ".
        String shared = started(article).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("देश समाचार 1\nhttps://newsportal.example/1003/\nvia "));

        // Read-aloud still works after leaving the screen for a moment.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(article);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(article);
        article.findViewById(R.id.speaker).performClick();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().contains("पहली खबर"));

        article.findViewById(R.id.more_news).performClick();
        assertEquals("131", started(article).getStringExtra("catId"));

        row(related, 1).findViewById(R.id.click).performClick();
        assertEquals("देश समाचार 2: India update 2", started(article).getStringExtra("title"));

        // An article opened from HOME_PAGE goes back by starting MultiCatNews with the same
        // INTENT_FROM.
        article.onBackPressed();
        Intent back = started(article);
        assertEquals("MultiCatNews", back.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals("HOME_PAGE", back.getStringExtra("INTENT_FROM"));
    }

    @Test
    public void fetchesThePostByIdFromSearch() throws Exception {
        // From search only the id is given, so the screen must fetch the post before showing it.
        NewsDetails article = open(NewsDetails.class, "INTENT_FROM", "SEARCH_PAGE", "id", "1006");
        View content = article.findViewById(R.id.nestedScrollView);
        // The content view stays hidden until the fetched post arrives.
        await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("खेल समाचार 1: Cricket update 1", text(content, R.id.title));
        RecyclerView related = article.findViewById(R.id.recyclerView0);
        // Related posts then come from the fetched post's category, here five cricket posts.
        awaitRows(related, 5);
        assertEquals("खेल समाचार 5: Cricket update 5", text(row(related, 4), R.id.title));
        article.onBackPressed();
        // Back from a search-opened article just finishes the screen.
        assertTrue(article.isFinishing());
    }
}
