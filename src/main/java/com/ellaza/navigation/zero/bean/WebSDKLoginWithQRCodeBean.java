/*
 * Holds three string fields, an error message, a ticket and an expiry, each with a plain getter
 * and setter and no validation; toString prints all three in single quotes.
 */
package com.ellaza.navigation.zero.bean;

public class WebSDKLoginWithQRCodeBean {
    private String errMsg;

    private String wechatTicket;

    /**
     * Kept as a String, so no conversion to a time or number happens in this class.
     */
    private String expires;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getWechatTicket() {
        return wechatTicket;
    }

    public void setWechatTicket(String wechatTicket) {
        this.wechatTicket = wechatTicket;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    @Override
    public String toString() {
        return "WebSDKLoginWithQRCodeBean{" +
                "errMsg='" + errMsg + '\'' +
                ", wechatTicket='" + wechatTicket + '\'' +
                ", expires='" + expires + '\'' +
                '}';
    }
}
