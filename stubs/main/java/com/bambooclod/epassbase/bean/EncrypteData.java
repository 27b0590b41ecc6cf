/*
 * Stand-in for the base SDK com.bambooclod.epassbase, which can't be had: only what this library calls.
 */
package com.bambooclod.epassbase.bean;

/**
 * 加密后的数据 {"data": "..."}
 */
public class EncrypteData {

    private String data;

    public EncrypteData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
