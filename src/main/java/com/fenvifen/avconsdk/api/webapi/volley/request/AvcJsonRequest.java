/*
 * Volley request that sends a JSON body and returns the answer as text. The URL gets a scheme
 * before Volley sees it, and parseNetworkResponse decodes the raw bytes and attaches cache headers
 * built from the response.
 */
package com.fenvifen.avconsdk.api.webapi.volley.request;

import android.webkit.URLUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

/**
 * 以JSON为请求体的Volley请求，响应按字符串返回
 */
public class AvcJsonRequest extends JsonRequest<String> {

    /**
     * url没有网络协议名时补上"http://"
     */
    private static String checkUrlScheme(String url){
    	if(!URLUtil.isNetworkUrl(url)){
    		url = "http://"+url;
    	}
    	return url;
    }

    public AvcJsonRequest(int method, String url, String requestBody,
    		Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, checkUrlScheme(url), requestBody, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String str;
        try {
            str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset named in the headers falls back to the platform default
            // charset rather than failing the request.
            str = new String(response.data);
        }
        return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
    }
}
