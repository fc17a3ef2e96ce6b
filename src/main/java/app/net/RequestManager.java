package app.net;

import android.text.TextUtils;

import g.a.b.n;

import j.u;
import j.v;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTPリクエストマネージャ
 */
public class RequestManager {

    public static RequestManager instance;

    public ApiRequest requestQueue;

    /**
     * タグに紐づくリクエストをキャンセルする(空の場合は "m")
     *
     * @param tag タグ
     */
    public void cancelAll(String tag) {
        // Null and empty both map to "m", matching enqueueRequest.
        if (TextUtils.isEmpty(tag)) {
            tag = "m";
        }
        ApiRequest queue = getRequestQueue();
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        queue.cancelAll(new TagRequestFilter(queue, tag));
    }

    /**
     * リクエストキューを取得する
     *
     * @return リクエストキュー
     */
    public final ApiRequest getRequestQueue() {
        // The queue and its dispatcher threads are created once, on first use, and then reused.
        if (requestQueue == null) {
            // OkHttpを利用してみる。
            g.a.b.v.f_2 basicNetwork = new g.a.b.v.f_2();
            OkHttpStack stack = new OkHttpStack();
            g.a.b.v.a okHttpStack = new g.a.b.v.a(stack);
            ApiRequest queue = new ApiRequest(basicNetwork, okHttpStack);
            // 既存のディスパッチャを停止してから起動し直す
            g.a.b.c cacheDispatcher = queue.cacheDispatcher;
            // Any dispatchers already attached are stopped and interrupted before new ones start,
            // so two sets of threads never serve the same queues.
            if (cacheDispatcher != null) {
                cacheDispatcher.W = true;
                cacheDispatcher.interrupt();
            }
            for (int i = 0; i < queue.networkDispatchers.length; i++) {
                if (queue.networkDispatchers[i] != null) {
                    g.a.b.h_2 dispatcher = queue.networkDispatchers[i];
                    dispatcher.W = true;
                    dispatcher.interrupt();
                }
            }
            (queue.cacheDispatcher = new g.a.b.c(queue.cacheQueue, queue.networkQueue, queue.cache, queue.delivery)).start();
            // One network dispatcher thread is started for each slot in networkDispatchers, all
            // sharing the same networkQueue, cache and delivery.
            for (int i = 0; i < queue.networkDispatchers.length; i++) {
                g.a.b.h_2 dispatcher = new g.a.b.h_2(queue.networkQueue, queue.network, queue.cache, queue.delivery);
                queue.networkDispatchers[i] = dispatcher;
                dispatcher.start();
            }
            // The field is set only after all threads have started, so a returned queue is already
            // running.
            requestQueue = queue;
        }
        return requestQueue;
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public class OkHttpStack extends g.a.b.v.d {
        public final v client;

        public OkHttpStack() {
            u httpClient = new u(new u.b());
            client = new v(httpClient);
        }

        @Override
        public HttpURLConnection a(URL url) {
            return client.a(url, client.S.T);
        }

        @Override
        public l.a.a.g.b a(n<?> request, Map<String, String> additionalHeaders) {
            return super.a(request, additionalHeaders);
        }
    }
}
