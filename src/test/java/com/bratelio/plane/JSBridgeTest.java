/*
 * Drives JSBridge's static calls the way the game's scripts would, against a MainActivity that
 * launch() has started. It reads the results back on the Android side: the splash dialog's views,
 * the clipboard, toasts, the vibrator, started intents, shared preferences, and the java2js
 * messages that AppTest.scripts parses from the "ConchJNI" log. Ad, push, verify and SMS answers
 * arrive later on the main looper, and logs() idles it before reading, so each assertion sees
 * every answer posted so far. Within a test the log only grows, so each list counts every message
 * since the launch.
 */
package com.bratelio.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.sdk.huawei.HuaweiRewardActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The game's scripts calling JSBridge on the launched app. */
public class JSBridgeTest extends AppTest {

    /** The func of each message the scripts got so far, each checked to carry md. */
    private static List<String> funcs(String md) throws JSONException {
        List<String> funcs = new ArrayList<>();
        for (JSONObject message : scripts()) {
            // A message with another md fails the test here rather than being skipped, so a caller
            // must expect only messages of that one md since the launch.
            assertEquals(md, message.getString("md"));
            funcs.add(message.getString("func"));
        }
        return funcs;
    }

    @Test
    public void splashTipsColoursAndHide() {
        launch();
        SplashDialog splash = MainActivity.mSplashDialog;
        TextView tips = splash.findViewById(R.id.tipsView);

        JSBridge.setTips(new JSONArray().put("Fuelling").put("Boarding"));
        // 42.7 is expected to show as 42%, with the fraction dropped rather than rounded up to 43.
        JSBridge.loading(42.7);
        // "#FF0000" and "#00FF00" parse to the ints Color.RED and Color.GREEN, which the asserts
        // below compare.
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#00FF00");
        // Idling here lets any work the calls posted to the main looper run before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // the tips turn every second: the first turn came with the splash
        assertEquals("Boarding(42%)", tips.getText().toString());
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) splash.findViewById(R.id.layout).getBackground()).getColor());

        // 130 is expected to show as 100%, a cap. With two tips, idling one second turns the tip
        // from Boarding back to Fuelling.
        JSBridge.loading(130);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Fuelling(100%)", tips.getText().toString());
        // After a negative load and hiding the text info, the tip stands alone with no percentage,
        // and the view is INVISIBLE rather than GONE.
        JSBridge.loading(-5);
        JSBridge.showTextInfo(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fuelling", tips.getText().toString());
        assertEquals(View.INVISIBLE, tips.getVisibility());

        // The dialog is only seen as dismissed once the looper has run.
        JSBridge.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void clipboardToastVibrationAndReadyMark() {
        MainActivity activity = launch().get();

        // Two copies in a row: only the last one, PLANE-2026, is expected on the primary clip.
        JSBridge.copyToClip("first");
        JSBridge.copyToClip("PLANE-2026");
        JSBridge.toastMaskText("Saved");
        // 30.7 is expected to come out as a 30 ms vibration, with the fraction dropped.
        JSBridge.setVibrator(30.7);
        // printLog is the call expected to set all_js_init. MainActivityTest relies on that mark
        // before pause and resume reach the scripts.
        JSBridge.printLog("scripts loaded");
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("PLANE-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(30, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertTrue(JSBridge.all_js_init);
    }

    @Test
    public void valuesForTheScripts() {
        launch();

        // Each getter is read straight after launch, with no idle. The game URL is the default
        // entry that launch waited for.
        assertFalse(JSBridge.isAudit());
        assertEquals("1.0.0", JSBridge.packageVer());
        assertEquals("https://plane.example/5/runtime.json", JSBridge.getGameUrl());
        assertEquals("com.bratelio.plane", JSBridge.getPackageName());
        // The refresh rate comes back as the String "60.0", not as a number.
        assertEquals("60.0", JSBridge.getRefreshRate());
    }

    @Test
    public void linksOpenAndQQGroupTellsWhetherAnAppTookIt() {
        MainActivity activity = launch().get();

        // openUrl is expected to start a plain ACTION_VIEW intent for the URL.
        JSBridge.openUrl("https://plane.example/news");
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, news.getAction());
        assertEquals("https://plane.example/news", news.getDataString());
        JSBridge.openUrl2("https://plane.example/help");
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://plane.example/help", help.getDataString());
        // openUrl2 must also set FLAG_ACTIVITY_NEW_TASK; it is tested by mask because other flags
        // may be set too.
        assertTrue((help.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, and joinQQGroup is expected to answer false instead of
        // failing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(JSBridge.joinQQGroup("k7"));
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.LinkActivity");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // The filter takes VIEW intents with the mqqopensdkapi scheme in the DEFAULT category,
        // which an implicit startActivity needs. Once it is added, the same call resolves and
        // returns true, and the started link ends with the key k7.
        packages.addActivityIfNotPresent(chat);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("mqqopensdkapi");
        packages.addIntentFilterForActivity(chat, links);
        assertTrue(JSBridge.joinQQGroup("k7"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("k7"));
    }

    @Test
    public void send2JsHandsValuesToTheScripts() {
        launch();

        // Keys and values pair by position into one JSON object in call order, so the scripts see
        // {"score":"120","name":"pilot"}.
        JSBridge.send2Js(new String[] {"score", "name"}, new String[] {"120", "pilot"});
        // A null key yields no message: the expected log holds only two entries.
        JSBridge.send2Js(new String[] {null}, new String[] {"lost"});
        // The string is expected to reach the scripts unchanged, wrapped as java2js(...).
        JSBridge.send2JSByStr("{\"md\":\"game\",\"func\":\"share\"}");

        assertEquals("[java2js({\"score\":\"120\",\"name\":\"pilot\"}), java2js({\"md\":\"game\",\"func\":\"share\"})]",
                logs("ConchJNI").toString());
    }

    @Test
    public void rewardVideoEventsReachScriptsWithTheirIndex() throws JSONException {
        launch();

        // Every event of this load, from ad_requestId to ad_onAdClose, is expected to carry
        // adsIndex 3, the index given in the request.
        JSBridge.loadAd("{\"type\":\"pangle\",\"codeId\":\"945\",\"showNow\":1,\"index\":3}");

        List<JSONObject> events = scripts();
        assertEquals("[ad_requestId, ad_onRewardVideoCached, ad_onAdShow, ad_onVideoComplete, ad_onRewardVerify, ad_onAdClose]",
                funcs("sdk.ads").toString());
        for (JSONObject event : events) {
            assertEquals(3, event.getInt("adsIndex"));
        }
        // The first event's msg must not be empty; TTAdNative gives each load a random UUID as its
        // request id.
        assertFalse(events.get(0).getString("msg").isEmpty());
    }

    @Test
    public void rewardVideoShowsOnceCachedAndEmptyCodeIdErrs() throws JSONException {
        launch();

        // showAd with index 1 is expected to give the same six events as loadAd.
        JSBridge.showAd("{\"type\":\"pangle\",\"codeId\":\"945\",\"showNow\":2,\"index\":1}");
        assertEquals("[ad_requestId, ad_onRewardVideoCached, ad_onAdShow, ad_onVideoComplete, ad_onRewardVerify, ad_onAdClose]",
                funcs("sdk.ads").toString());
        // a second request loads before the first one's video is cached: each shows its own ad
        JSBridge.showAd("{\"type\":\"pangle\",\"codeId\":\"945\",\"showNow\":2,\"index\":4}");
        // TTAdNative posts onRewardVideoCached one looper turn after onRewardVideoAdLoad, so the
        // loads for index 4 and 5 interleave. The shows are still expected in the order 1, 4, 5.
        JSBridge.showRewardVideo("{\"codeId\":\"946\",\"showNow\":2,\"index\":5}");
        StringBuilder shown = new StringBuilder();
        for (JSONObject event : scripts()) {
            if (event.getString("func").equals("ad_onAdShow")) shown.append(event.getInt("adsIndex"));
        }
        assertEquals("145", shown.toString());
        // An empty codeId takes TTAdNative's onError path. The count comes to 6 events for index
        // 1, 6 each for 4 and 5, plus this ad_onError: 19.
        JSBridge.showRewardVideo("{\"codeId\":\"\",\"showNow\":1,\"index\":2}");
        List<JSONObject> events = scripts();
        assertEquals("ad_onError", events.get(events.size() - 1).getString("func"));
        assertEquals(19, events.size());
    }

    @Test
    public void huaweiAdStartsItsActivityForResult() {
        MainActivity activity = launch().get();

        // The huawei_ad type bypasses TTAdNative. The activity starts HuaweiRewardActivity for
        // result with Constant.RC_HUAWEI_AD, passing the codeId as the code_id extra.
        JSBridge.loadAd("{\"type\":\"huawei_ad\",\"codeId\":\"hw-7\"}");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constant.RC_HUAWEI_AD, started.requestCode);
        assertEquals(HuaweiRewardActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("hw-7", started.intent.getStringExtra("code_id"));
        // an AppCompatActivity refuses to start without an AppCompat theme
        assertFalse(Robolectric.buildActivity(HuaweiRewardActivity.class, started.intent).setup().get().isFinishing());
    }

    @Test
    public void initMobSubmitsThePrivacyGrantOnce() {
        MainActivity activity = launch().get();

        // Called twice, yet the MobSDK log shows the privacy grant once and the privacy
        // preferences keep isGrant true, so a repeat call is expected to add nothing.
        JSBridge.initMob();
        JSBridge.initMob();

        assertEquals("[policy grant true]", logs("MobSDK").toString());
        assertTrue(activity.getSharedPreferences("privacy", Context.MODE_PRIVATE).getBoolean("isGrant", false));
    }

    @Test
    public void pushCallbacksReachTheScripts() throws JSONException {
        launch();

        JSBridge.initMobPush();
        JSBridge.pushSetAlias("pilot-7");
        JSBridge.pushAddTag("vip");
        // The silence-time call sends the scripts nothing: only the tags and alias answers are
        // expected, with tags first even though the alias was set first.
        JSBridge.pushSetSilenceTime("{\"start_h\":22,\"start_e\":0,\"end_h\":7,\"end_m\":30}");

        // only the first tags answer is reported
        assertEquals("[push_onTagsCallback, push_onAliasCallback]", funcs("sdk.mob_push").toString());
        // The second message is the alias answer, and its msg names the alias as it was set.
        assertEquals("alias:pilot-7,operation:1,errorCode:0", scripts().get(1).getString("msg"));
    }

    @Test
    public void verifyWaitsForPreverifyThenSendsAToken() throws JSONException {
        launch();

        // A verify straight after preverify is answered with wait_preverify, before preverify_done
        // arrives. Only a later verify gets token_to_phone, whose msg is JSON with a non-empty
        // token.
        JSBridge.preverify();
        JSBridge.verify();
        assertEquals("[wait_preverify, preverify_done]", funcs("sdk.mob_verify").toString());

        JSBridge.verify();
        assertEquals("[wait_preverify, preverify_done, token_to_phone]", funcs("sdk.mob_verify").toString());
        assertFalse(new JSONObject(scripts().get(2).getString("msg")).getString("token").isEmpty());
    }

    @Test
    public void smsCodeIsSentCheckedAndStopsAfterUnregister() throws JSONException {
        launch();

        // registerSms must come before the SMS calls: after unregisterSms below, SMSSDK's answers
        // reach no script.
        JSBridge.registerSms();
        JSBridge.getVerificationCode("{\"country\":\"86\",\"phone\":\"13800000000\"}");
        // SMSSDK logs a line such as "SMS to +86 13800000000: 0427", so the code is the text after
        // the last space.
        String sms = logs("SMSSDK").get(0);
        String code = sms.substring(sms.lastIndexOf(' ') + 1);
        // A wrong code is answered with sms_result_error but leaves the stored code in place, so
        // the right code on the next line still passes; SMSSDK then removes it.
        JSBridge.submitVerificationCode("{\"country\":\"86\",\"phone\":\"13800000000\",\"code\":\"wrong\"}");
        JSBridge.submitVerificationCode("{\"country\":\"86\",\"phone\":\"13800000000\",\"code\":\"" + code + "\"}");
        JSBridge.getSupportedCountries();
        assertEquals("[get_verification_code, sms_result_error, submit_verification_code, get_supportted_countries]",
                funcs("sdk.mob_verify").toString());
        // The get_verification_code message is expected to carry the msg "sms".
        assertEquals("sms", scripts().get(0).getString("msg"));

        JSBridge.unregisterSms();
        // SMSSDK still posts the countries answer, but no handler is left to hear it, so the count
        // stays at 4.
        JSBridge.getSupportedCountries();
        assertEquals(4, scripts().size());
    }

    @Test
    public void callsWithAFieldMissingAreCaughtAndDoNothing() {
        MainActivity activity = launch().get();

        // Each call lacks one field: index, codeId, codeId, showNow, the silence end times, phone,
        // code. Every one is expected to be caught inside JSBridge, with no script message, no SMS
        // and no activity started for result.
        JSBridge.loadAd("{\"type\":\"pangle\",\"codeId\":\"945\",\"showNow\":1}");
        JSBridge.loadAd("{\"type\":\"huawei_ad\"}");
        JSBridge.showAd("{\"type\":\"pangle\",\"showNow\":1,\"index\":1}");
        JSBridge.showRewardVideo("{\"codeId\":\"945\",\"index\":1}");
        JSBridge.pushSetSilenceTime("{\"start_h\":22}");
        JSBridge.getVerificationCode("{\"country\":\"86\"}");
        JSBridge.submitVerificationCode("{\"country\":\"86\",\"phone\":\"13800000000\"}");

        assertEquals("[]", logs("ConchJNI").toString());
        assertEquals("[]", logs("SMSSDK").toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
