/*
 * Sends a Volley request whose body is the given params map and turns the answer into a T with
 * Gson. parseNetworkResponse runs on Volley's worker thread and decodes the bytes. Volley then
 * passes a success to deliverResponse and the listener, and passes a ParseError or network failure
 * to the error listener given to the constructor.
 */
package com.android.lee.appcollection.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * A Volley request whose params go as a form and whose JSON answer Gson reads into the given Type.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * One Gson is shared by all requests; a Gson instance can be used from several threads at
     * once.
     */
    private static final Gson GSON = new Gson();

    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final Type mType;
    private final Response.Listener<T> mListener;

    public GsonRequest(String url, Map<String, String> params, Type type,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The short form is a POST with Volley's default headers.
        this(Method.POST, url, params, null, type, listener, errorListener);
    }

    public GsonRequest(int method, String url, Map<String, String> params, Map<String, String> headers, Type type,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mHeaders = headers;
        mType = type;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's own, which add nothing.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The bytes are decoded in the charset named by the Content-Type header, or in UTF-8
            // when it names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = GSON.fromJson(json, mType);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // A bad charset, or JSON that doesn't fit mType, reaches the error listener as a
            // ParseError instead of throwing out of the queue.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
