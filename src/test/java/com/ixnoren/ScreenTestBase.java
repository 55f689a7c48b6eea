package com.ixnoren;

import com.ixnoren.start.Host;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Runs each test on a fresh app that talks to the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected PortalServer portal;
    protected SharedPreference prefs;

    @Before
    public void startPortal() throws Exception {
        portal = Host.portal();
        prefs = MyApplication.getAppSharedPreference();
    }
}
