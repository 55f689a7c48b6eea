package com.ixnoren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnoren.start.Host;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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

    /** Opens the screen with the given extras (name, value, name, value, ...). */
    protected static <T extends Activity> T open(Class<T> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Host.open(intent);
    }

    protected static void await(BooleanSupplier done) {
        assertTrue("timed out", Host.waitFor(done));
    }

    /** The next intent that the activity started; fails when it started none. */
    protected static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    protected static String startedScreen(Activity activity) {
        return started(activity).getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** Waits until the list shows count rows. */
    protected static void awaitRows(RecyclerView list, int count) {
        await(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
    }

    protected static View row(RecyclerView list, int position) {
        await(() -> {
            if (list.findViewHolderForAdapterPosition(position) != null) return true;
            list.scrollToPosition(position);
            return false;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the pull-to-refresh listener, as a pull from the top of the list does. */
    protected static void pullToRefresh(SwipeRefreshLayout pull) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    protected interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while every post request fails with a server error. */
    protected void withPostsFailing(Steps steps) throws Exception {
        Object posts = portal.data().get("posts");
        portal.data().put("posts", "unavailable");
        try {
            steps.run();
        } finally {
            portal.data().put("posts", posts);
        }
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
