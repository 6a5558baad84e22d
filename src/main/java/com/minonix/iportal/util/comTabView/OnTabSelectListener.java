/*
 * Callbacks for a tap on a tab, split by whether that tab was already current.
 */
package com.minonix.iportal.util.comTabView;

public interface OnTabSelectListener {

    /** 点击了未选中的标签 */
    void onTabSelect(int position);

    /** 点击了已选中的标签 */
    void onTabReselect(int position);
}
