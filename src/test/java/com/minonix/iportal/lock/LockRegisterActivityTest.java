/*
 * Checks pattern registration in LockRegisterActivity with the draw helper of
 * LockLoginActivityTest. A first draw must connect at least three cells and a second must repeat
 * it; a mismatch is refused without finishing. On a match for a logged-in user, the pattern is
 * saved as JSON under gestureLock plus the user id, and the activity finishes with RESULT_OK and
 * isOn true, then starts MainActivity. With no user logged in, the second draw fails by toast but
 * still returns RESULT_OK, with isOn false.
 */
package com.minonix.iportal.lock;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.minonix.iportal.MainActivity;
import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.view.GestureLockView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.minonix.iportal.lock.LockLoginActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockRegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        Portal.reset();
    }

    private static LockRegisterActivity register(boolean fromLock) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockRegisterActivity.class);
        // The isGestureLock extra is the same one the lock screen's login intent carries, so each
        // test can choose either entry path.
        return Robolectric.buildActivity(LockRegisterActivity.class, intent.putExtra("isGestureLock", fromLock)).setup().get();
    }

    @Test
    public void twoMatchingDrawsSetThePattern() throws Exception {
        Portal.login("test", "123456");
        LockRegisterActivity reg = register(true);
        GestureLockView view = reg.findViewById(R.id.registerview);
        TextView tip = reg.findViewById(R.id.tip);
        // Two cells are below the three-cell minimum, so the first-draw prompt stays.
        draw(view, 0, 1);
        assertEquals("请绘制解锁图案，至少连接三个点", tip.getText().toString());
        draw(view, 0, 1, 2, 5);
        assertEquals("确认解锁图案", tip.getText().toString());
        // A mismatching confirm draw is refused without finishing; the following draw is still
        // compared with 0,1,2,5.
        draw(view, 0, 1, 2, 4);
        assertEquals("与上一次绘制图案不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        draw(view, 0, 1, 2, 5);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertTrue(shadowOf(reg).getResultIntent().getBooleanExtra("isOn", false));
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // Cells 0,1,2,5 are stored as "0125" under the key for user 1001, with openClose set to 1.
        JSONObject lock = new JSONObject(PreferenceUtil.getInstance(reg).queryPersistSysString("gestureLock1001"));
        assertEquals("0125", lock.getString("password"));
        assertEquals(1, lock.getInt("openClose"));
    }

    @Test
    public void anonymousSetFailsAndReportsOff() {
        // No login precedes this register, so there is no user to save the pattern under.
        LockRegisterActivity reg = register(false);
        GestureLockView view = reg.findViewById(R.id.registerview);
        draw(view, 2, 4, 6);
        draw(view, 2, 4, 6);
        assertEquals("设置失败，请先登录再设置", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertFalse(shadowOf(reg).getResultIntent().getBooleanExtra("isOn", true));
    }
}
