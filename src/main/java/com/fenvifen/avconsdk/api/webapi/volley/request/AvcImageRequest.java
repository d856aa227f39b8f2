package com.fenvifen.avconsdk.api.webapi.volley.request;

import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.Map;

public class AvcImageRequest extends ImageRequest {
	
	private static final String TAG = AvcImageRequest.class.getSimpleName();
	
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
    
    public AvcImageRequest(String url,
                              Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config scaleType, Response.ErrorListener errorListener) {
        // The helper is static because it has to run inside the super(...) argument, before the
        // instance exists.
        super(checkUrlScheme(url), listener, maxWidth, maxHeight, scaleType, errorListener);
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Returns null until setParams has been called.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

}
