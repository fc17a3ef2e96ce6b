/*
 * Sends one NetworkRequest on a background single-thread executor, then posts the result to the
 * main looper, where the retry list kept in preferences is updated and the listener is notified.
 * The worker checks connectivity, opens the signed connection, writes the JSON body, reads the
 * response code and, for 200, the body. A success is COMPLETE with 200 or 204. When a retry sender
 * succeeds, its entry is removed from the list. When a normal sender succeeds, "retry_list" is
 * reloaded and one retry sender is launched per stored request, dropping any whose retryCount is
 * above 2. When a retry sender fails, its entry is removed, retryCount is raised and it is added
 * back; a failed normal request is simply added.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import app.network.request.ApiRequest;
import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

// 簡易リクエスト送信オブジェクト
public class RequestSender {

    // レスポンスを受け取るリスナー
    public ResponseListener listener;

    // true であればリトライするリクエストを送信している
    public boolean retry = false;

    /**
     * Used on the main thread for preferences and the retry list; the worker thread uses
     * request.context for the connectivity check instead.
     */
    public Context context;

    /**
     * コンストラクタ
     */
    public RequestSender(Context context, boolean retry) {
        this.context = context;
        this.retry = retry;
    }

    /**
     * リクエスト送信
     *
     * @param requests 送信する NetworkRequest(先頭の1件のみ送信する)
     */
    public void send(NetworkRequest... requests) {
        // Each call creates its own executor, so concurrent sends run on separate threads with no
        // shared queue.
        ExecutorService executor = Executors.newSingleThreadExecutor(); // 非同期リクエスト用 Executor
        // The null second argument is ignored by SendTask.
        SendTask task = new SendTask(requests, null);
        executor.submit(task);
        // The submitted task still runs; the thread ends once it is done.
        executor.shutdown();
    }

    /**
     * リクエスト送信の非同期タスク
     */
    public class SendTask implements Runnable {

        /**
         * Created when the task is built; posting to the main looper means retry-list edits and
         * listener calls run one at a time on the main thread.
         */
        public Handler handler = new Handler(Looper.getMainLooper());
        // 送信するリクエスト
        public NetworkRequest request;

        /**
         * コンストラクタ
         */
        public SendTask(NetworkRequest[] requests, ResponseLogger responseLogger) {
            // Only the first element is used; calling send with no arguments throws
            // ArrayIndexOutOfBoundsException here, on the caller's thread.
            this.request = requests[0];
        }

        /**
         * run
         */
        @Override
        public void run() {
            boolean connectedNetwork = false; // ネットワーク接続

            // ネットワークの接続状態を取得
            ConnectivityManager connectivityManager = (ConnectivityManager) request.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which leaves
            // connectedNetwork false.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                connectedNetwork = info.isConnected();
            }

            // ネットワークにつながっていない場合は送信しない
            if (!connectedNetwork) {
                // An offline request never opens a connection but still reaches the handler,
                // where, not being COMPLETE, it is stored for retry.
                request.status = NetworkRequest.RequestStatus.OFFLINE;
            } else {
                HttpURLConnection connection = null;
                try {
                    connection = request.openConnection();

                    // connect must precede writing; the body is written before getResponseCode,
                    // which completes the exchange.
                    connection.connect();

                    // リクエストボディを書き込む
                    String jsonBody = request.apiRequest.toJson();
                    // OutputStreamWriter uses the platform default charset, UTF-8 on Android,
                    // matching the UTF-8 bytes that hmacSha256 signed.
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                    writer.write(jsonBody);
                    // Closing the writer flushes and ends the body; without it the server might
                    // not receive the full JSON before the response is read.
                    writer.close();

                    // レスポンスコードの取得
                    request.responseCode = connection.getResponseCode();

                    // COMPLETE only means a response arrived; a 500, for example, is COMPLETE but
                    // is treated as a failure on the main thread.
                    request.status = NetworkRequest.RequestStatus.COMPLETE;
                } catch (SocketTimeoutException me) {
                    // SocketTimeoutException is a subclass of IOException and must be caught
                    // first; both cases set the same status.
                    request.status = NetworkRequest.RequestStatus.CATCH_EXCEPTION;
                } catch (IOException ie) {
                    request.status = NetworkRequest.RequestStatus.CATCH_EXCEPTION;
                }

                // レスポンスを解析する
                // ステータスが完了、かつレスポンスコードが200の場合に取得
                if (request.status == NetworkRequest.RequestStatus.COMPLETE && request.responseCode == HttpURLConnection.HTTP_OK) {
                    // The body is read only on 200; a 204 leaves responseBody null but still
                    // counts as a success below.
                    try {
                        StringBuffer responseBuilder = new StringBuffer();
                        InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(reader);

                        // 1行ずつ読み取りながら結果を持つ
                        String responseLine;
                        // readLine drops line terminators, so a multi-line body is joined without
                        // newlines.
                        while ((responseLine = bufferedReader.readLine()) != null) {
                            responseBuilder.append(responseLine);
                        }
                        // データを閉じておく
                        bufferedReader.close();
                        reader.close();
                        request.responseBody = responseBuilder.toString();
                    } catch (IOException ie) {
                    }
                }

                // 実際にネットワークを利用していれば閉じる
                if (connection != null) {
                    // connection is null when openConnection threw before returning.
                    connection.disconnect();
                }
            }
            // 非同期ハンドラに結果を渡す
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The enclosing sender; its retry flag picks which branch updates the retry
                    // list.
                    RequestSender sender = RequestSender.this;
                    NetworkRequest result = request;

                    // リクエストの結果を出力
                    String className = result.apiRequest.getClass().getSimpleName(); // リクエスト種別
                    String retry = String.valueOf(sender.retry);                         // リトライかどうか
                    String postData = result.apiRequest.toString();          // POSTデータ
                    String status = String.valueOf(result.status);           // ステータス
                    String responseCode = "";                                  // レスポンスコード
                    if (result.status == NetworkRequest.RequestStatus.COMPLETE) {
                        responseCode = String.valueOf(result.responseCode);
                    }

                    // 失敗したリクエストのみ再試行の保存をする
                    if (result.status == NetworkRequest.RequestStatus.COMPLETE && (result.responseCode == HttpURLConnection.HTTP_OK || result.responseCode == HttpURLConnection.HTTP_NO_CONTENT)) {

                        // リクエストが成功したら
                        if (sender.retry) {
                            // 自分自身がリトライの場合、リクエストが完了したらリトライリストから削除する。
                            AppUtils.removeRetryEntry(result.apiRequest, sender.context);
                        } else {
                            // The retry list is stored as a JSON array of strings, each a saved
                            // request that ApiRequest.fromJson restores.
                            Context appContext = sender.context;
                            // 既存のリトライ中のリクエストがあれば再試行する
                            SharedPreferences preferences = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_MULTI_PROCESS);
                            String preferenceJson = preferences.getString("retry_list", null);

                            // Stays null when there is no stored list or the outer array fails to
                            // parse; an entry that fails to parse is skipped on its own.
                            List<ApiRequest> retryRequests = null;
                            if (preferenceJson != null) {
                                List<ApiRequest> parsedRequests = new ArrayList<ApiRequest>();
                                try {
                                    JSONArray jsonArray = new JSONArray(preferenceJson);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String json = jsonArray.getString(i);
                                        try {
                                            ApiRequest r = ApiRequest.fromJson(appContext, json);
                                            parsedRequests.add(r);
                                        } catch (JSONException e) {
                                        }
                                    }
                                    retryRequests = parsedRequests;
                                } catch (JSONException e) {
                                }
                            }

                            // リトライ中のリクエストがあれば
                            if (retryRequests != null) {
                                for (ApiRequest request : retryRequests) {
                                    // Entries with a count of 0, 1 or 2 are resent and 3 or more
                                    // are removed; for example, a request that failed three times
                                    // as a retry has count 3 and is dropped.
                                    if (request.retryCount > 2) {
                                        // 最大リトライ回数を超えているリクエストは再リクエストがこないように削除する
                                        AppUtils.removeRetryEntry(request, appContext);
                                        continue;
                                    }

                                    // リトライ中リクエストの再送は1件につき1リクエストとして送信
                                    RequestSender requestSender = new RequestSender(appContext, true);
                                    requestSender.listener = new ResponseLogger();
                                    NetworkRequest networkRequest = new NetworkRequest(request, appContext);
                                    // Each call has its own executor, so all stored requests are
                                    // sent concurrently.
                                    requestSender.send(networkRequest);
                                }
                            }
                        }
                    } else {
                        // リクエストが失敗した場合
                        if (sender.retry) {
                            // 自分自身がリトライの場合
                            // 既存のリクエストを消して、リトライ回数を加算してから追加しなおす
                            AppUtils.removeRetryEntry(result.apiRequest, sender.context);
                            // リトライを繰り返した回数を加算する
                            result.apiRequest.retryCount++;
                        }

                        // リクエストデータと共に保存
                        AppUtils.addRetryEntry(result.apiRequest, sender.context);
                    }

                    // 結果をリスナーに通知
                    if (sender.listener != null) {
                        // Called after the retry list is updated, for every outcome, including
                        // offline.
                        sender.listener.onComplete(result);
                    }
                }
            });
        }
    }

    /**
     * リクエストレスポンスリスナー
     * ネットワークのレスポンス結果をリスナーに返す
     */
    public interface ResponseListener {

        /**
         * タスク完了
         */
        void onComplete(NetworkRequest request);
    }
}
