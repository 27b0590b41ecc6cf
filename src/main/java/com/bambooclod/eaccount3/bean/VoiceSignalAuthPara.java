/*
 * Voice authentication parameters in one of two shapes, picked by constructor: device ID, authCode
 * and user info, or session ID and behaviorData. Fields of the other shape stay null.
 */
package com.bambooclod.eaccount3.bean;

/**
 * 声纹验证参数：按 JWT 的用户（公版验证），或按 Session
 */
public class VoiceSignalAuthPara {

    private String deviceId;
    private String authCode;
    private UserInfoBean userInfo;
    private String sessionId;
    private String behaviorData;

    public VoiceSignalAuthPara(String deviceId, String authCode, UserInfoBean userInfo) {
        this.deviceId = deviceId;
        this.authCode = authCode;
        this.userInfo = userInfo;
    }

    /**
     * Session form: authCode is null, so behaviorData is the credential; StubAuthServer reads
     * authCode when present and otherwise behaviorData.
     */
    public VoiceSignalAuthPara(String sessionId, String behaviorData) {
        this.sessionId = sessionId;
        this.behaviorData = behaviorData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getBehaviorData() {
        return behaviorData;
    }

    /**
     * 用户信息，同人脸验证的用户信息
     */
    public static class UserInfoBean extends FaceSignalAuthPara.UserInfoBean {

        /**
         * Adds nothing to the face UserInfoBean; all four values go to its constructor unchanged.
         */
        public UserInfoBean(String userid, String username, String phone, String email) {
            super(userid, username, phone, email);
        }
    }
}
