/*
 * Reply data of a doauth that succeeded or that asks for device binding. Unlike the request beans,
 * it has a no-argument constructor and setters, so it is filled property by property, and any
 * value the reply lacks stays null.
 */
package com.bambooclod.eaccount3.bean;

/**
 * doauth 成功或需要绑定设备时的回复数据
 */
public class DoAuthResponse {

    private String jwt;
    private String epsessionId;
    private String optkey;
    private String authList;
    /**
     * AuthTest expects this value after doAuthSuccess, for example "face" or "voice", naming the
     * method that was used.
     */
    private String authedList;
    /**
     * Set in a binding reply; AuthTest sees it as the first needBindDevice argument, for example
     * "face".
     */
    private String devBindExpectAuthType;

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getEpsessionId() {
        return epsessionId;
    }

    public void setEpsessionId(String epsessionId) {
        this.epsessionId = epsessionId;
    }

    public String getOptkey() {
        return optkey;
    }

    public void setOptkey(String optkey) {
        this.optkey = optkey;
    }

    public String getAuthList() {
        return authList;
    }

    public void setAuthList(String authList) {
        this.authList = authList;
    }

    public String getAuthedList() {
        return authedList;
    }

    public void setAuthedList(String authedList) {
        this.authedList = authedList;
    }

    public String getDevBindExpectAuthType() {
        return devBindExpectAuthType;
    }

    public void setDevBindExpectAuthType(String devBindExpectAuthType) {
        this.devBindExpectAuthType = devBindExpectAuthType;
    }
}
