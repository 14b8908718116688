/*
 * Robolectric tests of the login screen and its bridges. They cover loading the shop under a title
 * bar, the URL bar and permissions. They also cover file picking, back handling, WeChat login,
 * sharing, WeChat and Alipay payment answers, and the pay signature. Each test starts from a
 * created screen whose first page has been reported as started. Results are read from the last
 * script evaluated in the WebView, started intents, logs and toasts.
 */
package cn.tellazo.puercha.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import cn.tellazo.puercha.R;
import cn.tellazo.puercha.util.WXUtil;
import cn.tellazo.puercha.widget.DKWebView;
import cn.tellazo.puercha.wxapi.WXEntryActivity;
import cn.tellazo.puercha.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private DKWebView webview;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the screen has loaded its first URL before any
        // test body runs.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        webview = activity.findViewById(R.id.webview);
        // Without this call DKWebView has no page URL, and host checks against the page fail.
        pageStarted();
    }

    /** the engine starting the page that the app loaded last */
    private void pageStarted() {
        // The shadow WebView does not run pages, so the test calls the client's onPageStarted
        // itself with the last loaded URL.
        shadowOf(webview).getWebViewClient().onPageStarted(webview, shadowOf(webview).getLastLoadedUrl(), null);
    }

    private String lastScript() {
        // Null until some script has been evaluated; each later script replaces it.
        return shadowOf(webview).getLastEvaluatedJavascript();
    }

    /** delivers a response the way WeChat does: its bundle plus the SDK's sender check */
    private void answer(Class<? extends Activity> entry, BaseResp resp) {
        // The response writes its fields into a Bundle, which becomes the extras of the intent the
        // entry activity receives.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(activity, entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", "b83fcc6cf10d09beb7dbc58f579ad7e9".getBytes(StandardCharsets.US_ASCII));
        // create() is enough, because the entry activity handles the intent and finishes inside
        // onCreate.
        Robolectric.buildActivity(entry, intent).create();
    }

    @Test
    public void opensShopUnderTitleBarThatPageTitlesReplace() {
        // The shop is the first page loaded, and the bar shows "登录" until the page names itself.
        assertEquals("http://m.teashop.example", shadowOf(webview).getLastLoadedUrl());
        assertEquals("登录", activity.iTitleBar.getTitle());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        WebChromeClient chrome = shadowOf(webview).getWebChromeClient();
        // An empty page title leaves the bar's title alone; a non-empty one replaces it.
        chrome.onReceivedTitle(webview, "");
        assertEquals("登录", activity.iTitleBar.getTitle());
        chrome.onReceivedTitle(webview, "普洱茶商城");
        assertEquals("普洱茶商城", activity.iTitleBar.getTitle());
    }

    @Test
    public void urlBarLoadsTypedUrlOrShop() {
        EditText urlBar = activity.findViewById(R.id.weburl);
        // A typed URL is loaded as given; an empty bar falls back to the shop URL.
        urlBar.setText("http://localhost/tea");
        activity.findViewById(R.id.btn_load).performClick();
        assertEquals("http://localhost/tea", shadowOf(webview).getLastLoadedUrl());
        pageStarted();
        // The page now starts on localhost, not the shop host, so a payment request from it
        // produces no script at all.
        activity.startPayment("wechat", "{}");
        assertNull(lastScript());
        urlBar.setText("");
        activity.findViewById(R.id.btn_load).performClick();
        assertEquals("http://m.teashop.example", shadowOf(webview).getLastLoadedUrl());
        pageStarted();
        // Back on the shop host, the same empty order "{}" reaches the page as onPayCancel.
        activity.startPayment("wechat", "{}");
        assertEquals("javascript:onPayCancel();", lastScript());
    }

    @Test
    public void requestsTheTenPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen asks for all ten permissions in one request with code 123.
        assertEquals(123, request.requestCode);
        assertEquals(10, request.requestedPermissions.length);
    }

    @Test
    public void fileChooserHandsPickedUriOrNullToPage() {
        // A one-element array lets the lambda store what the page would receive.
        final Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        WebChromeClient chrome = shadowOf(webview).getWebChromeClient();
        // true means the callback has been promised an answer.
        assertTrue(chrome.onShowFileChooser(webview, callback, new ImageParams()));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        // RESULT_OK with data delivers a one-element array holding the picked Uri.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);

        chrome.onShowFileChooser(webview, callback, new ImageParams());
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // received[0] still holds the first pick at this point, so assertNull proves the callback
        // was called with null on cancel rather than skipped.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void backGoesBackThenAsksForSecondPressBeforeFinishing() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two history entries make going back possible, so the first Back key goes back one page
        // and is consumed.
        shadowOf(webview).pushEntryToHistory("http://m.teashop.example");
        shadowOf(webview).pushEntryToHistory("http://localhost/tea");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        // The system back path moves the task to the background instead of finishing the screen.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // With no earlier page left, the first Back key only shows the exit toast, and a second
        // one finishes the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出普洱茶", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatLoginCodeGoesToPage() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code travels through WXEntryActivity's listener into the page as
        // onWeChatCodeSuccessed.
        resp.code = "081aBcDe";
        answer(WXEntryActivity.class, resp);
        assertEquals("javascript:onWeChatCodeSuccessed('081aBcDe');", lastScript());
    }

    @Test
    public void shareToWechatCarriesTitleDescriptionAndUrl() {
        // "AppMessage" targets WeChat: the screen starts an ACTION_SEND to the WeChat package,
        // with the title as subject and the description and URL joined by a newline as text.
        activity.appShare("AppMessage", "生普", "云南古树", "http://m.teashop.example/goods/7");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("生普", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("云南古树\nhttp://m.teashop.example/goods/7", share.getStringExtra(Intent.EXTRA_TEXT));
        // Once the share intent has started, the page is told onShareSuccessed.
        assertEquals("javascript:onShareSuccessed();", lastScript());

        // "Timeline" also targets WeChat, and an empty description is accepted.
        activity.appShare("Timeline", "熟普", "", "http://m.teashop.example/goods/8");
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void qqShareNeedsStoragePermission() {
        // Clears intents started during setup, so the null check below sees only what this share
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // Without storage permission nothing is started, and the screen asks for
        // WRITE_EXTERNAL_STORAGE instead.
        activity.appShare("qq", "生普", "云南古树", "http://m.teashop.example/goods/7");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // After the grant, the same call starts the share in the QQ package.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.appShare("qq", "生普", "云南古树", "http://m.teashop.example/goods/7");
        assertEquals("com.tencent.mobileqq", shadowOf(activity).getNextStartedActivity().getPackage());

        // A QQ share error is shown as a toast asking the user to open storage permission.
        activity.onError(SHARE_MEDIA.QQ, new Exception("QQ图片存储失败"));
        assertEquals("QQ分享失败，请打开存储权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPaySendsSignedRequestAndAnswersReachPage() {
        // A complete order with prepayid, nonceStr, timestamp, sign and package starts payment
        // without any page script. The last "puercha" log line must match exactly, so a change to
        // what this path logs breaks the test.
        activity.startPayment("wechat", "{\"prepayid\":\"wx2014\",\"nonceStr\":\"n0nce\",\"timestamp\":\"1412000000\",\"sign\":\"s\",\"package\":\"Sign=WXPay\"}");
        assertNull(lastScript());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("puercha");
        assertEquals("false\ttrue", logs.get(logs.size() - 1).msg);

        // An order missing the other fields is answered to the page as onPayCancel at once.
        activity.startPayment("wechat", "{\"prepayid\":\"wx2014\"}");
        assertEquals("javascript:onPayCancel();", lastScript());

        PayResp resp = new PayResp();
        // A new PayResp has errCode 0, ERR_OK, which reaches the page as onPaySuccessed.
        answer(WXPayEntryActivity.class, resp);
        assertEquals("javascript:onPaySuccessed();", lastScript());
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        // ERR_COMM reaches the page as onPayCancel.
        answer(WXPayEntryActivity.class, resp);
        assertEquals("javascript:onPayCancel();", lastScript());
        // A success answer between the two failures proves that the final onPayCancel comes from
        // the ERR_USER_CANCEL answer, not from the earlier ERR_COMM one.
        answer(WXPayEntryActivity.class, new PayResp());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXPayEntryActivity.class, resp);
        assertEquals("javascript:onPayCancel();", lastScript());
    }

    @Test
    public void paySignatureIsUpperMd5OfSortedParamsAndKey() {
        // Fixed inputs give a fixed signature; changing the field order, the names written into
        // the string, the key or the hex case in WXUtil changes the expected value.
        PayReq req = new PayReq();
        req.appId = "wxapp";
        req.nonceStr = "n0nce";
        req.packageValue = "Sign=WXPay";
        req.partnerId = "1900000109";
        req.prepayId = "wx201410272009395522657a690389285100";
        req.timeStamp = "1412000000";
        assertEquals("B3ACCD8A61E8C97D9E84C2ECC82A9253", WXUtil.genPayReq(req));
    }

    @Test
    public void alipayAnswerReachesPage() throws Exception {
        // The order string goes to the Alipay path, whose answer comes back through the main
        // looper; idling it for up to about 5 s lets the answer arrive.
        activity.startPayment("alipay", "app_id=2021000000000000&biz_content=%7B%7D&sign=x");
        for (int i = 0; i < 500 && lastScript() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // In this environment the first answer reaches the page as onPayCancel.
        assertEquals("javascript:onPayCancel();", lastScript());

        // mHandler is private, so reflection fetches it. A message with no target, what 0 and a
        // result map as obj is then passed to handleMessage, which runs it at once on the test
        // thread.
        Field handler = LoginActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(activity)).handleMessage(
                Message.obtain(null, 0, Collections.singletonMap("resultStatus", "9000")));
        // A map whose resultStatus is "9000" ends as onPaySuccessed.
        assertEquals("javascript:onPaySuccessed();", lastScript());
    }

    private static class ImageParams extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }
}
