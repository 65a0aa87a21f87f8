package com.mob.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Mob SDK's preference helper (not served here), over the SharedPreferences file
 * of the given name.
 */
public class SharePrefrenceHelper {
    private final Context mContext;
    private SharedPreferences mPreferences;

    public SharePrefrenceHelper(Context context) {
        mContext = context;
    }

    /** The stand-in keeps a single layout of its values, so the version does not change the file. */
    public void open(String name, int version) {
        mPreferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
