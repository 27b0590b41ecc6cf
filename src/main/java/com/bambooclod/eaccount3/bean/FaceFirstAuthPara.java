/*
 * Parameters for a first face authentication: the device ID and the face image as Base64 text,
 * both fixed at construction and only read.
 */
package com.bambooclod.eaccount3.bean;

/**
 * 人脸一次验证参数
 */
public class FaceFirstAuthPara {

    private String deviceId;
    private String imgBase64;

    public FaceFirstAuthPara(String deviceId, String imgBase64) {
        this.deviceId = deviceId;
        this.imgBase64 = imgBase64;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImgBase64() {
        return imgBase64;
    }
}
