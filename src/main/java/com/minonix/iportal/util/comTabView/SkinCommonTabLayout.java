/*
 * Builds the tab views from a list of CustomTabEntity and tracks which tab is current. setTabData
 * copies the entities, rebuilds one view per entity with a click listener bound to its position,
 * and repaints. Taps pass through onTabClick, which updates the current tab and notifies the
 * listener. setCurrentTab, showMsg and hideMsg find each tab's parts by child index, so those
 * indexes must match the order in which createTab adds views. tabEntities and tabViews are kept
 * parallel, so an index refers to the same tab in both.
 */
package com.minonix.iportal.util.comTabView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.iportal.R;

import java.util.ArrayList;

/**
 * 底部导航栏：每个标签一格（图标在上、标题在下，右上角是未读数角标）。
 * 结构：本视图 → 横向 LinearLayout → 每个标签一个 FrameLayout，
 * 其中第 0 个子视图是纵向 LinearLayout（ImageView 图标、TextView 标题），第 1 个是角标 TextView。
 * 选中标签的标题用主题色，其余用灰色。
 */
public class SkinCommonTabLayout extends FrameLayout {

    private final LinearLayout tabsContainer;
    /**
     * Same order as tabViews, so index i in both lists is one tab.
     */
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<FrameLayout> tabViews = new ArrayList<>();
    /**
     * Starts at 0 and is kept within the range of tabViews by setTabData and setCurrentTab.
     */
    private int currentTab;
    private OnTabSelectListener listener;

    public SkinCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float dp) {
        // Converts dp to px and rounds to the nearest pixel. At density 2.75, dp(2) = (int)(5.5 +
        // 0.5) = 6, not 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities.clear();
        // Copied, so later changes to the caller's list do not affect the tabs until setTabData
        // runs again.
        this.tabEntities.addAll(tabEntities);
        tabsContainer.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < this.tabEntities.size(); i++) {
            FrameLayout tab = createTab(this.tabEntities.get(i));
            // A final copy of the loop index is needed for the click lambda to capture.
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            // Width 0 with weight 1 splits the row width equally among all tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        // The previous selection survives a rebuild when that index still exists, otherwise the
        // first tab is selected. With an empty list currentTab becomes 0 and updateTabs draws
        // nothing.
        if (currentTab >= tabViews.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    private FrameLayout createTab(CustomTabEntity entity) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        // The icon is added first and the title second, and updateTabs reads them back at child
        // indexes 0 and 1.
        content.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(context);
        title.setText(entity.getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        content.addView(title, titleParams);
        tab.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the content, so the badge is child 1 of the tab and is drawn over the icon.
        TextView badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(dp(8));
        badge.setBackground(badgeBg);
        badge.setVisibility(View.GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With top-centre gravity, the 24dp left margin moves the badge 24dp right of centre,
        // toward the upper-right of the 24dp icon.
        badgeParams.leftMargin = dp(24);
        badgeParams.topMargin = dp(2);
        tab.addView(badge, badgeParams);
        return tab;
    }

    private void onTabClick(int position) {
        // A tap on another tab selects it before the listener hears about it. A tap on the current
        // tab only reports a reselect.
        if (position != currentTab) {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    private void updateTabs() {
        int selectedColor = getResources().getColor(R.color.primaryColor);
        int normalColor = getResources().getColor(R.color.text_gray);
        for (int i = 0; i < tabViews.size(); i++) {
            // The casts rely on createTab's layout: child 0 is the content column, which holds the
            // icon and then the title.
            LinearLayout content = (LinearLayout) tabViews.get(i).getChildAt(0);
            ImageView icon = (ImageView) content.getChildAt(0);
            TextView title = (TextView) content.getChildAt(1);
            CustomTabEntity entity = tabEntities.get(i);
            boolean selected = i == currentTab;
            icon.setImageDrawable(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            title.setTextColor(selected ? selectedColor : normalColor);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** 选中标签（不回调监听）；位置不在标签范围内时不变 */
    public void setCurrentTab(int position) {
        // Out-of-range positions are ignored, including any call made before setTabData.
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        currentTab = position;
        updateTabs();
    }

    /** 在标签上显示未读数角标，超过 99 显示 "99+" */
    public void showMsg(int position, long num) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        TextView badge = (TextView) tabViews.get(position).getChildAt(1);
        // For example, 5 shows "5" and 150 shows "99+". Zero and negative numbers are shown as
        // they are; only hideMsg removes the badge.
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setVisibility(View.VISIBLE);
    }

    public void hideMsg(int position) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        tabViews.get(position).getChildAt(1).setVisibility(View.GONE);
    }
}
