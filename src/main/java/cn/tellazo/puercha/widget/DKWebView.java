/*
 * WebView with JavaScript on that records the URL of each page as it starts loading. It passes
 * page titles and file-chooser requests to optional listeners; while a listener is null, its
 * events are dropped. isPageFrom checks that recorded URL's host against another URL for the JS
 * bridge. evaluateJavascripts runs a script and reports its result.
 */
package cn.tellazo.puercha.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DKWebView extends WebView {

    /**
     * Receives every title the page reports, including an empty one.
     */
    public interface OnReceiverTitleListener {
        void onReceiverTitle(String title);
    }

    /**
     * The first method serves pre-5.0 WebViews with one Uri callback; the second serves newer ones
     * with an array callback and the page's chooser parameters.
     */
    public interface OnOpenFileChooserListener {
        void onOpenFileChooser(ValueCallback<Uri> uploadMsg);

        void onOpenFileChooserAboveL(ValueCallback<Uri[]> uploadMessage, WebChromeClient.FileChooserParams fileChooserParams);
    }

    private OnReceiverTitleListener onReceiverTitleListener;

    private OnOpenFileChooserListener onOpenFileChooserListener;

    /**
     * Written on the UI thread by onPageStarted and read by isPageFrom on the JavaBridge thread;
     * volatile makes each new URL visible there.
     */
    private volatile String pageUrl;

    public DKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Until the first page starts this stays null, and isPageFrom returns false.
                pageUrl = url;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onReceiverTitleListener != null) {
                    onReceiverTitleListener.onReceiverTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that filePathCallback will be answered; the
                // listener must call it, with null when the user cancels.
                if (onOpenFileChooserListener != null) {
                    onOpenFileChooserListener.onOpenFileChooserAboveL(filePathCallback, fileChooserParams);
                }
                return true;
            }

            // 5.0 以前的 WebView 调用的隐藏方法
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (onOpenFileChooserListener != null) {
                    onOpenFileChooserListener.onOpenFileChooser(uploadMsg);
                }
            }
        });
    }

    public void setOnReceiverTitleListener(OnReceiverTitleListener onReceiverTitleListener) {
        this.onReceiverTitleListener = onReceiverTitleListener;
    }

    public void setOnOpenFileChooserListener(OnOpenFileChooserListener onOpenFileChooserListener) {
        this.onOpenFileChooserListener = onOpenFileChooserListener;
    }

    /** 当前页面是否与 url 同一主机；JS 桥的方法在 JavaBridge 线程上用它 */
    public boolean isPageFrom(String url) {
        return pageUrl != null && TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url).getHost());
    }

    public void evaluateJavascripts(String script, ValueCallback<String> callback) {
        // The callback receives the script's result as a JSON-encoded string.
        evaluateJavascript(script, callback);
    }
}
