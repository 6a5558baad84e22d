package com.minonix.iportal.util;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.DBQueryUtil;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.CollectApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.event.InitHtmlViewEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current user's collected apps ("我的收藏"), and opening an app.
 */
public class AppCollectUtil {

    // kept for WebAppActivity, which clears it; nothing reads it
    public static boolean isOpening;

    private final Context context;
    private AppOpenListener openListener;

    private AppCollectUtil(Context context) {
        this.context = context;
    }

    public static AppCollectUtil getInstance(Context context) {
        return new AppCollectUtil(context);
    }

    public void setOpenListener(AppOpenListener openListener) {
        this.openListener = openListener;
    }

    /**
     * Asks the server for the app's details, then shows it in the WebAppActivity that asked: a URL
     * app at its appUrl, a local-HTML app at its unpacked www/index.html (installed first if it is
     * not there), with the page options the details give. An app the server no longer has goes to
     * onDelete; without the server the app opens as it is known here.
     */
    public void open(final CacheApp app) {
        RequestParams params = new RequestParams();
        params.put("id", app.getAppId());
        SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response == null) {
                    launch(app, new JSONObject());
                } else if ("1".equals(response.optString("result"))) {
                    JSONObject details = new JSONObject();
                    try {
                        details = response.getJSONObject("data");
                        JSONObjectUtil.setApp(details, app);
                        DBHelper.getInstance().getCacheAppDao().createOrUpdate(app);
                    } catch (JSONException | SQLException e) {
                        SeuLogUtil.error(e);
                    }
                    launch(app, details);
                } else {
                    if (openListener != null) {
                        openListener.onDelete();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                launch(app, new JSONObject());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                launch(app, new JSONObject());
            }
        });
    }

    private void launch(final CacheApp app, final JSONObject details) {
        if (app.getType() == MicroApp.AppType_LocalHtml) {
            final String index = "file://" + AppOperationUtil.indexFile(context, app).getAbsolutePath();
            AppOperationUtil.getInstance(context, 1).setInstallListener(new AppInstallListener() {
                @Override
                public void onInstallSuccess() {
                    show(app, index, details);
                }

                @Override
                public void onInstallFailure() {
                    super.onInstallFailure();
                    openFailed();
                }
            }).installPackageIfMissing(app);
        } else if (app.getAppUrl() != null && app.getAppUrl().length() > 0) {
            show(app, app.getAppUrl(), details);
        } else {
            openFailed();
        }
    }

    private void openFailed() {
        if (openListener != null) {
            openListener.onOpenFailure();
        }
    }

    /**
     * Sets WebAppActivity's page for the app, the options under the keys the details use (an absent
     * one is ""), and has the open WebAppActivity lay itself out and load it.
     */
    private static void show(CacheApp app, String url, JSONObject details) {
        WebAppActivity.Title = app.getAppName();
        WebAppActivity.AppUrl = url;
        WebAppActivity.APP_ID = String.valueOf(app.getAppId());
        WebAppActivity.RightButtonType = details.optString("rightButtonType");
        WebAppActivity.NavBarColor = details.optString("navBarColor");
        WebAppActivity.Orientation = details.optString("orientation");
        WebAppActivity.AppDisplayBar = details.optString("appDisplayBar");
        WebAppActivity.HideStatusBar = details.optString("hideStatusBar");
        WebAppActivity.HideCloseButton = details.optString("hideCloseButton");
        WebAppActivity.HideBackButton = details.optString("hideBackButton");
        EventBus.getDefault().post(new InitHtmlViewEvent("1"));
    }

    private static long userId() {
        return SeuMobileUtil.getCurrentUserId();
    }

    /**
     * Adds the app to the current user's collection (kept where it is if already there).
     */
    public static void save(CacheApp app) {
        try {
            DBHelper helper = DBHelper.getInstance();
            helper.getCacheAppDao().createOrUpdate(app);
            Dao<CollectApp, String> dao = helper.getCollectAppDao();
            if (!dao.idExists(userId() + "_" + app.getAppId())) {
                dao.create(new CollectApp(userId(), app.getAppId(), System.currentTimeMillis()));
            }
        } catch (SQLException e) {
            SeuLogUtil.error(e);
        }
    }

    public static void delete(CacheApp app) {
        try {
            DBHelper.getInstance().getCollectAppDao().deleteById(userId() + "_" + app.getAppId());
        } catch (SQLException e) {
            SeuLogUtil.error(e);
        }
    }

    /**
     * The current user's collected apps, in the order they were collected.
     */
    public static List<CacheApp> listCollect() {
        return DBQueryUtil.list("select c.* from t_m_cacheapp c, t_m_collect_app a"
                + " where a.appId=c.appId and a.userId=? order by a.sort", CacheApp.class, String.valueOf(userId()));
    }
}
