/*
 * Retrofit GET endpoints that take full addresses through @Url. @Streaming lets loadFile read the
 * APK body as it arrives instead of buffering it whole.
 */
package com.fenvifen.update;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RetrofitApi {
    @GET
    Call<UpdateResponBean> getUpdateInfo(@Url String param);

    @GET
    Call<UpdateResponInfo> getNewUpdateInfo(@Url String param);

    @Streaming
    @GET
    Call<ResponseBody> loadFile(@Url String param);
}
