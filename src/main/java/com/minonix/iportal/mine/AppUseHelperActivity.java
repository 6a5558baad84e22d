/*
 * Shows the app's help page in a SeuWebView, with a progress bar handed to the web view. The back
 * key steps back through the page history before closing the screen.
 */
package com.minonix.iportal.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AppUseHelperActivity extends SudyActivity {

    private SeuWebView webView;
    ProgressBar progressbar;
    String appHelperUrl;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_app_helper);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.help));
        setTitleBack(true, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> helpermap = new HashMap<String, Object>();
        helpermap.put("className", "AppUseHelperActivity");
        helpermap.put("eventId", "appHelper");
        helpermap.put("value", "使用帮助页面");
        MobclickAgent.onEventObject(this, "appHelper", helpermap);
        webView = (SeuWebView) findViewById(R.id.app_helper_webview);
        progressbar = (ProgressBar) findViewById(R.id.app_helper_progressbar);
        // The bar is reset to 0 before the web view takes it over and the help URL starts loading.
        progressbar.setProgress(0);
        webView.setProgressBar(progressbar);
        webView.loadUrl(Urls.APP_HELP_URL);
    }

    private View.OnClickListener backListener = (v) -> {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Goes back one web page while there is history, and finishes the activity only when there
        // is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

}
