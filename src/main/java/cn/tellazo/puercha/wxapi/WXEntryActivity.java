/*
 * Receives WeChat SDK answers: onCreate hands the launching intent to the SDK, which reports
 * through onResp, and the screen then closes at once. A successful login answer passes its code,
 * and a successful share answer signals success, to one static listener.
 */
package cn.tellazo.puercha.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.tellazo.puercha.util.WXUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享的回调页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface OnWechatEntryListener {
        void onWechatEntry(String code);

        void shareSuccess();
    }

    /**
     * Static, so one registration serves every short-lived instance until it is replaced.
     */
    private static OnWechatEntryListener onWechatEntryListener;

    public static void setOnWechatEntryListener(OnWechatEntryListener listener) {
        onWechatEntryListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WXUtil.APP_ID, false).handleIntent(getIntent(), this);
        // The screen only relays the answer and shows nothing, so it finishes right after handing
        // the intent over.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Failed or cancelled answers, and any answer while no listener is set, are dropped; the
        // page hears nothing for them.
        if (onWechatEntryListener == null || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        // A login answer is recognised by its class, a share answer by its command type.
        if (resp instanceof SendAuth.Resp) {
            onWechatEntryListener.onWechatEntry(((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            onWechatEntryListener.shareSuccess();
        }
    }
}
