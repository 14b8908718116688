/*
 * Adapts an RxJava Observer to two callbacks: every emitted item goes to onNetSuccess and the
 * error goes to onNetError. Subscription and completion are ignored.
 */
package cn.tellazo.puercha.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class NetSubscribe<T> implements Observer<T> {

    public abstract void onNetSuccess(T result);

    public abstract void onNetError(Throwable e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onNetSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onNetError(e);
    }

    @Override
    public void onComplete() {
    }
}
