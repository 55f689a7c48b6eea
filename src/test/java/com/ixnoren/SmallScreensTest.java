package com.ixnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.ixnoren.activity.HomePage;
import com.ixnoren.activity.ImageActivity;
import com.ixnoren.activity.TabolaActivity;
import com.ixnoren.utils.TouchImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

public class SmallScreensTest extends ScreenTestBase {
    @Test
    public void offlineDialogOpensSettingsOrQuits() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HomePage home = open(HomePage.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, started(home).getAction());

        HomePage again = open(HomePage.class);
        Dialog offline = ShadowDialog.getLatestDialog();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            offline.findViewById(R.id.cancel).performClick();
            fail("cancel did not quit");
        } catch (SecurityException quit) {
            assertEquals("exit 0", quit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(again.isFinishing());
    }

    @Test
    public void imageViewerShowsItsUrl() throws Exception {
        ImageActivity viewer = open(ImageActivity.class, "url", portal.getBase() + "images/banner.png");
        TouchImageView image = viewer.findViewById(R.id.touchImageView);
        await(() -> image.getDrawable() != null);
        viewer.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void updateCheckOffersTheUpdateOnlyWhenTheLiveVersionDiffers() throws Exception {
        JSONObject apps = portal.data().getJSONObject("apps");
        prefs.putString("selectCatId", "0");
        open(HomePage.class);
        await(() -> ShadowLog.getLogsForTag("ASB_NEWS").stream().anyMatch(log -> log.msg.startsWith("VERSION_CHECK LIVE 1.2,")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        apps.put("com.ixnoren", "1.3");
        try {
            open(HomePage.class);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            apps.put("com.ixnoren", "1.2");
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A New Update is Available", shadowOf(update).getMessage().toString());
    }

    @Test
    public void taboolaScreenFetchesItsWidget() throws Exception {
        TabolaActivity screen = open(TabolaActivity.class);
        ViewGroup widget = screen.findViewById(R.id.taboola_feed);
        await(() -> widget.getChildCount() > 0);
        assertEquals(2 * screen.getResources().getDisplayMetrics().heightPixels, widget.getLayoutParams().height);
    }
}
