/*
 * Turns JSON objects into java2js(...) calls run through ConchJNI.RunJS, either directly via
 * callJs or through a single ValueCallback that SDK wrappers can keep and invoke later.
 */
package com.bratelio.plane;

import android.webkit.ValueCallback;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;

public class Java2Js {

    private static ValueCallback<JSONObject> _callback = null;


    /**
     * Builds the callback on the first call and hands back that same instance on every later call.
     */
    public static ValueCallback<JSONObject> getCallBack() {
        if (_callback == null) {
            _callback = new ValueCallback<JSONObject>() {

                @Override
                public void onReceiveValue(JSONObject value) {
                    ConchJNI.RunJS("java2js("+value.toString()+")");
                }
            };
        }
        return _callback;
    }

    public static void callJs(JSONObject _json) {
        ConchJNI.RunJS("java2js("+_json.toString()+")");
    }
}
