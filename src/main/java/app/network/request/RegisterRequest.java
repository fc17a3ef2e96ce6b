/*
 * Request for API code 1 at /c/register, carrying device registration data: token, optional old
 * token, tags, alias, notification flag, device id, model and OS version. The new-request
 * constructor gathers these from preferences, AppUtils and Build; the restore constructor copies
 * them from the saved payload. equals compares the JSON text of params.
 */
package app.network.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends ApiRequest {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public RegisterRequest(Context context, String oldToken, String token) {
        // API コード 1: 登録
        super(context, token, 1);

        // old_token is sent only when it differs from the new token; for example, old "a" with new
        // "a" sends none.
        if (oldToken != null && !token.equals(oldToken)) {
            this.params.put("old_token", oldToken);
        }

        this.params.put("token", token);

        // An empty array is used when there is no tag list, so a new request always has a "tags"
        // key.
        if (AppUtils.getTagList(context) == null) {
            this.params.put("tags", new JSONArray());
        } else {
            this.params.put("tags", new JSONArray(AppUtils.getTagList(context)));
        }
        // TextUtils.isEmpty is true for both null and "", so alias is added only when non-empty.
        if (!TextUtils.isEmpty(context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS).getString("alias", null))) {
            this.params.put("alias", context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS).getString("alias", null));
        }
        // Defaults to true when the preference was never set.
        this.params.put("enabled_notification", context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS).getBoolean("notification_enabled", true));
        this.params.put("device_id", AppUtils.getOrCreateUuid(context));
        this.params.put("model", Build.MODEL);
        this.params.put("os_version", Build.VERSION.RELEASE);
    }

    /**
     * コンストラクタ
     */
    public RegisterRequest(Context context, String json) throws JSONException {
        super(context, json);

        // payload.get throws JSONException for a missing key, so the has checks make old_token,
        // tags and alias optional, while token, enabled_notification, device_id, model and
        // os_version must be present.
        if (payload.has("old_token") && payload.get("old_token") != null) {
            params.put("old_token", payload.get("old_token"));
        }
        params.put("token", payload.get("token"));
        if (payload.has("tags") && payload.get("tags") != null) {
            params.put("tags", payload.get("tags"));
        }
        if (payload.has("alias") && payload.get("alias") != null) {
            params.put("alias", payload.get("alias"));
        }
        params.put("enabled_notification", payload.get("enabled_notification"));
        params.put("device_id", payload.get("device_id"));
        params.put("model", payload.get("model"));
        params.put("os_version", payload.get("os_version"));
    }

    @Override
    public String getPath() {
        return "/c/register";
    }

    @Override
    public boolean equals(Object obj) {
        // Two registrations are equal only if both are RegisterRequest and their params serialize
        // to identical JSON text.
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RegisterRequest)) {
            return false;
        }
        RegisterRequest request = (RegisterRequest) obj;

        JSONObject o1 = new JSONObject(request.params);
        JSONObject o2 = new JSONObject(this.params);
        return o2.toString().equals(o1.toString());
    }
}
