package cn.smssdk.wrapper;

/** Stand-in for the SMS code service's token result (not served here; the stand-in sends none). */
public interface TokenVerifyResult {
    String toJSONString();
}
