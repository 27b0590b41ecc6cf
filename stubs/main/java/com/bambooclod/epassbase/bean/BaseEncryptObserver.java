/*
 * Stand-in for the base SDK com.bambooclod.epassbase, which can't be had: only what this library calls.
 */
package com.bambooclod.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.sp.SPUtils;

/**
 * 加密请求的回复：先用 bambooclound_key_encrypt 解密 {"data"}，再同 BaseObserver 处理
 */
public abstract class BaseEncryptObserver extends BaseObserver<Object> {

    public BaseEncryptObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(JSONObject response) {
        String aesKey = (String) SPUtils.get(context, "bambooclound_key_encrypt", "default");
        super.onNext(JSON.parseObject(EpassBaseSDK.Builder().decrypt(response.getString("data"), aesKey)));
    }
}
