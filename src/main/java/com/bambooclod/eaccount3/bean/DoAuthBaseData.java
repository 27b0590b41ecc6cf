/*
 * Request body for doauth, built once through a constructor and only read afterwards. It holds the
 * app ID, an auth parameter object of any type with its authType, the session being continued, an
 * optional fingerprint value and the device ID.
 */
package com.bambooclod.eaccount3.bean;

/**
 * doauth 请求体
 */
public class DoAuthBaseData<T> {

    private String appid;
    private T authPara;
    private String authType;
    private String epSession;
    private String fingerPrint;
    private String deviceId;

    public DoAuthBaseData(String appid, T authPara, String authType, String epSession, String deviceId) {
        // Passes null as fingerPrint, so requests built this way carry no fingerprint; only the
        // six-argument form sets one.
        this(appid, authPara, authType, epSession, null, deviceId);
    }

    public DoAuthBaseData(String appid, T authPara, String authType, String epSession, String fingerPrint, String deviceId) {
        this.appid = appid;
        this.authPara = authPara;
        this.authType = authType;
        this.epSession = epSession;
        this.fingerPrint = fingerPrint;
        this.deviceId = deviceId;
    }

    public String getAppid() {
        return appid;
    }

    public T getAuthPara() {
        return authPara;
    }

    public String getAuthType() {
        return authType;
    }

    public String getEpSession() {
        return epSession;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
