package com.ixnoren.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoren.R;
import com.ixnoren.activity.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs the app under Robolectric from its launcher intent against the portal
 * stand-in, as a user would, and prints each screen that opens and what it shows. Where a screen
 * opens nothing by itself, the user taps its first entry.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("Portal stand-in at " + Host.portal().getBase());
        Activity screen = Host.open(Host.launcher());
        while (screen != null) {
            Activity shown = screen;
            // Each screen gets two seconds of looper time for its requests to return before it is
            // printed.
            long settled = System.currentTimeMillis() + 2000;
            // The result is ignored: it is true once the two seconds pass, and false only on
            // interrupt.
            Host.waitFor(() -> System.currentTimeMillis() > settled);
            show(shown);
            // The walk stops at HomePage instead of tapping into its content.
            if (shown instanceof HomePage) break;
            Activity next = Host.next(shown);
            if (next == null) {
                RecyclerView list = shown.findViewById(R.id.recyclerView);
                // Only the first laid-out row is tried. A missing or empty list ends the walk.
                View entry = list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
                if (entry == null) break;
                System.out.println("-- tap: " + String.join(" ", Host.texts(entry)));
                tap(entry);
                // Null when the tap started nothing, which ends the loop.
                next = Host.next(shown);
            }
            screen = next;
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    /** Clicks the first clickable view in entry. */
    private static boolean tap(View entry) {
        // Depth-first: the entry itself, then its children in order. The first view with a click
        // listener wins, and its click result is returned.
        if (entry.hasOnClickListeners()) return entry.performClick();
        if (entry instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) entry).getChildCount(); i++) {
                if (tap(((ViewGroup) entry).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
