/*
 * Runs the sign-in screen: initWidght wires the login and terms controls to onClick, plus the
 * forget-password link when Urls.TargetType is 901. login() checks the two fields and posts them
 * to Urls.Login_URL. A reply whose result is "1" becomes a User that is made the current user, the
 * cached home-page settings are updated, and loginDone() returns RESULT_OK, opens the page named
 * by "toClass" (MainActivity when nothing waits for a result) and finishes. Any other reply, parse
 * error or failed request only shows a message in tipTv, and opensToClass() lets a subclass skip
 * opening any page.
 */
package com.minonix.iportal;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.customized.JluzhTermsActivity;
import com.minonix.iportal.customized.SudaFindBackPswActivity;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.lock.LockRegisterActivity;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页。以 3002 启动；登录成功后 RESULT_OK，若有 "toClass" 则打开该页面（无 toClass 且不等结果时为主页）。
 */
public class LoginActivity extends SudyActivity {
    private EditText accountEt;
    private EditText passwordEt;
    private TextView tipTv;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("登录");
        setTitleBack(true, 0);
        accountEt = (EditText) findViewById(R.id.login_account);
        passwordEt = (EditText) findViewById(R.id.login_password);
        tipTv = (TextView) findViewById(R.id.login_tip);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_terms).setOnClickListener(this);
        // 苏大版：忘记密码
        if (Urls.TargetType == 901) {
            findViewById(R.id.login_forget_psw).setVisibility(View.VISIBLE);
            findViewById(R.id.login_forget_psw).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The base onClick finishes the page when the title-bar back button is tapped; the switch
        // below only handles this page's own controls.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_forget_psw:
                startActivity(new Intent(this, SudaFindBackPswActivity.class));
                break;
            case R.id.login_terms:
                startActivity(new Intent(this, JluzhTermsActivity.class));
                break;
        }
    }

    private void login() {
        // The account is trimmed but the password is sent exactly as typed, so an account of only
        // spaces counts as empty while spaces in a password are kept.
        String loginName = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        if (loginName.length() == 0 || password.length() == 0) {
            showTip("请输入账号和密码");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("loginName", loginName);
        params.put("password", password);
        SeuHttpClient.getClient().post(Urls.Login_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing "result", "data", "id" or "loginName" throws JSONException and
                    // ends in the catch below with "登录失败"; "name" and "loginType" are optional and
                    // fall back to "" and 0.
                    if (response.getString("result").equals("1")) {
                        JSONObject data = response.getJSONObject("data");
                        User user = new User();
                        user.setId(data.getLong("id"));
                        user.setLoginName(data.getString("loginName"));
                        user.setName(data.optString("name"));
                        user.setLoginType(data.optInt("loginType"));
                        SeuMobileUtil.setCurrentUser(user);
                        // 首页下次显示时：本机已有此用户的卡片则按 isChangeUser 重新加载，否则为此用户获取默认应用
                        PreferenceUtil pref = PreferenceUtil.getInstance(LoginActivity.this);
                        if (AppOperationUtil.hasUserApp()) {
                            pref.saveCacheSys(SeuMobileUtil.isChangeUser, true);
                        } else {
                            pref.clearCacheSys();
                            pref.savePersistSysHasDef("Get_Default_App_URL", "");
                        }
                        loginDone();
                    } else {
                        // For a result other than "1" the server's reason is shown; if "reason" is
                        // missing, getString throws and the tip becomes "登录失败" instead.
                        showTip(response.getString("reason"));
                    }
                } catch (JSONException e) {
                    SeuLogUtil.error(LoginActivity.this.TAG, Urls.Login_URL + "解析json数据失败" + e);
                    showTip("登录失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads, one for an error body parsed as JSON and one for a
                // plain-text body, show the same tip after the base handler runs.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showTip("无法连接服务器");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showTip("无法连接服务器");
            }
        });
    }

    /**
     * Replaces any earlier tip and makes the view visible; nothing here hides it again, so an old
     * message stays until the next one overwrites it.
     */
    private void showTip(String tip) {
        tipTv.setText(tip);
        tipTv.setVisibility(View.VISIBLE);
    }

    /**
     * Whether a successful login opens "toClass" itself (true here).
     */
    protected boolean opensToClass() {
        return true;
    }

    private void loginDone() {
        // The result is set before finish(), so a caller started for result gets RESULT_OK
        // whichever branch follows, even when the next page cannot be loaded.
        setResult(RESULT_OK);
        String toClass = getIntent().getStringExtra("toClass");
        // 没有页面等待结果时进入主页
        if (toClass == null && getCallingActivity() == null) {
            toClass = MainActivity.class.getName();
        }
        // Example: no "toClass" and a start with startActivityForResult leave toClass null here,
        // so the page only finishes; RelativelyLoginActivity opens no page even when MainActivity
        // was chosen, because its opensToClass() is false.
        if (toClass != null && opensToClass()) {
            try {
                // A name that is not a loadable class throws ClassNotFoundException, which is only
                // logged before finish(); FLAG_ACTIVITY_CLEAR_TOP closes the activities above the
                // target if it is already in the task.
                Intent next = new Intent(this, Class.forName(toClass)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 忘记手势密码后重新登录：先设置新手势，LockRegisterActivity 随后打开 MainActivity
                if (getIntent().getBooleanExtra("isGestureLock", false)) {
                    next.setClass(this, LockRegisterActivity.class).putExtra("isGestureLock", true);
                }
                startActivity(next);
            } catch (ClassNotFoundException e) {
                SeuLogUtil.error(e);
            }
        }
        finish();
    }
}
