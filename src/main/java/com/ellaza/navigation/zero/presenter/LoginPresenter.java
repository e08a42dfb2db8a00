/*
 * Handles user sign-in and account calls against the app's API: WeChat login through the installed
 * app or a QR code, SMS verification, password update, profile loading, logout and avatar
 * download. It is a lazily created singleton, and init must run before any other method because it
 * creates the WeChat API, the QR-auth object, the Gson instance and the context used for toasts.
 * Every request is enqueued on OkHttp, so results arrive on callback threads through
 * PhoneLoginListener, LoginCallback, QrCodeCallback and AvatarCallback. The WeChat QR path runs
 * requestQrTicket, then diffDevOAuth.auth, then oAuthListener, then postLogin, then loadUserInfo,
 * which writes the profile to AppPreferences and posts FlagHolder on EventBus. The SMS path stores
 * the CheckCodeBean from verifyCode with its arrival time so isCheckCodeValid can check its age
 * later.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.navigation.zero.bean.CheckCodeBean;
import com.ellaza.navigation.zero.bean.UserInfoBean;
import com.ellaza.navigation.zero.bean.WebSDKLoginWithQRCodeBean;
import com.ellaza.navigation.zero.event.text.LogoutEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.FlagHolder;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.ServerUrls;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {

    /**
     * Called without a null check in requestQrTicket and onAuthGotQrcode, so setQrCodeCallback
     * must run before startWeChatAuth can take the QR path.
     */
    private QrCodeCallback qrCodeCallback;
    /**
     * Optional: every use below is null-checked, so with no listener the outcomes reach only the
     * LoginCallback, if any.
     */
    private PhoneLoginListener phoneLoginListener;

    private static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set by a 200 from verifyCode and cleared by a successful postLogin whose third value is not
     * "sms"; read through getCheckCode and isCheckCodeValid.
     */
    private CheckCodeBean checkCode;
    /**
     * Wall-clock millis at which checkCode was stored; meaningful only while checkCode is
     * non-null.
     */
    private long checkCodeTime = 0;
    /**
     * Written on the OkHttp callback thread by loadAvatar's response handler.
     */
    private Bitmap avatarBitmap;

    /**
     * Instances come only from LoginPresenterHolder, so all callers share one set of listeners and
     * one stored checkCode.
     */
    private LoginPresenter() {
    }

    /**
     * The holder class is initialised by the JVM on first access to getInstance, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class LoginPresenterHolder {
        public final static LoginPresenter instance = new LoginPresenter();
    }

    public static LoginPresenter getInstance() {
        return LoginPresenterHolder.instance;
    }

    private IWXAPI wxApi;
    private IDiffDevOAuth diffDevOAuth;
    private Gson gson;
    private Context context;

    /**
     * Keeps the given context for showVerifyError's toasts and registers the WeChat app id before
     * any auth request is sent.
     */
    public void init(Context context) {
        this.context = context;

        wxApi = WXAPIFactory.createWXAPI(context, ServerUrls.getWeChatAppId(), true);
        wxApi.registerApp(ServerUrls.getWeChatAppId());
        gson = new Gson();
        diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
    }

    public void setPhoneLoginListener(PhoneLoginListener listener) {
        phoneLoginListener = listener;
    }

    /**
     * Stops the QR auth started by requestQrTicket; requires init to have created diffDevOAuth.
     */
    public void stopQrAuth() {
        diffDevOAuth.stopAuth();
    }

    /**
     * When the WeChat app is missing, it falls back to the QR-code flow; otherwise it sends a
     * SendAuth request to the app with the userinfo scope, and this class does not handle the
     * reply to that request.
     */
    public void startWeChatAuth() {
        if (!wxApi.isWXAppInstalled()) {
            requestQrTicket();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "navigation_wx_login";
            wxApi.sendReq(req);
        }
    }

    /**
     * Posts the three key/value pairs as one JSON object to /login, where the third value names
     * the login type ("wechat" or "sms", for example). On 200 it reads the user id and chains into
     * loadUserInfo with the same callback, so callback.onSuccess fires only after the profile has
     * loaded. Network failures report -1.
     */
    public void postLogin(String key1, String value1, String key2,
                          String value2, String key3, String value3,
                          LoginCallback callback) {
        if (phoneLoginListener != null) {
            phoneLoginListener.showProgress();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key1, value1)
                    .put(key2, value2)
                    .put(key3, value3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured for the anonymous callback, which uses it to record the login type after the
        // response arrives.
        final String thirdValue = value3;

        final RequestBody loginRequestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
        final okhttp3.Call loginCall = NetworkClient.getInstance().getClient()
                .newCall(NetworkClient.getInstance()
                        .postRequest(ServerUrls.getApiBaseUrl() + "/login", loginRequestBody));

        loginCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("webLoginWithQRCode", e.toString());
                if (phoneLoginListener != null) {
                    phoneLoginListener.onRequestError(-1);
                    phoneLoginListener.openAppSettings();
                }
                if (callback != null) {
                    callback.onFailure2(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // The body is read before the status check, which consumes and closes the response
                // on both branches.
                final String body = response.body().string();
                if (code == 200) {
                    try {
                        // Any login type other than "wechat" is recorded as a phone login.
                        AppPreferences.getInstance().saveBoolean("isLoginByPhone", !TextUtils.equals(thirdValue, "wechat"));
                        if (!TextUtils.equals("sms", thirdValue)) {
                            checkCode = null;
                        }
                        // If the body is not JSON or lacks "id", the exception is only printed,
                        // and neither the listener nor the callback is told.
                        JSONObject json = new JSONObject(body);
                        String userId = json.getString("id");
                        AppPreferences.getInstance().saveString("userId", userId);
                        loadUserInfo(userId, callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (phoneLoginListener != null) {
                        // A 406 only opens app settings; any other non-200 code is reported
                        // through onRequestError first.
                        if (code == 406) {
                            phoneLoginListener.openAppSettings();
                        } else {
                            phoneLoginListener.onRequestError(code);
                            phoneLoginListener.openAppSettings();
                        }
                    }
                    if (callback != null) {
                        callback.onFailure2(code);
                    }
                }
            }
        });
    }

    /**
     * Asks the API for a WeChat SDK ticket, then signs appid, noncestr, sdk_ticket and timestamp
     * in that fixed key order through AppHelper.signWeChat. It starts diffDevOAuth with that
     * signature, and oAuthListener then receives the QR image and the final result.
     */
    private void requestQrTicket() {
        HttpUrl.Builder builder = HttpUrl
                .parse(ServerUrls.getApiBaseUrl() + "/qr-code-tickets").newBuilder();
        builder.addQueryParameter("type", "wechat");
        builder.addQueryParameter("appName", AppHelper.getInstance().getAppName());
        // An empty JSON body is sent; the parameters travel in the query string.
        RequestBody loginRequestBody = RequestBody.create(JSON_MEDIA_TYPE, "");

        final okhttp3.Call loginCall = NetworkClient.getInstance().getClient()
                .newCall(NetworkClient.getInstance()
                        .postRequest(builder, loginRequestBody));
        loginCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                Log.e("webLoginWithQRCode", e.toString());
                if (phoneLoginListener != null) {
                    phoneLoginListener.onRequestError(-1);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String body = response.body().string();
                final int code = response.code();

                if (code >= 200 && code < 300) {
                    WebSDKLoginWithQRCodeBean bean =
                            gson.fromJson(body, WebSDKLoginWithQRCodeBean.class);
                    String ticket = bean.getWechatTicket();
                    String nonceStr = AppHelper.randomString();
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    final String signStr = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s",
                            ServerUrls.getWeChatAppId(), nonceStr, ticket, timestamp);

                    String signature
                            = AppHelper.getInstance().signWeChat(signStr);
                    diffDevOAuth.auth(ServerUrls.getWeChatAppId(),
                            "snsapi_userinfo", nonceStr, timestamp, signature, oAuthListener);

                    // Reports null straight after auth starts; the decoded QR bitmap follows later
                    // through onAuthGotQrcode, so implementers see null first.
                    qrCodeCallback.onQrcodeReady(null);
                } else {
                    if (phoneLoginListener != null) {
                        phoneLoginListener.onRequestError(code);
                    }
                }

            }
        });
    }

    /**
     * Code 0 means the QR was scanned and confirmed, and the returned token is sent to postLogin
     * as a WeChat code with the internal loginCallback. Any other code restarts startWeChatAuth,
     * which fetches a new ticket when the app is still absent.
     */
    private OAuthListener oAuthListener = new OAuthListener() {
        @Override
        public void onAuthFinish(OAuthErrCode code, String token) {
            if (code.getCode() == 0) {
                postLogin("weChatCode", token, "appName",
                        AppHelper.getInstance().getAppName(), "type",
                        "wechat", loginCallback);
            } else {
                startWeChatAuth();
            }
        }

        @Override
        public void onQrcodeScanned() {
        }

        @Override
        public void onAuthGotQrcode(String s, byte[] bytes) {
            // The SDK hands over the QR image as encoded bytes; decodeByteArray returns null if
            // they cannot be decoded, and that null is passed on unchanged.
            Bitmap qrcodeBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, new BitmapFactory.Options());
            qrCodeCallback.onQrcodeReady(qrcodeBmp);
        }
    };

    /**
     * Requests an SMS code for the phone number. On 200 the listener is told through
     * initAfterPermissions.
     */
    public void requestVerificationCode(String phone) {
        HttpUrl.Builder builder = HttpUrl
                .parse(ServerUrls.getApiBaseUrl() + "/verification-codes").newBuilder();
        builder.addQueryParameter("phone", phone);

        RequestBody loginRequestBody = RequestBody.create(JSON_MEDIA_TYPE, "");
        final okhttp3.Call loginCall = NetworkClient.getInstance().getClient()
                .newCall(NetworkClient.getInstance().postRequest(builder, loginRequestBody));
        loginCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("webLoginWithQRCode", e.toString());
                if (phoneLoginListener != null) {
                    phoneLoginListener.onRequestError(-1);
                    phoneLoginListener.openAppSettings();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // The body is never read here, so the response is closed at once to release the
                // connection.
                response.close();
                if (phoneLoginListener != null) {
                    if (code == 200) {
                        phoneLoginListener.initAfterPermissions();
                    } else if (code == 406) {
                        phoneLoginListener.openAppSettings();
                    } else {
                        phoneLoginListener.onRequestError(code);
                        phoneLoginListener.openAppSettings();
                    }
                }
            }
        });
    }

    /**
     * Exchanges the phone and SMS code for a token at the user-centre base URL. On 200 it stores
     * the parsed CheckCodeBean with the current time and asks the listener to request permissions.
     * Any other status calls createAppSettingsIntent without passing the code.
     */
    public void verifyCode(String phone, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestBody loginRequestBody = RequestBody.create(JSON_MEDIA_TYPE,
                jsonObject.toString());
        final okhttp3.Call loginCall = NetworkClient.getInstance().getClient()
                .newCall(NetworkClient.getInstance()
                        .postRequest(ServerUrls.getUserCenterBaseUrl() + "/verification-tokens", loginRequestBody));

        loginCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("webLoginWithQRCode", e.toString());
                if (phoneLoginListener != null) {
                    phoneLoginListener.onRequestError(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String checkCodeResponseString = response.body().string();
                    CheckCodeBean checkCodeBean = gson.fromJson(checkCodeResponseString, CheckCodeBean.class);
                    checkCode = checkCodeBean;
                    checkCodeTime = System.currentTimeMillis();
                    if (phoneLoginListener != null) {
                        phoneLoginListener.requestPermissions();
                    }
                } else {
                    response.close();
                    if (phoneLoginListener != null) {
                        phoneLoginListener.createAppSettingsIntent();
                    }
                }
            }
        });
    }

    /**
     * Sends the new password and token as a PATCH; only a 200 moves the listener on to
     * loadUserState, and the body is never read.
     */
    public void updatePassword(String password, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestBody loginRequestBody = RequestBody.create(JSON_MEDIA_TYPE,
                jsonObject.toString());
        final okhttp3.Call loginCall = NetworkClient.getInstance().getClient()
                .newCall(NetworkClient.getInstance()
                        .patchRequest(loginRequestBody, ServerUrls.getApiBaseUrl() + "/update/password"));

        loginCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("webLoginWithQRCode", e.toString());
                if (phoneLoginListener != null) {
                    phoneLoginListener.onRequestError(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                response.close();
                if (phoneLoginListener != null) {
                    if (code == 200) {
                        phoneLoginListener.loadUserState();
                    } else {
                        phoneLoginListener.onRequestError(code);
                    }
                }
            }
        });
    }

    /**
     * Fetches /users/{userId} and saves the login flag, nickname, phone, gender and avatar id to
     * AppPreferences. It then deletes the cached head-image file and posts FlagHolder(true). A
     * network failure gives the listener -1 but passes 0 to the LoginCallback.
     */
    public void loadUserInfo(String userId, final LoginCallback loginCallback) {
        final okhttp3.Call loginCall = NetworkClient.getInstance().getClient()
                .newCall(NetworkClient.getInstance()
                        .getRequest(ServerUrls.getApiBaseUrl() + "/users/" + userId));

        loginCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("webLoginWithQRCode", e.toString());
                if (phoneLoginListener != null) {
                    phoneLoginListener.onRequestError(-1);
                    phoneLoginListener.onRefreshDone();
                }
                if (loginCallback != null) {
                    loginCallback.onFailure2(0);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    final String body = response.body().string();
                    UserInfoBean userInfoBean = new Gson().fromJson(body, UserInfoBean.class);
                    String loginName = userInfoBean.getNickname();
                    String userId = userInfoBean.getUserId();
                    // Masking runs only when both the nickname and the id are non-empty.
                    if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(userId)) {
                        // mask the middle digits of a 13-character phone-style nickname
                        if (loginName.length() == 13 && AppHelper.getInstance().isNumeric(loginName)) {
                            String prefix = loginName.substring(2, loginName.length());
                            // Example: "8613812345678" has 13 digits, so prefix becomes
                            // "13812345678" and the name becomes "138******78", keeping prefix
                            // characters 0 to 2 and 9 to 10.
                            loginName = prefix.substring(0, 3) + "******" + prefix.substring(9, 11);
                        }
                    }
                    AppPreferences.getInstance().saveBoolean("loginState", true);
                    AppPreferences.getInstance().saveString("wechatLoginName", loginName);
                    AppPreferences.getInstance().saveString("phoneNumber", userInfoBean.getPhone());
                    AppPreferences.getInstance().saveInt("wechatLoginSex", userInfoBean.getGender());
                    AppPreferences.getInstance().saveString("headImgId", userInfoBean.getAvatarId());
                    // The file path comes from UserInfoManager, and loadAvatar writes new avatar
                    // bytes to the same path.
                    FileUtils.deleteFile(UserInfoManager.getInstance().getHeadImagePath());
                    EventBus.getDefault().post(new FlagHolder(true));
                    if (loginCallback != null) {
                        loginCallback.onSuccess();
                    }
                } else {
                    response.close();
                    if (phoneLoginListener != null) {
                        phoneLoginListener.onUserInfoError(code);
                    }
                    if (loginCallback != null) {
                        loginCallback.onFailure2(code);
                    }
                }
            }
        });
    }

    /**
     * Used only by the WeChat QR path. On success it repeats loadUserInfo's cache deletion and
     * FlagHolder(true) post. On failure it ends the listener's refresh and posts
     * FlagHolder(false).
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onSuccess() {
            FileUtils.deleteFile(UserInfoManager.getInstance().getHeadImagePath());
            EventBus.getDefault().post(new FlagHolder(true));
        }

        @Override
        public void onFailure2(int code) {
            if (phoneLoginListener != null) {
                phoneLoginListener.onRefreshDone();
            }
            EventBus.getDefault().post(new FlagHolder(false));
        }
    };

    public void setQrCodeCallback(QrCodeCallback qrCodeCallback) {
        this.qrCodeCallback = qrCodeCallback;
    }

    /**
     * The toast is built inside a runnable scheduled through AppHelper.postDelayed with zero
     * delay, not on the calling thread. Codes 403, 404 and 406 get fixed messages; any other code
     * is shown in parentheses, for example "(500)". Uses the context saved by init.
     */
    public void showVerifyError(final int code) {
        AppHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (code == 403) {
                    Toast.makeText(LoginPresenter.this.context, "验证码错误", Toast.LENGTH_SHORT).show();
                } else if (code == 404) {
                    Toast.makeText(LoginPresenter.this.context, "手机或密码错误", Toast.LENGTH_SHORT).show();
                } else if (code == 406) {
                    Toast.makeText(LoginPresenter.this.context, "手机或验证码错误", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginPresenter.this.context, "(" + code + ")", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0);
    }

    /**
     * 401 and 403 are checked first and log the user out before the toast. After that, 500 and
     * above, -1 (the value the network-failure handlers report) and 400 each get their own
     * message, and any other code is shown in parentheses.
     */
    public void showLoginError(final int code, Context context) {
        AppHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (code == 401 || code == 403) {
                    logout();
                    Toast.makeText(context, "登入信息错误，请重新登入", Toast.LENGTH_SHORT).show();
                } else {
                    if (code >= 500) {
                        Toast.makeText(context, "服务器错误(" + code + ")", Toast.LENGTH_SHORT).show();
                    } else if (code == -1) {
                        Toast.makeText(context, "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                    } else if (code == 400) {
                        Toast.makeText(context, "手机或密码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "(" + code + ")", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, 0);
    }

    /**
     * Local login state, the avatar id and the cached head image are cleared before the request is
     * sent, and LogoutEvent is posted without waiting for it. The user is therefore logged out
     * locally whatever the server answers.
     */
    public void logout() {
        AppPreferences.getInstance().saveString("headImgId", "");
        AppPreferences.getInstance().saveBoolean("loginState", false);
        FileUtils.deleteFile(UserInfoManager.getInstance().getHeadImagePath());
        final okhttp3.Call loginCall = NetworkClient.getInstance().getClient()
                .newCall(NetworkClient.getInstance()
                        .getRequest(ServerUrls.getApiBaseUrl() + "/logout"));

        loginCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (phoneLoginListener != null) {
                    phoneLoginListener.onRequestError(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * The bitmap is delivered through the callback, which must be non-null. The return value is
     * whatever avatarBitmap holds when enqueue returns, which is the null set just above unless
     * the response has already been handled. On a 2xx the raw bytes are also written to the
     * head-image path.
     */
    public Bitmap loadAvatar(String avatarId, final AvatarCallback callback) {
        avatarBitmap = null;
        okhttp3.Call call = NetworkClient.getInstance().getClient()
                .newCall(NetworkClient.getInstance().getRequest(ServerUrls.getApiBaseUrl() + "/avatars/" + avatarId));

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onAvatarError(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code >= 200 && code < 300) {
                    byte[] bytes = response.body().bytes();
                    avatarBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    FileUtils.writeBytes(bytes, UserInfoManager.getInstance().getHeadImagePath());
                    callback.onAvatarLoaded(avatarBitmap);
                } else {
                    response.close();
                    callback.onAvatarError(code);
                }
            }
        });
        return avatarBitmap;
    }

    public CheckCodeBean getCheckCode() {
        return checkCode;
    }

    /**
     * getAge is treated as seconds. Example: with an age of 300, a code stored at time T stays
     * valid up to and including T + 300000 ms. Null checkCode is invalid.
     */
    public boolean isCheckCodeValid() {
        return checkCode != null && System.currentTimeMillis() - checkCodeTime <= checkCode.getAge() * 1000;
    }

    /**
     * Every method is invoked from OkHttp callback threads.
     */
    public interface PhoneLoginListener {
        void onRequestError(int code);

        void requestPermissions();

        void onUserInfoError(int code);

        void initAfterPermissions();

        void loadUserState();

        void openAppSettings();

        void createAppSettingsIntent();

        void showProgress();

        void onRefreshDone();
    }

    /**
     * onFailure2 receives the HTTP status, -1 when postLogin's request fails, or 0 when
     * loadUserInfo's request fails.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure2(int code);
    }

    /**
     * onAvatarError receives the HTTP status, or -1 when the request fails outright.
     */
    public interface AvatarCallback {
        void onAvatarLoaded(Bitmap avatar);

        void onAvatarError(int code);
    }

    public interface QrCodeCallback {
        void onQrcodeReady(Bitmap bitmap);
    }

    /**
     * Identical to postLogin; it adds no behaviour of its own.
     */
    public void login(String key1, String value1, String key2, String value2, String key3, String value3,
                      LoginCallback callback) {
        postLogin(key1, value1, key2, value2, key3, value3, callback);
    }
}
