package app.net;

import g.a.b.b;
import g.a.b.g_2;
import g.a.b.o;

/**
 * Passes the cache and network straight to the base class and adds no behaviour.
 */
public class ApiRequest extends o {

    public ApiRequest(b cache, g_2 network) {
        super(cache, network);
    }

}
