/*
 * Stand-in for the base SDK com.bambooclod.epassbase, which can't be had: only what this library calls.
 */
package com.bambooclod.epassbase.api;

import android.content.Context;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.bambooclod.epassbase.sp.SPUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络接口、设备ID与 AES 加解密
 */
public class EpassBaseSDK {

    private static final EpassBaseSDK instance = new EpassBaseSDK();

    public static EpassBaseSDK Builder() {
        return instance;
    }

    /**
     * 按设置 bambooclound_base_url 创建接口
     */
    public <T> T getAPi(Context context, Class<T> cls) {
        return new Retrofit.Builder()
                .baseUrl((String) SPUtils.get(context, "bambooclound_base_url", ""))
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(cls);
    }

    /**
     * 本次安装的设备ID，首次调用时生成并保存
     */
    public synchronized String getDeviceID(Context context) {
        String deviceId = (String) SPUtils.get(context, "bambooclound_device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            SPUtils.put(context, "bambooclound_device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * AES/ECB/PKCS5Padding 加密，结果为不换行的 Base64
     */
    public String encryt(String data, String key) {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key));
    }

    public String decrypt(String data, String key) {
        return new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data), key), StandardCharsets.UTF_8);
    }

    private byte[] aes(int mode, byte[] input, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException("AES failed", e);
        }
    }
}
