/*
 * Robolectric tests of the main screen's bottom bar: the fixed five tabs, tabs from a stored
 * server config, and page switching. Further tests cover the login gate on messages, a recreated
 * screen, pushes that open messages or raise the unread badge, and the new-version check on
 * resume. The helpers find tabs, labels and badges by position in the view tree. shown() lets
 * pending fragment work run, then returns the single visible page.
 */
package com.minonix.iportal;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minonix.iportal.index.HtmlFragment;
import com.minonix.iportal.index.IndexDefaultFragment;
import com.minonix.iportal.mine.SettingActivity;
import com.minonix.iportal.msg.MsgMainFragment;
import com.minonix.iportal.news.NewsFragment;
import com.minonix.iportal.util.BottomBarUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Portal.reset();
    }

    private static ViewGroup tab(MainActivity main, int i) {
        // Found by position: navigation_bar's first child holds the tabs; a layout change breaks
        // these helpers.
        return (ViewGroup) tabs(main).getChildAt(i);
    }

    private static ViewGroup tabs(MainActivity main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation_bar)).getChildAt(0);
    }

    private static List<String> titles(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs(main).getChildCount(); i++) {
            // A tab's child 0 is a group whose child 1 is the label.
            out.add(((TextView) ((ViewGroup) tab(main, i).getChildAt(0)).getChildAt(1)).getText().toString());
        }
        return out;
    }

    private static TextView badge(MainActivity main, int i) {
        // A tab's child 1 is its badge.
        return (TextView) tab(main, i).getChildAt(1);
    }

    /** The one page the user sees. */
    private static Fragment shown(MainActivity main) {
        // Runs the looper for 100 ms so pending fragment transactions are committed before the
        // check.
        Portal.quiet(100);
        Fragment seen = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_main && f.isAdded() && !f.isHidden()) {
                // Fails when two added, unhidden fragments share content_main; returns null when
                // there are none.
                assertNull("two pages shown", seen);
                seen = f;
            }
        }
        return seen;
    }

    @Test
    public void nativeTabsSwitchAndMessagesNeedLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("首页", "资讯", "消息", "应用", "我的"), titles(main));
        assertTrue(shown(main) instanceof IndexDefaultFragment);
        tab(main, 1).performClick();
        assertTrue(shown(main) instanceof NewsFragment);

        // anonymous: 消息 asks for a login first
        tab(main, 2).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 3002, and the shown page
        // stays on news until that result comes back.
        assertEquals(3002, login.requestCode);
        assertTrue(shown(main) instanceof NewsFragment);

        // The login screen is built from the very intent main started, so it sees the same extras.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        Portal.signIn(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("test", SeuMobileUtil.getCurrentUser().getLoginName());
        // Only after main receives the OK result does the messages page appear.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(shown(main) instanceof MsgMainFragment);
    }

    @Test
    public void serverTabsFromTheStoredBarConfig() throws Exception {
        // With HasInitBar 1 and a stored three-entry bar, the tab titles are the entries' names as
        // written. "main" maps to the home page and an H5Link entry to an HtmlFragment carrying
        // its link as the url argument.
        Urls.HasInitBar = 1;
        SeuMobileUtil.init(RuntimeEnvironment.getApplication());
        BottomBarUtil.setActionBar(RuntimeEnvironment.getApplication(), new JSONObject(
                "{\"bottom\":[{\"name\":\"main\",\"type\":\"nativeComponent\",\"link\":\"main\"},"
                        + "{\"name\":\"帮助\",\"type\":\"H5Link\",\"link\":\"" + Urls.APP_HELP_URL + "\"},"
                        + "{\"name\":\"message\",\"type\":\"nativeComponent\",\"link\":\"message\"}]}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("main", "帮助", "message"), titles(main));
        assertTrue(shown(main) instanceof IndexDefaultFragment);
        tab(main, 1).performClick();
        Fragment html = shown(main);
        assertTrue(html instanceof HtmlFragment);
        assertEquals(Urls.APP_HELP_URL, html.getArguments().getString("url"));
    }

    @Test
    public void firstStartShowsFixedTabsUntilTheServerBarIsStored() {
        Urls.HasInitBar = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("首页", "资讯", "消息", "应用", "我的"), titles(main));
        // the home page's bottom-bar call stores the server's tabs for the next start
        assertTrue(Portal.until(() -> BottomBarUtil.listBottomBar().size() == 5));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("main", "news", "message", "service", "my"), titles(main));
    }

    @Test
    public void aRestoredScreenShowsOneHomePageAndOnlyBackEndsTheApp() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate rebuilds the activity from saved state; shown() would fail if the old and new
        // home pages were both visible.
        c.recreate();
        MainActivity main = c.get();
        assertTrue(shown(main) instanceof IndexDefaultFragment);
        // A non-back key must not stop any service.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(main).getNextStoppedService());
    }

    @Test
    public void pushOfShowTypeOneOpensMessagesOnLaunch() {
        // The push extra is the string "1".
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showType", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertTrue(shown(main) instanceof MsgMainFragment);
        // Opening messages straight from the push leaves the badge hidden.
        assertEquals(View.GONE, badge(main, 2).getVisibility());
    }

    @Test
    public void unreadBadgeFollowsPushesAndClearsOnMessages() {
        // A signed-in user is needed for pushes to count as unread.
        Portal.login("test", "123456");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        assertEquals(View.GONE, badge(main, 2).getVisibility());

        c.newIntent(new Intent().putExtra("showType", "0"));
        // One push with the string "0" and one with the int 0 both count, giving badge "2", and
        // neither switches the page.
        c.newIntent(new Intent().putExtra("showType", 0));
        assertTrue(shown(main) instanceof IndexDefaultFragment);
        assertEquals(View.VISIBLE, badge(main, 2).getVisibility());
        assertEquals("2", badge(main, 2).getText().toString());
        tab(main, 2).performClick();
        assertTrue(shown(main) instanceof MsgMainFragment);
        // Opening messages clears the badge.
        assertEquals(View.GONE, badge(main, 2).getVisibility());

        tab(main, 0).performClick();
        // A showType "1" push while on the home page switches to messages without showing the
        // badge.
        c.newIntent(new Intent().putExtra("showType", "1"));
        assertTrue(shown(main) instanceof MsgMainFragment);
        assertEquals(View.GONE, badge(main, 2).getVisibility());
    }

    @Test
    public void resumeChecksForANewVersionThatSettingsThenShows() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceUtil pref = PreferenceUtil.getInstance(c.get());
        // Waits until sudy_version reads as an empty string, which this test takes as the first
        // check being done.
        assertTrue(Portal.until(() -> "".equals(pref.queryPersistSysString("sudy_version"))));
        Portal.admin("set?latestVersion=1.0.1");
        // Pausing and resuming makes the screen check again, which should now find the newer
        // version.
        c.pause().resume();
        assertTrue(Portal.until(() -> SettingManager.isHasUpdate));
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings screen shows its new-version marker from SettingManager.isHasUpdate.
        assertEquals(View.VISIBLE, s.findViewById(R.id.content_hasNew_updateApp).getVisibility());
    }
}
