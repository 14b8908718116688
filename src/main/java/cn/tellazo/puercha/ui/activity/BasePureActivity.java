package cn.tellazo.puercha.ui.activity;

/**
 * 最基础的activity
 */
public abstract class BasePureActivity extends BaseActivity {
}
