/*
 * Picks service endpoints from a stored preference and the WeChat app id from the domestic check.
 */
package com.ellaza.navigation.zero.util;

import com.ellaza.navigation.zero.presenter.AppPreferences;

/**
 * 服务地址统一管理。
 */
public final class ServerUrls {

    /**
     * 用户中心 / 接口主域。
     */
    public static String getUserCenterBaseUrl(){
        // The userCenterBaseUrl preference defaults to "k8s". That value selects the primary host,
        // and any other stored value selects the secondary host.
        String server = AppPreferences.getInstance().loadString("userCenterBaseUrl", "k8s");
        if (server.equals("k8s")){
            return "https://primary.example/ncuc/api/v2";
        }
        return "https://secondary.example/ncuc/api/v2";
    }

    public static String getApiBaseUrl(){
        return getUserCenterBaseUrl();
    }
    /** 意见反馈提交地址 */
    public static String getFeedbackUrl() {
        // The base is resolved on every call, so a changed preference takes effect on the next
        // call.
        return getUserCenterBaseUrl() + "/feedbacks";
    }

    public static String getWeChatAppId(){
        // The app id depends on AppHelper.isDomestic.
        return AppHelper.getInstance().isDomestic() ? "YOUR_WECHAT_APP_ID_1" : "YOUR_WECHAT_APP_ID_2";
    }
}
