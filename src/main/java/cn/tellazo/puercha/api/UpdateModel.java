/*
 * Singleton holding the UpdateApi service built by HttpManager for BASE_URL; downloadNewVersion
 * wraps the archive request with ObserverTransform.observeInIoThread.
 */
package cn.tellazo.puercha.api;

import cn.tellazo.puercha.http.HttpManager;
import cn.tellazo.puercha.rx.ObserverTransform;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class UpdateModel {

    /**
     * Overridable through the puercha.update.url system property.
     */
    public static final String BASE_URL = System.getProperty("puercha.update.url", "https://cdn.shop.example/");

    private UpdateApi updateApi;

    private volatile static UpdateModel updateModel;

    private UpdateModel() {
        updateApi = HttpManager.getInstance(BASE_URL).createService(UpdateApi.class);
    }

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see a fully built
     * instance.
     */
    public static UpdateModel getInstance() {
        if (updateModel == null) {
            synchronized (UpdateModel.class) {
                if (updateModel == null) {
                    updateModel = new UpdateModel();
                }
            }
        }
        return updateModel;
    }

    public Observable<ResponseBody> downloadNewVersion() {
        return ObserverTransform.observeInIoThread(updateApi.downloadNewVersion());
    }
}
