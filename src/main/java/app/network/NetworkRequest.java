/*
 * Holds one API request together with its outcome (status, response code and body) and builds the
 * signed HTTP connection for it. openConnection adds a millisecond timestamp and an eight-digit
 * nonce to the request path. It signs "POST" + path + JSON body with HMAC-SHA256, keyed by the
 * stored apiSecret, and sets JSON headers, the signature and an authkey Authorization header taken
 * from the stored apiKey. RequestSender's task fills in status, responseCode and responseBody
 * after it sends.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import app.network.request.ApiRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// 送信リクエストパラメータ
public class NetworkRequest {

    // 送信ステータス
    public enum RequestStatus {

        // リクエスト完了
        COMPLETE,

        // 例外発生
        CATCH_EXCEPTION,

        // オフライン状態
        OFFLINE,
    }


    // コンテキスト
    public Context context;

    /**
     * Supplies the base URL, the path and the JSON body. toJson is called here for signing and
     * again by the sender for the body, so the signature only matches the sent body if params are
     * not changed in between.
     */
    public ApiRequest apiRequest;

    // リクエストのステータス
    public RequestStatus status;

    // レスポンス
    public String responseBody;

    // レスポンスコード
    public int responseCode;

    /**
     * コンストラクタ
     *
     * @param apiRequest リクエスト
     * @param context    コンテキスト
     */
    public NetworkRequest(ApiRequest apiRequest, Context context) {
        this.apiRequest = apiRequest;
        this.context = context;
    }

    /**
     * Returns the HMAC-SHA256 of data's UTF-8 bytes, keyed by secret's UTF-8 bytes, as lowercase
     * hex with two characters per byte, so the 32-byte MAC becomes 64 characters. secret must be
     * non-null, or getBytes throws NullPointerException.
     */
    public final String hmacSha256(String data, String secret) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {

        SecretKeySpec key = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256");

        //Mac インスタンスを生成しアルゴリズムを HmacSHA256 に設定
        Mac mac = Mac.getInstance("HmacSHA256");
        //生成した秘密鍵で Mac を初期化。
        mac.init(key);
        // byte配列で返ってくるので、stringに変換
        byte[] result = mac.doFinal(data.getBytes("UTF-8"));
        // Hex化
        StringBuilder sb = new StringBuilder();
        for (byte b : result) {
            // %02x pads single digits and prints negative bytes unsigned, so byte 10 gives "0a"
            // and byte -1 gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public final HttpURLConnection openConnection() throws IOException {
        // リクエストURLを準備する
        String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        // floor(random * 90000000) is 0..89999999, and adding 10000000 keeps the nonce in
        // 10000000..99999999, always eight digits; for example, random 0.5 gives 55000000.
        String nonce = String.valueOf((int) Math.floor(Math.random() * 90000000) + 10000000);

        String queryString = "?timestamp=" + timestamp + "&nonce=" + nonce;

        // Both the secret and the key come from preferences named after the app package; getString
        // returns null when an entry is absent.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS);
        String secret = preferences.getString("apiSecret", null);

        String path = apiRequest.getPath() + queryString;

        String signature = null;
        try {
            signature = hmacSha256("POST" + path + apiRequest.toJson(), secret);
        } catch (InvalidKeyException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        // Reuses the exact queryString that was signed, so the timestamp and nonce in the URL
        // match the signed text.
        String urlString = apiRequest.baseUrl + apiRequest.getPath() + queryString;
        URL url = new URL(urlString);
        // 作成された URL でコネクションを取得する
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // doOutput must be true for the sender to get the output stream and write the body, and
        // HttpURLConnection then sends POST, matching the "POST" prefix in the signed text.
        connection.setDoOutput(true);
        connection.setDoInput(true);

        // Values are milliseconds: 10 s to connect and 30 s to wait for a read.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.addRequestProperty("Content-type", "application/json");
        connection.addRequestProperty("Accept", "application/json");
        connection.addRequestProperty("X-Signature", signature);

        String key = context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS)
                .getString("apiKey", null);

        connection.addRequestProperty("Authorization", "authkey " + key);

        String sdkVersion = "1.8.1";
        connection.addRequestProperty("X-VP-SDK-Version", sdkVersion);

        return connection;
    }

}
