/*
 * Stand-in for the base SDK com.bambooclod.epassbase, which can't be had: only what this library calls.
 */
package com.bambooclod.epassbase.log;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "epass";
    private static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void w(String msg) {
        Log.w(TAG, msg);
    }
}
