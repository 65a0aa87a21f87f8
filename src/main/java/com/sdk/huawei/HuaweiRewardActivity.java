package com.sdk.huawei;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 华为激励广告回调
 */
public class HuaweiRewardActivity extends AppCompatActivity {

}
