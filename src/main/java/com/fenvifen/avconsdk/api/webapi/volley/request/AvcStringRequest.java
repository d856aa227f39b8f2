package com.fenvifen.avconsdk.api.webapi.volley.request;

import android.webkit.URLUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class AvcStringRequest extends StringRequest {

	private  Map<String, String> params;
    
    /**
     * url没有网络协议名时补上"http://"
     */
    private static String checkUrlScheme(String url){
    	if(!URLUtil.isNetworkUrl(url)){
    		url = "http://"+url;
    	}
    	return url;
    }
    
	public AvcStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
		super(method, checkUrlScheme(url), listener, errorListener);
	}
	
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns null when no map has been set.
        return params;
    }
}
