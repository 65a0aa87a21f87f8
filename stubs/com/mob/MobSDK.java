package com.mob;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Stand-in for the Mob SDK's core (not served here): it keeps the application context and logs,
 * under the tag "MobSDK", each privacy grant result it is given.
 */
public class MobSDK {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /** The stand-in records the grant at once, so it has nothing to tell the callback. */
    public static void submitPolicyGrantResult(boolean granted, ValueCallback<Void> callback) {
        Log.i("MobSDK", "policy grant " + granted);
    }
}
