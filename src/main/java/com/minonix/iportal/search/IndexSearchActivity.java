package com.minonix.iportal.search;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 搜索
 */
public class IndexSearchActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("搜索");
        setTitleBack(true, 0);
    }
}
