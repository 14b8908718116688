/*
 * Sets the threads of an Observable: the upstream work subscribes on the IO pool, and results are
 * delivered on the main thread, the IO pool or the computation pool.
 */
package cn.tellazo.puercha.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ObserverTransform {

    public static Observable observeInMainThread(Observable observable){
        // If the source already carries its own subscribeOn, the one nearest the source decides
        // where it runs.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable observeInIoThread(Observable observable){
        return observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    public static Observable observeInCpuThread(Observable observable){
        return observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }
}
