/*
 * Sends a biometric authentication request to one of two server endpoints and turns the reply into
 * stored session state plus callbacks. requestAuth builds a request body from the caller's
 * parameters and encrypts it when a stored setting asks for that. It subscribes an observer on the
 * IO scheduler and delivers results on the Android main thread. Both observers hand successes to
 * onAuthResponse, which persists the JWT or session id and the OTP key through SPUtils, and they
 * route error codes to device-binding or session-reset handling. decodeJwt lets callers read the
 * user id back out of the stored JWT.
 */
package app.auth;

import sdk.auth.internal.api.AuthApi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.bambooclod.eaccount3.bean.CommonAuthBaseData;
import com.bambooclod.eaccount3.bean.DoAuthBaseData;
import com.bambooclod.eaccount3.bean.DoAuthResponse;
import com.bambooclod.eaccount3.bean.JwtDecodeData;
import com.bambooclod.eaccount3.callback.DoOrCommonAuthCallBack;
import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.bean.BaseEncryptObserver;
import com.bambooclod.epassbase.bean.BaseObserver;
import com.bambooclod.epassbase.bean.EncrypteData;
import com.bambooclod.epassbase.log.LogUtil;
import com.bambooclod.epassbase.otp.OtpUtils;
import com.bambooclod.epassbase.sp.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AuthCore {

    /**
     * Eagerly created shared instance that FaceAuth and VoiceAuth reach through getInstance(). The
     * class keeps no per-request fields, so calls share only what is persisted through SPUtils.
     */
    public static final AuthCore instance = new AuthCore();

    public static AuthCore getInstance() {
        return instance;
    }

    /**
     * 执行验证请求，按配置决定是否加密请求数据
     */
    public <T>  void requestAuth(final Context context, T authPara, final boolean isCommonAuth, String epSession, String authType, boolean newFingerPrint,  final DoOrCommonAuthCallBack callBack) {
        AuthApi api = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        boolean needEncr = SPUtils.isEncrytContent(context);
        String appid = (String) SPUtils.get(context, "bambooclound_app_id", "default");
        DoAuthBaseData<T> doAuthBaseData;
        // newFingerPrint only selects the DoAuthBaseData constructor that takes one extra fixed
        // argument before the device ID; the rest of the body is the same.
        if(newFingerPrint){
            doAuthBaseData = new DoAuthBaseData<T>(appid, authPara, authType, epSession, "3", EpassBaseSDK.Builder().getDeviceID(context));
        }else{
            doAuthBaseData = new DoAuthBaseData<T>(appid, authPara, authType, epSession, EpassBaseSDK.Builder().getDeviceID(context));
        }
        // Both bodies are built on every call and isCommonAuth picks the one that is sent. The
        // doauth body carries appid, session and device ID, while the commonAuth body holds only
        // the parameters and the auth type.
        CommonAuthBaseData<T> commonAuthBaseData = new CommonAuthBaseData<T>(authPara, authType);
        Observable data;

        Observer observer;

        if (needEncr) {
            String originData;
            if (!isCommonAuth) {
                originData = JSON.toJSONString(doAuthBaseData);
            } else {
                originData = JSON.toJSONString(commonAuthBaseData);
            }

            // The key is read from the same storage as the encryption flag. The encrypted string
            // replaces the JSON body entirely: it is wrapped in EncrypteData and sent with
            // postEncrypted.
            String aesKey = (String) SPUtils.get(context, "bambooclound_key_encrypt", "default");
            EncrypteData requestEncrpt = new EncrypteData(EpassBaseSDK.Builder().encryt(originData, aesKey));

            //公版验证走commonAuth接口，否则走doauth接口
            if(!isCommonAuth){
                data = api.postEncrypted("/epass-api/api/auth/doauth", requestEncrpt);
            }else{
                data = api.postEncrypted("/epass-api/api/auth/commonAuth", requestEncrpt);
            }

            // The success and error handling here matches the BaseObserver branch below line for
            // line, so a change to one branch must be made in the other.
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.getInstance().i("请求成功：" + o);
                    onAuthResponse(context, o, isCommonAuth, callBack);
                }

                @Override
                public void onCodeError(String code, String msg, Object data) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    // Either device-binding code makes the error payload parse as DoAuthResponse,
                    // which tells the caller the auth type expected for binding and the session to
                    // bind under.
                    if("not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)){
                        //需要绑定设备
                        if(callBack != null){
                            DoAuthResponse doAuthResponse = JSON.parseObject(data.toString(), DoAuthResponse.class);
                            callBack.needBindDevice(doAuthResponse.getDevBindExpectAuthType(), doAuthResponse.getEpsessionId());
                            // The returned session is stored only when non-empty. Because this
                            // sits inside the callback check, a null callBack also skips storing
                            // it.
                            if(!TextUtils.isEmpty(doAuthResponse.getEpsessionId())){
                                LogUtil.getInstance().d("存储Session");
                                SPUtils.put(context, "bambooclound_request_ep_session", doAuthResponse.getEpsessionId());
                            }
                        }
                    }else if("dispatchcentre.epsession.not.exist".equals(code) || "dispatchcentre.epsession.state.error".equals(code)){
                        LogUtil.getInstance().d("服务器发生异常，清除SESSION");
                        SPUtils.put(context, "bambooclound_request_ep_session", "default");
                        if(callBack != null){
                            callBack.error(code, msg);
                        }
                    }else{
                        if(callBack != null){
                            callBack.error(code, msg);
                        }
                    }
                }
            };
        } else {
            if(!isCommonAuth){
                data = api.post("/epass-api/api/auth/doauth", doAuthBaseData);
            }else{
                data = api.post("/epass-api/api/auth/commonAuth", commonAuthBaseData);
            }

            observer = new BaseObserver<Object>(context) {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.getInstance().i("请求成功：" + o);
                    onAuthResponse(context, o, isCommonAuth, callBack);
                }

                @Override
                public void onCodeError(String code, String msg, Object data) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    if("not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)){
                        //需要绑定设备
                        if(callBack != null){
                            DoAuthResponse doAuthResponse = JSON.parseObject(data.toString(), DoAuthResponse.class);
                            callBack.needBindDevice(doAuthResponse.getDevBindExpectAuthType(), doAuthResponse.getEpsessionId());
                            if(!TextUtils.isEmpty(doAuthResponse.getEpsessionId())){
                                LogUtil.getInstance().d("存储Session");
                                SPUtils.put(context, "bambooclound_request_ep_session", doAuthResponse.getEpsessionId());
                            }
                        }
                    }else if("dispatchcentre.epsession.not.exist".equals(code) || "dispatchcentre.epsession.state.error".equals(code)){
                        LogUtil.getInstance().d("服务器发生异常，清除SESSION");
                        SPUtils.put(context, "bambooclound_request_ep_session", "default");
                        if(callBack != null){
                            callBack.error(code, msg);
                        }
                    }else{
                        if(callBack != null){
                            callBack.error(code, msg);
                        }
                    }
                }
            };
        }

        // Network work runs on the RxJava IO scheduler and the observer runs on the main thread,
        // so callbacks and SPUtils writes happen on the UI thread. The method returns before any
        // reply arrives.
        data.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Returns only the middle (payload) segment, base64url-decoded and parsed as JSON. A string with
     * fewer than two '.'-separated parts throws. Example: "h.p.s" decodes "p".
     */
    public JwtDecodeData decodeJwt(String jwt){
        String[] split = jwt.split("\\.");
        byte[] decode = Base64.decode(split[1], Base64.URL_SAFE);
        String s = new String(decode);
        return JSON.parseObject(s, JwtDecodeData.class);
    }


    /**
     * Only the doauth path parses the reply. commonAuth replies are not inspected and always
     * report doCommonAuthSuccess(true). Nothing is stored when callBack is null.
     */
    public final void onAuthResponse(Context context, Object data, boolean isCommonAuth, DoOrCommonAuthCallBack callBack){
        if(callBack != null){
            if(!isCommonAuth){
                DoAuthResponse doAuthResponse = JSON.parseObject(data.toString(), DoAuthResponse.class);
                //先存储jwt
                if (!"".equals(doAuthResponse.getJwt()) && doAuthResponse.getJwt() != null) {
                    LogUtil.getInstance().d("存储JWT，清除SESSION");
                    SPUtils.put(context, "bambooclound_jwt", doAuthResponse.getJwt());
                    SPUtils.put(context, "bambooclound_request_ep_session", "default");
                } else if (!TextUtils.isEmpty(doAuthResponse.getEpsessionId())) {
                    LogUtil.getInstance().d("存储Session");
                    SPUtils.put(context, "bambooclound_request_ep_session", doAuthResponse.getEpsessionId());
                }

                LogUtil.getInstance().w("存储OTPKey!");
                //存储 otp key
                OtpUtils.initOtp(context, doAuthResponse.getOptkey());

                callBack.doAuthSuccess(doAuthResponse.getEpsessionId(), doAuthResponse.getAuthList(), doAuthResponse.getAuthedList());
            }else{
                callBack.doCommonAuthSuccess(true);
            }
        }
    }


}
