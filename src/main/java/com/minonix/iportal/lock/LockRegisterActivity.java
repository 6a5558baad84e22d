/*
 * Two-step gesture pattern setup. The first drawing is held in memory and the second must match
 * it. On a match, GestureLockView.resetPassWord stores the pattern and reports whether it
 * succeeded; the screen toasts the outcome, opens MainActivity when launched from the lock flow,
 * and finishes with RESULT_OK and an "isOn" extra. On a mismatch the first pattern is kept so the
 * user can try the confirmation again.
 */
package com.minonix.iportal.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.ShowHeadUtil;
import com.minonix.iportal.view.GestureLockView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LockRegisterActivity extends SudyActivity {
    private GestureLockView lpwv;
    private TextView tip;
    /**
     * True until the first drawing is captured and never set back, so every later drawing is
     * treated as a confirmation.
     */
    private boolean firstPasswordFlag = true;

    private String password;
    private boolean isGestureLock;
    private ImageView iconHead;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_lock_register);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("修改手势密码");
        setTitleBack(true, 0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> lockRegistermap = new HashMap<String, Object>();
        lockRegistermap.put("className", "LockRegisterActivity");
        lockRegistermap.put("eventId", "lockRegiste");
        lockRegistermap.put("value", "手势密码注册");
        MobclickAgent.onEventObject(this, "lockRegiste", lockRegistermap);
        // Defaults to false when the launching intent carries no such extra.
        isGestureLock = getIntent().getBooleanExtra("isGestureLock", false);
        lpwv = (GestureLockView) findViewById(R.id.registerview);
        lpwv.setLogSetTag(2);

        tip = (TextView) findViewById(R.id.tip);
        tip.setText("请绘制解锁图案，至少连接三个点");

        iconHead = (ImageView) findViewById(R.id.lock_icon_head);

        User user = SeuMobileUtil.getCurrentUser();
        ShowHeadUtil.getInstance(getApplicationContext()).showContactListHead(user, iconHead);

        lpwv.setOnCompleteListener(mPassword -> {
            // The confirmation branch is checked before the capture branch. On the first call it
            // is skipped because the flag is still true, and the capture branch then turns the
            // flag off, so one drawing never runs both branches.
            if (!firstPasswordFlag) {
                if (password != null && mPassword.equals(password)) {
                    boolean isOn = lpwv.resetPassWord(password, LockRegisterActivity.this);
                    if (isOn) {
                        toast("设置成功");
                    } else {
                        toast("设置失败，请先登录再设置");
                    }
                    // Opened from the lock flow, this screen also starts MainActivity. The result
                    // reports whether the pattern was saved.
                    if(isGestureLock) {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("isOn", isOn);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // password is kept, so the next drawing is again compared with the first
                    // pattern rather than starting over.
                    toast("与上一次绘制图案不一致");
                    //注册失败
                    lpwv.markError();
                    lpwv.clearPassword(1000);
                }
            }

            if (firstPasswordFlag) {

                tip.setText("确认解锁图案");
                password = mPassword;
                firstPasswordFlag = false;
                // The first drawing stays on screen for 500 ms before it is cleared for the
                // confirmation.
                lpwv.clearPassword(500);
            }

        });

    }
}
