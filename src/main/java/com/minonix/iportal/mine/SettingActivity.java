/*
 * Builds the settings screen, where each row or switch opens another screen, makes a server call
 * or changes a stored preference. initView decides which rows are shown from Urls.TargetType, the
 * login state and the device's fingerprint support. It also wires every row to onClick and
 * installs the two lock-switch listeners. The gesture and fingerprint switches exclude each other:
 * turning one on turns the other off through its own listener, and onResume re-reads their stored
 * state through checkHasLock. Sign-in, points, phone binding and update checks are asynchronous
 * posts whose callbacks update the shared view fields and PreferenceUtil entries.
 */
package com.minonix.iportal.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.http.SudyFileHttpResponseHandler;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.lock.LockRegisterActivity;
import com.minonix.iportal.ui.common.CommonProgressDialog;
import com.minonix.iportal.util.AlertDialogConfirmListener;
import com.minonix.iportal.util.AlertDialogUtil;
import com.minonix.iportal.util.DateUtil;
import com.minonix.iportal.util.ExitUtil;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.MyUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.SeuUtil;
import com.minonix.iportal.util.ShowHeadUtil;
import com.minonix.iportal.util.StorageUtils;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.umeng.analytics.MobclickAgent;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends SudyActivity {

	/**
	 * Set from SeuLogUtil in initView and replaced by the Boolean the error-log submission
	 * callback returns; commitErrLogListener only submits while it is true.
	 */
	private boolean isHasErrorLog = false;
	/**
	 * Kept as a field, unlike most rows, because onActivityResult makes it visible again after a
	 * login when TargetType is 320.
	 */
	private RelativeLayout jluzhChangePwdLayout;
	/**
	 * Kept as a field so onActivityResult can show it after a login when TargetType is 326.
	 */
	private RelativeLayout justForgetPassWord;// 校内密码
	/**
	 * Created in downloadApk and used by the download handler's progress, success and failure
	 * callbacks.
	 */
	private ProgressDialog downloadApkProgressDialog;
	/**
	 * Shared by initView, checkForUpdate and downloadApk, which show or hide it in step with the
	 * "sudy_version" preference.
	 */
	private TextView hasVersionView;
	private TextView logoutTv;
	
	/**
	 * The listeners on these two switches persist state and turn each other off, so any setChecked
	 * call that changes their state also runs the listener.
	 */
	private ToggleButton fingerPwdBtn;
	private ToggleButton gesturePwdBtn;
	/**
	 * The next six views are filled only by the sign-in, points and phone-binding calls started in
	 * initView when TargetType is 901.
	 */
	private TextView mIntegralTv;
	private TextView mSignInTv;
	private ImageView mSignInLoadingIv;
	/**
	 * Its text is set by getPhoneBindState and passed by toBinding to the unbinding screen.
	 */
	private TextView mPhoneTv;
	private TextView mBindingTv;
	private ImageView mBindingLoadingIv;
	/**
	 * Blocks a second error-log submission until the first callback clears it.
	 */
	private boolean submiting = false;
	/**
	 * Blocks a second logout while ExitUtil is still working; cleared in both onDone and onFail.
	 */
	private boolean isExiting = false;

	@Override
	protected void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initWidght() {
		super.initWidght();
		setTitleName(this.getString(R.string.action_settings));
		setTitleBack(true, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 记录设置页面按钮功能使用情况
		Map<String, Object> result = new HashMap<>();
		// Logs one analytics event each time the screen is created, before any views are wired.
		result.put("className", "SettingActivity");
		result.put("eventId", "set");
		result.put("value", "设置页面");
		MobclickAgent.onEventObject(this, "set", result);
		initView();
	}

	private void initView() {
		// Read once here, so the log-submit row reflects the state at screen creation until a
		// submission callback updates it.
		isHasErrorLog = SeuLogUtil.checkHasErrorLog();
		PreferenceUtil.getInstance(activity).queryPersistSysString(SeuMobileUtil.specificStyleBeginTime);
		PreferenceUtil.getInstance(activity).queryPersistSysString(SeuMobileUtil.specificStyleendTime);
		RelativeLayout countManagerLayout = (RelativeLayout) findViewById(R.id.count_manager);
		RelativeLayout hideUpdateLayout = (RelativeLayout) findViewById(R.id.hide_update);
		RelativeLayout seniorCleanLayout = (RelativeLayout) findViewById(R.id.senior_clean);
		RelativeLayout changeSkinLayout = (RelativeLayout) findViewById(R.id.change_skin);
		RelativeLayout serviceLayout = (RelativeLayout) findViewById(R.id.service);
		RelativeLayout deviceManagerLayout = (RelativeLayout) findViewById(R.id.device_manager);
		RelativeLayout msgManagerLayout = (RelativeLayout) findViewById(R.id.msg_manager);
		RelativeLayout changeGesturePwdLayout = (RelativeLayout) findViewById(R.id.change_gesturePwd);
		RelativeLayout commitErrLogLayout = (RelativeLayout) findViewById(R.id.commit_errlog);
		RelativeLayout clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
		RelativeLayout fingerPwdLayout = (RelativeLayout) findViewById(R.id.finger_pwd);
		
		jluzhChangePwdLayout = (RelativeLayout) findViewById(R.id.jluzh_change_pwd);
		RelativeLayout jluzhForgetPwdLayout = (RelativeLayout) findViewById(R.id.jluzh_forget_pwd);
		RelativeLayout checkVersionLayout = (RelativeLayout) findViewById(R.id.check_version);
		RelativeLayout emailIdentifyLayout = (RelativeLayout) findViewById(R.id.email_identify);
		RelativeLayout luasPasswordChangeLayout = (RelativeLayout) findViewById(R.id.luas_password_change);
		justForgetPassWord = (RelativeLayout) findViewById(R.id.change_pwd);
		RelativeLayout sudaChangePswLayout = (RelativeLayout) findViewById(R.id.suda_change_psw);

		fingerPwdBtn = (ToggleButton) findViewById(R.id.fingerPwd_switch_btn);
		gesturePwdBtn = (ToggleButton) findViewById(R.id.gesturePwd_switch_btn);
		LinearLayout sudaLayout = (LinearLayout) findViewById(R.id.suda_layout);
		mIntegralTv = (TextView) findViewById(R.id.my_suda_code);
		mSignInTv = (TextView) findViewById(R.id.suda_sign_in);
		mSignInLoadingIv = (ImageView) findViewById(R.id.loading);
		mPhoneTv = (TextView) findViewById(R.id.phone_text);
		mBindingTv = (TextView) findViewById(R.id.binding);
		mBindingLoadingIv = (ImageView) findViewById(R.id.loading_two);
		logoutTv = (TextView) findViewById(R.id.login_out);
		TextView currentVersionView = (TextView) findViewById(R.id.current_version);
		hasVersionView = (TextView) findViewById(R.id.content_hasNew_updateApp);

		// 是否支持指纹解锁
		if (checkFingerprint() == 0) {// 不支持指纹解锁
			fingerPwdLayout.setVisibility(View.GONE);
		}
		if (Urls.TargetType == 329) {
			serviceLayout.setVisibility(View.VISIBLE);
		} 
		
		// The displayed version is a fixed string, matching the "1.0.0" sent by checkForUpdate and
		// used in hideUpdateListener's key.
		currentVersionView.setText("当前版本是 " + "1.0.0");
		// "1" in this preference marks a known newer version; checkForUpdate and downloadApk write
		// "0" to clear it.
		String has_version = PreferenceUtil.getInstance(this).queryPersistSysString("sudy_version");
		if (has_version != null && has_version.equals("1")) {
			hasVersionView.setVisibility(View.VISIBLE);
		} else {
			hasVersionView.setVisibility(View.GONE);
		}
		// The password-related rows below stay hidden when nobody is logged in; for types 320 and
		// 326, onActivityResult reveals them after a login.
		if (Urls.TargetType == 329 && SeuMobileUtil.getCurrentUser() != null) {
			emailIdentifyLayout.setVisibility(View.VISIBLE);
			luasPasswordChangeLayout.setVisibility(View.VISIBLE);
		}
		if ((Urls.TargetType == 326) && SeuMobileUtil.getCurrentUser() != null) {
			justForgetPassWord.setVisibility(View.VISIBLE);
		}
		if (Urls.TargetType == 320 && SeuMobileUtil.getCurrentUser() != null) {
			jluzhChangePwdLayout.setVisibility(View.VISIBLE);
			jluzhForgetPwdLayout.setVisibility(View.VISIBLE);
		}

		// All three requests run in parallel, and each callback updates only its own views.
		if (SeuMobileUtil.getCurrentUser() != null && Urls.TargetType == 901) {
			sudaLayout.setVisibility(View.VISIBLE);
			getPhoneBindState();
			getIntegral();
			getSignInState();
		}
		
		// The hidden-update and senior-clean rows are only reachable when the log debug mode
		// reports true.
		if (SeuLogUtil.isLogDebug(getApplicationContext())) {
			hideUpdateLayout.setVisibility(View.VISIBLE);
			seniorCleanLayout.setVisibility(View.VISIBLE);
		}

		// Every registered view is dispatched by id in onClick; a row not registered here never
		// reaches it.
		countManagerLayout.setOnClickListener(this);
		hideUpdateLayout.setOnClickListener(this);
		seniorCleanLayout.setOnClickListener(this);
		deviceManagerLayout.setOnClickListener(this);
		msgManagerLayout.setOnClickListener(this);
		changeGesturePwdLayout.setOnClickListener(this);
		commitErrLogLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		changeSkinLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		logoutTv.setOnClickListener(this);
		jluzhChangePwdLayout.setOnClickListener(this);
		jluzhForgetPwdLayout.setOnClickListener(this);
		checkVersionLayout.setOnClickListener(this);
		emailIdentifyLayout.setOnClickListener(this);
		luasPasswordChangeLayout.setOnClickListener(this);
		justForgetPassWord.setOnClickListener(this);
		sudaChangePswLayout.setOnClickListener(this);
		mSignInTv.setOnClickListener(this);
		mBindingTv.setOnClickListener(this);

		// Fingerprint switch listener. Setting a switch to its current value does not call the
		// listener again, so the first setChecked does not recurse.
		fingerPwdBtn.setOnCheckedChangeListener((btn, isChecked) -> {
			// 指纹设置
			btn.setChecked(isChecked);
			if (isChecked) {
				// Code 1 means hardware exists but no fingerprint is enrolled, so the switch is
				// forced back off before anything is stored.
				if (checkFingerprint() == 1) {// 当前设备指纹未开启
					btn.setChecked(false);
					toast("当前设备指纹功能未开启!");
					return;
				}
				// 指纹优先。开启就清除手势
				if (SeuMobileUtil.getCurrentUser() == null) {
					SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
				} else {
					// 把指纹密码开启状态保存
					PreferenceUtil.getInstance(activity).savePersistSys(SeuMobileUtil.isFingerPassWord, isChecked);

					// 指纹密码绑定的账号
					PreferenceUtil.getInstance(activity).savePersistSys(SeuMobileUtil.fingerPwUserID, SeuMobileUtil.getCurrentUser().getId());

					// 指纹密码优先。所以手势密码关闭
					if (gesturePwdBtn.isChecked()) {
						// This fires the gesture listener's off branch, which also writes "isOn"
						// false and clears that user's stored gesture lock.
						gesturePwdBtn.setChecked(false);
					}
				}
			} else {
				if (SeuMobileUtil.getCurrentUser() != null) {
					// 把指纹密码关闭状态保存
					PreferenceUtil.getInstance(activity).savePersistSys(SeuMobileUtil.isFingerPassWord, isChecked);
					// 指纹密码绑定的账号
					PreferenceUtil.getInstance(activity).savePersistSys(SeuMobileUtil.fingerPwUserID, SeuMobileUtil.getCurrentUser().getId());
				}
			}
		});
		// Gesture switch listener. It turns the fingerprint switch off first, which runs that
		// listener's off branch and stores the fingerprint flag as false.
		gesturePwdBtn.setOnCheckedChangeListener((btn, isChecked) -> {
			// 手势设置
			btn.setChecked(isChecked);
			if (isChecked) {
				if (SeuMobileUtil.getCurrentUser() == null) {
					SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
				} else {
					// 手势优先。开启手势就关闭指纹
					if (fingerPwdBtn.isChecked()) {
						fingerPwdBtn.setChecked(false);
					}

					btn.setChecked(true);

					// The stored gesture lock is a JSON string under "gestureLock" plus the user
					// id; a value of one character or less counts as no lock.
					long userId = SeuMobileUtil.getCurrentUserId();
					String lockStr = null;
					if (userId != 0) {
						String lockInfo = PreferenceUtil.getInstance(SettingActivity.this).queryPersistSysString("gestureLock" + userId);
						if (lockInfo != null && lockInfo.length() > 1) {
							try {
								JSONObject obj = new JSONObject(lockInfo);
								lockStr = obj.get("password").toString();
							} catch (JSONException e) {
								e.printStackTrace();
								SeuLogUtil.error(e);
							}
						}
					}
					// With no stored password, the registration screen is opened with request code
					// 0, and onActivityResult sets the switch from its "isOn" result.
					if (lockStr == null) {
						Intent registerIntent = new Intent(SettingActivity.this, LockRegisterActivity.class);
						startActivityForResult(registerIntent, 0);
					}
				}

			} else {
				// Turning it off stores "isOn" as false and writes null over the user's lock
				// entry, so a later enable opens registration again.
				btn.setChecked(false);
				long userId = SeuMobileUtil.getCurrentUserId();
				PreferenceUtil.getInstance(SettingActivity.this).savePersistSys("isOn", false);
				PreferenceUtil.getInstance(SettingActivity.this).savePersistSys("gestureLock" + userId, null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.count_manager:// 账号基本信息
			countManagerListener();
			break;
		case R.id.hide_update:
			hideUpdateListener();
			break;
		case R.id.senior_clean:
			seniorCleanListener();
			break;
		case R.id.device_manager:// 设备管理
			deviceBindManageListener();
			break;
		case R.id.msg_manager:// 消息提醒管理
			msgRemindManageListener();
			break;
		case R.id.change_pwd: // 校内密码修改
			changePwdListener();
			break;
		case R.id.change_gesturePwd:
			changeGesturePwdListener();
			break;
		case R.id.commit_errlog:
			commitErrLogListener();
			break;
		case R.id.clear_cache:// 清除缓存
			clearCacheListener();
			break;
		case R.id.change_skin:
			changeSkin();
			break;
		case R.id.service:
			serviceListener();
			break;

		case R.id.login_out:
			loginOutListener();
			break;

		case R.id.jluzh_change_pwd:
			toJluzhChangePwd();
			break;

		case R.id.jluzh_forget_pwd:
			toJluzhForgetPwd();
			break;
		case R.id.check_version:
			checkForUpdate();
			break;
		case R.id.email_identify:
			emailIdentify();
			break;
		case R.id.luas_password_change:
			changeLuasPassWord();
			break;
		case R.id.suda_change_psw:
			changePwdOfSuda();
			break;
		case R.id.suda_sign_in:
			signIn();
			break;
		case R.id.binding:
			toBinding();
			break;
		default:
			break;
		}
	}

	/**
	 * Like most handlers here, it sends a logged-out user to the login screen instead of the
	 * target screen.
	 */
	private void changePwdOfSuda() {
		Intent i = new Intent(SettingActivity.this, SudaChangePswActivity.class);

		if (SeuMobileUtil.getCurrentUser() == null) {
			SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
		} else {
			startActivity(i);
		}
	}
	
	private void toBinding() {
		if (SeuMobileUtil.getCurrentUser() == null) {
			SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
		} else {
			Intent i;
			// The value is written by getPhoneBindState; only 1 counts as bound and opens the
			// unbinding screen with the displayed number, while any other value opens the binding
			// screen.
			long phoneBindState = PreferenceUtil.getInstance(activity).queryPersistUserLong(SeuMobileUtil.phoneBindState);
			if (phoneBindState != 1) {
				i = new Intent(SettingActivity.this, BindingPhoneNumberActivity.class);
			} else {
				i = new Intent(SettingActivity.this, CancelBindingPhoneActivity.class);
				i.putExtra("mobilePhone", mPhoneTv.getText().toString());
			}
			startActivity(i);
		}
	}

	private void signIn() {
		// Only proceeds when the label shows the exact server text "未签到" set by getSignInState, so
		// after a successful sign-in the label "签到成功" stops repeated posts.
		if (mSignInTv.getText().toString() == null || !mSignInTv.getText().toString().equals("未签到")) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", SeuMobileUtil.getCurrentUserId());
		
		// The request carries the user id, the current time as a second-precision string and rule
		// id "2".
		String date = DateUtil.getDateSecondStr(System.currentTimeMillis());
		params.put("recordTime",date);
		params.put("ruleId", "2");
		SeuHttpClient.getClient().post(Urls.Suda_Sign_In, params, new SudyJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response != null) {
					try {
						String resultCode = response.getString("resultCode");
						// resultCode "0" is success: today's day string is stored under
						// isOncommDay, the label changes, and getIntegral reloads the points.
						if (resultCode.equals("0")) {
							PreferenceUtil.getInstance(activity)
							.sudaSavePersistUser(SeuMobileUtil.isOncommDay, DateUtil.getDateDayStr(System.currentTimeMillis()));
							ToastUtil.show("签到成功");
							mSignInTv.setText("签到成功");
							mSignInTv.setVisibility(View.VISIBLE);
							mSignInLoadingIv.setVisibility(View.GONE);
							getIntegral();
						}else{
							ToastUtil.show(response.getString("errorMsg"));
							// When the server answers that only one sign-in per day is allowed,
							// today's date is stored as if the sign-in had succeeded.
							if (response.getString("errorMsg").equals("一天只允许签到一次")) {
								PreferenceUtil.getInstance(activity)
								.sudaSavePersistUser(SeuMobileUtil.isOncommDay, DateUtil.getDateDayStr(System.currentTimeMillis()));
							}
						}
					} catch (JSONException e) {
						SeuLogUtil.error(TAG, Urls.Suda_Sign_In + "解析json数据失败" + e);
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
				super.onFailure(statusCode, headers, error, response);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = SeuMobileUtil.getCurrentUser();
		if (user != null) {
			logoutTv.setVisibility(View.VISIBLE);
		} else {
			logoutTv.setVisibility(View.GONE);
		}
		checkHasLock();
	}

	/**
	 * 检测是否设定了密码
	 */
	private void checkHasLock() {
		// A user id of 0 is treated as logged out, which turns both switches off.
		long userId = SeuMobileUtil.getCurrentUserId();
		
		if (userId != 0) {

			String gestureLockInfo = PreferenceUtil.getInstance(SettingActivity.this).queryPersistSysString("gestureLock" + userId);
			if (gestureLockInfo != null && gestureLockInfo.length() > 1) {
				try {
					JSONObject obj = new JSONObject(gestureLockInfo);
					// The stored JSON's "openClose" field, parsed as an integer, sets the gesture
					// switch on for 1 and off for any other value.
					int isOn = Integer.parseInt(obj.get("openClose").toString().trim());
					if (isOn == 1) {
						// These setChecked calls run the switch listeners when the state changes,
						// so restoring one switch can turn the other off.
						gesturePwdBtn.setChecked(true);
					} else {
						gesturePwdBtn.setChecked(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SeuLogUtil.error(e);
				}
			}
			
			// The fingerprint switch is on only when the stored owner id equals the current user
			// and the flag is true; after a different user logs in it reads off.
			long preUserId = PreferenceUtil.getInstance(activity).queryPersistSysLong(SeuMobileUtil.fingerPwUserID);
			boolean isOn = PreferenceUtil.getInstance(activity).queryPersistSysBoolean(SeuMobileUtil.isFingerPassWord);
			if(preUserId == userId && isOn){// 开启
				fingerPwdBtn.setChecked(true);
			}else{
				fingerPwdBtn.setChecked(false);
			}
			
		} else {
			gesturePwdBtn.setChecked(false);
			fingerPwdBtn.setChecked(false);
		}
		
	}

	/**
	 * 跳转到账号基本信息页面
	 */
	private void countManagerListener() {
		// A logged-out user is sent to login; the result comes back through onActivityResult with
		// LOGIN_REQUEST_CODE.
		if (SeuMobileUtil.getCurrentUser() == null) {
			SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
		} else {
			Intent i = new Intent(activity, UserDetailActivity.class);
			startActivity(i);
		}
	}
	
	/**
	 * 校内校外统一密码修改
	 */
	private void changePwdListener(){
		if (SeuMobileUtil.getCurrentUser() == null) {// 未登录应提示
			SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
		} else {
			// 跳转到校内密码修改的页面
			Intent intent = new Intent(activity, JustChangePswActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * 跳转到设备管理页面
	 */
	private void deviceBindManageListener() {
		if (SeuMobileUtil.getCurrentUser() == null) {
			SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
		} else {
			Intent i = new Intent(activity, DeviceBindManageActivity.class);
			startActivity(i);
		}
	}

	/**
	 * 跳转到消息提醒管理页面
	 */
	private void msgRemindManageListener() {
		if (SeuMobileUtil.getCurrentUser() == null) {
			SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
		} else {

			Intent intent = new Intent(activity, MsgSettingActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * 修改手势密码
	 */
	private void changeGesturePwdListener() {
		if (SeuMobileUtil.getCurrentUser() == null) {
			SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
		} else {
			Intent intent = new Intent(activity, LockRegisterActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 提交系统错误日志
	 */
	private void commitErrLogListener() {
		// With no error log present, only a toast is shown and nothing is sent.
		if (isHasErrorLog) {
			if(submiting){
				return;
			}
			submiting = true;
			// The callback clears the guard, shows any message, and replaces isHasErrorLog with
			// the Boolean in data when one is returned.
			MyUtil.getInstance().submitErrorLog(this, (success, message, data) -> {
                submiting = false;
                if (message != null) {
                    toast(message);
                }
                if (data != null) {
                    isHasErrorLog = (Boolean) data;
                }
            });
		} else {
			toast("暂无日志可以提交");
		}
	}

	/**
	 * 清理缓存
	 */
	private void clearCacheListener() {
		// The dialog is shown while the steps below run on the main thread and is dismissed once
		// they return.
		ProgressDialog loadingDialog = CommonProgressDialog.createCommonProgressDialog(this, null, "正在清理缓存。。。");

		// 删除glide 缓存
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(() -> {
			Glide.get(SettingActivity.this).clearDiskCache();
		});
		executorService.shutdown();
		// Glide's memory cache, by contrast, is cleared on the main thread.
		Glide.get(SettingActivity.this).clearMemory();
		// 清除base_file缓存 com.minonix.iportal
		File baseFileCacheDir = StorageUtils.getCacheDirectory(SettingActivity.this);
		// 清除base_glide缓存 com.minonix.iportal/.sudy_tag/
		File glideFileCacheDir = new File(FileUtil.getDirectory(SeuUtil.SUDY_TAG));
		// 清除应用缓存目录
		File volleyFileCacheDir = getApplicationContext().getCacheDir();
		// 清除/sdcard/com.minonix.iportal/
		File externalStorageDir = new File(FileUtil.EXTERNALS_STORAGE + "/com.minonix.iportal/");
		// Four directories are cleared in one call: the app cache directory from StorageUtils, the
		// SUDY_TAG directory, the context cache directory and the package-named folder on external
		// storage.
		SeuUtil.clearFiles(baseFileCacheDir, glideFileCacheDir, volleyFileCacheDir, externalStorageDir);

		// 用Picasso的方法清空头像缓存
		long userId = SeuMobileUtil.getCurrentUserId();
		String normalUrl = Urls.ShowNormalHeader_Url + "?userId=" + userId;
		Picasso.get().invalidate(normalUrl);

		String headUrl = ShowHeadUtil.getMyHeadUrl();
		Picasso.get().invalidate(headUrl);

		// Both the system and the user cached preference sets are cleared, not only files.
		PreferenceUtil.getInstance(getApplicationContext()).clearCacheSys();// 系统缓存清除
		PreferenceUtil.getInstance(getApplicationContext()).clearCacheUser();// 用户缓存清除

		loadingDialog.dismiss();

		SeuUtil.getFileSizeStr(baseFileCacheDir, glideFileCacheDir, volleyFileCacheDir, externalStorageDir);
		SeuUtil.clearWebviewCache(this.activity);

		ToastUtil.show("缓存清理成功");
	}

	/**
	 * 修改应用皮肤
	 */
	private void changeSkin() {
		Intent intent = new Intent(this, ChangeSkinActivity.class);
		startActivity(intent);
		// Stores isImgaeToolbar as false when the skin screen is opened.
		PreferenceUtil.getInstance(activity).savePersistSys(SeuMobileUtil.isImgaeToolbar, false);
	}

	/**
	 * 跳转到服务中心
	 */
	private void serviceListener() {
		Intent intent = new Intent(this, LuasServiceActivity.class);
		startActivity(intent);
	}

	/**
	 * 退出登录
	 */
	private void loginOutListener() {
		// The guard drops taps while an exit is in progress; both callbacks reset it so the user
		// can retry after a failure.
		if (isExiting) {
			return;
		}
		isExiting = true;
		ExitUtil exitUtil = new ExitUtil(this);
		exitUtil.setExitDoneListener(new ExitUtil.ExitDoneListener() {
			@Override
			public void onDone() {
				isExiting = false;
				// When TargetType is 316, the login screen opens only if no user remains after the
				// exit; other types store isNeedGetNet false and return RESULT_OK to the caller.
				if (Urls.TargetType == 316) {
					User user = SeuMobileUtil.getCurrentUser();
					if (Urls.TargetType == 316 && user == null) {
						Intent i = new Intent(SettingActivity.this, LoginActivity.class);
						startActivity(i);
						finish();
					}
				} else {
					PreferenceUtil.getInstance(activity).saveCacheSys(SeuMobileUtil.isNeedGetNet, false);
					setResult(RESULT_OK);
					finish();
				}
				// Runs after both branches, so the stored "isOn" flag is false after every
				// completed logout.
				PreferenceUtil.getInstance(SettingActivity.this).savePersistSys("isOn", false);
			}

			@Override
			public void onFail() {
				isExiting = false;
			}
		});
		exitUtil.exitClear(SeuMobileUtil.getCurrentUserId());
	}

	/**
	 * 显示未发布的更新
	 */
	private void hideUpdateListener() {
		// Stores the DEBUG_SECRET_UPDATE flag and resets the cached value under the
		// version-suffixed key to 0, which is why the toast asks for a restart.
		PreferenceUtil.getInstance(getApplicationContext()).savePersistSys("DEBUG_SECRET_UPDATE", "1");
		PreferenceUtil.getInstance(getApplicationContext()).saveCacheSys("getDefaultDiteFromNet" + "1.0.0", 0L);
		toast("隐藏升级模式已开启,请退出重新进入客户端");
	}

	/**
	 * 高级清除
	 */
	private void seniorCleanListener() {
		Intent intent = new Intent(this, SeniorCleanActivity.class);
		startActivity(intent);
	}

	/**
	 * 修改密码
	 */
	private void toJluzhChangePwd() {
		Intent intent = new Intent(this, JluzhChangePwdActivity.class);
		startActivity(intent);
	}

	/**
	 * 忘记密码
	 */
	private void toJluzhForgetPwd() {
		Intent intent = new Intent(this, JluzhForgetPwdActivity.class);
		startActivity(intent);
	}

	/**
	 * 检查更新
	 */
	private void checkForUpdate() {
		RequestParams params = new RequestParams();
		// The server compares against the same fixed version string that initView displays.
		params.put("version", "1.0.0");
		SeuHttpClient.getClient().post(Urls.CheckForUpdate_App_URL, params, new SudyJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response != null) {
					try {
						String result = response.getString("result");
						// Only result "1" is inspected further; any other result just hides the
						// new-version marker.
						if (result.equals("1")) {
							JSONObject data = response.getJSONObject("data");
							String version = data.getString("version");
							// The "version" value is first read as text; text of four characters
							// or less counts as no update, while an object value turns into much
							// longer text and reaches the else branch.
							if (version == null || version.length() <= 4) {
								hasVersionView.setVisibility(View.GONE);
								PreferenceUtil.getInstance(getApplicationContext()).savePersistSys("sudy_version", "0");
								PreferenceUtil.getInstance(getApplicationContext())
										.saveCacheSys("CheckForUpdateTime27", 0L);
								toast("当前已是最新版本");
							} else {
								PreferenceUtil.getInstance(getApplicationContext())
										.saveCacheSys("CheckForUpdateTime27", 0L);
								// In this branch the same "version" key is read again as an object
								// carrying downloadUrl and newVersion.
								JSONObject versionObj = data.getJSONObject("version");
								if (versionObj != null) {
									final String downloadUrl = versionObj.getString("downloadUrl");
									String newVersion = versionObj.getString("newVersion");
									hasVersionView.setVisibility(View.VISIBLE);
									AlertDialogUtil.confirm(activity, new AlertDialogConfirmListener() {
										@Override
										public void onConfirm() {
											// The package is always saved as "seu_mobile.apk"
											// under DIALOG_APK_PATH, creating the parent directory
											// first when it does not exist.
											String filePath = SettingManager.DIALOG_APK_PATH + "seu_mobile.apk";
											File file = new File(filePath);

											File fileDir = file.getParentFile();
											if (!fileDir.exists()) {
												fileDir.mkdirs();
											}
											downloadApk(downloadUrl, file);
										}
									}, "发现新版本，版本号：" + newVersion + "，是否更新？");
								}
							}
						} else {
							hasVersionView.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						hasVersionView.setVisibility(View.GONE);
						SeuLogUtil.error(e);
					}
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
				// A failed request hides the marker without changing the stored "sudy_version".
				hasVersionView.setVisibility(View.GONE);
				super.onFailure(statusCode, headers, error, response);
			}
		});
	}

	/**
	 * 通过邮箱修改密码
	 */
	private void emailIdentify() {
		Intent intent = new Intent(this, LuasFindPassWordActivity.class);
		intent.putExtra("fromType", 2);
		startActivity(intent);
	}

	/**
	 * 通过原始密码修改密码
	 */
	private void changeLuasPassWord() {
		Intent intent = new Intent(this, LuasFindPassWordActivity.class);
		intent.putExtra("fromType", 1);
		startActivity(intent);
	}

	/**
	 * 下载apk
	 * 
	 * @param downloadUrl
	 * @param saveFile
	 */
	private void downloadApk(String downloadUrl, File saveFile) {
		
		// The file handler writes the response body to saveFile; the request needs no parameters.
		RequestParams requestParams = new RequestParams();
		SudyFileHttpResponseHandler downloadHandler = new SudyFileHttpResponseHandler(saveFile) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Progress is shown in kilobytes: for example, 3,145,728 bytes of 10,485,760
				// displays as 3072 kb/10240 kb.
				downloadApkProgressDialog.setProgressNumberFormat("%1d kb/%2d kb");
				downloadApkProgressDialog.setMax((int) totalSize / 1024);
				downloadApkProgressDialog.setProgress((int) bytesWritten / 1024);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				downloadApkProgressDialog.dismiss();
				// The "sudy_version" flag is cleared and the installer launched only when the
				// downloaded file exists.
				if (!file.exists()) {// 安装文件不存在
					return;
				}
				PreferenceUtil.getInstance(getApplicationContext()).savePersistSys("sudy_version", "0");
				hasVersionView.setVisibility(View.GONE);
				FileUtil.openApk(activity, file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
				downloadApkProgressDialog.dismiss();
			}
		};
		// The dialog is built with the request handle that get returns, so the download is already
		// running when the dialog appears.
		downloadApkProgressDialog = CommonProgressDialog.createDownloadProgressDialog(this, null,
				SeuHttpClient.getClient().get(downloadUrl, requestParams, downloadHandler));

	}
	
	/**
	 * 获取签到状态
	 */
	private void getSignInState() {
		// The animated loading image shows until the server returns the sign-in state.
		Glide.with(this).asGif().load(R.drawable.bar_loading).into(mSignInLoadingIv);
		
		RequestParams params = new RequestParams();
		params.put("loginName", SeuMobileUtil.getCurrentLoginName());
		SeuHttpClient.getClient().post(Urls.Suda_Sign_In_State, params, new SudyJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response != null) {
					try {
						String resultCode = response.getString("resultCode");
						if (resultCode.equals("0")) {
							JSONObject object = response.getJSONObject("result");
							String data = object.getString("data");
							// The server's "data" text becomes the label, and signIn later
							// compares it with "未签到".
							mSignInTv.setText(data);
							mSignInTv.setVisibility(View.VISIBLE);
							mSignInLoadingIv.setVisibility(View.GONE);
						}else{
							// Both a non-zero resultCode and a network failure leave the loading
							// image visible and hide the label, so the sign-in button cannot be
							// tapped.
							Glide.with(SettingActivity.this).asGif().load(R.drawable.bar_loading).into(mSignInLoadingIv);
							mSignInTv.setVisibility(View.GONE);
							mSignInLoadingIv.setVisibility(View.VISIBLE);
							ToastUtil.show(response.getString("errorMsg"));
						}
					} catch (JSONException e) {
						SeuLogUtil.error(TAG, Urls.Suda_Sign_In_State + "解析json数据失败" + e);
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
				super.onFailure(statusCode, headers, error, response);
				Glide.with(SettingActivity.this).asGif().load(R.drawable.bar_loading).into(mSignInLoadingIv);
				mSignInTv.setVisibility(View.GONE);
				mSignInLoadingIv.setVisibility(View.VISIBLE);
				ToastUtil.show(error.getLocalizedMessage());
			}
		});
	}
	
	/**
	 * 获取当前用户积分
	 */
	private void getIntegral() {

		RequestParams params = new RequestParams();
		// Asks for page 1 with up to 10 rows for the current login name.
		params.put("page", "1");
		params.put("rows", "10");
		params.put("loginName", SeuMobileUtil.getCurrentLoginName());

		SeuHttpClient.getClient().post(Urls.Suda_Get_Integral, params, new SudyJsonHttpResponseHandler() {
			// Starts at "0", so an empty data array shows 0 points.
			String integral = "0";
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						String resultCode = jsonObject.getString("resultCode");
						if (resultCode.equals("0")) {
							JSONObject object = jsonObject.getJSONObject("result");							
							JSONArray array = object.getJSONArray("data");
							// Each row overwrites the value, so the last row's score is shown:
							// with three rows, the third row's "score" ends up in the view.
							for (int i = 0; i < array.length(); i++) {
								JSONObject dataObj = array.getJSONObject(i);
								integral = dataObj.getString("score");
							}
							mIntegralTv.setText(integral);
						}else{
							ToastUtil.show(jsonObject.getString("errorMsg"));
						}
					} catch (JSONException e) {
						SeuLogUtil.error(TAG, Urls.Suda_Get_Integral + "解析json数据失败" + e);
					}

				}
				super.onSuccess(statusCode, headers, jsonObject);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
				super.onFailure(statusCode, headers, error, response);
			}
		});
	}
	
	/**
	 * 获取当前手机绑定状态
	 */
	private void getPhoneBindState() {
		// Shows the loading image until the bind state arrives.
		Glide.with(this).asGif().load(R.drawable.bar_loading).into(mBindingLoadingIv);
		RequestParams params = new RequestParams();
		SeuHttpClient.getClient().post(Urls.Suda_Find_Phone_Bind_State, params, new SudyJsonHttpResponseHandler() {
			private String mobilePhone = "";

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response != null) {
					try {
						String result = response.getString("result");
						if (result.equals("1")) {
							JSONObject data = response.getJSONObject("data");
							// "bind" comes as a string and is parsed to a long; a non-numeric
							// value throws NumberFormatException, which the JSONException handler
							// does not catch.
							long bind = Long.parseLong(data.getString("bind"));
							if (data.has("mobilePhone")) {
								mobilePhone = data.getString("mobilePhone");
							}
							// The bind state is stored as a user preference and read back at once;
							// toBinding reads the same key later.
							PreferenceUtil.getInstance(activity).savePersistUser(SeuMobileUtil.phoneBindState, bind);
							
							mBindingTv.setVisibility(View.VISIBLE);
							mBindingLoadingIv.setVisibility(View.GONE);
							
							long phoneBindState = PreferenceUtil.getInstance(activity).queryPersistUserLong(SeuMobileUtil.phoneBindState);
							if (phoneBindState != 1) {
								mBindingTv.setText("未绑定");
							}else{
								// The phone number is shown only when bound; without a
								// "mobilePhone" field the text becomes an empty string.
								mPhoneTv.setText(mobilePhone);
								mBindingTv.setText("解除绑定");
							}
						} else {
							// Any result other than "1" hides both the bind button and its loading
							// image.
							mBindingTv.setVisibility(View.GONE);
							mBindingLoadingIv.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						SeuLogUtil.error(TAG, Urls.Suda_Find_Phone_Bind_State + "解析json数据失败" + e);
					}
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
				super.onFailure(statusCode, headers, error, response);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only on RESULT_OK; the base method is still called for every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 手势密码设置
				// Request 0 is the gesture registration started by the gesture switch; its "isOn"
				// extra decides the final switch state.
				boolean isOn = data.getBooleanExtra("isOn", false);
				gesturePwdBtn.setChecked(isOn);
				break;
			case SeuMobileUtil.LOGIN_REQUEST_CODE:// 登录返回
				// After a login the rows hidden for logged-out users are shown again for
				// TargetType 320 and 326.
				User user = SeuMobileUtil.getCurrentUser();
				if (Urls.TargetType == 320 && user != null) {
					jluzhChangePwdLayout.setVisibility(View.VISIBLE);
				}
				if ((Urls.TargetType == 326) && user != null) {
					justForgetPassWord.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 检测指纹
	 * @return 0:不支持指纹解锁 1:当前设备指纹未开启  2:开启了指纹功能
	 */
	public int checkFingerprint(){
		// Below Android M this returns 0, the same as no hardware.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			FingerprintIdentify identify = new FingerprintIdentify(this);
			identify.setSupportAndroidL(true);
			identify.init();
			
			// Returns 1 for hardware with no enrolled fingerprint, 2 when a fingerprint is
			// enrolled, and 0 when neither holds.
			if (identify.isHardwareEnable() && !identify.isFingerprintEnable()) {
				return 1;
			}else if(identify.isFingerprintEnable()){
				return 2;
			}else{
				return 0;
			}
		}
		return 0;
		
	}
}
