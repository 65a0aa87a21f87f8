/*
 * Shared request codes and identifier strings; RC_HUAWEI_AD is the request code JSBridge.loadAd
 * passes to startActivityForResult when it opens the Huawei reward screen.
 */
package com.bratelio.plane;

public class Constant {
    public static final String TAG = "__JSBridge__";

    public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    public static final int RC_SIGN_IN = 9001;

    public static final int REQUEST_SIGN_IN_LOGIN = 1002, REQUEST_SIGN_IN_LOGIN_CODE = 1003;

    public static final String HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID";
    public static final int RC_HUAWEI_AD = 1010;
    public static final int RC_HUAWEI_PAY = 1020;

    public static final int AR_CHECK_UPDATE = 1;
}
