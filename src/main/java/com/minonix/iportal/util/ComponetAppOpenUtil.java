/*
 * Opens a CacheApp in WebAppActivity. If the card editor's static flags call for it, one of the
 * app's cards is added to the home page first. Once the install listener reports success, addCard
 * saves the app, finds the named widget in the app's component JSON, stores it as a Component and
 * records a UserComponent for it. An EventBus event then tells the editor to refresh before the
 * app opens.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.component.ComponentConfigActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.user.UserComponent;
import com.minonix.iportal.event.RefreshAddCardEvent;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens an app from the card editor. When the editor asked for a card of it (Urls.SetCommponet
 * and ComponentConfigActivity.isComConfigActivity), the app's package is installed first if it is
 * missing and its card ComponentConfigActivity.ComponetName is put on the home page; then WebAppActivity
 * opens the app.
 */
public class ComponetAppOpenUtil {

    private final Context context;

    private ComponetAppOpenUtil(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new instance bound to the given context; nothing is shared between
     * calls.
     */
    public static ComponetAppOpenUtil getInstance(Context context) {
        return new ComponetAppOpenUtil(context);
    }

    public void open(final CacheApp app) {
        // Both conditions must hold; otherwise the app opens at once and no card is added.
        if (Urls.SetCommponet != 1 || !ComponentConfigActivity.isComConfigActivity) {
            openApp(app);
            return;
        }
        // The flag is cleared before the install starts, so another open during the install goes
        // straight to openApp.
        Urls.SetCommponet = 0;
        AppOperationUtil.getInstance(context, 1).setInstallListener(new AppInstallListener() {
            @Override
            public void onInstallSuccess() {
                // The card is added only once the package is present. A false result goes through
                // onInstallFailure, so the user sees the same toast as for a failed install.
                if (addCard(app, ComponentConfigActivity.ComponetName)) {
                    ComponentConfigActivity.isStartCompont = false;
                    EventBus.getDefault().post(new RefreshAddCardEvent(1));
                    openApp(app);
                } else {
                    onInstallFailure();
                }
            }

            @Override
            public void onInstallFailure() {
                super.onInstallFailure();
                ToastUtil.show("卡片添加失败");
            }
        }).installPackageIfMissing(app);
    }

    private void openApp(CacheApp app) {
        context.startActivity(new Intent(context, WebAppActivity.class).putExtra("app", app));
    }

    /**
     * Puts the app's card of that name last on the current user's home page.
     */
    private boolean addCard(CacheApp app, String name) {
        // Without component JSON there are no widgets to choose from, so no card can be added.
        if (app.getJson() == null) {
            return false;
        }
        try {
            // The app itself is saved before its card is stored.
            AppOperationUtil.saveMicroApp(app, false);
            Dao<Component, Long> dao = DBHelper.getInstance().getComponentDao();
            JSONArray widgets = new JSONObject(app.getJson()).getJSONArray("widget");
            for (int i = 0; i < widgets.length(); i++) {
                JSONObject widget = widgets.getJSONObject(i);
                // Widgets match by exact name, and the first match is used. If none matches, the
                // loop ends and the method returns false.
                if (!widget.optString("name").equals(name)) {
                    continue;
                }
                Component component = AppOperationUtil.toComponent(context, app, widget);
                component.setState(1);
                // A component with comId 1 keeps the sort that toComponent gave it. Any other goes
                // after the current highest, so a maximum of 7 gives 8.
                if (component.getComId() != 1L) {
                    component.setSort(AppOperationUtil.queryMaxSort() + 1);
                }
                // createOrUpdate replaces a card already stored under the same id instead of
                // failing on it.
                dao.createOrUpdate(component);
                AppOperationUtil.createUserCom(new UserComponent(component));
                return true;
            }
        } catch (JSONException | SQLException e) {
            // JSON and database errors are logged and reported as false, which the caller turns
            // into the failure toast.
            SeuLogUtil.error(e);
        }
        return false;
    }
}
