package com.mob.pushsdk;

/** Stand-in for the Mob push service's custom message (not served here; the stand-in sends none). */
public class MobPushCustomMessage {
}
