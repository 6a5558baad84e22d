/*
 * ORMLite open helper kept as one instance built on the application context. When the database
 * file is first created, onCreate makes a table for each class in TABLES and inserts seven
 * built-in Component rows; the DAO getters then serve all other code. With version 1 and an empty
 * onUpgrade, the schema only ever comes from onCreate.
 */
package com.minonix.iportal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.CollectApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.contact.ContactItem;
import com.minonix.iportal.db.homepage.HomePageArticle;
import com.minonix.iportal.db.index.BottomBar;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.ComponetApp;
import com.minonix.iportal.db.index.RightFunction;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.db.user.UserComponent;
import com.minonix.iportal.util.SeuMobileUtil;

import java.sql.SQLException;

/**
 * The app's database, one helper per process.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "iportal.db";
    /**
     * SQLite calls onUpgrade when this number is above the version stored in the file; onUpgrade
     * below makes no changes.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * A class must be listed here to get a table: onCreate creates exactly these eleven.
     */
    private static final Class<?>[] TABLES = {CacheApp.class, MicroApp.class, CollectApp.class,
            Component.class, ComponetApp.class, RightFunction.class, BottomBar.class,
            UserComponent.class, User.class, HomePageArticle.class, ContactItem.class};

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot build two helpers; the application context is kept so no
     * activity is held by the static field.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The helper of the running application, for callers without a context.
     */
    public static DBHelper getInstance() {
        // Returns the existing helper without locking, or builds it from
        // SeuMobileUtil.getContext() when none has been made yet.
        return instance != null ? instance : getInstance(SeuMobileUtil.getContext());
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created before the seed rows, since the Component inserts need their table;
        // an SQLException is rethrown unchecked because this override cannot throw it, which makes
        // opening the database fail.
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
            Dao<Component, Long> comDao = getComponentDao();
            // Arguments are comId, name, state, sort, fixed. Cards 1 to 4 get state 1 and cards 8
            // to 10 state 0; sort equals comId except for card 1, which has -2 and is the only
            // card with fixed 1.
            comDao.create(builtIn(1, "我的应用", 1, -2, 1));
            comDao.create(builtIn(2, "消息提醒", 1, 2, 0));
            comDao.create(builtIn(3, "新闻资讯", 1, 3, 0));
            comDao.create(builtIn(4, "应用推荐", 1, 4, 0));
            comDao.create(builtIn(8, "底部导航", 0, 8, 0));
            comDao.create(builtIn(9, "快捷入口", 0, 9, 0));
            comDao.create(builtIn(10, "其他", 0, 10, 0));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every built-in card has appId 0 and type 0.
     */
    private static Component builtIn(long comId, String name, int state, int sort, int fixed) {
        Component component = new Component();
        component.setComId(comId);
        component.setAppId(0);
        component.setType(0);
        component.setName(name);
        component.setState(state);
        component.setSort(sort);
        component.setFixed(fixed);
        return component;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // there is only version 1
    }

    /**
     * getDao hands out ORMLite's cached DAO for the class, so these getters can be called
     * repeatedly.
     */
    public Dao<CacheApp, Long> getCacheAppDao() throws SQLException {
        return getDao(CacheApp.class);
    }

    public Dao<MicroApp, Long> getMicroAppDao() throws SQLException {
        return getDao(MicroApp.class);
    }

    public Dao<CollectApp, String> getCollectAppDao() throws SQLException {
        return getDao(CollectApp.class);
    }

    public Dao<Component, Long> getComponentDao() throws SQLException {
        return getDao(Component.class);
    }

    public Dao<ComponetApp, String> getComAppDao() throws SQLException {
        return getDao(ComponetApp.class);
    }

    public Dao<UserComponent, String> getUserComponentDao() throws SQLException {
        return getDao(UserComponent.class);
    }

    public Dao<RightFunction, String> getRightFunctionDao() throws SQLException {
        return getDao(RightFunction.class);
    }

    public Dao<BottomBar, Long> getBottomBarDao() throws SQLException {
        return getDao(BottomBar.class);
    }

    public Dao<HomePageArticle, Long> getHomePageArticleDao() throws SQLException {
        return getDao(HomePageArticle.class);
    }

    public Dao<User, Long> getUserDao() throws SQLException {
        return getDao(User.class);
    }

    public Dao<ContactItem, Long> getContactDao() throws SQLException {
        return getDao(ContactItem.class);
    }
}
