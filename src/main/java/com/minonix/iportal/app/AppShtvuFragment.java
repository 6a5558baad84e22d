package com.minonix.iportal.app;

import com.minonix.iportal.TitleOnlyFragment;

/**
 * 「应用」页
 */
public class AppShtvuFragment extends TitleOnlyFragment {

    public AppShtvuFragment() {
        super("应用");
    }

    public static AppShtvuFragment newInstance() {
        return new AppShtvuFragment();
    }
}
