/*
 * Request body for commonAuth that pairs an auth parameter object of any type with its authType
 * string; both are set once in the constructor and only read afterwards.
 */
package com.bambooclod.eaccount3.bean;

/**
 * commonAuth 请求体
 */
public class CommonAuthBaseData<T> {

    private T authPara;
    private String authType;

    public CommonAuthBaseData(T authPara, String authType) {
        this.authPara = authPara;
        this.authType = authType;
    }

    public T getAuthPara() {
        return authPara;
    }

    public String getAuthType() {
        return authType;
    }
}
