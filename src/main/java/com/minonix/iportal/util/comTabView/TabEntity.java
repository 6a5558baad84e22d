/*
 * Immutable CustomTabEntity whose title and two icons are fixed at construction. The getters
 * return the same Drawable objects every time, so SkinCommonTabLayout places those exact instances
 * in its ImageViews.
 */
package com.minonix.iportal.util.comTabView;

import android.graphics.drawable.Drawable;

public class TabEntity implements CustomTabEntity {

    private final String title;
    private final Drawable selectedIcon;
    private final Drawable unSelectedIcon;

    public TabEntity(String title, Drawable selectedIcon, Drawable unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public Drawable getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public Drawable getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
