/*
 * Connects LoginActivity's view fields and click handlers to its inflated layout, and releases
 * them again. The constructor looks up each view by id and fails, quoting the field or method
 * name, if a view is missing or has the wrong type. It stores each view in the activity's field,
 * and for clickable views it sets a debounced listener that calls the matching activity method.
 * Views that carry a listener are also kept here, so unbind can set every activity field to null
 * and detach each listener. Each binding can be unbound only once.
 */
package com.ellaza.navigation.zero.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

public class LoginActivity_ViewBinding implements Unbinder {

    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private LoginActivity target;

    /**
     * Each view held below carries a click listener and is kept only so unbind can remove it;
     * views with no handler are not kept here.
     */
    private View viewReLogin;
    private View viewConfirm;
    private View viewGetVerificationCode;
    private View viewDeletePhoneNumber;
    private View viewDeletePhoneNumberPassword;
    private View viewLogin;
    private View viewNext;
    private View viewDeleteVerificationCode;
    private View viewDeleteVerificationCodePassword;
    private View viewGetVerificationCodePassword;
    private View viewForgetPassword;
    private View viewLoginPassword;
    private View viewWeChatLoginLayout;
    private View viewWeChatLoginIcon;
    private View viewPhoneLogin;

    /**
     * target is final so the anonymous listeners can capture it; each listener calls the activity
     * method named in its lookup message.
     */
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Field-only lookups: findRequiredViewAsType finds the view and checks its class in one
        // step.
        target.mLlChoiceLoginType = Utils.findRequiredViewAsType(
                source, R.id.ll_choice_login_type, "field 'mLlChoiceLoginType'", RelativeLayout.class);
        target.mRlQRCodeLoginView = Utils.findRequiredViewAsType(
                source, R.id.rl_QRCodeLoginView, "field 'mRlQRCodeLoginView'", RelativeLayout.class);
        // mIvQrCode must be an ImageView and mPbLoading a ProgressBar, or the constructor throws
        // before any later view is bound.
        target.mIvQrCode = Utils.findRequiredViewAsType(
                source, R.id.iv_qr_code, "field 'mIvQrCode'", ImageView.class);
        target.mPbLoading = Utils.findRequiredViewAsType(
                source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
        // Views that are both a field and a click target are found once with findRequiredView and
        // then cast with castView, so one view serves both uses.
        viewReLogin = Utils.findRequiredView(source, R.id.tv_re_login, "field 'mTvReLogin' and method 'tv_re_login'");
        target.mTvReLogin = Utils.castView(viewReLogin, R.id.tv_re_login, "field 'mTvReLogin'", TextView.class);
        // DebouncingOnClickListener ignores a click that comes before the main thread runs the
        // re-enable it posts after the previous click, across all such listeners, so a fast double
        // tap calls the method once.
        viewReLogin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tv_re_login();
            }
        });
        // The confirm view: field mTvConfirm and handler tv_confirm share the one view looked up
        // here.
        viewConfirm = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'tv_confirm'");
        target.mTvConfirm = Utils.castView(viewConfirm, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        viewConfirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tv_confirm();
            }
        });
        // The phone-login container, bound as a field only.
        target.mLlPhoneLoginView = Utils.findRequiredViewAsType(
                source, R.id.ll_phoneLoginView, "field 'mLlPhoneLoginView'", LinearLayout.class);
        // Asking for a verification code on the phone-login path calls tv_getVerificationCode.
        viewGetVerificationCode = Utils.findRequiredView(source, R.id.tv_getVerificationCode, "field 'mTvGetVerificationCode' and method 'tv_getVerificationCode'");
        target.mTvGetVerificationCode = Utils.castView(viewGetVerificationCode, R.id.tv_getVerificationCode, "field 'mTvGetVerificationCode'", TextView.class);
        viewGetVerificationCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tv_getVerificationCode();
            }
        });
        // Both phone-login inputs must be EditTextWithKeyboard; a view of another class at these
        // ids fails the class check.
        target.mEtPhoneNumber = Utils.findRequiredViewAsType(
                source, R.id.et_phoneNumber, "field 'mEtPhoneNumber'", EditTextWithKeyboard.class);
        target.mEtVerificationCode = Utils.findRequiredViewAsType(
                source, R.id.et_verificationCode, "field 'mEtVerificationCode'", EditTextWithKeyboard.class);
        viewDeletePhoneNumber = Utils.findRequiredView(source, R.id.iv_deletePhoneNumber, "field 'mIvDeletePhoneNumber' and method 'iv_deleteNumber'");
        target.mIvDeletePhoneNumber = Utils.castView(viewDeletePhoneNumber, R.id.iv_deletePhoneNumber, "field 'mIvDeletePhoneNumber'", ImageView.class);
        viewDeletePhoneNumber.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.iv_deleteNumber();
            }
        });
        // The password-flow counterpart of the phone-number delete icon, with its own handler.
        viewDeletePhoneNumberPassword = Utils.findRequiredView(source, R.id.iv_deletePhoneNumberPassword, "field 'mIvDeletePhoneNumberPassword' and method 'iv_deleteNumberPassword'");
        target.mIvDeletePhoneNumberPassword = Utils.castView(viewDeletePhoneNumberPassword, R.id.iv_deletePhoneNumberPassword, "field 'mIvDeletePhoneNumberPassword'", ImageView.class);
        viewDeletePhoneNumberPassword.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.iv_deleteNumberPassword();
            }
        });
        // The login and next buttons call tv_login and tv_next; the debounce keeps a quick second
        // tap from calling either one twice.
        viewLogin = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'tv_login'");
        target.mTvLogin = Utils.castView(viewLogin, R.id.tv_login, "field 'mTvLogin'", TextView.class);
        viewLogin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tv_login();
            }
        });
        viewNext = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'tv_next'");
        target.mTvNext = Utils.castView(viewNext, R.id.tv_next, "field 'mTvNext'", TextView.class);
        viewNext.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tv_next();
            }
        });
        // The verification-code delete icon calls et_verificationCode, as the method name in its
        // lookup message states.
        viewDeleteVerificationCode = Utils.findRequiredView(source, R.id.iv_deleteVerificationCode, "field 'mIvDeleteVerificationCode' and method 'et_verificationCode'");
        target.mIvDeleteVerificationCode = Utils.castView(viewDeleteVerificationCode, R.id.iv_deleteVerificationCode, "field 'mIvDeleteVerificationCode'", ImageView.class);
        viewDeleteVerificationCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.et_verificationCode();
            }
        });
        // The same delete-icon binding for the password flow's verification code, calling
        // iv_deleteVerificationCodePassword.
        viewDeleteVerificationCodePassword = Utils.findRequiredView(source, R.id.iv_deleteVerificationCodePassword, "field 'mIvDeleteVerificationCodePassword' and method 'iv_deleteVerificationCodePassword'");
        target.mIvDeleteVerificationCodePassword = Utils.castView(viewDeleteVerificationCodePassword, R.id.iv_deleteVerificationCodePassword, "field 'mIvDeleteVerificationCodePassword'", ImageView.class);
        viewDeleteVerificationCodePassword.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.iv_deleteVerificationCodePassword();
            }
        });
        // Containers for the password panel and the new-password panel, bound as fields with no
        // handlers.
        target.mRlPasswordView = Utils.findRequiredViewAsType(
                source, R.id.rl_passwordView, "field 'mRlPasswordView'", RelativeLayout.class);
        target.mRlSetNewPasswordView = Utils.findRequiredViewAsType(
                source, R.id.rl_setNewPasswordView, "field 'mRlSetNewPasswordView'", RelativeLayout.class);
        // The password flow's own get-code view calls tv_getVerificationCodePassword, apart from
        // the phone-login one.
        viewGetVerificationCodePassword = Utils.findRequiredView(source, R.id.tv_getVerificationCodePassword, "field 'mTvGetVerificationCodePassword' and method 'tv_getVerificationCodePassword'");
        target.mTvGetVerificationCodePassword = Utils.castView(viewGetVerificationCodePassword, R.id.tv_getVerificationCodePassword, "field 'mTvGetVerificationCodePassword'", TextView.class);
        viewGetVerificationCodePassword.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tv_getVerificationCodePassword();
            }
        });
        // The three inputs of the password flow, which also must be EditTextWithKeyboard.
        target.mEtPhoneNumberPassword = Utils.findRequiredViewAsType(
                source, R.id.et_phoneNumberPassword, "field 'mEtPhoneNumberPassword'", EditTextWithKeyboard.class);
        target.mEtVerificationCodePassword = Utils.findRequiredViewAsType(
                source, R.id.et_verificationCodePassword, "field 'mEtVerificationCodePassword'", EditTextWithKeyboard.class);
        target.mEtNewPhoneNumberPassword = Utils.findRequiredViewAsType(
                source, R.id.et_newPhoneNumberPassword, "field 'mEtNewPhoneNumberPassword'", EditTextWithKeyboard.class);
        // The forgot-password view: field mTvForgetPassword, handler tv_forget_password.
        viewForgetPassword = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'mTvForgetPassword' and method 'tv_forget_password'");
        target.mTvForgetPassword = Utils.castView(viewForgetPassword, R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
        viewForgetPassword.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tv_forget_password();
            }
        });
        // The password login button; tv_login_password is a separate handler from tv_login above.
        viewLoginPassword = Utils.findRequiredView(source, R.id.tv_login_password, "field 'mTvLoginPassword' and method 'tv_login_password'");
        target.mTvLoginPassword = Utils.castView(viewLoginPassword, R.id.tv_login_password, "field 'mTvLoginPassword'", TextView.class);
        viewLoginPassword.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tv_login_password();
            }
        });
        // The remaining field-only views; mTitleBar must be a CommonTitleBar and the two logos
        // ImageViews.
        target.mLlGetVerificationCode = Utils.findRequiredViewAsType(
                source, R.id.ll_getVerificationCode, "field 'mLlGetVerificationCode'", LinearLayout.class);
        target.mTitleBar = Utils.findRequiredViewAsType(
                source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
        target.mIvChoiceLoginTypeLogo = Utils.findRequiredViewAsType(
                source, R.id.iv_choice_login_type_logo, "field 'mIvChoiceLoginTypeLogo'", ImageView.class);
        target.mIvPhoneLoginLogo = Utils.findRequiredViewAsType(
                source, R.id.iv_phone_login_logo, "field 'mIvPhoneLoginLogo'", ImageView.class);
        // Method-only binding: the view is not stored on the activity, only here for unbind, and
        // its lookup message names just the method.
        viewWeChatLoginLayout = Utils.findRequiredView(source, R.id.ll_weChatLogin, "method 'll_weChatLogin'");
        viewWeChatLoginLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ll_weChatLogin();
            }
        });
        // The WeChat icon and its enclosing layout both call ll_weChatLogin, so a tap on either
        // runs the same handler.
        viewWeChatLoginIcon = Utils.findRequiredView(source, R.id.iv_weChatLogin, "method 'll_weChatLogin'");
        viewWeChatLoginIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ll_weChatLogin();
            }
        });
        // The phone-login entry, also bound to a method only.
        viewPhoneLogin = Utils.findRequiredView(source, R.id.ll_phoneLogin, "method 'll_phoneLogin'");
        viewPhoneLogin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ll_phoneLogin();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Throws on a second call; target is cleared before the fields so this check works on any
        // later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the activity's fields to null lets the views be released with the layout instead
        // of staying reachable through the activity.
        target.mLlChoiceLoginType = null;
        target.mRlQRCodeLoginView = null;
        target.mIvQrCode = null;
        target.mPbLoading = null;
        target.mTvReLogin = null;
        target.mTvConfirm = null;
        target.mLlPhoneLoginView = null;
        target.mTvGetVerificationCode = null;
        target.mEtPhoneNumber = null;
        target.mEtVerificationCode = null;
        target.mIvDeletePhoneNumber = null;
        target.mIvDeletePhoneNumberPassword = null;
        target.mTvLogin = null;
        target.mTvNext = null;
        target.mIvDeleteVerificationCode = null;
        target.mIvDeleteVerificationCodePassword = null;
        target.mRlPasswordView = null;
        target.mRlSetNewPasswordView = null;
        target.mTvGetVerificationCodePassword = null;
        target.mEtPhoneNumberPassword = null;
        target.mEtVerificationCodePassword = null;
        target.mEtNewPhoneNumberPassword = null;
        target.mTvForgetPassword = null;
        target.mTvLoginPassword = null;
        target.mLlGetVerificationCode = null;
        target.mTitleBar = null;
        target.mIvChoiceLoginTypeLogo = null;
        target.mIvPhoneLoginLogo = null;

        // Each listener is detached before its view is dropped, because every listener captures
        // target and would otherwise keep the activity reachable from the view.
        viewReLogin.setOnClickListener(null);
        viewReLogin = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewGetVerificationCode.setOnClickListener(null);
        viewGetVerificationCode = null;
        viewDeletePhoneNumber.setOnClickListener(null);
        viewDeletePhoneNumber = null;
        viewDeletePhoneNumberPassword.setOnClickListener(null);
        viewDeletePhoneNumberPassword = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewDeleteVerificationCode.setOnClickListener(null);
        viewDeleteVerificationCode = null;
        viewDeleteVerificationCodePassword.setOnClickListener(null);
        viewDeleteVerificationCodePassword = null;
        viewGetVerificationCodePassword.setOnClickListener(null);
        viewGetVerificationCodePassword = null;
        viewForgetPassword.setOnClickListener(null);
        viewForgetPassword = null;
        viewLoginPassword.setOnClickListener(null);
        viewLoginPassword = null;
        // The WeChat layout and icon each had their own listener, so both are cleared.
        viewWeChatLoginLayout.setOnClickListener(null);
        viewWeChatLoginLayout = null;
        viewWeChatLoginIcon.setOnClickListener(null);
        viewWeChatLoginIcon = null;
        // The last of the fifteen listener views; after this the binding holds no references to
        // the activity or its views.
        viewPhoneLogin.setOnClickListener(null);
        viewPhoneLogin = null;
    }
}
