/*
 * Shows a full-screen preview of the image at the "url" extra, loaded with Glide into one
 * ImageView, with a placeholder shown while it loads.
 */
package com.minonix.iportal;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.minonix.iportal.util.SeuUtil;

public class PreViewPhotoActivity extends SudyActivity {


    private ImageView preImageView;
    private String url = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_view_photo);
        SeuUtil.hideActionBar(this);
        url = getIntent().getStringExtra("url");
        preImageView = (ImageView) findViewById(R.id.pre_imgview);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image is loaded again on every resume. When the extra is missing, no load is made
        // and the view gets no image.
        if (url != null) {
            Glide.with(activity).load(url).placeholder(R.drawable.app_icon_bg).into(preImageView);

        }
    }
}
