/*
 * Stand-in for the base SDK com.bambooclod.epassbase, which can't be had: only what this library calls.
 */
package com.bambooclod.epassbase.otp;

import android.content.Context;
import android.text.TextUtils;

import com.bambooclod.epassbase.sp.SPUtils;

public class OtpUtils {

    /**
     * 保存 OTP 密钥，空的不保存
     */
    public static void initOtp(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            SPUtils.put(context, "bambooclound_otp_key", key);
        }
    }
}
