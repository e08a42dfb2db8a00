/*
 * Exercises LoginPresenter and UserInfoManager against the local user center, observing them
 * through a Calls recorder and the values saved in AppPreferences. SMS sign-in goes in order: ask
 * for a code, read it from the server's SMS, verify it, then log in with the verified token from
 * getCheckCode. Failures are told apart by the names and HTTP codes that Calls records, such as
 * onFailure2 406 or onUserInfoError 401.
 */
package com.ellaza.navigation.zero.presenter.server;

import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.await;
import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.awaitAnswers;
import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.signIn;
import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LoginPresenter;
import com.ellaza.navigation.zero.presenter.UserInfoManager;
import com.ellaza.navigation.zero.presenter.server.ServerTestSupport.Calls;
import com.ellaza.navigation.zero.util.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Jobs 25-27 against the stand-in user center: sign in with an SMS code or a password, read and
 * change the profile and the avatar, log out; and the paths the code gives a refused code or
 * session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterServerTest {
    private Context context;
    private LoginPresenter presenter;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        context = ServerTestSupport.start();
        presenter = LoginPresenter.getInstance();
        prefs = AppPreferences.getInstance();
    }

    @Test
    public void signInWithSmsCode() throws Exception {
        String phone = "8613800001111";
        Calls calls = new Calls();
        presenter.setPhoneLoginListener(calls);
        presenter.requestVerificationCode(phone);
        awaitAnswers();
        String code = smsCode(phone);

        // A code that cannot be the right one: "1111" if the real code is "0000", "0000"
        // otherwise; the rejection shows as createAppSettingsIntent and a null check code.
        presenter.verifyCode(phone, code.equals("0000") ? "1111" : "0000");
        await(calls, "createAppSettingsIntent");
        assertNull(presenter.getCheckCode());

        presenter.verifyCode(phone, code);
        awaitAnswers();
        assertTrue(presenter.isCheckCodeValid());
        // Kept so that the same token can be tried again once it has been spent.
        String token = presenter.getCheckCode().getId();
        presenter.login("phone", phone, "smsToken", token, "type", "sms", calls);
        await(calls, "onSuccess");
        assertTrue(prefs.loadBoolean("loginState", false));
        assertEquals(phone, prefs.loadString("phoneNumber", null));
        // The number without its leading 86, masked: 13800001111 keeps its first 3 and last 2
        // digits, giving 138******11.
        assertEquals("138******11", prefs.loadString("wechatLoginName", null));
        assertFalse(prefs.loadString("userId", "").isEmpty());

        // the password set right after, with the token the login kept, signs in the next time
        AppHelper helper = AppHelper.getInstance();
        // The same encryptPassword is used to set the password and to log in with it, so both
        // sides see the same encrypted form.
        presenter.updatePassword(helper.encryptPassword("secret-0"), presenter.getCheckCode().getId());
        await(calls, "loadUserState");
        calls.clear();
        presenter.login("phone", phone, "password", helper.encryptPassword("secret-0"), "type", "password", calls);
        await(calls, "onSuccess");

        // The token is spent; signing in with it the server answers 406, which only ends the
        // countdown.
        calls.clear();
        presenter.login("phone", phone, "smsToken", token, "type", "sms", calls);
        await(calls, "onFailure2 406");
        assertTrue(calls.contains("openAppSettings"));
        assertFalse(calls.toString().contains("onRequestError"));
    }

    @Test
    public void passwordSetWithCodeSignsIn() throws Exception {
        String phone = "8613800002222";
        Calls calls = new Calls();
        presenter.setPhoneLoginListener(calls);
        presenter.requestVerificationCode(phone);
        awaitAnswers();
        presenter.verifyCode(phone, smsCode(phone));
        awaitAnswers();
        AppHelper helper = AppHelper.getInstance();
        presenter.updatePassword(helper.encryptPassword("secret-1"), presenter.getCheckCode().getId());
        await(calls, "loadUserState");

        // A wrong password gives 400 with an onRequestError; an unknown number gives 404.
        presenter.login("phone", phone, "password", helper.encryptPassword("secret-2"), "type", "password", calls);
        await(calls, "onFailure2 400");
        assertTrue(calls.contains("onRequestError 400"));
        presenter.login("phone", "8613899999999", "password", helper.encryptPassword("secret-1"), "type", "password", calls);
        // calls is not cleared here, so the 400 entries stay and the wait looks for the 404 entry
        // by name.
        await(calls, "onFailure2 404");

        presenter.login("phone", phone, "password", helper.encryptPassword("secret-1"), "type", "password", calls);
        await(calls, "onSuccess");
        assertTrue(prefs.loadBoolean("loginState", false));
        assertEquals(phone, prefs.loadString("phoneNumber", null));
    }

    @Test
    public void profileReadAndChanged() throws Exception {
        signIn("8613800003333");
        UserInfoManager manager = UserInfoManager.getInstance();
        Calls calls = new Calls();
        manager.setUserInfoListener(calls);

        // The value argument used depends on the field: a name for nickname, an index for gender,
        // a file path for avatar.
        manager.uploadUserInfo("nickname", "小王", 0, null);
        await(calls, "loadUserState");
        assertEquals("小王", prefs.loadString("wechatLoginName", null));

        calls.clear();
        manager.uploadUserInfo("gender", null, 2, null);
        await(calls, "loadUserState");
        assertEquals(2, manager.getSexIndex());

        calls.clear();
        manager.uploadUserInfo("avatar", null, 0, ServerTestSupport.photo("head.jpg", Color.BLUE).getPath());
        // The avatar upload is seen through initAfterPermissions, unlike the profile fields, which
        // are seen through loadUserState.
        await(calls, "initAfterPermissions");
        String avatarId = prefs.loadString("headImgId", "");
        assertFalse(avatarId.isEmpty());
        AtomicReference<Bitmap> avatar = new AtomicReference<>();
        presenter.loadAvatar(avatarId, new LoginPresenter.AvatarCallback() {
            @Override
            public void onAvatarLoaded(Bitmap bitmap) {
                avatar.set(bitmap);
            }

            @Override
            public void onAvatarError(int code) {
            }
        });
        await("the avatar", () -> avatar.get() != null);
        // The 640x480 photo comes back cut to the square that was sent.
        assertEquals(avatar.get().getWidth(), avatar.get().getHeight());
        // Any square cut from 640x480 is at least 128 px on a side only if it is not tiny, and
        // (128,128) lies inside it; the loose blue and red bounds allow for JPEG error.
        int pixel = avatar.get().getPixel(128, 128);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void loggedOutSessionIsRefused() throws Exception {
        Calls calls = signIn("8613800004444");
        String userId = prefs.loadString("userId", "");
        // awaitAnswers afterwards lets the logout's request finish before the old id is used.
        presenter.logout();
        assertFalse(prefs.loadBoolean("loginState", true));
        awaitAnswers();

        calls.clear();
        // The user id of the ended session is refused with 401, reported to both the login and the
        // user-info listener.
        presenter.loadUserInfo(userId, calls);
        await(calls, "onFailure2 401");
        assertTrue(calls.contains("onUserInfoError 401"));

        // A refused sign-in (no WeChat here: 403) is shown as a lost session, and logs out.
        calls = signIn("8613800004444");
        presenter.postLogin("weChatCode", "code", "appName", "app", "type", "wechat", calls);
        await(calls, "onRequestError 403");
        // showLoginError is called by hand with the 403 from the callback; it ends the session and
        // shows the toast checked below.
        presenter.showLoginError(403, context);
        await("the logout", () -> !prefs.loadBoolean("loginState", true));
        assertEquals("登入信息错误，请重新登入", ShadowToast.getTextOfLatestToast());
    }
}
