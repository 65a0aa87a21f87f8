package com.mob.secverify;

import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.datatype.VerifyResult;

import java.util.UUID;

/**
 * Stand-in for the Mob one-tap login service, a sign-in service not served here. It supports every
 * device and answers preVerify and verify through their callbacks, later on the main looper; a
 * completed verify carries a token made for that call.
 */
public class SecVerify {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static boolean isVerifySupport() {
        return true;
    }

    /** The stand-in answers without waiting on a carrier, so no time-out applies. */
    public static void setTimeOut(int millis) {
    }

    /** The stand-in has no debug output. */
    public static void setDebugMode(boolean debug) {
    }

    public static void preVerify(PreVerifyCallback callback) {
        sHandler.post(() -> callback.onComplete(null));
    }

    public static void verify(VerifyCallback callback) {
        String token = UUID.randomUUID().toString();
        sHandler.post(() -> callback.onComplete(new VerifyResult(token)));
    }
}
