/*
 * Reads and writes typed values in one private preferences file named "SharedPreference". A single
 * editor is created up front and reused, and every write or clear commits at once, so values are
 * saved before the call returns. Missing keys read as 0, "" or false.
 */
package com.ixnoren.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

@SuppressLint("CommitPrefEdits")
public class SharedPreference {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public SharedPreference(Context context) {
        this.appSharedPrefs = context.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public void clearallSharedPrefernce() {
        prefsEditor.clear();
        prefsEditor.commit();
    }

    public Integer getIntger(String key) {
        return appSharedPrefs.getInt(key, 0);
    }

    public void putIntger(String key, Integer value) {
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public String getString(String key) {
        return appSharedPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public Boolean getBoolean(String key) {
        return appSharedPrefs.getBoolean(key, false);
    }

    public void putBoolean(String key, Boolean value) {
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public String getDeviceName() {
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        // Joins brand, device, model, manufacturer and the API level, giving a result shaped like
        // "brand device model maker OS : 33".
        return brand + " " + device + " " + Build.MODEL + " " + Build.MANUFACTURER + " OS : " + Build.VERSION.SDK;
    }
}
