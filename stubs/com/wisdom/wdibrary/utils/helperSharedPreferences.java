package com.wisdom.wdibrary.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the preferences helper library (not served by a registry here): stores strings in
 * the app's default SharedPreferences.
 */
public class helperSharedPreferences {

    public static void setStringSP(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
