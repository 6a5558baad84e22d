/*
 * Title-only 资讯 page; newInstance just calls the constructor and sets no arguments bundle.
 */
package com.minonix.iportal.news;

import com.minonix.iportal.TitleOnlyFragment;

public class NewsFragment extends TitleOnlyFragment {

    public NewsFragment() {
        super("资讯");
    }

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }
}
