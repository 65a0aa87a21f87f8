/*
 * Connects the push SDK to a callback supplied by the caller. init registers a receiver that turns
 * push, notification, tag and alias events into JSON messages tagged "sdk.mob_push". It then asks
 * the SDK for the device's tags and sets how notifications are displayed. The tag array from the
 * tag callback is kept in mCurTags, so addTag can send the existing tags plus a new one.
 * getInstance(Activity) creates the shared instance, and the no-argument getInstance returns null
 * until then.
 */
package com.sdk.mob;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class MobPushManager {

    private static MobPushManager _instance;
    private Activity mContext;
    /**
     * Null until the first tag callback; after that it holds the latest tag array the SDK
     * reported.
     */
    private String[] mCurTags; //标签回调中返回的当前标签

    public static MobPushManager getInstance(Activity a) {
        if (_instance == null) {
            _instance = new MobPushManager(a);
        }
        return _instance;
    }

    public static MobPushManager getInstance() {
        return _instance;
    }

    public MobPushManager(Activity a) {
        this.mContext = a;
    }


    private JSONObject getFunctionData(String func, String msg) {
        JSONObject p = new JSONObject();
        try {
            p.put("md", "sdk.mob_push");
            p.put("func", func);
            p.put("msg", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }


    /**
     * Hours and minutes are passed straight to MobPush without checks here.
     */
    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        MobPush.setSilenceTime(startHour, startMinute, endHour, endMinute);

    }


    public void setAlias(String ali) {
        MobPush.setAlias(ali);
    }

    /**
     * Sends a copy one slot longer; for example, current {"a","b"} plus "c" sends {"a","b","c"}.
     * Before any tag callback only the new tag is sent, and duplicates are not filtered.
     */
    public void addTag(String tag) {
        if (mCurTags != null) {
            String[] target = new String[1 + mCurTags.length];
            for (int i = 0; i < mCurTags.length; i++) {
                target[i] = mCurTags[i];
            }
            target[target.length - 1] = tag;
            MobPush.addTags(target);
        } else {
            MobPush.addTags(new String[]{tag});
        }
    }

    /**
     * The receiver calls logCallback for every event it forwards, so a non-null callback is
     * needed.
     */
    public void init(final ValueCallback<JSONObject> logCallback) {
        MobPush.addPushReceiver(new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
                // 自定义消息的回调方法
                logCallback.onReceiveValue(getFunctionData("push_onCustomMessageReceive", message.toString()));

            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
                // 推送通知的回调方法
                logCallback.onReceiveValue(getFunctionData("push_onNotifyMessageReceive", message.toString()));
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
                // 点击通知的回调方法
                logCallback.onReceiveValue(getFunctionData("push_onNotifyMessageOpenedReceive", message.toString()));
            }

            @Override
            public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
                // 设置标签/删除标签/获取标签的回调方法

                String str = "";
                // Joins the tags, each followed by a bar: {"a","b"} becomes "a|b|".
                for (int i = 0; i < tags.length; i++) {
                    str = str + tags[i] + "|";
                }

                // Only the first tag callback is forwarded; later ones just replace mCurTags.
                if (mCurTags == null) {
                    logCallback.onReceiveValue(getFunctionData("push_onTagsCallback", "str:" + str + "operation:" + operation + ",errorCode:" + errorCode));
                }
                mCurTags = tags;
            }


            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
                // 设置别名/删除别名的回调方法
                logCallback.onReceiveValue(getFunctionData("push_onAliasCallback", "alias:" + alias + ",operation:" + operation + ",errorCode:" + errorCode));
            }
        });

        // 获取当前设备的标签
        MobPush.getTags();
        // 设置应用在前台时不显示通知
        MobPush.setAppForegroundHiddenNotification(true);
        // 不显示角标
        MobPush.setShowBadge(false);
    }
}
