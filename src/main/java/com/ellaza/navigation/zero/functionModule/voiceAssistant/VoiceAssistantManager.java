/*
 * Wraps the speech SDK's recognition and wake-word event managers and a POI search, and reports
 * their results to a single VoiceAssistantCallback. init creates both managers once, registers the
 * shared eventListener on them and starts wake-word listening; release stops and drops them so
 * init can run again. SDK events are translated by name into codes, and only some of those codes
 * reach the callback. POI search results are copied into a list that is handed to the callback and
 * also backs getMatchCount. The instance is a lazily created singleton, so every caller shares the
 * callback, the managers and the result list.
 */
package com.ellaza.navigation.zero.functionModule.voiceAssistant;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.TtsManager;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchRequest;
import com.ellaza.poiquery.PoiSearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAssistantManager {

    private static final int YOUR_MAIN_APP_ID = 0;
    private static final int YOUR_OTHER_APP_ID = 0;

    /**
     * Both managers are null before init and after release. startWakeUp and stopWakeUp check
     * wakeUpManager, while the recognition methods need init to have run.
     */
    private EventManager asrManager;
    private EventManager wakeUpManager;
    /**
     * One receiver only; setting another replaces it, and SDK events are dropped while it is null.
     */
    private VoiceAssistantCallback listener;
    private boolean initialized = false;
    private Context context;
    private int appId;
    private PoiSearch poiSearch;

    private VoiceAssistantManager() {

    }

    public void setListener(VoiceAssistantCallback listener) {
        this.listener = listener;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even across threads.
     */
    private static class SingletonHolder {
        public static final VoiceAssistantManager INSTANCE = new VoiceAssistantManager();
    }

    public static VoiceAssistantManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        // Repeated calls do nothing until release clears the flag.
        if (initialized) {
            return;
        }
        this.context = context;
        // The app id is chosen by comparing the package name and is only sent in the wake-up
        // parameters.
        appId = TextUtils.equals("com.ellaza.navigation.zero",
                context.getPackageName()) ? YOUR_MAIN_APP_ID : YOUR_OTHER_APP_ID;
        asrManager = EventManagerFactory.create(context, "asr");
        wakeUpManager = EventManagerFactory.create(context, "wp");
        asrManager.registerListener(eventListener);
        wakeUpManager.registerListener(eventListener);
        initialized = true;
        // Both managers exist by this point, so wake-up starts unless the setting disables it.
        startWakeUp();
    }

    public void startRecognition() {
        // The parameters are serialised to JSON for asr.start; the sound entries pass raw resource
        // ids for the start, end, error and cancel cues.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pid", 15363);
        params.put("accept-audio-volume", false);
        params.put("sound_start", R.raw.wakeup2);
        params.put("sound_end", R.raw.bdspeech_speech_end);
        params.put("sound_error", R.raw.bdspeech_recognition_error);
        params.put("sound_cancel", R.raw.bdspeech_recognition_cancel);
        params.put("disable-punctuation", true);
        String json = new JSONObject(params).toString();
        asrManager.send("asr.start", json, null, 0, 0);
    }

    public void cancelRecognition() {
        // Cancel is sent first, then stop with an empty JSON object.
        asrManager.send("asr.cancel", null, null, 0, 0);
        asrManager.send("asr.stop", "{}", null, 0, 0);
    }

    public void startWakeUp() {
        if (wakeUpManager == null) {
            return;
        }
        // With voice wake-up disabled in the settings the managers still exist, but wake-word
        // listening is not started.
        if (!NaviSettings.isEnableVoiceWakeUp()) {
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accept-audio-volume", false);
        // The wake-word model is read from the app's assets.
        params.put("kws-file", "assets:///WakeUp.bin");
        params.put("appid", appId);
        String json = new JSONObject(params).toString();
        wakeUpManager.send("wp.start", json, null, 0, 0);
    }

    public void stopWakeUp() {
        if (wakeUpManager == null) {
            return;
        }
        wakeUpManager.send("wp.stop", null, null, 0, 0);
    }

    public void stopPlayback() {
        // Clears the interruptible flag, stops the speaker's current playback and turns navigation
        // sound back on.
        TtsManager.getInstance().setInterruptible(false);
        NaviSpeaker.stopPlaying();
        NaviSession.getInstance().enableSound(true);
    }

    public void release() {
        if (asrManager != null) {
            // Each manager is stopped before its listener is unregistered and its reference
            // dropped.
            asrManager.send("asr.stop", "{}", null, 0, 0);
            asrManager.unregisterListener(eventListener);
            asrManager = null;
        }
        if (wakeUpManager != null) {
            wakeUpManager.send("wp.stop", null, null, 0, 0);
            wakeUpManager.unregisterListener(eventListener);
            wakeUpManager = null;
        }
        initialized = false;
    }

    /**
     * 这里我们解析结果中音量字段
     */
    private RecognitionResult parseResult(String params) {
        // json is always kept; if parsing fails, the volume fields keep their -1 defaults.
        RecognitionResult result = new RecognitionResult();
        result.json = params;
        try {
            final JSONObject jsonObject = new JSONObject(params);
            result.volumePercent = jsonObject.getInt("volume-percent");
            result.volume = jsonObject.getInt("volume");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            if (listener == null) {
                return;
            }
            int eventType = -1;
            // Names are mapped to codes first and the codes drive the second switch. Unlisted
            // names get -1 and are ignored, as are codes 0, 1, 3, 4, 7, 8, 10 and 13.
            switch (name) {
                default: break;
                case "asr.loaded":
                    eventType = 0;
                    break;
                case "asr.unloaded":
                    eventType = 1;
                    break;
                case "asr.ready":
                    eventType = 2;
                    break;
                case "asr.begin":
                    eventType = 3;
                    break;
                case "asr.end":
                    eventType = 4;
                    break;
                case "asr.partial":
                    eventType = 5;
                    break;
                case "asr.finish":
                    eventType = 6;
                    break;
                case "asr.long-speech.finish":
                    eventType = 7;
                    break;
                case "asr.exit":
                    eventType = 8;
                    break;
                case "asr.volume":
                    eventType = 9;
                    break;
                case "asr.audio":
                    eventType = 10;
                    break;
                case "wp.data":
                    eventType = 11;
                    break;
                case "wp.error":
                    eventType = 12;
                    break;
                case "wp.exit":
                    eventType = 13;
                    break;
            }
            switch (eventType) {
                case 2:
                    listener.onStart2();
                    break;
                case 9:
                    parseResult(params);
                    break;
                case 12:
                    // Wake-up errors are parsed into error and sub-error codes, which are not
                    // passed to the callback.
                    final SpeechResult result2 = SpeechResult.parse(params);
                    int error = result2.getError();
                    int subError = result2.getSubError();
                    break;
                case 11:
                    listener.onStop2();
                    break;
                case 6:
                    SpeechResult result1 = SpeechResult.parse(params);
                    // A finished recognition reaches the callback, through onCancel, only when it
                    // carries an error.
                    if (result1.hasError()) {
                        result1.getError();
                        result1.getSubError();
                        listener.onCancel();
                    }
                    break;
                case 5:
                    SpeechResult result = SpeechResult.parse(params);
                    String[] results = result.getResults();
                    // Final results pass their first string to showHint and partial ones to
                    // showPermissionDeniedDialog. NLU results decode length bytes of data from
                    // offset with the platform's default charset and pass them to showError.
                    if (result.isFinalResult()) {
                        listener.showHint(results[0]);
                    } else if (result.isPartialResult()) {
                        listener.showPermissionDeniedDialog(results[0]);
                    } else if (result.isNluResult()) {
                        listener.showError(new String(data, offset, length));
                    }
                    break;
            }
        }


    };
    /**
     * One list reused for every search; it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<PoiItem> poiItems = new ArrayList<>();

    public void initPoiSearch() {
        if (poiSearch == null) {
            poiSearch = new PoiSearch();
            // The search host is configured before the listener is added, and both happen only on
            // the first call.
            poiSearch.setDataPreference(3);
            registerPoiSearch();
            poiSearch.addListener(poiSearchListener);
        }
    }
    private PoiSearch.Listener poiSearchListener = new PoiSearch.Listener() {
        @Override
        public void onPoiSearch(int type, Object arg) {
            switch (type) {
                // Type 4 speaks a retry prompt; type 5 copies the current page of results.
                case 4:
                    TtsManager.getInstance().speak("查询失败，请重试", false);
                    break;
                case 5:
                    int poiNum = poiSearch.getSearchResult().getCurrentPoiNum();
                    if (poiNum != 0) {
                        // The callback gets the same list instance each time, so a holder of it
                        // sees it cleared and refilled by the next search; a search with zero
                        // results hands it over empty.
                        poiItems.clear();
                        for (int i = 0; i < poiNum; i++) {
                            poiItems.add(poiSearch.getSearchResult().getPoiItemByIndex(i));
                        }
                        listener.showPoiList(poiItems);
                    } else {
                        poiItems.clear();
                        listener.showPoiList(poiItems);
                    }
                    break;
                default:
                    break;
            }

        }
    };


    public void registerPoiSearch() {
        // Does nothing before initPoiSearch has created the search object.
        if (poiSearch == null) {
            return;
        }
        PoiPresenter.getInstance().configureSearchHost(poiSearch);
    }

    public void searchPoi(String keyword, Point pt) {
        // The search object is created on first use.
        initPoiSearch();
        PoiSearchRequest.Builder builder = new PoiSearchRequest.Builder();
        builder.forceNearby(false).setCenter(pt).setPoiServiceType(PoiSearchResult.PoiServiceType.search);
        // The city comes from the point's position; -1 means none was found, and the request then
        // carries no city.
        int pscid = WorldManager.getInstance().getIdByPosition(pt);
        int cityId = WorldManager.getInstance().getCityId(pscid);
        if (cityId != -1) {
            WmrObject wmrObject = new WmrObject(cityId);
            builder.setCity(wmrObject.chsName);
        }
        builder.setKeyword(keyword);
        // Results arrive asynchronously through poiSearchListener.
        poiSearch.startSearch(builder.build());
    }

    public int getMatchCount() {
        // Returns zero before any search or after an empty one. A non-empty list can only come
        // from a result of poiSearch, so poiSearch is set when the second line runs.
        if (poiItems.size() == 0) {
            return 0;
        }
        return poiSearch.getSearchResult().getBestMatchCount();
    }

    /**
     * Volume fields parsed from volume events, both -1 until parsed, along with the raw JSON.
     */
    private class RecognitionResult {
        private int volumePercent = -1;
        private int volume = -1;
        private String json;
    }
    
}
