/*
 * Opens Splash from the launcher intent and checks which screen it starts, depending on whether a
 * category has been stored.
 */
package com.ixnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixnoren.activity.HomePage;
import com.ixnoren.activity.SelectCategory;
import com.ixnoren.activity.Splash;
import com.ixnoren.start.Host;

import org.junit.Test;

public class LaunchTest extends ScreenTestBase {
    @Test
    public void firstLaunchOpensSelectCategory() throws Exception {
        Activity splash = Host.open(Host.launcher());
        assertTrue(splash instanceof Splash);
        // With no stored selectCatId, Splash must start SelectCategory and finish itself.
        assertEquals(SelectCategory.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedCategoryOpensHomePage() throws Exception {
        // Any stored value, even "0", counts as already chosen and leads straight to HomePage.
        prefs.putString("selectCatId", "0");
        Activity splash = Host.open(Host.launcher());
        assertEquals(HomePage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
