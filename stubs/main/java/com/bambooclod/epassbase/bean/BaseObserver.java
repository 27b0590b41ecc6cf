/*
 * Stand-in for the base SDK com.bambooclod.epassbase, which can't be had: only what this library calls.
 */
package com.bambooclod.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 处理服务器回复 {"code", "msg", "data"}：code 为 "0" 时 onSuccess，否则 onCodeError
 */
public abstract class BaseObserver<T> implements Observer<JSONObject> {

    protected final Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T data);

    public abstract void onCodeError(String code, String msg, Object data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(JSONObject response) {
        if ("0".equals(response.getString("code"))) {
            onSuccess((T) response.get("data"));
        } else {
            onCodeError(response.getString("code"), response.getString("msg"), response.get("data"));
        }
    }

    /**
     * 请求失败（网络等）
     */
    @Override
    public void onError(Throwable e) {
        onCodeError("request.failed", e.getMessage(), null);
    }

    @Override
    public void onComplete() {
    }
}
