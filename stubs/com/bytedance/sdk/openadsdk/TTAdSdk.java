package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (the ad service is not served here): init starts it, and
 * getAdManager hands out its manager.
 */
public class TTAdSdk {
    private static TTAdManager sManager;

    public static void init(Context context) {
        sManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
