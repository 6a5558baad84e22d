package com.minonix.iportal.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyFragment;

/**
 * 「资讯」页
 */
public class NewsFragment extends SudyFragment {

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText("资讯");
        return view;
    }
}
