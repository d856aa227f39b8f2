/*
 * Adapts Volley's success and error listener interfaces to two abstract callbacks that a subclass
 * implements. RxVolley.get and post hand the handler's response and error objects to the request
 * builder, and Volley calls them on its delivery thread. setObserveOnMainThread sets a flag in
 * both listeners so that the callbacks are reposted onto the Android main looper instead. An
 * exception thrown from onResult is printed and then passed to onError.
 */
package com.fenvifen.avconsdk.api.webapi.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 功能描述: Http请求、回调分发处理
 */

abstract public class RequestHandler<T> {

    /**
     * RxVolley.get and post fill this with the URL after the scheme prefix is added but before
     * build appends any GET query string.
     */
    public String url;


    public ResponseListener response = new ResponseListener();
    public ErrorListener error = new ErrorListener();

    public abstract void onResult(T result);

    public abstract void onError(Exception error);


    /**
     * Both listeners read the flag when Volley delivers a result, so it must be set before the
     * response arrives.
     */
    public void setObserveOnMainThread(boolean onMainThread) {
        response.onMainThread = onMainThread;
        error.onMainThread = onMainThread;
    }

    private class ResponseListener implements Response.Listener<T> {
        private boolean onMainThread = false;

        @Override
        public void onResponse(final T response) {
            try {
                // On the direct path this outer catch handles a throw from onResult. On the posted
                // path, post returns at once, so only the inner catch inside run can see such a
                // throw.
                if (!onMainThread) {
                    onResult(response);
                } else {
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        onResult(response);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onError(e);
                                    }
                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
                onError(e);
            }
        }
    }

    private class ErrorListener implements Response.ErrorListener {
        private boolean onMainThread = false;

        @Override
        public void onErrorResponse(final VolleyError error) {
            if (!onMainThread) {
                onError(error);
            } else {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                onError(error);
                            }
                        });
            }
        }
    }

}
