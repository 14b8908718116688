/*
 * View contract adding loading, retry, empty and content page states.
 */
package cn.tellazo.puercha.ui;

/**
 * describe: Base页面状态view
 **/
public interface BaseStateView extends BaseView {

    void showLoading();

    void showRetry();

    void showEmpty();

    void showContent();

    Object contentView();
}
