/*
 * Base of the API request types. It holds the JSON parameters to send and the metadata used to
 * store and restore a request for retry: API code, first-request time and retry count. Subclasses
 * fill params for a new request. A saved request is restored through fromJson, which picks the
 * subclass by api_code; the JSON constructor then reads the metadata and a URL-decoded post_json
 * into payload, for the subclass to copy into params. toJson gives the body that is sent and
 * signed; toString and toFormBody give keyed text forms that include the metadata.
 */
package app.network.request;

import android.content.Context;

import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// API アクセスパラメータ
public abstract class ApiRequest {

    public final Context context;

    /**
     * Not final because RequestSender increments it when a retry fails.
     */
    public int retryCount = 0; // リトライしている数

    public final int apiCode;
    public final long firstRequestTime;
    /**
     * Only filled from saved JSON; for a new request it stays an empty object.
     */
    public final JSONObject payload;

    public final String baseUrl;

    public final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    @Override
    public String toString() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Held in a HashMap, so the key order in the output is not fixed.
        requestParams.put("repuest_url", baseUrl + getPath());
        requestParams.put("api_code", String.valueOf(apiCode));
        requestParams.put("retry_cout", String.valueOf(retryCount));
        requestParams.put("first_request_time_stamp", String.valueOf(firstRequestTime));
        requestParams.put("post_json", toJson());

        return requestParams.toString();
    }

    /**
     * Every metadata value is read as a string: getString throws JSONException when a key is
     * missing, and Integer.valueOf or Long.parseLong throws NumberFormatException on non-numeric
     * text.
     */
    public ApiRequest(Context context, String json) throws JSONException {
        this.baseUrl = AppUtils.getApiServer(context);
        this.context = context;

        JSONObject jsonObject = new JSONObject(json);
        this.apiCode = Integer.valueOf(jsonObject.getString("api_code"));
        this.firstRequestTime = Long.parseLong(jsonObject.getString("first_request_time_stamp"));
        this.retryCount = Integer.valueOf(jsonObject.getString("retry_cout"));
        String postJsonString = null;
        try {
            // post_json is URL-decoded before parsing, reversing the URLEncoder step in
            // toFormBody.
            postJsonString = URLDecoder.decode(jsonObject.getString("post_json"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        this.payload = new JSONObject(postJsonString);
    }

    /**
     * コンストラクタ
     */
    public ApiRequest(Context context, String token, int apiCode) {
        this.apiCode = apiCode;

        this.context = context;
        this.baseUrl = AppUtils.getApiServer(context);
        // リクエストの時間を固定化しておく。リトライ時も送信時点では無く、リクエストした時間を使って送信する
        this.firstRequestTime = (Calendar.getInstance().getTimeInMillis() / 1000);

        // Subclasses put "token" again; LinkedHashMap keeps the key in its first position and only
        // replaces the value.
        this.params.put("token", token);

        this.payload = new JSONObject();
    }

    /**
     * JSON より 復元する
     *
     * @param context コンテキスト
     * @param json    保存された JSON
     * @return ApiRequest
     */
    public static ApiRequest fromJson(Context context, String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // The text is parsed here only to choose a subclass; the chosen constructor parses it
        // again.
        int apiCode = Integer.valueOf(jsonObject.getString("api_code"));

        // API コード 1: 登録, 2: ログ
        switch (apiCode) {
            case 1:
                return new RegisterRequest(context, json);
            case 2:
                return new LogRequest(context, json);
            default:
                // Throws IllegalArgumentException rather than JSONException, so callers catching
                // only JSONException do not catch it.
                throw new IllegalArgumentException("Unknown API Code :" + apiCode);
        }
    }

    public abstract String getPath();

    /**
     * 送信する JSON データを返す
     *
     * @return リクエストデータ
     */
    public String toJson() {
        // A new JSONObject is built on each call, so the result reflects params at that moment.
        return new JSONObject(this.params).toString();
    }

    /**
     * キーと値を引用符で囲んだ文字列表現を返す
     * post_json は URL エンコードされる
     */
    public String toFormBody() {
        Map<String, String> postData = new HashMap<String, String>();
        // Keys and values are wrapped in double quotes, so apiCode 2 appears as "api_code"="2" in
        // the map's toString output.
        postData.put("\"api_code\"", new StringBuilder("\"").append(String.valueOf(apiCode)).append("\"").toString());
        postData.put("\"retry_cout\"", "\"" + String.valueOf(retryCount) + "\"");
        postData.put("\"first_request_time_stamp\"", "\"" + String.valueOf(firstRequestTime) + "\"");
        String jsonStr = null;
        try {
            // Encoding stops the quotes and braces of the JSON clashing with the quoted form; for
            // example, {"a":1} becomes %7B%22a%22%3A1%7D.
            jsonStr = URLEncoder.encode(toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        postData.put("\"post_json\"", "\"" + jsonStr + "\"");
        return postData.toString();
    }

}
