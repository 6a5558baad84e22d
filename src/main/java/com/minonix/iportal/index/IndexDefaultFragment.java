/*
 * Builds and refreshes a home screen of cards (components) in a pull-to-refresh list, with
 * optional tip, shortcut and footer views, filled from local ORMLite tables and several server
 * requests. fetchData is the central refresh path. It runs on view creation, pull-down, return
 * from the component editor, update or delete events, and a detected user change. It first picks
 * one of four default-app fetchers, chosen by whether a bottom bar is configured and whether a
 * user is logged in, then reloads components, apps, favourites, recommendations, articles and
 * shortcuts. A fetcher rebuilds the shared components list and cached app list, stores them, and
 * installs the apps one by one in a recursive chain that ends with a reload. Preference flags such
 * as Get_Default_App_URL and Get_Default_App_Anony_URL record a successful fetch and decide
 * whether it runs again.
 */
package com.minonix.iportal.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.app.contact.ContactActivity;
import com.minonix.iportal.component.ComponentConfigActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.DBQueryUtil;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.DummyApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.homepage.HomePageArticle;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.RightFunction;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.db.user.UserComponent;
import com.minonix.iportal.event.AppUpdateEvent;
import com.minonix.iportal.event.DeleteComponentEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.mine.SettingActivity;
import com.minonix.iportal.mine.UserFeedBackActivity;
import com.minonix.iportal.pronunciation.BaiduVoiceCustomActivity;
import com.minonix.iportal.search.IndexSearchActivity;
import com.minonix.iportal.service.xmpp.XMPPManager;
import com.minonix.iportal.ui.common.UICommonUtil;
import com.minonix.iportal.util.AppCollectUtil;
import com.minonix.iportal.util.AppInstallListener;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.BottomBarUtil;
import com.minonix.iportal.util.DateUtil;
import com.minonix.iportal.util.InitUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.NetWorkHelper;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.SeuUtil;
import com.minonix.iportal.util.SkxDrawableHelper;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.RecyclerViewDivider;
import com.minonix.zxing.client.MipcaActivityCapture;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Several sections (favourites, apps, recommendations, articles) live in static lists on
 * IndexRecyclerAdapter, which this fragment clears and refills in place before notifying the
 * adapter. So the fragment must keep the adapter instance it created in onViewCreated for those
 * updates to show.
 */
public class IndexDefaultFragment extends SudyFragment implements View.OnClickListener {
    /**
     * Assigned in onAttach by casting the attached Context to SudyActivity. Every preference,
     * database, intent and Glide call here goes through it, so none of them may run before attach.
     */
    private SudyActivity activity;
    /**
     * Handed to IndexRecyclerAdapter at construction and then only cleared and refilled, never
     * replaced. The adapter therefore keeps seeing the current cards after each notify call, and a
     * new list object here would leave the adapter bound to the old one.
     */
    private List<Component> components = new ArrayList<Component>();
    private RelativeLayout search;
    private com.scwang.smartrefresh.layout.SmartRefreshLayout smartRefreshLayout;
    /**
     * The three DAOs are fetched from getHelper() inside the network callbacks just before use.
     * installAppList and installAppListUser later read appDao, which one of the fetchers has set
     * by then.
     */
    private Dao<Component, Long> comDao;
    private Dao<MicroApp, Long> appDao;
    private Dao<CacheApp, Long> cacheAppDao;
    private IndexRecyclerAdapter adapter;
    private IndexHeaderAdapter dummyAppAdapter;
    private SwipeRecyclerView indexRecyclerView;
    private View headerView;
    private View topView;
    private View botView;
    private TextView dateTv, weekTv, lastTipTv;
    private ImageView timeIv, botAddIv, botAddIvBase;
    private TextView botAddTv;
    private ImageView mRightAddIv;
    private GridView headerGrid;
    /**
     * Index in components of the card named 我的收藏. It is found by loadComponentData and
     * installAppFromNet and read by loadCollectData to refresh only that row. It starts at 0 and
     * keeps its last value when no card carries that name.
     */
    private int collectComponentPosition;
    private PopupWindow mPopupWindow;
    private ImageView headPhotoIv;
    private ImageView voiceSeacrhIv;
    private TextView title;
    private EditText searchEt;
    /**
     * Request code passed to startActivityForResult when the component editor opens.
     * onActivityResult matches it to trigger a full reload.
     */
    private static int EditCom = 55;
    private Toolbar toolbar;
    private String mPageName;
    /**
     * Cursor into the list being installed. It is reset to 0 just before an install task starts,
     * and each success, failure or virtual install raises it by one. The chain ends when it equals
     * the list size, e.g. with three apps it stops after the third step, at 3.
     */
    private int installCount = 0;
    /**
     * The last default app list from a bottom-bar or logged-in fetch, refilled in place and passed
     * to DefaultAppInstallTask or AnonyAppInstallTask. getHasError scans the same list, which is
     * why it is a field rather than a local.
     */
    private List<CacheApp> data = new ArrayList<CacheApp>();
    /**
     * Hold the text and icon URL from the last tips response. Because they are fields, an entry
     * missing either key keeps the value from an earlier response.
     */
    private String tipImageUrl, tipTextStr;
    private boolean isdefaultuser = false;
    private Drawable newDrawable;
    private Dao<HomePageArticle, Long> hpDao;
    private IndexFunctionAdapter indexFunctionAdapter;
    /**
     * Backing list for IndexHeaderAdapter, rebuilt by loadHeaderData from the stored shortcut
     * names.
     */
    private List<DummyApp> dummyApps = new ArrayList<>();
    /**
     * Set to true when an install chain starts and back to false when the logged-in chain in
     * installAppListUser reaches its end.
     */
    private boolean isInstalling = false;
    private DBHelper dbHelper;
    /**
     * Lazily takes the DBHelper singleton for the attached activity and caches it. It needs
     * activity, so it works only after onAttach.
     */
    private DBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(activity);
        }
        return dbHelper;
    }

    /**
     * Builds the fragment with no arguments. All state comes from preferences, the database and
     * the network once it is attached.
     */
    public static IndexDefaultFragment newInstance() {
        IndexDefaultFragment indexDefaultFragment = new IndexDefaultFragment();
        return indexDefaultFragment;
    }


    /**
     * Captures the host as a SudyActivity. A host of any other type throws ClassCastException
     * here.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (SudyActivity) activity;
    }


    /**
     * Registers with EventBus once per fragment instance and unregisters in onDestroy, so update
     * and delete events arrive even while the view is hidden. The page name is formatted as
     * "fragment 1" for the analytics calls in onResume and onPause.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mPageName = String.format(Locale.getDefault(), "fragment %d", 1);
    }

    /**
     * Inflates the tip header, the shortcut header and the add-card footer against the container
     * without attaching them. onViewCreated and loadHeaderData then add them to the recycler as
     * header and footer views. Only the main layout is returned as the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**顶部**/
        topView = LayoutInflater.from(activity).inflate(R.layout.jluzh_index_fragment_header_tips, container, false);
        headerView = LayoutInflater.from(activity).inflate(R.layout.index_index_first, container, false);
        botView = LayoutInflater.from(activity).inflate(R.layout.index_add_footer_layout, container, false);
        View view = inflater.inflate(R.layout.fragment_index_default, container, false);
        return view;
    }

    /**
     * Wires the screen in a fixed order: analytics, view lookup, recycler setup, toolbar, footer,
     * adapter, refresh listener, click listeners, then the first fetchData. initToolbar needs the
     * toolbar, search box, title, head photo and right icon already found, and fetchData needs
     * adapter and smartRefreshLayout set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends one analytics event with id "index" each time the view is created, tagged with the
        // class name and the page label.
        Map<String, Object> map = new HashMap<>();
        map.put("className", "IndexDefaultFragment");
        map.put("eventId", "index");
        map.put("value", "首页");
        MobclickAgent.onEventObject(activity, "index", map);
        search = (RelativeLayout) view.findViewById(R.id.search);
        toolbar = (Toolbar) view.findViewById(R.id.index_toolbar);
        searchEt = (EditText) view.findViewById(R.id.et_search);
        mRightAddIv = (ImageView) view.findViewById(R.id.iv);
        title = (TextView) view.findViewById(R.id.title);
        headPhotoIv = (ImageView) view.findViewById(R.id.head_iv);
        voiceSeacrhIv = (ImageView) view.findViewById(R.id.voice_search_iv);
        indexRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.index_rv);
        // The list uses WrapContentLinearLayoutManager from the picture library rather than the
        // stock LinearLayoutManager.
        indexRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        //菜单布局
        adapter = new IndexRecyclerAdapter(activity, components);
        // Keeps up to 15 off-screen card views bound in RecyclerView's cache before they go to the
        // recycled pool, so scrolling back to recent cards does not rebind them.
        indexRecyclerView.setItemViewCacheSize(15);


        // When Urls.TargetType is 320 the list gets 20 dp transparent gaps, a grey-tinted add
        // icon, its own search background and list colour, and the date and tip header. Other
        // targets get only 9 dp gaps.
        if (Urls.TargetType == 320) {
            indexRecyclerView.addItemDecoration(new RecyclerViewDivider().setDividerColor(Color.TRANSPARENT).setDividerWith(UICommonUtil.dp2px(activity, 20)));
            // Tints the index_right_add drawable grey with SkxDrawableHelper and keeps it in
            // newDrawable.
            newDrawable = SkxDrawableHelper.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.index_right_add), Color.parseColor("#878787"));
            mRightAddIv.setImageDrawable(newDrawable);
            searchEt.setBackgroundResource(R.drawable.index_toolbar_shape_jluzh);
            indexRecyclerView.setBackgroundColor(getResources().getColor(R.color.jluzh_background_color));
            if (topView != null) {
                //顶部添加
                indexRecyclerView.addHeaderView(topView);
            }
        } else {
            indexRecyclerView.addItemDecoration(new RecyclerViewDivider().setDividerColor(Color.TRANSPARENT).setDividerWith(UICommonUtil.dp2px(activity, 9)));
        }
        title = (TextView) view.findViewById(R.id.title);
        // Chooses between the title-bar mode and the search-box mode from the stored bar type. It
        // sets visibility and the right icon's click action, so later visibility lines here can
        // override it.
        initToolbar();
        // The shortcut grid and its adapter are prepared now, but headerView joins the list only
        // when loadHeaderData finds shortcut names.
        headerGrid = (GridView) headerView.findViewById(R.id.grid_index);
        dummyAppAdapter = new IndexHeaderAdapter(activity, dummyApps);

        // Footer controls. Only the base image gets the click listener that opens the component
        // editor.
        botAddIv = (ImageView) botView.findViewById(R.id.app_add_bot);
        botAddIvBase = (ImageView) botView.findViewById(R.id.add_bot_base);
        botAddTv = (TextView) botView.findViewById(R.id.add_bot_tv);
        // For target 320 only the base image stays visible, showing index_add instead of the
        // separate icon and caption.
        if (Urls.TargetType == 320) {
            botAddIv.setVisibility(View.GONE);
            botAddIvBase.setImageResource(R.drawable.index_add);
            botAddTv.setVisibility(View.GONE);
        }
        // The add-card footer is always appended. Target 320 also has topView added as a header
        // above.
        indexRecyclerView.addFooterView(botView);

        indexRecyclerView.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        smartRefreshLayout.setEnableLoadMore(false);
        // A pull-down clears the WebView cache and reruns fetchData. finishRefresh(1000) ends the
        // refresh animation after one second whether or not the started requests have returned.
        smartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            SeuUtil.clearWebviewCache(activity);
            fetchData();
            smartRefreshLayout.finishRefresh(1000);
        });
        // Runs after initToolbar, so ShowRightAdd and ShowHeadPhoto equal to 1 make these views
        // visible even in the search-box mode that initToolbar hid the head photo in.
        if (Urls.ShowRightAdd == 1) {
            mRightAddIv.setVisibility(View.VISIBLE);
        }
        if (Urls.ShowHeadPhoto == 1) {
            headPhotoIv.setVisibility(View.VISIBLE);
        }
        // The head photo, footer base, search box and voice icon route to onClick. The right icon
        // keeps the listener initToolbar gave it.
        headPhotoIv.setOnClickListener(this);
        botAddIvBase.setOnClickListener(this);

        searchEt.setOnClickListener(this);
        voiceSeacrhIv.setOnClickListener(this);
        boolean isHasUpdate = SettingManager.isHasUpdate;
        // First load for this view. The fetcher requests run asynchronously, so the local loads
        // inside fetchData show stored data until the callbacks reload.
        fetchData();
    }

    /**
     * Ends the analytics page view opened in onResume under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }


    /**
     * Picks a default-app fetcher by two switches: HasInitBar 1 chooses the bottom-bar variants,
     * which refetch at most every 20 minutes. Otherwise the plain variants run, which stop once
     * their flag is "1". A logged-in user gets the user endpoint and an anonymous one the
     * anonymous endpoint. The local sections then load at once from stored data.
     */
    private void fetchData() {
        User user = SeuMobileUtil.getCurrentUser();
        //是否有底部栏
        if (Urls.HasInitBar == 1) {
            if (user != null) {
                installAppFromNetAndInitBottom();
            } else {
                installAppAnonyFromNetAndInitBottom();
            }
        } else {
            if (user != null) {
                installAppFromNet();
            } else {
                installAppAnonyFromNet();
            }
        }
        String anonyUrl = PreferenceUtil.getInstance(activity).queryPersistSysString("Get_Default_App_Anony_URL");
        // Stored cards load only when a default list has been applied before: for a logged-in
        // user, user apps exist or Get_Default_App_URL is "1"; for an anonymous one,
        // Get_Default_App_Anony_URL is "1". On a first anonymous launch both fail, and the cards
        // appear only when the fetcher's callback fills them.
        String defaultUrl = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString("Get_Default_App_URL");
        //默认应用已获取过时从本地加载组件
        if ((user != null && (AppOperationUtil.hasUserApp() || (defaultUrl != null && defaultUrl.equals("1"))))
                || (user == null && anonyUrl != null && anonyUrl.equals("1"))) {
            loadComponentData();
        }
        loadAppData();
        loadCollectData();
        //未登录时收藏少于10个就从服务器拉取数据进行显示
        if (Urls.TargetType == 329) {
            // For target 329 an anonymous visitor with fewer than 10 favourites gets the server's
            // ranked apps saved as favourites. loadAnoysCollect4luas itself returns once
            // Get_Index_App_URL is "1", so the pull stops after one success.
            if (SeuMobileUtil.getCurrentUser() == null) {//已登录的人本地就有自己收藏的数据，不用再取
                if (IndexRecyclerAdapter.collectData.size() < 10) {
                    loadAnoysCollect4luas();
                }
            }
        }
        // 最新 最热 app显示---------------------------------------------------
        loadRecomendData();
        //头条--------------------------------------------
        loadArticleData();
        // loadHeaderData returns early when no bottom bar is configured, so the shortcut row
        // exists only in bottom-bar builds.
        loadHeaderData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Two toolbar modes, keyed on the stored BAR_TYPE string. When it equals 标题+左右功能入口, the bar
     * shows a coloured title with a 25 dp right icon driven by the first stored right function and
     * a left head photo. Any other value shows the search box and a 30 dp add icon that opens the
     * function popup.
     */
    private void initToolbar() {
        if (PreferenceUtil.getInstance(activity).queryPersistSysHasDefString(InitUtil.BAR_TYPE).equals("标题+左右功能入口")) {
            // The bar colour comes from the skin library, so it follows the active skin rather
            // than the base resource.
            toolbar.setBackgroundColor(SkinCompatResources.getColor(activity, R.color.primaryColor));
            ViewGroup.LayoutParams params = mRightAddIv.getLayoutParams();
            params.height = UICommonUtil.dp2px(activity, 25);
            params.width = UICommonUtil.dp2px(activity, 25);
            mRightAddIv.setLayoutParams(params);

            // Only the first function by sort order drives the right icon. With no stored rows the
            // icon keeps its size change but gets no new image or listener.
            List<RightFunction> functions = listFunction();
            if (functions != null && functions.size() > 0) {
                RightFunction function = functions.get(0);
                String iconurl = function.getRightIcon();
                String name = function.getRight();
                // Shows the user drawable as placeholder while the stored icon URL loads or when
                // it cannot be loaded.
                Glide.with(activity).load(iconurl).placeholder(R.drawable.user).into(mRightAddIv);
                // Four names are recognised: ScanVC opens the scanner, SetVC the settings, contact
                // the contacts and suggestion the feedback screen. Any other name leaves the icon
                // with whatever listener it already had.
                if (name.equals("ScanVC")) {
                    mRightAddIv.setOnClickListener((View v) -> startActivity(new Intent(activity, MipcaActivityCapture.class)));
                } else if (name.equals("SetVC")) {
                    mRightAddIv.setOnClickListener((View v) -> startActivity(new Intent(activity, SettingActivity.class)));
                } else if (name.equals("contact")) {
                    // Contacts and feedback need a logged-in user. Without one the login dialog
                    // flow starts instead and the target screen does not open.
                    mRightAddIv.setOnClickListener((View v) -> {
                        User user = SeuMobileUtil.getCurrentUser();
                        if (user == null) {
                            SeuMobileUtil.startLoginActivityForResultToDialog(activity);
                        } else {
                            startActivity(new Intent(activity, ContactActivity.class));
                        }
                    });
                } else if (name.equals("suggestion")) {
                    mRightAddIv.setOnClickListener((View v) -> {
                        User user = SeuMobileUtil.getCurrentUser();
                        if (user != null) {
                            startActivity(new Intent(activity, UserFeedBackActivity.class));
                        } else {
                            SeuMobileUtil.startLoginActivityForResultToDialog(activity);
                        }
                    });
                }
            }

            // Title mode always shows the head photo and title and hides the search box, whatever
            // ShowHeadPhoto says.
            headPhotoIv.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            // The title text changes only for a non-empty stored value. An empty one leaves the
            // text from the layout.
            String titleName = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString(InitUtil.BAR_TITLE);
            if (titleName != null) {
                if (titleName.length() > 0) {
                    title.setText(titleName);
                }
            }

            // The left icon URL loads into the head photo with the user drawable as placeholder.
            // The left action itself is read again in onClick from BAR_LEFT.
            String leftIcon = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString(InitUtil.BAR_LEFT_ICON);

            Glide.with(activity).load(leftIcon).placeholder(R.drawable.user).into(headPhotoIv);

            search.setVisibility(View.GONE);
        } else {
            // Search mode resets the right icon to 30 dp with the local add drawable and makes it
            // open showPop, undoing any listener set in title mode.
            ViewGroup.LayoutParams params = mRightAddIv.getLayoutParams();
            params.height = UICommonUtil.dp2px(activity, 30);
            params.width = UICommonUtil.dp2px(activity, 30);
            mRightAddIv.setLayoutParams(params);
            mRightAddIv.setImageResource(R.drawable.index_right_add);
            mRightAddIv.setOnClickListener(v -> showPop());
            search.setVisibility(View.VISIBLE);
            headPhotoIv.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the right-hand functions stored for the current user, ordered by their sort column.
     * The user id becomes a string parameter, e.g. id 42 is bound as "42". The rows are copied
     * into a new ArrayList that the caller owns.
     */
    public static List<RightFunction> listFunction() {
        List<RightFunction> functions = new ArrayList<RightFunction>();
        List<RightFunction> mfs = DBQueryUtil.list("select * from t_m_right_function c where c.userId= ? order by c.sort;", RightFunction.class, SeuMobileUtil.getCurrentUserId() + "");
        functions.addAll(mfs);
        return functions;
    }

    private void showPop() {
        List<RightFunction> functions = new ArrayList<>();
        if (Urls.HasInitBar == 1) {
            functions = listFunction();
        } else {
            // The built-in entry uses id "0" and the name ScanVC, the same name initToolbar maps
            // to the scanner.
            RightFunction function = new RightFunction();
            function.setId("0");
            function.setRight("ScanVC");
            function.setRightIcon("drawable://" + R.drawable.function_scan);
            functions.add(function);
        }
        // A new PopupWindow is built on each call, and mPopupWindow is reassigned to it.
        mPopupWindow = new PopupWindow(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.index_pop_add_layout, null);
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is set because older PopupWindow versions dismiss on an outside
        // touch only when one is present.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored below the right icon with an x offset of 800 pixels and no y offset.
        mPopupWindow.showAsDropDown(mRightAddIv, 800, 0);
        //点击其它地方隐藏
        mPopupWindow.setOnDismissListener(() -> mPopupWindow.dismiss());
        // The list is filled after the popup is shown. Its adapter gets the functions list built
        // at the start of the method.
        ListView functionList = mPopupWindow.getContentView().findViewById(R.id.functionList);
        indexFunctionAdapter = new IndexFunctionAdapter(activity, functions);
        functionList.setAdapter(indexFunctionAdapter);
        indexFunctionAdapter.notifyDataSetChanged();
    }

    /**
     * Runs when the fragment is shown or hidden through a fragment transaction, not on its first
     * creation. On becoming visible, a set isChangeUser flag triggers a cache wipe and full
     * refresh. Otherwise only the chosen default-app fetcher runs, without the local reloads that
     * fetchData does.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//当前显示状态
            boolean isHasUpdate = SettingManager.isHasUpdate;
            isdefaultuser = true;
            User user = SeuMobileUtil.getCurrentUser();
            // A logged-in user refreshes here only when Get_Default_App_URL is already "1". When
            // it is not, neither a refresh nor a fetcher call happens in this pass. An anonymous
            // visitor always refreshes.
            if (PreferenceUtil.getInstance(activity).queryCacheSysBoolean(SeuMobileUtil.isChangeUser)) {
                PreferenceUtil.getInstance(activity).clearCacheSys();
                if (user != null) {
                    String defaultUrl = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString("Get_Default_App_URL");
                    if (defaultUrl.equals("1")) {
                        fetchData();
                        adapter.notifyDataSetChanged();
                        SeuUtil.clearWebviewCache(activity);
                        // isChangeUser is written back to false only on the paths that refreshed,
                        // so the switch is handled once per user change.
                        PreferenceUtil.getInstance(activity).saveCacheSys(SeuMobileUtil.isChangeUser, false);
                    }
                } else {
                    fetchData();
                    adapter.notifyDataSetChanged();
                    SeuUtil.clearWebviewCache(activity);
                    PreferenceUtil.getInstance(activity).saveCacheSys(SeuMobileUtil.isChangeUser, false);
                }
            } else {
                // Same four-way choice as the start of fetchData, by bottom bar and login state.
                if (Urls.HasInitBar == 1) {
                    if (user != null) {
                        installAppFromNetAndInitBottom();
                    } else {
                        installAppAnonyFromNetAndInitBottom();
                    }
                } else {
                    if (user != null) {
                        installAppFromNet();
                    } else {
                        installAppAnonyFromNet();
                    }
                }
            }
        }
    }

    /**
     * Handles clicks on the views registered with this listener, keyed by view id. The footer
     * opens the component editor for a result. The search box and voice icon open their search
     * screens. The head photo acts on the stored BAR_LEFT value: ScanVC, SetVC or suggestion,
     * where suggestion requires login; any other value does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_bot_base:
                Intent intent = new Intent(this.activity, ComponentConfigActivity.class);
                // Started for a result so that onActivityResult can reload the cards after
                // editing.
                startActivityForResult(intent, EditCom);
                break;
            case R.id.et_search:
                Intent search = new Intent(this.activity, IndexSearchActivity.class);
                startActivity(search);
                break;
            case R.id.voice_search_iv:
                Intent searchVoice = new Intent(this.activity, BaiduVoiceCustomActivity.class);
                startActivity(searchVoice);
                break;
            case R.id.head_iv:
                String barLeft = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString(InitUtil.BAR_LEFT);
                if (barLeft.equals("ScanVC")) {
                    Intent scanIntent = new Intent(activity, MipcaActivityCapture.class);
                    startActivity(scanIntent);
                } else if (barLeft.equals("SetVC")) {
                    startActivity(new Intent(activity, SettingActivity.class));
                } else if (barLeft.equals("suggestion")) {
                    User user = SeuMobileUtil.getCurrentUser();
                    if (user != null) {
                        Intent feedbackIntent = new Intent(activity, UserFeedBackActivity.class);
                        startActivity(feedbackIntent);
                    } else {
                        SeuMobileUtil.startLoginActivityForResultToDialog(activity);
                    }
                }
                break;
            case R.id.iv:
                showPop();
                break;

        }
    }

    /**
     * Starts analytics for the page, clears MainActivity's hasDestroyMainActivity flag, and for
     * target 320 refreshes the date header and fetches the tip. A persistent isRefreshCollect
     * flag, set outside this fragment, triggers one favourites reload. It is reset to false at
     * once so later resumes skip the reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        if (MainActivity.hasDestroyMainActivity) {
            MainActivity.hasDestroyMainActivity = false;
        }
        /** 显示当天日期和天气提示**/
        if (Urls.TargetType == 320) {
            initHeaderTips();
            getTipsFormData();
        }
        if (PreferenceUtil.getInstance(activity).queryPersistSysBoolean("isRefreshCollect")) {
            loadCollectData();

            // Same rule as in fetchData: for target 329 an anonymous visitor with fewer than 10
            // favourites may pull the server's ranked apps.
            if (Urls.TargetType == 329) {
                if (SeuMobileUtil.getCurrentUser() == null) {
                    if (IndexRecyclerAdapter.collectData.size() < 10) {
                        loadAnoysCollect4luas();
                    }
                }
            }

            PreferenceUtil.getInstance(activity).savePersistSys("isRefreshCollect", false);
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it may touch views. Only a message
     * equal to "ok" clears the WebView cache and reloads; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(AppUpdateEvent event) {
        if (event.msg.equals("ok")) {
            SeuUtil.clearWebviewCache(activity);
            fetchData();
        }
    }

    /**
     * Any component deletion triggers a full fetchData, which reloads the card list from the
     * database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteComponent(DeleteComponentEvent event) {
        fetchData();
    }

    /**
     * Only the component editor's request code reloads. resultCode is not checked, so leaving the
     * editor by back also refreshes the cards and clears the WebView cache.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EditCom) {
            fetchData();
            SeuUtil.clearWebviewCache(activity);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化底部栏
     **/
    private void initBottomBar() {
        // Posts device details to the anonymous or user bottom-bar endpoint, whichever matches the
        // login state. On result "1" it applies only the built-in entry with id "0": its widget
        // ids 8, 9 and 10 have special handling and other ids update stored components. It then
        // reloads every section. Cards are appended to components without clearing it first.
        RequestParams params = new RequestParams();
        String url = "";
        if (SeuMobileUtil.getCurrentUser() == null) {
            url = Urls.Anony_DefaultApp_Init_Bottom_Bar;
        } else {
            url = Urls.User_DefaultApp_Init_Bottom_Bar;
        }
        // mobileId is the MD5 serial from SeuMobileUtil. The other fields give the phone model, OS
        // release, client type, the fixed version string and the fixed _p value.
        String imei = SeuMobileUtil.getUserSerialNoMd5(activity);
        params.put("_p", "YXM9MSZwPTEmbT1OJg__");
        params.put("mobileId", imei);
        params.put("mobileType", SeuMobileUtil.getPhoneModel());
        params.put("os", SeuMobileUtil.getPhoneRelease());
        params.put("clientType", "android");
        params.put("version", "1.0.0");
        SeuHttpClient.getClient().post(url, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null body skips all handling, but super.onSuccess still runs below.
                if (response != null) {
                    try {
                        String result = response.getString("result");
                        if (result.equals("1")) {
                            // Stores the time of this success in the cache store under
                            // indexDefaultUrl, the stamp the two bottom-bar fetchers compare
                            // against their 20-minute window.
                            PreferenceUtil.getInstance(activity).saveCacheSys("indexDefaultUrl", System.currentTimeMillis());
                            JSONArray apps = response.getJSONObject("data").getJSONArray("defaultAppList");
                            for (int i = 0; i < apps.length(); i++) {
                                JSONObject app = apps.getJSONObject(i);
                                /***********************************************/
                                if (app.getString("id").equals("0")) {//内置APP 不需要存储MicroApp对面
                                    try {
                                        // The component DAO is fetched again for each built-in
                                        // entry. A SQLException here is only logged, and the loop
                                        // below then runs on the DAO from an earlier call.
                                        comDao = getHelper().getComponentDao();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                        SeuLogUtil.error(e);
                                    }
                                    JSONArray data = null;
                                    // An entry without a component object has no widgets and adds
                                    // nothing.
                                    if (app.has("component")) {
                                        data = app.getJSONObject("component").getJSONArray("widget");
                                    }
                                    if (data != null) {
                                        for (int j = 0; j < data.length(); j++) {
                                            JSONObject d = data.getJSONObject(j);
                                            try {
                                                // Widgets are matched by id against the local
                                                // component table. A widget whose id has no stored
                                                // row is skipped.
                                                Component component = comDao.queryForId(Long.parseLong(d.getString("id")));
                                                if (component != null) {//判断内置的component组件是不是在数据库查询，
                                                    if (Long.parseLong(d.getString("id")) == 8L) {//底部栏
                                                        try {
                                                            // Widget 8 passes its navigationBar object to
                                                            // BottomBarUtil.setActionBar. A missing or malformed
                                                            // object is swallowed by the empty catch and the bar
                                                            // stays as it was.
                                                            JSONObject navigationBar = d.getJSONObject("navigationBar");
                                                            BottomBarUtil.setActionBar(activity, navigationBar);
                                                        } catch (JSONException ex) {
                                                        }
                                                    } else if (Long.parseLong(d.getString("id")) == 9L) {//数据头部
                                                        JSONArray shortcuts = d.getJSONArray("functionShortCut");
                                                        String data_header = "";
                                                        for (int f = 0; f < shortcuts.length(); f++) {
                                                            // Joins the shortcut names with a comma after each,
                                                            // e.g. ["scan","pay"] becomes "scan,pay,".
                                                            // loadHeaderData splits on commas, and String.split
                                                            // drops the trailing empty piece, so the last comma
                                                            // adds no entry.
                                                            data_header += shortcuts.get(f) + ",";
                                                        }
                                                        PreferenceUtil.getInstance(activity).savePersistSysHasDef(InitUtil.DATA_HEADER, data_header);
                                                    } else if (Long.parseLong(d.getString("id")) == 10L) {
                                                        ;
                                                    } else {//都不是，成立就为内置的不是通过在线加载的方式加载的本地组件component
                                                        // Other built-in widgets take state from "index",
                                                        // sort from "sort" and fixed from "fixed", each 0
                                                        // when the key is absent. A non-numeric value throws
                                                        // NumberFormatException, which the catch below logs,
                                                        // and only that widget is skipped.
                                                        component.setState(d.has("index") ? Integer.parseInt(d.getString("index")) : 0);
                                                        component.setSort(d.has("sort") ? Integer.parseInt(d.getString("sort")) : 0);//跟新sort的值
                                                        component.setFixed(d.has("fixed") ? Integer.parseInt(d.getString("fixed")) : 0);//跟新是否长按固定
                                                        // Component 1 is always stored with sort -2,
                                                        // whatever the server sent, which places it below
                                                        // any card whose sort was parsed from a non-negative
                                                        // value.
                                                        if (component.getComId() == 1L) {
                                                            component.setSort(-2);//置为-2
                                                        }
                                                        components.add(component);//添加到组件集合中。
                                                        // The edited row is written back to the component
                                                        // table, and a UserComponent copy is stored through
                                                        // AppOperationUtil.
                                                        comDao.update(component);
                                                        UserComponent userComponent = new UserComponent(component);
                                                        AppOperationUtil.createUserCom(userComponent);
                                                    }
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // Same stored-data condition as in fetchData, evaluated after the response
                        // is applied.
                        String anonyUrl = PreferenceUtil.getInstance(activity).queryPersistSysString("Get_Default_App_Anony_URL");
                        String defaultUrl = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString("Get_Default_App_URL");
                        User user = SeuMobileUtil.getCurrentUser();
                        if ((user != null && (AppOperationUtil.hasUserApp() || (defaultUrl != null && defaultUrl.equals("1"))))
                                || (user == null && anonyUrl != null && anonyUrl.equals("1"))) {
                            loadComponentData();
                        }
                        // initToolbar runs again because the stored bar settings may have changed
                        // in this response.
                        initToolbar();
                        loadAppData();
                        loadCollectData();
                        loadRecomendData();
                        loadArticleData(); loadHeaderData();
                        SeuUtil.clearWebviewCache(activity);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        SeuLogUtil.error(e);
                    }
                }
                // The base handler's onSuccess runs last, after this fragment has applied the
                // data.
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Fills the tip header's date and weekday labels from DateUtil on each resume. It does nothing
     * when topView was not inflated.
     */
    private void initHeaderTips() {
        if (topView != null) {
            dateTv = (TextView) topView.findViewById(R.id.time);
            weekTv = (TextView) topView.findViewById(R.id.week);
            timeIv = (ImageView) topView.findViewById(R.id.time_iv);
            lastTipTv = (TextView) topView.findViewById(R.id.last_tip);
            String showTime = DateUtil.getDateMD(System.currentTimeMillis());
            dateTv.setText(showTime);
            String week = DateUtil.getWeekday();
            weekTv.setText(week);
        }
    }

    /**
     * Fetches the weather-and-days tip and shows its icon and text in the header. Every group and
     * every entry is walked, and each entry with contentName or icon overwrites the field. With
     * two groups of one entry each, the second group's values are shown.
     */
    private void getTipsFormData() {
        RequestParams params = new RequestParams();
        SeuHttpClient.getClient().get(Urls.Header_Show_Weather_Days, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        String result = response.getString("result");
                        if (result.equals("1")) {
                            JSONArray datas = response.getJSONArray("data");
                            JSONArray groupCon = null;
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject a = datas.getJSONObject(i);
                                groupCon = a.getJSONArray("groupCon");
                                for (int j = 0; j < groupCon.length(); j++) {
                                    JSONObject b = groupCon.getJSONObject(j);
                                    if (b.has("contentName")) {
                                        tipTextStr = b.getString("contentName");
                                    }
                                    if (b.has("icon")) {
                                        // The icon is a relative path, made absolute with the
                                        // app-store base URL.
                                        tipImageUrl = Urls.URL_APP_STORE + b.getString("icon");
                                    }
                                }
                            }
                            // Glide and the label update only on result "1". On failure the header
                            // keeps its previous tip.
                            Glide.with(activity).load(tipImageUrl).into(timeIv);
                            lastTipTv.setText(tipTextStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 匿名
     **/
    private void installAppAnonyFromNetAndInitBottom() {
        // Anonymous fetch for bottom-bar builds. It returns early while the stored indexDefaultUrl
        // stamp is within 20 minutes by DateUtil.isInMinutes. Within this class it is only called
        // when HasInitBar is 1, so the window always applies.
        String defaultUrl = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString("Get_Default_App_Anony_URL");
        //小于20分钟就不再加载
        long indexDefaultUrltime = PreferenceUtil.getInstance(activity).queryCacheSysLong("indexDefaultUrl");
        boolean isInTwentyMinutes = DateUtil.isInMinutes(indexDefaultUrltime, System.currentTimeMillis(), 20);
        //如果定制有底部栏的应该在每次打开应用的时候就加载底部栏。
        if (Urls.HasInitBar == 1) {
            if (isInTwentyMinutes) {
                return;
            }
        }
        // Same device fields and fixed _p value as initBottomBar, posted to the anonymous
        // bottom-bar endpoint.
        RequestParams params = new RequestParams();
        String imei = SeuMobileUtil.getUserSerialNoMd5(activity);
        params.put("_p", "YXM9MSZwPTEmbT1OJg__");
        params.put("mobileId", imei);
        params.put("mobileType", SeuMobileUtil.getPhoneModel());
        params.put("os", SeuMobileUtil.getPhoneRelease());
        params.put("clientType", "android");
        params.put("version", "1.0.0");
        SeuHttpClient.getClient().post(Urls.Anony_DefaultApp_Init_Bottom_Bar, params, new SudyJsonHttpResponseHandler() {
            // A transport failure calls initFailure, which clears the stored user and shows the
            // reconnect toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                initFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // initMicroApp runs before the body is checked, so even a null body clears the
                // isIndexApp column of every stored app.
                initMicroApp();
                if (response != null) {
                    // Cleared before the result is checked, so a result other than "1" leaves the
                    // card list empty until the next load.
                    components.clear();
                    try {
                        String resultString = response.getString("result");
                        if (resultString.equals("1")) {
                            // The 20-minute stamp is stored only on result "1", so a failed fetch
                            // may be retried on the next call.
                            PreferenceUtil.getInstance(activity).saveCacheSys("indexDefaultUrl", System.currentTimeMillis());
                            JSONArray datas = response.getJSONObject("data").getJSONArray("defaultAppList");
                            List<CacheApp> apps = new ArrayList<CacheApp>();
                            try {
                                // A SQLException getting either DAO is only logged. A later use of
                                // a DAO that was never set then throws inside the same try.
                                appDao = getHelper().getMicroAppDao();
                                cacheAppDao = getHelper().getCacheAppDao();
                            } catch (SQLException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }

                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject app = datas.getJSONObject(i);
                                /***********************************************/
                                if (app.getString("id").equals("0")) {//内置APP 不需要存储MicroApp对面
                                    try {
                                        // Built-in entry (id "0"): its widgets update existing
                                        // component rows, as in initBottomBar. No CacheApp is made
                                        // for it.
                                        comDao = getHelper().getComponentDao();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                        SeuLogUtil.error(e);
                                    }
                                    JSONArray data = null;
                                    if (app.has("component")) {
                                        data = app.getJSONObject("component").getJSONArray("widget");
                                    }
                                    if (data != null) {
                                        for (int j = 0; j < data.length(); j++) {
                                            JSONObject d = data.getJSONObject(j);
                                            try {
                                                Component component = comDao.queryForId(Long.parseLong(d.getString("id")));
                                                if (component != null) {//判断内置的component组件是不是在数据库查询，
                                                    // Widgets 8, 9 and 10 get the same treatment as in
                                                    // initBottomBar: 8 updates the bottom bar, 9 stores
                                                    // the shortcut names, 10 is ignored.
                                                    if (Long.parseLong(d.getString("id")) == 8L) {//底部栏
                                                        try {
                                                            JSONObject navigationBar = d.getJSONObject("navigationBar");
                                                            BottomBarUtil.setActionBar(activity, navigationBar);
                                                        } catch (JSONException ex) {
                                                        }
                                                    } else if (Long.parseLong(d.getString("id")) == 9L) {//数据头部
                                                        JSONArray shortcuts = d.getJSONArray("functionShortCut");
                                                        String data_header = "";
                                                        for (int f = 0; f < shortcuts.length(); f++) {
                                                            data_header += shortcuts.get(f) + ",";
                                                        }
                                                        PreferenceUtil.getInstance(activity).savePersistSysHasDef(InitUtil.DATA_HEADER, data_header);
                                                    } else if (Long.parseLong(d.getString("id")) == 10L) {
                                                        ;
                                                    } else {//都不是，成立就为内置的不是通过在线加载的方式加载的本地组件component
                                                        // Existing built-in cards default to state 0 when
                                                        // "index" is missing, unlike server cards below,
                                                        // which default to 1.
                                                        component.setState(d.has("index") ? Integer.parseInt(d.getString("index")) : 0);
                                                        component.setSort(d.has("sort") ? Integer.parseInt(d.getString("sort")) : 0);//跟新sort的值
                                                        component.setFixed(d.has("fixed") ? Integer.parseInt(d.getString("fixed")) : 0);//跟新是否长按固定
                                                        if (component.getComId() == 1L) {
                                                            component.setSort(-2);//置为-2
                                                        }
                                                        components.add(component);//添加到组件集合中。
                                                        comDao.update(component);
                                                        UserComponent userComponent = new UserComponent(component);
                                                        AppOperationUtil.createUserCom(userComponent);
                                                    }
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            }
                                        }
                                    }
                                } else {
                                    // Any other entry is an app. JSONObjectUtil turns it into a
                                    // CacheApp, and each of its widgets becomes a new Component
                                    // card.
                                    CacheApp a = JSONObjectUtil.analysisCacheApp(app);
                                    /*************解析组件**************/
                                    if (app.has("component")) {
                                        // The raw component JSON is kept on the CacheApp because
                                        // installAppList later counts its widgets with index "1"
                                        // to choose a real or a virtual install.
                                        a.setJson(app.getJSONObject("component").toString());
                                        // Local-HTML widgets are resolved under the app's
                                        // directory from SettingManager, keyed by the app's
                                        // orginAppId.
                                        String directory = SettingManager.getSettingsManager(
                                                activity).getAppDirectory(a.getOrginAppId());
                                        JSONArray data = app.getJSONObject("component").getJSONArray("widget");
                                        for (int j = 0; j < data.length(); j++) {
                                            JSONObject d = data.getJSONObject(j);
                                            Component component = new Component();
                                            component.setComId(Long.parseLong(d.getString("id")));
                                            component.setName(d.getString("name"));
                                            component.setType(Integer.parseInt(d.getString("type")));
                                            if (d.has("fixed")) {
                                                component.setFixed(Integer.parseInt(d.getString("fixed")));
                                            }
                                            component.setIconUrl(d.getString("iconUrl"));
                                            String height = d.getString("height");
                                            // An empty height string becomes 0, e.g. "" gives 0
                                            // and "120" gives 120.
                                            component.setHeight(Integer.parseInt(height != null && !height.equals("") ? height : "0"));
                                            if (component.getType() == Component.Component_LocalHtmlType) {
                                                if (d.getString("entrance").startsWith("/")) {
                                                    component.setMainUrl("file:///" + directory + "/www" + d.getString("entrance"));
                                                    Log.e("component", "component.getMainUrl" + component.getMainUrl());
                                                } else {
                                                    component.setMainUrl("file:///" + directory + "/www/" + d.getString("entrance"));
                                                    Log.e("component", "component.getMainUrl2" + component.getMainUrl());
                                                }
                                            } else {
                                                component.setMainUrl(d.getString("entrance"));
                                            }
                                            // Boolean.parseBoolean gives true only for "true" in
                                            // any letter case; any other text gives false.
                                            component.setVerticalToutchEvent(Boolean.parseBoolean(d.getString("verticalTouchEvent")));
                                            component.setAppId(a.getOrginAppId());
                                            component.setAppName(a.getAppName());
                                            // The card ends with the app's icon, because this
                                            // replaces the widget iconUrl set a few lines above.
                                            component.setIconUrl(a.getIconUrl());
                                            // state comes from "index" and defaults to 1 when
                                            // absent.
                                            if (d.has("index")) {
                                                component.setState(Integer.parseInt(d.getString("index")));
                                            } else {
                                                component.setState(1);
                                            }
                                            if (d.has("sort")) {
                                                component.setSort(Integer.parseInt(d.getString("sort")));
                                            } else {
                                                // Without a sort the card goes after the current
                                                // maximum, offset by the app's position i in the
                                                // response. With a maximum of 7, the third app (i =
                                                // 2) gets 10. Widgets of one app share that value
                                                // unless queryMaxSort changes between them.
                                                component.setSort(AppOperationUtil.queryMaxSort() + i + 1);
                                            }
                                            // Component 1 is forced to sort -2 here too, whatever
                                            // sort was just assigned.
                                            if (component.getComId() == 1L) {
                                                component.setSort(-2);//置为-2
                                            }
                                            components.add(component);
                                        }
                                    } else {
                                        a.setJson(null);
                                    }
                                    apps.add(a);
                                }
                            }
                            // The anonymous flag is stored with savePersistSysHasDef before any
                            // install runs. A later install failure overwrites it with an empty
                            // string through savePersistSys in installAppList.
                            PreferenceUtil.getInstance(activity).savePersistSysHasDef("Get_Default_App_Anony_URL", "1");
                            adapter.notifyDataSetChanged();
                            // createOrUpdate inserts each cached app or updates the row with the
                            // same id.
                            for (CacheApp temp : apps) {
                                cacheAppDao.createOrUpdate(temp);
                            }
                            // data is refilled in place rather than replaced, and this same list
                            // object goes to the install task.
                            data.clear();
                            data.addAll(apps);
                            adapter.notifyDataSetChanged();
                            // The counter must be 0 before the task starts, because installAppList
                            // reads the element at installCount first.
                            installCount = 0;
                            isInstalling = true;
                            //改变默认底部栏

                            initToolbar();
                            // On API 16 and newer the task runs on a new cached thread pool
                            // instead of AsyncTask's default executor. Older versions use execute.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                AnonyAppInstallTask task = new AnonyAppInstallTask();
                                task.executeOnExecutor(Executors.newCachedThreadPool(), data);
                            } else {
                                AnonyAppInstallTask task = new AnonyAppInstallTask();
                                task.execute(data);
                            }
                        } else {
                            // A result other than "1", or a JSON error, also goes to initFailure,
                            // and the server's reason is logged.
                            initFailure();
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }
                    } catch (JSONException e) {
                        initFailure();
                        SeuLogUtil.error(e);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        SeuLogUtil.error(e);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    private void installAppFromNetAndInitBottom() {
        // Logged-in twin of the anonymous bottom-bar fetch. It uses the same 20-minute window on
        // the shared indexDefaultUrl stamp and posts to the user endpoint. It stores
        // Get_Default_App_URL and hands the apps to DefaultAppInstallTask, which runs
        // installAppListUser.
        String defaultUrl = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString("Get_Default_App_URL");
        //小于20分钟就不再加载
        long indexDefaultUrltime = PreferenceUtil.getInstance(activity).queryCacheSysLong("indexDefaultUrl");
        boolean isInTwentyMinutes = DateUtil.isInMinutes(indexDefaultUrltime, System.currentTimeMillis(), 20);
        //如果定制有底部栏的应该在每次打开应用的时候就加载底部栏。
        if (Urls.HasInitBar == 1) {
            if (isInTwentyMinutes) {
                return;
            }
        }
        RequestParams params = new RequestParams();
        String imei = SeuMobileUtil.getUserSerialNoMd5(activity);
        params.put("_p", "YXM9MSZwPTEmbT1OJg__");
        params.put("mobileId", imei);
        params.put("mobileType", SeuMobileUtil.getPhoneModel());
        params.put("os", SeuMobileUtil.getPhoneRelease());
        params.put("clientType", "android");
        params.put("version", "1.0.0");
        // Apart from the endpoint, the request fields match the anonymous variant.
        SeuHttpClient.getClient().post(Urls.User_DefaultApp_Init_Bottom_Bar, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                initFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // As in the anonymous variant, the isIndexApp reset and the clearing of components
                // happen before the result is checked.
                initMicroApp();
                if (response != null) {
                    components.clear();
                    try {
                        String resultString = response.getString("result");
                        if (resultString.equals("1")) {
                            // A successful user fetch also refreshes the shared stamp, so an
                            // anonymous fetch in the next 20 minutes is skipped as well.
                            PreferenceUtil.getInstance(activity).saveCacheSys("indexDefaultUrl", System.currentTimeMillis());
                            JSONArray datas = response.getJSONObject("data").getJSONArray("defaultAppList");
                            List<CacheApp> apps = new ArrayList<CacheApp>();
                            try {
                                appDao = getHelper().getMicroAppDao();
                                cacheAppDao = getHelper().getCacheAppDao();
                            } catch (SQLException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject app = datas.getJSONObject(i);
                                /***********************************************/
                                if (app.getString("id").equals("0")) {//内置APP 不需要存储MicroApp对面
                                    try {
                                        comDao = getHelper().getComponentDao();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                        SeuLogUtil.error(e);
                                    }
                                    JSONArray data = null;
                                    if (app.has("component")) {
                                        data = app.getJSONObject("component").getJSONArray("widget");
                                    }
                                    if (data != null) {
                                        for (int j = 0; j < data.length(); j++) {
                                            JSONObject d = data.getJSONObject(j);
                                            try {
                                                Component component = comDao.queryForId(Long.parseLong(d.getString("id")));
                                                if (component != null) {//判断内置的component组件是不是在数据库查询，
                                                    if (Long.parseLong(d.getString("id")) == 8L) {//底部栏
                                                        try {
                                                            JSONObject navigationBar = d.getJSONObject("navigationBar");
                                                            BottomBarUtil.setActionBar(activity, navigationBar);
                                                        } catch (JSONException ex) {
                                                        }
                                                    } else if (Long.parseLong(d.getString("id")) == 9L) {//数据头部
                                                        JSONArray shortcuts = d.getJSONArray("functionShortCut");
                                                        String data_header = "";
                                                        for (int f = 0; f < shortcuts.length(); f++) {
                                                            data_header += shortcuts.get(f) + ",";
                                                        }
                                                        PreferenceUtil.getInstance(activity).savePersistSysHasDef(InitUtil.DATA_HEADER, data_header);
                                                    } else if (Long.parseLong(d.getString("id")) == 10L) {
                                                        ;
                                                    } else {//都不是，成立就为内置的不是通过在线加载的方式加载的本地组件component
                                                        component.setState(d.has("index") ? Integer.parseInt(d.getString("index")) : 0);
                                                        component.setSort(d.has("sort") ? Integer.parseInt(d.getString("sort")) : 0);//跟新sort的值
                                                        component.setFixed(d.has("fixed") ? Integer.parseInt(d.getString("fixed")) : 0);//跟新是否长按固定
                                                        if (component.getComId() == 1L) {
                                                            component.setSort(-2);//置为-2
                                                        }
                                                        components.add(component);//添加到组件集合中。
                                                        comDao.update(component);
                                                        UserComponent userComponent = new UserComponent(component);
                                                        AppOperationUtil.createUserCom(userComponent);
                                                    }
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            }
                                        }
                                    }
                                } else {
                                    CacheApp a = JSONObjectUtil.analysisCacheApp(app);
                                    /*************解析组件**************/
                                    if (app.has("component")) {
                                        a.setJson(app.getJSONObject("component").toString());
                                        String directory = SettingManager.getSettingsManager(
                                                activity).getAppDirectory(a.getOrginAppId());
                                        JSONArray data = app.getJSONObject("component").getJSONArray("widget");
                                        for (int j = 0; j < data.length(); j++) {
                                            JSONObject d = data.getJSONObject(j);
                                            Component component = new Component();
                                            component.setComId(Long.parseLong(d.getString("id")));
                                            component.setName(d.getString("name"));
                                            component.setType(Integer.parseInt(d.getString("type")));
                                            if (d.has("fixed")) {
                                                component.setFixed(Integer.parseInt(d.getString("fixed")));
                                            }
                                            component.setIconUrl(d.getString("iconUrl"));
                                            String height = d.getString("height");
                                            component.setHeight(Integer.parseInt(height != null && !height.equals("") ? height : "0"));
                                            if (component.getType() == Component.Component_LocalHtmlType) {
                                                if (d.getString("entrance").startsWith("/")) {
                                                    component.setMainUrl("file:///" + directory + "/www" + d.getString("entrance"));
                                                } else {
                                                    component.setMainUrl("file:///" + directory + "/www/" + d.getString("entrance"));
                                                }
                                            } else {
                                                component.setMainUrl(d.getString("entrance"));
                                            }
                                            component.setVerticalToutchEvent(Boolean.parseBoolean(d.getString("verticalTouchEvent")));
                                            component.setAppId(a.getOrginAppId());
                                            component.setAppName(a.getAppName());
                                            component.setIconUrl(a.getIconUrl());
                                            if (d.has("index")) {
                                                component.setState(Integer.parseInt(d.getString("index")));
                                            } else {
                                                component.setState(1);
                                            }
                                            if (d.has("sort")) {
                                                component.setSort(Integer.parseInt(d.getString("sort")));
                                            } else {
                                                component.setSort(AppOperationUtil.queryMaxSort() + i + 1);
                                            }
                                            if (component.getComId() == 1L) {
                                                component.setSort(-2);//置为-2
                                            }
                                            components.add(component);
                                        }
                                    } else {
                                        a.setJson(null);
                                    }
                                    apps.add(a);
                                }
                            }

                            // Stored with savePersistSysHasDef, the same accessor fetchData and
                            // installAppFromNet read this flag with.
                            PreferenceUtil.getInstance(activity).savePersistSysHasDef("Get_Default_App_URL", "1");
                            // Unlike the anonymous variant, the adapter is not notified before the
                            // cached apps are stored; the notify comes after data is refilled.
                            for (CacheApp temp : apps) {
                                cacheAppDao.createOrUpdate(temp);
                            }
                            data.clear();
                            data.addAll(apps);
                            adapter.notifyDataSetChanged();
                            installCount = 0;
                            isInstalling = true;
                            //改变默认底部栏

                            initToolbar();
                            // DefaultAppInstallTask leads to installAppListUser, which also
                            // records install states and the isUsedDefaultApp flag.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                DefaultAppInstallTask task = new DefaultAppInstallTask();
                                task.executeOnExecutor(Executors.newCachedThreadPool(), data);
                            } else {
                                DefaultAppInstallTask task = new DefaultAppInstallTask();
                                task.execute(data);
                            }
                        } else {
                            initFailure();
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }
                    } catch (JSONException e) {
                        initFailure();
                        SeuLogUtil.error(e);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        SeuLogUtil.error(e);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Hops the list through AsyncTask: doInBackground returns it unchanged, cast to ArrayList.
     * onPostExecute then starts installAppList on the main thread. Every caller here passes an
     * ArrayList.
     */
    class AnonyAppInstallTask extends AsyncTask<Object, String, List<CacheApp>> {
        @Override
        protected List<CacheApp> doInBackground(Object... params) {
            return (ArrayList<CacheApp>) params[0];
        }

        @Override
        protected void onPostExecute(List<CacheApp> result) {
            installAppList(result);
            super.onPostExecute(result);
        }
    }

    /**
     * 未登录时从服务器拉取收藏应用并保存到本地。
     */

    private void loadAnoysCollect4luas() {
        /**Get_Index_App_URL也是1的时候就不去取。*/
        String indexApp = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString("Get_Index_App_URL");
        // Pulls the anonymous ranking once and saves up to 10 apps as local favourites. The
        // Get_Index_App_URL flag, set after a full save, stops later calls here. The URL still
        // follows login state, though the callers in this class call it only with no user.
        if (indexApp.equals("1")) {
            return;
        }
        String url = "";
        if (SeuMobileUtil.getCurrentUser() != null) {
            url = Urls.Query_Index_App_URL;
        } else {
            url = Urls.Query_Index_App_Anony_URL;
        }
        RequestParams params = new RequestParams();
        // beginIndex 0 and pageSize 0 are sent as given. The 10-item limit is applied to the
        // response below, not in the request.
        params.put("beginIndex", 0);
        params.put("pageSize", 0);
        SeuHttpClient.getClient().post(url, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        String result = response.getString("result");

                        if (result.equals("1")) {
                            JSONArray datas = response.getJSONObject("data")
                                    .getJSONArray("ranks");//获取的收藏只取前10个
                            List<CacheApp> apps = new ArrayList<CacheApp>();
                            try {
                                // Keeps the first ten ranks, e.g. 15 ranks give 10 favourites and
                                // 4 ranks give 4. Each is written to the cache table and the
                                // favourites store.
                                for (int i = 0; i < datas.length() && i < 10; i++) {
                                    CacheApp a = JSONObjectUtil.analysisCacheApp(datas.getJSONObject(i));
                                    apps.add(a);
                                    getHelper().getCacheAppDao().createOrUpdate(a);
                                    AppCollectUtil.save(a);
                                }
                                // The flag is set only after the loop completes. A SQLException
                                // midway leaves the flag unset, so the pull runs again on a later
                                // call.
                                PreferenceUtil.getInstance(activity).savePersistSysHasDef("Get_Index_App_URL", "1");
                                loadCollectData();
                            } catch (SQLException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                        } else {
                            SeuLogUtil.error("TAG", response.getString("reason"));
                        }
                        // super.onSuccess runs inside the try, so a null body or an exception
                        // before this line skips it.
                        super.onSuccess(statusCode, headers, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SeuLogUtil.error(e);
                    }
                }
            }
        });
    }


    /**
     * 数据头部数据库
     **/
    private void loadHeaderData() {
        // Rebuilds the shortcut row from the stored DATA_HEADER string. Known names become
        // DummyApp items with a local icon and label; unknown names are skipped. For "scan,oa,"
        // the grid shows two items, 扫一扫 and OA.
        if (Urls.HasInitBar != 1) {//如果没有底部栏就不初始化数据
            return;
        }
        String header = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString(InitUtil.DATA_HEADER);
        dummyApps.clear();
        // A string of one character or less, such as a lone ",", is treated as no shortcuts.
        if (header != null && header.length() > 1) {
            String[] names = header.split(",");
            List<String> shortcutNames = Arrays.asList(names);
            DummyApp app = null;
            if (shortcutNames != null && shortcutNames.size() > 0) {
                for (String name : shortcutNames) {
                    if (name.equals("scan")) {
                        app = new DummyApp();
                        app.setIcon("drawable://" + R.drawable.header_scan);
                        app.setText("扫一扫");
                        dummyApps.add(app);
                    } else if (name.equals("pay")) {
                        app = new DummyApp();
                        app.setIcon("drawable://" + R.drawable.header_pay);
                        app.setText("付款");
                        dummyApps.add(app);
                    } else if (name.equals("signIn")) {
                        app = new DummyApp();
                        app.setIcon("drawable://" + R.drawable.header_signin);
                        app.setText("签到");
                        dummyApps.add(app);
                    } else if (name.equals("notice")) {
                        app = new DummyApp();
                        app.setIcon("drawable://" + R.drawable.header_notice);
                        app.setText("提醒");
                        dummyApps.add(app);
                    } else if (name.equals("calendar")) {
                        app = new DummyApp();
                        app.setIcon("drawable://" + R.drawable.header_calendar);
                        app.setText("日程");
                        dummyApps.add(app);
                    } else if (name.equals("pending")) {
                        app = new DummyApp();
                        app.setIcon("drawable://" + R.drawable.header_pending);
                        app.setText("待办");
                        dummyApps.add(app);
                    } else if (name.equals("oa")) {
                        app = new DummyApp();
                        app.setIcon("drawable://" + R.drawable.header_oa);
                        app.setText("OA");
                        dummyApps.add(app);
                    }
                }
                if (dummyApps.size() > 0) {
                    // headerView is removed before it is added again, so repeated loads keep a
                    // single copy. The count check also counts topView when target 320 added it.
                    if (indexRecyclerView.getHeaderCount() > 0) {
                        indexRecyclerView.removeHeaderView(headerView);
                    }
                    indexRecyclerView.addHeaderView(headerView);
                }
                // The grid gets one column per shortcut, so all of them sit in a single row.
                headerGrid.setNumColumns(dummyApps.size());
                headerGrid.setAdapter(dummyAppAdapter);
                dummyAppAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 头条数据库和网络操作类
     **/
    private void loadArticleData() {
        //判断是否小于10分钟：
        long lastArticleTime = PreferenceUtil.getInstance(activity).queryCacheSysLong(SeuMobileUtil.HomePage_Time);
        // Fetches articles when the HomePage_Time stamp is older than ten minutes and the network
        // is up. Otherwise it reads up to SettingManager.PageSize cached rows. An empty cache
        // falls back to the network even inside the ten minutes or offline.
        boolean isTenMinutes = DateUtil.isInTenMinutes(lastArticleTime);
        boolean isNetWork = NetWorkHelper.isNetworkAvailable(activity);
        if (!isTenMinutes && isNetWork) {//如果网络还可以
            getArticleDataFromNet();
        } else {//否则取缓存
            try {

                hpDao = getHelper().getHomePageArticleDao();
                QueryBuilder<HomePageArticle, Long> qb = hpDao.queryBuilder();
                qb.limit(Long.valueOf(SettingManager.PageSize));
                List<HomePageArticle> indexNews = qb.query();
                if (indexNews != null && indexNews.size() > 0) {
                    IndexRecyclerAdapter.indexArticles.clear();
                    for (HomePageArticle a : indexNews) {
                        IndexRecyclerAdapter.indexArticles.add(a);
                    }
                    // Pads the list with the last row in front and the first row at the end, so
                    // cached rows A, B, C become C, A, B, C, A.
                    IndexRecyclerAdapter.indexArticles.add(0, indexNews.get(indexNews.size() - 1));
                    IndexRecyclerAdapter.indexArticles.add(indexNews.get(0));
                    adapter.notifyDataSetChanged();
                } else {
                    getArticleDataFromNet();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SeuLogUtil.error(e);
            }
        }
    }

    /**
     * Fetches home articles, replaces the HomePageArticle table with them, and rebuilds the static
     * article list with the same padding as loadArticleData. When
     * AppOperationUtil.queryIndexNews() is empty it only notifies the adapter and sends no
     * request.
     */
    private void getArticleDataFromNet() {
        if (AppOperationUtil.queryIndexNews().size() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        RequestParams params = new RequestParams();
        SeuHttpClient.getClient().post(Urls.Default_HomePageArticle_URL,
                params, new SudyJsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // The ten-minute stamp is stored on every success callback before the
                        // result is checked, so a failed result also delays the next fetch.
                        PreferenceUtil.getInstance(activity).saveCacheSys(SeuMobileUtil.HomePage_Time, System.currentTimeMillis());
                        if (response != null) {
                            try {
                                String result = response.getString("result");
                                if (result.equals("1")) {
                                    JSONArray indexNewsList = response.getJSONArray("data");
                                    hpDao = getHelper().getHomePageArticleDao();
                                    // The table is emptied before inserting, so it holds only this
                                    // response's articles. A malformed row ends the loop through
                                    // the outer catch, leaving only the rows saved before it.
                                    TableUtils.clearTable(DBHelper.getInstance(activity).getConnectionSource(), HomePageArticle.class);
                                    for (int i = 0; i < indexNewsList.length(); i++) {
                                        JSONObject indexNewsData = indexNewsList.getJSONObject(i);
                                        HomePageArticle indexNews = new HomePageArticle();
                                        indexNews.setTop(false);
                                        indexNews.setId(Long.parseLong(indexNewsData.getString("id")));
                                        indexNews.setArticleId(Long.parseLong(indexNewsData.getString("articleId")));
                                        if (indexNewsData.has("siteId")) {
                                            // A blank siteId is left unset rather than parsed,
                                            // which would throw.
                                            if (!indexNewsData.getString("siteId").trim().equals("")) {
                                                indexNews.setSiteId(Long.parseLong(indexNewsData.getString("siteId")));
                                            }
                                        }
                                        if (indexNewsData.has("siteName")) {
                                            indexNews.setSiteName(indexNewsData.getString("siteName"));
                                        }
                                        indexNews.setArticleUrl(indexNewsData.has("linkUrl") ? indexNewsData.getString("linkUrl") : "");
                                        // A missing linkUrl becomes an empty string and a missing
                                        // commentCount becomes 0.
                                        indexNews.setCommentCount(indexNewsData.has("commentCount") ? Integer.parseInt(indexNewsData.getString("commentCount")) : 0);
                                        indexNews.setIconUrl(indexNewsData.getString("picUrl"));
                                        if (indexNewsData.has("columnPath")) {
                                            indexNews.setColumnPath(indexNewsData.getString("columnPath"));
                                        }
                                        indexNews.setLinkType(Integer.parseInt(indexNewsData.getString("linkType")));
                                        indexNews.setTitle(indexNewsData.getString("title").trim());
                                        if (indexNewsData.has("isSpecialTopic")) {
                                            // isSpecialTopic and isDisplayTitle are true only for
                                            // the string "1"; any other value gives false.
                                            indexNews.setSpecialTopic(indexNewsData.getString("isSpecialTopic") != null && indexNewsData.getString("isSpecialTopic").equals("1"));
                                        }
                                        if (indexNewsData.has("publishTimestamp")) {
                                            indexNews.setPublishTimestamp(Long.parseLong(indexNewsData.getString("publishTimestamp")));
                                        }
                                        if (indexNewsData.has("isDisplayTitle")) {
                                            indexNews.setDisplayTitle((indexNewsData.getString("isDisplayTitle").equals("1")));
                                        }
                                        hpDao.createOrUpdate(indexNews);
                                    }
                                    // The rows are read back through the DAO with the PageSize
                                    // limit, so at most that many articles reach the list.
                                    QueryBuilder<HomePageArticle, Long> qb = hpDao.queryBuilder();
                                    qb.limit(Long.valueOf(SettingManager.PageSize));
                                    List<HomePageArticle> indexNews = qb.query();
                                    IndexRecyclerAdapter.indexArticles.clear();
                                    for (HomePageArticle a : indexNews) {
                                        IndexRecyclerAdapter.indexArticles.add(a);
                                    }
                                    if (indexNews != null && indexNews.size() > 0) {
                                        IndexRecyclerAdapter.indexArticles.add(0, indexNews.get(indexNews.size() - 1));
                                        IndexRecyclerAdapter.indexArticles.add(indexNews.get(0));
                                    } else {
                                        if (Urls.TargetType == 331) {
                                            /**党建**/
                                            HomePageArticle ar = new HomePageArticle();
                                            ar.setIconUrl("drawable://" + R.drawable.imgload_news_party);
                                            ar.setTop(false);
                                            IndexRecyclerAdapter.indexArticles.add(ar);
                                        } else {
                                            HomePageArticle ar = new HomePageArticle();
                                            ar.setIconUrl(String.valueOf(R.drawable.imgload_news_big));
                                            ar.setTop(false);
                                            IndexRecyclerAdapter.indexArticles.add(ar);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A result other than "1" also replaces the list with the
                                    // single placeholder and logs the server's reason.
                                    IndexRecyclerAdapter.indexArticles.clear();
                                    if (Urls.TargetType == 331) {
                                        /**党建**/
                                        HomePageArticle ar = new HomePageArticle();
                                        ar.setIconUrl("drawable://" + R.drawable.imgload_news_party);
                                        ar.setTop(false);
                                        IndexRecyclerAdapter.indexArticles.add(ar);
                                    } else {
                                        HomePageArticle ar = new HomePageArticle();
                                        ar.setIconUrl(String.valueOf(R.drawable.imgload_news_big));
                                        ar.setTop(false);
                                        IndexRecyclerAdapter.indexArticles.add(ar);
                                    }
                                    adapter.notifyDataSetChanged();
                                    SeuLogUtil.error(TAG, response.getString("reason"));
                                }
                            } catch (Exception e) {
                                adapter.notifyDataSetChanged();
                                SeuLogUtil.error(e);
                            }
                        }
                        super.onSuccess(statusCode, headers, response);
                    }


                });
    }

    //数据库和网络操作类
    private void loadRecomendData() {
        // Recommendations load only when Urls.RecommendAndRank is 1. Any exception from starting
        // the request is logged and the list is left as it was.
        try {
            if (Urls.RecommendAndRank == 1) {//如果需要显示
                fetchApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Nothing is requested offline, and the current recommendations stay. Target 901 asks the rank
     * endpoint with listType "recommend"; every other target uses the newer recommend endpoint.
     */
    private void fetchApp() {
        if (NetWorkHelper.isNetworkAvailable(activity)) {
            if (Urls.TargetType == 901) {
                getRecommendFromNet("recommend");
            } else {
                getNewRecommendFromNet();
            }
        }
    }

    /**
     * Both branches send clientType android and count 8; only the URL depends on login. Every
     * returned app is parsed but only the first 8 are kept, so 12 results give 8. A failed result
     * or a null body empties the list.
     */
    private void getNewRecommendFromNet() {
        RequestParams params = new RequestParams();
        String url = "";
        if (SeuMobileUtil.getCurrentUser() != null) {
            url = Urls.Recommond_User_App;
            params.put("clientType", "android");
            params.put("count", 8);
        } else {
            url = Urls.Recommond_Anony_App;
            params.put("clientType", "android");
            params.put("count", 8);
        }
        SeuHttpClient.getClient().post(url, params,
                new SudyJsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        if (response != null) {
                            try {
                                String result = response.getString("result");

                                if (result.equals("1")) {
                                    JSONArray datas = response.getJSONObject("data")
                                            .getJSONArray("appVOslist");
                                    List<CacheApp> apps = new ArrayList<CacheApp>();
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject appData = datas.getJSONObject(i);
                                        CacheApp a = JSONObjectUtil.analysisCacheApp(appData);
                                        if (apps.size() < 8) {
                                            apps.add(a);
                                        }
                                    }

                                    if (IndexRecyclerAdapter.recomendData != null) {
                                        IndexRecyclerAdapter.recomendData.clear();
                                        IndexRecyclerAdapter.recomendData.addAll(apps);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (IndexRecyclerAdapter.recomendData != null) {
                                        IndexRecyclerAdapter.recomendData.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                        } else {
                            if (IndexRecyclerAdapter.recomendData != null) {
                                IndexRecyclerAdapter.recomendData.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * URL and parameters are filled only for target 901, the only target that fetchApp sends here.
     * It asks for 30 ranked apps of the given list type and keeps the first 8. A result other than
     * "1" logs the reason and keeps the current list.
     */
    private void getRecommendFromNet(String listType) {
        String url = "";
        RequestParams params = new RequestParams();
        if (Urls.TargetType == 901) {
            url = Urls.Suda_Recommend_Rank_URL;
            params.put("clientType", "android");
            params.put("beginIndex", 0);
            params.put("pageSize", 30);
            params.put("listType", listType);
        }
        SeuHttpClient.getClient().post(url, params,
                new SudyJsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        if (response != null) {
                            try {
                                String result = response.getString("result");
                                if (result.equals("1")) {
                                    JSONArray datas = response.getJSONObject("data")
                                            .getJSONArray("apps");
                                    List<CacheApp> apps = new ArrayList<CacheApp>();
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject appData = datas.getJSONObject(i);
                                        CacheApp a = JSONObjectUtil.analysisCacheApp(appData);
                                        if (apps.size() < 8) {
                                            apps.add(a);
                                        }
                                    }
                                    if (IndexRecyclerAdapter.recomendData != null) {
                                        IndexRecyclerAdapter.recomendData.clear();
                                        adapter.notifyDataSetChanged();
                                        IndexRecyclerAdapter.recomendData.addAll(apps);
                                    }
                                } else {
                                    SeuLogUtil.error(TAG, response
                                            .getString("reason"));
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                        }
                    }
                });
    }

    //数据库和网络操作类
    private void loadCollectData() {
        // Reloads favourites from AppCollectUtil into the adapter's static collectData. It then
        // refreshes only the row at collectComponentPosition, and only when that index is below
        // the adapter's item count.
        try {
            List<CacheApp> apps = AppCollectUtil.listCollect();
            if (IndexRecyclerAdapter.collectData != null) {
                //apps是应该显示的collect的apps
                IndexRecyclerAdapter.collectData.clear();
                adapter.notifyDataSetChanged();
                IndexRecyclerAdapter.collectData.addAll(apps);
            }
            if (adapter.getItemCount() > collectComponentPosition) {
                adapter.notifyItemChanged(collectComponentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }

    }

    /**
     * Loads the home apps from AppOperationUtil.listIndex and appends one marker MicroApp flagged
     * last, type 5, downloaded, with the ztj drawable id as icon. The list therefore always ends
     * with this marker, e.g. 3 stored apps give 4 entries.
     */
    private void loadAppData() {
        try {
            List<MicroApp> list = AppOperationUtil.listIndex();
            MicroApp ztj = new MicroApp();
            ztj.setLast(true);
            ztj.setType(5);
            ztj.setDownload(true);
            ztj.setIconUrl(String.valueOf(R.drawable.ztj));
            list.add(ztj);
            if (IndexRecyclerAdapter.apps != null) {
                IndexRecyclerAdapter.apps.clear();
                IndexRecyclerAdapter.apps.addAll(list);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            SeuLogUtil.error(e);
        }
    }

    //数据库和网络操作类
    private void loadComponentData() {
        // Rebuilds the card list from AppOperationUtil.queryIndex. A new favourites placeholder of
        // type -20 is made on each call and placed before the first URL or local-HTML card. When
        // no such card exists it is appended at the end.
        Component collect = new Component();//添加收藏
        collect.setType(-20);
        try {
            List<Component> comps = AppOperationUtil.queryIndex();
            components.clear();
            adapter.notifyDataSetChanged();
            boolean isFrist = true;//首次添加有用的
            for (Component c : comps) {
                // When Urls.NeedMsg is 0, component 2 is always left out.
                if (Urls.NeedMsg == 0 && c.getComId() == 2L) {
                    continue;
                }
                if (SeuMobileUtil.getCurrentUser() == null) {//游客添加
                    // Built-in cards (appId 0) are shown to everyone. Other cards need their
                    // MicroApp row to exist, and for an anonymous visitor its authType must be 2,
                    // 3 or 5.
                    if (c.getAppId() == 0) {
                        components.add(c);
                        continue;
                    }
                    MicroApp app = AppOperationUtil.load(c.getAppId());
                    if (app != null) {
                        if (app.getAuthType() == 2
                                || app.getAuthType() == 3
                                || app.getAuthType() == 5) {
                            if ((c.getType() == Component.Component_UrlType
                                    || c.getType() == Component.Component_LocalHtmlType) && isFrist) {
                                // For an anonymous visitor with a built-in card, then URL cards X
                                // and Y of an allowed app, the list becomes built-in, placeholder,
                                // X, Y.
                                components.add(collect);
                                isFrist = false;
                            }
                            components.add(c);
                        }
                    }
                } else {
                    if (c.getAppId() == 0) {//appid 为0，代表是内置本地数据，直接添加
                        components.add(c);
                        continue;
                    }
                    MicroApp app = AppOperationUtil.load(c.getAppId());
                    if (app != null) {
                        // For logged-in users, any component whose app row exists is shown.
                        if ((c.getType() == Component.Component_UrlType
                                || c.getType() == Component.Component_LocalHtmlType) && isFrist) {
                            components.add(collect);
                            isFrist = false;
                        }
                        components.add(c);
                    }
                }
            }
            if (!components.contains(collect)) {//不包含在里面，则为添加收藏
                components.add(collect);
            }
            // The placeholder is made without a name, so this finds only a stored card named 我的收藏.
            // When several match, the last one wins; when none match, the old position stays.
            for (int i = 0; i < components.size(); i++) {
                Component com = components.get(i);
                if (com.getName() != null && com.getName().equals("我的收藏")) {
                    collectComponentPosition = i;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            SeuLogUtil.error(e);
        }
    }

    /**
     * 匿名
     */
    private void installAppAnonyFromNet() {
        // Anonymous fetch for builds without a bottom bar. Once Get_Default_App_Anony_URL is "1"
        // it only ends the refresh animation and returns. installAppList writes an empty string to
        // this flag through the same accessor when an install fails, which lets the fetch run
        // again.
        String defaultUrl = PreferenceUtil.getInstance(activity).queryPersistSysString("Get_Default_App_Anony_URL");
        if (defaultUrl != null && defaultUrl.equals("1")) {
            smartRefreshLayout.finishRefresh();
            return;
        } else {
            // The refresh animation ends before the request is sent, not when it returns.
            smartRefreshLayout.finishRefresh();
            RequestParams params = new RequestParams();
            String imei = SeuMobileUtil.getUserSerialNoMd5(activity);
            params.put("mobileId", imei);
            params.put("mobileType", SeuMobileUtil.getPhoneModel());
            params.put("os", SeuMobileUtil.getPhoneRelease());
            params.put("clientType", "android");
            params.put("version", "1.0.0");
            SeuHttpClient.getClient().post(Urls.Get_Default_App_Anony_URL, params, new SudyJsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response != null) {
                        components.clear();
                        try {
                            String result = response.getString("result");
                            if (result.equals("1")) {
                                JSONArray datas = response.getJSONArray("data");
                                // The flag is saved as soon as the result is "1", before any entry
                                // is parsed or installed.
                                PreferenceUtil.getInstance(activity).savePersistSys("Get_Default_App_Anony_URL", "1");
                                List<CacheApp> apps = new ArrayList<CacheApp>();
                                try {
                                    appDao = getHelper().getMicroAppDao();
                                    cacheAppDao = getHelper().getCacheAppDao();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    SeuLogUtil.error(e);
                                }
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject app = datas.getJSONObject(i);
                                    // Built-in widgets here are applied without the special cases
                                    // for ids 8, 9 and 10 that the bottom-bar fetchers have.
                                    if (app.getString("id").equals("0")) {
                                        try {
                                            comDao = getHelper().getComponentDao();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                            SeuLogUtil.error(e);
                                        }
                                        JSONArray data = null;
                                        if (app.has("component")) {
                                            data = app.getJSONObject("component").getJSONArray("widget");
                                        }
                                        if (data != null) {
                                            for (int j = 0; j < data.length(); j++) {
                                                JSONObject d = data.getJSONObject(j);
                                                try {
                                                    Component component = comDao.queryForId(Long.parseLong(d.getString("id")));
                                                    if (component != null) {//判断内置的component组件是不是在数据库查询，
                                                        component.setState(d.has("index") ? Integer.parseInt(d.getString("index")) : 0);
                                                        component.setSort(d.has("sort") ? Integer.parseInt(d.getString("sort")) : 0);//跟新sort的值
                                                        component.setFixed(d.has("fixed") ? Integer.parseInt(d.getString("fixed")) : 0);//跟新是否长按固定
                                                        if (component.getComId() == 1L) {
                                                            component.setSort(-2);//置为-2
                                                        }
                                                        components.add(component);//添加到组件集合中。
                                                        comDao.update(component);
                                                        UserComponent userComponent = new UserComponent(component);
                                                        AppOperationUtil.createUserCom(userComponent);
                                                    }
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                    SeuLogUtil.error(e);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                    SeuLogUtil.error(e);
                                                }
                                            }
                                        }
                                    } else {
                                        CacheApp a = JSONObjectUtil.analysisCacheApp(app);
                                        if (app.has("component")) {
                                            a.setJson(app.getJSONObject("component").toString());
                                            String directory = SettingManager.getSettingsManager(activity).getAppDirectory(a.getOrginAppId());
                                            JSONArray data = app.getJSONObject("component").getJSONArray("widget");
                                            for (int j = 0; j < data.length(); j++) {
                                                JSONObject d = data.getJSONObject(j);
                                                Component component = new Component();
                                                component.setComId(Long.parseLong(d.getString("id")));
                                                component.setName(d.getString("name"));
                                                component.setType(Integer.parseInt(d.getString("type")));
                                                if (d.has("fixed")) {
                                                    component.setFixed(Integer.parseInt(d.getString("fixed")));
                                                }
                                                component.setIconUrl(d.getString("iconUrl"));
                                                String height = d.getString("height");
                                                component.setHeight(Integer.parseInt(height != null && !height.equals("") ? height : "0"));
                                                if (component.getType() == Component.Component_LocalHtmlType) {
                                                    if (d.getString("entrance").startsWith("/")) {
                                                        component.setMainUrl("file:///" + directory + "/www"+ d.getString("entrance"));
                                                        Log.e("component", "component.getMainUrl" + component.getMainUrl());
                                                    } else {
                                                        component.setMainUrl("file:///" + directory + "/www/" + d.getString("entrance"));
                                                        Log.e("component", "component.getMainUrl2" + component.getMainUrl());
                                                    }
                                                } else {
                                                    component.setMainUrl(d.getString("entrance"));
                                                }
                                                component.setVerticalToutchEvent(Boolean.parseBoolean(d.getString("verticalTouchEvent")));
                                                component.setAppId(a.getOrginAppId());
                                                component.setAppName(a.getAppName());
                                                component.setIconUrl(a.getIconUrl());
                                                if (d.has("index")) {
                                                    component.setState(Integer.parseInt(d.getString("index")));
                                                } else {
                                                    component.setState(1);
                                                }
                                                if (d.has("sort")) {
                                                    component.setSort(Integer.parseInt(d.getString("sort")));
                                                } else {
                                                    component.setSort(AppOperationUtil.queryMaxSort() + i + 1);
                                                }
                                                if (component.getComId() == 1L) {
                                                    component.setSort(-2);//置为-2
                                                }
                                                components.add(component);
                                            }
                                        } else {
                                            a.setJson(null);
                                        }
                                        apps.add(a);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // This path does not copy apps into data and does not set
                                // isInstalling. The local list goes straight to the install task,
                                // so getHasError never sees it.
                                for (CacheApp temp : apps) {
                                    cacheAppDao.createOrUpdate(temp);
                                }
                                installCount = 0;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    AnonyAppInstallTask task = new AnonyAppInstallTask();
                                    task.executeOnExecutor(Executors.newCachedThreadPool(), apps);
                                } else {
                                    AnonyAppInstallTask task = new AnonyAppInstallTask();
                                    task.execute(apps);
                                }
                            }
                        } catch (JSONException e) {
                            SeuLogUtil.error(e);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            SeuLogUtil.error(e);
                        }

                    }
                    super.onSuccess(statusCode, headers, response);
                }
            });
        }
    }

    /**
     * Installs the apps one at a time by recursion, starting at installCount. An app with at least
     * one widget whose index is "1", or of type AppType_PreApk, goes through
     * AppOperationUtil.installDefaultApp and the chain continues from its callback. Other apps are
     * installed as virtual apps, and the chain continues at once. An exception is logged and stops
     * the chain at that app.
     */
    private void installAppList(List<CacheApp> apps) {
        if (installCount < apps.size()) {
            final CacheApp app = apps.get(installCount);
            String json = app.getJson();
            try {
                int i = 0;
                // An app without a component has no widgets.
                JSONArray indexArray = json == null ? new JSONArray() : new JSONObject(json).getJSONArray("widget");
                for (int j = 0; j < indexArray.length(); j++) {
                    JSONObject d = indexArray.getJSONObject(j);
                    // Counts widgets on the home page. For apps A (two widgets, one with index
                    // "1") and B (no component), A takes the real install and B the virtual one.
                    if (d.has("index") && d.getString("index").equals("1")) {
                        i++;
                    }
                }
                if ((indexArray.length() > 0 && i > 0) || app.getType() == MicroApp.AppType_PreApk) {
                    AppOperationUtil.getInstance(activity, 1).
                            setInstallListener(new AppInstallListener() {
                                               @Override
                                               public void onInstallSuccess() {
                                                   installCount++;
                                                   try {
                                                       // After a real install the matching MicroApp row is
                                                       // marked downloaded. A missing row throws
                                                       // NullPointerException, which this catch logs, and
                                                       // the chain still continues.
                                                       MicroApp temp = appDao.queryForId(app.getAppId());
                                                       temp.setDownload(true);
                                                       appDao.update(temp);
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                       SeuLogUtil.error(e);
                                                   }
                                                   installAppList(apps);
                                               }

                                               @Override
                                               public void onInstallFailure() {
                                                   super.onInstallFailure();
                                                   // A failure blanks the anonymous flag so the next
                                                   // anonymous fetch without a bottom bar requests the
                                                   // list again. The counter still advances and the
                                                   // next app is tried.
                                                   PreferenceUtil.getInstance(activity).savePersistSys("Get_Default_App_Anony_URL", "");
                                                   installCount++;
                                                   installAppList(apps);
                                               }
                                           }
                            ).installDefaultApp(app);
                } else {
                    installCount++;
                    AppOperationUtil.installVirtualApp(app);
                    installAppList(apps);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SeuLogUtil.error(e);
            }

        } else {
            // When every app has been handled, the sections reload on the UI thread, since install
            // callbacks may arrive on another thread. Articles are skipped when Urls.IndexBarType
            // is 2.
            this.activity.runOnUiThread(() -> {
                loadComponentData();
                loadAppData();
                loadCollectData();
                loadRecomendData();
                if (Urls.IndexBarType != 2) {//如果默认定制不是小白框模式，则刷新头条。
                    loadArticleData();
                }
                smartRefreshLayout.finishRefresh();
                adapter.notifyDataSetChanged();
            });
            // Marks that the anonymous default apps have been applied once the whole list has been
            // handled.
            PreferenceUtil.getInstance(activity).savePersistSys("anonyHasDefaultApp", "1");
        }
    }

    /**
     * 登录
     */
    private void installAppFromNet() {
        // After one successful fetch the request is skipped. An install failure, or the login of a
        // user with no cards here, blanks the flag so that it runs again.
        String defaultUrl = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString("Get_Default_App_URL");
        if (defaultUrl.equals("1")) {
            return;
        }
        // Posts the device details to the logged-in default-app endpoint. On result "1" it
        // rebuilds the cards, stores the cached apps, and starts DefaultAppInstallTask on data.
        // The model string is trimmed, unlike in the other requests.
        RequestParams params = new RequestParams();
        String imei = SeuMobileUtil.getUserSerialNoMd5(activity);
        params.put("mobileId", imei);
        params.put("mobileType", SeuMobileUtil.getPhoneModel().trim());
        params.put("os", SeuMobileUtil.getPhoneRelease());
        params.put("clientType", "android");
        params.put("version", "1.0.0");
        SeuHttpClient.getClient().post(Urls.Get_Default_App_URL, params,
                new SudyJsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        initFailure();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // As in the bottom-bar fetchers, every stored app loses its isIndexApp
                        // mark before the response is checked.
                        initMicroApp();
                        if (response != null) {
                            components.clear();
                            try {
                                String result = response.getString("result");
                                if (result.equals("1")) {
                                    JSONArray datas = response.getJSONArray("data");
                                    List<CacheApp> apps = new ArrayList<CacheApp>();
                                    try {
                                        appDao = getHelper().getMicroAppDao();
                                        cacheAppDao = getHelper().getCacheAppDao();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                        SeuLogUtil.error(e);
                                    }

                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject app = datas.getJSONObject(i);
                                        if (app.getString("id").equals("0")) {
                                            try {
                                                comDao = getHelper().getComponentDao();
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            }
                                            JSONArray data = null;
                                            if (app.has("component")) {
                                                data = app.getJSONObject("component").getJSONArray("widget");
                                            }
                                            if (data != null) {
                                                for (int j = 0; j < data.length(); j++) {
                                                    JSONObject d = data.getJSONObject(j);
                                                    try {
                                                        Component component = comDao.queryForId(Long.parseLong(d.getString("id")));
                                                        if (component != null) {//判断内置的component组件是不是在数据库查询，
                                                            component.setState(d.has("index") ? Integer.parseInt(d.getString("index")) : 0);
                                                            component.setSort(d.has("sort") ? Integer.parseInt(d.getString("sort")) : 0);//跟新sort的值
                                                            component.setFixed(d.has("fixed") ? Integer.parseInt(d.getString("fixed")) : 0);//跟新是否长按固定
                                                            if (component.getComId() == 1L) {
                                                                component.setSort(-2);//置为-2
                                                            }
                                                            components.add(component);//添加到组件集合中。
                                                            comDao.update(component);
                                                            UserComponent userComponent = new UserComponent(component);
                                                            AppOperationUtil.createUserCom(userComponent);
                                                        }
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                        SeuLogUtil.error(e);
                                                    } catch (SQLException e) {
                                                        e.printStackTrace();
                                                        SeuLogUtil.error(e);
                                                    }
                                                }
                                            }
                                        } else {
                                            CacheApp a = JSONObjectUtil.analysisCacheApp(app);
                                            // Non-built-in entries are read here without a
                                            // has("component") check. An entry lacking it raises
                                            // JSONException, which ends parsing and calls
                                            // initFailure.
                                            a.setJson(app.getJSONObject("component").toString());
                                            String directory = SettingManager.getSettingsManager(activity).getAppDirectory(a.getOrginAppId());
                                            JSONArray data = app.getJSONObject("component").getJSONArray("widget");
                                            for (int j = 0; j < data.length(); j++) {
                                                JSONObject d = data.getJSONObject(j);
                                                Component component = new Component();
                                                component.setComId(Long.parseLong(d.getString("id")));
                                                component.setName(d.getString("name"));
                                                component.setType(Integer.parseInt(d.getString("type")));
                                                if (d.has("fixed")) {
                                                    component.setFixed(Integer.parseInt(d.getString("fixed")));
                                                }
                                                component.setIconUrl(d.getString("iconUrl"));
                                                String height = d.getString("height");
                                                component.setHeight(Integer.parseInt(height != null && !height.equals("") ? height : "0"));
                                                if (component.getType() == Component.Component_LocalHtmlType) {
                                                    if (d.getString("entrance").startsWith("/")) {
                                                        component.setMainUrl("file:///" + directory + "/www" + d.getString("entrance"));
                                                        Log.e("component", "component.getMainUrl" + component.getMainUrl());
                                                    } else {
                                                        component.setMainUrl("file:///" + directory + "/www/" + d.getString("entrance"));
                                                        Log.e("component", "component.getMainUrl2" + component.getMainUrl());
                                                    }
                                                } else {
                                                    component.setMainUrl(d.getString("entrance"));
                                                }
                                                component.setVerticalToutchEvent(Boolean.parseBoolean(d.getString("verticalTouchEvent")));
                                                component.setAppId(a.getOrginAppId());
                                                component.setAppName(a.getAppName());
                                                component.setIconUrl(a.getIconUrl());
                                                if (d.has("index")) {
                                                    component.setState(Integer.parseInt(d.getString("index")));
                                                } else {
                                                    component.setState(1);
                                                }
                                                if (d.has("sort")) {
                                                    component.setSort(Integer.parseInt(d.getString("sort")));
                                                } else {
                                                    component.setSort(AppOperationUtil.queryMaxSort() + i + 1);
                                                }
                                                if (component.getComId() == 1L) {
                                                    component.setSort(-2);//置为-2
                                                }
                                                components.add(component);
                                            }
                                            apps.add(a);
                                        }
                                    }
                                    // The favourites position is taken from the list just built.
                                    // When several cards carry the name, the last match wins.
                                    for (int i = 0; i < components.size(); i++) {
                                        Component com = components.get(i);
                                        if (com.getName().equals("我的收藏")) {
                                            collectComponentPosition = i;
                                        }
                                    }

                                    // The flag is set before the installs run. installAppListUser
                                    // blanks it again if any install fails.
                                    PreferenceUtil.getInstance(activity).savePersistSysHasDef("Get_Default_App_URL", "1");
                                    adapter.notifyDataSetChanged();
                                    for (CacheApp temp : apps) {
                                        cacheAppDao.createOrUpdate(temp);
                                    }
                                    data.clear();
                                    data.addAll(apps);
                                    adapter.notifyDataSetChanged();
                                    installCount = 0;
                                    isInstalling = true;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        DefaultAppInstallTask task = new DefaultAppInstallTask();
                                        task.executeOnExecutor(Executors.newCachedThreadPool(), data);
                                    } else {
                                        DefaultAppInstallTask task = new DefaultAppInstallTask();
                                        task.execute(data);
                                    }
                                } else {
                                    initFailure();
                                    SeuLogUtil.error(TAG, response.getString("reason"));
                                }
                            } catch (JSONException e) {
                                initFailure();
                                SeuLogUtil.error(e);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                        }
                        super.onSuccess(statusCode, headers, response);
                    }
                });
    }

    /**
     * Common failure handler for the logged-in and bottom-bar fetchers. It clears the stored user
     * string and the current user, disconnects XMPP, sets MainActivity.isKick to true and isLogin
     * to false, and shows a toast asking to log in again.
     */
    private void initFailure() {
        SeuMobileUtil.updateUser("");
        SeuMobileUtil.clearCurrentUser();
        XMPPManager.getInstance().disconnect();
        MainActivity.isKick = true;
        MainActivity.isLogin = false;
        ToastUtil.show("无法连接服务器，请重新登录");
    }

    /**
     * Sets isIndexApp to 0 on every row of t_m_microapp with one raw update. It runs each time a
     * default list arrives, before that list is applied. A SQLException is only logged.
     */
    private void initMicroApp() {
        try {
            appDao = getHelper().getMicroAppDao();
            appDao.executeRawNoArgs("update t_m_microapp set isIndexApp = 0 ");
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Same hop as AnonyAppInstallTask, but onPostExecute starts installAppListUser for the
     * logged-in chain.
     */
    private class DefaultAppInstallTask extends AsyncTask<Object, String, List<CacheApp>> {
        @Override
        protected List<CacheApp> doInBackground(Object... params) {
            return (ArrayList<CacheApp>) params[0];
        }

        @Override
        protected void onPostExecute(List<CacheApp> result) {
            installAppListUser(result);
            super.onPostExecute(result);
        }
    }

    /**
     * Logged-in install chain, stepping through the list like installAppList but also recording
     * each CacheApp's progress. installState 1 marks an install started, 2 a success and 3 a
     * failure, and state is set to 1 on success or after a virtual install. Both HasInitBar
     * branches below run the same steps.
     */
    private void installAppListUser(List<CacheApp> apps) {
        if (installCount < apps.size()) {
            final CacheApp app = apps.get(installCount);
            String json = app.getJson();
            try {
                int i = 0;
                // An app without a component has no widgets.
                JSONArray indexArray = json == null ? new JSONArray() : new JSONObject(json).getJSONArray("widget");
                for (int j = 0; j < indexArray.length(); j++) {
                    JSONObject d = indexArray.getJSONObject(j);
                    if (d.has("index") && d.getString("index").equals("1")) {
                        i++;
                    }
                }
                if (Urls.HasInitBar == 1) {//如果默认的有初始化底部栏
                    if ((indexArray.length() > 0 && i > 0) || app.getType() == MicroApp.AppType_PreApk) {
                        // installState is set before the call so the app shows as in progress
                        // until a callback changes it.
                        app.setInstallState(1);
                        AppOperationUtil.getInstance(activity, 1).
                                setInstallListener(new AppInstallListener() {
                                                       @Override
                                                       public void onInstallSuccess() {
                                                           app.setState(1);
                                                           app.setInstallState(2);
                                                           installCount++;
                                                           try {
                                                               MicroApp temp = appDao.queryForId(app.getAppId());
                                                               temp.setDownload(true);
                                                               appDao.update(temp);
                                                           } catch (Exception e) {
                                                               e.printStackTrace();
                                                               SeuLogUtil.error(e);
                                                           }
                                                           installAppListUser(apps);
                                                       }

                                                       @Override
                                                       public void onInstallFailure() {
                                                           super.onInstallFailure();
                                                           app.setInstallState(3);
                                                           // A failure blanks Get_Default_App_URL, so
                                                           // installAppFromNet fetches the list again on a
                                                           // later call. The chain moves on to the next app.
                                                           PreferenceUtil.getInstance(activity).savePersistSysHasDef("Get_Default_App_URL", "");
                                                           installCount++;
                                                           installAppListUser(apps);
                                                       }
                                                   }
                                ).installDefaultApp(app);
                    } else {
                        app.setState(1);
                        installCount++;
                        AppOperationUtil.installVirtualApp(app);
                        installAppListUser(apps);
                    }
                } else {
                    if ((indexArray.length() > 0 && i > 0) || app.getType() == MicroApp.AppType_PreApk) {
                        app.setInstallState(1);
                        AppOperationUtil.getInstance(activity, 1).
                                setInstallListener(new AppInstallListener() {
                                                       @Override
                                                       public void onInstallSuccess() {
                                                           app.setState(1);
                                                           app.setInstallState(2);
                                                           installCount++;
                                                           try {
                                                               MicroApp temp = appDao.queryForId(app.getAppId());
                                                               temp.setDownload(true);
                                                               appDao.update(temp);
                                                           } catch (Exception e) {
                                                               e.printStackTrace();
                                                               SeuLogUtil.error(e);
                                                           }
                                                           installAppListUser(apps);
                                                       }

                                                       @Override
                                                       public void onInstallFailure() {
                                                           super.onInstallFailure();
                                                           app.setInstallState(3);
                                                           PreferenceUtil.getInstance(activity).savePersistSysHasDef("Get_Default_App_URL", "");
                                                           installCount++;
                                                           installAppListUser(apps);
                                                       }
                                                   }
                                ).installDefaultApp(app);
                    } else {
                        app.setState(1);
                        installCount++;
                        AppOperationUtil.installVirtualApp(app);
                        installAppListUser(apps);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SeuLogUtil.error(e);
            }

        } else {
            // When every app has been handled, isUsedDefaultApp is saved as true only when no app
            // in data still has state 0. A failed install leaves state as parsed, so when that is
            // 0 the flag is not set.
            isInstalling = false;
            if (!getHasError()) {
                PreferenceUtil.getInstance(activity).savePersistSysHasUser("isUsedDefaultApp", true);
            }
            String anonyUrl = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString("Get_Default_App_Anony_URL");
            String defaultUrl = PreferenceUtil.getInstance(activity).queryPersistSysHasDefString("Get_Default_App_URL");
            User user = SeuMobileUtil.getCurrentUser();
            // After any failure the blanked Get_Default_App_URL makes this false for a logged-in
            // user, so the sections are not reloaded here and keep their earlier content.
            if ((user != null && (defaultUrl != null && defaultUrl.equals("1")))
                    || (user == null && anonyUrl != null && anonyUrl.equals("1"))) {
                loadComponentData();
                loadAppData();
                loadCollectData();
                loadRecomendData();
                loadArticleData(); loadHeaderData();
                SeuUtil.clearWebviewCache(activity);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true as soon as any app in data has state 0. An empty list gives false.
     */
    private boolean getHasError() {
        boolean b = false;
        for (CacheApp a : data) {
            if (a.getState() == 0) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Unregisters from EventBus, pairing with the registration in onCreate, so no events reach a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
