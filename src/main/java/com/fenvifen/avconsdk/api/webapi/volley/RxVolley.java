package com.fenvifen.avconsdk.api.webapi.volley;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.api.webapi.https.HttpsUtil;
import com.fenvifen.avconsdk.api.webapi.volley.request.AvcImageRequest;
import com.fenvifen.avconsdk.api.webapi.volley.request.AvcJsonRequest;
import com.fenvifen.avconsdk.api.webapi.volley.request.AvcStringRequest;
import com.fenvifen.avconsdk.util.MLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RxVolley {

    private static final String TAG = "RxVolley";

    public static final int RESULT_OK_CODE = 200;
    public static final String RESULT_OK_STRING = "200";


    //内部静态类，持有单例和请求队列
    private static class SingletonHolder {
        /**
         * Stays null until init or setRequestQueue assigns it. The first access to either field
         * loads this holder, which also creates INSTANCE.
         */
        private static RequestQueue mRequestQueue;
        private static final RxVolley INSTANCE = new RxVolley();
    }


    /**
     * 约束请求类别，Form表单、Json文本或者图片等
     */
    public interface ContentType {
        /**
         * Chooses which request class build creates; any value other than JSON or IMAGE falls
         * through to the string request.
         */
        int STRING = 0;
        int JSON = 1;
        int IMAGE = 2;
    }

    /**
     * 约束请求方式
     * {@link com.android.volley.Request.Method}
     */
    public interface Method {
        /**
         * The values are passed unchanged as the method argument of the request constructors, so
         * they match Volley's Request.Method numbering.
         */
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    /**
     * 网络请求线程数
     */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /**
     * 本地缓存目录
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    private RxVolley() {
    }


    /**
     * 初始化请求队列
     *
     * @param context 全局上下文,需要在项目的Application中将Context传入进来
     */
    public static synchronized void init(Context context) {
        // Later calls keep the existing queue, so a queue installed through setRequestQueue is
        // never replaced. The application context is used so the queue does not hold on to an
        // Activity.
        if (SingletonHolder.mRequestQueue == null) {
            SingletonHolder.mRequestQueue = newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * 创建一个新的请求队列
     *
     * @param context A {@link Context} to use for creating the cache dir
     * @return A started {@link RequestQueue} instance
     */
    private static RequestQueue newRequestQueue(Context context) {
        //设置缓存的本地目录
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), DEFAULT_CACHE_DIR);
        // HTTP goes through HurlStack with the SDK's SSL socket factory and no URL rewriter.
        BasicNetwork basicNetwork =
                new BasicNetwork(
                        new HurlStack(null, HttpsUtil.newSslSocketFactory(context)));
        // A single delivery thread runs every listener callback in order and off the UI thread,
        // instead of Volley's usual main-thread delivery.
        ExecutorService loderThread = Executors.newFixedThreadPool(1);
        ExecutorDelivery executorDelivery = new ExecutorDelivery(loderThread);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), basicNetwork, DEFAULT_NETWORK_THREAD_POOL_SIZE, executorDelivery);
        // Starting the queue here means requests added right after init are dispatched without a
        // separate start call.
        queue.start();
        return queue;
    }


    //单例
    public static synchronized RxVolley getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置自定义的请求队列
     */
    public static synchronized boolean setRequestQueue(RequestQueue requestQueue) {
        // Returns false and changes nothing when init or an earlier call has already set a queue.
        if (SingletonHolder.mRequestQueue == null) {
            SingletonHolder.mRequestQueue = requestQueue;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 重启请求队列并清空缓存
     */
    public void cancelAll() {
        // Stopping first keeps the dispatchers from using the cache while it is cleared; start
        // then creates fresh dispatcher threads. This requires init first, and with no queue set
        // the first line throws NullPointerException.
        getRequestQueue().stop();
        Cache cache = getRequestQueue().getCache();
        //清空缓存
        if (cache != null) {
            cache.clear();
        }
        getRequestQueue().start();
    }

    private static RequestQueue getRequestQueue() {
        return SingletonHolder.mRequestQueue;
    }

    /**
     * @param httpRequest 封装的请求
     */
    private void execute(Request httpRequest) {

        // A null request is ignored. When a tag is set, queued requests holding that same tag
        // object are cancelled first, so repeated calls with one tag leave only the newest request
        // running.
        if(httpRequest != null){
            if (httpRequest.getTag() != null) {
                getRequestQueue().cancelAll(httpRequest.getTag());
            }
            getRequestQueue().add(httpRequest);
        }
    }

    /**
     * Get请求
     * @param url 地址
     * @param handler 回调
     */
    public static void get(String url, RequestHandler handler) {
        get(url,null, handler);
    }

    /**
     * Get请求
     * @param url 地址
     * @param params 请求参数
     * @param handler 回调
     */
    public static void get(String url, HashMap<String, String> params, RequestHandler handler) {
        // A null handler leaves both listeners null, so build installs logging-only defaults.
        Builder builder = new Builder().url(url).params(params).httpMethod(Method.GET).listener(handler == null?null:handler.response).errorListener(handler == null?null:handler.error);
        if (handler != null) {
            handler.url = builder.getUrl();
        }
        builder.execute();
    }

    /**
     * Post请求
     * @param url 地址
     * @param params 请求参数
     * @param handler 回调
     */
    public static void post(String url, HashMap<String, String> params, RequestHandler handler) {
        // Unlike GET, build does not put POST params into the URL; they reach the string request
        // only through setParams.
        Builder builder = new Builder().url(url).params(params).httpMethod(Method.POST).listener(handler == null?null:handler.response).errorListener(handler == null?null:handler.error);
        if (handler != null) {
            handler.url = builder.getUrl();
        }
        builder.execute();
    }

    /**
     * 构建请求
     */
    public static class Builder {

        private String mUrl;
        private int mContentType = ContentType.STRING;
        private String mRequestBody = null;
        private int mMethod = Method.GET;
        /**
         * The timeout setter is private, so requests built here keep the 25000 ms default.
         */
        private int mTimeout = RetryPolicyFactory.DEFAULT_TIMEOUT_MS;
        /**
         * Stays 0 unless MaxNumRetries is called; the retry policy then turns 0 into the default
         * of 1.
         */
        private int mMaxNumRetries;
        private boolean mShouldCache = true;
        /**
         * Set by build so that execute can queue the request it made.
         */
        private Request mRequest;
        private Response.Listener mListener;
        private Response.ErrorListener mErrorListener;
        private Object mTag;
        private Map<String, String> params;

        /**
         * 设置请求Body内容
         * @param body 请求Body
         */
        public Builder body(String body) {
            // Only the JSON request receives the body; for STRING and IMAGE it appears only in log
            // lines.
            mRequestBody = body;
            return this;
        }

        /**
         * 设置Form表单形式请求的连接
         * @param params key-value组合，即HashMap
         */
        public Builder params(Map<String,String> params){
            // A null map is replaced by an empty one in build, so the default listeners and the
            // execute log can print it.
            this.params = params;
            return this;
        }

        /**
         * 设置返回类别
         * @param contentType 返回类别值，可选参数为见类中的常量)
         */
        public Builder contentType(int contentType) {
            mContentType = contentType;
            return this;
        }

        /**
         * 成功请求时的回调接口，通过匿名内部类覆写该方法处理请求成功返回来的数据
         * @param listener 重写了{@link com.android.volley.Response.Listener#onResponse}方法的{@link com.android.volley.Response.Listener}接口
         */
        public Builder listener(Response.Listener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 请求失败时的回调接口，通过匿名内部类覆写该方法处理请求异常
         * @param errorListener 重写了{@link com.android.volley.Response.ErrorListener#onErrorResponse}方法的{@link com.android.volley.Response.ErrorListener}接口
         */
        public Builder errorListener(Response.ErrorListener errorListener) {
            mErrorListener = errorListener;
            return this;
        }

        /**
         * 设置请求标签对象，执行时会先取消队列中同标签的请求
         * @param tag 标签对象
         */
        public Builder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        /**
         * 设置连接超时时间,单位ms
         * @param timeout 连接超时单位ms值
         */
        private Builder timeout(int timeout) {
            mTimeout = timeout;
            return this;
        }

        /**
         * 设置是否缓存
         * @param shouldCache 为真时缓存响应
         */
        public Builder shouldCache(boolean shouldCache) {
            mShouldCache = shouldCache;
            return this;
        }

        /**
         * 设置最大重连次数
         * @param maxNumRetries 重新连接的次数
         */
        public Builder MaxNumRetries(int maxNumRetries) {
            // Zero or negative becomes 1, the same floor the retry policy applies.
            mMaxNumRetries = maxNumRetries <= 0 ? RetryPolicyFactory.DEFAULT_MAX_RETRIES : maxNumRetries;
            return this;
        }

        /**
         * 设置请求方式
         * @param method 请求方式，可选参数
         *               见类中{@link Method}
         */
        public Builder httpMethod(int method) {
            mMethod = method;
            return this;
        }

        /**
         * 补充Url，判断是http或者https字头
         * @param url 请求Url
         */
        private String checkUrlScheme(String url){
            if(FenvifenSdk.isHttps){
                if(!URLUtil.isNetworkUrl(url)){
                    url = "https://"+url;
                }
            }else if(!URLUtil.isNetworkUrl(url)){
                url = "http://"+url;
            }
            return url;
        }

        public Builder url(String url){
            // The scheme is decided when url is called, so later changes to isHttps do not affect
            // this builder.
            mUrl = checkUrlScheme(url);
            return this;
        }
        
        public String getUrl(){
            return mUrl;
        }

        private static String encodeParam(String s) {
            // String.valueOf turns a null key or value into the text "null" before encoding. Java
            // always supports UTF-8, so the catch exists only to satisfy the checked exception.
            try {
                return URLEncoder.encode(String.valueOf(s), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        /**
         * 构造请求
         */
        private com.android.volley.Request build(){
            StringBuilder result = new StringBuilder("");
            // For GET, each pair is encoded and followed by "&", then the final "&" is cut off:
            // {a=1, b="x y"} gives "?a=1&b=x+y" in HashMap order. An empty non-null map leaves a
            // bare "?", and null params add no query at all.
            if(params == null){
                params = new HashMap<>();
            }else if(mMethod == Method.GET){  //get方式，拼接得url
                for(Map.Entry<String, String> entry : params.entrySet()){
                    result.append(encodeParam(entry.getKey())).append("=").append(encodeParam(entry.getValue())).append("&");
                }
                String param = params.size() > 0?result.substring(0,result.length()-1):result.toString();
                mUrl = mUrl + "?" + param;

            }

            // The default listeners only log. They read params, which the step above has made
            // non-null.
            if (mListener == null) {
                mListener = new com.android.volley.Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        Log.i(TAG, mUrl + ", param = [ " + params.toString() + "]\nonResponse:" + (response !=null?response.toString():null));
                    }
                };
            }

            if (mErrorListener == null) {
                mErrorListener = new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, mUrl + ", param = [ " + params.toString() + "]\nonErrorResponse: " + (error!=null?error.toString():null) + ", body= "+mRequestBody);
                    }
                };
            }
            if (mContentType == ContentType.JSON) {

                // The JSON request receives the method and body, but not params.
                mRequest = new AvcJsonRequest(mMethod, mUrl, mRequestBody, mListener, mErrorListener);
                
            } else if (mContentType == ContentType.IMAGE) {

                // The image request gets no method, body or params, only the URL and listeners.
                mRequest = new AvcImageRequest(mUrl, mListener,0,0,null, mErrorListener);

            } else {
                // Params reach the string request through setParams even for GET, where they are
                // also already in the URL.
                mRequest = new AvcStringRequest(mMethod, mUrl, mListener, mErrorListener);
                ((AvcStringRequest) mRequest).setParams(params);
            }
            if (mRequest != null) {
                // With no MaxNumRetries call this is create(25000, 0), which becomes one retry
                // with a timeout that starts at 25000 ms.
                RetryPolicy retryPolicy = RetryPolicyFactory.create(mTimeout, mMaxNumRetries);
                mRequest.setRetryPolicy(retryPolicy);
                mRequest.setShouldCache(mShouldCache);
                // The tag is null by default, and execute then skips the cancel step.
                mRequest.setTag(mTag);
            }
            return mRequest;
        }

        /**
         * 执行构建并执行请求
         */
        public void execute() {
            // build fills mRequest and makes params non-null, and the log line below relies on
            // that.
            build();
            //请求日志打印
            MLog.d(TAG,"execute request url: "+mUrl+", params = " + params.toString() + ", body= "+mRequestBody);
            // This needs the queue from init or setRequestQueue; getInstance never creates one.
            getInstance().execute(mRequest);
            
        }

    }

}
