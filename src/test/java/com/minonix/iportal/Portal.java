package com.minonix.iportal;

import android.os.Looper;
import android.widget.EditText;

import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support: the portal stand-in's answers arrive on the HTTP client's threads, so tests run the main looper. */
public final class Portal {

    private Portal() {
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

    /** Logs a seeded account in through the login screen, as a user would. */
    public static void login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        if (!until(() -> SeuMobileUtil.getCurrentUser() != null)) {
            throw new AssertionError("login failed for " + account);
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
