/*
 * Face authentication entry points that build a face request body and hand it to
 * AuthCore.requestAuth with auth type "face". One method uses the local device ID, two read the
 * user id out of the stored JWT, and one uses a caller-supplied session. The JWT and session
 * variants show a toast and fire no callback when their input is missing. Every call wraps the
 * caller's callback in an anonymous forwarder that null-checks it. AuthCore therefore always sees
 * a non-null callback and still stores the JWT, session and OTP key even when the caller passes
 * null.
 */
package app.auth;

import android.content.Context;
import android.widget.Toast;

import com.bambooclod.eaccount3.bean.FaceFirstAuthPara;
import com.bambooclod.eaccount3.bean.FaceSignalAuthPara;
import com.bambooclod.eaccount3.bean.JwtDecodeData;
import com.bambooclod.eaccount3.callback.DoOrCommonAuthCallBack;
import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.sp.SPUtils;

public class FaceAuth {

    /**
     * Eager shared instance. The class keeps no state, so getInstance() and the public field give
     * the same object.
     */
    public static final FaceAuth instance = new FaceAuth();

    public static FaceAuth getInstance() {
        return instance;
    }

    /**
     * 人脸一次验证，使用本机的deviceID
     * @param imgBase64  图片的base64数据
     */
    public void authFaceFirst(Context context, String imgBase64, DoOrCommonAuthCallBack callBack){
        // The body pairs the local device ID with the image and goes to doauth (isCommonAuth
        // false) with an empty epSession.
        FaceFirstAuthPara faceFirstAuthPara = new FaceFirstAuthPara(EpassBaseSDK.Builder().getDeviceID(context), imgBase64);
        AuthCore.getInstance().requestAuth(context, faceFirstAuthPara, false, "", "face", false, new DoOrCommonAuthCallBack() {
            @Override
            public void doAuthSuccess(String epsessionId, String authList, String authedList) {
                if(callBack != null){
                    callBack.doAuthSuccess(epsessionId, authList, authedList);
                }
            }

            @Override
            public void doCommonAuthSuccess(boolean next) {
                if(callBack != null){
                    callBack.doCommonAuthSuccess(next);
                }
            }

            @Override
            public void needBindDevice(String bindDeviceType, String epsessionId) {
                if(callBack != null){
                    callBack.needBindDevice(bindDeviceType, epsessionId);
                }
            }

            @Override
            public void error(String code, String msg) {
                if(callBack != null){
                    callBack.error(code, msg);
                }
            }
        });
    }


    /**
     * 根据本地存储的JWT中的userid以及人脸图片进行人脸公版验证
     * @param imgBase64 图片信息
     */
    public void authFaceSignalByJwt(Context context, String imgBase64, DoOrCommonAuthCallBack callBack){
        String oldJwt = (String)SPUtils.get(context, "bambooclound_jwt", "default");
        // Any value other than the "default" fallback is treated as a stored JWT and decoded. A
        // value with fewer than two '.'-separated parts makes decodeJwt throw here.
        if(!"default".equals(oldJwt)){
            JwtDecodeData jwtDecodeData = AuthCore.getInstance().decodeJwt(oldJwt);
            // The user id from the JWT payload fills both of the first two fields; the last two
            // are empty.
            FaceSignalAuthPara.UserInfoBean userInfoBean =
                    new FaceSignalAuthPara.UserInfoBean(jwtDecodeData.getUserid(),
                            jwtDecodeData.getUserid(), "","");
            FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(userInfoBean, EpassBaseSDK.Builder().getDeviceID(context), imgBase64);

            // isCommonAuth is true, so this call goes to commonAuth and success arrives as
            // doCommonAuthSuccess(true). The error and device-binding forwarders still apply.
            AuthCore.getInstance().requestAuth(context, faceSignalAuthPara, true, "", "face", false, new DoOrCommonAuthCallBack() {
                @Override
                public void doAuthSuccess(String epsessionId, String authList, String authedList) {
                    if(callBack != null){
                        callBack.doAuthSuccess(epsessionId, authList, authedList);
                    }
                }

                @Override
                public void doCommonAuthSuccess(boolean next) {
                    if(callBack != null){
                        callBack.doCommonAuthSuccess(next);
                    }
                }

                @Override
                public void needBindDevice(String bindDeviceType, String epsessionId) {
                    if(callBack != null){
                        callBack.needBindDevice(bindDeviceType, epsessionId);
                    }
                }

                @Override
                public void error(String code, String msg) {
                    if(callBack != null){
                        callBack.error(code, msg);
                    }
                }
            });
        }else{
            //无jwt，未登录
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * 人脸验证 根据传入的Session
     *
     * @param context   Context
     * @param imgBase64 图片信息
     */
    public void authFaceBySession(Context context, String session, String imgBase64, DoOrCommonAuthCallBack callBack) {
        // Rejects empty, null and the "default" marker. For null, both equals calls return false,
        // so the null test is what sends it to the toast branch.
        if (!"".equals(session) && !"default".equals(session) && session != null) {
            //注意这里的sessionID 不是Session！！！
            FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(imgBase64, parseSessionId(session));

            AuthCore.getInstance().requestAuth(context, faceSignalAuthPara, false, session, "face", false, new DoOrCommonAuthCallBack() {
                @Override
                public void doAuthSuccess(String epsessionId, String authList, String authedList) {
                    if(callBack != null){
                        callBack.doAuthSuccess(epsessionId, authList, authedList);
                    }
                }

                @Override
                public void doCommonAuthSuccess(boolean next) {
                    if(callBack != null){
                        callBack.doCommonAuthSuccess(next);
                    }
                }

                @Override
                public void needBindDevice(String bindDeviceType, String epsessionId) {
                    if(callBack != null){
                        callBack.needBindDevice(bindDeviceType, epsessionId);
                    }
                }

                @Override
                public void error(String code, String msg) {
                    if(callBack != null){
                        callBack.error(code, msg);
                    }
                }
            });
        } else {
            // The toast is the only signal here; callBack is never invoked.
            Toast.makeText(context, "无Session参数，发生异常", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 人脸验证 根据本地存储的JWT 进行认证
     * @param imgBase64  图片base64信息
     */
    public void authFaceByJwt(Context context, String imgBase64, DoOrCommonAuthCallBack callBack) {
        String oldJwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        if (!"default".equals(oldJwt)) {
            // Same JWT handling as authFaceSignalByJwt, but requestAuth gets isCommonAuth false.
            // The call therefore goes to doauth, and onAuthResponse can store a new JWT, session
            // and OTP key.
            JwtDecodeData jwtDecodeData = AuthCore.getInstance().decodeJwt(oldJwt);

            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(jwtDecodeData.getUserid(),
                    jwtDecodeData.getUserid(), "", "");
            FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(userInfoBean, EpassBaseSDK.Builder().getDeviceID(context), imgBase64);

            AuthCore.getInstance().requestAuth(context, faceSignalAuthPara, false, "", "face", false, new DoOrCommonAuthCallBack() {
                @Override
                public void doAuthSuccess(String epsessionId, String authList, String authedList) {
                    if (callBack != null) {
                        callBack.doAuthSuccess(epsessionId, authList, authedList);
                    }
                }

                @Override
                public void doCommonAuthSuccess(boolean next) {
                    if (callBack != null) {
                        callBack.doCommonAuthSuccess(next);
                    }
                }

                @Override
                public void needBindDevice(String bindDeviceType, String epsessionId) {
                    if (callBack != null) {
                        callBack.needBindDevice(bindDeviceType, epsessionId);
                    }
                }

                @Override
                public void error(String code, String msg) {
                    if (callBack != null) {
                        callBack.error(code, msg);
                    }
                }
            });
        } else {
            //无jwt，未登录
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the second ':'-separated piece: "a:b" gives "b" and "a:b:c" gives "b". A string
     * without ':' throws ArrayIndexOutOfBoundsException.
     */
    public final String parseSessionId(String session) {
        return session.split(":")[1];
    }

}
