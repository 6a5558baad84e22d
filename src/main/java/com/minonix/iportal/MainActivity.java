/*
 * Runs the app's main tabbed screen: a bottom tab bar over one content area, where pages are
 * switched by hiding and showing fragments rather than replacing them. onCreate first hands any
 * push in the launch intent to the two push receivers, and may send the user to the gesture-lock
 * screen and stop. Otherwise it logs an analytics event, builds the five page fragments in
 * initFragment, and fills the tab bar from the stored server configuration or from a fixed local
 * layout. Both tab builders add titles, icons and pages in the same loop order, and compare,
 * filterMsg and onActivityResult read tab positions as indexes into mFragments. A push with show
 * type 1 opens the message page, and filterMsg sets the unread badge on that tab from the local
 * conversation count.
 */
package com.minonix.iportal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.minonix.iportal.app.AppShtvuFragment;
import com.minonix.iportal.db.index.BottomBar;
import com.minonix.iportal.index.HtmlFragment;
import com.minonix.iportal.index.IndexDefaultFragment;
import com.minonix.iportal.lock.LockLoginActivity;
import com.minonix.iportal.mine.MineFragment;
import com.minonix.iportal.msg.MsgMainFragment;
import com.minonix.iportal.news.NewsFragment;
import com.minonix.iportal.service.xmpp.HMSNotificationReceiver;
import com.minonix.iportal.service.xmpp.MessageProcessUtil;
import com.minonix.iportal.service.xmpp.OPushMessageReceiver;
import com.minonix.iportal.service.xmpp.PersistentService;
import com.minonix.iportal.util.BottomBarUtil;
import com.minonix.iportal.util.ChatOperationUtil;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.SkxDrawableHelper;
import com.minonix.iportal.util.UpdateAppUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.util.comTabView.CustomTabEntity;
import com.minonix.iportal.util.comTabView.OnTabSelectListener;
import com.minonix.iportal.util.comTabView.SkinCommonTabLayout;
import com.minonix.iportal.util.comTabView.TabEntity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.utils.SkinPreference;

public class MainActivity extends SudyActivity {

    /**
     * Unselected icons for each tab, held as drawables and kept in the same order as mTitles and
     * mIconSelectIds; the builders pair them into mTabEntities by index.
     */
    private ArrayList<Drawable> mIconUnSelectIds = new ArrayList<>();
    private ArrayList<Drawable> mIconSelectIds = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    private List<BottomBar> listBotOfServer = new ArrayList<BottomBar>();//服务端配置的底部导航栏
    /**
     * Fixed codes "0" to "4" for the local layout, turned into home, news, message, app and mine
     * pages in that order.
     */
    private List<String> listBotOfNative = new ArrayList<String>();
    /**
     * The page for each tab position; onTabSelect passes a position that compare looks up here.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * The page now shown. It starts as a bare Fragment so the first loadFragment call has a
     * non-null page to hide.
     */
    private Fragment currentFragment = new Fragment();

    private SkinCommonTabLayout mNavigationBar;

    /**
     * Set from whether a current user exists, in initFragment and again on every onResume.
     */
    public static boolean isLogin;

    public static int From_Type;
    public static final int From_Type_Normal = 1;
    public static final int From_Type_Todo = 2;
    public static final int From_Type_Friend = 3;

    /**
     * Holds only the most recent H5 page, because each H5Link entry in the server bar creates a
     * new one and overwrites this field.
     */
    private HtmlFragment htmlFragment;

    //分别是：主页、资讯、消息、应用、我的
    private IndexDefaultFragment indexDefaultFragment;

    private NewsFragment newsFragment;

    private MsgMainFragment messageFragment;

    private AppShtvuFragment appShtvuFragment;

    private MineFragment mineFragment;
    public static boolean isKick;
    /**
     * Set in initFragment when a saved home page is found; the tab builders then also move the bar
     * back to tab 0.
     */
    public static boolean hasDestroyMainActivity = false;


    /**
     * Bundle keys that onSaveInstanceState writes and initFragment reads back, one per page.
     */
    private String HOME_INEDEX = "home_index";
    private String HOME_NEWS = "home_news";
    private String HOME_MSG = "home_msg";
    private String HOME_APP = "home_app";
    private String HOME_OWN = "home_own";

    /**
     * Push show type read from MessageProcessUtil; 1 opens the message page. The stored value must
     * be a decimal integer string, or Integer.parseInt throws NumberFormatException.
     */
    public static int showType;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OPushMessageReceiver.processMessage(MainActivity.this, intent);
        HMSNotificationReceiver.processMessage(MainActivity.this, intent);
        // Read only after both receivers have processed the new intent, so it reflects this
        // intent's push.
        showType = Integer.parseInt(MessageProcessUtil.getPushMessageShowType());
        // The contains check matters for the server bar, where the message page may have no tab
        // and indexOf would return -1.
        if (showType == 1 && mFragments.contains(messageFragment)) {
            mNavigationBar.setCurrentTab(mFragments.indexOf(messageFragment));
            loadFragment(messageFragment);
        }
        // The badge is refreshed for every new intent, whether or not the message tab was opened.
        filterMsg();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A push is kept and counted here until the unlocked start below reads its show type.
        OPushMessageReceiver.processMessage(MainActivity.this, getIntent());
        HMSNotificationReceiver.processMessage(MainActivity.this, getIntent());
        // On launch with the gesture lock on, unlock first. LockLoginActivity reopens this screen
        // with a plain intent (no ACTION_MAIN), so it does not lock again.
        if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction()) && isGestureLockOn()) {
            startActivity(new Intent(this, LockLoginActivity.class));
            finish();
            return;
        }
        // Analytics is set up only on the unlocked path, after the early return above. Event "001"
        // records an open of this page.
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setSessionContinueMillis(1000);//设置间隔时间为1秒
        Map<String,Object> map = new HashMap<>();
        map.put("className","MainActivity");
        map.put("eventId","001");
        map.put("value","主页面");
        MobclickAgent.onEventObject(this,"001",map);

        // The layout must be set before initFragment, which looks up navigation_bar in it.
        setContentView(R.layout.activity_main);
        // Picks up whatever show type the receivers left when processing the launch intent above.
        showType = Integer.parseInt(MessageProcessUtil.getPushMessageShowType());
        initFragment(savedInstanceState);
        // A fresh MineFragment, separate from mineFragment, becomes currentFragment here, so the
        // tab builder's first loadFragment hides it.
        loadFragment(MineFragment.newInstance());
        // A value of 1 takes the tabs from the server configuration. Any other value uses the
        // fixed five-tab layout, as does 1 while no server bar is stored yet.
        if (Urls.HasInitBar == 1 && !BottomBarUtil.listBottomBar().isEmpty()) {
            initNavigationBarOfServer();
        } else {
            initNavigationBarOfNative();
        }
        // Runs after mFragments is filled so that indexOf can find the message tab.
        filterMsg();
    }

    private boolean isGestureLockOn() {
        // The lock record is stored per user under "gestureLock" plus the current user id.
        String lockInfo = PreferenceUtil.getInstance(this).queryPersistSysString("gestureLock" + SeuMobileUtil.getCurrentUserId());
        try {
            // True only for a JSON object whose openClose is 1: {"openClose":1} gives true,
            // {"openClose":0} or a record without openClose gives false through optInt's 0
            // default, and null, empty or one-character values give false before parsing.
            return lockInfo != null && lockInfo.length() > 1 && new JSONObject(lockInfo).optInt("openClose") == 1;
        } catch (JSONException e) {
            return false;
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        // Records whether a user is signed in at creation; onResume updates it again.
        isLogin = SeuMobileUtil.getCurrentUser() != null;
        mNavigationBar = (SkinCommonTabLayout) findViewById(R.id.navigation_bar);
        // On a restore, the fragment manager has already recreated the old pages. Each one found
        // under its key is removed in a single transaction and replaced by a new instance, so the
        // old copies do not stay in the manager beside the new ones. This happens only when the
        // home page key is present.
        if (savedInstanceState != null) {
            if (getSupportFragmentManager().getFragment(savedInstanceState, HOME_INEDEX) != null) {
                // Tells the tab builders to reset the bar to the first tab.
                hasDestroyMainActivity = true;
                indexDefaultFragment = (IndexDefaultFragment) getSupportFragmentManager().getFragment(savedInstanceState, HOME_INEDEX);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(indexDefaultFragment);
                indexDefaultFragment = IndexDefaultFragment.newInstance();
                if (getSupportFragmentManager().getFragment(savedInstanceState, HOME_NEWS) != null) {
                    newsFragment = (NewsFragment) getSupportFragmentManager().getFragment(savedInstanceState, HOME_NEWS);
                    transaction.remove(newsFragment);
                    newsFragment = NewsFragment.newInstance();
                } else {
                    newsFragment = NewsFragment.newInstance();
                }

                if (getSupportFragmentManager().getFragment(savedInstanceState, HOME_MSG) != null) {
                    messageFragment = (MsgMainFragment) getSupportFragmentManager().getFragment(savedInstanceState, HOME_MSG);
                    transaction.remove(messageFragment);
                    messageFragment = MsgMainFragment.newInstance();
                } else {
                    messageFragment = MsgMainFragment.newInstance();
                }

                if (getSupportFragmentManager().getFragment(savedInstanceState, HOME_APP) != null) {
                    appShtvuFragment = (AppShtvuFragment) getSupportFragmentManager().getFragment(savedInstanceState, HOME_APP);
                    transaction.remove(appShtvuFragment);
                    appShtvuFragment = AppShtvuFragment.newInstance();
                } else {
                    appShtvuFragment = AppShtvuFragment.newInstance();
                }
                if (getSupportFragmentManager().getFragment(savedInstanceState, HOME_OWN) != null) {
                    mineFragment = (MineFragment) getSupportFragmentManager().getFragment(savedInstanceState, HOME_OWN);
                    transaction.remove(mineFragment);
                    mineFragment = MineFragment.newInstance();
                } else {
                    mineFragment = MineFragment.newInstance();
                }
                // commitAllowingStateLoss lets the removal commit without the exception a plain
                // commit throws once state has been saved.
                transaction.commitAllowingStateLoss();
            } else {
                newsFragment = NewsFragment.newInstance();

                messageFragment = MsgMainFragment.newInstance();

                appShtvuFragment = AppShtvuFragment.newInstance();

                indexDefaultFragment = IndexDefaultFragment.newInstance();

                mineFragment = MineFragment.newInstance();
            }
        } else {
            newsFragment = NewsFragment.newInstance();

            messageFragment = MsgMainFragment.newInstance();

            appShtvuFragment = AppShtvuFragment.newInstance();

            indexDefaultFragment = IndexDefaultFragment.newInstance();

            mineFragment = MineFragment.newInstance();
        }
    }


    /**
     * Saves the pages shown so far under the keys initFragment looks up, so a restore removes them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Fragment[] pages = {indexDefaultFragment, newsFragment, messageFragment, appShtvuFragment, mineFragment};
        String[] keys = {HOME_INEDEX, HOME_NEWS, HOME_MSG, HOME_APP, HOME_OWN};
        for (int i = 0; i < pages.length; i++) {
            // putFragment throws IllegalStateException for a fragment not held by this manager.
            // Pages are added only when first shown, so pages never opened are skipped.
            if (pages[i] != null && pages[i].isAdded()) {
                getSupportFragmentManager().putFragment(outState, keys[i], pages[i]);
            }
        }
    }

    /**
     * 服务端拉取底部导航
     */
    private void initNavigationBarOfServer() {
        // Reads the bar again and clears the lists below, so the build starts from empty lists
        // except mTabEntities, which is not cleared here.
        mNavigationBar = (SkinCommonTabLayout) findViewById(R.id.navigation_bar);
        listBotOfServer.clear();
        mFragments.clear();
        mTitles.clear();
        mIconUnSelectIds.clear();
        mIconSelectIds.clear();

        listBotOfServer = BottomBarUtil.listBottomBar();

        int colorValue;

        // A non-empty skin name is parsed as a colour string with Color.parseColor, which throws
        // IllegalArgumentException for text it cannot read. An empty name falls back to
        // primaryColor.
        if (SkinPreference.getInstance().getSkinName().length() != 0) {
            colorValue = Color.parseColor(SkinPreference.getInstance().getSkinName());
        } else {
            colorValue = getResources().getColor(R.color.primaryColor);
        }
        for (BottomBar bottomBar : listBotOfServer) {
            int index;
            mTitles.add(bottomBar.getName());
            // The entry's name chooses only the default icons. For example, "news" gives index 1
            // and the news footer icons, and an unknown name gives -1 and the app icons. The name
            // is also used as the tab title.
            switch (bottomBar.getName()) {
                case "main":
                    index = 0;
                    break;
                case "news":
                    index = 1;
                    break;
                case "message":
                    index = 2;
                    break;
                case "service":
                    index = 3;
                    break;
                case "my":
                    index = 4;
                    break;
                default:
                    index = -1;
                    break;
            }

            Drawable unSelectDrawable;
            Drawable selectDrawable;

            switch (index) {
                case 0:
                    unSelectDrawable = ContextCompat.getDrawable(this, R.drawable.home_normal_footer);
                    selectDrawable = ContextCompat.getDrawable(this, R.drawable.home_pressed_footer);
                    break;
                case 1:
                    unSelectDrawable = ContextCompat.getDrawable(this, R.drawable.news_normal_footer);
                    selectDrawable = ContextCompat.getDrawable(this, R.drawable.news_pressed_footer);
                    break;
                case 2:
                    unSelectDrawable = ContextCompat.getDrawable(this, R.drawable.msg_normal_footer);
                    selectDrawable = ContextCompat.getDrawable(this, R.drawable.msg_pressed_footer);
                    break;
                case 3:
                    unSelectDrawable = ContextCompat.getDrawable(this, R.drawable.app_normal_footer);
                    selectDrawable = ContextCompat.getDrawable(this, R.drawable.app_pressed_footer);
                    break;
                case 4:
                    unSelectDrawable = ContextCompat.getDrawable(this, R.drawable.my_normal_footer);
                    selectDrawable = ContextCompat.getDrawable(this, R.drawable.my_pressed_footer);
                    break;
                default:
                    unSelectDrawable = ContextCompat.getDrawable(this, R.drawable.app_normal_footer);
                    selectDrawable = ContextCompat.getDrawable(this, R.drawable.app_pressed_footer);
                    break;
            }

            // A server icon that ImageUtil can resolve takes the place of the default; the lookup
            // is made twice, once for the test and once for the value.
            mIconUnSelectIds.add(ImageUtil.getDrawable(bottomBar.getUnSelectIcon()) != null ?
                    ImageUtil.getDrawable(bottomBar.getUnSelectIcon()) : unSelectDrawable);

            // Only the selected icon is tinted with the skin colour; the unselected icon is added
            // as it is.
            mIconSelectIds.add(SkxDrawableHelper.tintDrawable(ImageUtil.getDrawable(bottomBar.getSelectIcon()) != null ?
                    ImageUtil.getDrawable(bottomBar.getSelectIcon()) : selectDrawable, colorValue));

            // The page is chosen by type and link, not by name. nativeComponent links reuse the
            // shared page instances, H5Link builds a new HtmlFragment with the link as "url" and
            // the name as "title", and application adds a new MineFragment.
            if (bottomBar.getType().equals("nativeComponent") && bottomBar.getLink().equals("main")) {
                mFragments.add(indexDefaultFragment);
            } else if (bottomBar.getType().equals("nativeComponent") && bottomBar.getLink().equals("news")) {
                mFragments.add(newsFragment);
            } else if (bottomBar.getType().equals("nativeComponent") && bottomBar.getLink().equals("message")) {
                mFragments.add(messageFragment);
            } else if (bottomBar.getType().equals("nativeComponent") && bottomBar.getLink().equals("service")) {
                mFragments.add(appShtvuFragment);
            } else if (bottomBar.getType().equals("nativeComponent") && bottomBar.getLink().equals("my")) {
                mFragments.add(mineFragment);
            } else if (bottomBar.getType().equals("H5Link")) {
                htmlFragment = HtmlFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("url", bottomBar.getLink());
                bundle.putString("title", bottomBar.getName());
                htmlFragment.setArguments(bundle);
                mFragments.add(htmlFragment);
            } else if (bottomBar.getType().equals("application")) {
                mFragments.add(MineFragment.newInstance());
            }
        }

        // Titles and both icon lists were filled in the same loop, so index i gives one complete
        // tab.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconSelectIds.get(i), mIconUnSelectIds.get(i)));
        }

        mNavigationBar.setTabData(mTabEntities);

        mNavigationBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                compare(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // A push with show type 1 opens the message tab, when a tab holds messageFragment.
        if (showType == 1 && mFragments.contains(messageFragment)) {
            mNavigationBar.setCurrentTab(mFragments.indexOf(messageFragment));
            loadFragment(messageFragment);
        } else {
            // After a restore the bar is also set back to tab 0; otherwise only the first page is
            // loaded.
            if (hasDestroyMainActivity) {
                mNavigationBar.setCurrentTab(0);
                loadFragment(mFragments.get(0));
            } else {
                loadFragment(mFragments.get(0));
            }
        }
    }

    private void compare(int position) {
        // Called on every tab tap. The message page needs a signed-in user; without one, login is
        // started for a result, and onActivityResult then either shows messages or moves the bar
        // back to the page still on screen.
        Fragment fragment = mFragments.get(position);
        if (fragment instanceof MsgMainFragment) {
            if (SeuMobileUtil.getCurrentUser() != null) {
                loadFragment(messageFragment);
            } else {
                SeuMobileUtil.startLoginActivityForResult(MainActivity.this);
            }
        } else {
            loadFragment(fragment);
        }
    }

    /**
     * 客户端定义底部导航栏
     */
    private void initNavigationBarOfNative() {
        // Builds the fixed five-tab bar, using the same lists the server builder uses.
        mNavigationBar = (SkinCommonTabLayout) findViewById(R.id.navigation_bar);
        listBotOfNative.clear();
        mTitles.clear();
        mIconUnSelectIds.clear();
        mIconSelectIds.clear();

        listBotOfNative.add("0");
        listBotOfNative.add("1");
        listBotOfNative.add("2");
        listBotOfNative.add("3");
        listBotOfNative.add("4");

        mTitles.add("首页");
        // TargetType 320 changes only the second tab's title; the page behind that tab stays the
        // same.
        if (Urls.TargetType == 320) {
            mTitles.add("校园News");
        } else {
            mTitles.add("资讯");
        }
        mTitles.add("消息");
        mTitles.add("应用");
        mTitles.add("我的");

        Drawable main_selected_drawable = ContextCompat.getDrawable(this, R.drawable.home_pressed_footer);
        Drawable news_selected_drawable = ContextCompat.getDrawable(this, R.drawable.news_pressed_footer);
        Drawable msg_selected_drawable = ContextCompat.getDrawable(this, R.drawable.msg_pressed_footer);
        Drawable app_selected_drawable = ContextCompat.getDrawable(this, R.drawable.app_pressed_footer);
        Drawable my_selected_drawable = ContextCompat.getDrawable(this, R.drawable.my_pressed_footer);

        Drawable main_unselected_drawable = ContextCompat.getDrawable(this, R.drawable.home_normal_footer);
        Drawable news_unselected_drawable = ContextCompat.getDrawable(this, R.drawable.news_normal_footer);
        Drawable msg_unselected_drawable = ContextCompat.getDrawable(this, R.drawable.msg_normal_footer);
        Drawable app_unselected_drawable = ContextCompat.getDrawable(this, R.drawable.app_normal_footer);
        Drawable my_unselected_drawable = ContextCompat.getDrawable(this, R.drawable.my_normal_footer);

        mIconUnSelectIds.add(main_unselected_drawable);
        mIconUnSelectIds.add(news_unselected_drawable);
        mIconUnSelectIds.add(msg_unselected_drawable);
        mIconUnSelectIds.add(app_unselected_drawable);
        mIconUnSelectIds.add(my_unselected_drawable);

        // Unlike the server bar, the selected icons here are not tinted with the skin colour.
        mIconSelectIds.add(main_selected_drawable);
        mIconSelectIds.add(news_selected_drawable);
        mIconSelectIds.add(msg_selected_drawable);
        mIconSelectIds.add(app_selected_drawable);
        mIconSelectIds.add(my_selected_drawable);

        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconSelectIds.get(i), mIconUnSelectIds.get(i)));
        }

        mNavigationBar.setTabData(mTabEntities);

        // Pages are added after setTabData but in the same order as the titles, so tab i still
        // maps to page i.
        mFragments.clear();
        for (int i = 0; i < listBotOfNative.size(); i++) {
            String code = listBotOfNative.get(i);
            if (code.equals("0")) {
                mFragments.add(indexDefaultFragment);
            } else if (code.equals("1")) {
                mFragments.add(newsFragment);
            } else if (code.equals("2")) {
                mFragments.add(messageFragment);
            } else if (code.equals("3")) {
                mFragments.add(appShtvuFragment);
            } else if (code.equals("4")) {
                mFragments.add(mineFragment);
            }
        }
        // No contains check is needed here because this layout always holds the message page, at
        // index 2.
        if (showType == 1) {
            mNavigationBar.setCurrentTab(mFragments.indexOf(messageFragment));
            loadFragment(messageFragment);
        } else {
            if (hasDestroyMainActivity) {
                mNavigationBar.setCurrentTab(0);
                loadFragment(mFragments.get(0));
            } else {

                loadFragment(mFragments.get(0));
            }
        }
        // The listener is attached only after the first page has been chosen.
        mNavigationBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                compare(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * 通过改变Fragment的显示与隐藏来切换页面
     */
    public void loadFragment(Fragment target) {
        // A tap on the page already shown does nothing, so no empty transaction is committed.
        if (currentFragment == target) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first time a page is shown it is added to content_main, tagged with its class name;
        // later it is only shown again. Hidden pages stay in the manager and keep their state.
        if (!target.isAdded()) {
            transaction.hide(currentFragment).add(R.id.content_main, target, target.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(target);
        }
        // Updated before the commit, so the next call hides this page even if the transaction has
        // not run yet.
        currentFragment = target;
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SeuMobileUtil.getCurrentUser() == null) {
            MainActivity.isLogin = false;
        } else {
            MainActivity.isLogin = true;
        }
        // An update check runs on every resume; the result list passed to the listener is ignored
        // here.
        UpdateAppUtil update = new UpdateAppUtil(MainActivity.this.activity);
        update.setQueryNetListener(list -> {
        });
        update.query();
    }

    public void filterMsg() {
        // Posted to the UI thread so callers off that thread can use this public method. For
        // example, a count of 3 shows a badge of 3 on the message tab, and 0 hides it.
        runOnUiThread(() -> {
            long msg = ChatOperationUtil.localQueryConvCount(getApplicationContext());
            if (msg > 0) {
                mNavigationBar.showMsg(mFragments.indexOf(messageFragment), msg);
            } else {
                mNavigationBar.hideMsg(mFragments.indexOf(messageFragment));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//确认登录状态后跳转至消息页
            if (requestCode == SeuMobileUtil.LOGIN_REQUEST_CODE) {
                // With TargetType 901, a successful login leaves the current page in place instead
                // of opening messages.
                if (SeuMobileUtil.getCurrentUser() != null && Urls.TargetType != 901) {
                    //登陆成功根据type
                    loadFragment(messageFragment);
                }
            }
        } else {
            // A cancelled or failed login moves the bar back to the page still on screen, undoing
            // the highlight from the tap on the message tab. For example, cancelling from tab 0
            // sets the bar to 0, and loadFragment returns early because that page is already
            // current.
            if (currentFragment != null) {
                int position = mFragments.indexOf(currentFragment);
                mNavigationBar.setCurrentTab(position);
                loadFragment(mFragments.get(position));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the app: the push service is stopped and analytics is told before
        // System.exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopService(new Intent(this, PersistentService.class));
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
        // System.exit does not return, so this call runs only for keys other than Back.
        return super.onKeyDown(keyCode, event);
    }
}
