/*
 * Face authentication parameters in one of two shapes, picked by constructor: user info plus
 * device and image, or image plus a session ID. Fields of the shape not chosen stay null. The
 * nested UserInfoBean is reused, by subclassing, for the user info of both voice parameter
 * classes.
 */
package com.bambooclod.eaccount3.bean;

/**
 * 人脸验证参数：按 JWT 的用户，或按 Session
 */
public class FaceSignalAuthPara {

    private UserInfoBean userInfo;
    private String deviceId;
    private String imgBase64;
    private String sessionId;

    public FaceSignalAuthPara(UserInfoBean userInfo, String deviceId, String imgBase64) {
        this.userInfo = userInfo;
        this.deviceId = deviceId;
        this.imgBase64 = imgBase64;
    }

    /**
     * Session form: userInfo and deviceId stay null.
     */
    public FaceSignalAuthPara(String imgBase64, String sessionId) {
        this.imgBase64 = imgBase64;
        this.sessionId = sessionId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImgBase64() {
        return imgBase64;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 用户信息，第一个是用户ID
     */
    public static class UserInfoBean {

        private String userid;
        private String username;
        private String phone;
        private String email;

        /**
         * Order is userid, username, phone, email; none is checked, so null or empty values pass
         * through unchanged.
         */
        public UserInfoBean(String userid, String username, String phone, String email) {
            this.userid = userid;
            this.username = username;
            this.phone = phone;
            this.email = email;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }
    }
}
