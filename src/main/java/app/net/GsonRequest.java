package app.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.login.GsonHolder;
import app.util.AppUtils;

import g.a.b.b;
import g.a.b.j_2;
import g.a.b.l_2;
import g.a.b.p;
import g.a.b.v.e_2;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends e_2<T> {

    public static final Gson GSON = GsonHolder.GSON;

    public final Class<T> clazz;
    public final Map<String, String> headers;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Object body,
                       p.b<T> listener, p.a errorListener) {
        // A null body stays null; Gson would otherwise serialise it as the text "null".
        super(method, url, body == null ? null : GSON.toJson(body), listener,
                errorListener);

        this.clazz = clazz;
        this.headers = headers;
    }

    @Override
    public p<T> a(j_2 response) {
        try {
            // The charset comes from AppUtils.getResponseCharset; an unknown charset name lands in
            // the first catch.
            String json = new String(
                    response.T,
                    AppUtils.getResponseCharset(response.U));

            T data = GSON.fromJson(json, clazz);
            b.a cacheEntry = AppUtils.parseCacheHeaders(response);
            return new p<>(data, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            return new p<>(new l_2(e));
        } catch (JsonSyntaxException e) {
            return new p<>(new l_2(e));
        }
    }
}
