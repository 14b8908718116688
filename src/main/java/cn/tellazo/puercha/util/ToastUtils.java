/*
 * Shows a short toast with the application context, so no Activity is needed.
 */
package cn.tellazo.puercha.util;

import android.widget.Toast;

import cn.tellazo.puercha.App;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
