/*
 * Keeps one shared instance, built by getInstance from the first activity it receives, and a
 * public Handler tied to the main looper for posting work to the UI thread. Every other public
 * method returns immediately, so none of them changes state or reports back to the caller.
 */
package com.sdk.huawei;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 *  华为sdk
 */
public class HuaweiCore {

    private static  HuaweiCore _instance = null;
    private Activity mContext = null;

    public static Handler m_Handler = new Handler(Looper.getMainLooper());


    /**
     * 单例
     */
    public static HuaweiCore getInstance(Activity activity) {

        // Later calls return the existing instance and ignore the activity passed in.
        if(_instance == null )
            _instance = new HuaweiCore(activity);
        return _instance;

    }

    public HuaweiCore(Activity activity)
    {
        this.mContext = activity;
    }

    public void init_id_token() {

        return ;
    }


    public void logout_id_token() {

        return ;
    }

    public void is_sandbox () {

        return ;
    }


    ///////////////////////////////////////// auth
    public void init_auth () {

        return ;
    }

    public void logout_auth() {

        return ;
    }

    ////////////////////////////////////////////// admod
    public void init_ad() {

        return ;
    }

    ////////////////////////////////////////////// 支付

    public void init_pay () {

        return ;
    }

    public void buy_product(final String orderId, final int carrierId, final String developerPayload) {
        return ;
    }

    public void query_orders(final int continuationToken) {
        return ;
    }

    public void query_products(final List<String> skuIds) {
        return ;
    }

}
