/*
 * Drives a login screen with several panels that take turns being visible: a choice of login type,
 * phone login by SMS code or password, a QR-code login, a verification step and a set-new-password
 * step. Clicks and text changes toggle panel visibility and enable buttons from validity flags,
 * while network work goes through the shared LoginPresenter, whose callbacks arrive through the
 * listener interfaces implemented here. Callbacks that may run off the main thread are moved onto
 * it with runOnUiThread or through LoginHandler messages. Three CountDownTimer fields throttle
 * code requests and expire the QR code, and each is cancelled when its panel is left or the
 * activity is destroyed.
 */
package com.ellaza.navigation.zero.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.util.LoadingDialog;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.functionModule.routePlan.data.FlagHolder;
import com.ellaza.navigation.zero.presenter.LoginPresenter;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.ellaza.navigation.zero.event.text.LogoutEvent;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener,
        LoginPresenter.PhoneLoginListener, LoginPresenter.QrCodeCallback {
    @BindView(R.id.ll_choice_login_type)
    RelativeLayout mLlChoiceLoginType;
    @BindView(R.id.tv_re_login)
    TextView mTvReLogin;
    @BindView(R.id.tv_forget_password)
    TextView mTvForgetPassword;
    @BindView(R.id.iv_deletePhoneNumber)
    ImageView mIvDeletePhoneNumber;
    @BindView(R.id.iv_deletePhoneNumberPassword)
    ImageView mIvDeletePhoneNumberPassword;
    @BindView(R.id.iv_deleteVerificationCode)
    ImageView mIvDeleteVerificationCode;
    @BindView(R.id.iv_deleteVerificationCodePassword)
    ImageView mIvDeleteVerificationCodePassword;
    @BindView(R.id.rl_QRCodeLoginView)
    RelativeLayout mRlQRCodeLoginView;
    @BindView(R.id.ll_getVerificationCode)
    LinearLayout mLlGetVerificationCode;
    @BindView(R.id.rl_passwordView)
    RelativeLayout mRlPasswordView;
    @BindView(R.id.rl_setNewPasswordView)
    RelativeLayout mRlSetNewPasswordView;
    @BindView(R.id.ll_phoneLoginView)
    LinearLayout mLlPhoneLoginView;
    @BindView(R.id.et_verificationCode)
    EditTextWithKeyboard mEtVerificationCode;
    @BindView(R.id.et_verificationCodePassword)
    EditTextWithKeyboard mEtVerificationCodePassword;
    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.title_bar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.et_phoneNumber)
    EditTextWithKeyboard mEtPhoneNumber;
    @BindView(R.id.et_phoneNumberPassword)
    EditTextWithKeyboard mEtPhoneNumberPassword;
    @BindView(R.id.et_newPhoneNumberPassword)
    EditTextWithKeyboard mEtNewPhoneNumberPassword;
    @BindView(R.id.iv_choice_login_type_logo)
    ImageView mIvChoiceLoginTypeLogo;
    @BindView(R.id.iv_phone_login_logo)
    ImageView mIvPhoneLoginLogo;
    @BindView(R.id.tv_getVerificationCode)
    TextView mTvGetVerificationCode;
    @BindView(R.id.tv_getVerificationCodePassword)
    TextView mTvGetVerificationCodePassword;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.tv_login_password)
    TextView mTvLoginPassword;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    /**
     * Shared singleton obtained in onCreate; this activity registers itself on it as the
     * phone-login and QR-code callback.
     */
    private LoginPresenter presenter;
    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper; the
     * message codes are listed in LoginHandler.handleMessage.
     */
    private LoginHandler handler;
    private LoadingDialog loadingDialog;
    /**
     * SMS-login countdown; nulled by cancelCountDown so a later null check means no countdown is
     * running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Three-minute QR expiry timer; it is cancelled but never nulled, so it may still hold a
     * finished timer.
     */
    private CountDownTimer qrCodeTimer;
    private CountDownTimer passwordTimer;
    /**
     * Holds either "mLlChoiceLoginType" or "mLlPhoneLoginView", naming the panel hidden when the
     * QR view opened, so backFromQrLogin can restore that panel.
     */
    private String lastVisibleView;
    private ClearHistoryDialog unregisteredDialog;
    /**
     * Full stored number including the country code, used unmasked for code requests when a user
     * is logged in, while the field shows only a masked copy.
     */
    private String savedPhoneNumber;
    /**
     * Set only by showPermissionDeniedDialog and combined with codeValid in updateLoginButton.
     */
    private boolean phoneValid;
    private boolean codeValid;
    private Unbinder unbinder;
    /**
     * True while the shared code field takes a password instead of a 4-digit SMS code; it changes
     * both the validity rule in updateSmsCodeInput and the request sent by tv_login.
     */
    private boolean passwordLoginMode;
    /**
     * These two flags gate the next button in the forgot-password panel through updateNextButton.
     */
    private boolean passwordPhoneValid;
    private boolean passwordCodeValid;

    @Override
    public void initData() {

    }

    /**
     * 二维码失效重新登录
     */
    @OnClick
    public void tv_re_login() {
        // qrCodeTimer is dereferenced without a check here; the refresh text that triggers this
        // only becomes visible from that timer's onFinish.
        qrCodeTimer.cancel();
        presenter.stopQrAuth();
        // Reuses the WeChat entry point, which starts a fresh authorization when nobody is logged
        // in, so a new QR code is requested.
        ll_weChatLogin();
    }

    /**
     * 启动微信登录
     */
    @OnClick
    public void ll_weChatLogin() {
        // A logged-in user is sent to the user info screen with no transition animation instead of
        // starting another authorization.
        if (AppHelper.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else {
            presenter.startWeChatAuth();
        }
    }

    /**
     * 忘记密码，跳转到设置密码页面
     */
    @OnClick
    public void tv_forget_password() {
        // Carries the number typed on the phone-login panel over to the password panel and puts
        // the cursor after its last character before swapping the panels.
        AppHelper.getInstance().setInputFocus(true, mEtPhoneNumberPassword);
        mEtPhoneNumberPassword.setText(mEtPhoneNumber.getText().toString());
        mEtPhoneNumberPassword.setSelection(mEtPhoneNumberPassword.getText().length());
        mLlPhoneLoginView.setVisibility(View.GONE);
        mTitleBar.setTitleName("");
        mRlPasswordView.setVisibility(View.VISIBLE);
    }

    /**
     * 删除手机号
     */
    @OnClick
    public void iv_deleteNumber() {
        mEtPhoneNumber.setText("");
    }

    /**
     * 删除密码模式下的手机号
     */
    @OnClick
    public void iv_deleteNumberPassword() {
        mEtPhoneNumberPassword.setText("");
    }

    /**
     * 完成密码设置
     */
    @OnClick
    public void tv_confirm() {
        // With no check code stored in the presenter the button does nothing; an expired check
        // code sends the user back to re-verify instead of updating the password.
        if (presenter.getCheckCode() != null) {
            if (!presenter.isCheckCodeValid()) {
                mRlPasswordView.setVisibility(View.VISIBLE);
                mRlSetNewPasswordView.setVisibility(View.GONE);
                mEtNewPhoneNumberPassword.setText("");
                showKeyboard(mEtVerificationCodePassword);
                Toast.makeText(this, "身份验证失效，请返回重试", Toast.LENGTH_SHORT).show();
            } else {
                showLoading();
                // The new password is encrypted by AppHelper before it leaves the activity and is
                // sent together with the id of the check code obtained in the verification step.
                presenter.updatePassword(AppHelper.getInstance().encryptPassword(mEtNewPhoneNumberPassword.getText().toString()),
                        presenter.getCheckCode().getId());
            }
        }
    }

    /**
     * 登录
     */
    @OnClick
    public void tv_login() {
        // In SMS mode only the code is verified here; the actual login request with the "smsToken"
        // key is sent from LoginHandler message 2 using the check code id.
        if (!passwordLoginMode) {
            presenter.verifyCode(addCountryCode(mEtPhoneNumber.getText().toString()), mEtVerificationCode.getText().toString());
        } else {
            showLoading();
            // Password login sends alternating key/value pairs, so the key and value order must be
            // kept: phone, password, type, then a trailing null.
            presenter.login("phone", addCountryCode(mEtPhoneNumber.getText().toString()),
                    "password", AppHelper.getInstance().encryptPassword(mEtVerificationCode.getText().toString()), "type", "password", null);
        }
    }

    /**
     * 密码模式下校验验证码，进入下一步
     */
    @OnClick
    public void tv_next() {
        // When logged in, the stored number is used as is because it already carries the country
        // code; otherwise "86" is prefixed to the typed number.
        presenter.verifyCode(AppHelper.getInstance().isLoggedIn() ? savedPhoneNumber : addCountryCode(mEtPhoneNumberPassword.getText().toString()), mEtVerificationCodePassword.getText().toString());
    }

    /**
     * 密码/验证码登录
     */
    @OnClick
    public void tv_login_password() {
        // The current mode is read back from the button label, so the labels set in
        // showSmsLoginMode and showPasswordLoginMode must match this literal exactly.
        if (TextUtils.equals("密码登录", mTvLoginPassword.getText().toString())) {
            showPasswordLoginMode();
        } else {
            showSmsLoginMode();
        }
    }

    /**
     * Turns the shared code field back into a 4-character numeric input and clears it, so no
     * leftover password text remains.
     */
    private void showSmsLoginMode() {
        passwordLoginMode = false;
        mEtVerificationCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mEtVerificationCode.setHint("请输入验证码");
        mEtVerificationCode.setText("");
        // Replacing the filters resets the limit that showPasswordLoginMode raised to 20
        // characters.
        mEtVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4) {}});
        mTvForgetPassword.setVisibility(View.GONE);
        mTvLoginPassword.setText("密码登录");
        mLlGetVerificationCode.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the SMS-code field for a hidden-text password of up to 20 characters and hides the
     * code-request row.
     */
    private void showPasswordLoginMode() {
        passwordLoginMode = true;
        mEtVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20) {}});
        mEtVerificationCode.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mEtVerificationCode.setHint("请输入密码");
        mEtVerificationCode.setText("");
        mTvForgetPassword.setVisibility(View.VISIBLE);
        mTvLoginPassword.setText("验证码登录");
        mLlGetVerificationCode.setVisibility(View.GONE);
    }

    @OnClick
    public void tv_getVerificationCode() {
        // The countdown starts before the request, so the button is disabled at once and a second
        // tap cannot send a duplicate request.
        startCountDown();
        showKeyboard(mEtVerificationCode);
        presenter.requestVerificationCode(addCountryCode(mEtPhoneNumber.getText().toString()));
    }

    @OnClick
    public void tv_getVerificationCodePassword() {
        // The code request itself is posted as LoginHandler message 1 instead of being called
        // directly from this click.
        startCountDownPassword();
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @OnClick
    public void ll_phoneLogin() {
        mLlPhoneLoginView.setVisibility(View.VISIBLE);
        mLlChoiceLoginType.setVisibility(View.GONE);
        AppHelper.getInstance().setInputFocus(true, mEtPhoneNumber);
    }

    @OnClick
    public void et_verificationCode() {
        mEtVerificationCode.setText("");
    }

    @OnClick
    public void iv_deleteVerificationCodePassword() {
        mEtVerificationCodePassword.setText("");
    }


    /**
     * Binding must happen before the presenter and listeners are wired, because initView and
     * updateLogoVisibility read the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);
        presenter = LoginPresenter.getInstance();
        presenter.setQrCodeCallback(this);
        handler = new LoginHandler(this);
        // The check avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTitleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
        initView();
        updateLogoVisibility();
    }

    @Override
    public void initView() {
        // Reattaches this activity as the phone-login listener on the singleton presenter each
        // time the view is initialized.
        presenter.setPhoneLoginListener(this);
        mEtVerificationCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // One TextWatcher and focus listener serve all fields; onTextChanged and onFocusChange
        // tell the fields apart.
        bindTextWatchers();
        mTvReLogin.setText("二维码失效\n点击刷新");
        // A logged-in user skips the choice panel and goes straight to the password panel with the
        // saved number.
        if (AppHelper.getInstance().isLoggedIn()) {
            fillSavedPhoneNumber();
        }
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Locks the password-panel phone field to the saved number and opens either the
     * set-new-password view or the verification view, depending on whether the presenter still
     * holds a valid check code.
     */
    private void fillSavedPhoneNumber() {
        savedPhoneNumber = AppPreferences.getInstance().loadString("phoneNumber", "");
        mEtPhoneNumberPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        mTitleBar.setTitleName("");
        mLlChoiceLoginType.setVisibility(View.GONE);
        mEtPhoneNumberPassword.setEnabled(false);
        // The number is masked only when it is exactly 13 digits, country code included; otherwise
        // the field is left empty.
        if (!TextUtils.isEmpty(savedPhoneNumber) && savedPhoneNumber.length() == 13 && AppHelper.getInstance().isNumeric(savedPhoneNumber)) {
            // 去掉国家码后只显示前三位和后两位
            String phoneNumber = savedPhoneNumber.substring(2, savedPhoneNumber.length());
            // Example: "8612345678901" loses "86" to become "12345678901", then the first three
            // and last two digits give "123******01".
            String maskedNumber = phoneNumber.substring(0, 3) + "******" + phoneNumber.substring(9, 11);
            mEtPhoneNumberPassword.setText(maskedNumber);
        }
        mIvDeletePhoneNumberPassword.setVisibility(View.GONE);
        if (presenter.isCheckCodeValid()) {
            showKeyboard(mEtNewPhoneNumberPassword);
            mRlSetNewPasswordView.setVisibility(View.VISIBLE);
        } else {
            showKeyboard(mEtVerificationCodePassword);
            mRlPasswordView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Focus and the keyboard are requested 100 ms later instead of at once, so callers such as
     * fillSavedPhoneNumber can make the target view visible first.
     */
    private void showKeyboard(final EditTextWithKeyboard editText) {
        AppHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppHelper.getInstance().setInputFocus(true, editText);
            }
        }, 100);
    }

    private void showLoading() {
        loadingDialog.show();
    }

    private void hideLoading() {
        loadingDialog.hide();
    }

    @Override
    public void onPageChanged(int percent) {
        mTitleBar.setSpacerHeight(percent);
    }


    @Override
    public void onBackPressed() {
        if (mRlQRCodeLoginView.getVisibility() == View.VISIBLE) {
            backFromQrLogin();
            return;
        }
        if (mLlPhoneLoginView.getVisibility() == View.VISIBLE) {
            // In password mode, back first returns to SMS mode instead of leaving the phone-login
            // panel.
            if (passwordLoginMode) {
                showSmsLoginMode();
            } else {
                mLlPhoneLoginView.setVisibility(View.GONE);
                mLlChoiceLoginType.setVisibility(View.VISIBLE);
                backFromPhoneLogin();
            }
        } else if (mRlPasswordView.getVisibility() == View.VISIBLE) {
            backFromPasswordLogin();
        } else if (mRlSetNewPasswordView.getVisibility() == View.VISIBLE) {
            backFromSetNewPassword();
        } else {
            // 退出登录界面
            finishWithTransition();
        }
    }


    private void backFromSetNewPassword() {
        // A logged-in user reached this panel directly from fillSavedPhoneNumber, so back closes
        // the screen instead of going to the verification panel.
        if (AppHelper.getInstance().isLoggedIn()) {
            finishWithTransition();
        } else {
            mRlSetNewPasswordView.setVisibility(View.GONE);
            mRlPasswordView.setVisibility(View.VISIBLE);
            mEtNewPhoneNumberPassword.setText("");
        }
    }

    /**
     * For a logged-in user this closes the screen; otherwise it clears both panels' fields,
     * re-enables the phone field locked by fillSavedPhoneNumber or the countdown, and returns to
     * phone login.
     */
    private void backFromPasswordLogin() {
        if (AppHelper.getInstance().isLoggedIn()) {
            finishWithTransition();
        } else {
            mRlPasswordView.setVisibility(View.GONE);
            mLlPhoneLoginView.setVisibility(View.VISIBLE);
            AppHelper.getInstance().setInputFocus(true, mEtPhoneNumber);
            mEtPhoneNumberPassword.setText("");
            mEtVerificationCodePassword.setText("");
            mEtVerificationCode.setText("");
            mTitleBar.setTitleName("登录");
            mTvGetVerificationCodePassword.setText("获取验证码");
            mEtPhoneNumberPassword.setEnabled(true);
            mEtPhoneNumberPassword.setText("");
            mEtVerificationCodePassword.setText("");
        }
        // Runs in both branches, so a countdown still running cannot update the label after the
        // panel is left.
        cancelPasswordTimer();
    }

    /**
     * 重置验证码倒计时状态
     */
    private void cancelPasswordTimer() {
        if (passwordTimer != null) {
            passwordTimer.cancel();
            passwordTimer = null;
        }
    }

    /**
     * This is also where the phone field disabled by startCountDown is enabled again, and the
     * label is reset so showPermissionDeniedDialog treats the field as idle.
     */
    private void backFromPhoneLogin() {
        mLlPhoneLoginView.setVisibility(View.GONE);
        mLlChoiceLoginType.setVisibility(View.VISIBLE);
        mTvGetVerificationCode.setText("获取验证码");
        mEtPhoneNumber.setEnabled(true);
        mEtPhoneNumber.setText("");
        mEtVerificationCode.setText("");
        AppHelper.getInstance().removeListener(this);
        cancelCountDown();
    }

    /**
     * 重置验证码倒计时状态
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void backFromQrLogin() {
        // If lastVisibleView matches neither name, no panel is restored and only the QR view is
        // hidden.
        if (TextUtils.equals("mLlChoiceLoginType", lastVisibleView)) {
            mLlChoiceLoginType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("mLlPhoneLoginView", lastVisibleView)) {
            mLlPhoneLoginView.setVisibility(View.VISIBLE);
        }
        mRlQRCodeLoginView.setVisibility(View.GONE);
        mTvReLogin.setVisibility(View.GONE);
        // Authorization is stopped and the expiry timer cancelled, so the refresh prompt cannot
        // appear after the QR view has closed.
        presenter.stopQrAuth();
        if (qrCodeTimer != null) {
            qrCodeTimer.cancel();
        }
    }

    /**
     * 根据输入状态控制登录按钮
     */
    private void updateLoginButton() {
        // The login button is enabled only when both flags are true; its background changes with
        // the state as well as its enabled flag.
        if (phoneValid && codeValid) {
            mTvLogin.setEnabled(true);
            mTvLogin.setBackground(getResources().getDrawable(R.drawable.oval_blue_bg_selector));
        } else {
            mTvLogin.setEnabled(false);
            mTvLogin.setBackground(getResources().getDrawable(R.drawable.half_round_corner_blue_bg_can_no_pressed));
        }
    }

    /**
     * Despite its name, this validates the SMS-panel phone input: the number counts as valid only
     * at exactly 11 characters and while the code button still shows its idle label.
     */
    private void showPermissionDeniedDialog(String s) {
        // During a countdown the label reads "重新获取(Ns)", so the number counts as invalid even when
        // it has 11 characters.
        if (mEtPhoneNumber.getText().toString().length() == 11
                && TextUtils.equals("获取验证码", mTvGetVerificationCode.getText().toString())) {
            phoneValid = true;
            mTvGetVerificationCode.setTextColor(getResources().getColor(R.color.common_blue));
            mTvGetVerificationCode.setEnabled(true);
        } else {
            phoneValid = false;
            mTvGetVerificationCode.setTextColor(getResources().getColor(R.color.shallow_gray));
            mTvGetVerificationCode.setEnabled(false);
        }
        updateLoginButton();
        mIvDeletePhoneNumber.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    /**
     * Same rule as showPermissionDeniedDialog, applied to the forgot-password panel and the next
     * button.
     */
    private void updatePasswordPhoneInput(String s) {
        if (mEtPhoneNumberPassword.getText().toString().length() == 11
                && TextUtils.equals("获取验证码", mTvGetVerificationCodePassword.getText().toString())) {
            passwordPhoneValid = true;
            mTvGetVerificationCodePassword.setTextColor(getResources().getColor(R.color.common_blue));
            mTvGetVerificationCodePassword.setEnabled(true);
        } else {
            passwordPhoneValid = false;
            mTvGetVerificationCodePassword.setTextColor(getResources().getColor(R.color.shallow_gray));
            mTvGetVerificationCodePassword.setEnabled(false);
        }
        updateNextButton();
        mIvDeletePhoneNumberPassword.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    /**
     * 根据输入状态控制下一步按钮
     */
    private void updateNextButton() {
        if (passwordCodeValid && passwordPhoneValid) {
            mTvNext.setEnabled(true);
            mTvNext.setBackground(getResources().getDrawable(R.drawable.oval_blue_bg_selector));
        } else {
            mTvNext.setEnabled(false);
            mTvNext.setBackground(getResources().getDrawable(R.drawable.half_round_corner_blue_bg_can_no_pressed));
        }
    }

    /**
     * In password mode a value of 6 or more characters is valid; in SMS mode exactly 4 characters,
     * matching the length filters set for each mode.
     */
    private void updateSmsCodeInput(String s) {
        if (passwordLoginMode) {
            codeValid = s.length() > 5;
        } else {
            codeValid = s.length() == 4;
        }
        updateLoginButton();
        mIvDeleteVerificationCode.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    /**
     * A verification code in the password panel is valid only at exactly 4 characters.
     */
    private void updateSmsCodePasswordInput(String s) {
        if (s.length() == 4) {
            passwordCodeValid = true;
        } else {
            passwordCodeValid = false;
        }
        updateNextButton();
        mIvDeleteVerificationCodePassword.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The shared watcher identifies the source field by comparing the changed text object by
     * identity against each field's current Editable.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mEtPhoneNumber.getText() == s) {
            showPermissionDeniedDialog(s.toString());
        } else if (mEtPhoneNumberPassword.getText() == s) {
            updatePasswordPhoneInput(s.toString());
        } else if (mEtVerificationCode.getText() == s) {
            updateSmsCodeInput(s.toString());
        } else if (mEtVerificationCodePassword.getText() == s) {
            updateSmsCodePasswordInput(s.toString());
        } else if (mEtNewPhoneNumberPassword.getText() == s) {
            updateNewPasswordInput(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the new-password field is filtered: a character at the current index whose code is
        // below 33 or above 126, outside printable ASCII without space, is deleted in place.
        if (mEtNewPhoneNumberPassword.getText() == s) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c < 33 || c > 126) {
                    s.delete(i, i + 1);
                }
            }
        }
    }

    /**
     * The focus change is handled in a posted runnable, so its view updates run on the UI thread.
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (v.getId()) {
                    case R.id.et_phoneNumber:
                        setDeleteIconVisibility(hasFocus, mEtPhoneNumber, mIvDeletePhoneNumber);
                        break;
                    case R.id.et_phoneNumberPassword:
                        setDeleteIconVisibility(hasFocus, mEtPhoneNumberPassword, mIvDeletePhoneNumberPassword);
                        break;
                    case R.id.et_verificationCode:
                        setDeleteIconVisibility(hasFocus, mEtVerificationCode, mIvDeleteVerificationCode);
                        break;
                    case R.id.et_verificationCodePassword:
                        setDeleteIconVisibility(hasFocus, mEtVerificationCodePassword, mIvDeleteVerificationCodePassword);
                        break;
                }
            }
        });

    }

    /**
     * Losing focus always hides the icon; gaining focus shows it only over non-empty text, and an
     * already visible icon is otherwise left unchanged.
     */
    private void setDeleteIconVisibility(boolean hasFocus, EditTextWithKeyboard editText, ImageView deleteIcon) {
        if (!hasFocus) {
            deleteIcon.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(editText.getText().toString())) {
            deleteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefixes "86" to the typed number, so "12345678901" becomes "8612345678901", the 13-digit
     * form fillSavedPhoneNumber expects.
     */
    private final String addCountryCode(String phoneNumber) {
        return "86" + phoneNumber;
    }

    private void bindTextWatchers() {
        mEtPhoneNumber.addTextChangedListener(this);
        mEtPhoneNumberPassword.addTextChangedListener(this);
        mEtVerificationCode.addTextChangedListener(this);
        mEtVerificationCodePassword.addTextChangedListener(this);
        // The new-password field gets a text watcher but no focus listener, so its focus has no
        // effect on any delete icon.
        mEtNewPhoneNumberPassword.addTextChangedListener(this);
        mEtPhoneNumber.setOnFocusChangeListener(this);
        mEtPhoneNumberPassword.setOnFocusChangeListener(this);
        mEtVerificationCode.setOnFocusChangeListener(this);
        mEtVerificationCodePassword.setOnFocusChangeListener(this);
    }

    private void updateNewPasswordInput(String s) {
        // At least 6 characters enable the confirm button; the background follows the same
        // threshold.
        mTvConfirm.setEnabled(s.length() > 5);
        mTvConfirm.setBackground(getResources().getDrawable(s.length() > 5 ? R.drawable.oval_blue_bg_selector : R.drawable.half_round_corner_blue_bg_can_no_pressed));
    }

    /**
     * 倒计时
     */
    private void startCountDown() {
        mTvGetVerificationCode.setTextColor(getResources().getColor(R.color.shallow_gray));
        mTvGetVerificationCode.setEnabled(false);
        mEtPhoneNumber.setEnabled(false);
        // A 60-second timer ticking each second; a tick at 59000 ms left shows "重新获取(59s)".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetVerificationCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                onCountDownFinish();
            }
        }.start();
    }

    /**
     * Restores the idle label and color so the phone validity check can pass again; the phone
     * field itself stays disabled until backFromPhoneLogin.
     */
    private void onCountDownFinish() {
        cancelCountDown();
        mTvGetVerificationCode.setText("获取验证码");
        mTvGetVerificationCode.setTextColor(getResources().getColor(R.color.common_blue));
        mTvGetVerificationCode.setEnabled(true);
    }

    /**
     * Same 60-second throttle as startCountDown, applied to the forgot-password panel's code
     * button and phone field.
     */
    private void startCountDownPassword() {
        mTvGetVerificationCodePassword.setTextColor(getResources().getColor(R.color.shallow_gray));
        mTvGetVerificationCodePassword.setEnabled(false);
        mEtPhoneNumberPassword.setEnabled(false);
        passwordTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                mTvGetVerificationCodePassword.setText("重新获取(" + l / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                onPasswordCountFinished();
            }
        }.start();
    }

    private void onPasswordCountFinished() {
        cancelPasswordTimer();
        mTvGetVerificationCodePassword.setText("获取验证码");
        mTvGetVerificationCodePassword.setTextColor(getResources().getColor(R.color.common_blue));
        mTvGetVerificationCodePassword.setEnabled(true);
    }

    private void showUnregisteredDialog() {
        // The dialog is built once and reused; the listeners decide at click time which panel is
        // visible.
        if (unregisteredDialog == null) {
            unregisteredDialog = new ClearHistoryDialog(LoginActivity.this);
            unregisteredDialog.setupCompactContent("未注册",
                    getResources().getString(R.string.first_landing_message),
                    getResources().getString(R.string.cancel), getResources().getString(R.string.confirm),
                    new ClearHistoryDialog.ButtonClickListener() {
                        @Override
                        public void onCancel() {
                            unregisteredDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            unregisteredDialog.dismiss();
                            // Confirming requests a code for whichever panel is showing and starts
                            // that panel's countdown.
                            if (mRlPasswordView.getVisibility() == View.VISIBLE) {
                                showKeyboard(mEtVerificationCodePassword);
                                startCountDownPassword();
                                presenter.requestVerificationCode(addCountryCode(mEtPhoneNumberPassword.getText().toString()));
                            } else {
                                showKeyboard(mEtVerificationCode);
                                presenter.requestVerificationCode(addCountryCode(mEtPhoneNumber.getText().toString()));
                                startCountDown();
                            }
                        }
                    });
        }
        unregisteredDialog.show();
    }

    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Delivered by EventBus on the main thread; a true flag means the login succeeded and the
     * screen closes, otherwise an error toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WebLoginCallback(FlagHolder holder) {
        if (holder.flag) {
            finishWithTransition();
        } else {
            Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void initAfterPermissions() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent event) {
        finishWithTransition();
    }

    /**
     * Both outcomes are posted to the handler: 4 opens the set-new-password view for a logged-in
     * user, and 2 performs the SMS login with the stored check code id.
     */
    @Override
    public void requestPermissions() {
        if (AppHelper.getInstance().isLoggedIn()) {
            Message updateViewMessage = Message.obtain();
            updateViewMessage.what = 4;
            handler.sendMessage(updateViewMessage);
        } else {
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void loadUserState() {
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        cancelCountDown();
        cancelPasswordTimer();
        if (qrCodeTimer != null) {
            qrCodeTimer.cancel();
        }
    }

    /**
     * 请求失败的回调
     *
     * @param errorCode 错误码
     */
    @Override
    public void onRequestError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LoginPresenter loginPresenter = LoginPresenter.getInstance();
                loginPresenter.showLoginError(errorCode, LoginActivity.this);
                hideLoading();
            }
        });
    }

    @Override
    public void openAppSettings() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLlPhoneLoginView.getVisibility() == View.VISIBLE) {
                    onCountDownFinish();
                } else {
                    onPasswordCountFinished();
                }
            }
        });
    }

    @Override
    public void onUserInfoError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LoginPresenter loginPresenter = LoginPresenter.getInstance();
                loginPresenter.showVerifyError(errorCode);
                hideLoading();
            }
        });
    }

    @Override
    public void createAppSettingsIntent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    @Override
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
    }

    @Override
    public void onRefreshDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    @Override
    public void onQrcodeReady(Bitmap bitmap) {
        if (bitmap == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLlChoiceLoginType.getVisibility() == View.VISIBLE) {
                        lastVisibleView = "mLlChoiceLoginType";
                        mLlChoiceLoginType.setVisibility(View.GONE);
                    } else if (mLlPhoneLoginView.getVisibility() == View.VISIBLE) {
                        lastVisibleView = "mLlPhoneLoginView";
                        mLlPhoneLoginView.setVisibility(View.GONE);
                    }
                    mIvQrCode.setVisibility(View.GONE);
                    mRlQRCodeLoginView.setVisibility(View.VISIBLE);
                    mPbLoading.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // A ready bitmap replaces the spinner, hides any earlier expiry prompt, and starts a
            // new expiry timer.
            mTvReLogin.setVisibility(View.GONE);
            mIvQrCode.setImageBitmap(bitmap);
            mIvQrCode.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.GONE);
            startQrCountDown();
        }
    }

    private void startQrCountDown() {
        // Ticks are ignored; only the end after 3 minutes (180000 ms) matters, when the refresh
        // prompt handled by tv_re_login appears.
        qrCodeTimer = new CountDownTimer(3 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mTvReLogin.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLogoVisibility();
    }

    /**
     * Called from onCreate and on every configuration change, so the logos are hidden only in
     * landscape.
     */
    public void updateLogoVisibility() {
        if (WindowBarHelper.getInstance().isLandscape(this)) {
            hideLogos();
        } else {
            showLogos();
        }
    }

    public void hideLogos() {
        mIvChoiceLoginTypeLogo.setVisibility(View.GONE);
        mIvPhoneLoginLogo.setVisibility(View.GONE);
    }

    public void showLogos() {
        mIvChoiceLoginTypeLogo.setVisibility(View.VISIBLE);
        mIvPhoneLoginLogo.setVisibility(View.VISIBLE);
    }

    /**
     * Static with a weak reference, so queued messages don't keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class LoginHandler extends Handler {
        WeakReference<LoginActivity> activityRef;

        public LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LoginActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                // Code 0 reports an unknown user: a toast in password mode, otherwise the dialog
                // offering to send a code.
                case 0:
                    if (activity.passwordLoginMode) {
                        Toast.makeText(activity, "用户不存在", Toast.LENGTH_SHORT).show();
                    } else {
                        activity.showUnregisteredDialog();
                    }
                    break;
                case 1:
                    // Code 1 focuses the password panel's code field and requests a code, using
                    // the stored number when logged in.
                    AppHelper.getInstance().setInputFocus(true, activity.mEtVerificationCodePassword);
                    activity.presenter.requestVerificationCode(AppHelper.getInstance().isLoggedIn() ? activity.savedPhoneNumber : activity.addCountryCode(activity.mEtPhoneNumberPassword.getText().toString()));
                    break;
                case 2:
                    // Code 2 reads the check code from the presenter without a null check and
                    // sends it as the SMS token.
                    activity.presenter.login("phone", activity.addCountryCode(activity.mEtPhoneNumber.getText().toString()),
                            "smsToken", activity.presenter.getCheckCode().getId(), "type", "sms", null);
                    break;
                case 4:
                    activity.mRlPasswordView.setVisibility(View.GONE);
                    activity.mRlSetNewPasswordView.setVisibility(View.VISIBLE);
                    AppHelper.getInstance().setInputFocus(true, activity.mEtNewPhoneNumberPassword);
                    break;
                case 5:
                    // Code 5 hides the loading dialog and runs backFromPasswordLogin, which closes
                    // the screen for a logged-in user and otherwise returns to phone login.
                    activity.hideLoading();
                    activity.mRlSetNewPasswordView.setVisibility(View.GONE);
                    activity.backFromPasswordLogin();
                    activity.mEtNewPhoneNumberPassword.setText("");
                    break;
                default:
                    break;
            }
        }
    }

}
