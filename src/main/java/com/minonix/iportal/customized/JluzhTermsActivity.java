/*
 * Shows the terms-of-service page in a web view inside the shared activity frame. setRootView
 * supplies the layout, initWidght adds the back button and title, and onCreate picks the address
 * and loads it.
 */
package com.minonix.iportal.customized;

import android.os.Bundle;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

/**
 * 服务条款页
 */

public class JluzhTermsActivity extends SudyActivity{
	private SeuWebView webView;
	private String termsUrl = Urls.URL_APP_STORE+"/mobile/getServerTermURLForApk.mo";
	
	@Override
	protected void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_jluzh_terms);
	}
	
	@Override
	protected void initWidght() {
		super.initWidght();
		
		setTitleBack(true, 0);
		setTitleName("服务条款");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// TargetType 901 swaps the default address for a fixed page; the choice is made before the
		// web view loads.
		if(Urls.TargetType==901) {
			termsUrl="http://mnews.suda.edu.cn/2018/0302/c40a182242/pagem.htm";
		}
		
		webView = (SeuWebView)findViewById(R.id.terms_view);
		webView.loadUrl(termsUrl);
	}
	
}
