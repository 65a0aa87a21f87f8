/*
 * Checks MainActivity's launch path, its answer to a missing network, and which lifecycle calls
 * reach the engine and which reach the scripts. Network state comes from Robolectric's shadow
 * ConnectivityManager: a test clears it before launch and restores it before handing back an
 * activity result. Engine calls are read from the "GameEngine" log and script messages from
 * "ConchJNI".
 */
package com.bratelio.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MainActivityTest extends AppTest {
    private ConnectivityManager connectivity;

    @Before
    public void findConnectivity() {
        // Taken from the application, so a test can change the network state before any activity
        // exists.
        connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    @Test
    public void launchShowsSplashThenStartsEngineOnDefaultEntry() {
        MainActivity activity = launch().get();

        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(MainActivity.mSplashDialog.findViewById(R.id.tipsView).isShown());
        assertEquals("https://plane.example/5/runtime.json", JSBridge.getGameUrl());
        // After launch the content view is expected to hold exactly one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals("[init https://plane.example/5/runtime.json]", logs("GameEngine").toString());
    }

    /** Launches with no network and answers the dialog that offers the network settings. */
    private MainActivity launchOfflineAndAnswer(int button) {
        // The activity is built directly here because launch() would wait ten seconds for a game
        // URL that never comes while offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连接失败，请检查网络或与开发商联系", shadowOf(dialog).getTitle());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void offlineOpensSettingsAndStartsEngineOnReturn() {
        MainActivity activity = launchOfflineAndAnswer(DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);
        // Until the user returns from settings, no engine starts and the game URL stays as AppTest
        // reset it.
        assertEquals("", JSBridge.getGameUrl());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Even a cancelled result is expected to start the engine once the network is back.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        assertEquals("https://plane.example/5/runtime.json", JSBridge.getGameUrl());
    }

    @Test
    public void offlineNoFinishes() {
        // Declining the settings offer is expected to finish the activity.
        assertTrue(launchOfflineAndAnswer(DialogInterface.BUTTON_NEGATIVE).isFinishing());
    }

    @Test
    public void pauseAndResumeReachEngineAndReadyScripts() {
        ActivityController<MainActivity> controller = launch();

        // Before printLog marks the scripts ready, pause and resume reach only the engine, so the
        // ConchJNI log stays empty.
        controller.pause().resume();
        assertEquals("[]", logs("ConchJNI").toString());

        JSBridge.printLog("scripts ready");
        // Stop sends nothing to either side, and destroy reaches only the engine. The scripts
        // therefore get three messages, while GameEngine logs every pause and resume plus the
        // destroy.
        controller.pause().resume().pause().stop().destroy();
        assertEquals("[java2js({\"md\":\"game\",\"func\":\"on_pause\"}), java2js({\"md\":\"game\",\"func\":\"on_resume\"}),"
                + " java2js({\"md\":\"game\",\"func\":\"on_pause\"})]", logs("ConchJNI").toString());
        assertEquals("[init https://plane.example/5/runtime.json, pause, resume, pause, resume, pause, destroy]",
                logs("GameEngine").toString());
    }
}
