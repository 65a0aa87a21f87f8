package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the ad SDK's loader (the ad service is not served here). A load answers later on the
 * main looper: onRewardVideoAdLoad with an ad that carries a request_id made for that load, then
 * onRewardVideoCached in a later turn of the looper, as caching the video takes longer than
 * loading the ad, so another load may come in between; an empty code id gets onError instead.
 */
public class TTAdNative {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        String requestId = UUID.randomUUID().toString();
        mHandler.post(() -> {
            String codeId = adSlot.getCodeId();
            if (codeId == null || codeId.isEmpty()) {
                listener.onError(-1, "empty code id");
                return;
            }
            mHandler.post(listener::onRewardVideoCached);
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(requestId));
        });
    }
}
