/*
 * Loads reward video ads through TTAdNative and reports each lifecycle event to a JSON callback.
 * Each message is tagged "sdk.ads" and carries the caller's adsIndex, so JS can tell requests
 * apart. getInstance creates one shared instance and runs init, which requests permissions and
 * builds the TTAdNative that every showRewardVideo call uses. showNow picks the moment of showing:
 * 1 shows on load, 2 shows once the video is cached, and any other value shows nothing from this
 * class. getCallBack supplies a shared callback that passes each message to java2js in the JS
 * engine.
 */
package com.sdk.pangolin;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoActivity {
    private static RewardVideoActivity _instance;

    /**
     * Set false on load and true on caching; nothing in this class reads it.
     */
    private boolean mIsLoaded = false;
    /**
     * Limits ad_onDownloadActive to one message until onIdle clears it again.
     */
    private boolean mHasShowDownloadActive = false;

    private static String TAG = "RewardVideoActivity";

    private Activity mContext;

    /**
     * Created on the first getCallBack call and shared by every later caller.
     */
    private static ValueCallback<JSONObject> _callback;

    public static RewardVideoActivity getInstance(Activity a) {
        if (_instance == null) {
            _instance = new RewardVideoActivity();
            _instance.init(a);
        }
        return _instance;
    }

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;         //激励视频广告对象


    public static ValueCallback<JSONObject> getCallBack() {
        if (_callback == null) {
            // 将结果转发给 JS 端的 java2js
            _callback = new ValueCallback<JSONObject>() {
                @Override
                public void onReceiveValue(JSONObject p) {
                    // The JSON text is spliced into a JS call; for example, {"func":"ad_onAdShow"}
                    // runs java2js({"func":"ad_onAdShow"}).
                    ConchJNI.RunJS("java2js(" + p.toString() + ")");
                }
            };
        }
        return _callback;
    }

    public void init(Activity a) {
        mContext = a;
        // Relies on TTAdManagerHolder already holding a manager. The same manager asks for
        // permissions and creates the ad loader kept for later requests.
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //进行权限询问
        TTAdManagerHolder.get().requestPermissionIfNecessary(a);

        mTTAdNative = ttAdManager.createAdNative(a);


    }

    /**
     * adsIndex is echoed unchanged, so each event can be matched to the showRewardVideo call that
     * caused it.
     */
    private JSONObject getFunctionData(String func, int adsIndex, String msg) {
        JSONObject p = new JSONObject();
        try {
            p.put("md", "sdk.ads");
            p.put("func", func);
            p.put("adsIndex", adsIndex);

            p.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }

    // showNow 为 1 时加载完成后立即展示，为 2 时缓存完成后展示
    public void showRewardVideo(String codeId, final int showNow, final int adsIndex, final ValueCallback<JSONObject> logCallback) {


        // Only the code id is set on the slot; the SDK defaults cover everything else.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            private TTRewardVideoAd mLoadedAd;   // this request's ad, as other requests may load in between

            @Override
            public void onError(int code, String message) {
                logCallback.onReceiveValue(getFunctionData("ad_onError", adsIndex, "code:" + code + " message:" + message));


            }

            @Override
            public void onRewardVideoCached() {
                mIsLoaded = true;
                // showNow 1 has already shown the ad in onRewardVideoAdLoad, so only 2 shows it
                // here.
                if (showNow == 2) {
                    // With showNow 2, showing waits for the video to be cached, using the ad kept
                    // by this request's onRewardVideoAdLoad.
                    mLoadedAd.showRewardVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                }
                // Sent whether or not the ad was shown here.
                logCallback.onReceiveValue(getFunctionData("ad_onRewardVideoCached", adsIndex, ""));
                // Only the shared field is cleared; the ad shown above comes from this request's
                // own mLoadedAd.
                mttRewardVideoAd = null;

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mIsLoaded = false;
                // The shared field takes the newest loaded ad, and the listeners below are
                // attached through it.
                mttRewardVideoAd = ad;
                mLoadedAd = ad;
                // The request_id from the ad's media extra info is sent as ad_requestId before any
                // showing or listener setup.
                logCallback.onReceiveValue(getFunctionData("ad_requestId", adsIndex, ad.getMediaExtraInfo().get("request_id").toString()));

                // Showing on load starts before the interaction listener below is set.
                if (showNow == 1) {
                    mttRewardVideoAd.showRewardVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                }

                //监听广告状态变化
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        logCallback.onReceiveValue(getFunctionData("ad_onAdShow", adsIndex, ""));

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        logCallback.onReceiveValue(getFunctionData("ad_onAdVideoBarClick", adsIndex, ""));

                    }

                    @Override
                    public void onAdClose() {
                        logCallback.onReceiveValue(getFunctionData("ad_onAdClose", adsIndex, ""));

                    }

                    @Override
                    public void onVideoComplete() {
                        logCallback.onReceiveValue(getFunctionData("ad_onVideoComplete", adsIndex, ""));

                    }

                    @Override
                    public void onVideoError() {
                        logCallback.onReceiveValue(getFunctionData("ad_onVideoError", adsIndex, "onVideoError"));

                    }

                    // Every reward field is flattened into one string; for example, true, 10,
                    // "coin", 0, null gives "verify:true amount:10 name:coin errorCode:0
                    // errorMsg:null".
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String msg = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        logCallback.onReceiveValue(getFunctionData("ad_onRewardVerify", adsIndex, msg));

                    }

                    @Override
                    public void onSkippedVideo() {
                        logCallback.onReceiveValue(getFunctionData("ad_onSkippedVideo", adsIndex, ""));
                    }
                });

                //设置下载监听器
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Re-arms the single ad_onDownloadActive message for the next download.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        String s = "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;

                        // Progress events repeat during a download, and only the first one after a
                        // reset is forwarded. For example, three updates send one message.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;

                            logCallback.onReceiveValue(getFunctionData("ad_onDownloadActive", adsIndex, s));
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        String s = "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        // Pause, failure, finish and install are forwarded every time, with byte
                        // counts where the SDK provides them.
                        logCallback.onReceiveValue(getFunctionData("ad_onDownloadPaused", adsIndex, s));
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        String s = "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;

                        logCallback.onReceiveValue(getFunctionData("ad_onDownloadFailed", adsIndex, s));
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        String s = "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName;
                        logCallback.onReceiveValue(getFunctionData("ad_onDownloadFinished", adsIndex, s));
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        String s = "onInstalled==,fileName=" + fileName + ",appName=" + appName;
                        logCallback.onReceiveValue(getFunctionData("ad_onInstalled", adsIndex, s));
                    }
                });
            }

        });
    }

}
