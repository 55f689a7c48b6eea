package com.taboola.android.listeners;

/** Stand-in for the Taboola SDK, which no registry here serves: the members this app calls. */
public interface TaboolaUpdateContentListener {
    void onUpdateContentCompleted();
}
