/*
 * Activity showing the title_only layout with a subclass-given title and a back button, both
 * applied in initWidght after setRootView.
 */
package com.minonix.iportal;

/**
 * 只有标题栏（带返回）的页面，布局 R.layout.title_only；子类只给出标题。
 */
public abstract class TitleOnlyActivity extends SudyActivity {
    private final String title;

    protected TitleOnlyActivity(String title) {
        this.title = title;
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.title_only);
    }

    @Override
    protected void initWidght() {
        setTitleName(title);
        setTitleBack(true, 0);
    }
}
