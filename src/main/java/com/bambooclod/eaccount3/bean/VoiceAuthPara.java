/*
 * Voice authentication parameters: a device ID and an authCode, fixed at construction; AuthTest
 * builds one with the device's own ID.
 */
package com.bambooclod.eaccount3.bean;

/**
 * 声纹验证参数
 */
public class VoiceAuthPara {

    private String deviceId;
    private String authCode;

    public VoiceAuthPara(String deviceId, String authCode) {
        this.deviceId = deviceId;
        this.authCode = authCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAuthCode() {
        return authCode;
    }
}
