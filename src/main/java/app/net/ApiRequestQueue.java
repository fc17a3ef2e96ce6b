/*
 * A Volley RequestQueue subtype; requests added to it are answered from the given Cache when
 * possible and otherwise fetched through the given Network.
 */
package app.net;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/**
 * Passes the cache and network straight to the base class and adds no behaviour.
 */
public class ApiRequestQueue extends RequestQueue {

    public ApiRequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

}
