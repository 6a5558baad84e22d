/*
 * Checks JluzhTermsActivity: the login screen's terms link starts it, and the URL its terms_view
 * loads depends on Urls.TargetType. loaded builds a fresh activity on each call, so a TargetType
 * changed in between takes effect when the activity is created.
 */
package com.minonix.iportal.customized;

import android.webkit.WebView;

import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.util.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JluzhTermsActivityTest {

    @Before
    public void reset() throws Exception {
        Portal.reset();
    }

    private static String loaded() {
        JluzhTermsActivity a = Robolectric.buildActivity(JluzhTermsActivity.class).setup().get();
        return shadowOf((WebView) a.findViewById(R.id.terms_view)).getLastLoadedUrl();
    }

    @Test
    public void loginLinkOpensThePortalTerms() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The terms link must be shown before the click means anything.
        assertTrue(login.findViewById(R.id.login_terms).isShown());
        login.findViewById(R.id.login_terms).performClick();
        assertEquals(JluzhTermsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsThePortalTermsOrTheSudaPageFor901() {
        // By default the page loads the portal's terms endpoint on the app store host.
        assertEquals(Urls.URL_APP_STORE + "/mobile/getServerTermURLForApk.mo", loaded());
        // TargetType 901 switches the activity to a fixed external news page instead of the portal
        // endpoint.
        Urls.TargetType = 901;
        assertEquals("http://mnews.suda.edu.cn/2018/0302/c40a182242/pagem.htm", loaded());
    }
}
