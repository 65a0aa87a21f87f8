package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Mob SMS code service, a sign-in service not served here. getVerificationCode
 * makes a code for a zone it serves and a phone, and delivers it as the SMS would: it logs it under
 * the tag "SMSSDK". submitVerificationCode checks it. Each outcome goes to every registered
 * handler's afterEvent, later on the main looper.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

    private static final List<String> ZONES = Arrays.asList("86", "852", "853", "886");
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final List<EventHandler> sHandlers = new ArrayList<>();
    private static final Map<String, String> sCodes = new HashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        sHandlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        sHandlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        if (!ZONES.contains(country)) {
            answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("zone not served: " + country));
            return;
        }
        String code = String.format(Locale.ROOT, "%04d", sRandom.nextInt(10000));
        sCodes.put(country + " " + phone, code);
        Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": " + code);
        // false: the code went by SMS, not through the cloud check.
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String key = country + " " + phone;
        if (code.equals(sCodes.get(key))) {
            sCodes.remove(key);
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong code for +" + country + " " + phone));
        }
    }

    public static void getSupportedCountries() {
        answer(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE, ZONES);
    }

    private static void answer(int event, int result, Object data) {
        sHandler.post(() -> {
            for (EventHandler handler : new ArrayList<>(sHandlers)) {
                handler.afterEvent(event, result, data);
            }
        });
    }
}
