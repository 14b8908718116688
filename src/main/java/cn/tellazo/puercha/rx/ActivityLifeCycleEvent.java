/*
 * Enumerates the Activity lifecycle stages from creation to destruction.
 */
package cn.tellazo.puercha.rx;

/**
 * 生命周期事件
 */
public enum  ActivityLifeCycleEvent {


    /* Activity 生命周期事件*/

    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_RESTART,
    ON_DESTORY
}
