/*
 * Tests HomePage once the category list has loaded: the tabs, the drawer, topic subscriptions,
 * back handling and the exit dialog, the toolbar icons, and a retry after the dashboard request
 * fails. openHome stores category 139 as the user's choice and waits for the tabs to become
 * visible, which happens only after the list arrives.
 */
package com.ixnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnoren.activity.HomePage;
import com.ixnoren.start.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomePageTest extends ScreenTestBase {
    private HomePage openHome() throws Exception {
        prefs.putString("selectCatId", "139");
        HomePage home = open(HomePage.class);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        await(() -> tabs.getVisibility() == View.VISIBLE);
        return home;
    }

    @Test
    public void tabsAndDrawerComeFromTheCategoryList() throws Exception {
        HomePage home = openHome();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // There are 12 tabs: a fixed Home tab followed by the 11 categories that the drawer also
        // lists.
        assertEquals(12, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("देश", tabs.getTabAt(1).getText().toString());
        assertTrue(prefs.getString("news_category").contains("लाइफस्टाइल"));
        // Both the general topic and the topic with the chosen id 139 appended must be subscribed.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("CategorySubscribeTopic"));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("CategorySubscribeTopic139"));

        LinearLayout drawer = home.findViewById(R.id.addViewCat);
        assertEquals(11, drawer.getChildCount());
        // Each drawer entry keeps its name in a child view with id 2.
        assertEquals("छत्तीसगढ़", text(drawer.getChildAt(2), 2));
        drawer.getChildAt(2).findViewById(2).performClick();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Drawer entry 2 opens pager page 3, because page 0 is Home and every category sits one
        // place further on.
        await(() -> pager.getCurrentItem() == 3);

        // Back away from Home returns to Home; on Home it asks before leaving.
        home.onBackPressed();
        await(() -> pager.getCurrentItem() == 0);
        // The background is captured before the dialog opens, so the assertSame below can detect
        // any change made by the dialog.
        Drawable background = home.getWindow().getDecorView().getBackground();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The dialog's clear background is its own; the screen keeps its background.
        assertSame(background, home.getWindow().getDecorView().getBackground());
        // The have_rated button in the exit dialog closes the screen.
        exit.findViewById(R.id.have_rated).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void iconsAndPagesOpenTheirScreens() throws Exception {
        HomePage home = openHome();
        home.findViewById(R.id.search).performClick();
        // startedScreen gives the name of the screen that the click started.
        assertEquals("SearchNews", startedScreen(home));
        home.findViewById(R.id.notification).performClick();
        assertEquals("NotiFication", startedScreen(home));
        home.findViewById(R.id.privacyPolicyClick).performClick();
        Intent page = started(home);
        assertEquals("https://newsportal.example/privacy-policy/", page.getStringExtra("url"));
        // The privacy policy opens a web page with typeView "2", where the banner used "1".
        assertEquals("2", page.getStringExtra("typeView"));
    }

    @Test
    public void serverErrorOffersARetry() throws Exception {
        // The dashboard is down only while the screen opens; the finally block restores it so that
        // the retry and later tests reach it.
        portal.setDashboardDown(true);
        HomePage home;
        try {
            home = open(HomePage.class);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            portal.setDashboardDown(false);
        }
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button repeats the request, which now succeeds and fills all 12 tabs.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertTrue(Host.waitFor(() -> tabs.getTabCount() == 12));
    }
}
