/*
 * Title-only page titled 应用; the public no-argument constructor lets the framework recreate it.
 */
package com.minonix.iportal.app;

import com.minonix.iportal.TitleOnlyFragment;

public class AppShtvuFragment extends TitleOnlyFragment {

    public AppShtvuFragment() {
        super("应用");
    }

    public static AppShtvuFragment newInstance() {
        return new AppShtvuFragment();
    }
}
