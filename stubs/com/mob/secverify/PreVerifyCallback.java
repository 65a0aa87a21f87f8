package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

/** Stand-in for the one-tap login service's pre-verify callback (not served here). */
public interface PreVerifyCallback {
    void onComplete(Void data);

    void onFailure(VerifyException e);
}
