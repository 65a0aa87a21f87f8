package com.mob.secverify.datatype;

/** Stand-in for the one-tap login service's result (not served here): the token of one verify. */
public class VerifyResult {
    private final String mToken;

    public VerifyResult(String token) {
        mToken = token;
    }

    public String toJSONString() {
        return "{\"token\":\"" + mToken + "\"}";
    }
}
