/*
 * Holds the one JWT payload value the code reads, userid, which stays null until setUserid is
 * called.
 */
package com.bambooclod.eaccount3.bean;

/**
 * JWT 的 payload
 */
public class JwtDecodeData {

    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
