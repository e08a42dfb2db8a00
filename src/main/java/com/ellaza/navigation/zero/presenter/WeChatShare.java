/*
 * Shares a webpage link through the WeChat Open SDK. init creates and registers the API with the
 * app id from ServerUrls and must run before shareWebpage. shareWebpage shows a toast and returns
 * if the app is not installed; otherwise it builds a webpage message with a title, description and
 * thumbnail and sends it to a chat or to the timeline.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ellaza.navigation.zero.util.ServerUrls;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare {
    private Context context;
    private IWXAPI wxApi;

    private WeChatShare() {
    }

    private static class WeChatShareHolder {
        public static final WeChatShare instance = new WeChatShare();
    }

    public static WeChatShare getInstance() {
        return WeChatShareHolder.instance;
    }

    public void init(Context context) {
        this.context = context;
        // The same app id is used to create and to register the API; the true argument asks the
        // SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(context, ServerUrls.getWeChatAppId(), true);
        wxApi.registerApp(ServerUrls.getWeChatAppId());
    }


    /*
    * share2Session,是否分享至聊天
    * */
    public void shareWebpage(String webpageUrl, String title, String description, Bitmap imgData, boolean share2Session) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未检测到微信", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = webpageUrl;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        wxMediaMessage.setThumbImage(imgData);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The SDK echoes the transaction string back in its response, so the response can be
        // matched to this kind of request.
        req.transaction = "webpage";
        req.message = wxMediaMessage;
        // true sends the message to a chat session; false posts it to the timeline.
        req.scene = share2Session ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
}
