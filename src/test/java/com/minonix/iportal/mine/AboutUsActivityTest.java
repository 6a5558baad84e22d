/*
 * Robolectric tests of AboutUsActivity. They check that its web view loads the about URL. Seven
 * taps on the title switch a debug mode on, and the title bar's right text switches it off again.
 * A long press on an inline image offers a one-item dialog, and choosing that item writes one new
 * file into the web view picture folder.
 */
package com.minonix.iportal.mine;

import android.app.Dialog;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * An inline data-URI image handed to the long-press callback, so the image source travels
     * inside the string itself.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4"
            + "nGM4IScHRwzEcQCxYxBBO0tjggAAAABJRU5ErkJggg==";

    @Before
    public void reset() throws Exception {
        Portal.reset();
    }

    /**
     * setup() drives create, start and resume before returning, so the views are inflated and
     * their listeners attached before any test touches them.
     */
    private static AboutUsActivity open() {
        return Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    @Test
    public void loadsTheAboutPage() {
        WebView web = open().findViewById(R.id.app_about_us_webview);
        assertEquals(Urls.APP_ABOUT_US_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sevenTitleTapsTurnDebugOnAndCloseTurnsItOff() {
        AboutUsActivity a = open();
        TextView title = a.findViewById(R.id.title_name);
        TextView right = a.findViewById(R.id.title_rightTv);
        // Six taps stay below the trigger. The seventh turns debug on, which also starts the
        // overlay-permission settings screen for result with request code 100.
        for (int i = 0; i < 6; i++) {
            title.performClick();
        }
        assertFalse(SeuLogUtil.isLogDebug(a));
        title.performClick();
        assertTrue(SeuLogUtil.isLogDebug(a));
        assertEquals("调试模式已开启", ShadowToast.getTextOfLatestToast());
        assertEquals("关闭调试", right.getText().toString());
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, r.intent.getAction());
        assertEquals(100, r.requestCode);

        right.performClick();
        assertFalse(SeuLogUtil.isLogDebug(a));
        assertEquals("调试模式已关闭", ShadowToast.getTextOfLatestToast());
        // Six more taps after closing leave debug off, so the taps made before closing are not
        // counted toward the next seven.
        for (int i = 0; i < 6; i++) {
            title.performClick();
        }
        assertFalse(SeuLogUtil.isLogDebug(a));
    }

    @Test
    public void longPressedDataImageIsSaved() {
        // Reports external storage as mounted for the save step below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
        // Counts the files already present, or zero when the folder does not exist yet, so the
        // final check expects exactly one more file regardless of earlier runs.
        int before = dir.exists() ? dir.list().length : 0;
        AboutUsActivity a = open();
        // the web view's long-press on an image (this Robolectric's WebView drops long-click listeners)
        SeuWebView.CallBack longPress = ReflectionHelpers.getField(a.findViewById(R.id.app_about_us_webview), "mCallBack");
        longPress.onImageLongClick(PNG);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请选择操作", ((TextView) d.findViewById(R.id.text)).getText().toString());
        ListView list = d.findViewById(R.id.listView);
        Portal.quiet(300);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("保存图片", list.getAdapter().getItem(0));
        // Position 0 is the only item. Clicking it saves the image, shows a toast and dismisses
        // the dialog, and the file count confirms one file was written.
        list.performItemClick(null, 0, 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertEquals(before + 1, dir.list().length);
    }
}
