/*
 * Reads the primary colour and the black-navigation flag from the default shared preferences under
 * the two public keys.
 */
package com.ixsavio.timedata.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.ixsavio.timedata.R;

/**
 * The user's display preferences, stored in the default shared preferences.
 */
public class AppPreferences {
    public static final String KEY_PRIMARY_COLOR = "prefPrimaryColor";
    public static final String KEY_NAVIGATION_BLACK = "prefNavigationBlack";

    private final SharedPreferences mPreferences;
    private final Context mContext;

    public AppPreferences(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getPrimaryColorPref() {
        // With no stored colour, falls back to R.color.primary resolved for mContext.
        return mPreferences.getInt(KEY_PRIMARY_COLOR, ContextCompat.getColor(mContext, R.color.primary));
    }

    public boolean getNavigationBlackPref() {
        // An absent key means false, so black navigation is opt-in.
        return mPreferences.getBoolean(KEY_NAVIGATION_BLACK, false);
    }
}
