/*
 * Fragment that inflates title_only without attaching it, since the fragment manager adds the
 * returned view to the container itself, and writes the title passed by its subclass into
 * title_name.
 */
package com.minonix.iportal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 只有标题栏的底部栏页，布局 R.layout.title_only；子类只给出标题。
 */
public abstract class TitleOnlyFragment extends SudyFragment {
    private final String title;

    protected TitleOnlyFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.title_only, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText(title);
        return view;
    }
}
