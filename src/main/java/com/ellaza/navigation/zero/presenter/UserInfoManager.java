/*
 * Sends one field of the user's profile to the server as a PATCH on /users/{userId} and reports
 * the outcome to a single UserInfoListener. uploadUserInfo builds a JSON body: an image path is
 * scaled, compressed and Base64-encoded together with its file extension; otherwise the text or
 * number value is sent. On a 2xx response, an image upload stores the returned avatarId and calls
 * initAfterPermissions. Any other upload reloads the user through LoginPresenter and then calls
 * loadUserState. Error codes are -2 when the image cannot be prepared, -1 on network failure, and
 * otherwise the HTTP status. The class also maps the stored sex index to a display name and an
 * avatar drawable.
 */
package com.ellaza.navigation.zero.presenter;

import android.text.TextUtils;
import android.util.Base64;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.event.text.RefreshUserNameEvent;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.ImageUtils;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.ServerUrls;
import com.ellaza.navigation.zero.util.StoragePaths;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {
    private UserInfoListener listener;
    /**
     * Indexed by getSexIndex: 0 is unknown, 1 is male, 2 is female.
     */
    private String[] sexNames = new String[]{"未知", "男性", "女性"};
    /**
     * Uses the same indices as sexNames.
     */
    private int[] sexAvatars = new int[]{R.drawable.user_woman, R.drawable.user_man, R.drawable.user_woman};

    private UserInfoManager() {
    }

    private static class UserInfoManagerHolder {
        public static final UserInfoManager instance = new UserInfoManager();
    }

    public static UserInfoManager getInstance() {
        return UserInfoManagerHolder.instance;
    }

    public void setUserInfoListener(UserInfoListener listener) {
        this.listener = listener;
    }

    /**
     * @param key       更新信息对应的key
     * @param textToken 文本类型的值
     * @param numToken  数字类型的值
     * @param imagePath 图片类型的值
     */
    public void uploadUserInfo(final String key, final String textToken, final int numToken, final String imagePath) {

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");//定义请求头的类型
        JSONObject jsonObject = new JSONObject();
        final String userId = AppPreferences.getInstance().loadString("userId", "");
        if (imagePath != null) {
            // If the scaled copy cannot be produced, the upload stops with -2 before any request
            // is made.
            String scaledPath = ImageUtils.scaleAndCompress(imagePath, 256, 256, 256 * 1024);
            if (TextUtils.isEmpty(scaledPath)) {
                listener.onError(-2);
                return;
            }
            File file = new File(scaledPath);
            try {
                byte[] bytes = FileUtils.readBytes(file);
                // Base64.DEFAULT wraps the output with line breaks, and these stay inside the JSON
                // string.
                String base64 = Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
                JSONObject jsonImage = new JSONObject();
                // The type is the text after the last dot, so "head.jpg" gives "jpg"; a name with
                // no dot gives lastIndexOf -1, and the whole name is used.
                jsonImage.put("type", file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()));
                jsonImage.put("image", base64);
                jsonObject.put(key, jsonImage);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(-2);
                return;
            }
        } else {
            try {
                // A non-null textToken wins; numToken is sent only when the text is null, so
                // (null, 3) sends the number 3.
                jsonObject.put(key, textToken != null ? textToken : numToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString()); //请求参数
        NetworkClient.getInstance().getClient().newCall(NetworkClient.getInstance().patchRequest(requestBody, ServerUrls.getApiBaseUrl() + "/users/" + userId)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called for I/O failures where no HTTP response arrived.
                listener.onError(-1);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final int code = response.code();
                // The body is read in full before the status check, because it can be read only
                // once and the image branch parses it.
                String body = response.body().string();
                if (code >= 200 && code < 300) {
                    if (imagePath != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // If avatarId is missing, the JSONException is only printed, and no
                            // listener callback follows for this upload.
                            String avatarId = jsonObject.getString("avatarId");
                            AppPreferences.getInstance().saveString("headImgId", avatarId);
                            listener.initAfterPermissions();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Reloads the user from the server so that loadUserState sees the updated
                        // value.
                        LoginPresenter.getInstance().loadUserInfo(userId, new LoginPresenter.LoginCallback() {
                            @Override
                            public void onSuccess() {
                                listener.loadUserState();
                                // RefreshUserNameEvent is posted only for non-empty text updates.
                                // Numeric updates never post it.
                                if (!TextUtils.isEmpty(textToken)) {
                                    EventBus.getDefault().post(new RefreshUserNameEvent());
                                }
                            }

                            @Override
                            public void onFailure2(int errorCode) {
                                // reports the HTTP status of the update request
                                listener.onError(code);
                            }
                        });
                    }
                } else {
                    listener.onError(code);
                }
            }
        });

    }

    public interface UserInfoListener {
        void onError(int code);

        void loadUserState();

        void initAfterPermissions();
    }

    public String getHeadImagePath() {
        // Uses a fixed file name inside the user info directory, so each new head image replaces
        // the previous one at this path.
        return StoragePaths.getInstance().userInfoDir + "/userHead.png";
    }


    public String getSexName() {
        return sexNames[getSexIndex()];
    }

    public int getSexIndex() {
        // Defaults to 0 (unknown) when nothing is stored.
        int wechatLoginSex = 0;
        try {
            wechatLoginSex = AppPreferences.getInstance().loadInt("wechatLoginSex", 0);
        } catch (Exception e) {
            // If loadInt fails, the value was stored as text; it is parsed, for example "2"
            // becomes 2, and saved back as an int so later reads take the first branch.
            wechatLoginSex = Integer.parseInt(AppPreferences.getInstance().loadString("wechatLoginSex", "0"));
            AppPreferences.getInstance().saveInt("wechatLoginSex", wechatLoginSex);
        }
        return wechatLoginSex;
    }

    public int getSexAvatar() {
        return sexAvatars[getSexIndex()];
    }


}
