package com.minonix.iportal.news;

import com.minonix.iportal.TitleOnlyFragment;

/**
 * 「资讯」页
 */
public class NewsFragment extends TitleOnlyFragment {

    public NewsFragment() {
        super("资讯");
    }

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }
}
