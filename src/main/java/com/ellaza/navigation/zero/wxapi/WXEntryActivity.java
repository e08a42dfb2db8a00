/*
 * Handles WeChat SDK callbacks for login and sharing inside an activity. onCreate builds and
 * registers the API object with the configured app id, then hands the launching intent to
 * handleIntent; onNewIntent does the same for an intent delivered to a reused instance. onResp
 * branches on the error code and the response type. A successful auth response sends its code to
 * LoginPresenter, and loginCallback then closes the screen and posts a FlagHolder with the login
 * outcome on EventBus. Every other result closes the screen at once, and a user cancel shows a
 * toast first.
 */
package com.ellaza.navigation.zero.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.functionModule.routePlan.data.FlagHolder;
import com.ellaza.navigation.zero.presenter.LoginPresenter;
import com.ellaza.navigation.zero.presenter.UserInfoManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.ServerUrls;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WX登录、分享回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created and registered in onCreate; onNewIntent reuses it, so it must exist before any later
     * intent arrives.
     */
    private IWXAPI wxApi;
    private Gson gson;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onPageChanged(int page) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ServerUrls.getWeChatAppId(), true);
        wxApi.registerApp(ServerUrls.getWeChatAppId());
        // handleIntent parses the intent and calls back onReq or onResp on this instance.
        wxApi.handleIntent(getIntent(), this);
        this.gson = new Gson();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one; without it the first
        // intent would be handled again.
        setIntent(intent);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        // Java matches case labels by value, so ERR_USER_CANCEL is still reached even though it
        // follows default; every other code falls into the shared close-only block.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Type 1 is the auth response, which is why the cast to SendAuth.Resp is valid
                // only in this branch.
                if (type == 1) {
                    String code = ((SendAuth.Resp) resp).code;
                    // The activity stays open until loginCallback finishes it, whether the login
                    // succeeds or fails.
                    LoginPresenter.getInstance().postLogin("weChatCode", code, "appName", AppHelper.getInstance().getPreferenceName(),"type","wechat", loginCallback);
                } else if (type == 2) {
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                finish();
                overridePendingTransition(0, 0);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // For a type that is neither 1 nor 2 the toast text is empty.
                Toast.makeText(
                        this, type == 1 ? "微信登录取消" : (type == 2 ? "微信分享取消" : ""),
                        Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Both branches end by finishing the activity through requestPermissions and posting a
     * FlagHolder.
     */
    private LoginPresenter.LoginCallback loginCallback = new LoginPresenter.LoginCallback() {
        @Override
        public void onSuccess() {
            // If the activity is already finishing, onSuccess does nothing at all, so no true flag
            // is posted; onFailure2 has no such check.
            if (!isFinishing()) {
                requestPermissions();
                FileUtils.deleteFile(UserInfoManager.getInstance().getHeadImagePath());
                /**
                 * 登录完成后，反馈登录状态true
                 */
                EventBus.getDefault().post(new FlagHolder(true));

            }
        }

        @Override
        public void onFailure2(int code) {

            requestPermissions();
            /**
             * 登录完成后，反馈登录状态false
             */
            EventBus.getDefault().post(new FlagHolder(false));
        }
    };

    /**
     * Only closes this activity with its exit animation turned off; it requests nothing.
     */
    public void requestPermissions() {
        finish();
        overridePendingTransition(0, 0);
    }

}
