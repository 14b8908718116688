/*
 * Logs errors under the tag "puercha"; a null message is printed as "null".
 */
package cn.tellazo.puercha.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "puercha";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
