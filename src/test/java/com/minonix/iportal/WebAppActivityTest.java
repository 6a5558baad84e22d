/*
 * Exercises WebAppActivity, which hosts a page in app_html_webview, through its intents, its back
 * and close controls, its long-press menu on images and its handling of cached apps. The page's
 * JavaScript is played by the test. After a back or close, the test reads the last evaluated
 * script from ShadowWebView and passes a quoted "true" or "false" to its callback; the activity
 * then stays, goes back or finishes. Two tests register this object on the default EventBus, so
 * the subscriber methods collect WebloadCompleteEvent and DeleteComponentEvent posts into loads
 * and deleted.
 */
package com.minonix.iportal;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.event.DeleteComponentEvent;
import com.minonix.iportal.event.WebloadCompleteEvent;
import com.minonix.iportal.util.AppCollectUtil;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.Urls;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebAppActivityTest {

    /**
     * Page of app 2001 on the app store host, opened by URL in most tests.
     */
    private static final String PAGE = Urls.URL_APP_STORE + "/mobile/apps/2001/index.html";
    /**
     * Filled by onDeleted; checked after a cached app the portal lacks is opened.
     */
    private final List<Object> deleted = new ArrayList<>();
    /**
     * Filled by onLoaded, so a test can count how often the page reported loading.
     */
    private final List<Object> loads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Portal.reset();
    }

    /** Opens the page the way the openers do: the URL under "appUrl", the title under AppName. */
    private static WebAppActivity open(String url, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAppActivity.class)
                .putExtra("appUrl", url).putExtra(WebAppActivity.AppName, name);
        return start(intent);
    }

    private static WebAppActivity start(Intent intent) {
        return Robolectric.buildActivity(WebAppActivity.class, intent).setup().get();
    }

    /**
     * The shadow exposes the last loaded URL, the last evaluated script with its callback, the
     * history and the goBack count.
     */
    private static ShadowWebView web(WebAppActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.app_html_webview));
    }

    /** Answers the last script the page was given, as the page's JS would. */
    private static void answer(WebAppActivity a, String js, String value) {
        // Checking the exact script first proves which page event the activity raised before its
        // answer is given.
        assertEquals(js, web(a).getLastEvaluatedJavascript());
        ValueCallback<String> callback = web(a).getLastEvaluatedJavascriptCallback();
        // The value is JSON-quoted, as in "\"true\"", because that is how evaluateJavascript hands
        // string results back.
        callback.onReceiveValue(value);
        // A short quiet spell lets the work the answer posts run before the caller asserts.
        Portal.quiet(50);
    }

    @Test
    public void opensByUrlAndGoesBackAndClosesThroughThePageEvents() {
        WebAppActivity a = open(PAGE, "校园新闻");
        assertEquals(PAGE, web(a).getLastLoadedUrl());
        assertEquals("校园新闻", ((TextView) a.findViewById(R.id.html_title)).getText().toString());
        // the user has followed a link on the page
        web(a).pushEntryToHistory(PAGE);
        web(a).pushEntryToHistory(Urls.URL_APP_STORE + "/mobile/article?id=1");

        // the page cancels back: nothing happens
        a.findViewById(R.id.back_linear).performClick();
        // An answer of "true" cancels the back, so there is neither a goBack call nor a finish.
        answer(a, WebAppActivity.BACK_EVENT_JS, "\"true\"");
        assertEquals(0, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // Advancing the main looper by 500 ms runs delayed UI work, after which the close button
        // must be visible with its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView close = a.findViewById(R.id.close_btn);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("关闭", close.getText().toString());

        // not cancelled: back walks the web history, then leaves
        a.onBackPressed();
        // With history present, "false" leads to exactly one goBack while the activity stays open.
        answer(a, WebAppActivity.BACK_EVENT_JS, "\"false\"");
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());

        close.performClick();
        // The close event follows the same rule: "true" keeps the activity, and "false" on the
        // second click finishes it.
        answer(a, WebAppActivity.CLOSE_EVENT_JS, "\"true\"");
        assertFalse(a.isFinishing());
        close.performClick();
        answer(a, WebAppActivity.CLOSE_EVENT_JS, "\"false\"");
        assertTrue(a.isFinishing());

        // A fresh activity has no pushed history, so an uncancelled back finishes it directly.
        WebAppActivity b = open(PAGE, "校园新闻");
        b.onBackPressed();
        answer(b, WebAppActivity.BACK_EVENT_JS, "\"false\"");
        assertTrue(b.isFinishing());
    }

    @Test
    public void closeBroadcastFinishes() {
        WebAppActivity a = open(PAGE, "校园新闻");
        a.sendBroadcast(new Intent(WebAppActivity.CLOSE_ACTIVITY));
        // The broadcast is delivered asynchronously, hence the wait rather than an immediate
        // check.
        assertTrue(Portal.until(a::isFinishing));
    }

    @Test
    public void longPressOnAnImageOffersToSaveIt() {
        WebAppActivity a = open(PAGE, "校园新闻");
        String image = Urls.URL_APP_STORE + "/mobile/img/app2001.png";
        WebView view = a.findViewById(R.id.app_html_webview);
        // An IMAGE_TYPE hit test result with the image's URL makes the long-press handler treat
        // the pressed spot as an image.
        web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // the web view's long-press handler, as a long press on the image runs it
        assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The quiet spell lets the menu finish filling. A plain picture, which is not a QR code,
        // leaves only the save item.
        Portal.quiet(1000);
        ListView items = dialog.findViewById(R.id.lv_dialog);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("保存图片", items.getAdapter().getItem(0));

        File dir = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
        // Counting files first makes the check independent of earlier contents. A directory that
        // does not exist yet counts as 0.
        int before = dir.exists() ? dir.list().length : 0;
        shadowOf(items).performItemClick(0);
        assertFalse(dialog.isShowing());
        // The save ends with its toast, after which exactly one more file must be in the
        // directory.
        assertTrue(Portal.until(() -> "图片已保存到手机".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, dir.list().length);
    }

    @Test
    public void aQrCodeOfPlainTextIsSaidToBeNoLink() throws Exception {
        WebAppActivity a = open(PAGE, "校园新闻");
        // Encodes text that is not a URL as a 200 by 200 QR matrix. Each set module is painted
        // black (0) and each other pixel white (0xffffff), then the image is written out as PNG.
        BitMatrix code = new QRCodeWriter().encode("校园卡 2024001", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        WebView view = a.findViewById(R.id.app_html_webview);
        // Passing the image as a base64 data URL means no download is needed for the long press.
        web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray())));
        shadowOf(view).getOnLongClickListener().onLongClick(view);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        // The second item appears only once the image has been read as a QR code, so the test
        // waits for two items before clicking index 1.
        assertTrue(Portal.until(() -> items.getAdapter().getCount() == 2));
        // With checkActivities on, starting an activity no component resolves throws. A text code
        // must therefore end in the toast, not in a started screen.
        shadowOf(a.getApplication()).checkActivities(true);
        shadowOf(items).performItemClick(1);
        assertEquals("该二维码不是链接类型", ShadowToast.getTextOfLatestToast());
    }

    // an app's page is laid out and loaded once, and turns as the portal's details say
    @Test
    public void anAppsPageLoadsOnceInItsOrientation() {
        EventBus.getDefault().register(this);
        // Only create runs first, so the successful page-load callbacks fire before start and
        // resume. The app extra carries test version "{}".
        ActivityController<WebAppActivity> c = Robolectric.buildActivity(WebAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebAppActivity.class).putExtra("app", app(2001, "{}"))).create();
        web(c.get()).performSuccessfulPageLoadClientCallbacks();
        c.start().resume();
        assertTrue(Portal.until(() -> loads.size() > 0));
        Portal.quiet(300);
        // After the first load event, a further 300 ms must bring no second one.
        assertEquals(1, loads.size());
        c.pause().resume();
        // After a pause and resume, the requested orientation is landscape, as the portal's
        // details for app 2001 give it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
    }

    @Subscribe
    public void onLoaded(WebloadCompleteEvent event) {
        loads.add(event);
    }

    /**
     * Builds a cached app whose origin id equals its id, with the given test-version JSON.
     */
    private static CacheApp app(long appId, String testVersion) {
        CacheApp app = new CacheApp();
        app.setAppId(appId);
        app.setOrginAppId(appId);
        app.setTestVersion(testVersion);
        return app;
    }

    @Subscribe
    public void onDeleted(DeleteComponentEvent event) {
        deleted.add(event);
    }

    @Test
    public void anAppThePortalNoLongerHasIsDropped() throws Exception {
        // The login is needed before app 2999 can be saved to the user's collection.
        Portal.login("test", "123456");
        CacheApp gone = app(2999, "{}");
        AppCollectUtil.save(gone);
        EventBus.getDefault().register(this);
        WebAppActivity a = start(new Intent(RuntimeEnvironment.getApplication(), WebAppActivity.class)
                .putExtra("app", gone));
        // The activity finishes by itself for an app the portal no longer has. It posts one delete
        // event and leaves no collected app in the util list or in the DAO.
        assertTrue(Portal.until(a::isFinishing));
        assertEquals(1, deleted.size());
        assertEquals(0, AppCollectUtil.listCollect().size());
        assertEquals(0, DBHelper.getInstance().getCollectAppDao().countOf());
    }
}
