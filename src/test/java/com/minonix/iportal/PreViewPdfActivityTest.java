/*
 * Drives PreViewPdfActivity under Robolectric with a "pdfUrl" extra made of Urls.URL_APP_STORE
 * plus a path, then checks the screen after the download succeeds or fails. Every test starts from
 * Portal.reset. The open helper runs the activity through setup, so create, start and resume have
 * all run before any assertion.
 */
package com.minonix.iportal;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.minonix.iportal.util.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreViewPdfActivityTest {

    @Before
    public void reset() throws Exception {
        Portal.reset();
    }

    private static ActivityController<PreViewPdfActivity> open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreViewPdfActivity.class)
                .putExtra("pdfUrl", Urls.URL_APP_STORE + path);
        return Robolectric.buildActivity(PreViewPdfActivity.class, intent).setup();
    }

    @Test
    public void showsTheDownloadedPdf() {
        ActivityController<PreViewPdfActivity> c = open("/mobile/files/guide.pdf");
        View loading = c.get().findViewById(R.id.empty_layout);
        ViewGroup root = c.get().findViewById(R.id.root);
        // The loading layout turning GONE marks the end of the download. Waiting on it keeps the
        // pager check from running before the pager is added under root.
        assertTrue(Portal.until(() -> loading.getVisibility() == View.GONE));
        // the pager joins the screen (PdfRenderer draws no pages under Robolectric)
        assertTrue(((ViewPager) root.getChildAt(1)).getAdapter() != null);
        // Ending the lifecycle with pause, stop and destroy lets the activity release what it
        // opened for rendering.
        c.pause().stop().destroy();
    }

    @Test
    public void aFailedDownloadIsToldAndCloses() {
        ActivityController<PreViewPdfActivity> c = open("/mobile/files/none.pdf");
        // For a file the server lacks, the test waits for the activity to finish itself, and only
        // then reads the latest toast.
        assertTrue(Portal.until(c.get()::isFinishing));
        assertEquals("文件加载失败", ShadowToast.getTextOfLatestToast());
        // A single child under root means no pager was added when the download failed.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.root)).getChildCount());
    }
}
