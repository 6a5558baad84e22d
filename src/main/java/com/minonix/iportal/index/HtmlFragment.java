/*
 * Bottom-bar fragment showing one web page. It inflates fragment_html, puts the "title" argument
 * into the header and loads the "url" argument into a SeuWebView.
 */
package com.minonix.iportal.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.view.SeuWebView;

/**
 * 底部栏的 H5 页：参数 "url" 为页面地址，"title" 为标题。
 */
public class HtmlFragment extends SudyFragment {

    public static HtmlFragment newInstance() {
        return new HtmlFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html, container, false);
        // newInstance passes no arguments, so the caller must set a Bundle with both keys first.
        // The keys are read on every onCreateView, so the page loads again whenever the view is
        // recreated.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title_name)).setText(args.getString("title"));
        ((SeuWebView) view.findViewById(R.id.html_webview)).loadUrl(args.getString("url"));
        return view;
    }
}
