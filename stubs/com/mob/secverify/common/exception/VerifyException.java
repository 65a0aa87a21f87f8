package com.mob.secverify.common.exception;

/** Stand-in for the one-tap login service's failure (not served here; the stand-in never fails). */
public class VerifyException extends Exception {
}
