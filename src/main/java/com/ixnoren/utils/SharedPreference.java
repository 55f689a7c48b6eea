package com.ixnoren.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Every put commits synchronously at once, so each write blocks the calling thread on disk I/O.
 */
@SuppressLint("CommitPrefEdits")
public class SharedPreference {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public SharedPreference(Context context) {
        this.appSharedPrefs = context.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Clears every key in this preference file.
     */
    public void clearallSharedPrefernce() {
        prefsEditor.clear();
        prefsEditor.commit();
    }

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    public Integer getIntger(String str) {
        return appSharedPrefs.getInt(str, 0);
    }

    public void putIntger(String str, Integer num) {
        prefsEditor.putInt(str, num);
        prefsEditor.commit();
    }

    /**
     * A missing key reads as "".
     */
    public String getString(String str) {
        return appSharedPrefs.getString(str, "");
    }

    public void putString(String str, String str2) {
        prefsEditor.putString(str, str2);
        prefsEditor.commit();
    }

    public Boolean getBoolean(String str) {
        return appSharedPrefs.getBoolean(str, false);
    }

    public void putBoolean(String str, Boolean bool) {
        prefsEditor.putBoolean(str, bool);
        prefsEditor.commit();
    }

    /**
     * Builds a text label from brand, device, model, manufacturer and SDK level.
     */
    public String getDeviceName() {
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        return brand + " " + device + " " + Build.MODEL + " " + Build.MANUFACTURER + " OS : " + Build.VERSION.SDK;
    }
}
