package com.minonix.iportal.util;

import android.app.Activity;

import com.minonix.iportal.Portal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppUtilTest {

    @Before
    public void reset() throws Exception {
        Portal.reset();
    }

    @Test
    public void versionRuleComparesDottedNumbers() {
        assertTrue(UpdateAppUtil.isNewer("1.0.10", "1.0.9"));
        assertTrue(UpdateAppUtil.isNewer("2.0", "1.9.9"));
        assertFalse(UpdateAppUtil.isNewer("1.0.0", "1.0.0"));
        assertFalse(UpdateAppUtil.isNewer("1.0", "1.0.0"));
        assertFalse(UpdateAppUtil.isNewer("0.9.9", "1.0.0"));
        assertFalse(UpdateAppUtil.isNewer("", "1.0.0"));
    }

    private static List<JSONObject> query(Activity a) {
        List<List<JSONObject>> got = new ArrayList<>();
        UpdateAppUtil u = new UpdateAppUtil(a);
        u.setQueryNetListener(got::add);
        u.query();
        assertTrue(Portal.until(() -> !got.isEmpty()));
        return got.get(0);
    }

    @Test
    public void silentCheckFlagsOnlyANewerVersion() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SeuMobileUtil.init(a);
        PreferenceUtil pref = PreferenceUtil.getInstance(a);
        assertTrue(query(a).isEmpty());
        assertEquals("", pref.queryPersistSysString("sudy_version"));
        Portal.admin("set?latestVersion=1.0.1");
        List<JSONObject> found = query(a);
        assertEquals("1.0.1", found.get(0).getString("newVersion"));
        assertEquals("1", pref.queryPersistSysString("sudy_version"));
        assertTrue(SettingManager.isHasUpdate);
    }
}
