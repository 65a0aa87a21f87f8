/*
 * Keeps one shared instance, created by getInstance from the first activity it receives, plus a
 * public Handler on the main looper. Every other public method, from init to buy_product, returns
 * at once without side effects, so callers get no result or callback from it.
 */
package com.sdk.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GoogleCore {

    private static  GoogleCore _instance = null;
    private Activity mContext = null;

    /**
     * Created when the class loads and bound to the main looper, so anything posted to it runs on
     * the UI thread.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());


    /**
     * 单例
     */
    public static GoogleCore getInstance(Activity activity) {

        // Only the first call creates the instance; activities passed on later calls are ignored.
        if(_instance == null ){
            _instance = new GoogleCore(activity);
        }

        return _instance;

    }

    public GoogleCore(Activity activity) {
        this.mContext = activity;
    }

    public void init () {

        return ;
    }

    public void logout () {

        return ;
    }

    /**
     * 初始化支付客户端
     */
    public void initBillingClient() {

        return ;
    }

    public void startConnection () {

        return ;
    }


    ////////////////////////////////////////////// admob
    public void init_admob() {

        return ;
    }

    public void loadRewardedAd(String adId) {

        return ;
    }

    public void showRewardedAd(String adId) {

        return ;
    }

    public void clearAd(String adId) {

        return ;
    }

    ////////////////////////////////////////////// 支付


    public void query_product(String productId, final String code) {

        return ;
    }

    public void query_orders(final String transactionId) {

        return ;
    }

    public void buy_product(String productType, final String productId, final String developerPayload) {

        return ;
    }

}
