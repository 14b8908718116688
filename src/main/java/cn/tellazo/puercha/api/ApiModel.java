/*
 * Lazily created singleton that builds the Api Retrofit service for BASE_URL through HttpManager
 * and wraps each call with ObserverTransform.observeInMainThread. Callers use getInstance() and
 * subscribe to the returned Observable, which sends its request only on subscription.
 */
package cn.tellazo.puercha.api;

import cn.tellazo.puercha.http.HttpManager;
import cn.tellazo.puercha.rx.ObserverTransform;

import io.reactivex.Observable;

public class ApiModel {

    /**
     * Can be overridden with the puercha.api.url system property, read once when the class loads.
     */
    private static final String BASE_URL = System.getProperty("puercha.api.url", "https://api.shop.example/v1/");

    private Api api;

    private static ApiModel apiModel;

    public static ApiModel getInstance() {
        if (apiModel == null) {
            apiModel = new ApiModel();
        }
        return apiModel;
    }


    private ApiModel() {

        api = HttpManager.getInstance(BASE_URL).createService(Api.class);
    }

    /**
     * 获取七牛请求头
     *
     * @return
     */
    public Observable<Domain> getQiniuHeader() {
        return ObserverTransform.observeInMainThread(api.getQiniuHeader());
    }

    /**
     * 获取启动页
     *
     * @return
     */
    public Observable<StartUpPage> getStartUpImage() {
        return ObserverTransform.observeInMainThread(api.getStartUpImage());
    }

    public Observable<String> checkUpdate() {
        return ObserverTransform.observeInMainThread(api.checkUpdate());
    }
}
