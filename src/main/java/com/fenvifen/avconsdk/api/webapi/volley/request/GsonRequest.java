/*
 * A Volley request that hands requestBody to JsonRequest as the request body. It decodes the
 * response bytes into a string and lets Gson build an instance of the target class, which reaches
 * the listener as T.
 */
package com.fenvifen.avconsdk.api.webapi.volley.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 用Gson把响应解析为target类型的Volley请求
 */
public class GsonRequest<T> extends JsonRequest<T> {

	private static final String TAG = GsonRequest.class.getSimpleName();
	
    private Gson gson = new Gson();  

    @SuppressWarnings("rawtypes")
	private Class<?> target;  

    /**
     * The target class has to match T, because the result is cast to T without a check.
     */
    public GsonRequest(Class<?> target, int method, String url, String requestBody, 
    		Response.Listener<T> listener, Response.ErrorListener errorListener) {  
        super(method, url, requestBody, listener,  
                errorListener);  
        this.target = target;  
    }  

    @SuppressWarnings("unchecked")
	@Override  
    protected Response<T> parseNetworkResponse(NetworkResponse response) {  
    	String json;  
        try {  
            // The charset comes from the Content-Type response header; if Java does not support
            // that encoding, the platform default charset is used instead.
            json = new String(response.data, HttpHeaderParser  
                            .parseCharset(response.headers));  
        } catch (UnsupportedEncodingException e) {  
            json = new String(response.data);  
        }
        
        // The whole body is logged only when DEBUG logging is enabled for this tag.
        if (Log.isLoggable(TAG, Log.DEBUG))
        	Log.d(TAG, "response str : " + json);
        
        // The cache entry is built from the response headers, so Volley's caching follows what the
        // server sends.
        return (Response<T>) Response.success(gson.fromJson(json, target),  
                HttpHeaderParser.parseCacheHeaders(response));  
    }  
}
