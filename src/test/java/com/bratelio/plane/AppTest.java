package com.bratelio.plane;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mob.push.MobPushManager;
import com.mob.verify.MobVerify;
import com.sdk.mob.MobCore;
import com.sdk.pangolin.RewardVideoActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the app as Android does, with the statics that outlive a test put back first. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetStatics() throws Exception {
        for (Class<?> c : new Class<?>[] {MobCore.class, MobVerify.class, MobPushManager.class, RewardVideoActivity.class}) {
            Field instance = c.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        JSBridge.all_js_init = false;
        JSBridge.game_url = "";
    }

    /** Launches MainActivity and waits until its version check has built the engine. */
    protected static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !JSBridge.game_url.isEmpty());
        return controller;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** What was logged under the tag, once the main looper has run what is due: for "ConchJNI", what the scripts got. */
    protected static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The messages the scripts got through java2js(...), as JSON. */
    protected static List<JSONObject> scripts() throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        for (String script : logs("ConchJNI")) {
            messages.add(new JSONObject(script.substring("java2js(".length(), script.length() - 1)));
        }
        return messages;
    }
}
