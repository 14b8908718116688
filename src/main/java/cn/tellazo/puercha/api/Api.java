/*
 * Retrofit endpoints returning RxJava Observables for getQiniuHeader, the startup page and an
 * update check.
 */
package cn.tellazo.puercha.api;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface Api {

    //获取七牛token
    @GET("app/Communal")
    Observable<Domain> getQiniuHeader();

    //获取启动页
    @GET("app/StartupPage")
    Observable<StartUpPage> getStartUpImage();

    //检测更新
    @GET("aa")
    Observable<String> checkUpdate();

}
