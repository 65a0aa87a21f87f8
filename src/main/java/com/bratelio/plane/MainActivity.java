/*
 * Starts the game through a LayaAir engine view, but only after a network check and a remote
 * lookup that may replace entryUrl. onCreate shows the shared splash dialog and calls
 * checkAuditPack; its answer either exits the process or leads to initEngine, which builds the
 * engine view. When offline, a settings dialog opens instead, and coming back from the settings
 * screen runs checkApkUpdate, which ends in initEngine or finish. isLoad marks that mPlugin
 * exists. Once it is set, pause, resume and destroy are forwarded to the engine, and pause and
 * resume also reach the game script when JSBridge.all_js_init is set.
 */
package com.bratelio.plane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.bratelio.plane.preGame.AuditPack;
import com.sdk.pangolin.TTAdManagerHolder;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
  private IPlugin mPlugin = null;
  private IPluginRuntimeProxy mProxy = null;
  static private final String TAG = "__MainActivity__";
  /**
   * Static so that other classes can reach the splash created in onCreate without holding this
   * activity.
   */
  public static SplashDialog mSplashDialog;
  /**
   * Set only at the end of initEngine; until then mPlugin is null, so the lifecycle methods must
   * check this flag before touching it.
   */
  boolean isLoad = false;

  private String audit_pack_url = "https://plane.example/audit_pack.json";
  private String appid = "5";

  /**
   * Default base address; checkAuditPack may overwrite it before initEngine appends "runtime.json"
   * to it.
   */
  private String entryUrl = "https://plane.example/5/";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A launch that is not the root of its task closes right away, so a second copy never shows
    // its own splash or starts a second engine.
    if(!isTaskRoot()){
      finish(); //如果当前不是在栈顶的task的根activity，退出当前activity
      return;
    }

    // requestFeature must run before any content view is set; here the content is set later, in
    // initEngine.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 去掉安卓自带标题栏

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // JSBridge keeps this activity in a static field, so the bridge can call back into it from
    // outside.
    JSBridge.mMainActivity = this;
    mSplashDialog = new SplashDialog(this);
    mSplashDialog.showSplash();

    checkAuditPack(this, audit_pack_url, appid);

    TTAdManagerHolder.init(this);
  }

  /**
   * Both the bridge and the engine get the same URL: entryUrl plus "runtime.json", for example
   * ".../5/" becomes ".../5/runtime.json". The proxy is attached before game_plugin_init, and the
   * view is only read after init.
   */
  public void initEngine () {
    JSBridge.game_url = entryUrl + "runtime.json";
    mProxy = new RuntimeProxy(this);
    mPlugin = new GameEngine(this);
    mPlugin.game_plugin_set_runtime_proxy(mProxy);
    mPlugin.game_plugin_set_option("localize", "false");
    mPlugin.game_plugin_set_option("gameUrl", entryUrl + "runtime.json");

    mPlugin.game_plugin_init(3);
    setContentView(mPlugin.game_plugin_get_view());

    isLoad = true;
  }

  /**
   * True only when an active network exists and it is both available and connected; no active
   * network counts as offline.
   */
  public boolean isOpenNetwork(Context context) {
    ConnectivityManager connManager = (ConnectivityManager) context
      .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ninfo = connManager.getActiveNetworkInfo();
    if(ninfo != null && ninfo.isAvailable() && ninfo.isConnected()) {
      return true;
    }
    return false;
  }

  /**
   * requestCode is passed on to the settings screen. onActivityResult reacts only to
   * AR_CHECK_UPDATE, which both offline paths pass. "否" finishes the activity.
   */
  public void settingNetwork(Context context, int requestCode) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage(
      "是否对网络进行设置?");
    builder.setPositiveButton("是",
      new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          try {
            Intent intent;
            // Build.VERSION.SDK is a string and is parsed here. Versions above 10 open the system
            // wireless settings action; older ones name the settings component directly.
            if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
              intent = new Intent(
                Settings.ACTION_WIRELESS_SETTINGS);
            } else {
              intent = new Intent();
              ComponentName comp = new ComponentName(
                "com.android.settings",
                "com.android.settings.WirelessSettings");
              intent.setComponent(comp);
              intent.setAction(Intent.ACTION_VIEW);
            }
            ((Activity) context)
              .startActivityForResult(intent, requestCode);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    builder.setNegativeButton("否",
      new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
          ((Activity)context).finish();
        }
      });
    AlertDialog dialog = builder.create();
    // Only the two buttons can close the dialog, so one of the two paths is always taken.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Online, the AuditPack answer is passed straight to callback. Offline, the settings dialog is
   * shown and callback is never called.
   */
  public void checkAuditPack(final Context context, String audit_url, String appid, ValueCallback<String> callback) {
    Log.w(TAG, "=====  checkAuditPack  before  >>>>" + audit_url+ "====" + appid);
    if (isOpenNetwork(context)) {
      new AuditPack(context, audit_url, appid, new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String loadUrl){
          callback.onReceiveValue(loadUrl);
        }
      });

    }else{
      settingNetwork(context, Constant.AR_CHECK_UPDATE);
      return;
    }
  }

  public void checkAuditPack(final Context context, String audit_url, String appid) {
    checkAuditPack(context, audit_url, appid, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String loadUrl) {
        Log.w(TAG, "====  checkAuditPack  back  >>>>" + loadUrl);
        // "quit" ends the process, and "still" keeps the default entryUrl. Any other non-empty
        // answer becomes the new entryUrl, and an empty answer keeps the old one before the engine
        // starts.
        if (loadUrl == "quit") {
          System.exit(0); // 退出
          onDestroy();
        } else if(loadUrl == "still") {
          initEngine();
        } else {
          if(loadUrl != "") entryUrl = loadUrl;
          initEngine();
        }
      }
    });
  }

  /**
   * Expects config to be loaded already. With IsHandleUpdateAPK missing or "0", no update runs and
   * callback gets 1 at once. Any other value hands the decision to AutoUpdateAPK.
   */
  public void checkApkUpdate(final Context context, ValueCallback<Integer> callback){
    if (isOpenNetwork(context)) {
      String isHandleUpdateAPK = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
      if(!"0".equals(isHandleUpdateAPK)){
        Log.e(TAG,"==============Java流程 checkApkUpdate");
        new AutoUpdateAPK(context, new ValueCallback<Integer>() {
          @Override
          public void onReceiveValue(Integer value) {
            Log.e("", ">>>>>>>>>>>>>>>>>>");
            callback.onReceiveValue(value);
          }
        });
      }
      else{
        Log.e(TAG,"==============Java流程 checkApkUpdate 不许要自己管理update");
        callback.onReceiveValue(1);
      }
    } else {
      settingNetwork(context, Constant.AR_CHECK_UPDATE);
      return;
    }
  }
  public void checkApkUpdate(final Context context) {
    // Loads /assets/config.ini from the class path into the config singleton, which the
    // two-argument overload then reads.
    InputStream propertiesIS = getClass().getResourceAsStream("/assets/config.ini");
    config.GetInstance().init(propertiesIS);
    checkApkUpdate(context, new ValueCallback<Integer>() {
      @Override
      public void onReceiveValue(Integer value) {
        // 1 starts the engine with the current entryUrl; any other value closes the activity.
        if(value == 1)
          initEngine();
        else
          MainActivity.this.finish();
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Back from the settings screen, only the update path runs again, not the audit lookup, so
    // entryUrl keeps whatever value it has.
    if (requestCode == Constant.AR_CHECK_UPDATE) {
      checkApkUpdate(this);
    }
  }

  @Override
  protected void onPause() {
    Log.w(TAG, "====  onPause 0  >>>>" + isLoad);
    super.onPause();
    if (isLoad) {
      Log.w(TAG, "====  onPause 1  >>>>" + JSBridge.all_js_init);
      if(JSBridge.all_js_init) {
        // Builds {"md":"game","func":"on_pause"}, which is run in the engine as java2js(...).
        JSONObject obj = new JSONObject();
        try {
          obj.put("md", "game");
          obj.put("func", "on_pause");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        ConchJNI.RunJS("java2js(" + obj.toString() + ")");
        Log.w(TAG, "====  onPause 2  >>>>" + isLoad);
      }
      // The engine is paused even when the script layer has not finished starting.
      mPlugin.game_plugin_onPause();
    }
  }

  @Override
  protected void onResume() {
    Log.w(TAG, "====  onResume 0  >>>>" + isLoad);
    super.onResume();
    if (isLoad) {
      Log.w(TAG, "====  onResume 1  >>>>" + JSBridge.all_js_init);
      if(JSBridge.all_js_init) {
        JSONObject obj = new JSONObject();
        try {
          obj.put("md", "game");
          obj.put("func", "on_resume");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Sends the matching "on_resume" message the same way, before the engine itself resumes.
        ConchJNI.RunJS("java2js(" + obj.toString() + ")");
        Log.w(TAG, "====  onResume 2  >>>>" + isLoad);
      }
      mPlugin.game_plugin_onResume();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Without this check, a destroy before initEngine would call into a null mPlugin.
    if (isLoad) {
      mPlugin.game_plugin_onDestory();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
}
