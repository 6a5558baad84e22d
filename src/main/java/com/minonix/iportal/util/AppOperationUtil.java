package com.minonix.iportal.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.DBQueryUtil;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.user.UserComponent;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installed apps, home cards and their install.
 */
public class AppOperationUtil {

    private static final String INDEX_SQL = "select c.* from tbl_Component c, tbl_ComponentUser uc"
            + " where uc.componentId=c.comId and uc.isIndex=? and uc.userId=? order by uc.sort";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppInstallListener installListener;

    private AppOperationUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new installer; type 1 is the only kind of install there is.
     */
    public static AppOperationUtil getInstance(Context context, int type) {
        return new AppOperationUtil(context);
    }

    public AppOperationUtil setInstallListener(AppInstallListener listener) {
        this.installListener = listener;
        return this;
    }

    /**
     * Records the app among the home apps; a local-HTML app's package (which holds www/) is
     * downloaded and unpacked into its directory. Then its cards are recorded and the listener told.
     */
    public void installDefaultApp(CacheApp app) {
        try {
            saveMicroApp(app, true);
        } catch (SQLException e) {
            SeuLogUtil.error(e);
            notifyResult(false);
            return;
        }
        installPackage(app, true);
    }

    /**
     * Downloads and unpacks a local-HTML app's package unless its www/index.html is there already,
     * then tells the listener (at once when there is nothing to download; other apps have none).
     */
    void installPackageIfMissing(CacheApp app) {
        if (app.getType() == MicroApp.AppType_LocalHtml && !indexFile(context, app).exists()) {
            installPackage(app, false);
        } else if (installListener != null) {
            installListener.onInstallSuccess();
        }
    }

    private void installPackage(final CacheApp app, final boolean saveCards) {
        if (app.getType() != MicroApp.AppType_LocalHtml) {
            notifyResult(!saveCards || saveComponents(app));
            return;
        }
        // the package holds www/index.html and the cards' pages, so it unpacks into the app directory
        final File dir = new File(appDirectory(context, app));
        File zip = new File(context.getCacheDir(), "app_" + app.getAppId() + ".zip");
        SeuHttpClient.getClient().get(app.getDownloadUrl(), new FileAsyncHttpResponseHandler(zip) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final File file) {
                new Thread(() -> {
                    boolean ok = unzip(file, dir);
                    file.delete();
                    notifyResult(ok && (!saveCards || saveComponents(app)));
                }).start();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                SeuLogUtil.error(throwable);
                notifyResult(false);
            }
        });
    }

    private void notifyResult(final boolean success) {
        mainHandler.post(() -> {
            if (installListener == null) {
                return;
            }
            if (success) {
                installListener.onInstallSuccess();
            } else {
                installListener.onInstallFailure();
            }
        });
    }

    private static boolean unzip(File zip, File dir) {
        int count = 0;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
                count++;
            }
        } catch (IOException e) {
            SeuLogUtil.error(e);
            return false;
        }
        return count > 0;
    }

    static String appDirectory(Context context, CacheApp app) {
        return SettingManager.getSettingsManager(context).getAppDirectory(app.getOrginAppId());
    }

    /**
     * The entrance of an unpacked local-HTML app.
     */
    static File indexFile(Context context, CacheApp app) {
        return new File(appDirectory(context, app), "www/index.html");
    }

    /**
     * Records the app among the home apps without downloading anything.
     */
    public static void installVirtualApp(CacheApp app) {
        try {
            saveMicroApp(app, true);
        } catch (SQLException e) {
            SeuLogUtil.error(e);
        }
    }

    /**
     * Creates or refreshes the app's MicroApp row; indexApp puts it among the home apps, false
     * leaves that flag as it was.
     */
    static void saveMicroApp(CacheApp app, boolean indexApp) throws SQLException {
        Dao<MicroApp, Long> dao = DBHelper.getInstance().getMicroAppDao();
        MicroApp micro = dao.queryForId(app.getAppId());
        if (micro == null) {
            micro = new MicroApp();
            micro.setAppId(app.getAppId());
        }
        micro.setOrginAppId(app.getOrginAppId());
        micro.setAppName(app.getAppName());
        micro.setIconUrl(app.getIconUrl());
        micro.setType(app.getType());
        micro.setAuthType(app.getAuthType());
        micro.setSort(app.getSort());
        if (indexApp) {
            micro.setIndexApp(true);
        }
        dao.createOrUpdate(micro);
    }

    /**
     * Records every card of the app (its component JSON) for the current user.
     */
    private boolean saveComponents(CacheApp app) {
        if (app.getJson() == null) {
            return true;
        }
        try {
            Dao<Component, Long> dao = DBHelper.getInstance().getComponentDao();
            JSONArray widgets = new JSONObject(app.getJson()).getJSONArray("widget");
            for (int i = 0; i < widgets.length(); i++) {
                Component component = toComponent(context, app, widgets.getJSONObject(i));
                dao.createOrUpdate(component);
                createUserCom(new UserComponent(component));
            }
            return true;
        } catch (JSONException | SQLException e) {
            SeuLogUtil.error(e);
            return false;
        }
    }

    /**
     * A card of the app from one widget of its component JSON; a local-HTML card's entrance is a
     * file under the app's www directory.
     */
    static Component toComponent(Context context, CacheApp app, JSONObject widget) throws JSONException {
        Component component = new Component();
        component.setComId(Long.parseLong(widget.getString("id")));
        component.setName(widget.getString("name"));
        component.setType(Integer.parseInt(widget.getString("type")));
        component.setFixed(widget.has("fixed") ? Integer.parseInt(widget.getString("fixed")) : 0);
        String height = widget.optString("height");
        component.setHeight(height.length() > 0 ? Integer.parseInt(height) : 0);
        String entrance = widget.optString("entrance");
        if (component.getType() == Component.Component_LocalHtmlType) {
            String path = entrance.startsWith("/") ? entrance.substring(1) : entrance;
            component.setMainUrl("file://" + appDirectory(context, app) + "/www/" + path);
        } else {
            component.setMainUrl(entrance);
        }
        component.setVerticalToutchEvent(Boolean.parseBoolean(widget.optString("verticalTouchEvent")));
        component.setAppId(app.getOrginAppId());
        component.setAppName(app.getAppName());
        component.setIconUrl(app.getIconUrl());
        component.setState(widget.has("index") ? Integer.parseInt(widget.getString("index")) : 1);
        if (component.getComId() == 1L) {
            component.setSort(-2);
        } else if (widget.has("sort")) {
            component.setSort(Integer.parseInt(widget.getString("sort")));
        } else {
            component.setSort(queryMaxSort() + 1);
        }
        return component;
    }

    private static String userId() {
        return String.valueOf(SeuMobileUtil.getCurrentUserId());
    }

    /**
     * Whether the current user has a home layout of cards.
     */
    public static boolean hasUserApp() {
        try {
            return DBHelper.getInstance().getUserComponentDao().queryBuilder()
                    .where().eq("userId", SeuMobileUtil.getCurrentUserId()).countOf() > 0;
        } catch (SQLException e) {
            SeuLogUtil.error(e);
            return false;
        }
    }

    public static void createUserCom(UserComponent userComponent) {
        try {
            DBHelper.getInstance().getUserComponentDao().createOrUpdate(userComponent);
        } catch (SQLException e) {
            SeuLogUtil.error(e);
        }
    }

    /**
     * The current user's record of the card, or null.
     */
    public static UserComponent queryUserCom(long comId) {
        try {
            return DBHelper.getInstance().getUserComponentDao().queryForId(userId() + "_" + comId);
        } catch (SQLException e) {
            SeuLogUtil.error(e);
            return null;
        }
    }

    /**
     * Takes the app's cards off the current user's home page; the cards themselves stay.
     */
    public static void onlyDeleteUserCom(long appId) {
        try {
            DBHelper helper = DBHelper.getInstance();
            CacheApp app = helper.getCacheAppDao().queryForId(appId);
            long orginAppId = app != null ? app.getOrginAppId() : appId;
            Dao<UserComponent, String> ucDao = helper.getUserComponentDao();
            for (Component component : helper.getComponentDao().queryForEq("appId", orginAppId)) {
                ucDao.deleteById(userId() + "_" + component.getComId());
            }
        } catch (SQLException e) {
            SeuLogUtil.error(e);
        }
    }

    /**
     * The highest sort among the current user's home cards (0 if none).
     */
    public static int queryMaxSort() {
        try {
            return (int) DBHelper.getInstance().getComponentDao().queryRawValue(
                    "select max(c.sort) from tbl_Component c, tbl_ComponentUser uc"
                            + " where uc.componentId=c.comId and uc.isIndex=1 and uc.userId=?", userId());
        } catch (SQLException e) {
            SeuLogUtil.error(e);
            return 0;
        }
    }

    /**
     * The current user's cards on (isIndex) or off the home page, in their order.
     */
    public static List<Component> queryComponent(boolean isIndex) {
        return DBQueryUtil.list(INDEX_SQL, Component.class, isIndex ? "1" : "0", userId());
    }

    public static List<Component> queryIndex() {
        return queryComponent(true);
    }

    /**
     * The news card, if it is on the home page.
     */
    public static List<Component> queryIndexNews() {
        List<Component> news = new ArrayList<Component>();
        for (Component component : queryIndex()) {
            if (component.getComId() == 3L) {
                news.add(component);
            }
        }
        return news;
    }

    /**
     * The apps of the "我的应用" card, in their order.
     */
    public static List<MicroApp> listIndex() {
        try {
            return new ArrayList<MicroApp>(DBHelper.getInstance().getMicroAppDao().queryBuilder()
                    .orderBy("sort", true).where().eq("isIndexApp", true).query());
        } catch (SQLException e) {
            SeuLogUtil.error(e);
            return new ArrayList<MicroApp>();
        }
    }

    /**
     * The installed app whose cards carry this (orgin) app id, or null.
     */
    public static MicroApp load(long appId) {
        try {
            return DBHelper.getInstance().getMicroAppDao().queryBuilder()
                    .where().eq("orginAppId", appId).queryForFirst();
        } catch (SQLException e) {
            SeuLogUtil.error(e);
            return null;
        }
    }

    public static boolean isComFixed(long comId) {
        try {
            Component component = DBHelper.getInstance().getComponentDao().queryForId(comId);
            return component != null && component.getFixed() == 1;
        } catch (SQLException e) {
            SeuLogUtil.error(e);
            return false;
        }
    }
}
