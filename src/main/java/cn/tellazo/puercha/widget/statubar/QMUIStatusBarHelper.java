/*
 * Makes the status bar transparent with the layout drawn beneath it, and can switch its icons to a
 * dark colour.
 */
package cn.tellazo.puercha.widget.statubar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class QMUIStatusBarHelper {

    /**
     * 状态栏透明, 布局延伸到状态栏下
     */
    public static void translucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This call replaces all system UI flags rather than adding to them, so call translucent
        // before setStatusBarLightMode or the light flag is lost.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The colour only takes effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added and the
        // translucent flag cleared above.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏图标变为深色
     */
    public static void setStatusBarLightMode(Activity activity) {
        // Below API 23 this does nothing and the icons stay light; from API 23 the flag is ORed
        // in, keeping the layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
