package com.bratelio.plane;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine's way back to the activity that hosts it; MainActivity.initEngine hands it to the
 * engine through game_plugin_set_runtime_proxy.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
