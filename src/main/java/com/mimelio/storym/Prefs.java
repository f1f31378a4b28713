/*
 * Stores and reads single strings in the shared "preferenceName" file through static helpers that
 * open the file on each call.
 */
package com.mimelio.storym;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static final String PREFS_NAME = "preferenceName";
     SharedPreferences sharedPreferences;
    public Prefs(Activity activity) {
        // This instance field holds the activity's own private preferences, which are separate
        // from the file the static methods use.
        this.sharedPreferences=activity.getPreferences(Context.MODE_PRIVATE);

    }

    public static boolean setPreference(Context context, String key, String message) {
        SharedPreferences sharedPreference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(key, message);
        return editor.commit();
    }

    public static String getPreference(Context context, String key) {
        SharedPreferences sharedPreference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns "profilename" when the key has never been set.
        return sharedPreference.getString(key, "profilename");
    }



}
