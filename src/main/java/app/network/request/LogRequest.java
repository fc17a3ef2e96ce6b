/*
 * Request for API code 2 at /c/log, carrying one "open" log entry with a message id and timestamp.
 * The new-request constructor sets token, cts from firstRequestTime and a one-element log array.
 * The restore constructor copies token and log from payload and sets cts to the current time in
 * seconds.
 */
package app.network.request;

import android.content.Context;

import app.util.AppUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogRequest extends ApiRequest {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public LogRequest(Context context, String json) throws JSONException {
        super(context, json);

        JSONArray log = this.payload.getJSONArray("log");
        // getJSONArray and get throw JSONException if the payload lacks "log" or "token".
        this.params.put("token", this.payload.get("token"));
        this.params.put("cts", Calendar.getInstance().getTimeInMillis() / 1000);
        this.params.put("log", log);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public LogRequest(Context context, String token, String messageId, long ts) {

        // API コード 2: ログ
        super(context, token, 2);

        JSONObject log = new JSONObject();
        try {
            log.put("mid", messageId);
            log.put("act", "open");
            log.put("ts", ts);
        } catch (JSONException e) {
        }
        JSONArray logs = new JSONArray();
        logs.put(log);

        // Replaces the value the base constructor put from the token argument with
        // AppUtils.getGcmRegisterId(context).
        this.params.put("token", AppUtils.getGcmRegisterId(context));
        this.params.put("cts", this.firstRequestTime);
        this.params.put("log", logs);
    }

    @Override
    public String getPath() {
        return "/c/log";
    }
}
