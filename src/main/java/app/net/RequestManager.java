/*
 * Holds one process-wide Volley request queue that sends over OkHttp and stores nothing in a
 * cache. getInstance and getRequestQueue create the manager and the queue lazily under
 * synchronization. cancelAll cancels through a TagFilter built from the queue and the tag, using
 * "m" for an empty tag as enqueueRequest does.
 */
package app.net;

import android.text.TextUtils;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTPリクエストマネージャ
 */
public class RequestManager {

    public static RequestManager instance;

    public ApiRequestQueue requestQueue;

    /**
     * タグに紐づくリクエストをキャンセルする(空の場合は "m")
     *
     * @param tag タグ
     */
    public void cancelAll(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "m";
        }
        ApiRequestQueue queue = getRequestQueue();
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        queue.cancelAll(new TagFilter(queue, tag));
    }

    /**
     * リクエストキューを取得する
     *
     * @return リクエストキュー
     */
    public final synchronized ApiRequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // OkHttpを利用してみる。
            NoCache cache = new NoCache();
            OkHttpStack stack = new OkHttpStack();
            BasicNetwork network = new BasicNetwork(stack);
            ApiRequestQueue queue = new ApiRequestQueue(cache, network);
            // 既存のディスパッチャを停止してから起動し直す
            queue.start();
            // The field is set only after start and the method is synchronized, so callers never
            // receive an unstarted queue.
            requestQueue = queue;
        }
        return requestQueue;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Keeps HurlStack's request handling but opens each connection through OkHttp's URL factory,
     * with one OkHttpClient per stack.
     */
    public class OkHttpStack extends HurlStack {
        public final OkUrlFactory client;

        public OkHttpStack() {
            OkHttpClient httpClient = new OkHttpClient.Builder().build();
            client = new OkUrlFactory(httpClient);
        }

        @Override
        protected HttpURLConnection createConnection(URL url) {
            return client.open(url);
        }
    }
}
