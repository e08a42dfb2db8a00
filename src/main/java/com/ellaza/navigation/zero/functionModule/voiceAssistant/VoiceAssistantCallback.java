package com.ellaza.navigation.zero.functionModule.voiceAssistant;

import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;

/**
 * Receives the outcome of a recognition: a POI list, a hint, an error or a permission prompt. It
 * is also notified when recognition starts, stops or is cancelled.
 */
public interface VoiceAssistantCallback {

    /**
     * 权限不足时的提示方法
     *
     * @param on
     */
    void showPermissionDeniedDialog(String on);

    /**
     * 语音识别结果为搜索之类弹窗的方法
     *
     * @param poiList poi结果集
     */
    void showPoiList(ArrayList<PoiItem> poiList);

    /**
     * 识别错误时的提示方法
     *
     * @param hint 提示消息
     */
    void showHint(String hint);

    /**
     * 语音识别错误的回调方法，弹窗
     *
     * @param error
     */
    void showError(String error);

    /**
     * 语音识别开始方法
     */
    void onStart2();

    /**
     * 语音识别结束方法
     */
    void onStop2();

    /**
     * 语音识别取消方法
     */
    void onCancel();
}
