/*
 * Password-reset screen: the user enters an account and a phone number and asks the server to send
 * a validation code. They then enter that code plus the new password twice, and Next posts all of
 * it. The code button starts a countdown driven by a Handler posting the getCode Runnable, with
 * both sharing the count field; onDestroy removes any pending tick.
 */
package com.minonix.iportal.customized;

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
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 * 
 */
public class SudaFindBackPswActivity extends SudyActivity {

	private TextView next;

	private EditText account_number;
	private EditText iphone_number;
	private TextView security_number;
	private EditText password_login;
	private EditText new_psw;
	private EditText new_psw_again;

	private String name;
	private String phone;
	private String code;
	private String newpsw;
	private String newpsw_again;

	@Override
	protected void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_suda_forget_password);
	}

	@Override
	protected void initWidght() {
		super.initWidght();
		setTitleName("忘记密码");
		setTitleBack(true, 0);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(nextListener);
		account_number = (EditText) findViewById(R.id.account_number);
		iphone_number = (EditText) findViewById(R.id.iphone_number);
		security_number = (TextView) findViewById(R.id.security_number);
		security_number.setOnClickListener(securityListener);
		password_login = (EditText) findViewById(R.id.password_login);
		new_psw = (EditText) findViewById(R.id.new_psw);
		new_psw_again = (EditText) findViewById(R.id.new_psw_again);

		SeuMobileUtil.showSoftInputFromWindow(activity, account_number);

	}

	/**
	 * Sends username, mobilePhone and a fixed status of "1"; only a non-"1" result is shown, as a
	 * toast of the server's reason, and success is silent.
	 */
	private void getCode(){
		phone = iphone_number.getText().toString().trim();
		name = account_number.getText().toString().trim();
		RequestParams param = new RequestParams();
		param.put("username", name);
		param.put("mobilePhone", phone);
		param.put("status", "1");
		SeuHttpClient.getClient().post(Urls.Suda_Send_ValidateCode_User_URL, param, new SudyJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response != null) {
						if (!response.getString("result").equals("1")) {
							ToastUtil.show(response.getString("reason"));
						}
					}

				} catch (JSONException jsone) {
					SeuLogUtil.error(SudaFindBackPswActivity.this.TAG, Urls.Suda_Send_ValidateCode_User_URL
							+ "解析json数据失败" + jsone);
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	/**
	 * All fields are re-read here; the repeated password is not sent, because nextListener has
	 * already compared it before calling this.
	 */
	private void getNext() {

		name = account_number.getText().toString().trim();
		phone = iphone_number.getText().toString().trim();
		code = password_login.getText().toString().trim();
		newpsw = new_psw.getText().toString().trim();

		RequestParams param = new RequestParams();
		param.put("username", name);
		param.put("mobilePhone", phone);
		param.put("code", code);
		param.put("password", newpsw);

		SeuHttpClient.getClient().post(Urls.Suda_Forget_Psw_URL, param, new SudyJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response != null) {
					try {
						// On result "1" the screen closes; otherwise the server's reason is shown
						// and the fields stay filled in for another try.
						if (response.getString("result").equals("1")) {
							ToastUtil.show("密码设置成功");
							SudaFindBackPswActivity.this.finish();
						} else {
							ToastUtil.show(response.getString("reason"));
						}
					} catch (JSONException jsone) {
						SeuLogUtil.error(SudaFindBackPswActivity.this.TAG, Urls.Suda_Forget_Psw_URL + "解析json数据失败" + jsone);
					}
				}

				super.onSuccess(statusCode, headers, response);
			}

		});

	}

	/**
	 * Zero means no countdown is running and a new code may be requested; securityListener sets it
	 * to 60 and each tick decrements it.
	 */
	private int count = 0;
	Handler handler = new Handler();
	Runnable getCode = new Runnable() {

		@Override
		public void run() {
			Log.e("getCode", "getCode" + count);
			// Trace: count 60, first tick after 200 ms shows "(59)", then one tick per second; the
			// tick that reaches 0 shows the retry text and posts nothing more, so it takes 60
			// ticks, about 59.2 s.
			count--;
			if (count == 0) {
				security_number.setText("重新获取");
			} else {
				security_number.setText("获取验证码(" + count + ")");
				if (handler == null) {
					return;
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending tick so the Runnable does not update the views of a destroyed
		// activity.
		handler.removeCallbacks(getCode);
	}

	private View.OnClickListener nextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			newpsw = new_psw.getText().toString().trim();
			newpsw_again = new_psw_again.getText().toString().trim();

			// Two empty fields count as equal and go through to the server.
			if (newpsw.equals(newpsw_again)) {
				getNext();
			} else {
				ToastUtil.show("新密码前后输入不一致");
			}

		}
	};

	private View.OnClickListener securityListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			name = account_number.getText().toString().trim();
			phone = iphone_number.getText().toString().trim();

			// Blocked only when both fields are empty; filling either one lets the request
			// proceed.
			if ((name == null || name.length() == 0) && (phone == null || phone.length()==0)) {
				toast("手机号与账号不能为空");
			} else {
				// A nonzero count means a countdown is running, so a repeat tap is only logged.
				if (count == 0) {
					Log.e("getCodeListener", "验证码正在发出");
					count = 60;
					// The countdown starts together with the request and runs whatever the server
					// answers.
					handler.postDelayed(getCode,200);
					getCode();
					
				}else{
					Log.e("getCodeListener", "不能频繁发送验证码");
				}
				
			}

		}

	};

}
