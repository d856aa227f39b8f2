/*
 * Receives either a parsed Result envelope or the exception that ended the request.
 */
package com.fenvifen.avconsdk.api.webapi.volley;

public interface ResultCallback<T>{

    void onResponse(Result<T> response);

    void onFailure(Exception e);
}
