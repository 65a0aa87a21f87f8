/*
 * Bridges SecVerify one-tap login and SMSSDK code verification to JavaScript. Each SDK outcome
 * becomes a JSON record with md "sdk.mob_verify", a func name and a msg, passed to Java2Js.callJs.
 * init checks device support and starts a pre-verification, and verify refuses to run while
 * isPreVerifyDone says it is still pending. SMS results reach JavaScript only through the handler
 * installed by register, so register must come before getVerificationCode, submitVerificationCode
 * and getSupportedCountries, and unregister removes it.
 */
package com.mob.verify;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.bratelio.plane.Java2Js;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MobVerify {

    private static final String TAG = "MobVerify";
    private static MobVerify _instance = null;
    private Activity mContext;
    private EventHandler eh;

    /**
     * Starts true so verify is not blocked when no pre-verification was started; preVerify clears
     * it and either of its callbacks sets it back.
     */
    private boolean isPreVerifyDone = true;
    /**
     * Turns on SDK debug mode and a success toast after pre-verification.
     */
    private boolean devMode = false;
    private boolean isVerifySupport = false;

    public MobVerify(Activity activity)
    {
        mContext=activity;
    }

    /**
     * Lazily creates one shared instance; the activity given on later calls is ignored, and the
     * no-argument overload returns null before the first call.
     */
    public static  MobVerify getInstance(Activity context)
    {
        if(_instance == null )
            _instance = new MobVerify(context);
        return _instance;
    }

    public static MobVerify getInstance(){ return _instance;}

    public void init()
    {
        Log.w("MobVerify","=====  init 0  >>>> isVerifySupport ====");
        // The support result is stored here, but verify queries it again on each call.
        isVerifySupport = SecVerify.isVerifySupport();
        Log.w("MobVerify","=====  init 1  >>>> isVerifySupport ====" + isVerifySupport);

        if(isVerifySupport){
            Log.w("MobVerify","=====  init 2  >>>> isVerifySupport ====" + isVerifySupport);
            preVerify();
        }
    }

    private JSONObject getFunctionData(String func, String msg) {
        JSONObject functionData = new JSONObject();
        try {
            functionData.put("md", "sdk.mob_verify");
            functionData.put("func", func);
            functionData.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return functionData;
    }


    /**
     * Both completion and failure reset isPreVerifyDone, so a failed pre-verification does not
     * block verify for good; JavaScript gets preverify_done or preverify_fail.
     */
    private void preVerify()
    {
        isPreVerifyDone = false;
        SecVerify.setTimeOut(10000);
        SecVerify.setDebugMode(this.devMode);
        SecVerify.preVerify(new PreVerifyCallback() {

            @Override
            public void onComplete(Void data) {
                Log.w("MobVerify","=====   isVerifySupport ==== preverify_done");
                if(devMode)
                    Toast.makeText(mContext,"预登录成功", Toast.LENGTH_SHORT).show();

                isPreVerifyDone = true;
                Java2Js.callJs(getFunctionData("preverify_done",""));
            }

            @Override
            public void onFailure(VerifyException e) {
                Log.w("MobVerify","=====   isVerifySupport ==== preverify_fail");
                isPreVerifyDone = true;
                Java2Js.callJs(getFunctionData("preverify_fail",e.toString()));
            }
        });
    }
    public void verify()
    {

       // Checks run in order, unsupported environment first and then a pending pre-verification.
       // Each check reports a func name to JavaScript and returns without starting verification.
       isVerifySupport = SecVerify.isVerifySupport();
       if (!isVerifySupport) {
           Java2Js.callJs(getFunctionData("not_support","当前环境不支持本机登录"));
           return;
       }
       if (!isPreVerifyDone) {
           Java2Js.callJs(getFunctionData("wait_preverify","请等待预登录完成"));
           return;
       }

        SecVerify.verify(new VerifyCallback() {

            @Override
            public void onOtherLogin() {
                Java2Js.callJs(getFunctionData("other_login",""));
            }

            @Override
            public void onUserCanceled() {
                Java2Js.callJs(getFunctionData("user_cancel",""));
            }

            @Override
            public void onComplete(VerifyResult data) {
                // Success goes through tokenToPhone, which sends the result as JSON under
                // token_to_phone.
                tokenToPhone(data);
            }

            @Override
            public void onFailure(VerifyException e) {

                Java2Js.callJs(getFunctionData("verify_fail",e.toString()));
            }
        });
    }
    private void tokenToPhone(VerifyResult data)
    {
        // A null result is dropped, so JavaScript receives no message for that verification.
        if (data == null) {
            return;
        }

        Java2Js.callJs(getFunctionData("token_to_phone",data.toJSONString()));
    }


    public void register()
    {

        eh=new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                // RESULT_COMPLETE is handled as success. Every other value takes the error branch.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功

                        Java2Js.callJs(getFunctionData("submit_verification_code",""));

                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码发送成功返回的是否是云验证, true 表示是云验证 false 表示是短信验证
                        // For this event data holds a Boolean that chooses between the "cloud" and
                        // "sms" messages.
                        boolean smart = (Boolean)data;
                        if (smart) {
                            Java2Js.callJs(getFunctionData("get_verification_code","cloud"));
                        } else {
                            Java2Js.callJs(getFunctionData("get_verification_code","sms"));
                        }
                    } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {// 获取语音验证码请求成功
                        Java2Js.callJs(getFunctionData("get_voice_verification_code",""));
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {//返回支持发送验证码的国家列表
                        Java2Js.callJs(getFunctionData("get_supportted_countries",data.toString()));
                    } else if (event == 9) {//获取token验证码
                        TokenVerifyResult tokenVerifyResult = (TokenVerifyResult) data;
                        Java2Js.callJs(getFunctionData("get_verigy_token_code",tokenVerifyResult.toJSONString()));
                    } else if (event == 10) {//一键登陆号码验证结果
                        Java2Js.callJs(getFunctionData("sms_verigy_login",""));
                    }
                } else {
                    // RESULT_ERROR sends data as text under sms_result_error. Any other
                    // non-complete result treats data as a Throwable and only prints its stack
                    // trace, so JavaScript hears nothing.
                    if (result == SMSSDK.RESULT_ERROR) {
                        Java2Js.callJs(getFunctionData("sms_result_error",data.toString()));
                    } else {
                        ((Throwable) data).printStackTrace();

                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eh); //注册短信回调
    }

    /**
     * Removes only the handler from the most recent register call, so register and unregister
     * should be paired one to one.
     */
    public void unregister()
    {
        SMSSDK.unregisterEventHandler(eh);
        eh = null;
    }

    /**
     * Both arguments go straight to SMSSDK; the outcome arrives later in afterEvent as
     * EVENT_GET_VERIFICATION_CODE or as an error result.
     */
    public void getVerificationCode(String code, String phone)
    {
        SMSSDK.getVerificationCode(code,phone);
    }

    public void submitVerificationCode(String code, String phone, String vcode)
    {
        SMSSDK.submitVerificationCode(code,phone,vcode);
    }

    public void getSupportedCountries()
    {
        SMSSDK.getSupportedCountries();
    }



}
