/*
 * Robolectric tests that drive FaceAuth, VoiceAuth and AuthCore against a local StubAuthServer.
 * They check both the callback each request ends in and what lands in preferences: session, JWT
 * and OTP key. Each test gets a fresh server on a free port, so sessions, bound devices and known
 * users start empty. Flows must run in order: a first authentication opens a binding session, the
 * by-session call binds the device and stores the JWT, and only then do the by-JWT calls find a
 * signed-in user.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bambooclod.eaccount3.bean.FaceFirstAuthPara;
import com.bambooclod.eaccount3.bean.VoiceAuthPara;
import com.bambooclod.eaccount3.callback.DoOrCommonAuthCallBack;
import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.sp.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Consumer;

import stubserver.StubAuthServer;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * Shared by the library's preferences and the server so each side can decrypt the other; 16
     * bytes, so AES-128.
     */
    static final String KEY = "0123456789abcdef";
    private static final String JWT = "bambooclound_jwt";
    private static final String SESSION = "bambooclound_request_ep_session";
    /**
     * Exact toast text expected when a by-JWT method runs with no JWT stored.
     */
    private static final String NO_JWT = "当前内部无JWT数据，未登录，需要登录后才能调用此接口";

    private Context context;
    private StubAuthServer server;

    /** The one callback that the library makes, as text. */
    static class Result implements DoOrCommonAuthCallBack {
        /**
         * Null until a callback arrives; each callback overwrites it, so only the last one counts.
         */
        String text;

        public void doAuthSuccess(String epsessionId, String authList, String authedList) {
            text = "doAuthSuccess " + authedList;
        }

        public void doCommonAuthSuccess(boolean next) {
            text = "doCommonAuthSuccess " + next;
        }

        public void needBindDevice(String bindDeviceType, String epsessionId) {
            text = "needBindDevice " + bindDeviceType + " " + epsessionId;
        }

        public void error(String code, String msg) {
            // Keeps only the code, so tests compare on codes and ignore message text.
            text = "error " + code;
        }
    }

    /** Runs a request and idles the main looper until its callback has come. */
    static String call(Consumer<DoOrCommonAuthCallBack> request) throws InterruptedException {
        Result result = new Result();
        request.accept(result);
        // Polls for up to 10 seconds; on timeout it returns null instead of failing, leaving the
        // caller's assertion to report it.
        long end = System.currentTimeMillis() + 10000;
        while (result.text == null && System.currentTimeMillis() < end) {
            // Runs whatever is queued on the main looper, which Robolectric does only when asked;
            // a callback delivered there would otherwise never run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.text;
    }

    /** Points the library at the stand-in server, as README asks of a caller. */
    static void configure(Context context, StubAuthServer server, boolean encrypt) {
        // baseUrl ends with a slash, which Retrofit requires of a base URL.
        SPUtils.put(context, "bambooclound_base_url", server.baseUrl());
        SPUtils.put(context, "bambooclound_app_id", "app");
        SPUtils.put(context, "bambooclound_key_encrypt", KEY);
        SPUtils.put(context, "bambooclound_is_encrypt", encrypt);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A new server per test means no session, binding or user carries over from an earlier
        // test.
        server = new StubAuthServer(0, KEY);
        configure(context, server, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String sp(String key) {
        // "default" marks an absent key, which tests check for after a session is cleared.
        return (String) SPUtils.get(context, key, "default");
    }

    /** First authentication, then binding through the session it stored; returns the JWT. */
    private String signIn(boolean voice) throws InterruptedException {
        // With no device bound yet, the first call must end in needBindDevice; its session is then
        // read back from preferences.
        assertTrue(call(cb -> {
            if (voice) VoiceAuth.getInstance().authVoice(context, "code", "dev", cb);
            else FaceAuth.getInstance().authFaceFirst(context, "img", cb);
        }).startsWith("needBindDevice"));
        String session = sp(SESSION);
        // Completing with that session binds the device and stores the JWT; authedList names the
        // method used.
        assertEquals(voice ? "doAuthSuccess voice" : "doAuthSuccess face", call(cb -> {
            if (voice) VoiceAuth.getInstance().authVoiceBySession(context, session, "behaviour", "dev", cb);
            else FaceAuth.getInstance().authFaceBySession(context, session, "img", cb);
        }));
        return sp(JWT);
    }

    @Test
    public void faceFirstAuthAsksForBindingThenStoresJwtAndOtpKey() throws Exception {
        String reply = call(cb -> FaceAuth.getInstance().authFaceFirst(context, "img", cb));
        // Session IDs start with the app ID set by configure, here "app", followed by a colon.
        assertTrue(sp(SESSION).startsWith("app:"));
        assertEquals("needBindDevice face " + sp(SESSION), reply);

        String jwt = signIn(false);
        String otpKey = sp("bambooclound_otp_key");
        // Once the device is bound, the same first call succeeds outright and replaces both the
        // JWT and the OTP key.
        assertEquals("doAuthSuccess face", call(cb -> FaceAuth.getInstance().authFaceFirst(context, "img", cb)));
        assertNotEquals(jwt, sp(JWT));
        assertNotEquals(otpKey, sp("bambooclound_otp_key"));
    }

    @Test
    public void faceBySessionStoresJwtAndResetsSession() throws Exception {
        String jwt = signIn(false);
        // With no user info sent, the server names the user after the device ID, so the JWT's
        // userid is "user-" plus this install's ID.
        assertEquals("user-" + EpassBaseSDK.Builder().getDeviceID(context), AuthCore.getInstance().decodeJwt(jwt).getUserid());
        // The session is cleared after use, so a second by-session call would find none.
        assertEquals("default", sp(SESSION));
        assertNotEquals("default", sp("bambooclound_otp_key"));
    }

    @Test
    public void faceByJwtReplacesStoredJwt() throws Exception {
        String jwt = signIn(false);
        assertEquals("doAuthSuccess face", call(cb -> FaceAuth.getInstance().authFaceByJwt(context, "img", cb)));
        assertNotEquals(jwt, sp(JWT));
        // The new JWT keeps the same userid, because the by-JWT call authenticates the user
        // already signed in.
        assertEquals(AuthCore.getInstance().decodeJwt(jwt).getUserid(), AuthCore.getInstance().decodeJwt(sp(JWT)).getUserid());
    }

    @Test
    public void faceSignalByJwtSucceedsAndStoresNothing() throws Exception {
        String jwt = signIn(false);
        assertEquals("doCommonAuthSuccess true", call(cb -> FaceAuth.getInstance().authFaceSignalByJwt(context, "img", cb)));
        // The commonAuth path reports success with next true and leaves the stored JWT as it was.
        assertEquals(jwt, sp(JWT));
    }

    @Test
    public void voiceAuthIsSentEncryptedAndAsksForBinding() throws Exception {
        configure(context, server, true);
        String reply = call(cb -> VoiceAuth.getInstance().authVoice(context, "code", "dev", cb));
        // The server sets lastEncrypted when the body lacks authType, that is, when it came as
        // {"data"}.
        assertTrue(server.lastEncrypted);
        assertEquals("needBindDevice voice " + sp(SESSION), reply);
    }

    @Test
    public void voiceBySessionStoresJwt() throws Exception {
        configure(context, server, true);
        // A stored JWT shows that both encrypted steps of the voice sign-in went through.
        assertNotEquals("default", signIn(true));
        assertEquals("default", sp(SESSION));
    }

    @Test
    public void voiceAuxByJwtReplacesStoredJwt() throws Exception {
        configure(context, server, true);
        String jwt = signIn(true);
        assertEquals("doAuthSuccess voice", call(cb -> VoiceAuth.getInstance().authVoiceAuxByJwt(context, "code", "sub", cb)));
        // The sub argument is sent as authPara.deviceId.
        assertEquals("sub", server.lastRequest.getJSONObject("authPara").getString("deviceId"));
        assertNotEquals(jwt, sp(JWT));
    }

    @Test
    public void voiceSignalByJwtSucceeds() throws Exception {
        configure(context, server, true);
        signIn(true);
        assertEquals("doCommonAuthSuccess true", call(cb -> VoiceAuth.getInstance().authVoiceSignalByJwt(context, "code", "openid", cb)));
    }

    @Test
    public void requestAuthAddsFingerPrintAndReportsOtherCodesAsErrors() throws Exception {
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        // With its last flag set, the request is expected to carry fingerPrint "3", and binding is
        // still asked for because nothing is bound yet.
        assertTrue(call(cb -> AuthCore.getInstance().requestAuth(context, new VoiceAuthPara(deviceId, "code"), false, "", "voice", true, cb))
                .startsWith("needBindDevice voice"));
        assertEquals("3", server.lastRequest.getString("fingerPrint"));

        // An empty image reaches the server, which answers auth.credential.empty; that code comes
        // back through error.
        assertEquals("error auth.credential.empty",
                call(cb -> AuthCore.getInstance().requestAuth(context, new FaceFirstAuthPara(deviceId, ""), false, "", "face", false, cb)));
        // Stores a JWT whose payload names a user the server never issued one to; the h and s
        // parts are arbitrary, and only the middle part is decoded.
        SPUtils.put(context, JWT, "h." + Base64.getEncoder().encodeToString("{\"userid\":\"stranger\"}".getBytes()) + ".s");
        assertEquals("error auth.user.unknown", call(cb -> FaceAuth.getInstance().authFaceSignalByJwt(context, "img", cb)));
    }

    @Test
    public void sessionGoneClearsStoredSessionPlainAndEncrypted() throws Exception {
        // Runs once plain and once encrypted against the same server; the session "app:gone" was
        // never opened, so the server rejects it both times.
        for (boolean encrypt : new boolean[]{false, true}) {
            configure(context, server, encrypt);
            SPUtils.put(context, SESSION, "app:gone");
            assertEquals("error dispatchcentre.epsession.not.exist",
                    call(cb -> FaceAuth.getInstance().authFaceBySession(context, "app:gone", "img", cb)));
            // On that error code, the stored session is cleared back to absent.
            assertEquals("default", sp(SESSION));
        }
    }

    @Test
    public void withoutJwtOrSessionOnlyAToastShows() throws Exception {
        Result result = new Result();
        // No JWT is stored yet, so the call shows a toast and never reaches the server.
        FaceAuth.getInstance().authFaceByJwt(context, "img", result);
        assertEquals(NO_JWT, ShadowToast.getTextOfLatestToast());
        FaceAuth.getInstance().authFaceSignalByJwt(context, "img", result);
        VoiceAuth.getInstance().authVoiceAuxByJwt(context, "code", "sub", result);
        VoiceAuth.getInstance().authVoiceSignalByJwt(context, "code", "openid", result);
        // Four toasts, one per by-JWT method.
        assertEquals(4, ShadowToast.shownToastCount());
        // Both an empty session and the value "default" count as no session.
        FaceAuth.getInstance().authFaceBySession(context, "", "img", result);
        VoiceAuth.getInstance().authVoiceBySession(context, "default", "behaviour", "dev", result);
        assertEquals("无Session参数，发生异常", ShadowToast.getTextOfLatestToast());
        assertEquals(6, ShadowToast.shownToastCount());
        // Idling shows that no callback was queued, because none of the six calls reports through
        // the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result.text);
    }

    @Test
    public void decodeJwtReadsThePayload() {
        // URL-safe Base64 without padding, as JWTs use, with non-ASCII UTF-8 text to check that
        // decoding handles it.
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"userid\":\"u1\",\"name\":\"小明\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("u1", AuthCore.getInstance().decodeJwt("h." + payload + ".s").getUserid());
    }
}
