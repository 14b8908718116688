/*
 * Plain empty class with no members; it does not extend Activity.
 */
package cn.tellazo.puercha.ui.activity;

public class GuideActivity {
}
