/*
 * Checks that AppUseHelperActivity, once set up after Portal.reset(), points its help web view at
 * Urls.APP_HELP_URL, as read back from the shadow's last loaded URL.
 */
package com.minonix.iportal.mine;

import android.webkit.WebView;

import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.util.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUseHelperActivityTest {

    @Test
    public void loadsTheHelpPage() throws Exception {
        // There is no @Before hook here, so the reset runs inline before the activity is built.
        Portal.reset();
        AppUseHelperActivity a = Robolectric.buildActivity(AppUseHelperActivity.class).setup().get();
        WebView web = a.findViewById(R.id.app_helper_webview);
        assertEquals(Urls.APP_HELP_URL, shadowOf(web).getLastLoadedUrl());
    }
}
