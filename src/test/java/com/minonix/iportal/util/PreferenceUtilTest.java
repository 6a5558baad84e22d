package com.minonix.iportal.util;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void clearingEmptiesOnlyTheCacheStores() {
        SeuMobileUtil.init(RuntimeEnvironment.getApplication());
        PreferenceUtil pref = PreferenceUtil.getInstance(SeuMobileUtil.getContext());
        pref.savePersistSys(SeuMobileUtil.CURRENT_USER_ID, 7L);
        pref.savePersistSys("s", "sys");
        pref.savePersistUser("u", 3L);
        pref.saveCacheSys("c", true);
        pref.clearCacheSys();
        pref.clearCacheUser();
        assertEquals("sys", pref.queryPersistSysString("s"));
        assertEquals(7L, SeuMobileUtil.getCurrentUserId());
        assertEquals(3L, pref.queryPersistUserLong("u"));
        assertFalse(pref.queryCacheSysBoolean("c"));

        pref.savePersistSys(SeuMobileUtil.CURRENT_USER_ID, 8L);
        assertEquals(0L, pref.queryPersistUserLong("u"));
    }
}
