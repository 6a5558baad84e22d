/*
 * Phone binding screen. The user types a number and taps for a code, which starts a 60-second
 * countdown and posts the send-code request. The user then types the code and submits, and a
 * server result of "1" closes the screen while any other result shows the server's reason. The
 * count field is shared by the tap handler and the countdown runnable, and it blocks new code
 * requests until it reaches zero.
 */
package com.minonix.iportal.mine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定界面
 */
public class BindingPhoneNumberActivity extends SudyActivity {

    private TextView complete;
    private TextView getValiCode;
    private EditText phoneNum;
    private EditText valiCode;
    private String phone;
    private String code;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_binding_phone);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("手机绑定");
        setTitleBack(true, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> bindmap = new HashMap<String, Object>();
        bindmap.put("className", "BindingPhoneNumberActivity");
        bindmap.put("eventId", "bind");
        bindmap.put("value", "手机绑定页面");
        MobclickAgent.onEventObject(this, "bind", bindmap);
        phoneNum = (EditText) findViewById(R.id.iphone_number);
        valiCode = (EditText) findViewById(R.id.password_login);
        getValiCode = (TextView) findViewById(R.id.security_number);
        getValiCode.setOnClickListener(getCodeListener);
        complete = (TextView) findViewById(R.id.next);
        complete.setOnClickListener(v -> Submit());
    }

    /**
     * Reads both fields, trimmed, at tap time and posts them with type "bindPhone", with no local
     * checks. The outcome is judged only by the "result" string in the JSON reply.
     */
    private void Submit() {
        phone = phoneNum.getText().toString().trim();
        code = valiCode.getText().toString().trim();
        RequestParams params = new RequestParams();

        params.put("type", "bindPhone");
        params.put("mobilePhone", phone);
        params.put("code", code);

        SeuHttpClient.getClient().post(Urls.Suda_BindOrCancel_User_Phone_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null response is skipped, and the base onSuccess is called after handling in
                // every case. A JSON error is logged without a toast.
                if (response != null) {
                    try {
                        if (response.getString("result").equals("1")) {
                            ToastUtil.show("手机绑定成功");
                            finish();
                        } else {
                            ToastUtil.show(response.getString("reason"));

                        }
                    } catch (JSONException e) {
                        SeuLogUtil.error(BindingPhoneNumberActivity.this.TAG, Urls.Suda_BindOrCancel_User_Phone_URL + "解析json数据失败" + e);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }
        });

    }

    /**
     * Seconds left before another code may be requested. 0 means a request is allowed.
     */
    private int count = 0;
    Handler handler = new Handler();
    /**
     * Trace: a tap sets count to 60, and the first run 200 ms later shows 59. It then runs once a
     * second until the sixtieth run reaches 0, about 59.2 s after the tap, and switches the label
     * to "重新获取" without rescheduling.
     */
    Runnable getCode = new Runnable() {

        @Override
        public void run() {
            Log.e("getCode", "getCode" + count);
            count--;
            if (count == 0) {
                getValiCode.setText("重新获取");
            } else {
                getValiCode.setText("获取验证码(" + count + ")");
                if (handler == null)
                    return;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick so it does not run after the activity is gone.
        handler.removeCallbacks(getCode);
    }

    private View.OnClickListener getCodeListener = (v) -> {
        phone = phoneNum.getText().toString().trim();
        // An empty number shows a toast and starts neither the countdown nor a request.
        if (phone == null || phone.length() == 0) {
            toast("手机号不能为空");
            return;
        }
        // Taps during a running countdown are ignored. The countdown starts before the request and
        // is not cut short if the request fails.
        if (count == 0) {
            Log.e("getCodeListener", "验证码正在发出");
            count = 60;
            handler.postDelayed(getCode, 200);
            GetValiCode();
        } else {
            Log.e("getCodeListener", "不能频繁发送验证码");
            return;
        }
    };

    /**
     * Reads the number again and posts it with status 0. Only a result other than "1" is shown to
     * the user, as the server's reason, so a successful send gives no toast.
     */
    private void GetValiCode() {
        phone = phoneNum.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("mobilePhone", phone);
        params.put("status", 0);
        SeuHttpClient.getClient().post(Urls.Suda_Send_ValidateCode_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    if (response != null) {
                        if (!response.getString("result").equals("1")) {
                            ToastUtil.show(response.getString("reason"));
                        }
                    }
                } catch (JSONException e) {
                    SeuLogUtil.error(BindingPhoneNumberActivity.this.TAG, Urls.Suda_Send_ValidateCode_URL + "解析json数据失败" + e);
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }
}
