/*
 * RecyclerView adapter for the home card list, one row per Component. getItemViewType maps the
 * component type to a web row or a card row, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder either loads mainUrl into the web view or rebuilds the card's content. Built-in
 * cards fill their content from four static lists using addApp and fillArticles. A tap on an app
 * or article launches WebAppActivity.
 */
package com.minonix.iportal.index;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.homepage.HomePageArticle;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.ui.common.UICommonUtil;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.view.SeuWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home card list: one row per Component. Built-in cards (appId 0) show the static lists filled
 * by IndexDefaultFragment; URL and local-HTML cards show their main URL in a web view.
 */
public class IndexRecyclerAdapter extends RecyclerView.Adapter<IndexRecyclerAdapter.CardHolder> {

    /**
     * Static, so every adapter instance reads the same lists. The adapter never copies them, so an
     * update shows only when the rows using it are bound again.
     */
    public static List<CacheApp> collectData = new ArrayList<CacheApp>();
    public static List<CacheApp> recomendData = new ArrayList<CacheApp>();
    public static List<MicroApp> apps = new ArrayList<MicroApp>();
    public static List<HomePageArticle> indexArticles = new ArrayList<HomePageArticle>();

    private static final int TYPE_CARD = 0;
    private static final int TYPE_WEB = 1;
    /**
     * Cells per row in addApp; for example, 9 apps give rows of 4, 4 and 1.
     */
    private static final int COLUMNS = 4;

    private SudyActivity activity;
    private List<Component> components;

    public IndexRecyclerAdapter(SudyActivity activity, List<Component> components) {
        this.activity = activity;
        this.components = components;
    }

    @Override
    public int getItemCount() {
        return components.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only types 1 and 2 choose the web layout; the special type -20 and every other value
        // choose the card layout.
        int type = components.get(position).getType();
        if (type == Component.Component_UrlType || type == Component.Component_LocalHtmlType) {
            return TYPE_WEB;
        }
        return TYPE_CARD;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_WEB ? R.layout.index_recycler_adapter_web : R.layout.index_recycler_adapter_card;
        return new CardHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        Component component = components.get(position);
        // Type -20 is the favourites card. It ignores the component's name and ids and always
        // shows collectData.
        if (component.getType() == -20) {
            holder.title.setText("我的收藏");
            // Holders are recycled and addApp appends to the last child row. Without clearing,
            // cells from an earlier bind would pile up.
            holder.container.removeAllViews();
            addApps(holder.container, collectData);
            return;
        }
        holder.title.setText(component.getName());
        if (holder.webView != null) {
            int height = component.getHeight();
            ViewGroup.LayoutParams params = holder.webView.getLayoutParams();
            // For example, a height of 120 becomes dp2px(120) pixels, while 0 or a negative height
            // lets the web view wrap its content.
            params.height = height > 0 ? UICommonUtil.dp2px(activity, height) : ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.webView.setLayoutParams(params);
            String url = component.getMainUrl();
            // The tag remembers the last URL loaded, so rebinding the same card does not reload
            // the page. A null URL leaves the current page in place.
            if (url != null && !url.equals(holder.webView.getTag())) {
                holder.webView.setTag(url);
                holder.webView.loadUrl(url);
            }
            return;
        }
        // Cleared before the appId test, so a recycled holder bound to a non-built-in card ends up
        // with only its title.
        holder.container.removeAllViews();
        if (component.getAppId() != 0) {
            return;
        }
        // Only built-in comIds 1, 3 and 4 get content; any other built-in card stays empty.
        if (component.getComId() == 1) {
            for (MicroApp app : apps) {
                // The entry whose isLast is true is drawn as "添加", and tapping it does nothing
                // here.
                addApp(holder.container, app.isLast() ? "添加" : app.getAppName(), app.getIconUrl(), () -> {
                    if (!app.isLast()) {
                        openMicroApp(app);
                    }
                });
            }
        } else if (component.getComId() == 3) {
            fillArticles(holder.container);
        } else if (component.getComId() == 4) {
            addApps(holder.container, recomendData);
        }
    }

    private void addApps(LinearLayout container, List<CacheApp> list) {
        for (CacheApp app : list) {
            addApp(container, app.getAppName(), app.getIconUrl(), () -> openApp(app));
        }
    }

    /**
     * Adds an icon+name cell; the cells stand in rows of COLUMNS.
     */
    private void addApp(LinearLayout container, String name, String icon, Runnable tap) {
        // Every child of container must be a LinearLayout row, because the last child is cast.
        // Callers clear the container first to keep this true.
        int rows = container.getChildCount();
        LinearLayout row = rows > 0 ? (LinearLayout) container.getChildAt(rows - 1) : null;
        // Starts a new row when none exists or the last one holds COLUMNS cells; for example, the
        // fifth cell, with row one already full, opens row two.
        if (row == null || row.getChildCount() == COLUMNS) {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum stays at COLUMNS even when a row ends up with fewer cells.
            row.setWeightSum(COLUMNS);
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View cell = LayoutInflater.from(activity).inflate(R.layout.index_recycler_adapter_app, row, false);
        ((TextView) cell.findViewById(R.id.app_name)).setText(name);
        ImageUtil.showIcon(activity, icon, (ImageView) cell.findViewById(R.id.app_icon));
        cell.setOnClickListener(v -> tap.run());
        row.addView(cell);
    }

    /**
     * indexArticles is padded for wrap-around ([C,A,B,C,A]); the real items sit between the two
     * padding entries.
     */
    private void fillArticles(LinearLayout container) {
        List<HomePageArticle> shown = indexArticles;
        // For example, [C,A,B,C,A] has size 5, and subList(1,4) gives [A,B,C]. A list of 2 or
        // fewer items is shown whole, with no padding removed. subList returns a view backed by
        // indexArticles.
        if (indexArticles.size() >= 3) {
            shown = indexArticles.subList(1, indexArticles.size() - 1);
        }
        for (HomePageArticle article : shown) {
            View item = LayoutInflater.from(activity).inflate(R.layout.index_recycler_adapter_article, container, false);
            ((TextView) item.findViewById(R.id.article_title)).setText(article.getTitle());
            ImageUtil.showIcon(activity, article.getIconUrl(), (ImageView) item.findViewById(R.id.article_icon));
            item.setOnClickListener(v -> openArticle(article));
            container.addView(item);
        }
    }

    private void openArticle(HomePageArticle article) {
        String url = article.getArticleUrl();
        // Null or empty URLs do nothing, so a tap on such an article is ignored.
        if (url == null || url.length() == 0) {
            return;
        }
        // WebAppActivity reads these static fields. They are cleared so that values left from an
        // earlier launch do not apply to this article page.
        WebAppActivity.APP_ID = null;
        WebAppActivity.RightButtonType = "";
        WebAppActivity.HideBackButton = "";
        WebAppActivity.Orientation = "";
        Intent intent = new Intent(activity, WebAppActivity.class);
        intent.putExtra("appUrl", url);
        intent.putExtra(WebAppActivity.AppName, article.getTitle());
        activity.startActivity(intent);
    }

    private void openMicroApp(MicroApp app) {
        try {
            // Finds the CacheApp row whose id equals the MicroApp's appId. If no row matches,
            // nothing opens, and database errors are only logged.
            CacheApp cacheApp = DBHelper.getInstance(activity).getCacheAppDao().queryForId(app.getAppId());
            if (cacheApp != null) {
                openApp(cacheApp);
            }
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    private void openApp(CacheApp app) {
        // The whole CacheApp goes in the "app" extra; no URL is passed separately.
        activity.startActivity(new Intent(activity, WebAppActivity.class).putExtra("app", app));
    }

    /**
     * One holder type for both layouts. A view missing from the inflated layout stays null.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout container;
        SeuWebView webView;

        CardHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.card_title);
            container = (LinearLayout) itemView.findViewById(R.id.card_container);
            // In card layouts this is null, and onBindViewHolder picks the web branch only when it
            // is non-null.
            webView = (SeuWebView) itemView.findViewById(R.id.card_webview);
        }
    }
}
