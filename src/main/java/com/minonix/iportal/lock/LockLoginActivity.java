/*
 * Gesture-pattern unlock screen for a signed-in user. onCreate logs an analytics event, fills in
 * the head image and wires a GestureLockView whose completion callback checks each drawn pattern.
 * A match opens MainActivity and closes this screen, while a mismatch uses up one of five tries.
 * Running out of tries, or tapping the forget link, calls reLogin, which clears the stored pattern
 * and the user's data through ExitUtil and then opens a login screen from the listener's onDone.
 * The anonymous link clears the same data and goes on to the main or login screen, and an OK
 * result from the dialog-style login returns to MainActivity.
 */
package com.minonix.iportal.lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.RelativelyLoginActivity;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.util.AnimationUtil;
import com.minonix.iportal.util.ExitUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.ShowHeadUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.GestureLockView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LockLoginActivity extends SudyActivity {
    private GestureLockView lpwv;
    private TextView tipRed;
    private TextView tipBlack, forgetPwd, anonyVisit;
    private ImageView iconHead;

    /**
     * Tries left before a forced re-login. It starts at 5, drops by one on each wrong pattern and
     * is never reset in this class.
     */
    private int count = 5;

    /**
     * Read once in onCreate. It is the suffix of the stored pattern key "gestureLock" + userId and
     * is passed to the login screens as logBeforeUserId.
     */
    private long userId;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
       /* 去除状态栏 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Map<String, Object> lockLoginmap = new HashMap<String, Object>();
        lockLoginmap.put("className", "LockLoginActivity");
        lockLoginmap.put("eventId", "lockLogin");
        lockLoginmap.put("value", "手势密码锁定");
        MobclickAgent.onEventObject(this, "lockLogin", lockLoginmap);
        setContentView(R.layout.activity_lock_login);

        tipRed = (TextView) findViewById(R.id.lock_log_tip_red);
        tipBlack = (TextView) findViewById(R.id.lock_log_tip_black);

        forgetPwd = (TextView) findViewById(R.id.forget_pwd);
        forgetPwd.setOnClickListener(forgetLockListener);
        anonyVisit = (TextView) findViewById(R.id.anony_visit);

        // With MustLogin set to 1 the link reads "退出" but keeps the same handler, and anonyVisit
        // then sends a user-less session to LoginActivity.
        if(Urls.MustLogin==1){
            anonyVisit.setText("退出");
        }
        anonyVisit.setOnClickListener(anonyVisitListener);

        userId = SeuMobileUtil.getCurrentUserId();

        iconHead = (ImageView) findViewById(R.id.lock_icon_head);
        User user = SeuMobileUtil.getCurrentUser();
        ShowHeadUtil.getInstance(getApplicationContext()).showContactListHead(user, iconHead);

        lpwv = (GestureLockView) findViewById(R.id.loginView);
        lpwv.setLogSetTag(1);
        lpwv.setOnCompleteListener(mPassword -> {
            // An empty pattern is cleared after 100 ms and does not count as a failed try.
            if (mPassword.length() == 0) {
                lpwv.clearPassword(100);
                return;
            }
            if (lpwv.verifyPassword(LockLoginActivity.this, mPassword)) {
                lpwv.clearPassword();
                startActivity(new Intent(LockLoginActivity.this, MainActivity.class));
                finish();
                return;
            } else {
                // Trace: the first miss leaves 4 and the tip says 4 more tries remain, and the
                // fifth miss leaves 0.
                count--;

                // True only on the fifth miss. reLogin starts, but the rest of this branch still
                // runs and hides both tips because count is then 0.
                if (count < 1) {
                    reLogin();
                }

                // Always states the total of 5 tries, while tipRed shows how many remain.
                tipBlack.setText(5 + "次失败后，需要重新登录");
                if (count == 0) {
                    tipRed.setVisibility(View.GONE);
                    tipBlack.setVisibility(View.GONE);
                } else {
                    AnimationUtil.shakeForLeftRight(tipRed);
                    tipRed.setText("密码错误，还可以再试" + count + "次");
                    tipRed.setTextColor(Color.RED);
                }
                // The error state stays visible for 500 ms before the drawing is cleared.
                lpwv.markError();
                lpwv.clearPassword(500);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    // 重新登录按钮点击事件
    private View.OnClickListener forgetLockListener = v -> reLogin();

    /**
     * Registers the done listener before starting the cleanup, then clears the saved pattern for
     * userId, then calls exitClear. Navigation waits for onDone, and onFail does nothing, so a
     * failed cleanup leaves the user on this screen.
     */
    private void reLogin() {

        ExitUtil exitUtil = new ExitUtil(this, "正在跳转...");
        exitUtil.setExitDoneListener(new ExitUtil.ExitDoneListener() {

            @Override
            public void onDone() {
                // With login type 1, onDone opens no screen at all.
                if (SeuMobileUtil.getLoginType(getApplicationContext()) != 1) {
                    if (Urls.IsUseDialogStyleLogin == 1) {
                        Intent intent = new Intent(LockLoginActivity.this, RelativelyLoginActivity.class);
                        intent.putExtra("toClass", "com.minonix.iportal.MainActivity");
                        intent.putExtra("isGestureLock", true);
                        intent.putExtra("logBeforeUserId", LockLoginActivity.this.userId);
                        // This activity stays open, so the OK result reaches onActivityResult,
                        // which then opens MainActivity.
                        startActivityForResult(intent, SeuMobileUtil.LOGIN_REQUEST_CODE);
                    } else {

                        Intent intent = new Intent(LockLoginActivity.this, LoginActivity.class);
                        intent.putExtra("toClass", "com.minonix.iportal.MainActivity");
                        intent.putExtra("isGestureLock", true);
                        intent.putExtra("logBeforeUserId", LockLoginActivity.this.userId);
                        startActivityForResult(intent, SeuMobileUtil.LOGIN_REQUEST_CODE);
                        // Unlike the dialog-style path, this screen finishes at once, so the login
                        // screen's result cannot come back here.
                        finish();
                    }
                }
            }

            @Override
            public void onFail() {
            }

        });
        // 1. 清除手势密码缓存
        PreferenceUtil.getInstance(this).savePersistSys("gestureLock" + userId, null);

        // 2. 清除有关文件并退出服务
        exitUtil.exitClear(userId);
    }

    /**
     * Clears the user's data with exitClear like reLogin does, but leaves the saved gesture
     * pattern preference as it is. Both branches of onDone finish this screen.
     */
    private void anonyVisit(){
        ExitUtil exitUtil = new ExitUtil(this, "正在匿名访问。。。");
        exitUtil.setExitDoneListener(new ExitUtil.ExitDoneListener() {

            @Override
            public void onDone() {
                User user = SeuMobileUtil.getCurrentUser();
                if(Urls.MustLogin==1&&user==null){
                    Intent intent = new Intent(LockLoginActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(LockLoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail() {

            }
        });
        exitUtil.exitClear(userId);
    }
    private View.OnClickListener anonyVisitListener = v -> {
        anonyVisit();
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login started with LOGIN_REQUEST_CODE leads to MainActivity; any other
        // result leaves this screen as it is.
        if (resultCode == RESULT_OK && requestCode == SeuMobileUtil.LOGIN_REQUEST_CODE) {
            startActivity(new Intent(LockLoginActivity.this, MainActivity.class));
            finish();
        }
    }


}
