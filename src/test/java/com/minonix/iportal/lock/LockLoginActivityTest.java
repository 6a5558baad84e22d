/*
 * Covers the gesture lock around login. setUp logs in test, user 1001, and stores the pattern 0125
 * with GestureLockView.resetPassWord; after that, an ACTION_MAIN launch of MainActivity finishes
 * and starts LockLoginActivity instead. draw() turns cell indexes into touch events and is shared
 * with LockRegisterActivityTest. Each test follows the intents that are started by building the
 * next activity from them. It checks how a right pattern, five wrong ones, a push extra, the
 * forget link and the anonymous button lead back to MainActivity or to a login screen.
 */
package com.minonix.iportal.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.RelativelyLoginActivity;
import com.minonix.iportal.msg.MsgMainFragment;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.GestureLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockLoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Draws through the given points (0-8, row by row); no points touches only empty space. */
    static void draw(GestureLockView view, int... points) {
        long t = SystemClock.uptimeMillis();
        // (1,1) lies away from every cell centre and is used only when no points are given.
        float x = 1, y = 1;
        int action = MotionEvent.ACTION_DOWN;
        for (int p : points) {
            // Index p is placed at the centre of its cell, column p % 3 and row p / 3; e.g. p = 5
            // on a 300 × 300 view gives x = 2.5 × 100 = 250 and y = 1.5 × 100 = 150.
            x = (p % 3 + 0.5f) * view.getWidth() / 3f;
            y = (p / 3 + 0.5f) * view.getHeight() / 3f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            // Only the first point is a down and the rest are moves, so all points form one
            // stroke.
            action = MotionEvent.ACTION_MOVE;
        }
        if (points.length == 0) {
            // With no points, the down lands at (1,1) and the stroke touches no cell.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Portal.quiet(50);
    }

    @Before
    public void setUp() throws Exception {
        Portal.reset();
        Portal.login("test", "123456");
        // resetPassWord must report success, so every test starts with 0125 stored for user 1001.
        assertTrue(new GestureLockView(app, null).resetPassWord("0125", app));
    }

    private LockLoginActivity lock() {
        return Robolectric.buildActivity(LockLoginActivity.class).setup().get();
    }

    private static String startedClass(Activity a) {
        // getNextStartedActivity returns null when nothing was started, so a missing start
        // surfaces as an exception and fails the test.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchLocksAndTheRightPatternUnlocks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // With a lock stored, the launch finishes MainActivity at once and queues
        // LockLoginActivity.
        assertTrue(main.isFinishing());
        Intent toLock = shadowOf(main).getNextStartedActivity();
        assertEquals(LockLoginActivity.class.getName(), toLock.getComponent().getClassName());

        LockLoginActivity lock = Robolectric.buildActivity(LockLoginActivity.class, toLock).setup().get();
        GestureLockView view = lock.findViewById(R.id.loginView);
        TextView red = lock.findViewById(R.id.lock_log_tip_red);
        draw(view);
        assertEquals("请绘制手势密码", red.getText().toString());
        // 0,1,2,4 differs from 0125 in the last cell and uses one of the five tries.
        draw(view, 0, 1, 2, 4);
        assertEquals("密码错误，还可以再试4次", red.getText().toString());
        assertEquals("5次失败后，需要重新登录", ((TextView) lock.findViewById(R.id.lock_log_tip_black)).getText().toString());
        // 0,1,2,5 is the stored pattern 0125.
        draw(view, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        Intent toMain = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // the unlocked start does not lock again
        assertFalse(Robolectric.buildActivity(MainActivity.class, toMain).setup().get().isFinishing());
    }

    @Test
    public void fiveWrongPatternsLeadToLogin() {
        LockLoginActivity lock = lock();
        GestureLockView view = lock.findViewById(R.id.loginView);
        for (int i = 0; i < 5; i++) {
            // 3,4,5 is the middle row, which never matches 0125; five draws use up every try.
            draw(view, 3, 4, 5);
        }
        assertTrue(Portal.until(lock::isFinishing));
        ShadowActivity.IntentForResult login = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3002, login.requestCode);
        assertEquals(MainActivity.class.getName(), login.intent.getStringExtra("toClass"));
        assertTrue(login.intent.getBooleanExtra("isGestureLock", false));
        // logBeforeUserId carries 1001, the user just logged out, while the session and that
        // user's stored lock are both cleared.
        assertEquals(1001L, login.intent.getLongExtra("logBeforeUserId", 0));
        assertNull(SeuMobileUtil.getCurrentUser());
        assertNull(PreferenceUtil.getInstance(app).queryPersistSysString("gestureLock1001"));

        // the lock screen is gone: the login screen has a new pattern drawn, then the main screen opens
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        Portal.signIn(screen);
        // After sign-in a LockRegisterActivity opens; two equal draws set a new pattern, and a new
        // launch is locked again.
        LockRegisterActivity reg = Robolectric.buildActivity(LockRegisterActivity.class, Portal.started(screen)).setup().get();
        draw(reg.findViewById(R.id.registerview), 2, 4, 6);
        draw(reg.findViewById(R.id.registerview), 2, 4, 6);
        assertEquals(MainActivity.class.getName(), startedClass(reg));
        assertTrue(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get().isFinishing());
    }

    @Test
    public void pushWaitsForTheUnlock() {
        // showType "1" marks the launch as coming from a push; the message tab must show only on
        // the main screen reached after the unlock.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("showType", "1");
        MainActivity locked = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        LockLoginActivity lock = Robolectric.buildActivity(LockLoginActivity.class, Portal.started(locked)).setup().get();
        draw(lock.findViewById(R.id.loginView), 0, 1, 2, 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Portal.started(lock)).setup().get();
        Portal.quiet(100);
        Fragment messages = main.getSupportFragmentManager().findFragmentByTag(MsgMainFragment.class.getName());
        assertTrue(messages != null && messages.isVisible());
    }

    @Test
    public void dialogLoginAfterForgetReturnsToMain() {
        // With this static flag set, the forget link starts RelativelyLoginActivity for a result
        // and the lock screen stays open.
        Urls.IsUseDialogStyleLogin = 1;
        LockLoginActivity lock = lock();
        lock.findViewById(R.id.forget_pwd).performClick();
        assertTrue(Portal.until(() -> shadowOf(lock).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult login = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(RelativelyLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3002, login.requestCode);
        assertFalse(lock.isFinishing());

        RelativelyLoginActivity dialog = Robolectric.buildActivity(RelativelyLoginActivity.class, login.intent).setup().get();
        // Clears any start made during setup, so the null check afterwards sees only what the
        // sign-in started.
        shadowOf(dialog).clearNextStartedActivities();
        Portal.signIn(dialog);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // the lock screen, waiting for this result, opens the one main screen
        assertNull(shadowOf(dialog).getNextStartedActivity());
        // Hands the dialog's result to the lock screen by hand; the lock screen then starts
        // MainActivity and finishes.
        shadowOf(lock).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals(MainActivity.class.getName(), startedClass(lock));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void exitWithMustLoginThenLoginOpensMain() {
        // With MustLogin set, the anonymous button opens LoginActivity and finishes the lock
        // screen.
        Urls.MustLogin = 1;
        LockLoginActivity lock = lock();
        lock.findViewById(R.id.anony_visit).performClick();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, Portal.started(lock)).setup().get();
        assertTrue(lock.isFinishing());
        Portal.signIn(screen);
        assertEquals(MainActivity.class.getName(), startedClass(screen));
    }

    @Test
    public void anonymousVisitLogsOutAndOpensMain() {
        // Without MustLogin, the same button logs out and opens MainActivity directly.
        LockLoginActivity lock = lock();
        lock.findViewById(R.id.anony_visit).performClick();
        assertTrue(Portal.until(lock::isFinishing));
        assertEquals(MainActivity.class.getName(), startedClass(lock));
        assertNull(SeuMobileUtil.getCurrentUser());
    }
}
