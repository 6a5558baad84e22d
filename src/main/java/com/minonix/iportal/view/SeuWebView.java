/*
 * A WebView with JavaScript, DOM storage and file access turned on. It shows page progress on an
 * optional ProgressBar and puts the page title in an optional TextView. The title also goes out as
 * an HtmlTitleEvent on the default EventBus. After every finished page it runs the stored script
 * and posts a WebloadCompleteEvent. Links whose path ends in .pdf or an image suffix open a
 * preview activity instead of loading. A long press on an image passes its address to the
 * CallBack. The bar and title setters should come before the first load so the first callbacks
 * find them; null views are skipped.
 */
package com.minonix.iportal.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minonix.iportal.PreViewPdfActivity;
import com.minonix.iportal.PreViewPhotoActivity;
import com.minonix.iportal.event.HtmlTitleEvent;
import com.minonix.iportal.event.WebloadCompleteEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用网页视图：进度条、标题、页面加载完成事件，长按图片回调，pdf 与图片链接用本地页面预览。
 */
public class SeuWebView extends WebView {

    /** 长按网页中的图片时回调图片地址 */
    public interface CallBack {
        void onImageLongClick(String url);
    }

    /**
     * Matched against the lower-cased URL path only, so "/a/B.JPG?x=1" matches ".jpg" through its
     * path "/a/b.jpg".
     */
    private static final String[] IMAGE_SUFFIXES = {".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp"};

    private ProgressBar progressBar;
    private TextView titleView;
    private String defaultTitle;
    /**
     * Run on every onPageFinished, not just the first; plain loadUrl(url) keeps the last script,
     * and only loadUrl(url, js) replaces it.
     */
    private String jsAddress;
    private CallBack mCallBack;

    public SeuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 本地网页应用从 file:// 打开
        settings.setAllowFileAccess(true);
        setWebViewClient(new SeuWebViewClient());
        setWebChromeClient(new SeuWebChromeClient());
        // Returning false lets the WebView's own long-press handling go on when there is no
        // callback or the target is not an image.
        setOnLongClickListener(v -> {
            HitTestResult result = getHitTestResult();
            if (mCallBack == null || result == null) {
                return false;
            }
            int type = result.getType();
            if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                mCallBack.onImageLongClick(result.getExtra());
                return true;
            }
            return false;
        });
    }

    /** 加载页面，页面加载完成后执行 jsAddress 脚本 */
    public void loadUrl(String url, String jsAddress) {
        this.jsAddress = jsAddress;
        loadUrl(url);
    }

    /** 执行脚本，回调得到脚本的返回值（字符串结果去掉 JSON 引号） */
    public void callJs(String js, ValueCallback<String> callback) {
        // evaluateJavascript returns the result as JSON text, so a string result "abc" arrives as
        // "\"abc\"" and is passed on as abc. A number 3 stays "3". Escapes inside the string are
        // left as they are.
        evaluateJavascript(js, value -> {
            if (callback == null) {
                return;
            }
            // The length check keeps a lone quote character from being cut to a negative range.
            if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            callback.onReceiveValue(value);
        });
    }

    public void setmCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    /** pdf 与图片链接打开预览页面，返回 true 表示已处理 */
    private boolean openPreview(String url) {
        // getPath drops the query and fragment; it is null for URIs such as mailto:, which are
        // then left to the WebView.
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();
        Intent intent = null;
        // PDF is tested first, and each preview gets the full original URL under its own extra
        // key: pdfUrl or url.
        if (path.endsWith(".pdf")) {
            intent = new Intent(getContext(), PreViewPdfActivity.class);
            intent.putExtra("pdfUrl", url);
        } else {
            for (String suffix : IMAGE_SUFFIXES) {
                if (path.endsWith(suffix)) {
                    intent = new Intent(getContext(), PreViewPhotoActivity.class);
                    intent.putExtra("url", url);
                    break;
                }
            }
        }
        if (intent == null) {
            return false;
        }
        getContext().startActivity(intent);
        // True tells shouldOverrideUrlLoading that the link is handled, so the WebView does not
        // load it too.
        return true;
    }

    private class SeuWebViewClient extends WebViewClient {

        // WebViewClient's WebResourceRequest overload hands the URL on to this one
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A false return lets the WebView load the link in place.
            return openPreview(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (jsAddress != null) {
                // The script runs before the event is posted, so subscribers see the page after
                // the script.
                evaluateJavascript(jsAddress, null);
            }
            EventBus.getDefault().post(new WebloadCompleteEvent());
        }
    }

    private class SeuWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 here, as well as in onPageFinished.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 没有标题（或标题只是地址）时用默认标题
            if (title == null || title.length() == 0 || title.equals(view.getUrl())) {
                title = defaultTitle;
            }
            if (titleView != null) {
                titleView.setText(title);
            }
            // The event is posted even when no title view is set.
            EventBus.getDefault().post(new HtmlTitleEvent(title));
        }
    }
}
