/*
 * Runs every face and voice method once against a local StubAuthServer and prints each callback
 * result, with face requests sent plain and voice requests encrypted. Each call blocks in
 * AuthTest.call until its callback arrives, and the order matters. A first authentication stores a
 * binding session that the by-session call reads back. That call stores the JWT the by-JWT calls
 * need.
 */
package app.auth;

import static app.auth.AuthTest.call;

import android.content.Context;

import com.bambooclod.epassbase.sp.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubAuthServer;

/**
 * The library as an app uses it, against the stand-in server: mvn -q test -Dtest=AuthExample
 */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which baseUrl() then reports to configure.
        StubAuthServer server = new StubAuthServer(0, AuthTest.KEY);
        AuthTest.configure(context, server, false);
        FaceAuth face = FaceAuth.getInstance();
        VoiceAuth voice = VoiceAuth.getInstance();

        System.out.println("face, plain:");
        System.out.println("authFaceFirst        -> " + call(cb -> face.authFaceFirst(context, "img", cb)));
        // Read right after authFaceFirst, whose binding reply left its session under this key;
        // "default" means none was stored.
        String session = (String) SPUtils.get(context, "bambooclound_request_ep_session", "default");
        System.out.println("authFaceBySession    -> " + call(cb -> face.authFaceBySession(context, session, "img", cb)));
        System.out.println("authFaceByJwt        -> " + call(cb -> face.authFaceByJwt(context, "img", cb)));
        System.out.println("authFaceSignalByJwt  -> " + call(cb -> face.authFaceSignalByJwt(context, "img", cb)));

        // The flag takes effect for the voice calls that follow, as AuthTest's encrypted tests
        // also rely on.
        SPUtils.put(context, "bambooclound_is_encrypt", true);
        System.out.println("voice, encrypted:");
        System.out.println("authVoice            -> " + call(cb -> voice.authVoice(context, "code", "dev", cb)));
        // Voice needs its own session, because authFaceBySession cleared the face one, as AuthTest
        // checks.
        String voiceSession = (String) SPUtils.get(context, "bambooclound_request_ep_session", "default");
        System.out.println("authVoiceBySession   -> " + call(cb -> voice.authVoiceBySession(context, voiceSession, "behaviour", "dev", cb)));
        System.out.println("authVoiceAuxByJwt    -> " + call(cb -> voice.authVoiceAuxByJwt(context, "code", "sub", cb)));
        System.out.println("authVoiceSignalByJwt -> " + call(cb -> voice.authVoiceSignalByJwt(context, "code", "openid", cb)));
        // Decodes the JWT left by the last call that stored one and prints its userid.
        System.out.println("stored JWT's user: " + AuthCore.getInstance().decodeJwt(
                (String) SPUtils.get(context, "bambooclound_jwt", "default")).getUserid());
        // Stops the listener at once, with no delay for open exchanges.
        server.stop();
    }
}
