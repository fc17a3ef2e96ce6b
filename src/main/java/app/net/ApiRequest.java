package app.net;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/**
 * Passes the cache and network straight to the base class and adds no behaviour.
 */
public class ApiRequest extends RequestQueue {

    public ApiRequest(Cache cache, Network network) {
        super(cache, network);
    }

}
