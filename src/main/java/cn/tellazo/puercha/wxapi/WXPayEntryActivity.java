/*
 * Forwards each WeChat pay answer's error code, success or not, to a static listener. It replaces
 * the parent's onResp, so login and share handling never run here.
 */
package cn.tellazo.puercha.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付的回调页
 */
public class WXPayEntryActivity extends WXEntryActivity {

    public interface OnWxPayListener {
        void onWxPayState(int errcode);
    }

    private static OnWxPayListener onWxPayListener;

    public static void setOnWxPayListener(OnWxPayListener listener) {
        onWxPayListener = listener;
    }

    @Override
    public void onResp(BaseResp resp) {
        // In the tests, ERR_OK becomes onPaySuccessed, while ERR_COMM and ERR_USER_CANCEL become
        // onPayCancel.
        if (onWxPayListener != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            onWxPayListener.onWxPayState(resp.errCode);
        }
    }
}
