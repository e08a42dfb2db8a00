/*
 * Collects and sends user feedback about places, roads and traffic events to remote services, and
 * runs keyword place searches for the feedback pages. One shared instance holds the state those
 * pages fill in between calls: the chosen place and its navigation point, start and end points
 * with their address text, the paging limit, and the timestamp of the last token. init must run
 * before any request or toast, because every call goes through the NetworkClient it stores and
 * every toast uses its context. Submissions build a JSON body, optionally with base64 images, and
 * enqueue an asynchronous OkHttp call. Their results go through handleResponse, which records
 * success, shows a toast, posts a dismiss event and hides the loading indicator. Traffic-event
 * calls go to a separate base URL and carry a signed token from createToken.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import io.jsonwebtoken.SignatureAlgorithm;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navigation.zero.event.dialog.FeedbackDismissEvent;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.ContentUriResolver;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.ImageUtils;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.ServerUrls;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchRequest;
import com.ellaza.poiquery.PoiSearchResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficFeedbackPresenter {
    /**
     * The JVM initializes Holder once, on the first getInstance call, so the presenter is built at
     * most once and only when first asked for.
     */
    private static class Holder {
        private static final TrafficFeedbackPresenter INSTANCE = new TrafficFeedbackPresenter();
    }

    private TrafficFeedbackPresenter() {
    }

    public static TrafficFeedbackPresenter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Used for every toast and for resolving image content URIs; it stays null until init is
     * called.
     */
    private Context context;
    private NetworkClient requestManager;

    private Point navPoint;
    private PoiItem poiItem;
    private String poiName;
    /**
     * Set together with lastContent in handleResponse on a 2xx reply, and cleared by reset.
     */
    private boolean submitted;
    private String lastContent = "";
    /**
     * Current page size for fetchWithLimit; it starts at 10 and grows by 10 per follow-up call.
     */
    private int pageLimit;
    /**
     * Written only by createToken, so getTimestamp returns the date claim of the most recent
     * token.
     */
    private String timestamp;

    private Point fromPoint, toPoint;
    private String eventAddress1, eventAddress2;

    /**
     * Must be called before any request method, since requestManager and context are only assigned
     * here.
     */
    public void init(Context context) {
        this.context = context;
        requestManager = NetworkClient.getInstance();
    }

    public Point getNavPoint() {
        return navPoint;
    }

    /**
     * Only read by buildPoiInfoText, and only while no PoiItem has been set.
     */
    public void setNavPoint(Point point) {
        navPoint = point;
    }

    /**
     * When no place was chosen, this builds a PoiItem from poiName with navPoint as both point
     * arguments and keeps it, so later calls reuse it until setPoi replaces it. It returns two
     * pipe-delimited table rows, one for the entry point and one for the stable ID, each with "-"
     * in the last column. For example, entry point (11639750, 3990850) gives the coordinate text
     * "116.39750,39.90850".
     */
    public String buildPoiInfoText() {
        if (poiItem == null) {
            poiItem = new PoiItem(poiName, navPoint, navPoint);
        }

        String posText = formatCoordinate(poiItem.entryPoint.x) + "," + formatCoordinate(poiItem.entryPoint.y);
        String eventLocation = String.format("|导航点|%s|%s|", posText, "-");
        String poiIdInfo = String.format("|四维ID|%s|%s|", poiItem.poiStableId, "-");
        return eventLocation + "\n" + poiIdInfo;
    }

    /**
     * Passing a null item makes the next buildPoiInfoText rebuild one from poiName and the current
     * navPoint.
     */
    public void setPoi(PoiItem poiItem, String poiName) {
        this.poiItem = poiItem;
        this.poiName = poiName;
    }

    public void reset() {
        submitted = false;
        lastContent = "";
    }

    /**
     * Sends a PATCH to the feedback URL plus "/" plus id, with description, userPhone and, when
     * any URIs are given, an images array. If building the JSON throws, body stays "" and an empty
     * string is sent.
     */
    public void submitFeedback(String id, String content, String phone, List<Uri> uris) {
        boolean hasImage = uris != null && !uris.isEmpty();
        String body = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("description", content);
            obj.put("userPhone", phone);
            if (hasImage) {
                attachImages(obj, uris);
            }
            body = obj.toString();
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, body);
        // The anonymous Callback can only capture effectively final locals, and body is reassigned
        // inside the try, so a final copy is taken.
        String finalBody = body;
        requestManager.getClient().newCall(requestManager.patchRequest(requestBody, ServerUrls.getFeedbackUrl() + "/" + id)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only unknown-host failures show the network toast; every failure hides the
                // loading indicator.
                if (e.toString().contains("UnknownHostException")) {
                    AppHelper.getInstance().runOnUiThread(() -> Toast.makeText(context, "请检查您的网络是否通畅", Toast.LENGTH_SHORT).show(), 0);
                }
                AppHelper.getInstance().showLoading(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This flag travels into the FeedbackDismissEvent, marking the PATCH path as true
                // where submitEventReport passes false.
                boolean isTrafficFeedback = true;
                handleResponse(response, finalBody, isTrafficFeedback);
            }
        });
    }

    /**
     * Shows the loading indicator, then builds a table with a header row and rows for route,
     * route-calculation mode, problem type and vehicle. That table becomes errorDetail of a
     * "roadError" report. The position text becomes the field name, and because address, hours,
     * business phone and error type are passed as "", none of them appear in the field object.
     */
    public void reportRoadError(String position, String errorType, List<Point> points, String carNumber, String route,
                                String phoneNumber, String errorDesc, List<Uri> imgUri) {
        AppHelper.getInstance().showLoading(true);

        String algorithmType = AppHelper.getInstance().getRouteCalcMode();
        String description = "||类型||值||\n" +
                String.format("|路线|%s|", route) + "\n" +
                String.format("|算路方式|%s|", algorithmType) + "\n" +
                String.format("|问题类型|%s|", errorType) + "\n" +
                String.format("|车辆信息|%s|", carNumber);
        String errorDescription = "roadError";
        submitEventReport(errorDescription, position, "", "", "", phoneNumber, "", errorDesc, points, description, imgUri);
    }

    /**
     * POSTs a new report to the feedback URL. The top level carries type and description always,
     * userPhone and errorDetail only when non-empty, location only when points is non-null, and
     * images only when URIs are given. The nested field object always has name and adds the other
     * detail entries only when non-empty.
     */
    public void submitEventReport(String reportId, String detailDesc, String detailAddress, String detailTime, String detailPhone,
                                  String phoneNumber, String errorType, String errorDesc, List<Point> points, String description,
                                  List<Uri> uris) {
        String body = "";
        boolean hasImage = uris != null && !uris.isEmpty();
        JSONObject object = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            object.put("type", reportId);
            if (!TextUtils.isEmpty(phoneNumber)) {
                object.put("userPhone", phoneNumber);
            }
            object.put("description", errorDesc);
            obj2.put("name", detailDesc);
            if (!TextUtils.isEmpty(detailAddress)) {
                obj2.put("address", detailAddress);
            }
            if (!TextUtils.isEmpty(detailTime)) {
                obj2.put("businessHours", detailTime);
            }
            if (!TextUtils.isEmpty(detailPhone)) {
                obj2.put("businessPhone", detailPhone);
            }
            if (!TextUtils.isEmpty(errorType)) {
                obj2.put("poiErrorType", errorType);
            }
            // Points are joined as "x,y" pairs separated by ";", each scaled by formatCoordinate.
            // For example, [(11639750,3990850),(11640000,3991000)] gives
            // "116.39750,39.90850;116.40000,39.91000". An empty list still sends location as "".
            if (points != null) {
                String finalPoints = "";
                for (int i = 0; i < points.size(); i++) {
                    Point curPoint = points.get(i);
                    if (i != 0) {
                        String separate = ";";
                        finalPoints = finalPoints + separate;
                    }
                    finalPoints = finalPoints + formatCoordinate(curPoint.x) + "," + formatCoordinate(curPoint.y);
                }
                object.put("location", finalPoints);
            }
            if (!TextUtils.isEmpty(description)) {
                object.put("errorDetail", description);
            }
            object.put("field", obj2);
            if (hasImage) {
                attachImages(object, uris);
            }

            body = object.toString();
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, body);
        String finalBody = body;
        // The outcome goes through handleResponse with false, so the dismiss event is marked as
        // not coming from the PATCH path.
        requestManager.getClient().newCall(requestManager.postRequest(ServerUrls.getFeedbackUrl(), requestBody)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e.toString().contains("UnknownHostException")) {
                    AppHelper.getInstance().runOnUiThread(this::showNetworkError, 0);
                }
                AppHelper.getInstance().showLoading(false);
            }

            private void showNetworkError() {
                Toast.makeText(context, "请检查您的网络是否通畅", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(response, finalBody, false);
            }
        });
    }

    /**
     * Each URI is resolved to a file path, and URIs with no path are skipped. The path is passed
     * through ImageUtils.compressInPlace and the returned path is used, skipping any file that
     * then does not exist. Each remaining file is read and base64-encoded. A file that fails to
     * read is dropped while the others are kept, so the images array can end up shorter than uris
     * or even empty.
     */
    private void attachImages(JSONObject object, List<Uri> uris) {
        List<File> ioFile = new ArrayList<>();
        for (Uri uri : uris) {
            String szPath = ContentUriResolver.getPath(context, uri);
            if (TextUtils.isEmpty(szPath)) {
                continue;
            }
            String str = ImageUtils.compressInPlace(szPath);
            File file = new File(str);
            if (!file.exists()) {
                continue;
            }
            ioFile.add(file);
        }
        JSONArray imageStrs = new JSONArray();
        for (File file : ioFile) {
            try {
                byte[] bytes = FileUtils.readBytes(file);
                // Base64.DEFAULT wraps the output with line breaks, and those line breaks go into
                // the JSON string as they are.
                String encodeBuffer = Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
                JSONObject item = new JSONObject();
                // The type is the text after the last dot, for example "IMG_1.jpg" gives "jpg". A
                // name with no dot gives index -1 + 1 = 0, so the whole name is used.
                item.put("type", file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()));
                item.put("image", encodeBuffer);
                imageStrs.put(item);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        try {
            object.put("images", imageStrs);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Runs on OkHttp's callback thread, which is why toasts are posted to the UI thread. Only the
     * status code is read before the response is closed, to release the connection. Any 2xx code
     * stores the sent body, shows the success toast and posts the dismiss event. Any other code
     * shows an error toast chosen by code. The loading indicator is hidden in both cases.
     */
    private void handleResponse(Response response, String content, boolean isTrafficFeedback) {
        int code = response.code();
        response.close();
        if (code >= 200 && code < 300) {
            submitted = true;
            lastContent = content;
            AppHelper.getInstance().runOnUiThread(this::showSuccessToast, 0);
            EventBus.getDefault().post(new FeedbackDismissEvent(false, isTrafficFeedback, false));
        } else {
            AppHelper.getInstance().runOnUiThread(() -> showErrorToast(code), 0);
        }
        AppHelper.getInstance().showLoading(false);
    }

    private void showSuccessToast() {
        Toast.makeText(context, "反馈成功，我们尽快处理", Toast.LENGTH_SHORT).show();
    }

    /**
     * A 401 or 403 asks the user to log in again. Codes 500 to 599 show a server-error text with
     * the code, and anything else shows an upload-failure text with the code, for example 404
     * gives "(404)".
     */
    private void showErrorToast(int code) {
        if (code != 401 && code != 403) {
            if (code >= 500 && code < 600) {
                Toast.makeText(context, "服务器错误，请稍后重试 (" + code + ")", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "上传失败，请重试 (" + code + ")", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Level 0 resets the limit to 10, and any other level adds 10, so calls with levels 0, 1, 1
     * request limits 10, 20 and 30. The whole list is fetched again with a bigger limit instead of
     * an offset, and the reply goes unchanged to the caller's callback. The feedback URL must
     * parse as an http or https URL, because HttpUrl.parse returns null otherwise.
     */
    public void fetchWithLimit(Callback cb, int level) {
        if (level == 0) {
            pageLimit = 10;
        } else {
            pageLimit += 10;
        }
        HttpUrl feedbackUrl = HttpUrl.parse(ServerUrls.getFeedbackUrl());
        HttpUrl.Builder builder = feedbackUrl.newBuilder();

        builder.addQueryParameter("limit", String.valueOf(pageLimit));

        requestManager.getClient().newCall(requestManager.getRequest(builder)).enqueue(cb);
    }

    /**
     * Fetches one feedback entry with a GET to the feedback URL plus "/" plus id. The reply is
     * handled entirely by the caller's callback.
     */
    public void requestWithPath(String id, Callback cb) {
        requestManager.getClient().newCall(requestManager.getRequest(ServerUrls.getFeedbackUrl() + "/" + id)).enqueue(cb);
    }

    /**
     * Treats the int as a value in units of 1/100000 and prints five decimals. For example,
     * 11639750 gives "116.39750" and -500 gives "-0.00500".
     */
    public String formatCoordinate(int value) {
        return String.format("%.5f", value / 100000.0);
    }

    /**
     * The addresses are reset to "" rather than null, so a later reportTrafficEvent sends empty
     * strings for them.
     */
    public void clearPoints() {
        fromPoint = null;
        toPoint = null;
        eventAddress1 = "";
        eventAddress2 = "";
    }

    public void setFromPoint(Point fromPoint) {
        this.fromPoint = fromPoint;
    }

    public void setToPoint(Point toPoint) {
        this.toPoint = toPoint;
    }

    public Point getFromPoint() {
        return fromPoint;
    }

    public Point getToPoint() {
        return toPoint;
    }

    public String getEventAddress1() {
        return eventAddress1;
    }

    public void setEventAddress1(String eventAddress1) {
        this.eventAddress1 = eventAddress1;
    }

    public void setEventAddress2(String eventAddress2) {
        this.eventAddress2 = eventAddress2;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * True only when both ends of a two-point event have been chosen.
     */
    public boolean hasFromAndToPoints() {
        return fromPoint != null && toPoint != null;
    }

    /**
     * Builds a compact timestamp from year, month, day, hour, minute and second, with each part
     * after the year zero-padded to two digits. Month gets +1 because Calendar.MONTH counts from
     * zero. The timestamp is stored in the field and signed as the date claim next to the phone
     * number.
     */
    public String createToken(String phoneNumber) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String monthStr = String.format("%02d", month);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String dayStr = String.format("%02d", day);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String hourStr = String.format("%02d", hour);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        String minStr = String.format("%02d", min);
        int sec = Calendar.getInstance().get(Calendar.SECOND);
        String secStr = String.format("%02d", sec);
        timestamp = year +
                monthStr +
                dayStr +
                hourStr +
                minStr +
                secStr;

        String secretKey = "YOUR_JWT_SECRET";
        // 使用内置编码器，初始化密钥
        Map<String, Object> claims = new HashMap<String, Object>();
        claims.put("phone_number", phoneNumber);
        claims.put("date", timestamp);
        // JJWT's signWith overload that takes a String treats it as base64-encoded key bytes, so
        // the key text is encoded first to make the signing key its own bytes.
        String secret = Base64.encodeToString(secretKey.getBytes(), Base64.DEFAULT);
        String compactJws = io.jsonwebtoken.Jwts.builder().setClaims(claims).setHeaderParam("typ", "JWT").signWith(SignatureAlgorithm.HS256, secret).compact();

        try {
            // The token is parsed back with the same key. A failure is only printed, and the token
            // is returned either way.
            io.jsonwebtoken.Jwts.parser().setSigningKey(secret).parseClaimsJws(compactJws);
        } catch (io.jsonwebtoken.JwtException e) {
            e.printStackTrace();
        }
        return compactJws;
    }

    // 路况反馈上报
    public void reportTrafficEvent(String token, List<Point> list, String time,
                                   String firstChoice, String secondChoice, String thirdChoice, String fourthChoice) {
        // The list must hold at least one point. One point fills only slot 1 and leaves slot 2 as
        // empty strings. Two or more points use the first two, and any further points are ignored.
        // The address texts come from the eventAddress fields set earlier, not from the list.
        JSONObject jsonObject = new JSONObject();
        String defaultName = "12345678933";
        String body = "";
        try {
            jsonObject.put("token", token);
            if (list.size() == 1) {
                Point point = list.get(0);
                jsonObject.put("lonSelect1", formatCoordinate(point.x));
                jsonObject.put("latSelect1", formatCoordinate(point.y));
                jsonObject.put("eventAddress1", eventAddress1);
                jsonObject.put("lonSelect2", "");
                jsonObject.put("latSelect2", "");
                jsonObject.put("eventAddress2", "");
            } else {
                Point pointFrom = list.get(0);
                Point pointTo = list.get(1);
                jsonObject.put("lonSelect1", formatCoordinate(pointFrom.x));
                jsonObject.put("latSelect1", formatCoordinate(pointFrom.y));
                jsonObject.put("eventAddress1", eventAddress1);
                jsonObject.put("lonSelect2", formatCoordinate(pointTo.x));
                jsonObject.put("latSelect2", formatCoordinate(pointTo.y));
                jsonObject.put("eventAddress2", eventAddress2);
            }
            jsonObject.put("cityName", "");
            jsonObject.put("cityCode", WeatherRestrictionPresenter.getInstance().getCityCode());
            jsonObject.put("reportTime", time);
            // A one-character choice is sent as an empty string, for example "A" gives "" while a
            // longer text is kept as it is. The third choice follows the same rule.
            String first = firstChoice.length() == 1 ? "" : firstChoice;
            jsonObject.put("roadway", first);
            jsonObject.put("eventType", secondChoice);
            String third = thirdChoice.length() == 1 ? "" : thirdChoice;
            jsonObject.put("eventTypeInfo", third);
            jsonObject.put("eventDetailInfo", fourthChoice);
            // The stored phone number falls back to defaultName both when the preference is
            // missing and when it holds an empty string.
            String phoneNumber = AppPreferences.getInstance().loadString("phoneNumber", defaultName);
            jsonObject.put("userName", TextUtils.isEmpty(phoneNumber) ? defaultName : phoneNumber);

            body = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, body);
        // Uses the traffic service base URL from AppPreferences instead of ServerUrls. Failures
        // and replies get no UI feedback, and the response is only closed to free the connection.
        String url = AppPreferences.getInstance().getTrafficEyeUrl() + "/add";

        requestManager.getClient().newCall(requestManager.postRequest(url, requestBody)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    // 关闭事件
    public void relieveEvent(String eventId) {
        // Signs a fresh token over the stored phone value as it is, while userName falls back to
        // defaultName when that value is empty. Either way the request asks the traffic service to
        // close the given event.
        JSONObject jsonObject = new JSONObject();
        String body = "";
        String defaultName = "12345678933";
        try {
            String phoneNumber = AppPreferences.getInstance().loadString("phoneNumber", defaultName);
            jsonObject.put("token", createToken(phoneNumber));
            jsonObject.put("userName", TextUtils.isEmpty(phoneNumber) ? defaultName : phoneNumber);
            jsonObject.put("eventId", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        body = jsonObject.toString();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, body);
        String url = AppPreferences.getInstance().getTrafficEyeUrl() + "/relieve";
        requestManager.getClient().newCall(requestManager.postRequest(url, requestBody)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is expected to be a JSON object with a string "message", which is
                // shown as a toast. A body that is not JSON is only printed, and no toast appears.
                ResponseBody responseBody = response.body();
                String result = "";
                try {
                    result = responseBody.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String message = (String) jsonObject.get("message");
                    AppHelper.getInstance().runOnUiThread(() -> showMessage(message), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void showMessage(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives the place list and whether the search succeeded, always on the callback of
     * PoiSearch.
     */
    public interface FeedbackSearchListener {
        void onPoiResult(List<PoiItem> result, boolean success);
    }

    public FeedbackSearchListener feedbackListener;
    private PoiSearch poiSearch;
    /**
     * The listener is handed this same list every time, so its contents change on the next result;
     * keep a copy to hold on to it.
     */
    private ArrayList<PoiItem> poiItems = new ArrayList<>();

    /**
     * Type 5 copies every current result into poiItems and reports success, even with zero
     * results, which gives an empty list. Type 4 reports an empty list with false. All other types
     * are ignored.
     */
    private PoiSearch.Listener searchListener = new PoiSearch.Listener() {
        @Override
        public void onPoiSearch(int poiSearchType, Object result) {

            switch (poiSearchType) {
                // 搜索完成
                case 5:
                    int currentPoiNum1 = poiSearch.getSearchResult().getCurrentPoiNum();
                    if (currentPoiNum1 != 0) {
                        poiItems.clear();
                        for (int i = 0; i < currentPoiNum1; i++) {
                            poiItems.add(poiSearch.getSearchResult().getPoiItemByIndex(i));
                        }
                        if (feedbackListener != null) {
                            feedbackListener.onPoiResult(poiItems, true);
                        }
                    } else {
                        poiItems.clear();
                        if (feedbackListener != null) {
                            feedbackListener.onPoiResult(poiItems, true);
                        }
                    }
                    break;
                // 搜索失败
                case 4:
                    poiItems.clear();
                    if (feedbackListener != null) {
                        feedbackListener.onPoiResult(poiItems, false);
                    }
                default:
                    break;
            }
        }
    };

    public void setFeedbackSearchListener(FeedbackSearchListener listener) {
        feedbackListener = listener;
    }

    public PoiSearch getPoiSearch() {
        return poiSearch;
    }

    /**
     * The search is created only once, so the listener is added only once. Before the listener is
     * attached, releasePoiSearch hands the new search to PoiPresenter.configureSearchHost.
     */
    public void initPoiSearch() {
        if (poiSearch == null) {
            poiSearch = new PoiSearch();
            poiSearch.setDataPreference(3);
            releasePoiSearch();
            poiSearch.addListener(searchListener);
        }
    }

    /**
     * Does nothing until initPoiSearch has created the search.
     */
    public void releasePoiSearch() {
        if (poiSearch == null) {
            return;
        }
        PoiPresenter.getInstance().configureSearchHost(poiSearch);
    }

    /**
     * Searches by keyword around the current location, without forcing a nearby-only search. The
     * location is mapped to an area ID and then to a city ID. When the city ID is not -1, the
     * search is limited to that city's name. Results arrive later, without blocking, through
     * searchListener.
     */
    public void searchPoi(String content){
        initPoiSearch();
        PoiSearchRequest.Builder builder = new PoiSearchRequest.Builder();
        builder.forceNearby(false)
                .setCenter(LocationPresenter.getInstance().getLocation())
                .setPoiServiceType(PoiSearchResult.PoiServiceType.search);
        int search_presentCityId = WorldManager.getInstance().getIdByPosition(LocationPresenter.getInstance().getLocation());
        int cityId = WorldManager.getInstance().getCityId(search_presentCityId);
        if (cityId != -1) { //城市ID,查询城内
            WmrObject wmrObject = new WmrObject(cityId);
            builder.setCity(wmrObject.chsName);
        }
        builder.setKeyword(content); // 关键字查询
        poiSearch.startSearch(builder.build());
    }

    // The names the feedback pages call these by; each hands on to the member above.



    public void setStartPoint(Point point) {
        setFromPoint(point);
    }

    public void setEndPoint(Point point) {
        setToPoint(point);
    }


}
