/*
 * Hosts web pages in a DKWebView and bridges them to native features: page scripts call the
 * methods exposed as "android" to request a WeChat login code, share via Umeng, or pay by WeChat
 * or Alipay, and results go back to the page by evaluating JavaScript callbacks such as
 * onPaySuccessed or onPayCancel. Bridge methods act only when webview.isPageFrom(mUrl) holds. The
 * page's file chooser requests open a system picker, and onActivityResult returns the picked Uri
 * through the stored ValueCallback. Static WeChat listeners are set in initComponents and cleared
 * in onDestroy; initComponents also downloads and unzips an update archive.
 */
package cn.tellazo.puercha.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import butterknife.BindView;

import cn.tellazo.puercha.R;
import cn.tellazo.puercha.api.UpdateModel;
import cn.tellazo.puercha.model.PayResult;
import cn.tellazo.puercha.rx.NetSubscribe;
import cn.tellazo.puercha.util.FileUtil;
import cn.tellazo.puercha.util.JSBridgeUtils;
import cn.tellazo.puercha.util.LogUtil;
import cn.tellazo.puercha.util.ToastUtils;
import cn.tellazo.puercha.util.WXUtil;
import cn.tellazo.puercha.util.ZipUtils;
import cn.tellazo.puercha.widget.DKWebView;
import cn.tellazo.puercha.widget.statubar.QMUIStatusBarHelper;
import cn.tellazo.puercha.wxapi.WXEntryActivity;
import cn.tellazo.puercha.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BasePureActivity implements WXEntryActivity.OnWechatEntryListener, UMShareListener, WXPayEntryActivity.OnWxPayListener {

    @BindView(R.id.webview)
    DKWebView webview;
    @BindView(R.id.weburl)
    EditText mUrlEt;
    /**
     * Start page loaded on launch and when the URL field is empty; it is also the origin
     * isPageFrom checks, so changing it changes which pages may log in, share or pay.
     */
    private String mUrl ="http://m.teashop.example";

    private Uri imageUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initComponents() {
        // Initial title only; the listener below replaces it with each non-empty page title, so a
        // page without a title keeps the previous one.
        addSingleTitleBar("登录");
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        webview.loadUrl(mUrl);
        webview.setOnReceiverTitleListener(new DKWebView.OnReceiverTitleListener() {
            @Override
            public void onReceiverTitle(String title) {
                if (!TextUtils.isEmpty(title)) {
                    iTitleBar.setTitle(title);
                }
            }
        });
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // android, e.g. android.startPayment("alipay", info).
        webview.addJavascriptInterface(this, "android");
        // The same IWXAPI instance sends the login request in getWechatCode and the pay request in
        // wechatPay, so it is created and registered here at startup.
        iwxapi = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Static hooks let the WeChat callback activities reach this instance; onDestroy sets them
        // back to null so they stop calling a destroyed activity.
        WXEntryActivity.setOnWechatEntryListener(this);
        WXPayEntryActivity.setOnWxPayListener(this);
        findViewById(R.id.btn_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlet = mUrlEt.getText().toString();
                if (!TextUtils.isEmpty(urlet)) {
                    webview.loadUrl(urlet);
                } else {
                    webview.loadUrl(mUrl);
                }
            }
        });
        // Runtime permissions exist only from API 23; request code 123 is also used by
        // shareQQFriend.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String mPermissionList[] = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, mPermissionList, 123);

        }
        // One path delivers a single-Uri callback and the other a Uri-array callback with
        // FileChooserParams; each stores its callback for onActivityResult.
        webview.setOnOpenFileChooserListener(new DKWebView.OnOpenFileChooserListener() {
            @Override
            public void onOpenFileChooser(ValueCallback<Uri> uploadMsg) {
                LogUtil.e("onOpenFileChooser");
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public void onOpenFileChooserAboveL(ValueCallback<Uri[]> uploadMessage, WebChromeClient.FileChooserParams fileChooserParams) {
                LogUtil.e("onOpenFileChooserAboveL");
                openFileChooserImplForAndroid5(uploadMessage, fileChooserParams);
            }
        });
        downloadNewVersion();
    }

    /**
     * 选择本地图片
     *
     * @param uploadMsg
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // Kept until onActivityResult answers it with the picked Uri or null and clears it.
        uploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"),
                FILE_CHOOSER_RESULT_CODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentSelectionIntent.setType("*/*");
            String[] type = fileChooserParams.getAcceptTypes();
            for (int i = 0; i < type.length; i++) {
                if (!TextUtils.isEmpty(type[i])) {
                    contentSelectionIntent.setType(type[i]);
                }
            }
        } else {
            contentSelectionIntent.setType("image/*");
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    private ValueCallback<Uri> uploadMessage;

    private ValueCallback<Uri[]> uploadMessageAboveL;

    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;

    private final static int FILE_CHOOSER_RESULT_CODE = 1;

    /**
     * With no web history left the task moves to the background instead of finishing, so the page
     * state survives.
     */
    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Time of the back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastClickBackTime = 0;

    /**
     * Back walks web history first; at its start, a press over 2000 ms after the last toast shows
     * it again and a quicker press finishes. Toast at 10000 ms: a press at 11500 finishes, one at
     * 13000 shows a new toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                long time = System.currentTimeMillis();
                if ((time - lastClickBackTime) > 2000) {
                    lastClickBackTime = System.currentTimeMillis();
                    ToastUtils.showShort("再按一次退出"+getString(R.string.app_name));
                    return true;
                }
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private IWXAPI iwxapi;

    /**
     * Page-callable: asks the installed WeChat app for an authorization code with the
     * snsapi_userinfo scope; the code comes back through onWechatEntry. Without WeChat nothing is
     * sent and the page gets no callback.
     */
    @JavascriptInterface
    public void getWechatCode() {
        if (!webview.isPageFrom(mUrl)) {
            return;
        }
        if (iwxapi.isWXAppInstalled()) {
            LogUtil.e("getWechatCode");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "shop_sns_api_state";
            iwxapi.sendReq(req);
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        UMShareAPI.get(this).release();
        WXEntryActivity.setOnWechatEntryListener(null);
        WXPayEntryActivity.setOnWxPayListener(null);
    }

    /**
     * The auth code reaches the page as a script built by JSBridgeUtils; the null check covers
     * callbacks arriving after the view is gone.
     */
    @Override
    public void onWechatEntry(String code) {

        LogUtil.e("onWechatEntry");
        if (webview != null) {
            webview.evaluateJavascripts(JSBridgeUtils.onWeChatCodeSuccessed(code), null);
        }
    }

    @Override
    public void shareSuccess() {
        if (webview != null) {
            LogUtil.e("shareSuccess");
            webview.evaluateJavascripts("javascript:onShareSuccessed();", null);
        }
    }

    /**
     * Page-callable share entry: "AppMessage" goes to WeChat friends, "Timeline" to WeChat moments
     * and "qq" to QQ; matching is case-sensitive and any other type is ignored without calling the
     * page back.
     */
    @JavascriptInterface
    public void appShare(String shareType, String title, String desc, String url) {
        if (!webview.isPageFrom(mUrl)) {
            return;
        }
        LogUtil.e(shareType + "\t" + title + "\t" + desc + "\t" + url);
        switch (shareType) {
            case "AppMessage":
                shareWechatFriend(title, desc, url);
                break;
            case "Timeline":
                shareWechatTimeLine(title, desc, url);
                break;
            case "qq":
                shareQQFriend(title, desc, url);
                break;
        }

    }

    /**
     * 分享微信好友
     *
     * @param title
     * @param desc
     * @param url
     */
    private void shareWechatFriend(String title, String desc, String url) {
        generateShare(SHARE_MEDIA.WEIXIN, title, desc, url);
    }

    /**
     * 分享微信朋友圈
     *
     * @param title
     * @param desc
     * @param url
     */
    private void shareWechatTimeLine(String title, String desc, String url) {
        generateShare(SHARE_MEDIA.WEIXIN_CIRCLE, title, desc, url);
    }

    /**
     * 分享到qq
     *
     * @param title
     * @param desc
     * @param url
     */
    private void shareQQFriend(String title, String desc, String url) {
        // From API 23, missing storage permission only triggers a request and no share, so the
        // page must call appShare again once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkStoragePermission != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            } else {
                generateShare(SHARE_MEDIA.QQ, title, desc, url);
            }

        } else {
            generateShare(SHARE_MEDIA.QQ, title, desc, url);
        }
    }

    /**
     * 生成分享内容
     *
     * @param share_media
     * @param title
     * @param desc
     * @param url
     */
    private void generateShare(SHARE_MEDIA share_media, String title, String desc, String url) {
        // Shares a web link card with the app logo as thumbnail; this activity receives the
        // UMShareListener callbacks for it.
        UMImage umImage = new UMImage(this, R.mipmap.logo);
        UMWeb umWeb = new UMWeb(url);
        umWeb.setDescription(desc);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        new ShareAction(LoginActivity.this).setPlatform(share_media).setCallback(this).withMedia(umWeb).share();
    }


    /**
     * UMShareListener callback, an overload unrelated to Activity.onStart(); it only logs.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        LogUtil.e("onStart");
    }

    /**
     * A finished Umeng share on any platform tells the page it succeeded.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (webview != null) {
            webview.evaluateJavascripts("javascript:onShareSuccessed();", null);
        }

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Only a QQ failure whose message contains that text gets a user-facing hint; every error
        // is logged.
        if (share_media == SHARE_MEDIA.QQ && throwable.getMessage().contains("QQ图片存储失败")) {
            ToastUtils.showShort("QQ分享失败，请打开存储权限");
        }
        LogUtil.e(share_media + throwable.getMessage());
    }

    /**
     * A cancelled share is only logged, so the page is not told.
     */
    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        LogUtil.e("onCancel");
    }

    /**
     * Delivers the picker result to whichever file chooser callback is pending, then forwards the
     * result to Umeng whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE || requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
            Uri result = null;
            // On RESULT_OK the Uri comes from data, or null when no data was returned; the array
            // callback receives it as one element, so a missing Uri arrives as {null}.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                    case FILE_CHOOSER_RESULT_CODE:
                        result = data == null ? null : data.getData();
                        break;
                }
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }

                if (null != uploadMessageAboveL) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                    uploadMessageAboveL = null;
                }

            } else {
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (null != uploadMessageAboveL) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        }
        // Runs for every request code so Umeng's share SDK sees the results of flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Page-callable payment entry: "wechat" expects a JSON string, "alipay" passes paymentInfo
     * unchanged to PayTask.payV2, and empty or unknown types do nothing. It runs on the WebView's
     * bridge thread, not the main thread.
     */
    @JavascriptInterface
    public void startPayment(String payType, String paymentInfo) {
        if (!webview.isPageFrom(mUrl)) {
            return;
        }
        LogUtil.e(paymentInfo);
        if (!TextUtils.isEmpty(payType)) {
            switch (payType) {
                case "wechat":
                    wechatPay(paymentInfo);
                    break;
                case "alipay":
                    aliPay(paymentInfo);
                    break;
            }
        }

    }

    /**
     * 微信支付
     *
     * @param paymentinfo
     */
    private void wechatPay(String paymentinfo) {
        LogUtil.e(paymentinfo);
        // Malformed JSON or any missing key among prepayid, nonceStr, timestamp, sign and package
        // throws JSONException, and the page gets onPayCancel().
        try {
            JSONObject jsonObject = new JSONObject(paymentinfo);
            String prepayId = jsonObject.getString("prepayid");
            String nonceStr = jsonObject.getString("nonceStr");
            String timeStamp = jsonObject.getString("timestamp");
            String sign = jsonObject.getString("sign");
            String packageValue = jsonObject.getString("package");
            LogUtil.e(prepayId + "\t" + nonceStr + "\t" + timeStamp + "\t" + sign);
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = "YOUR_WECHAT_PARTNER_ID";
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            // The page's sign is only logged; the request is signed by WXUtil.genPayReq from the
            // fields set above, so every field must be filled before this call.
            request.sign = WXUtil.genPayReq(request);
            // sendReq only reports whether the request was handed over; the payment outcome
            // arrives later through onWxPayState.
            boolean sent = iwxapi.sendReq(request);
            LogUtil.e(sent + "\t" + request.checkArgs());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage() + "");
            payCancel();
        }


    }

    /**
     * 支付宝支付
     *
     * @param paymentinfo
     */
    private void aliPay(final String paymentinfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts
        // its result map to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(LoginActivity.this);
                Map<String, String> result = alipay.payV2(paymentinfo, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Built during field initialization on the main thread, so handleMessage and its page
     * callbacks run on the main looper; each message carries a result map posted by aliPay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // Any status other than "9000", including failures, is reported to the page as
            // onPayCancel().
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                paySuccess();
            } else {
                payCancel();
            }
        }
    };

    /**
     * Receives the WeChat pay errcode; ERR_OK becomes onPaySuccessed() and every other code
     * onPayCancel().
     */
    @Override
    public void onWxPayState(int errcode) {
        if (errcode == BaseResp.ErrCode.ERR_OK) {
            paySuccess();
        } else {
            payCancel();
        }
    }

    /**
     * 支付成功后回调网页
     */
    private void paySuccess() {
        if (webview != null) {
            webview.evaluateJavascripts("javascript:onPaySuccessed();", null);
        }
    }

    /**
     * 支付取消后回调网页
     */
    private void payCancel() {
        if (webview != null) {
            webview.evaluateJavascripts("javascript:onPayCancel();", null);
        }
    }

    /**
     * Fetches the update archive through UpdateModel and extracts it into FileUtil.FILE_CACHE_DIR;
     * network errors are only logged.
     */
    private void downloadNewVersion() {
        UpdateModel.getInstance().downloadNewVersion().subscribe(new NetSubscribe<ResponseBody>() {
            @Override
            public void onNetSuccess(ResponseBody result) {
                File dirFile = new File(FileUtil.FILE_CACHE_DIR);
                if(!dirFile .exists()){//如果文件夹不存在
                    dirFile .mkdirs();//创建文件夹
                }
                File file =new File(FileUtil.FILE_CACHE_DIR + "app20190325.zip");
                // The archive is written only when no file exists at that path; once one does,
                // later downloads are discarded and the stored archive is extracted again.
                if (!file.exists()){
                    try {
                        FileOutputStream fileOutputStream=new FileOutputStream(file);
                        fileOutputStream.write(result.bytes());
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                    // Extraction runs even when writing failed, so its errors are caught and only
                    // logged.
                    try {
                        ZipUtils.UnZipFolder(file.getAbsolutePath(),FileUtil.FILE_CACHE_DIR);
                        LogUtil.e("解压成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }

            @Override
            public void onNetError(Throwable e) {
                LogUtil.e(e.getMessage());
            }
        });
    }
}
