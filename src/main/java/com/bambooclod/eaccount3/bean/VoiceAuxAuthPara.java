/*
 * Voice parameters for an auxiliary device: user info, a device ID and an authCode, all fixed at
 * construction. AuthTest expects the sub argument of authVoiceAuxByJwt to arrive as this deviceId.
 */
package com.bambooclod.eaccount3.bean;

/**
 * 辅助设备声纹验证参数
 */
public class VoiceAuxAuthPara {

    private UserInfoBean userInfo;
    private String deviceId;
    private String authCode;

    public VoiceAuxAuthPara(UserInfoBean userInfo, String deviceId, String authCode) {
        this.userInfo = userInfo;
        this.deviceId = deviceId;
        this.authCode = authCode;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     * 用户信息，同人脸验证的用户信息
     */
    public static class UserInfoBean extends FaceSignalAuthPara.UserInfoBean {

        /**
         * Passes all four values unchanged to the face UserInfoBean constructor.
         */
        public UserInfoBean(String userid, String username, String phone, String email) {
            super(userid, username, phone, email);
        }
    }
}
