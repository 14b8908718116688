/*
 * Retrofit endpoint that downloads the update zip archive as a ResponseBody.
 */
package cn.tellazo.puercha.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

public interface UpdateApi {

    @GET("chaye/app20190325.zip")
    Observable<ResponseBody> downloadNewVersion();
}
