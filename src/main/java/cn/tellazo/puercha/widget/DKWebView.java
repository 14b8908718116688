package cn.tellazo.puercha.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DKWebView extends WebView {

    public interface OnReceiverTitleListener {
        void onReceiverTitle(String title);
    }

    public interface OnOpenFileChooserListener {
        void onOpenFileChooser(ValueCallback<Uri> uploadMsg);

        void onOpenFileChooserAboveL(ValueCallback<Uri[]> uploadMessage, WebChromeClient.FileChooserParams fileChooserParams);
    }

    private OnReceiverTitleListener onReceiverTitleListener;

    private OnOpenFileChooserListener onOpenFileChooserListener;

    public DKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onReceiverTitleListener != null) {
                    onReceiverTitleListener.onReceiverTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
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

    public void evaluateJavascripts(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }
}
