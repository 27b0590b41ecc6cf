/*
 * Receives the outcome of one authentication. doAuthSuccess and needBindDevice answer doauth,
 * doCommonAuthSuccess answers commonAuth, and error carries any other server code.
 */
package com.bambooclod.eaccount3.callback;

/**
 * 验证结果回调：doauth 成功、公版验证成功、需要绑定设备或失败
 */
public interface DoOrCommonAuthCallBack {

    void doAuthSuccess(String epsessionId, String authList, String authedList);

    void doCommonAuthSuccess(boolean next);

    void needBindDevice(String bindDeviceType, String epsessionId);

    void error(String code, String msg);
}
