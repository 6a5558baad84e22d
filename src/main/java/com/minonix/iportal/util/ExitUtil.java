/*
 * Logs the user out through exitClear. It posts to the logout URL and, in onFinish, clears that
 * user's cached preferences, the current user, the cookies and the push connection, then reports
 * to the listener. The progress dialog is created before the request and dismissed before the
 * listener is called.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.service.xmpp.PersistentService;
import com.minonix.iportal.service.xmpp.XMPPManager;
import com.minonix.iportal.ui.common.CommonProgressDialog;

/**
 * 退出登录：通知服务器注销会话，清除当前用户及其缓存、会话 cookie，断开推送，
 * 完成后在 UI 线程回调 onDone（本地清理出错时回调 onFail），监听器须先设置。
 * 服务器不可达时同样完成本地退出。
 */
public class ExitUtil {

    public interface ExitDoneListener {
        void onDone();

        void onFail();
    }

    private final Activity activity;
    private final String message;
    private ExitDoneListener exitDoneListener;

    public ExitUtil(Activity activity) {
        this(activity, "正在退出。。。");
    }

    public ExitUtil(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void setExitDoneListener(ExitDoneListener exitDoneListener) {
        this.exitDoneListener = exitDoneListener;
    }

    public void exitClear(final long userId) {
        final ProgressDialog dialog = CommonProgressDialog.createCommonProgressDialog(activity, null, message);
        SeuHttpClient.getClient().post(Urls.Logout_URL, new RequestParams(), new SudyJsonHttpResponseHandler() {
            // 无论注销请求成功与否（回调在 UI 线程）
            @Override
            public void onFinish() {
                // Local clearing runs only after the request ends, so the logout request still
                // carries the session cookie that clear removes.
                boolean ok = clear(userId);
                // The isShowing check covers a dialog that was already closed some other way.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (ok) {
                    exitDoneListener.onDone();
                } else {
                    exitDoneListener.onFail();
                }
            }
        });
    }

    /**
     * Steps run in order, and the first exception skips the rest and returns false. For example, a
     * failing disconnect leaves the service running.
     */
    private boolean clear(long userId) {
        try {
            PreferenceUtil pref = PreferenceUtil.getInstance(activity);
            // Uses the passed userId, since the current user is cleared on the next line.
            pref.clearCacheUser(userId);
            SeuMobileUtil.clearCurrentUser();
            SeuHttpClient.clearCookies();
            // 首页据此重新加载
            pref.saveCacheSys(SeuMobileUtil.isChangeUser, true);
            XMPPManager.getInstance().disconnect();
            activity.stopService(new Intent(activity, PersistentService.class));
            return true;
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return false;
        }
    }
}
