package cn.tellazo.puercha.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ObserverTranform {

    public static Observable obserInMainThread(Observable observable){
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable obserInIoThread(Observable observable){
        return observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    public static Observable obserInCpuThread(Observable observable){
        return observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }
}
