/*
 * Checks that IndexDefaultFragment.listFunction returns only the RightFunction rows of the user
 * saved as current, with right and icon, a null icon included, landing on the entity fields. The
 * helper inserts rows through the ORMLite DAO. The test joins right and icon of each returned row
 * into one string, so order and values are compared in a single list.
 */
package com.minonix.iportal.db;

import android.app.Application;

import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.Portal;
import com.minonix.iportal.db.index.RightFunction;
import com.minonix.iportal.index.IndexDefaultFragment;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Raw SQL rows onto entity fields, as the home toolbar reads them. */
@RunWith(RobolectricTestRunner.class)
public class DBQueryUtilTest {

    private static void function(Dao<RightFunction, String> dao, long userId, int sort, String right, String icon) throws Exception {
        RightFunction f = new RightFunction();
        // The id joins user and sort, e.g. "1001_2", so the three rows have distinct keys.
        f.setId(userId + "_" + sort);
        f.setUserId(userId);
        f.setSort(sort);
        f.setRight(right);
        f.setRightIcon(icon);
        dao.create(f);
    }

    @Test
    public void rowsMapOntoFieldsOfTheAskedUser() throws Exception {
        Portal.reset();
        Application app = RuntimeEnvironment.getApplication();
        SeuMobileUtil.init(app);
        // User 1001 is stored as current, and the expected result holds only that user's rows.
        PreferenceUtil.getInstance(app).savePersistSys(SeuMobileUtil.CURRENT_USER_ID, 1001L);
        DBHelper helper = DBHelper.getInstance(app);
        Dao<RightFunction, String> dao = helper.getRightFunctionDao();
        function(dao, 1001, 2, "suggestion", null);
        function(dao, 1002, 0, "contact", "b.png");
        // Inserted after its sort-2 sibling but given sort 1, so SetVC coming first in the
        // expected list shows ordering by sort, not by insertion; the 1002 row must be left out.
        function(dao, 1001, 1, "SetVC", "a.png");

        List<String> rows = new ArrayList<>();
        for (RightFunction f : IndexDefaultFragment.listFunction()) {
            rows.add(f.getRight() + ":" + f.getRightIcon());
        }
        assertEquals(List.of("SetVC:a.png", "suggestion:null"), rows);
    }
}
