package com.ixnoren.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Does the Android host's part under Robolectric for the start command and the tests: starts the
 * portal stand-in and points the app at it, runs the main looper while the app waits on the
 * network, and opens the activities that the app starts.
 */
public final class Host {
    /**
     * One server is shared by every caller for the whole process.
     */
    private static PortalServer portal;

    private Host() {
    }

    /** The portal stand-in; started once, before the app reads its settings. */
    public static synchronized PortalServer portal() throws Exception {
        // synchronized keeps two callers from starting two servers.
        if (portal == null) portal = PortalServer.start();
        return portal;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static boolean waitFor(BooleanSupplier done) {
        // A wall-clock deadline: ten real seconds, however far the looper's clock is moved.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper by 10 ms so posted and delayed work runs. The sleep
            // gives the network threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The intent that the launcher sends to start the app. */
    public static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the package declares no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Works only for explicit intents. Without a component, getComponent() is null and this
        // throws.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() creates, starts, post-creates, resumes and shows the activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the next activity that from started, or gives null when it started none. */
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Takes the intent off the started list, so each started activity is opened at most once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** The texts of the shown text views under root, in screen order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view is skipped with its whole subtree, even if its children are marked
        // visible.
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first, with children in index order.
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
        }
        return texts;
    }
}
