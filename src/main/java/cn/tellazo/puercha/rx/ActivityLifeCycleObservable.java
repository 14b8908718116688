/*
 * Abstract raw Observable type that is also a LifecycleObserver.
 */
package cn.tellazo.puercha.rx;

import android.arch.lifecycle.LifecycleObserver;

import io.reactivex.Observable;

public abstract class ActivityLifeCycleObservable<T> extends Observable implements LifecycleObserver {
}
