package com.minonix.iportal.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyFragment;

/**
 * 「应用」页
 */
public class AppShtvuFragment extends SudyFragment {

    public static AppShtvuFragment newInstance() {
        return new AppShtvuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_shtvu, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText("应用");
        return view;
    }
}
