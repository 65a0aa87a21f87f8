package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's constants (the ad service is not served here). */
public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
