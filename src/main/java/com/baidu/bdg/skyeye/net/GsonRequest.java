package com.baidu.bdg.skyeye.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baidu.bdg.skyeye.dao.ErrorInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A GET whose JSON reply is read into the given class with Jackson. With a cache key, the raw
 * reply is also handed to the model's writeCache.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * One mapper shared by all requests. Reply fields the model lacks are skipped instead of
     * failing the parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private final Response.Listener<T> listener;
    private final Class<T> clazz;
    private String cacheKey;

    public GsonRequest(String url, Response.Listener<T> listener, Class<T> clazz,
                       Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.clazz = clazz;
    }

    public GsonRequest(String url, Response.Listener<T> listener, Class<T> clazz) {
        // The cast selects this constructor over the String-tag one, since a bare null would be
        // ambiguous.
        this(url, listener, clazz, (Response.ErrorListener) null);
    }

    public GsonRequest(String url, Response.Listener<T> listener, Class<T> clazz, String tag) {
        this(url, listener, clazz, (Response.ErrorListener) null);
        setTag(tag);
        // The tag doubles as the cache key. Only this constructor turns caching on.
        this.cacheKey = tag;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T obj = MAPPER.readValue(json, clazz);
            // Only models extending ErrorInfo are cached. The raw JSON is written on the parsing
            // thread, before delivery.
            if (cacheKey != null && obj instanceof ErrorInfo) {
                ((ErrorInfo) obj).writeCache(cacheKey, json);
            }
            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including an unknown charset or malformed JSON, becomes a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Null when no listener was given, and the reply is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
