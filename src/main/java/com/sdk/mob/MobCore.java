/*
 * Bridges two SDK services to the JavaScript side: one-tap number verification (pre-verify, then
 * verify) and SMS code verification through an event handler. Every outcome goes through
 * getFunctionData, which wraps it into a JSON message tagged "sdk.mob_verify" with a func name and
 * msg text, and then on to Java2Js.callJs. init should run first, since it initializes MobSDK and
 * records the privacy grant. init_verify starts pre-verification, and its completion flag gates
 * verify. register must come before the SMS requests for their results to reach JS, and unregister
 * drops that handler.
 */
package com.sdk.mob;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.bratelio.plane.Java2Js;
import com.mob.MobSDK;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.tools.utils.SharePrefrenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MobCore {

    /**
     * Starts true, so verify is not blocked when preVerify never ran. preVerify sets it false, and
     * both of its callbacks set it back to true, on success or failure alike.
     */
    private boolean isPreVerifyDone = true;
    /**
     * Passed to SecVerify.setDebugMode and gates the success toast; nothing in this class sets it
     * to true.
     */
    private boolean devMode = false;
    /**
     * Read fresh from SecVerify.isVerifySupport by init_verify and again by verify, so an earlier
     * value never decides a later call.
     */
    private boolean isVerifySupport = false;

    private Activity mContext;
    private EventHandler eventHandler;

    /**
     * Created lazily by getInstance, which keeps the Activity of its first call and ignores the
     * argument afterwards.
     */
    private static MobCore _instance;

    private SharePrefrenceHelper sharePrefrenceHelper;

    public MobCore(Activity a) {
        mContext = a;
    }

    public static MobCore getInstance(Activity a) {
        if (_instance == null) {
            _instance = new MobCore(a);
        }
        return _instance;
    }

    //初始化SDK并直接提交隐私授权结果
    public void init() {
        MobSDK.init(mContext);
        showMobPrivacyDirect();
    }

    private void showMobPrivacyDirect() {
        // Opens a preference store named "privacy" (version 1) on the SDK context that MobSDK.init
        // set up just before.
        sharePrefrenceHelper = new SharePrefrenceHelper(MobSDK.getContext());
        sharePrefrenceHelper.open("privacy", 1);

        // 如果之前已经提交过同意结果，无需再次提交
        if (sharePrefrenceHelper.getBoolean("isGrant")) {
            return;
        }

        // 直接提交隐私授权结果 true，并记录到 SP
        submitPolicyGrantResult(true);
        // Recorded only after submitting, so a later init on the same install returns early at the
        // isGrant check and submits nothing.
        sharePrefrenceHelper.putBoolean("isGrant", true);
    }

    private void submitPolicyGrantResult(boolean isAgree){
        // Passes null as the callback, so the SDK's reply to this submission is not observed here.
        MobSDK.submitPolicyGrantResult(isAgree, null);
    }


    public void init_verify() {
        Log.w("__JSBridge__", "=====  init 0  >>>> isVerifySupport ====");

        //判断当前设备是否支持一键登录或号码认证
        isVerifySupport = SecVerify.isVerifySupport();
        Log.w("__JSBridge__", "=====  init 1  >>>> isVerifySupport ====" + isVerifySupport);

        // Pre-verification runs only on supported devices. On other devices isPreVerifyDone keeps
        // its initial true, and verify answers not_support instead.
        if (isVerifySupport) {
            Log.w("__JSBridge__", "=====  init 2  >>>> isVerifySupport ====" + isVerifySupport);
            preVerify();
        }
    }

    /**
     * Builds the bridge message; for example, getFunctionData("verify_fail", "x") gives
     * {"md":"sdk.mob_verify","func":"verify_fail","msg":"x"}. A JSONException is only printed, and
     * the keys put so far are still returned.
     */
    private JSONObject getFunctionData(String func, String msg) {
        JSONObject p = new JSONObject();
        try {
            p.put("md", "sdk.mob_verify");
            p.put("func", func);
            p.put("msg", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }

    private void preVerify() {
        // Cleared before the asynchronous request, so a verify call arriving in the meantime gets
        // wait_preverify.
        isPreVerifyDone = false;
        // The timeout is in milliseconds: 10 * 1000 = 10 seconds.
        SecVerify.setTimeOut(10 * 1000);
        SecVerify.setDebugMode(devMode);
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {
                //预登录成功
                Log.w("__JSBridge__", "=====   isVerifySupport ==== preverify_done");
                if (devMode) {
                    Toast.makeText(mContext, "预登录成功", Toast.LENGTH_SHORT).show();
                }

                isPreVerifyDone = true;
                Java2Js.callJs(getFunctionData("preverify_done", ""));
            }

            @Override
            public void onFailure(VerifyException e) {
                //预登录失败
                Log.w("__JSBridge__", "=====   isVerifySupport ==== preverify_fail");
                // Reset on failure too, so verify is not locked out afterwards.
                isPreVerifyDone = true;
                Java2Js.callJs(getFunctionData("preverify_fail", e.toString()));
            }
        });

    }


    public void verify() {

        //当前环境不支持时停止调用授权登录方法
        isVerifySupport = SecVerify.isVerifySupport();
        if (!isVerifySupport) {
            Java2Js.callJs(getFunctionData("not_support", "当前环境不支持本机登录"));
            return;
        }
        // Support is checked before the pre-verify wait, so an unsupported device gets not_support
        // and never wait_preverify.
        if (!isPreVerifyDone) {
            Java2Js.callJs(getFunctionData("wait_preverify", "请等待预登录完成"));
            return;
        }
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                //用户选择使用其他方式登录
                Java2Js.callJs(getFunctionData("other_login", ""));
            }

            @Override
            public void onUserCanceled() {
                //用户取消登录授权
                Java2Js.callJs(getFunctionData("user_cancel", ""));
            }

            @Override
            public void onComplete(VerifyResult data) {
                // Success goes to tokenToPhone, which forwards the result to JS as token_to_phone.
                tokenToPhone(data);
            }

            @Override
            public void onFailure(VerifyException e) {
                //获取token失败
                Java2Js.callJs(getFunctionData("verify_fail", e.toString()));
            }
        });
    }

    private void tokenToPhone(VerifyResult data) {
        // A null result sends nothing, so JS gets no reply to that verify call.
        if (data != null) {
            Java2Js.callJs(getFunctionData("token_to_phone", data.toJSONString()));
        }
    }



    public void register() {
        //①覆盖EventHandler
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Successes are routed by event code; a completed event with any other code sends
                // nothing.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //②短信验证成功
                        Java2Js.callJs(getFunctionData("submit_verification_code", ""));
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //③获取验证码成功
                        if (((Boolean) data)) {
                            //云验证智能短信验证
                            Java2Js.callJs(getFunctionData("get_verification_code", "cloud"));
                        } else {
                            //普通短信验证
                            Java2Js.callJs(getFunctionData("get_verification_code", "sms"));
                        }
                    } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                        //③获取语音验证码成功
                        Java2Js.callJs(getFunctionData("get_voice_verification_code", ""));
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        //④返回支持发送验证码的国家列表
                        Java2Js.callJs(getFunctionData("get_supportted_countries", data.toString()));
                    } else if (event == 9) {
                        //⑤ 短信验证码验证成功
                        TokenVerifyResult tokenData = (TokenVerifyResult) data;
                        // For this event, data is cast to TokenVerifyResult and sent on as its
                        // JSON text.
                        Java2Js.callJs(getFunctionData("get_verigy_token_code", tokenData.toJSONString()));
                    } else if (event == 10) {
                        //⑤短信验证一键登录成功
                        Java2Js.callJs(getFunctionData("sms_verigy_login", ""));
                    }
                } else {
                    // RESULT_ERROR reaches JS with data's text. Any other non-complete result only
                    // prints data, cast as a Throwable.
                    if (result == SMSSDK.RESULT_ERROR) {
                        Java2Js.callJs(getFunctionData("sms_result_error", data.toString()));
                    } else {
                        ((Throwable) data).printStackTrace();
                    }
                }
            }
        };
        //②注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }

    public void unregister() {
        //销毁回调监听接口
        SMSSDK.unregisterEventHandler(eventHandler);
        // Cleared so the field no longer holds the removed handler.
        eventHandler = null;
    }

    public void getVerificationCode(String country, String phone) {
        // The outcome arrives later through the registered handler as get_verification_code or
        // sms_result_error, not as a return value.
        SMSSDK.getVerificationCode(country, phone);
    }

    public void submitVerificationCode(String country, String phone, String code) {
        // A match is reported later by the handler as submit_verification_code; a failure comes as
        // sms_result_error.
        SMSSDK.submitVerificationCode(country, phone, code);
    }

    public void getSupportedCountries() {
        // The list arrives through the handler as get_supportted_countries, using data's text.
        SMSSDK.getSupportedCountries();
    }

}
