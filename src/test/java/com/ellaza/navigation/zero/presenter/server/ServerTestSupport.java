package com.ellaza.navigation.zero.presenter.server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.ellaza.TestEngine;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.base.SdkManager;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LoginPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.presenter.UserInfoManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.StoragePaths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dispatcher;

import standin.server.StandIn;

/**
 * Starts the stand-in server and the singletons that talk to it, as MainActivity sets them up,
 * with the traffic-event service pointed at this machine; signs in as a user would.
 */
public final class ServerTestSupport {
    private ServerTestSupport() {
    }

    static Context start() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        SdkManager.getInstance().appPath = context.getFilesDir().getAbsolutePath();
        AppPreferences.getInstance().init(context);
        AppPreferences.getInstance().saveString("trafficEyeUrl", StandIn.TRAFFIC_EYE_URL);
        StoragePaths.getInstance().init(context);
        // AppHelper keeps the first context it is given (and its loading dialog), which the app
        // expects to be MainActivity.
        TestEngine.set(AppHelper.getInstance(), "initialized", false);
        TestEngine.set(AppHelper.getInstance(), "loadingDialog", null);
        AppHelper.getInstance().init(Robolectric.buildActivity(MainActivity.class).get());
        NetworkClient.getInstance().init(context);
        LoginPresenter.getInstance().init(context);
        TestEngine.set(LoginPresenter.getInstance(), "checkCode", null);
        TrafficFeedbackPresenter.getInstance().init(context);
        return context;
    }

    /**
     * Asks for a code, reads it from the SMS, has it verified and logs in with the token, as the
     * login screen does. Returns the calls the presenter made.
     */
    public static Calls signIn(String phone) throws Exception {
        LoginPresenter presenter = LoginPresenter.getInstance();
        Calls calls = new Calls();
        presenter.setPhoneLoginListener(calls);
        presenter.requestVerificationCode(phone);
        awaitAnswers();
        presenter.verifyCode(phone, smsCode(phone));
        awaitAnswers();
        presenter.login("phone", phone, "smsToken", presenter.getCheckCode().getId(), "type", "sms", calls);
        await(calls, "onSuccess");
        return calls;
    }

    static String smsCode(String phone) throws Exception {
        String sms = StandIn.lastSms(phone);
        assertNotNull("no SMS to " + phone, sms);
        Matcher code = Pattern.compile("\\d{4}").matcher(sms);
        if (!code.find()) {
            fail("no code in " + sms);
        }
        return code.group();
    }

    /**
     * Runs the main looper until the condition holds, for some 15 s at most; the server answers on
     * other threads. (Robolectric's clock stands still, so the steps are counted.)
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step == 1500) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Until the requests sent so far are answered and their callbacks have run. */
    static void awaitAnswers() throws InterruptedException {
        Dispatcher dispatcher = NetworkClient.getInstance().getClient().dispatcher();
        await("the server's answers", () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
    }

    static void await(Calls calls, String call) throws InterruptedException {
        await(call + " (calls so far: " + calls + ")", () -> calls.contains(call));
    }

    /** A photo as the camera would leave it: a JPEG file in the feedback folder. */
    public static File photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(StoragePaths.getInstance().feedbackDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Records the listener and callback calls the presenters make, by name. */
    public static class Calls implements LoginPresenter.PhoneLoginListener, LoginPresenter.LoginCallback,
            UserInfoManager.UserInfoListener {
        private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        boolean contains(String call) {
            return calls.contains(call);
        }

        void clear() {
            calls.clear();
        }

        @Override
        public String toString() {
            return calls.toString();
        }

        @Override
        public void onRequestError(int code) {
            calls.add("onRequestError " + code);
        }

        @Override
        public void requestPermissions() {
            calls.add("requestPermissions");
        }

        @Override
        public void onUserInfoError(int code) {
            calls.add("onUserInfoError " + code);
        }

        @Override
        public void initAfterPermissions() {
            calls.add("initAfterPermissions");
        }

        @Override
        public void loadUserState() {
            calls.add("loadUserState");
        }

        @Override
        public void openAppSettings() {
            calls.add("openAppSettings");
        }

        @Override
        public void createAppSettingsIntent() {
            calls.add("createAppSettingsIntent");
        }

        @Override
        public void showProgress() {
            calls.add("showProgress");
        }

        @Override
        public void onRefreshDone() {
            calls.add("onRefreshDone");
        }

        @Override
        public void onSuccess() {
            calls.add("onSuccess");
        }

        @Override
        public void onFailure2(int code) {
            calls.add("onFailure2 " + code);
        }

        @Override
        public void onError(int code) {
            calls.add("onError " + code);
        }
    }
}
