/*
 * Voice authentication entry points that build a voice request body and pass it to
 * AuthCore.requestAuth with auth type "voice". The variants cover the local device, a user id read
 * from the stored JWT, a caller-supplied session, and an auxiliary device whose ID the caller
 * provides. Each wraps the caller's callback in a null-checking forwarder. The JWT and session
 * variants show a toast without calling back when their input is missing.
 */
package app.auth;

import android.content.Context;
import android.widget.Toast;

import com.bambooclod.eaccount3.bean.JwtDecodeData;
import com.bambooclod.eaccount3.bean.VoiceAuthPara;
import com.bambooclod.eaccount3.bean.VoiceAuxAuthPara;
import com.bambooclod.eaccount3.bean.VoiceSignalAuthPara;
import com.bambooclod.eaccount3.callback.DoOrCommonAuthCallBack;
import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.sp.SPUtils;

public class VoiceAuth {

    /**
     * Eager shared instance; getInstance() returns this same object.
     */
    public static final VoiceAuth instance = new VoiceAuth();

    public static VoiceAuth getInstance() {
        return instance;
    }

    /**
     * 声纹验证，使用本机的deviceID
     */
    public void authVoice(Context context, String authCode, String deviceID, DoOrCommonAuthCallBack callBack){
        // The body combines the local device ID from EpassBaseSDK with authCode and goes to doauth
        // with an empty epSession.
        VoiceAuthPara voiceAuthPara = new VoiceAuthPara(EpassBaseSDK.Builder().getDeviceID(context), authCode);
        AuthCore.getInstance().requestAuth(context, voiceAuthPara, false, "", "voice", false, new DoOrCommonAuthCallBack() {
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
     * 根据本地存储的JWT中的userid进行声纹公版验证
     */
    public void authVoiceSignalByJwt(Context context, String authCode, String openid, DoOrCommonAuthCallBack callBack){
        String oldJwt = (String)SPUtils.get(context, "bambooclound_jwt", "default");
        // Any value other than the "default" fallback is decoded as a JWT. A value with fewer than
        // two '.'-separated parts throws from decodeJwt.
        if(!"default".equals(oldJwt)){
            JwtDecodeData jwtDecodeData = AuthCore.getInstance().decodeJwt(oldJwt);

            // The JWT's user id fills both of the first two fields; the last two are empty.
            VoiceSignalAuthPara.UserInfoBean userInfoBean =
                    new VoiceSignalAuthPara.UserInfoBean(jwtDecodeData.getUserid(),
                            jwtDecodeData.getUserid(), "","");
            VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(EpassBaseSDK.Builder().getDeviceID(context), authCode, userInfoBean);
            // This goes to commonAuth (isCommonAuth true), so a success leaves the stored JWT and
            // session untouched and reports doCommonAuthSuccess(true).
            AuthCore.getInstance().requestAuth(context, voiceSignalAuthPara, true, "", "voice", false, new DoOrCommonAuthCallBack() {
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
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 声纹验证 根据传入的Session
     */
    public void authVoiceBySession(Context context, String session, String behaviorData, String deviceID, DoOrCommonAuthCallBack callBack) {
        // Null fails only the last test, since both equals calls return false for null; empty and
        // "default" sessions also take the toast branch.
        if (!"".equals(session) && !"default".equals(session) && session != null) {
            // The body carries the part after the first ':' plus behaviorData, while the whole
            // session string is sent as epSession. Example: "ep:123" puts "123" in the body.
            VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(parseSessionId(session), behaviorData);

            AuthCore.getInstance().requestAuth(context, voiceSignalAuthPara, false, session, "voice", false, new DoOrCommonAuthCallBack() {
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
            // Only the toast reports the missing session; callBack is never invoked.
            Toast.makeText(context, "无Session参数，发生异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 辅助设备声纹验证 根据本地存储的JWT 进行认证
     */
    public void authVoiceAuxByJwt(Context context, String authCode, String subDeviceID, DoOrCommonAuthCallBack callBack) {
        String oldJwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        if (!"default".equals(oldJwt)) {
            JwtDecodeData jwtDecodeData = AuthCore.getInstance().decodeJwt(oldJwt);

            // Unlike the other JWT variants, the body carries the caller's subDeviceID instead of
            // this device's ID. The request goes to doauth, so onAuthResponse may replace the
            // stored JWT and session.
            VoiceAuxAuthPara.UserInfoBean userInfoBean = new VoiceAuxAuthPara.UserInfoBean(jwtDecodeData.getUserid(),
                jwtDecodeData.getUserid(), "", "");
            VoiceAuxAuthPara voiceAuxAuthPara = new VoiceAuxAuthPara(userInfoBean, subDeviceID, authCode);
            AuthCore.getInstance().requestAuth(context, voiceAuxAuthPara, false, "", "voice", false, new DoOrCommonAuthCallBack() {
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
     * Same split as FaceAuth.parseSessionId: "a:b:c" gives "b", and a string without ':' throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String parseSessionId(String session) {
        return session.split(":")[1];
    }

}
