/*
 * Shows the signed-in user's profile (avatar, nickname, gender) and lets the user edit each field
 * or log out. Each edit shows the loading dialog and hands the new value to the UserInfoManager
 * singleton through uploadUserInfo. The manager then answers through this activity, which onCreate
 * registers as its listener: loadUserState refreshes the views, onError shows a toast, and
 * initAfterPermissions sends message 0 to the handler to reload the avatar. The headImgId field is
 * shared by these paths. It is snapshotted before nickname and gender uploads, so loadUserState
 * can tell whether the avatar id changed and only then download the new image.
 */
package com.ellaza.navigation.zero.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.binding.UserNameBinding;
import com.ellaza.navigation.zero.event.text.LogoutEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.FlagHolder;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LoginPresenter;
import com.ellaza.navigation.zero.presenter.UserInfoManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.ContentUriResolver;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.LoadingDialog;
import com.ellaza.navigation.zero.util.StoragePaths;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listener callbacks may arrive off the main thread, so every view change they cause is routed
 * through runOnUiThread, AppHelper.postDelayed or the handler.
 */
public class UserInfoActivity extends BaseActivity implements UserInfoManager.UserInfoListener {

    private UserInfoManager presenter;
    private AppPreferences prefs;
    private UserNameBinding binding;
    private SelectDialog photoSelectDialog;
    /**
     * Set only by openCamera before the capture intent is launched; the result for request code 1
     * is resolved from this field rather than from the returned intent.
     */
    private Uri imageUri;
    /**
     * 修改前记录的头像id，用于判断头像是否发生变化
     **/
    private String headImgId;

    private SelectDialog genderDialog;
    /**
     * bt_boy sends gender 1 and bt_girl sends gender 2; a click on any other view in the dialog
     * only closes it.
     */
    private View.OnClickListener genderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            genderDialog.dismiss();
            int viewId = v.getId();
            if (viewId == R.id.bt_boy) {
                genderDialog.dismiss();
                updateGender(1);
            } else if (viewId == R.id.bt_girl) {
                genderDialog.dismiss();
                updateGender(2);
            }
        }
    };
    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper.
     */
    private UserInfoHandler handler;
    private LoadingDialog loadingDialog;

    /**
     * The listener and EventBus registration happen before initView and initData. These later
     * steps read the binding and prefs, and initView creates the loading dialog that every upload
     * path shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_info);
        this.prefs = AppPreferences.getInstance();
        presenter = UserInfoManager.getInstance();
        presenter.setUserInfoListener(this);
        handler = new UserInfoHandler(this);
        // EventBus throws when an object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding.titleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                // While the nickname editor is open, the title-bar back button only closes the
                // editor instead of leaving the page.
                if (binding.changeNameLayout.getVisibility() == View.VISIBLE) {
                    exitEditMode();
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onRightClick() {
                // Snapshotting headImgId first makes loadUserState see an unchanged id after a
                // nickname change, so it hides the loading dialog without downloading the avatar
                // again; gender 0 and a null path mark the fields not being sent.
                showLoading();
                headImgId = prefs.loadString("headImgId", "");
                presenter.uploadUserInfo("nickname", binding.nameInput.getText().toString().trim(), 0, null);
            }
        });
        initView();
        initData();
    }

    /**
     * 弹出性别选择dialog
     */
    private void openAppSettings() {
        // Shows the gender picker; a new dialog is built on each call, and the field keeps it so
        // onResume can show it again.
        genderDialog = new SelectDialog(this);
        genderDialog.setUserSex(genderClickListener);
        genderDialog.showAtActivityWindow();
    }

    /**
     * Same pattern as the nickname upload: snapshot the avatar id, then send only the gender value
     * with a null nickname and path.
     */
    private void updateGender(int gender) {
        showLoading();
        headImgId = prefs.loadString("headImgId", "");
        presenter.uploadUserInfo("gender", null, gender, null);
    }

    /**
     * 性别选择dialog正在显示时重新显示
     */
    @Override
    public void onResume() {
        super.onResume();
        // After the activity returns to the foreground, a picker that is still open is dismissed
        // and shown again at the activity window.
        if (genderDialog != null && genderDialog.isShowing()) {
            genderDialog.dismiss();
            genderDialog.showAtActivityWindow();
        }
    }

    /**
     * Switches the page into nickname edit mode by hiding the info layout and showing the editor
     * with the right-hand confirm text. The keyboard request is posted rather than called
     * directly, so it runs after the editor has been made visible.
     */
    private void createAppSettingsIntent() {
        binding.titleBar.setTitleName("");
        binding.titleBar.setRightText("完成");
        binding.userInfoLayout.setVisibility(View.GONE);
        binding.changeNameLayout.setVisibility(View.VISIBLE);
        AppHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppHelper.getInstance().toggleSoftInput(true, binding.nameInput);
            }
        }, 0);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, the back key leaves edit mode and the key is not passed to the superclass,
        // so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.changeNameLayout.getVisibility() == View.VISIBLE) {
            exitEditMode();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clearing the input fires the text watcher with an empty string, which disables and greys the
     * right-hand button again.
     */
    private void exitEditMode() {
        binding.titleBar.setTitleName("个人资料");
        binding.titleBar.setRightText("");
        binding.nameInput.setText("");
        binding.userInfoLayout.setVisibility(View.VISIBLE);
        binding.changeNameLayout.setVisibility(View.GONE);
        AppHelper.getInstance().toggleSoftInput(false, binding.nameInput);
    }

    private void showPhotoSelectDialog() {
        // The photo dialog is built once and reused, and its click handler covers both the album
        // and the camera choice.
        if (photoSelectDialog == null) {
            photoSelectDialog = new SelectDialog(this);
            photoSelectDialog.initUserFeedbackPhotoOrCameraSelectItemDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = v.getId();
                    if (i == R.id.select_from_photo_album) {
                        openAlbum();
                        photoSelectDialog.dismiss();
                    } else if (i == R.id.shoot) {
                        /**
                         * 需要检查相机权限如果不被允许,则弹窗提示
                         */
                        AppHelper.getInstance().requestPermission(UserInfoActivity.this,
                                Manifest.permission.CAMERA,
                                new AppHelper.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // Reached only after the camera permission is granted; the
                                        // two denial callbacks just show a toast, and the
                                        // permanent-denial case also opens this app's settings
                                        // page.
                                        openCamera();
                                    }

                                    @Override
                                    public void onDenied() {
                                        /**
                                         * 权限被拒绝，Toast提示
                                         */
                                        Toast.makeText(UserInfoActivity.this, getResources().getString(R.string.permission_camera_not_allow1), Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onDeniedForever() {
                                        Toast.makeText(UserInfoActivity.this, getResources().getString(R.string.permission_camera_not_allow2), Toast.LENGTH_LONG).show();
                                        Intent intent1 = new Intent();
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            intent1.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent1.setData(uri);
                                        }
                                        startActivity(intent1);
                                    }
                                });
                        photoSelectDialog.dismiss();
                    }
                }
            });
        }
        photoSelectDialog.showAtActivityWindow();
    }

    private void openCamera() {
        /**
         * 设置图片存储路径，若路径不存在则创建
         */
        String imagePath = StoragePaths.getInstance().userInfoDir;
        // The capture always targets the same file name in the user info directory. Any old copy
        // is deleted first, so the file holds only the new shot.
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        File file = new File(imagePath, "headPortrait.png");
        FileUtils.deleteFile(file.getPath());
        /**
         * 获取图片路径 Uri
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            imageUri = FileProvider.getUriForFile(UserInfoActivity.this, getPackageName() + ".fileProvider", file);
        } else {
            //否则使用Uri.fromFile(file)方法获取Uri
            imageUri = Uri.fromFile(file);
        }
        /**
         * 打开相机
         */
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        /**
         * 传递图片路径
         */
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        /**
         * 判断是否能拍照
         */
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0) {
            // Request code 1 tells onActivityResult that the image is at imageUri.
            startActivityForResult(intent, 1);
        } else {
            // Reached when no installed activity can handle the capture intent.
            Toast.makeText(this, "该设备不支持拍照", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Lets the user pick any image from an app that handles GET_CONTENT; request code 2 tells
     * onActivityResult to read the picked image from the returned intent's data.
     */
    private void openAlbum() {
        Intent intent = new Intent();
        /**
         * 设置action为可以获取内容
         */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /**
         * 设置类型为图片
         */
        intent.setType("image/*");
        /**
         * 判断是否有可以选择图片的应用，若没有需要提示
         */
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0) {
            /**
             * 真正打开相册页面
             */
            startActivityForResult(intent, 2);
        } else {
            // Reached when no installed app can supply an image.
            Toast.makeText(this, "该设备不支持相册选择", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void initView() {
        // The loading dialog must exist before showLoading is called, so nothing may trigger an
        // upload before this line runs.
        loadingDialog = new LoadingDialog(this);
        binding.setNickname(prefs.loadString("wechatLoginName", ""));
        binding.setHint(presenter.getSexName());
        binding.titleBar.setRightTextEnableClick(false);
        binding.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-evaluates whether the confirm button and the clear button should
                // be enabled.
                showPermissionDeniedDialog(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Avatar source order: if an avatar id is stored, use the locally cached file when it
        // exists, otherwise download it by id. Without an id, load the stored login image URL
        // through Glide, and with neither, fall back to the gender default resource.
        headImgId = prefs.loadString("headImgId", "");
        if (TextUtils.isEmpty(headImgId)) {
            headImgId = prefs.loadString("wechatLoginImgUrl", "");
            if (!TextUtils.isEmpty(headImgId)) {
                Glide.with(this).load(headImgId)
                        .apply(new RequestOptions().circleCrop())
                        .into(binding.headImage);
            } else {
                binding.headImage.setImageResource(presenter.getSexAvatar());
            }
        } else {
            if (FileUtils.fileExists(UserInfoManager.getInstance().getHeadImagePath())) {
                // The cached file is decoded here and handed to Glide as a bitmap, so it gets the
                // same circle crop as the downloaded image.
                Bitmap bitmap = BitmapFactory.decodeFile(UserInfoManager.getInstance().getHeadImagePath());
                Glide.with(this).load(bitmap)
                        .apply(new RequestOptions().circleCrop())
                        .into(binding.headImage);
            } else {
                // The download callback may come from another thread, hence the switch to the UI
                // thread below.
                LoginPresenter.getInstance().loadAvatar(headImgId, new LoginPresenter.AvatarCallback() {
                    @Override
                    public void onAvatarLoaded(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page may have been left before the download ended, and Glide
                                // throws for a destroyed activity.
                                if (isDestroyed()) {
                                    return;
                                }
                                Glide.with(UserInfoActivity.this)
                                        .load(bitmap)
                                        .apply(new RequestOptions().circleCrop())
                                        .into(binding.headImage);
                            }
                        });
                    }

                    @Override
                    public void onAvatarError(int errorCode) {

                    }
                });
            }
        }
    }

    private void showLoading() {
        loadingDialog.show();
    }

    private void hideLoading() {
        loadingDialog.hide();
    }

    /**
     * 个人昵称输入监听
     */
    private void showPermissionDeniedDialog(String permissions) {
        // For example, typing "a" makes the confirm button clickable and blue and shows the clear
        // button. Deleting back to "" disables and greys it and hides the clear button again.
        if (permissions.length() > 0) {
            binding.titleBar.setRightTextEnableClick(true);
            binding.titleBar.setRightTextColor(getResources().getColor(R.color.common_blue));
        } else {
            binding.titleBar.setRightTextEnableClick(false);
            binding.titleBar.setRightTextColor(getResources().getColor(R.color.shallow_gray));
        }
        binding.deleteNameButton.setVisibility(TextUtils.isEmpty(permissions) ? View.GONE : View.VISIBLE);
    }

    /**
     * The quit view logs the user out and then closes this page.
     */
    private void onBackClicked(View view) {
        requestPermissions();
    }

    /**
     * Wires each profile row to its action: quit, avatar picker, nickname editor, gender picker
     * and clearing the typed nickname.
     */
    @Override
    public void initData() {
        /**
         * 退出
         */
        binding.quitView.setOnClickListener(this::onBackClicked);
        /**
         * 选择头像
         */
        binding.headLayout.setOnClickListener(this::onPhotoClicked);
        /**
         * 修改名字
         */
        binding.nameLayout.setOnClickListener(this::onEditClicked);
        /**
         * 修改性别
         */
        binding.sexLayout.setOnClickListener(this::onGenderClicked);
        /**
         * 清空输入的昵称
         */
        binding.deleteNameButton.setOnClickListener(this::onClearNicknameClicked);

    }

    private void onPhotoClicked(View view) {
        showPhotoSelectDialog();
    }

    private void onEditClicked(View view) {
        createAppSettingsIntent();
    }

    private void onGenderClicked(View view) {
        openAppSettings();
    }

    private void onClearNicknameClicked(View view) {
        // Setting empty text goes through the text watcher, which resets the confirm button and
        // hides this button.
        binding.nameInput.setText("");
    }

    public void requestPermissions() {
        // Logout runs before the page closes.
        LoginPresenter.getInstance().logout();
        onBackPressed();
    }

    @Override
    public void onPageChanged(int position) {
        binding.titleBar.setSpacerHeight(position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 and 0 removes the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Both accepted cases turn the content or file Uri
        // into a file path and upload it as the avatar, with no nickname and gender 0.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    showLoading();
                    presenter.uploadUserInfo("avatar", null, 0, ContentUriResolver.getPath(this, imageUri));
                    break;
                case 2:
                    showLoading();
                    // For the album, the image location comes from the result intent, not from
                    // imageUri.
                    presenter.uploadUserInfo("avatar", null, 0, ContentUriResolver.getPath(this, data.getData()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops logout events from reaching a destroyed page, and dismissing the
        // dialog keeps its window from outliving the activity.
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void initAfterPermissions() {
        // The avatar reload is handed to the handler, so it runs on the main looper whatever
        // thread this callback comes from.
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    public void loadUserState() {
        // Runs after a successful upload. It leaves edit mode, rewrites the nickname and gender
        // text from prefs, and then decides about the avatar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //用户信息修改成功后返回展示页
                if (binding.changeNameLayout.getVisibility() == View.VISIBLE) {
                    exitEditMode();
                }
                String userName = prefs.loadString("wechatLoginName", "");
                String headImgId = prefs.loadString("headImgId", "");
                binding.nicknameView.setText(userName);
                binding.hintView.setText(presenter.getSexName());
                if (!TextUtils.isEmpty(headImgId)) {
                    // The local headImgId shadows the field. Only when the stored id differs from
                    // the snapshot is the cached file deleted and the new image downloaded; an
                    // equal id just ends the loading state.
                    if (!TextUtils.equals(headImgId, UserInfoActivity.this.headImgId)) {
                        FileUtils.deleteFile(UserInfoManager.getInstance().getHeadImagePath());
                        LoginPresenter.getInstance().loadAvatar(headImgId, new LoginPresenter.AvatarCallback() {
                            @Override
                            public void onAvatarLoaded(final Bitmap bitmap) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        // The FlagHolder event is posted before the destroyed
                                        // check, so subscribers hear about the new avatar even if
                                        // this page has already closed.
                                        EventBus.getDefault().post(new FlagHolder(true));
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        Glide.with(UserInfoActivity.this)
                                                .load(bitmap)
                                                .apply(new RequestOptions().circleCrop())
                                                .into(binding.headImage);
                                    }
                                });
                            }

                            @Override
                            public void onAvatarError(int errorCode) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                    }
                                });
                            }
                        });
                    } else {
                        hideLoading();
                    }
                } else {
                    // With no stored avatar id, the gender-based default image is shown and no
                    // download is made.
                    binding.headImage.setImageResource(presenter.getSexAvatar());
                    hideLoading();
                }
            }
        });
    }

    /**
     * 登出时关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent event) {
        finish();
    }

    @Override
    public void onError(final int errorCode) {
        // Maps the manager's error codes to toasts after hiding the loading dialog. For example,
        // 503 shows the server-error text with "(503)", -1 the network text, -2 the missing-image
        // text, and any other code, such as 404, only "(404)".
        AppHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (errorCode >= 500) {
                    Toast.makeText(UserInfoActivity.this, "服务器错误(" + errorCode + ")", Toast.LENGTH_SHORT).show();
                } else if (errorCode == -1) {
                    Toast.makeText(UserInfoActivity.this, "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                } else if (errorCode == -2) {
                    Toast.makeText(UserInfoActivity.this, "图片不存在，请选择其它图片", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserInfoActivity.this, "(" + errorCode + ")", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0);
    }

    /**
     * 用来加载新的头像
     */
    private static class UserInfoHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep a finished activity in memory.
         */
        WeakReference<UserInfoActivity> activityRef;

        public UserInfoHandler(UserInfoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final UserInfoActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped.
            if (activity == null) {
                return;
            }
            // 加载头像图片
            if (msg.what == 0) {
                // The cached file is always deleted first, so a later initView downloads the new
                // avatar instead of showing the old file.
                FileUtils.deleteFile(UserInfoManager.getInstance().getHeadImagePath());
                // 获取头像id
                activity.headImgId = activity.prefs.loadString("headImgId", "");
                //头像id不为空时加载头像
                if (!TextUtils.isEmpty(activity.headImgId)) {
                    LoginPresenter.getInstance().loadAvatar(activity.headImgId, new LoginPresenter.AvatarCallback() {
                        @Override
                        public void onAvatarLoaded(final Bitmap bitmap) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted before the destroyed check, as in loadUserState.
                                    EventBus.getDefault().post(new FlagHolder(true));
                                    if (activity.isDestroyed()) {
                                        return;
                                    }
                                    Glide.with(activity)
                                            .load(bitmap)
                                            .apply(new RequestOptions().circleCrop())
                                            .listener(new RequestListener<Drawable>() {
                                                // The loading dialog is hidden when Glide either
                                                // fails or delivers the image. Returning false lets
                                                // Glide still apply its normal result to the image
                                                // view.
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    activity.hideLoading();
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    activity.hideLoading();
                                                    return false;
                                                }
                                            })
                                            .into(activity.binding.headImage);
                                }
                            });
                        }

                        @Override
                        public void onAvatarError(int errorCode) {
                            // A failed avatar download only ends the loading state, leaving the
                            // current image in place.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoading();
                                }
                            });
                        }
                    });
                }
            }
        }
    }
}
