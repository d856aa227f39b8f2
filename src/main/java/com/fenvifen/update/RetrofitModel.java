/*
 * Builds a fresh Retrofit for each request and enqueues it right away, for the APK download and
 * for two kinds of update-info lookup. The download methods deliver their callbacks on
 * CALLBACK_EXECUTOR threads, so a callback can do blocking stream I/O but must hand UI work back
 * itself. The info lookups keep Retrofit's default Android callback thread, the main thread, and
 * log full request and response bodies through getOkHttpClient. Every endpoint is called with an
 * absolute URL, which Retrofit uses in place of the builder's base URL.
 */
package com.fenvifen.update;

import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitModel {

    public static final String baseUrl = "https://downloads.vendor.example/app/";
    public static final String loadUrl = "https://downloads.vendor.example/app";

    /**
     * A cached pool creates threads as concurrent callbacks need them and reuses idle ones, so one
     * long download does not hold up another callback.
     */
    private static final ExecutorService CALLBACK_EXECUTOR = Executors.newCachedThreadPool();


    /**
     * 下载APK
     * @param loadPath
     */
    public static Call<ResponseBody> loadApk(String loadPath, Callback<ResponseBody> callback){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(CALLBACK_EXECUTOR)
                .build();
        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);
        // The fixed prefix has no trailing slash, so loadPath is expected to begin with one. For
        // example, "/x.apk" yields the prefix followed by /x.apk.
        Call<ResponseBody> call = retrofitApi.loadFile(loadUrl + loadPath);
        call.enqueue(callback);
        return call;
    };

    public static Call<ResponseBody> newLoadApk(String loadPath, Callback<ResponseBody> callback){
        // Retrofit requires a base URL, but an absolute @Url replaces it, so loadPath must be a
        // complete address.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.baidu.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(CALLBACK_EXECUTOR)
                .build();
        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);
        Call<ResponseBody> call = retrofitApi.loadFile(loadPath);
        call.enqueue(callback);
        return call;
    }

    /**
     * 查询新版本升级信息
     *
     * @param domain
     * @param requestBean
     * @param callback
     */
    public static void getApkUpdateInfo(String domain, UpdateRequestBean requestBean, Callback<UpdateResponBean> callback) {
        //创建retrofit实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(domain)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient())
                .build();

        // 实例化提交请求接口
        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);
        Gson gson = new Gson();
        String json = gson.toJson(requestBean);
        Log.d("OkHttpClient", "OkHttp====json:" + json);


        String encoderUrl = domain + "/app/api/v1/installers?params=";
        try {
            // The JSON goes into a query value, so it is percent-encoded. For example, {"v":1}
            // becomes %7B%22v%22%3A1%7D.
            json = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            json = null;
        }
        Log.d("OkHttpClient", "getApkUpdateInfo:" + encoderUrl + json);
        Call<UpdateResponBean> call = retrofitApi.getUpdateInfo(encoderUrl + json);
        call.enqueue(callback);

    }

    public static void getNewApkUpdateInfo(String domain, String version, Callback<UpdateResponInfo> callback) {
        if(!URLUtil.isNetworkUrl(domain)){
            domain = "http://" + domain;
        }
        //创建retrofit实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(domain)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient())
                .build();

        // 实例化提交请求接口
        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);

        String strFormat = "/mobile/app/update_%s_%s.json";
        // For version "1.2.0" this yields /mobile/app/update_android_1.2.0.json, which is appended
        // to the domain to form the full address.
        String format = String.format(strFormat, "android", version);
        Log.d("OkHttpClient", "getApkUpdateInfo:" + format);

        String encoderUrl = domain + format;
        Log.d("OkHttpClient", "getApkUpdateInfo:" + encoderUrl);
        Call<UpdateResponInfo> call = retrofitApi.getNewUpdateInfo(encoderUrl);
        call.enqueue(callback);
    }

    /**
     * 获取OkHttpClient.
     */
    private static OkHttpClient getOkHttpClient() {
        //用于Log调试.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                Log.d("OkHttpClient", "OkHttp====Message:" + s);
            }
        });
        // BODY level logs request and response lines, headers and full bodies to logcat under the
        // OkHttpClient tag.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // A new client, with its own connection pool, is built on every call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //OkHttp进行添加拦截器loggingInterceptor
        builder.addInterceptor(loggingInterceptor);
        return builder.build();
    }

    /**
     * Returns a new instance on every call. It is configured like the info lookups but uses the
     * fixed download base URL.
     */
    public static Retrofit Instance() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient())
                .build();
        return retrofit;
    }
}
