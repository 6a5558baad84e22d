/*
 * Parses the server's navigationBar object and stores it in three places: the toolbar type, title
 * and left entry go to persistent system preferences under the InitUtil keys, the right-hand
 * entries go to the RightFunction table for the current user, and the bottom tabs replace the
 * BottomBar table. setActionBar parses both arrays in full before it writes anything, so a
 * malformed entry throws JSONException and nothing is stored. listBottomBar reads the tabs back in
 * their sort order, which is each entry's array index.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.index.BottomBar;
import com.minonix.iportal.db.index.RightFunction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home toolbar and bottom tabs as the server's navigationBar configures them:
 * {"type":"标题+左右功能入口"|…, "title":s, "left":"ScanVC"|"SetVC"|"suggestion", "leftIcon":s,
 * "right":[{"right":"ScanVC"|"SetVC"|"contact"|"suggestion","rightIcon":s},…],
 * "bottom":[{"name":s,"type":"nativeComponent"|"H5Link"|"application","link":s,"selectIcon":s,"unSelectIcon":s},…]}
 * A missing "right" or "bottom" leaves the stored ones as they are.
 */
public class BottomBarUtil {

    /**
     * Throws JSONException when an array entry is not an object or lacks "right", "name" or
     * "type". Any other missing field is stored as an empty string, because optString returns "".
     */
    public static void setActionBar(Context context, JSONObject navigationBar) throws JSONException {
        long userId = SeuMobileUtil.getCurrentUserId();
        // A null list means "right" was absent, so the stored entries are kept. An empty array
        // gives an empty list, and that still deletes them.
        List<RightFunction> functions = null;
        JSONArray rights = navigationBar.optJSONArray("right");
        if (rights != null) {
            functions = new ArrayList<RightFunction>();
            for (int i = 0; i < rights.length(); i++) {
                JSONObject right = rights.getJSONObject(i);
                RightFunction function = new RightFunction();
                // The id is userId_index, so user 42's third entry becomes "42_2". Ids are
                // therefore unique per user and position.
                function.setId(userId + "_" + i);
                function.setUserId(userId);
                function.setSort(i);
                function.setRight(right.getString("right"));
                function.setRightIcon(right.optString("rightIcon"));
                functions.add(function);
            }
        }
        // Null and empty lists work the same way as for the right-hand entries: absent keeps the
        // stored tabs, empty clears them.
        List<BottomBar> bars = null;
        JSONArray bottoms = navigationBar.optJSONArray("bottom");
        if (bottoms != null) {
            bars = new ArrayList<BottomBar>();
            for (int i = 0; i < bottoms.length(); i++) {
                JSONObject bottom = bottoms.getJSONObject(i);
                BottomBar bar = new BottomBar();
                bar.setSort(i);
                bar.setName(bottom.getString("name"));
                bar.setType(bottom.getString("type"));
                bar.setLink(bottom.optString("link"));
                bar.setSelectIcon(bottom.optString("selectIcon"));
                bar.setUnSelectIcon(bottom.optString("unSelectIcon"));
                bars.add(bar);
            }
        }

        // These preferences are written before the database and outside the try block, so they are
        // kept even if the table writes fail.
        PreferenceUtil pref = PreferenceUtil.getInstance(context);
        pref.savePersistSysHasDef(InitUtil.BAR_TYPE, navigationBar.optString("type"));
        pref.savePersistSysHasDef(InitUtil.BAR_TITLE, navigationBar.optString("title"));
        pref.savePersistSysHasDef(InitUtil.BAR_LEFT, navigationBar.optString("left"));
        pref.savePersistSysHasDef(InitUtil.BAR_LEFT_ICON, navigationBar.optString("leftIcon"));
        try {
            DBHelper helper = DBHelper.getInstance(context);
            if (functions != null) {
                Dao<RightFunction, String> dao = helper.getRightFunctionDao();
                // Only this user's rows are deleted before the inserts, so other users' entries
                // stay. Ids freed by a shorter list are left unused.
                DeleteBuilder<RightFunction, String> delete = dao.deleteBuilder();
                delete.where().eq("userId", userId);
                delete.delete();
                for (RightFunction function : functions) {
                    dao.create(function);
                }
            }
            if (bars != null) {
                // Tabs carry no user id, so the whole table is cleared and then refilled in array
                // order.
                TableUtils.clearTable(helper.getConnectionSource(), BottomBar.class);
                Dao<BottomBar, Long> dao = helper.getBottomBarDao();
                for (BottomBar bar : bars) {
                    dao.create(bar);
                }
            }
        } catch (SQLException e) {
            // The error is logged and swallowed, so the caller sees a normal return. Rows deleted
            // or inserted before the failure stay as they are.
            SeuLogUtil.error(e);
        }
    }

    /**
     * The bottom tabs in their order (empty before the server configured any).
     */
    public static List<BottomBar> listBottomBar() {
        try {
            // Sorted ascending on sort, the index set in setActionBar, so the tabs keep the
            // server's array order.
            return DBHelper.getInstance().getBottomBarDao().queryBuilder().orderBy("sort", true).query();
        } catch (SQLException e) {
            // Returns an empty list on a database error, never null.
            SeuLogUtil.error(e);
            return new ArrayList<BottomBar>();
        }
    }
}
