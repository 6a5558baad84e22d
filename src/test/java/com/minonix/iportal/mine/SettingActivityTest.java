/*
 * Robolectric tests of SettingActivity's rows and switches: login-gated rows, the gesture and
 * fingerprint lock switches with their stored preferences, cache clearing, logout, the version
 * check, daily sign-in, phone binding, error-log submission and the debug-only hidden-update row.
 * Tests that need a session call Portal.login and then open a new instance, because the screen
 * reads that state when it is built. The helpers open the activity, tap a row and name the started
 * screen, and read a TextView.
 */
package com.minonix.iportal.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.lock.LockRegisterActivity;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static android.content.pm.PackageManager.GET_PROVIDERS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void reset() throws Exception {
        Portal.reset();
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps a row; returns the screen it started and its request code. */
    private static String tap(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        return r.intent.getComponent().getShortClassName() + " " + r.requestCode;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginGatedRowsOpenLoginWhenAnonymousAndTheirScreenWhenLoggedIn() {
        // rows and screens are parallel arrays: once logged in, rows[i] must open screens[i].
        int[] rows = {R.id.count_manager, R.id.device_manager, R.id.msg_manager, R.id.change_gesturePwd,
                R.id.suda_change_psw, R.id.binding};
        String[] screens = {".mine.UserDetailActivity", ".mine.DeviceBindManageActivity", ".mine.MsgSettingActivity",
                ".lock.LockRegisterActivity", ".mine.SudaChangePswActivity", ".mine.BindingPhoneNumberActivity"};
        SettingActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.login_out).getVisibility());
        for (int row : rows) {
            // While anonymous, every gated row sends the user to the login screen with request
            // code 3002.
            assertEquals(".LoginActivity 3002", tap(a, row));
        }
        Portal.login("test", "123456");
        // A fresh instance is needed to see the logged-in state. Screens started without a result
        // report request code -1.
        a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_out).getVisibility());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i] + " -1", tap(a, rows[i]));
        }
    }

    @Test
    public void gestureSwitchOnAsksForAPatternAndOffClearsIt() {
        Portal.login("test", "123456");
        SettingActivity a = open();
        ToggleButton gesture = a.findViewById(R.id.gesturePwd_switch_btn);
        // setChecked fires the change listener as a tap would, starting LockRegisterActivity with
        // request code 0.
        gesture.setChecked(true);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LockRegisterActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(0, r.requestCode);
        // A RESULT_OK reply carrying isOn=false makes the activity uncheck the switch.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("isOn", false));
        assertFalse(gesture.isChecked());

        PreferenceUtil pref = PreferenceUtil.getInstance(a);
        // Stores a pattern for user 1001, the id the fingerprint test shows for the logged-in test
        // user, so a newly opened screen shows the switch on.
        pref.savePersistSys("gestureLock1001", "{\"password\":\"0124\",\"openClose\":1}");
        pref.savePersistSys("isOn", true);
        a = open();
        gesture = a.findViewById(R.id.gesturePwd_switch_btn);
        assertTrue(gesture.isChecked());
        // Unchecking deletes both the stored pattern and the isOn flag.
        gesture.setChecked(false);
        assertNull(pref.queryPersistSysString("gestureLock1001"));
        assertFalse(pref.queryPersistSysBoolean("isOn"));
    }

    @Test
    public void fingerprintRowShowsWithAnEnrolledFingerAndSwitchingItOnTurnsTheGestureOff() {
        // Checked before the sensor is configured, so without hardware and an enrolled finger the
        // row stays hidden.
        assertEquals(View.GONE, open().findViewById(R.id.finger_pwd).getVisibility());
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // Detected hardware with one enrolled fingerprint is the condition the fingerprint row
        // depends on.
        sensor.setDefaultFingerprints(1);
        Portal.login("test", "123456");
        PreferenceUtil pref = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        pref.savePersistSys("gestureLock1001", "{\"password\":\"0124\",\"openClose\":1}");
        SettingActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.finger_pwd).getVisibility());
        ToggleButton gesture = a.findViewById(R.id.gesturePwd_switch_btn);
        assertTrue(gesture.isChecked());
        ((ToggleButton) a.findViewById(R.id.fingerPwd_switch_btn)).setChecked(true);
        assertTrue(pref.queryPersistSysBoolean(SeuMobileUtil.isFingerPassWord));
        assertEquals(1001, pref.queryPersistSysLong(SeuMobileUtil.fingerPwUserID));
        assertFalse(gesture.isChecked());
        assertNull(pref.queryPersistSysString("gestureLock1001"));
    }

    @Test
    public void clearCacheEmptiesTheCacheStoresOnly() throws Exception {
        SettingActivity a = open();
        // Android installs the manifest's providers (Picasso's among them); this Robolectric leaves it to the test
        for (ProviderInfo p : a.getPackageManager().getPackageInfo(a.getPackageName(), GET_PROVIDERS).providers) {
            // Creates each manifest provider by class name, so code reached during cache clearing
            // finds them registered.
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
        PreferenceUtil pref = PreferenceUtil.getInstance(a);
        // Puts one value in each store: cache-sys, persist-sys and persist-user. Only the cache
        // store is expected to be emptied, and a cleared long reads back as 0.
        pref.saveCacheSys("k", 7L);
        pref.savePersistSys("p", "kept");
        pref.savePersistUser("u", 3L);
        a.findViewById(R.id.clear_cache).performClick();
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pref.queryCacheSysLong("k"));
        assertEquals("kept", pref.queryPersistSysString("p"));
        assertEquals(3L, pref.queryPersistUserLong("u"));
    }

    @Test
    public void logoutClearsTheUserAndClosesWithOk() {
        Portal.login("test", "123456");
        SettingActivity a = open();
        a.findViewById(R.id.login_out).performClick();
        // The finish is awaited through Portal.until rather than checked right after the click.
        assertTrue(Portal.until(a::isFinishing));
        assertNull(SeuMobileUtil.getCurrentUser());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(PreferenceUtil.getInstance(a).queryPersistSysBoolean("isOn"));
    }

    @Test
    public void checkVersionSaysUpToDateOrOffersTheNewVersion() throws Exception {
        SettingActivity a = open();
        a.findViewById(R.id.check_version).performClick();
        // Against the default backend the app is current, and the new-version marker stays hidden.
        assertTrue(Portal.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, a.findViewById(R.id.content_hasNew_updateApp).getVisibility());

        // Portal.admin sets the server's latest version to 1.0.1, so the next check offers an
        // update dialog naming it and shows the marker.
        Portal.admin("set?latestVersion=1.0.1");
        a.findViewById(R.id.check_version).performClick();
        assertTrue(Portal.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，版本号：1.0.1，是否更新？", shadowOf(d).getMessage().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_hasNew_updateApp).getVisibility());
    }

    @Test
    public void sudaSignInAddsPointsOnceADay() {
        // Urls.TargetType is set to 901 before login, as in the binding test below, and the
        // sign-in and binding rows are expected to fill in under it.
        Urls.TargetType = 901;
        Portal.login("test", "123456");
        SettingActivity a = open();
        // Both instances are opened before either signs in, so b still shows "not signed in" and
        // its refusal cannot come from its own label.
        SettingActivity b = open();
        assertTrue(Portal.until(() -> "未签到".equals(text(a, R.id.suda_sign_in))
                && "未签到".equals(text(b, R.id.suda_sign_in)) && "未绑定".equals(text(a, R.id.binding))));
        assertEquals("0", text(a, R.id.my_suda_code));
        a.findViewById(R.id.suda_sign_in).performClick();
        // A sign-in adds 5 points, taking the count from 0 to 5.
        assertTrue(Portal.until(() -> "5".equals(text(a, R.id.my_suda_code))));
        assertEquals("签到成功", text(a, R.id.suda_sign_in));
        b.findViewById(R.id.suda_sign_in).performClick();
        assertTrue(Portal.until(() -> "一天只允许签到一次".equals(ShadowToast.getTextOfLatestToast())));
        // A third instance opened afterwards reads the signed-in state when it loads.
        SettingActivity c = open();
        assertTrue(Portal.until(() -> "已签到".equals(text(c, R.id.suda_sign_in))));
    }

    @Test
    public void boundPhoneShowsTheNumberAndOpensUnbinding() {
        Urls.TargetType = 901;
        // This user already has a bound phone, so the binding row offers unbinding and the screen
        // shows the number.
        Portal.login("zhangsan", "zs123456");
        SettingActivity a = open();
        assertTrue(Portal.until(() -> "解除绑定".equals(text(a, R.id.binding))));
        assertEquals("13912345678", text(a, R.id.phone_text));
        a.findViewById(R.id.binding).performClick();
        // Unbinding is started without a result, and the number goes along as the mobilePhone
        // extra.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(CancelBindingPhoneActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("13912345678", i.getStringExtra("mobilePhone"));
    }

    @Test
    public void submitErrorLogSendsTheLogOnce() throws Exception {
        SettingActivity a = open();
        // With no log recorded yet, the click only shows a toast saying there is nothing to
        // submit.
        a.findViewById(R.id.commit_errlog).performClick();
        assertEquals("暂无日志可以提交", ShadowToast.getTextOfLatestToast());

        SeuLogUtil.error("SettingActivityTest", "boom");
        SettingActivity b = open();
        b.findViewById(R.id.commit_errlog).performClick();
        assertTrue(Portal.until(() -> "日志提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // Portal.admin("errorLogs") returns JSON whose data array holds the logs the backend
        // received, expected to be exactly one entry containing "boom".
        JSONArray logs = new JSONObject(Portal.admin("errorLogs")).getJSONArray("data");
        assertEquals(1, logs.length());
        assertTrue(logs.getJSONObject(0).getString("log").contains("boom"));
        // A second submit finds nothing left, so logs already sent are not sent again.
        b.findViewById(R.id.commit_errlog).performClick();
        assertEquals("暂无日志可以提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenUpdateModeShowsInDebugAndSetsTheFlag() {
        // The row stays hidden until debug mode is on. setLogDebug turns debug on for the instance
        // opened next.
        assertEquals(View.GONE, open().findViewById(R.id.hide_update).getVisibility());
        SeuLogUtil.setLogDebug(SeuMobileUtil.getContext(), true);
        SettingActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.hide_update).getVisibility());
        a.findViewById(R.id.hide_update).performClick();
        assertEquals("隐藏升级模式已开启,请退出重新进入客户端", ShadowToast.getTextOfLatestToast());
        PreferenceUtil pref = PreferenceUtil.getInstance(a);
        // The flag is stored as the string "1" in the persist-sys store.
        assertEquals("1", pref.queryPersistSysString("DEBUG_SECRET_UPDATE"));
    }
}
