/*
 * Wraps the MobPush SDK behind one shared instance. init registers a receiver that turns each
 * push, notification, tag and alias event into a JSON record with md, func and msg, and hands it
 * to the caller's log callback. The tag list the SDK last reported is kept in mCurTags, and addTag
 * reuses it by resending the whole list plus one new tag. init should run before addTag so the
 * initial getTags reply can fill that list.
 */
package com.mob.push;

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

    private static  MobPushManager _instance = null;
    private  Activity mContext;
    private String[] mCurTags;

    /**
     * Creates the instance on the first call only; later calls ignore the activity passed in and
     * return the first instance. The no-argument overload returns null until this has run.
     */
    public static  MobPushManager getInstance(Activity context)
    {
        if(_instance == null )
            _instance = new MobPushManager(context);
        return _instance;
    }

    public static MobPushManager getInstance(){ return _instance;}

    public MobPushManager(Activity activity)
    {
        mContext = activity;
    }

    /**
     * Builds the record that is sent to the log callback. A JSONException is only printed, so a
     * record is still returned.
     */
    private JSONObject getFunctionData(String func,  String msg) {
        JSONObject functionData = new JSONObject();
        try {
            functionData.put("md", "sdk.mob_push");
            functionData.put("func", func);
            functionData.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return functionData;
    }

    public void setSilenceTime(int startHour, int startMinute, int endHour,int endMinute)
    {
        MobPush.setSilenceTime(startHour,startMinute,endHour,endMinute);
    }

    public void setAlias(String alias)
    {
        MobPush.setAlias(alias);
    }

    /**
     * Example: with mCurTags {a, b} and tag c, the SDK receives {a, b, c}; with no stored list it
     * receives {c}. Repeated tags are not filtered out, and mCurTags changes only when
     * onTagsCallback fires.
     */
    public void addTag(String tag)
    {
        if(mCurTags != null)
        {
            int nCount = mCurTags.length;
            String[] tags = new String[nCount + 1];
            for(int i=0;i < mCurTags.length;++i)
            {
                tags[i] = mCurTags[i];
            }
            tags[nCount] = tag;

            MobPush.addTags(tags);
        }else{
            String[] tags = new String[1];
            tags[0] = tag;
            MobPush.addTags(tags);
        }
    }

    public void init(ValueCallback<JSONObject> logCallback)
    {
        MobPush.addPushReceiver(new MobPushReceiver() {
            public void onCustomMessageReceive(Context context,MobPushCustomMessage message) {
                logCallback.onReceiveValue(getFunctionData("push_onCustomMessageReceive",message.toString()));
            }

            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
                logCallback.onReceiveValue(getFunctionData("push_onNotifyMessageReceive",message.toString()));
            }

            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
                logCallback.onReceiveValue(getFunctionData("push_onNotifyMessageOpenedReceive",message.toString()));
            }

            public void onTagsCallback(Context context, String[] tags, int operation,int errorCode) {
                String str = "";
                // Joins the tags with a trailing bar, so {a, b} becomes "a|b|".
                for (int i = 0; i < tags.length; i++)
                {
                    str += tags[i] + "|";
                }
                // Only the first tag reply, seen while mCurTags is still null, is logged; every
                // reply then replaces the stored list.
                if(mCurTags == null)
                {
                    logCallback.onReceiveValue(getFunctionData("push_onTagsCallback","str:" + str+"operation:" + operation+",errorCode:" + errorCode));
                }
                mCurTags = tags;
            }


            public void onAliasCallback(Context context, String alias, int operation,int errorCode) {
                logCallback.onReceiveValue(getFunctionData("push_onAliasCallback","alias:" + alias+",operation:" + operation+",errorCode:" + errorCode));
            }
        });

        // Requested after the receiver is registered so that its reply reaches onTagsCallback and
        // seeds mCurTags.
        MobPush.getTags();
        MobPush.setAppForegroundHiddenNotification(true);
        MobPush.setShowBadge(false);
    }

}
