package com.ixnoren.utils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * App-wide settings: which ad network serves the ads, how often a list shows one, and the base
 * URLs of the servers, each of which a system property of the same name can point elsewhere.
 */
public class Constants {
    public static final int GOOGLE_AD = 1;
    public static final int FACEBOOK_AD = 2;
    /**
     * A compile-time constant picking GOOGLE_AD or FACEBOOK_AD, so it is copied into the classes
     * that read it and changing it takes a rebuild.
     */
    public static final int AD_TYPE = GOOGLE_AD;
    /**
     * Lists show an ad in every AD_REPEAT-th row.
     */
    public static final int AD_REPEAT = 4;
    /**
     * When true, a first launch asks for a category before the home page.
     */
    public static final boolean SELECT_CATEGORY_SHOWING = true;

    /**
     * These are read once, when the class loads, so a system property has to be set before the
     * first use of Constants to take effect.
     */
    public static final String PORTAL_URL = System.getProperty("ixnoren.portal.url", "https://portal.example/wp-json/wp/v2/");
    public static final String DASH_API_URL = System.getProperty("ixnoren.dashapi.url", "https://notification.portal.example/DashApi/");
    /**
     * The store listing page of a package is this followed by the package name.
     */
    public static final String STORE_URL = System.getProperty("ixnoren.store.url", "https://play.google.com/store/apps/details?id=");

    /**
     * Malformed or empty text gives an empty array.
     */
    public static JSONArray stringToJSONArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            // Callers cannot tell bad text from a real empty array. The printed trace is the only
            // sign of it.
            e.printStackTrace();
            return new JSONArray();
        }
    }
}
