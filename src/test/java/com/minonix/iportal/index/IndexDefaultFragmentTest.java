/*
 * Exercises the home tab of MainActivity under Robolectric on a 360x640 dp screen. Each test
 * starts from Portal.reset, may set Urls flags or log in, then starts MainActivity and finds its
 * IndexDefaultFragment. It waits with Portal.until for conditions on preference flags and on the
 * static lists of IndexRecyclerAdapter, which the assertions read directly. Private helpers read
 * fields the fragment keeps private (components, mPopupWindow, headerGrid, adapter) through
 * ReflectionHelpers. Other helpers simulate a pull gesture, switch user through Settings, and take
 * the next started intent so navigation can be checked by class name.
 */
package com.minonix.iportal.index;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.minonix.iportal.MainActivity;
import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.RelativelyLoginActivity;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.component.ComponentConfigActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.DummyApp;
import com.minonix.iportal.db.homepage.HomePageArticle;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.mine.SettingActivity;
import com.minonix.iportal.pronunciation.BaiduVoiceCustomActivity;
import com.minonix.iportal.search.IndexSearchActivity;
import com.minonix.iportal.util.AppCollectUtil;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.BottomBarUtil;
import com.minonix.iportal.util.InitUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.zxing.client.MipcaActivityCapture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab inside MainActivity, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IndexDefaultFragmentTest {

    /**
     * Reassigned by every start(), so home(), started(), pull() and the other helpers act on the
     * most recent MainActivity.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Portal.reset();
    }

    private static PreferenceUtil pref() {
        return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private IndexDefaultFragment start() {
        // Each call builds a new MainActivity through setup(); earlier activities are left as they
        // were.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return home();
    }

    private static List<String> cards(IndexDefaultFragment home) {
        List<String> names = new ArrayList<>();
        // The entry of type -20 is recorded as 收藏 whatever its name, so the expected lists can
        // name it.
        for (Component c : ReflectionHelpers.<List<Component>>getField(home, "components")) {
            names.add(c.getType() == -20 ? "收藏" : c.getName());
        }
        return names;
    }

    private static List<String> appNames() {
        List<String> names = new ArrayList<>();
        for (com.minonix.iportal.db.app.MicroApp a : IndexRecyclerAdapter.apps) {
            // The entry flagged last is recorded as ztj, which is why each expected app list ends
            // with it.
            names.add(a.isLast() ? "ztj" : a.getAppName());
        }
        return names;
    }

    private static String firstTitle() {
        List<HomePageArticle> shown = IndexRecyclerAdapter.indexArticles;
        // Reads index 1 and returns "" while fewer than three articles are shown, so a title
        // comparison cannot pass before the list is filled.
        return shown.size() < 3 ? "" : shown.get(1).getTitle();
    }

    /** Collects 校园新闻, cached by the default-app request. */
    private static void collect() throws Exception {
        AppCollectUtil.save(DBHelper.getInstance().getCacheAppDao().queryForId(2001L));
    }

    private void pull() {
        View layout = activity.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        // A down at y=100, moves to 150 and 500, and an up at 500, all at x=100 and one timestamp:
        // a 400-pixel downward drag, on which the refresh assertions that follow rely.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}};
        for (int[] m : moves) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
    }

    private View tab(int i) {
        // The bar's first child holds the tabs; index 0 is used for home and index 4 for the tab
        // with the settings entry in switchUser.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.navigation_bar)).getChildAt(0)).getChildAt(i);
    }

    private String started() {
        // Takes the next started intent off the shadow's queue, so each call sees one start and
        // returns null when none is queued.
        android.content.Intent i = shadowOf(activity).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private List<String> popupRows() {
        // Clicking iv opens the popup; each row is then made through the adapter outside any
        // layout to read its function_name text, so the rows reflect the current state on every
        // call.
        activity.findViewById(R.id.iv).performClick();
        PopupWindow popup = ReflectionHelpers.getField(home(), "mPopupWindow");
        ListView list = popup.getContentView().findViewById(R.id.functionList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.function_name)).getText().toString());
        }
        return rows;
    }

    private IndexDefaultFragment home() {
        // Searched anew on each call because every start() makes a new activity with a new
        // fragment.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexDefaultFragment) {
                return (IndexDefaultFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    // H1, H2, H5, H6, H8, H13, H16 with E2: anonymous defaults, search toolbar, "+" popup with one scan row
    @Test
    public void anonymousHomeFillsFromDefaultApps() {
        IndexDefaultFragment home = start();
        // All three must hold before the cards and apps are compared: the anonymous default-app
        // flag saved as "1", three recommendations and five articles.
        assertTrue(Portal.until(() -> "1".equals(pref().queryPersistSysString("anonyHasDefaultApp"))
                && IndexRecyclerAdapter.recomendData.size() == 3 && IndexRecyclerAdapter.indexArticles.size() == 5));
        // Compared as an exact ordered list, so any change in card order fails this test.
        assertEquals(Arrays.asList("我的应用", "消息提醒", "新闻资讯", "应用推荐", "收藏", "校园新闻", "校历"), cards(home));
        assertEquals(Arrays.asList("校园新闻", "校历", "ztj"), appNames());
        assertEquals("新学期开学典礼隆重举行", firstTitle());
        // Nothing has been collected in this test, so the collect card has no data.
        assertEquals(0, IndexRecyclerAdapter.collectData.size());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        // started() consumes one intent per click, so each assertion sees only the start caused by
        // the click just before it.
        activity.findViewById(R.id.et_search).performClick();
        assertEquals(IndexSearchActivity.class.getName(), started());
        activity.findViewById(R.id.voice_search_iv).performClick();
        assertEquals(BaiduVoiceCustomActivity.class.getName(), started());
        // An anonymous user gets the single scan row; the logged-in 20-minute test sees four rows.
        assertEquals(Arrays.asList("扫一扫"), popupRows());
        ListView list = ReflectionHelpers.<PopupWindow>getField(home, "mPopupWindow").getContentView().findViewById(R.id.functionList);
        // Makes row 0 through the adapter and clicks it, as a tap on the scan row would.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(MipcaActivityCapture.class.getName(), started());
    }

    // An app the portal sends without a component is installed with the others, and Home reloads
    @Test
    public void anAppWithoutComponentDoesNotStopTheInstall() throws Exception {
        // Sent before start(), so the install runs on data where app 2001 lacks its component; the
        // same three app names must still appear.
        Portal.admin("dropComponent?appId=2001");
        start();
        assertTrue(Portal.until(() -> "1".equals(pref().queryPersistSysString("anonyHasDefaultApp"))));
        assertEquals(Arrays.asList("校园新闻", "校历", "ztj"), appNames());
    }

    // A logged-in user's defaults, one collect row
    @Test
    public void loggedInHomeAddsUserApps() {
        Portal.login("test", "123456");
        IndexDefaultFragment home = start();
        // The flag is keyed by the logged-in user's id, 1001; four apps and one recommendation
        // must also be present before comparing.
        assertTrue(Portal.until(() -> pref().queryPersistSysBoolean("isUsedDefaultApp1001")
                && IndexRecyclerAdapter.apps.size() == 4 && IndexRecyclerAdapter.recomendData.size() == 1));
        Portal.quiet(300);
        assertEquals(Arrays.asList("我的应用", "消息提醒", "新闻资讯", "应用推荐", "收藏", "校园新闻", "校历", "今日课程"), cards(home));
        // 我的课表 joins the two anonymous default apps only for the logged-in user.
        assertEquals(Arrays.asList("校园新闻", "校历", "我的课表", "ztj"), appNames());
        assertEquals("图书馆", IndexRecyclerAdapter.recomendData.get(0).getAppName());
    }

    // The 10-minute article window: a pull reloads the sections; articles come from the
    // local table within 10 minutes of the last fetch, from the server after
    @Test
    public void pullToRefreshReloadsSections() throws Exception {
        start();
        assertTrue(Portal.until(() -> "1".equals(pref().queryPersistSysString("anonyHasDefaultApp"))
                && IndexRecyclerAdapter.indexArticles.size() == 5));
        Portal.quiet(500);
        // Saved straight into the store, so only a reload can bring it into collectData.
        collect();
        // Rewrites every stored title; reading 本地标题 after the pull shows the articles came from
        // the local table, not the server.
        DBHelper.getInstance().getHomePageArticleDao().updateRaw("update t_m_homepage_article set title = '本地标题'");
        pull();
        assertTrue(Portal.until(() -> IndexRecyclerAdapter.collectData.size() == 1));
        assertEquals("本地标题", firstTitle());
        Portal.quiet(1100);
        // Child 1 of the refresh layout is read as its spinner, which must be hidden once the
        // refresh has ended.
        View spinner = ((ViewGroup) activity.findViewById(R.id.pull_to_refresh)).getChildAt(1);
        assertEquals(View.GONE, spinner.getVisibility());

        // Backdates the last fetch by 11 × 60 × 1000 = 660000 ms, past the 10-minute window, so
        // the next pull fetches and the server's title returns.
        pref().saveCacheSys(SeuMobileUtil.HomePage_Time, System.currentTimeMillis() - 11 * 60 * 1000L);
        pull();
        assertTrue(Portal.until(() -> "新学期开学典礼隆重举行".equals(firstTitle())));
    }

    // The bar config turns on the title toolbar; the shortcut header shows from
    // the next load (the anonymous install chain does not reload it)
    @Test
    public void barConfigSetsTitleToolbarAndShortcuts() throws Exception {
        // Static flag set before start() so the home load requests the bar config.
        Urls.HasInitBar = 1;
        IndexDefaultFragment home = start();
        assertTrue(Portal.until(() -> "1".equals(pref().queryPersistSysString("anonyHasDefaultApp"))));
        // The comma-terminated header string names four shortcuts, which the header grid later
        // shows in the same order.
        assertEquals("scan,signIn,notice,calendar,", pref().queryPersistSysHasDefString(InitUtil.DATA_HEADER));
        // The same config yields five bottom-bar entries.
        assertEquals(5, BottomBarUtil.listBottomBar().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title).getVisibility());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.search).getVisibility());

        Portal.quiet(500);
        pull();
        // The grid's adapter items are DummyApp entries whose text is what the user sees.
        GridView grid = ReflectionHelpers.getField(home, "headerGrid");
        List<String> shortcuts = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            shortcuts.add(((DummyApp) adapter.getItem(i)).getText());
        }
        assertEquals(Arrays.asList("扫一扫", "签到", "提醒", "日程"), shortcuts);
        adapter.getView(0, null, grid).performClick();
        assertEquals(MipcaActivityCapture.class.getName(), started());
        RecyclerView list = activity.findViewById(R.id.index_rv);
        // Cast to SwipeRecyclerView to count headers; a positive count shows the shortcut header
        // was attached to the list.
        assertTrue(((com.yanzhenjie.recyclerview.SwipeRecyclerView) list).getHeaderCount() > 0);

        // With no BAR_LEFT stored, both iv and head_iv open the scanner.
        activity.findViewById(R.id.iv).performClick();
        assertEquals(MipcaActivityCapture.class.getName(), started());
        activity.findViewById(R.id.head_iv).performClick();
        assertEquals(MipcaActivityCapture.class.getName(), started());
        // Changing BAR_LEFT changes the target of the very next click, so the preference is read
        // on each click, not at load.
        pref().savePersistSys(InitUtil.BAR_LEFT, "SetVC");
        activity.findViewById(R.id.head_iv).performClick();
        assertEquals(SettingActivity.class.getName(), started());
        pref().savePersistSys(InitUtil.BAR_LEFT, "suggestion");
        activity.findViewById(R.id.head_iv).performClick();
        // In this anonymous session the suggestion entry starts RelativelyLoginActivity for a
        // result, so it is taken from the for-result queue with request code 3002.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RelativelyLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3002, login.requestCode);
    }

    // The 20-minute window: within it a reopened home does not ask again (the
    // search toolbar set locally stays, and "+" lists the stored right functions); after it, it does
    @Test
    public void loggedInBarConfigIsAskedAtMostEvery20Minutes() throws Exception {
        Urls.HasInitBar = 1;
        Portal.login("test", "123456");
        start();
        assertTrue(Portal.until(() -> pref().queryPersistSysBoolean("isUsedDefaultApp1001")));
        // The logged-in install stored four right functions for user 1001.
        assertEquals(4, IndexDefaultFragment.listFunction().size());

        // BAR_TYPE is blanked locally; if the next start skips the request, the search toolbar
        // shows instead of the title toolbar.
        pref().savePersistSys(InitUtil.BAR_TYPE, "");
        start();
        Portal.quiet(1500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search).getVisibility());
        // These four rows are the popup contents once the stored right functions are in place.
        assertEquals(Arrays.asList("扫一扫", "设置", "通讯录", "意见反馈"), popupRows());

        // Backdates the last ask by 21 × 60 × 1000 = 1260000 ms, past the 20-minute window, so the
        // next start asks again and restores BAR_TYPE with the title toolbar.
        pref().saveCacheSys("indexDefaultUrl", System.currentTimeMillis() - 21 * 60 * 1000L);
        start();
        assertTrue(Portal.until(() -> activity.findViewById(R.id.title).getVisibility() == View.VISIBLE));
        assertEquals("标题+左右功能入口", pref().queryPersistSysHasDefString(InitUtil.BAR_TYPE));
    }

    /** Taps the app or article of that name in the card of that name, as the home list binds it; returns the page opened. */
    private ActivityController<WebAppActivity> tapApp(IndexDefaultFragment home, String card, String app) {
        // A fresh holder is bound at the card's position instead of using the RecyclerView's own
        // layout, so the tap works whether or not the card is on screen.
        IndexRecyclerAdapter adapter = ReflectionHelpers.getField(home, "adapter");
        int i = cards(home).indexOf(card);
        IndexRecyclerAdapter.CardHolder holder = adapter.onCreateViewHolder(activity.findViewById(R.id.index_rv), 0);
        adapter.onBindViewHolder(holder, i);
        ArrayList<View> names = new ArrayList<>();
        holder.container.findViewsWithText(names, app, View.FIND_VIEWS_WITH_TEXT);
        ((View) names.get(0).getParent()).performClick();
        Intent page = Portal.started(activity);
        // The intent from Portal.started is used to build the WebAppActivity, as the system would
        // on that start.
        return Robolectric.buildActivity(WebAppActivity.class, page).setup();
    }

    // A home app and a recommendation open in WebAppActivity with the portal's page options
    @Test
    public void appTapsOpenTheAppsPageAsThePortalSetsIt() {
        Portal.login("test", "123456");
        IndexDefaultFragment home = start();
        assertTrue(Portal.until(() -> IndexRecyclerAdapter.apps.size() == 4 && IndexRecyclerAdapter.recomendData.size() == 1));
        ActivityController<WebAppActivity> page = tapApp(home, "我的应用", "校园新闻");
        WebAppActivity a = page.get();
        WebView view = a.findViewById(R.id.app_html_webview);
        // The page URL is URL_APP_STORE followed by the path for app id 2001.
        String url = Urls.URL_APP_STORE + "/mobile/apps/2001/index.html";
        assertTrue(Portal.until(() -> url.equals(shadowOf(view).getLastLoadedUrl())));
        // The shadow WebView never finishes a page by itself, so onPageFinished is called by hand
        // to make the page script run.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals("window.a='2001';", shadowOf(view).getLastEvaluatedJavascript());
        // An empty received title leaves the app name as the toolbar title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "");
        assertEquals("校园新闻", ((TextView) a.findViewById(R.id.html_title)).getText().toString());
        assertEquals("分享", ((TextView) a.findViewById(R.id.right_actionbar_text_base)).getText().toString());
        // The right button's click runs a script that mentions iPortalRight.
        a.findViewById(R.id.right_btn).performClick();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("iPortalRight"));
        // The app page is paused and stopped before the next tap, so the article page opened next
        // is built separately.
        page.pause().stop();

        // a home article opened afterwards keeps none of the app's options
        assertTrue(Portal.until(() -> IndexRecyclerAdapter.indexArticles.size() == 5));
        ActivityController<WebAppActivity> article = tapApp(home, "新闻资讯", "图书馆延长开放时间");
        assertEquals("", ((TextView) article.get().findViewById(R.id.right_actionbar_text_base)).getText().toString());
        article.pause().stop();

        WebAppActivity b = tapApp(home, "应用推荐", "图书馆").get();
        String url2 = Urls.URL_APP_STORE + "/mobile/apps/2004/index.html";
        assertTrue(Portal.until(() -> url2.equals(shadowOf((WebView) b.findViewById(R.id.app_html_webview)).getLastLoadedUrl())));
        // The recommended app 2004 loads its own URL, and its options hide the toolbar entirely.
        assertEquals(View.GONE, b.findViewById(R.id.html_toolbar).getVisibility());
    }

    // After a logout in Settings and another user's login, Home shows that user's cards from the portal;
    // a user who has cards here gets them back as he left them
    @Test
    public void homeFollowsAUserChange() {
        Portal.login("zhangsan", "zs123456");
        IndexDefaultFragment home = start();
        assertTrue(Portal.until(() -> cards(home).contains("今日课程")));
        // Removes card 2003, which the final assertion identifies as 今日课程, so the last check shows
        // the removal survives the two user switches.
        AppOperationUtil.onlyDeleteUserCom(2003);
        switchUser("test", "123456");
        assertTrue(Portal.until(() -> cards(home).contains("校历")));
        switchUser("zhangsan", "zs123456");
        assertTrue(Portal.until(() -> cards(home).contains("校园新闻") && !cards(home).contains("校历")));
        Portal.quiet(500);
        assertFalse(cards(home).contains("今日课程"));
    }

    /**
     * Logs out through the UI: tab 4, the settings entry, then the logout button in a
     * SettingActivity built from the started intent. Portal.login then sets the new user, and tab
     * 0 goes back to the same home fragment, which must pick up the change.
     */
    private void switchUser(String account, String password) {
        tab(4).performClick();
        Portal.quiet(100);
        activity.findViewById(R.id.mine_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Portal.started(activity)).setup().get();
        settings.findViewById(R.id.login_out).performClick();
        assertTrue(Portal.until(settings::isFinishing));
        Portal.login(account, password);
        tab(0).performClick();
    }

    // A default-app request the server refuses ends the session
    @Test
    public void serverFailureLogsOut() throws Exception {
        Portal.login("test", "123456");
        // Issued after login and before start(), so the refusal meets the first home load of a
        // logged-in user.
        Portal.admin("reset");
        start();
        assertTrue(Portal.until(() -> SeuMobileUtil.getCurrentUser() == null));
        assertEquals("无法连接服务器，请重新登录", ShadowToast.getTextOfLatestToast());
        // The static MainActivity flags record the forced logout.
        assertTrue(MainActivity.isKick);
        assertFalse(MainActivity.isLogin);
    }

    // Target 320 shows today's date, weekday and the weather tip
    @Test
    public void target320ShowsDateAndWeatherTip() {
        // The static target type is set before start(); since the weather tip varies, any of the
        // three listed tips passes.
        Urls.TargetType = 320;
        start();
        List<String> tips = Arrays.asList("晴 18~26℃ 适宜出行", "多云 17~24℃ 早晚温差大，注意添衣", "小雨 15~20℃ 出门记得带伞");
        assertTrue(Portal.until(() -> tips.contains(((TextView) activity.findViewById(R.id.last_tip)).getText().toString())));
        // Date and weekday are formatted with Locale.CHINA, matching the time and week views.
        assertEquals(new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date()),
                ((TextView) activity.findViewById(R.id.time)).getText().toString());
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()),
                ((TextView) activity.findViewById(R.id.week)).getText().toString());
    }

    // The footer opens the card editor; any return reloads the home page
    @Test
    public void footerAddCardOpensCardEditor() throws Exception {
        start();
        assertTrue(Portal.until(() -> "1".equals(pref().queryPersistSysString("anonyHasDefaultApp"))));
        Portal.quiet(500);
        RecyclerView list = activity.findViewById(R.id.index_rv);
        // Scrolls to the last position so the footer is laid out and add_bot_base can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Portal.quiet(100);
        activity.findViewById(R.id.add_bot_base).performClick();
        // The card editor is started for a result; a RESULT_CANCELED reply still triggers a
        // reload, shown when the row collected just before appears.
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ComponentConfigActivity.class.getName(), editor.intent.getComponent().getClassName());

        collect();
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Portal.until(() -> IndexRecyclerAdapter.collectData.size() == 1));
    }
}
