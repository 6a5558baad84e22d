package com.minonix.iportal.search;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 搜索
 */
public class IndexSearchActivity extends TitleOnlyActivity {

    public IndexSearchActivity() {
        super("搜索");
    }
}
