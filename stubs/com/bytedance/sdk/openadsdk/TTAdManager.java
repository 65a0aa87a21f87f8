package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ad SDK's manager (the ad service is not served here). */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** The stand-in's ads need no permission, so it asks for none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
