/*
 * Shows a PDF given by the "pdfUrl" extra. onCreate logs an analytics event, shows a loading
 * animation and creates a RemotePDFViewPager for the URL, with this activity as its
 * DownloadFile.Listener. onSuccess hides the loader and attaches the pager with an adapter over
 * the downloaded file, onFailure shows a toast and closes the screen, and onDestroy closes the
 * adapter if one was created.
 */
package com.minonix.iportal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minonix.iportal.util.SeuUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.view.GifMovieView;
import com.umeng.analytics.MobclickAgent;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class PreViewPdfActivity extends SudyActivity implements DownloadFile.Listener {
    private String url = null;
    private RemotePDFViewPager pdfViewPager;
    private PDFPagerAdapter pdfadapter;
    private GifMovieView emptyView;
    private LinearLayout rootLayout, emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String,Object> map = new HashMap<>();
        map.put("className","PreViewPdfActivity");
        map.put("eventId","pdf");
        map.put("value","打开pdf的页面");
        MobclickAgent.onEventObject(this,"pdf",map);
        setContentView(R.layout.activity_pdf);
        SeuUtil.hideActionBar(this);
        url = getIntent().getStringExtra("pdfUrl");
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyView = (GifMovieView) findViewById(R.id.empty_view);
        emptyView.setMovieResource(R.drawable.iportal_loading);
        rootLayout = (LinearLayout) findViewById(R.id.root);

        // The pager is created here but added to rootLayout only in onSuccess, so the loading view
        // fills the screen until then.
        pdfViewPager = new RemotePDFViewPager(this, url, this);



    }


    @Override
    public void onSuccess(String url, String destinationPath) {
        Log.e("pdfpreview", "onSuccess: 成功");
        // A download that ends after the user left opens nothing, as onDestroy has already run.
        if (isDestroyed()) {
            return;
        }
        emptyLayout.setVisibility(View.GONE);

        // The adapter gets the file name taken from the URL, not the destinationPath passed in.
        pdfadapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        pdfViewPager.setAdapter(pdfadapter);
        rootLayout.addView(pdfViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onFailure(Exception e) {
        // On failure the user is told and the screen closes.
        Log.e("pdfpreview", "onFailure: 失败");
        ToastUtil.show("文件加载失败");
        finish();

    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        // Progress is only logged; the loading view does not show it.
        Log.e("pdfpreview", "onProgressUpdate: 当前进度-->" + progress + "<--总大小-->" + total);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pdfadapter stays null when onSuccess never ran, so the null check is needed.
        if (pdfadapter != null) {
            pdfadapter.close();
        }
    }


}
