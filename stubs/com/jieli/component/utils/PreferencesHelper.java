// Stand-in for the component library's PreferencesHelper: the app's default SharedPreferences
// (the same file the project's own PreferencesHelper classes use).
package com.jieli.component.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
