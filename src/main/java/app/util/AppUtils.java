/*
 * A static toolbox that is never instantiated. It keeps the push SDK's settings in one
 * SharedPreferences file named after the package, and it manages a single tagged progress dialog.
 * It also validates form fields and report items, and it builds POST requests whose listeners sort
 * server results into success or error. Stored strings are encrypted with AES and read and written
 * in a SQLCipher accounts table, where each account is keyed by its two QR keys. The only shared
 * mutable state is currentActivity and activityCallback, which bindActivity sets.
 */
package app.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.database.SafetyDatabaseHelper;
import app.dialog.ProgressDialogFragment;
import app.login.ChangePasswordCallback;
import app.login.IntentFactory;
import app.login.LoginCallback;
import app.login.Navigator;
import app.login.OnCompleteListener;
import app.login.UpdateCheckCallback;
import app.model.ScreenType;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.net.GsonRequest;
import app.net.ResultCode;
import app.net.RetryPolicy;
import app.network.request.ApiRequest;
import app.network.request.RegisterRequest;
import app.notice.codes.RequirementFlag;
import app.notice.codes.ScreenCode;
import app.notice.codes.SubScreenCode;
import app.push.PushUtils;
import app.ui.model.ErrorInfo;
import app.ui.model.ValidationRule;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.ToolbarActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.ApiRequestObject;
import jp.co.minovan.kakushin.anpi.networks.requests.ChangePasswordRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.items.MgrAccountInfo;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.CheckApplicationUpdateResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportItem;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ServiceList;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.ContractInfo;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;
import jp.co.minovan.kakushin.anpi.views.ValidatorSpinner;

import lanmefen.LanmeFen;

/**
 * アプリ共通の処理 (画面・通信・アカウントDB・プッシュSDKの設定)。
 */
public final class AppUtils {

    /** アプリ更新確認の結果を受ける画面 (bindActivity で設定) */
    public static Activity currentActivity;
    /**
     * Set together with currentActivity by bindActivity; it holds the same activity cast to
     * OnCompleteListener.
     */
    public static OnCompleteListener activityCallback;

    /**
     * The tag under which at most one progress dialog is kept; both show and dismiss look the
     * dialog up by this tag.
     */
    private static final String PROGRESS_TAG = "progress";
    /**
     * The asset file that getPropertyFromAssets reads.
     */
    private static final String CONFIG_FILE_NAME = "lanmefen.properties";
    // 端末内の保存値の暗号鍵 (アプリ固有)
    private static final byte[] AES_KEY = "k7Hq4En8Gl6Mn7Bc".getBytes(StandardCharsets.UTF_8);

    /**
     * Private, so no instance is ever created.
     */
    private AppUtils() {
    }

    // ------------------------------------------------------------------
    // プッシュSDKの設定
    // ------------------------------------------------------------------

    private static SharedPreferences prefs(Context context) {
        // MODE_MULTI_PROCESS asks the platform to reload the file on each call, so values written
        // by another process of the app are seen; every push setting in this class goes through
        // here.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS);
    }

    /**
     * Returns the same fixed asset name whatever context is passed.
     */
    public static String getConfigFileName(Context context) {
        return CONFIG_FILE_NAME;
    }

    public static String getPropertyFromAssets(Context context, String key) throws IOException {
        Properties properties = new Properties();
        // open throws IOException if the asset is missing, and the exception propagates to the
        // caller.
        InputStream in = context.getAssets().open(getConfigFileName(context));
        try {
            properties.load(in);
        } finally {
            // Closed in finally, so a failed load does not leave the stream open.
            in.close();
        }
        // Returns null when the key is absent from the file.
        return properties.getProperty(key);
    }

    public static String getOrCreateUuid(Context context) {
        SharedPreferences preferences = prefs(context);
        String uuid = preferences.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // The UUID is created once and stored; commit writes synchronously, so later calls
            // return the same value.
            preferences.edit().putString("device_uuid", uuid).commit();
        }
        return uuid;
    }

    public static String getGcmRegisterId(Context context) {
        return prefs(context).getString("gcm_register_id", null);
    }

    public static void putPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void putPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void putPreference(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    /**
     * 前回登録した内容と違う、または登録の有効期限が切れている場合に true。
     */
    public static boolean shouldRegisterAgain(Context context, RegisterRequest request) {
        SharedPreferences preferences = prefs(context);
        String last = preferences.getString("last_registed_info", null);
        long expires = preferences.getLong("last_registed_info_expires", 0);
        // Also true on first use: with no stored hash the equals fails, and a missing expiry reads
        // as 0, which the current time always reaches. For example, an unchanged hash with an
        // expiry in the past still returns true.
        return !sha256Hex(request.toJson()).equals(last) || System.currentTimeMillis() >= expires;
    }

    public static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so a SHA-256 digest yields 64
                // characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this branch wraps a checked
            // exception that is not expected to occur.
            throw new IllegalStateException(e);
        }
    }

    public static JSONArray getReceivedMidList(Context context) {
        try {
            // Stored as a JSON array of objects with a "mid" field; a missing entry reads as an
            // empty array.
            return new JSONArray(prefs(context).getString("received_mid_list", "[]"));
        } catch (JSONException e) {
            // A corrupt stored value is treated as an empty list instead of failing.
            return new JSONArray();
        }
    }

    public static void addReceivedMid(String mid, Context context) {
        JSONArray list = getReceivedMidList(context);
        try {
            // Duplicates are not checked, so the same mid is appended again.
            list.put(new JSONObject().put("mid", mid));
        } catch (JSONException e) {
            return;
        }
        putPreference(context, "received_mid_list", list.toString());
    }

    public static int getTargetSdkVersion(Context context) {
        // Returns 0 when no value was ever stored.
        return prefs(context).getInt("targetSdkVersion", 0);
    }

    public static int getNotificationDefaults() {
        // Builds the Notification defaults bit mask from the SDK's switches: with both on it gives
        // DEFAULT_SOUND | DEFAULT_VIBRATE, and with neither on it gives 0.
        return (LanmeFen.isSoundEnabled() ? Notification.DEFAULT_SOUND : 0)
                | (LanmeFen.isVibrateEnabled() ? Notification.DEFAULT_VIBRATE : 0);
    }

    public static String getApiServer(Context context) {
        // The system property "lanmefen.api.server" points the SDK at another provider.
        String server = System.getProperty("lanmefen.api.server");
        // One trailing slash is stripped from the property, so "x/" becomes "x"; the stored
        // apiServer value is returned unchanged.
        return server != null ? server.replaceAll("/$", "") : prefs(context).getString("apiServer", null);
    }

    public static Collection<String> getTagList(Context context) {
        // Returns null when no tag set was stored; the set belongs to SharedPreferences and must
        // not be modified.
        return prefs(context).getStringSet("tags", null);
    }

    public static void addRetryEntry(ApiRequest request, Context context) {
        SharedPreferences preferences = prefs(context);
        JSONArray list;
        try {
            // A missing or corrupt stored list starts a new one.
            list = new JSONArray(preferences.getString("retry_list", "[]"));
        } catch (JSONException e) {
            list = new JSONArray();
        }
        // removeRetryEntry later matches entries on their api_code and first_request_time_stamp
        // fields, so the stored body must carry both.
        list.put(request.toFormBody());
        preferences.edit().putString("retry_list", list.toString()).commit();
    }

    public static void removeRetryEntry(ApiRequest request, Context context) {
        SharedPreferences preferences = prefs(context);
        // The list is rebuilt from the entries that are kept, so every entry with the same api
        // code and first request time is dropped, not just the first.
        JSONArray kept = new JSONArray();
        try {
            JSONArray list = new JSONArray(preferences.getString("retry_list", "[]"));
            for (int i = 0; i < list.length(); i++) {
                String entry = list.getString(i);
                JSONObject json = new JSONObject(entry);
                boolean same = String.valueOf(request.apiCode).equals(json.optString("api_code"))
                        && String.valueOf(request.firstRequestTime).equals(json.optString("first_request_time_stamp"));
                if (!same) {
                    kept.put(entry);
                }
            }
        } catch (JSONException e) {
            // On any parse error the stored list is left unchanged.
            return;
        }
        preferences.edit().putString("retry_list", kept.toString()).commit();
    }

    /**
     * FCMトークンが変わった: 全アカウントを端末登録のやり直し対象にする。
     */
    public static void refresh() {
        ContentValues values = new ContentValues();
        values.put("registered_fcm_token", "0");
        // A null where clause updates every row, so all accounts are marked for re-registration
        // and getPendingAccounts then returns them all.
        database().update("accounts", values, null, null);
    }

    // ------------------------------------------------------------------
    // 画面
    // ------------------------------------------------------------------

    public static void showProgressDialog(Activity activity, boolean overlay) {
        // A null activity is ignored, so callers need not check.
        if (activity == null) {
            return;
        }
        try {
            FragmentManager manager = activity.getFragmentManager();
            // Only one progress dialog exists at a time; a second call while one is shown does
            // nothing, even if the overlay value differs.
            if (manager.findFragmentByTag(PROGRESS_TAG) != null) {
                return;
            }
            manager.beginTransaction().add(ProgressDialogFragment.newInstance(overlay), PROGRESS_TAG)
                    .commitAllowingStateLoss();
            // Runs the add immediately, so a following dismissProgressDialog finds the fragment by
            // its tag.
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // 画面が破棄済み
        }
    }

    public static void dismissProgressDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            FragmentManager manager = activity.getFragmentManager();
            Fragment fragment = manager.findFragmentByTag(PROGRESS_TAG);
            // instanceof is also false for null, so dismissing when no dialog is shown does
            // nothing.
            if (fragment instanceof ProgressDialogFragment) {
                ((ProgressDialogFragment) fragment).dismissAllowingStateLoss();
                // Removes the fragment at once, so a following showProgressDialog does not find
                // the old one and return early.
                manager.executePendingTransactions();
            }
        } catch (IllegalStateException e) {
            // 画面が破棄済み
        }
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        // GONE, not INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(View.GONE);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void openUrlIntent(Activity activity, String url) {
        activity.startActivity(IntentFactory.viewIntent(url));
    }

    public static String wrapInUnderline(String text) {
        // The text is inserted as it is, without escaping.
        return "<u>" + text + "</u>";
    }

    /**
     * 必須項目のラベル (報告項目と同じく末尾にアクセント色の「（必須）」)。
     */
    public static CharSequence markRequiredLabel(Context context, String label) {
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        // The span starts at the end of the label, so only the appended required marker is
        // coloured.
        int start = builder.length();
        builder.append(context.getString(RequirementFlag.REQUIRED.textRes));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the span outside
        // it.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.accent)), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static String htmlEscape(String text) {
        // null passes through as null instead of throwing.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public static String htmlUnescape(String text) {
        if (text == null) {
            return null;
        }
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<"; replacing it first
        // would decode the text twice.
        return text.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&#039;", "'")
                .replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    public static <T> T getOrNull(List<T> list, int index) {
        // Any out-of-range index, for example -1 or size(), gives null instead of an exception.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T> ArrayList<T> asListOrEmpty(T[] array) {
        // Always returns a new modifiable ArrayList, so callers may add to it; a null array
        // becomes an empty list.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 入力項目を順に検査し、最初の違反をエラーとして返す。違反がなければ空のエラー。
     */
    public static ErrorInfo validateAllOf(View[] fields) {
        // Fields are checked in array order and the first failure wins; views of other types are
        // skipped.
        for (View field : fields) {
            if (field instanceof ValidatorEditText) {
                ValidatorEditText edit = (ValidatorEditText) field;
                // Rules run in list order, so with NOT_EMPTY first an empty field reports E007,
                // because the other rules let an empty value pass.
                for (ValidationRule rule : edit.getValidationList()) {
                    if (!rule.validate(edit.getString())) {
                        // The rule's message resource is formatted with the field's label and
                        // returned together with its ResultCode.
                        return new ErrorInfo(edit.getContext().getString(rule.message.messageId, edit.getLabel()), rule.message);
                    }
                }
            } else if (field instanceof ValidatorSpinner) {
                ValidatorSpinner spinner = (ValidatorSpinner) field;
                // 先頭は未選択の見出し
                if (spinner.required && spinner.getSelectedItemPosition() <= 0) {
                    // Position 0 and no selection (-1) both count as unselected; the message comes
                    // from the spinner's own validation rule.
                    ResultCode code = spinner.getValidation().message;
                    return new ErrorInfo(spinner.getContext().getString(code.messageId, spinner.getLabel()), code);
                }
            }
        }
        return ErrorInfo.empty();
    }

    /**
     * 必須の報告項目が選択されているか。
     */
    public static ErrorInfo validateReportItems(Context context, List<ReportItem> items) {
        for (ReportItem item : items) {
            // requiredFlg must be exactly "1"; a null or empty selectChoiceCode then fails, and
            // E007 is formatted with the item's name.
            if ("1".equals(item.requiredFlg) && TextUtils.isEmpty(item.selectChoiceCode)) {
                return new ErrorInfo(context.getString(ResultCode.E007.messageId, item.reportItemName), ResultCode.E007);
            }
        }
        return ErrorInfo.empty();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package cannot be found.
            return "";
        }
    }

    /**
     * アプリ更新確認の結果をこの画面に返すコールバックを作る。
     */
    @SuppressWarnings("unchecked")
    public static ApiCallback<CheckApplicationUpdateResponse> bindActivity(Activity activity) {
        // Each call replaces the previously bound screen in both static fields.
        currentActivity = activity;
        // Throws ClassCastException unless the activity implements OnCompleteListener, and
        // currentActivity is already set by then.
        activityCallback = (OnCompleteListener) activity;
        return new UpdateCheckCallback("ae");
    }

    // ------------------------------------------------------------------
    // 通信
    // ------------------------------------------------------------------

    /**
     * API のリクエストを作る。result のコードが E の場合はエラーとして通知する。
     */
    public static <T extends ApiResponseObject> GsonRequest<T> createGsonRequest(String url, Class<T> clazz,
                                                                                 Map<String, String> headers, ApiRequestObject body, final ApiCallback<T> callback) {
        if (body != null) {
            // encodeRequest is called on the caller's own object before the object is handed to
            // the request.
            body.encodeRequest();
        }
        GsonRequest<T> request = new GsonRequest<>(Request.Method.POST, url, clazz, headers, body,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        // The tag is copied first, so the response carries its callback's tag on
                        // both the success and the error path.
                        response.tag = callback.tag;
                        response.decodeResponse();
                        // A result code starting with "E", for example "E007", is reported as an
                        // error even though HTTP succeeded; a null result or a null code counts as
                        // success.
                        if (response.result != null && response.result.code != null && response.result.code.startsWith("E")) {
                            callback.onError(new ApiErrorResponse(response.result, callback.tag));
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 接続できない・タイムアウトは通信エラー
                        ResultCode code = (error instanceof NetworkError || error instanceof TimeoutError)
                                ? ResultCode.E003 : ResultCode.E001;
                        // NetworkError and TimeoutError map to E003; any other Volley failure,
                        // such as a server error status or a parse failure, maps to E001.
                        callback.onError(new ApiErrorResponse(code, callback.tag));
                    }
                });
        // Replaces Volley's default retry policy with the app's RetryPolicy.
        request.setRetryPolicy(new RetryPolicy());
        return request;
    }

    /**
     * ログインする。結果は LoginCallback から navigator へ。
     */
    public static void requestLogin(ToolbarActivity activity, Navigator navigator, String companyCode,
                                    String userId, String password, boolean addGroup) {
        // The dialog is shown before the request is sent, so it covers the wait.
        showProgressDialog(activity, true);
        // The typed credentials go into a new SessionInfo, which LoginCallback receives together
        // with addGroup and navigator.
        SessionInfo account = new SessionInfo(companyCode, userId, password);
        AnpiApi.login("0", account, new LoginCallback("a", activity, addGroup, account, navigator), activity);
    }

    /**
     * パスワード変更画面の情報を取得して、変更画面へ進む。
     */
    public static void requestPasswordChange(ToolbarActivity activity, Navigator navigator, LoginResponse response,
                                             boolean isTranPswd, String message, boolean isForced) {
        // Unlike requestLogin, this shows no progress dialog.
        AnpiApi.changePassword(new ChangePasswordRequest("0"),
                new ChangePasswordCallback("ak", activity, isTranPswd, isForced, message, response, navigator), activity);
    }

    public static boolean canStopRepeatPush() {
        // True only when a session is logged in and a push user is stored.
        return SessionManager.instance.isLoggedIn() && !TextUtils.isEmpty(PushUtils.getStoredUser());
    }

    // ------------------------------------------------------------------
    // 暗号化 (端末内の保存値)
    // ------------------------------------------------------------------

    public static String encryptAes(String text) {
        try {
            // A new random 16-byte IV is used on each call, so the same text encrypts to different
            // output each time.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The output is the IV followed by the ciphertext, Base64-encoded without line breaks;
            // decryptAes relies on this layout.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including null text, gives null.
            return null;
        }
    }

    /**
     * 復号に失敗した場合は null。
     */
    public static String decryptAes(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            // At least one byte must follow the 16-byte IV; 16 bytes or fewer cannot hold both the
            // IV and the ciphertext.
            if (data.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV and the rest is the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, wrong padding and null input all give null.
            return null;
        }
    }

    // ------------------------------------------------------------------
    // アカウント (accounts テーブル)
    // ------------------------------------------------------------------

    private static net.sqlcipher.database.SQLiteDatabase database() {
        // The database is opened through the helper singleton on every call, using the application
        // context rather than any screen.
        return SafetyDatabaseHelper.getInstance(AppController.getInstance()).openWritable();
    }

    private static ArrayList<SessionInfo> queryAccounts(String where, String[] args) {
        ArrayList<SessionInfo> accounts = new ArrayList<>();
        // where is concatenated into the SQL, so every caller here passes a fixed clause with ?
        // placeholders and binds values through args; rows come back in _id order.
        Cursor cursor = database().rawQuery("select * from accounts" + (where == null ? "" : " where " + where) + " order by _id", args);
        try {
            while (cursor.moveToNext()) {
                accounts.add(toSessionInfo(cursor));
            }
        } finally {
            // Closed in finally, so a failure while mapping a row does not leave the cursor open.
            cursor.close();
        }
        return accounts;
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // SQL NULL becomes an empty string, so the text fields of a SessionInfo read here are
        // never null.
        return value == null ? "" : value;
    }

    private static SessionInfo toSessionInfo(Cursor cursor) {
        SessionInfo info = new SessionInfo();
        // getColumnIndexOrThrow throws if a column is missing from the table.
        info.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        info.companyCd = text(cursor, "company_cd");
        info.userCd = text(cursor, "user_cd");
        info.password = text(cursor, "password");
        info.cookie = text(cursor, "cookie");
        String services = text(cursor, "service_list");
        // An empty service_list gives null services rather than an empty array.
        info.services = services.isEmpty() ? null : new Gson().fromJson(services, ServiceList[].class);
        info.customerCd = text(cursor, "customer_cd");
        info.companyName = text(cursor, "company_name");
        info.userName = text(cursor, "user_name");
        info.qrKey1 = text(cursor, "qrkey1");
        info.qrKey2 = text(cursor, "qrkey2");
        info.noMenuMessage = text(cursor, "no_menu_message");
        // Only the exact value "1" counts as registered; NULL, which reads as "", does not.
        info.endpointRegistered = "1".equals(text(cursor, "registered_endpoint"));
        info.saigaiHnbFlg = text(cursor, "saigai_hnb_flg");
        info.pushSoundInf = text(cursor, "push_sound_inf");
        info.useReportDateFlg = text(cursor, "use_report_date_flg");
        info.isMyself = text(cursor, "is_myself");
        info.isDtl = text(cursor, "is_dtl");
        info.isLineConnect = text(cursor, "is_line_connect");
        info.isPassword = text(cursor, "is_password");
        info.isAreaMyself = text(cursor, "is_area_myself");
        info.isUsrSkilInfo = text(cursor, "is_usr_skil_info");
        info.skillMenuName = text(cursor, "skill_menu_name");
        info.initPswdFlg = text(cursor, "init_pswd_flg");
        info.initPswdCtrlFlg = text(cursor, "init_pswd_ctrl_flg");
        // Read directly as an int, not through text().
        info.noticeInterval = cursor.getInt(cursor.getColumnIndexOrThrow("notice_interval"));
        return info;
    }

    private static ContentValues responseValues(LoginResponse response) {
        // Only server-provided columns are filled here; credentials and registration flags are
        // left out, so updateAccount never changes them.
        ContentValues values = new ContentValues();
        values.put("cookie", response.getCookie());
        values.put("service_list", response.getServiceList());
        values.put("customer_cd", response.ekakCstmrCd);
        values.put("company_name", response.companyName);
        values.put("user_name", response.userName);
        values.put("qrkey1", response.qrkey1);
        values.put("qrkey2", response.qrkey2);
        values.put("saigai_hnb_flg", response.saigaiHnbFlg);
        values.put("use_report_date_flg", response.useReportDateFlg);
        values.put("is_myself", response.isMyself);
        values.put("is_dtl", response.isDtl);
        values.put("is_line_connect", response.isLineConnect);
        values.put("is_password", response.isPassword);
        values.put("is_area_myself", response.isAreaMyself);
        values.put("is_usr_skil_info", response.isUsrSkilInfo);
        values.put("skill_menu_name", response.skillMenuName);
        values.put("registrant_certification_flg", response.registrantCertificationFlg);
        values.put("init_pswd_flg", response.initPswdFlg);
        values.put("init_pswd_ctrl_flg", response.initPswdCtrlFlg);
        return values;
    }

    public static ArrayList<SessionInfo> getAllAccounts() {
        // Returns all rows, in _id order.
        return queryAccounts(null, null);
    }

    public static ArrayList<SessionInfo> getAccountsByCustomerCd(String customerCd) {
        return queryAccounts("customer_cd = ?", new String[]{customerCd});
    }

    /**
     * QRキーでアカウントを探す。ない場合は空の SessionInfo (status 0)。
     */
    public static SessionInfo findAccountByQrKey(String qrKey1, String qrKey2) {
        if (qrKey1 == null || qrKey2 == null) {
            // Missing keys give an empty SessionInfo without touching the database, just as no
            // match does.
            return new SessionInfo();
        }
        ArrayList<SessionInfo> accounts = queryAccounts("qrkey1 = ? and qrkey2 = ?", new String[]{qrKey1, qrKey2});
        // If several rows share the keys, the row with the lowest _id is returned.
        return accounts.isEmpty() ? new SessionInfo() : accounts.get(0);
    }

    public static void addAccount(SessionInfo session, LoginResponse response) {
        ContentValues values = responseValues(response);
        values.put("company_cd", session.companyCd);
        values.put("user_cd", session.userCd);
        values.put("password", session.password);
        // The insert sets no registration flags, so the new row counts as pending until it is
        // marked.
        database().insert("accounts", null, values);
    }

    public static void updateAccount(SessionInfo account, LoginResponse response) {
        // Matched by row id, unlike deleteAccount and setAccountValue, which match on the QR keys.
        database().update("accounts", responseValues(response), "_id = ?", new String[]{String.valueOf(account.id)});
    }

    public static void deleteAccount(SessionInfo account) {
        // Removes every row with this QR key pair, duplicates included.
        database().delete("accounts", "qrkey1 = ? and qrkey2 = ?", new String[]{account.qrKey1, account.qrKey2});
    }

    public static boolean isSameAccount(SessionInfo a, SessionInfo b) {
        // Two accounts are the same when both QR keys match; two nulls also match under
        // TextUtils.equals.
        return TextUtils.equals(a.qrKey1, b.qrKey1) && TextUtils.equals(a.qrKey2, b.qrKey2);
    }

    /**
     * 端末登録 (エンドポイント / FCMトークン) が済んでいないアカウント。
     */
    public static ArrayList<SessionInfo> getPendingAccounts() {
        // ifnull makes a NULL flag count as not registered; an account is pending if either
        // registration step is missing.
        return queryAccounts("ifnull(registered_endpoint, '0') != '1' or ifnull(registered_fcm_token, '0') != '1'", null);
    }

    public static void markEndpointRegistered(String qrKey1, String qrKey2) {
        setAccountValue("registered_endpoint", "1", qrKey1, qrKey2);
    }

    public static void markFcmTokenRegistered(String qrKey1, String qrKey2) {
        setAccountValue("registered_fcm_token", "1", qrKey1, qrKey2);
    }

    private static void setAccountValue(String column, String value, String qrKey1, String qrKey2) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Updates every row with this key pair; finding no matching row is not an error.
        database().update("accounts", values, "qrkey1 = ? and qrkey2 = ?", new String[]{qrKey1, qrKey2});
    }

    /**
     * ログイン結果を保存し、端末登録の済んだものを記録する。
     */
    public static void saveLoginResult(SessionInfo account, LoginResponse response, boolean endpointRegistered, boolean tokenRegistered) {
        // The session is saved first; the flags are then set using the QR keys from the response,
        // not from account.
        SessionManager.instance.saveSession(account, response, true);
        if (endpointRegistered) {
            markEndpointRegistered(response.qrkey1, response.qrkey2);
        }
        if (tokenRegistered) {
            markFcmTokenRegistered(response.qrkey1, response.qrkey2);
        }
    }

    public static ArrayList<MgrAccountInfo> getManagedAccounts(String customerCd) {
        ArrayList<MgrAccountInfo> list = new ArrayList<>();
        // Only the QR keys are copied into each MgrAccountInfo.
        for (SessionInfo account : getAccountsByCustomerCd(customerCd)) {
            MgrAccountInfo info = new MgrAccountInfo();
            info.qrkey1 = account.qrKey1;
            info.qrkey2 = account.qrKey2;
            list.add(info);
        }
        return list;
    }

    /**
     * 仮パスワードのフラグを消す (ログイン中のアカウント)。
     */
    public static void resetInitPasswordFlags() {
        // Uses whatever session SessionManager returns and sets its init_pswd_flg to "0".
        SessionInfo current = SessionManager.instance.loadSession();
        setAccountValue("init_pswd_flg", "0", current.qrKey1, current.qrKey2);
    }

    public static void updatePushSettings(SessionInfo account, String soundCode, int interval, int silentModeFlag) {
        // The interval and silent mode flag are stored as integers, and the sound code as text.
        ContentValues values = new ContentValues();
        values.put("push_sound_inf", soundCode);
        values.put("notice_interval", interval);
        values.put("silent_mode_notice_flg", silentModeFlag);
        database().update("accounts", values, "qrkey1 = ? and qrkey2 = ?", new String[]{account.qrKey1, account.qrKey2});
    }

    // ------------------------------------------------------------------
    // 契約サービス
    // ------------------------------------------------------------------

    private static ServiceList findService(ServiceList[] services, String serviceCode) {
        // A null services array means no service is found.
        if (services != null) {
            for (ServiceList service : services) {
                // The first service with an equal code wins.
                if (TextUtils.equals(service.srvcCd, serviceCode)) {
                    return service;
                }
            }
        }
        return null;
    }

    private static boolean hasOption(ServiceList service, String option) {
        // False for a null service or a null option list.
        return service != null && service.optnList != null && Arrays.asList(service.optnList).contains(option);
    }

    /**
     * サービスコードごとのオプションのいずれかを契約しているか。
     * オプションが空の場合はサービスの契約だけで可。
     */
    public static boolean matchesServiceMap(ServiceList[] services, HashMap<String, String[]> map) {
        // HashMap order is not fixed, but the result does not depend on it: true as soon as any
        // entry matches. For example, with service A holding option x and the map {A: [y, x]}, y
        // misses, x hits, and the result is true.
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            ServiceList service = findService(services, entry.getKey());
            if (service == null) {
                // An uncontracted service only skips its own entry and does not fail the whole
                // check.
                continue;
            }
            if (entry.getValue().length == 0) {
                return true;
            }
            for (String option : entry.getValue()) {
                if (hasOption(service, option)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ServiceList findServiceCode(ServiceList[] services, SubScreenCode[] codes) {
        // Codes are tried in array order, so an earlier code wins when several are contracted.
        for (SubScreenCode code : codes) {
            ServiceList service = findService(services, SubScreenCode.getCode(code));
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    public static String findContractServiceName(ContractInfo[] contracts, SubScreenCode[] codes) {
        if (contracts != null) {
            // The outer loop runs over codes, so the order of codes, not of contracts, decides
            // which name is returned.
            for (SubScreenCode code : codes) {
                for (ContractInfo contract : contracts) {
                    if (TextUtils.equals(contract.ekakSrvcCd, SubScreenCode.getCode(code))) {
                        return contract.ekakSrvcNm;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 安否・連絡系のサービス (S20/S34/S53) を契約しているか。
     */
    public static boolean hasRequiredServices(ServiceList[] services) {
        return findServiceCode(services, new SubScreenCode[]{SubScreenCode.S20, SubScreenCode.S34, SubScreenCode.S53}) != null;
    }

    /** 電子マニュアル */
    public static boolean hasElectronicManual(ServiceList[] services) {
        return findService(services, ScreenCode.getCode(ScreenCode.ELECTRONIC_MANUAL)) != null;
    }

    /** あんぴくん */
    public static boolean hasAnpikun(ServiceList[] services) {
        if (services != null) {
            for (ServiceList service : services) {
                // True if any contracted service lists the ANPIKUN code among its options,
                // whichever service that is.
                if (hasOption(service, ScreenCode.getCode(ScreenCode.ANPIKUN))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 地域状況報告 */
    public static boolean hasLocalStatusReport(ServiceList[] services, ScreenType screen) {
        // The option must appear under the screen's own service; the same option under another
        // service does not count.
        return hasOption(findService(services, serviceCodeOf(screen)), ScreenCode.getCode(ScreenCode.LOCAL_STATUS_REPORT));
    }

    /** 集合先確認 */
    public static boolean hasGatheredDestination(ServiceList[] services, ScreenType screen) {
        return hasOption(findService(services, serviceCodeOf(screen)), ScreenCode.getCode(ScreenCode.GATHERED_DESTINATION_CONFIRMATION));
    }

    // 画面の属するサービス: 安否報告 S20、連絡報告 S53、指示・緊急通報 S65
    private static String serviceCodeOf(ScreenType screen) {
        // A null screen throws NullPointerException in the switch.
        switch (screen) {
            case SAFTY_REPORT:
            case LOCATION_REPORT:
                return SubScreenCode.getCode(SubScreenCode.S20);
            case CONTACT_REPORT:
            case CONTACT_REPORT_COMPLETED:
                return SubScreenCode.getCode(SubScreenCode.S53);
            // Every ScreenType not listed above maps to S65, not only the instruction and
            // emergency screens.
            default:
                return SubScreenCode.getCode(SubScreenCode.S65);
        }
    }
}
