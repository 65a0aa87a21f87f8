/*
 * Keeps one shared instance tied to an Activity, whose ad methods accept calls but do nothing.
 */
package com.sdk.unity;

import android.app.Activity;

public class UnityCore {

    private Activity mContext = null;
    private static UnityCore _instance;

    public UnityCore(Activity activity) {
        mContext = activity;
    }

    /**
     * Only the first call's activity is stored; later calls return that same instance and ignore
     * their argument.
     */
    public static UnityCore getInstance(Activity activity) {
        if (_instance == null) {
            _instance = new UnityCore(activity);
        }
        return _instance;
    }

    public void init_ad(boolean consent) {
        //Unity 暫無廣告
    }

    public void showRewardedAd(String code) {
        //Unity 暫無廣告
    }

}
