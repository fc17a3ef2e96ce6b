/*
 * A Volley request that sends an optional object as a JSON body and turns the reply into an
 * instance of a given class, using the shared Gson instance both ways. A null body sends no body.
 * Otherwise the body is serialized once, when the request is constructed.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.login.GsonHolder;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends JsonRequest<T> {

    public static final Gson GSON = GsonHolder.GSON;

    public final Class<T> clazz;
    public final Map<String, String> headers;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Object body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, body == null ? null : GSON.toJson(body), listener,
                errorListener);

        this.clazz = clazz;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null map replaces the default headers entirely rather than adding to them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header (UTF-8 when it names none); an unknown
            // charset name lands in the first catch.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

            // Malformed JSON throws JsonSyntaxException, which is turned into a ParseError for the
            // error listener.
            T data = GSON.fromJson(json, clazz);
            // Caching follows the cache headers of the response itself.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(data, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
