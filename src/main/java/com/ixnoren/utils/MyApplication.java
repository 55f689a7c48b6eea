package com.ixnoren.utils;

import android.app.Application;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * The Application: holds the shared preferences, the image loader and the request queue for every
 * screen, and logs the screens and posts the user opens.
 */
public class MyApplication extends Application {
    private static MyApplication myApplication;
    private SharedPreference sharedPreference;
    private Picasso picasso;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the static getters work from here on. Called before onCreate, they throw a
        // NullPointerException.
        myApplication = this;
        sharedPreference = new SharedPreference(this);
        picasso = new Picasso.Builder(this).build();
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    public static SharedPreference getAppSharedPreference() {
        return myApplication.sharedPreference;
    }

    /** The one request queue, and so the one set of network threads, that every call shares. */
    public static RequestQueue getRequestQueue() {
        // Built on first use rather than in onCreate, so starting the app starts no network
        // threads until a request is made.
        if (myApplication.requestQueue == null) myApplication.requestQueue = Volley.newRequestQueue(myApplication);
        return myApplication.requestQueue;
    }

    public static void setScreenTracker(String screenName) {
        Log.d("ASB_NEWS", "SCREEN " + screenName);
    }

    public static void setActionTracker(String link, String title) {
        Log.d("ASB_NEWS", "ACTION " + link + " " + title);
    }

    /**
     * Loads the image at url into imageView. The placeholder, when given, shows while it loads and
     * when it fails; an empty url shows only the placeholder.
     */
    public static void setImageView(Integer placeholder, ImageView imageView, String url) {
        // Picasso treats a null path as "no image" and shows the placeholder, but throws on an
        // empty string, so empty is mapped to null.
        RequestCreator request = myApplication.picasso.load(url == null || url.isEmpty() ? null : url);
        // The same drawable serves both while loading and after a failure.
        if (placeholder != null) request.placeholder(placeholder).error(placeholder);
        request.into(imageView);
    }
}
