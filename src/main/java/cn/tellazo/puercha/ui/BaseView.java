/*
 * Basic view contract: loading dialog, toasts and invalid-token handling.
 */
package cn.tellazo.puercha.ui;

public interface BaseView {

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showToast(String msg);

    void tokenInvalid();

}
