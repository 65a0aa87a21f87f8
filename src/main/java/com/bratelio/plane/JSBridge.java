/*
 * Static entry points for the game script, taking plain values or JSON text and routing each call
 * to the Huawei, Google, Mob, MobPush, MobVerify or Pangolin reward-video wrappers, usually by a
 * "type" or "mtype" field. Splash-screen and toast calls are posted to the main looper because
 * views must be touched on the UI thread, and most ad calls go through runOnUiThread. Nearly every
 * method reads mMainActivity, so it must be set before the script calls in, or the call throws
 * NullPointerException. Results flow back to the script as java2js(...) expressions run through
 * ConchJNI.RunJS. A JSON parse failure is caught and printed, so a malformed request leaves the
 * call without effect.
 */
package com.bratelio.plane;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.bratelio.plane.preGame.AuditPack;
import com.sdk.mob.MobCore;
import com.mob.push.MobPushManager;
import com.mob.verify.MobVerify;
import com.sdk.google.GoogleCore;
import com.sdk.huawei.HuaweiCore;
import com.sdk.huawei.HuaweiRewardActivity;
import com.sdk.pangolin.RewardVideoActivity;

import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    private static final String TAG = "__JSBridge__";

    /**
     * Handler bound to the main looper: each posted runnable runs on the UI thread whatever thread
     * the bridge call came from, and runs later, so MainActivity.mSplashDialog is read when it
     * runs, not at call time.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every SDK wrapper lookup and system-service call below; it must be assigned before
     * the first bridge call.
     */
    public static Activity mMainActivity = null;
    /**
     * Returned unchanged by getGameUrl; this class never assigns it beyond the empty default.
     */
    public static String game_url = "";
    /**
     * Set to true by printLog and never reset in this class.
     */
    public static Boolean all_js_init = false;

    public static void initAds()
    {

    }

    /** 隐藏闪屏 */
    public static void hideSplash()
    {
        m_Handler.post(() -> MainActivity.mSplashDialog.dismissSplash());
    }

    //设置前景色
    public static void setFontColor(String color)
    {
        // Color.parseColor takes a form such as "#FF0000" or "#80FF0000" and turns it into the
        // packed int the dialog expects.
        m_Handler.post(() -> MainActivity.mSplashDialog.setFontColor(Color.parseColor(color)));
    }

    /** 设置提示语 */
    public static void setTips(JSONArray json) {
        // The JSON array is copied into a String[] inside the runnable, so the copy happens on the
        // UI thread; ["a","b"] becomes {"a","b"}, and an empty array passes a zero-length array.
        m_Handler.post(() -> {
            try {
                String[] rtn = new String[json.length()];
                for (int i = 0; i < json.length(); ++i) {
                    rtn[i] = json.getString(i);
                }
                MainActivity.mSplashDialog.setTips(rtn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public static void initHuawei(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            // Both "itype" and "mtype" must be present, because a missing key throws
            // JSONException, which is caught below, and neither init path runs.
            int itype = json.getInt("itype");
            String mtype = json.getString("mtype");
            // itype 1 or mtype "init_id_token" selects the ID-token sign-in; any other pair, for
            // example {"itype":0,"mtype":"init_auth"}, falls to init_auth.
            if (itype == 1 || mtype.equals("init_id_token")) {
                HuaweiCore.getInstance(mMainActivity).init_id_token();
            } else {
                HuaweiCore.getInstance(mMainActivity).init_auth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logoutHuawei(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            String mtype = json.getString("mtype");
            // Only the two known mtype values log out; any other value makes the call do nothing.
            if (mtype.equals("init_id_token")) {
                HuaweiCore.getInstance(mMainActivity).logout_id_token();
            } else if (mtype.equals("init_auth")) {
                HuaweiCore.getInstance(mMainActivity).logout_auth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initGoogle() {
        GoogleCore.getInstance(mMainActivity).init();
    }

    public static void logoutGoogle() {
        GoogleCore.getInstance(mMainActivity).logout();
    }

    public static void initMob() {
        MobCore.getInstance(mMainActivity).init();
    }

    public static void initMobPush() {
        // Hands over the shared Java2Js callback, so values the push manager reports reach the
        // script as java2js(...) calls.
        MobPushManager.getInstance(mMainActivity).init(Java2Js.getCallBack());
    }

    /** 设置背景色 */
    public static void bgColor(String color)
    {
        m_Handler.post(() -> MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color)));
    }

    /** 更新进度条 */
    public static void loading(double per)
    {
        // The cast truncates toward zero, so 42.9 becomes 42 percent.
        m_Handler.post(() -> MainActivity.mSplashDialog.setPercent((int)per));
    }

    /** 显示文字信息 */
    public static void showTextInfo(boolean _state) {
        m_Handler.post(() -> MainActivity.mSplashDialog.showTextInfo(_state));
    }

    /** js执行完毕 */
    public static void printLog(String msg)
    {
        // Any call to this method, whatever the message, marks the script side as fully
        // initialised.
        all_js_init = true;
        Log.d(TAG,msg);
    }

    /** 复制文本到剪贴板 */
    public static void copyToClip(String _content)
    {
        ClipboardManager clipboard = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // clearPrimaryClip exists only from API 28, so older devices just overwrite the existing
        // clip with setPrimaryClip below.
        if (clipboard.hasPrimaryClip()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboard.clearPrimaryClip();
            }
        }
        ClipData clipData = ClipData.newPlainText("Label", _content);
        clipboard.setPrimaryClip(clipData);
    }

    public static boolean isAudit()
    {
        return AuditPack.getInstance().gameVers.isAudit();
    }

    public static String packageVer() {
        return AuditPack.getInstance().gameVers.local_pack_ver;
    }

    public static String getGameUrl()
    {
        return game_url;
    }

    public static String getRefreshRate() {
        WindowManager windowManager = (WindowManager)mMainActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        float refreshRate = display.getRefreshRate();

        // A 60 Hz display yields "60.0", since Float.toString always keeps a decimal part.
        return Float.toString(refreshRate);
    }

    public static void setVibrator(double ms) {
        Vibrator v = (Vibrator)mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // The millisecond count is truncated by the cast, so 30.7 vibrates for 30 ms.
        v.vibrate((long)ms);
    }

    public static void initAd(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            // Only "google_admod" and "huawei_ad" start an SDK; any other type is read and
            // ignored.
            String type = json.getString("type");

            if (type.equals("google_admod")) {
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GoogleCore.getInstance(mMainActivity).init_admob();
                    }
                });
            } else if (type.equals("huawei_ad")) {
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HuaweiCore.getInstance(mMainActivity).init_ad();
                    }
                });
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearAd(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            // codeId is read before type, so a request without codeId fails even though only the
            // Google branch uses it.
            String codeId = json.getString("codeId");
            String type = json.getString("type");
            if (type.equals("google_admod")) {
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GoogleCore.getInstance(mMainActivity).clearAd(codeId);
                    }
                });
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loadAd(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            String codeId = json.getString("codeId");
            String type = json.getString("type");
            // The Google path loads the rewarded ad on the UI thread and does not show it; showAd
            // shows it with the same codeId.
            if (type.equals("google_admod")) {
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GoogleCore.getInstance(mMainActivity).loadRewardedAd(codeId);
                    }
                });
            } else if (type.equals("huawei_ad")) {
                mMainActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The Huawei path opens a separate activity carrying the code id as
                        // "code_id", and its result comes back to the main activity's
                        // onActivityResult under RC_HUAWEI_AD.
                        Intent intent = new Intent(mMainActivity.getApplicationContext(), HuaweiRewardActivity.class);
                        intent.putExtra("code_id", codeId);
                        mMainActivity.startActivityForResult(intent, Constant.RC_HUAWEI_AD);
                    }
                });
            } else {
                // Any type other than the two named SDKs goes to the Pangolin reward video, which
                // also needs integer "showNow" and "index"; this call runs on the calling thread,
                // not through runOnUiThread.
                int showNow = json.getInt("showNow");
                int index = json.getInt("index");
                RewardVideoActivity.getInstance(mMainActivity).showRewardVideo(codeId, showNow, index, RewardVideoActivity.getCallBack());
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showAd(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            String codeId = json.getString("codeId");
            String type = json.getString("type");
            // Google rewarded ads are shown on the UI thread; any type besides the two named ones
            // takes the same Pangolin path as loadAd.
            if (type.equals("google_admod")) {
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GoogleCore.getInstance(mMainActivity).showRewardedAd(codeId);
                    }
                });
            } else if (type.equals("huawei_ad")) {
            } else {
                int showNow = json.getInt("showNow");
                int index = json.getInt("index");
                RewardVideoActivity.getInstance(mMainActivity).showRewardVideo(codeId, showNow, index, RewardVideoActivity.getCallBack());
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same Pangolin call as the fallback branch of loadAd and showAd, but with no "type" field;
     * codeId, showNow and index are all required.
     */
    public static void showRewardVideo(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            String codeId = json.getString("codeId");
            int showNow = json.getInt("showNow");
            int index = json.getInt("index");
            RewardVideoActivity.getInstance(mMainActivity).showRewardVideo(codeId, showNow, index, RewardVideoActivity.getCallBack());
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /****************************************
     * 发起添加群流程
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************************************/
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended to the end of a fixed deep-link URI that the QQ app handles.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            // startActivity throws when no installed app handles the URI; the catch turns that
            // into a false result.
            mMainActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }


    /** 打开链接 */
    public static void openUrl(String uri){
        Uri browseUri = Uri.parse(uri);
        Intent browseIntent = new Intent(Intent.ACTION_VIEW,browseUri);
        mMainActivity.startActivity(browseIntent);
    }

    public static void openUrl2(String uri)
    {
        Uri mUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW,mUri);
        // Unlike openUrl, this adds FLAG_ACTIVITY_NEW_TASK, so the viewer starts in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mMainActivity.startActivity(intent);
    }

    /** 预取号 */
    public static void preverify() {
        MobVerify.getInstance(mMainActivity).init();
    }

    public static void verify() {
        MobVerify.getInstance(mMainActivity).verify();
    }

    public static void pushSetAlias(String _alias) {
        // Uses the no-argument getInstance, unlike initMobPush, which passes the activity.
        MobPushManager.getInstance().setAlias(_alias);
    }
    public static void pushAddTag(String _tag) {
        MobPushManager.getInstance().addTag(_tag);
    }
    public static void pushSetSilenceTime(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            int startH = json.getInt("start_h");
            int startE = json.getInt("start_e");
            int endH = json.getInt("end_h");
            int endM = json.getInt("end_m");
            // All four integer keys are required and are passed in the order start_h, start_e,
            // end_h, end_m; one missing key aborts the whole call.
            MobPushManager.getInstance().setSilenceTime(startH, startE, endH, endM);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 注册短信sdk */
    public static void registerSms() {
        MobVerify.getInstance(mMainActivity).register();
    }

    public static void unregisterSms() {
        // Reaches the verifier through the no-argument getInstance, while registerSms passes the
        // activity.
        MobVerify.getInstance().unregister();
    }

    public static void getVerificationCode(String _params) {
        try {
            Log.d(TAG, "==  getVerificationCode  >>>>"+_params);
            JSONObject json = new JSONObject(_params);
            // Both "country" and "phone" must be present; the code is then requested from the SMS
            // SDK, which reports back through its own channel.
            String country = json.getString("country");
            String phone = json.getString("phone");
            Log.d(TAG, "==  getVerificationCode  >>>>"+country + "__"+phone);
            MobVerify.getInstance().getVerificationCode(country, phone);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitVerificationCode(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            String country = json.getString("country");
            String phone = json.getString("phone");
            String code = json.getString("code");
            // country, phone and code are all required; a missing one stops the submit before the
            // SDK is called.
            MobVerify.getInstance().submitVerificationCode(country, phone, code);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getSupportedCountries() {
        MobVerify.getInstance().getSupportedCountries();
    }

    /**
     * The catch covers any Exception, not just JSONException, so a runtime failure thrown at once
     * by either SDK wrapper is printed instead of reaching the caller.
     */
    public static void initPay(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            String type = json.getString("type");
            if (type.equals("huawei_pay")) {
                HuaweiCore.getInstance(mMainActivity).init_pay();
            } else if (type.equals("google_pay")) {
                GoogleCore.getInstance(mMainActivity).initBillingClient();
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getSandBoxState(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            String type = json.getString("type");
            if (type.equals("huawei_pay")) {
                HuaweiCore.getInstance(mMainActivity).is_sandbox();
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryOrders(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            String type = json.getString("type");
            if (type.equals("huawei_pay")) {
                // Huawei takes price_type as an int and Google as a string, so a non-numeric
                // price_type on the Huawei path fails getInt and the query is skipped.
                int price_type = json.getInt("price_type");
                HuaweiCore.getInstance(mMainActivity).query_orders(price_type);
            } else if (type.equals("google_pay")) {
                String price_type = json.getString("price_type");
                GoogleCore.getInstance(mMainActivity).query_orders(price_type);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryProducts(String _params) {
        try {
            List<String> data_json = new ArrayList<String>();
            JSONObject json = new JSONObject(_params);
            String type = json.getString("type");
            if (type.equals("huawei_pay")) {
                // Product ids sit under keys "0" to "count-1":
                // {"type":"huawei_pay","count":2,"0":"a","1":"b"} yields ["a","b"]; count 0 sends
                // an empty list, and a missing index key aborts before any query.
                int count = json.getInt("count");
                for (int k = 0 ; k < count ; ++k) {
                    String product_id = json.getString(""+k);
                    data_json.add(product_id);
                }
                HuaweiCore.getInstance(mMainActivity).query_products(data_json);
            } else if (type.equals("google_pay")) {
                // Google queries one product per call, by product_id and price_type.
                String product_id = json.getString("product_id");
                String price_type = json.getString("price_type");
                GoogleCore.getInstance(mMainActivity).query_product(product_id, price_type);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void buyProduct(String _params) {
        try {
            JSONObject json = new JSONObject(_params);
            String type = json.getString("type");
            // The two stores take the same three fields, but Huawei reads price_type as an int and
            // Google as a string.
            if (type.equals("huawei_pay")) {
                String product_id = json.getString("product_id");
                int price_type = json.getInt("price_type");
                String pay_load_type = json.getString("pay_load_type");
                HuaweiCore.getInstance(mMainActivity).buy_product(product_id, price_type, pay_load_type);
            } else if (type.equals("google_pay")) {
                String product_id = json.getString("product_id");
                String price_type = json.getString("price_type");
                String pay_load_type = json.getString("pay_load_type");
                GoogleCore.getInstance(mMainActivity).buy_product(product_id, price_type, pay_load_type);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toastMaskText(String _str)
    {
        Log.e(TAG, "==  toastMaskText  >>>>"+_str);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Built inside the posted runnable because a Toast must be created and shown on
                // the main thread.
                Toast toast = Toast.makeText(mMainActivity, _str, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    public static String getPackageName() {
        return mMainActivity.getPackageName();
    }

    /**
     * 传参到JS
     * @param _keys
     * @param _values
     */
    public static void send2Js(String[] _keys, String[] _values) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Keys and values are paired by index, so _values needs at least as many entries as
            // _keys; a repeated key keeps the later value.
            int length = _keys.length;
            for (int k = 0 ; k < length ; ++k) {
                // Keys ["a","b"] with values ["1","2"] produce the script call
                // java2js({"a":"1","b":"2"}).
                json.put(_keys[k], _values[k]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 组装失败时不发送
            json = null;
        } finally {
            // The catch sets json to null, so a failed assembly sends nothing, while a complete
            // object is sent exactly once.
            if (json != null) {
                Log.d(TAG, "==  send2Js  >>>>"+json.toString());
                ConchJNI.RunJS("java2js("+json.toString()+")");
            }
        }
    }

    public static void send2JSByStr(String params) {
    	Log.d(TAG, "==  send2JSByStr  >>>>"+params);
    	// params is pasted into the script unchanged, so it must already be valid script text such
    	// as {"k":"v"}.
    	ConchJNI.RunJS("java2js("+params+")");
    }
}
