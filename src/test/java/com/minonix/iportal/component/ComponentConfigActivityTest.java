/*
 * Tests ComponentConfigActivity, the editor that shows home cards in an added list and an
 * available list and lets the user delete, add and reorder them. The home helper builds
 * MainActivity, after a login when an account is given, and waits until
 * AppOperationUtil.queryIndex returns at least the given number of cards; this puts the account's
 * apps and cards in the database before the editor opens. Other helpers read row names after a
 * short quiet spell, tap a named row's button, and read the stored Component rows and the home
 * order. Drags are played by calling the private onDrop listener through reflection.
 */
package com.minonix.iportal.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minonix.iportal.MainActivity;
import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.user.UserComponent;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.Urls;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentConfigActivityTest {

    @Before
    public void setUp() throws Exception {
        Portal.reset();
    }

    /** Logs in (unless account is null) and lets the home page install the default apps and their cards. */
    private void home(String account, String password, int cards) {
        if (account != null) {
            Portal.login(account, password);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Portal.until(() -> AppOperationUtil.queryIndex().size() >= cards));
    }

    private ComponentConfigActivity editor() {
        ComponentConfigActivity a = Robolectric.buildActivity(ComponentConfigActivity.class).setup().get();
        // The loading layout turning GONE marks that both lists have been filled.
        assertTrue(Portal.until(() -> a.findViewById(R.id.empty_layout).getVisibility() == View.GONE));
        return a;
    }

    private static List<String> names(ViewGroup list, int nameId) {
        List<String> names = new ArrayList<>();
        // Reads only the child views laid out, which holds all rows for the few cards in these
        // tests.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    private static List<String> added(ComponentConfigActivity a) {
        Portal.quiet(100);
        return names(a.findViewById(R.id.added_componment_recy), R.id.added_name);
    }

    private static List<String> available(ComponentConfigActivity a) {
        Portal.quiet(100);
        return names(a.findViewById(R.id.unadd_componment_recy), R.id.unadd_name);
    }

    private static void tap(ComponentConfigActivity a, int listId, int nameId, String name, int buttonId) {
        ViewGroup list = a.findViewById(listId);
        // A name that is not in the list gives index -1, getChildAt returns null and the click
        // throws. Callers must tap only names shown.
        int i = names(list, nameId).indexOf(name);
        list.getChildAt(i).findViewById(buttonId).performClick();
        Portal.quiet(100);
    }

    private static Component component(long comId) throws Exception {
        return DBHelper.getInstance().getComponentDao().queryForId(comId);
    }

    private static List<Long> homeOrder() {
        List<Long> ids = new ArrayList<>();
        for (Component c : AppOperationUtil.queryIndex()) {
            ids.add(c.getComId());
        }
        return ids;
    }

    @Test
    public void listsCardsDeletesThemAndAddsThemBack() throws Exception {
        home("test", "123456", 7);
        Component fixed = component(102);
        fixed.setFixed(1);
        // Marking card 102 fixed in the database before the editor opens lets it load that flag.
        DBHelper.getInstance().getComponentDao().update(fixed);
        ComponentConfigActivity a = editor();
        assertEquals(Arrays.asList("校园新闻", "校历", "今日课程"), added(a));
        assertEquals(Arrays.asList("图书借阅"), available(a));

        // a fixed card refuses deletion without asking
        tap(a, R.id.added_componment_recy, R.id.added_name, "校历", R.id.added_delete);
        // No alert dialog exists at all, so the fixed card refused without asking.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(a, R.id.added_componment_recy, R.id.added_name, "校园新闻", R.id.added_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在删除卡片", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog removes the card from the added list, sets its state to 0 and
        // drops it from the home order.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("校历", "今日课程"), added(a));
        assertEquals(0, component(101).getState());
        assertFalse(homeOrder().contains(101L));
        // The available list refreshes after the deletion, so the test waits for the card to
        // appear there.
        assertTrue(Portal.until(() -> available(a).contains("校园新闻")));
        assertTrue(available(a).contains("图书借阅"));

        // the local card comes back, after every other card (max sort 6 + 1)
        tap(a, R.id.unadd_componment_recy, R.id.unadd_name, "校园新闻", R.id.unadd_add);
        // The static ComponetName holds the name of the card added last.
        assertEquals("校园新闻", ComponentConfigActivity.ComponetName);
        assertEquals(7, component(101).getSort());
        assertEquals(1, component(101).getState());
        assertTrue(homeOrder().contains(101L));
        assertTrue(added(a).contains("校园新闻"));
        assertEquals(Arrays.asList("图书借阅"), available(a));
    }

    @Test
    public void addingACardNotHereYetInstallsAndOpensItsApp() throws Exception {
        // This account's home has six cards, two of them shown as added.
        home("zhangsan", "zs123456", 6);
        ComponentConfigActivity a = editor();
        assertEquals(Arrays.asList("校园新闻", "今日课程"), added(a));
        assertEquals(Arrays.asList("校历", "图书借阅"), available(a));
        // Waiting for at least four cached apps makes sure the apps behind the available cards can
        // be found when tapped.
        assertTrue(Portal.until(() -> {
            try {
                return DBHelper.getInstance().getCacheAppDao().countOf() >= 4;
            } catch (Exception e) {
                return false;
            }
        }));

        // local-HTML app, opened directly: its package is downloaded and unpacked, the card added
        tap(a, R.id.unadd_componment_recy, R.id.unadd_name, "校历", R.id.unadd_add);
        ActivityController<WebAppActivity> web = page(a);
        assertTrue(Portal.until(() -> url(web).startsWith("file://") && url(web).endsWith("/www/index.html")));
        assertTrue(new File(url(web).substring(7)).exists());
        // The added card takes sort 7, one past the highest sort on this home.
        assertEquals(7, component(102).getSort());
        assertEquals(Arrays.asList("校园新闻", "今日课程", "校历"), added(a));
        web.pause().stop();

        // a card whose app is not in the cache opens nothing and stays to be added
        CacheApp library = DBHelper.getInstance().getCacheAppDao().queryForId(2004L);
        // Removing app 2004 from the cache makes its card unopenable. It is created again
        // afterwards for the next step.
        DBHelper.getInstance().getCacheAppDao().delete(library);
        tap(a, R.id.unadd_componment_recy, R.id.unadd_name, "图书借阅", R.id.unadd_add);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList("图书借阅"), available(a));
        DBHelper.getInstance().getCacheAppDao().create(library);

        // app whose test version has an id: its details are fetched first, then it opens
        tap(a, R.id.unadd_componment_recy, R.id.unadd_name, "图书借阅", R.id.unadd_add);
        ActivityController<WebAppActivity> web2 = page(a);
        assertTrue(Portal.until(() -> url(web2).equals(Urls.URL_APP_STORE + "/mobile/apps/2004/index.html")));
        // The next added card takes sort 8, after the 7 just given.
        assertEquals(8, component(104).getSort());
        assertTrue(added(a).contains("图书借阅"));
        assertEquals(0, available(a).size());
    }

    @Test
    public void visitorsSeeOnlyCardsOfAppsOpenToThem() throws Exception {
        // As a visitor, the home holds six cards.
        home(null, null, 6);
        // a card of an app that needs a login (authType 1) on the visitor's home page
        MicroApp closed = new MicroApp();
        closed.setAppId(2003);
        closed.setOrginAppId(2003);
        closed.setAuthType(1);
        // App 2003 needs a login (authType 1). Its card is put straight into the database and the
        // home order, so the editor must filter it out itself.
        DBHelper.getInstance().getMicroAppDao().create(closed);
        Component card = new Component();
        card.setComId(103);
        card.setAppId(2003);
        card.setName("今日课程");
        card.setState(1);
        card.setSort(6);
        DBHelper.getInstance().getComponentDao().create(card);
        AppOperationUtil.createUserCom(new UserComponent(card));
        assertTrue(homeOrder().contains(103L));

        ComponentConfigActivity a = editor();
        // The card of app 2003 shows in neither list, even though the home order holds it.
        assertEquals(Arrays.asList("校园新闻", "校历"), added(a));
        assertEquals(Arrays.asList("图书借阅"), available(a));
    }

    /** The app's page the editor opened: WebAppActivity with the app. */
    private static ActivityController<WebAppActivity> page(ComponentConfigActivity a) {
        // The intent the editor started, which must target WebAppActivity and carry a CacheApp
        // under "app".
        Intent next = Portal.started(a);
        assertEquals(WebAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getSerializableExtra("app") instanceof CacheApp);
        return Robolectric.buildActivity(WebAppActivity.class, next).setup();
    }

    private static String url(ActivityController<WebAppActivity> web) {
        // String.valueOf turns a missing URL into "null", so the waits keep polling instead of
        // throwing.
        return String.valueOf(shadowOf((android.webkit.WebView) web.get().findViewById(R.id.app_html_webview)).getLastLoadedUrl());
    }

    @Test
    public void dragThenSaveRenumbersAndCancelDiscards() throws Exception {
        home("test", "123456", 7);
        ComponentConfigActivity a = editor();
        // Dropping row 0 at position 2 moves the first card to the end.
        drop(a, 0, 2);
        assertEquals(Arrays.asList("校历", "今日课程", "校园新闻"), added(a));
        // Saving renumbers the three cards in their new order as 101, 102 and 103, so they become
        // the last three in the home order, and closes the editor.
        a.findViewById(R.id.confirm_edit).performClick();
        assertTrue(a.isFinishing());
        assertEquals(101, component(102).getSort());
        assertEquals(102, component(103).getSort());
        assertEquals(103, component(101).getSort());
        List<Long> order = homeOrder();
        assertEquals(Arrays.asList(102L, 103L, 101L), order.subList(order.size() - 3, order.size()));

        ComponentConfigActivity b = editor();
        assertEquals(Arrays.asList("校历", "今日课程", "校园新闻"), added(b));
        // Cancelling after a drag closes the editor with the stored sorts and the home order left
        // as they were.
        drop(b, 2, 0);
        b.findViewById(R.id.cancel_edit).performClick();
        assertTrue(b.isFinishing());
        assertEquals(order, homeOrder());
        assertEquals(103, component(101).getSort());
    }

    private static void drop(ComponentConfigActivity a, int from, int to) throws Exception {
        // onDrop is private, so reflection is the only way to run the list's drop handling without
        // a real drag gesture.
        Field f = ComponentConfigActivity.class.getDeclaredField("onDrop");
        f.setAccessible(true);
        ((DragSortListView.DropListener) f.get(a)).drop(from, to);
    }
}
