/*
 * Base screen that inflates the subclass layout, binds ButterKnife views, then hands over to the
 * subclass's initComponents. It can also wrap the inflated layout under a Toolbar title bar.
 */
package cn.tellazo.puercha.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {

    protected Toolbar iTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding needs the views that setContentView inflated, and initComponents may use the
        // bound fields, so this order must stay.
        ButterKnife.bind(this);
        initComponents();
    }

    protected abstract int getLayoutId();

    protected abstract void initComponents();

    /**
     * 在布局上方加一个标题栏
     */
    protected void addSingleTitleBar(String title) {
        // Must run after setContentView: the first child of the content frame is the inflated
        // layout. It is detached first because a view can have only one parent. Each call wraps
        // again, and iTitleBar points at the newest bar.
        ViewGroup content = findViewById(android.R.id.content);
        View layout = content.getChildAt(0);
        content.removeView(layout);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Lets the root pad itself for the status bar when the window draws content under it.
        root.setFitsSystemWindows(true);
        iTitleBar = new Toolbar(this);
        iTitleBar.setTitle(title);
        root.addView(iTitleBar);
        // Height 0 with weight 1 makes the page fill all the space below the bar.
        root.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(root);
    }
}
