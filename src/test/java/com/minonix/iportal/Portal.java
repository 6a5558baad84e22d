package com.minonix.iportal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.minonix.iportal.app.contact.ContactActivity;
import com.minonix.iportal.component.ComponentConfigActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.index.IndexRecyclerAdapter;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support: the portal stand-in's answers arrive on the HTTP client's threads, so tests run the main looper. */
public final class Portal {

    private Portal() {
    }

    /**
     * Starts a test as a new process would: what earlier tests left running ended and dropped (settle), the stand-in's
     * data reset, a new default EventBus (screens of earlier tests are never destroyed and stay subscribed to the old
     * one), the process-wide fields tests and screens set put back, and the helpers bound to the application (stores,
     * settings, HTTP client, database) made anew for the new application Robolectric starts for each test. Every test
     * calls this first.
     */
    public static void reset() throws Exception {
        settle();
        admin("reset");
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SeuHttpClient.class, "client", null);
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
        Urls.TargetType = 0;
        Urls.HasInitBar = 0;
        Urls.NeedMsg = 1;
        Urls.MustLogin = 0;
        Urls.IsUseDialogStyleLogin = 0;
        Urls.SetCommponet = 0;
        WebAppActivity.AppUrl = null;
        WebAppActivity.Title = null;
        WebAppActivity.APP_ID = null;
        WebAppActivity.RightButtonType = null;
        WebAppActivity.Orientation = null;
        WebAppActivity.NavBarColor = null;
        WebAppActivity.AppDisplayBar = "appDisplayBar";
        WebAppActivity.HideStatusBar = "hideStatusBar";
        WebAppActivity.HideCloseButton = "hideCloseButton";
        WebAppActivity.HideBackButton = "hideBackButton";
        ComponentConfigActivity.ComponetName = "";
        ComponentConfigActivity.isComConfigActivity = false;
        MainActivity.isKick = false;
        MainActivity.hasDestroyMainActivity = false;
        IndexRecyclerAdapter.apps.clear();
        IndexRecyclerAdapter.collectData.clear();
        IndexRecyclerAdapter.recomendData.clear();
        IndexRecyclerAdapter.indexArticles.clear();
        SettingManager.isHasUpdate = false;
        ImageUtil.isQR = false;
        ContactActivity.fromType = 0;
    }

    /**
     * Screens of earlier tests stay alive, and the install steps, answers and downloads they started still run on
     * their threads and post their results to the main looper, which this test runs: there they would go on against
     * this test's stores, HTTP client and stand-in data (a home page's default-app install going on to its next app,
     * for one). So the threads that run the app's, the HTTP client's or an AsyncTask's code are let end, and what they
     * posted to the main looper is dropped.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (running() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Shadow.<ShadowPausedMessageQueue>extract(Looper.getMainLooper().getQueue()).reset();
    }

    private static boolean running() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().matches(
                        "(com\\.minonix|com\\.loopj|es\\.voghdev)\\..*|android\\.os\\.AsyncTask.*")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until done holds (true) or 15 s pass (false). */
    public static boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for the given time. */
    public static void quiet(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the activity starts another and returns that intent. */
    public static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        if (!until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null)) {
            throw new AssertionError("nothing started by " + a);
        }
        return next[0];
    }

    /** Logs a seeded account in through the login screen, as a user would from a screen that waits for the result. */
    public static void login(String account, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(screen).setCallingActivity(new ComponentName(screen, MainActivity.class));
        type(screen, account, password);
        if (!until(() -> SeuMobileUtil.getCurrentUser() != null)) {
            throw new AssertionError("login failed for " + account);
        }
    }

    /** Logs test/123456 in on an open login screen and waits until it closes. */
    public static void signIn(LoginActivity screen) {
        type(screen, "test", "123456");
        if (!until(screen::isFinishing)) {
            throw new AssertionError("login screen stays open");
        }
    }

    private static void type(LoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.login_account)).setText(account);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
    }

    /** The last verification code the stand-in sent to the account or phone, or null. */
    public static String code(String key) {
        try {
            JSONObject o = new JSONObject(admin("lastCode?key=" + key));
            return "1".equals(o.getString("result")) ? o.getString("data") : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Calls one of the stand-in's test hooks (/admin/...) and returns its answer. */
    public static String admin(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Urls.URL_APP_STORE + "/admin/" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
