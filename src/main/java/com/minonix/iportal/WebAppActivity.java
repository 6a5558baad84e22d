/*
 * Hosts a web app inside a SeuWebView. The activity starts either from a serialized CacheApp
 * extra, which is opened through AppCollectUtil (after an optional detail fetch by id), or from
 * plain "appUrl"/appName extras, which are loaded directly. The public static fields act as shared
 * configuration: initViews and loadToolbar read them to decide the toolbar, the status bar and the
 * URL to load. The toolbar's back, close and right buttons first dispatch a DOM event to the page,
 * and the native action runs only when the page leaves event.cancelBehavior false. EventBus events
 * hide the loading overlay, set the title or run initViews. When debug logging is on, a draggable
 * overlay button shows the current URL.
 */
package com.minonix.iportal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.event.DeleteComponentEvent;
import com.minonix.iportal.event.HtmlTitleEvent;
import com.minonix.iportal.event.InitHtmlViewEvent;
import com.minonix.iportal.event.WebloadCompleteEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.service.js.JSAddress;
import com.minonix.iportal.skin.StatusBarBackground;
import com.minonix.iportal.util.AndroidBottomVirtualNav;
import com.minonix.iportal.util.AndroidBug5497Workaround;
import com.minonix.iportal.util.AppCollectUtil;
import com.minonix.iportal.util.AppOpenListener;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.CustomDialog;
import com.minonix.iportal.view.GifMovieView;
import com.minonix.iportal.view.SeuWebView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppActivity extends SudyActivity {
	/**
	 * Broadcast action; sending it finishes every instance that registered closeAll in onCreate
	 * and has not yet been destroyed.
	 */
	public static String CLOSE_ACTIVITY = WebAppActivity.class.getName()
			+ "_close";
	/**
	 * These static fields are shared by every instance of this activity and keep whatever value
	 * was assigned last, including the values onCreate assigns on the URL-only path.
	 */
	public static String Title;
	public static String AppUrl;
	public static String RightButtonType;
	public static String NavBarColor;
	/**
	 * These start as key-like strings: AppName is also the intent extra key for the title, and the
	 * others are compared with "1" as on/off flags in initViews, loadToolbar and backListener.
	 */
	public static String AppName = "appName";
	public static String AppDisplayBar = "appDisplayBar";
	public static String HideStatusBar = "hideStatusBar";
	public static String HideCloseButton = "hideCloseButton";
	public static String HideBackButton = "hideBackButton";
	public static String Orientation;
	/**
	 * Builds an "iPortalRight" event and dispatches it on window, so a page listener can set
	 * event.cancelBehavior; the script returns the string "true" or "false", which is why the Java
	 * callbacks compare strings.
	 */
	private static String RIGHT_EVENT_JS = "(function(){var event = document.createEvent('HTMLEvents');event.initEvent(\"iPortalRight\", false, false); event.cancelBehavior = false;try{window.dispatchEvent(event);}catch(e){} return event.cancelBehavior? \"true\":\"false\";})()";

	/**
	 * Same pattern for "iPortalBack"; a "true" result stops goBack from running.
	 */
	static String BACK_EVENT_JS = "(function(){var event = document.createEvent('HTMLEvents');event.initEvent(\"iPortalBack\", false, false); event.cancelBehavior = false;try{window.dispatchEvent(event);}catch(e){} return event.cancelBehavior? \"true\":\"false\";})()";
	/**
	 * Same pattern for "iPortalClose"; a "true" result keeps the activity open.
	 */
	static String CLOSE_EVENT_JS = "(function(){var event = document.createEvent('HTMLEvents');event.initEvent(\"iPortalClose\", false, false); event.cancelBehavior = false;try{window.dispatchEvent(event);}catch(e){} return event.cancelBehavior? \"true\":\"false\";})()";

	protected SeuWebView webView;
	private TextView nativeBackTv;
	private TextView centerTextView;
	private ProgressBar progressBar;
	private ImageView backIv;
	private LinearLayout backLinear;
	private ImageView rightBtn;
	TextView closeTv;

	private LinearLayout rightBaseLayout;
	private TextView right_actionbar_text_base;

	/**
	 * Obtained lazily in getDataFromNet, only when the detail response succeeds.
	 */
	private Dao<CacheApp, Long> cappDao = null;
	private DBHelper dbHelper = null;
	protected String title;
	/**
	 * Set just before registerReceiver so that onDestroy unregisters closeAll exactly once.
	 */
	private boolean mReceiverTag = false;
	// 资源加载地址页面
	private LinearLayout emptyLayout;
	private GifMovieView emptyView;

	// 长按保存图片
	String imgurl;
	/**
	 * Rebuilt by each showDialog call; the handler later appends the QR entry to whichever adapter
	 * is current.
	 */
	ArrayAdapter<String> adapter;
	private CacheApp cacheApp;

	// 提醒对话框
	Dialog dialog;
	// 当前APP的ID
	public static String APP_ID;

	/**
	 * Caches the DBHelper singleton on first use, so later calls reuse the same helper.
	 */
	private DBHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = DBHelper.getInstance(this);
		}
		return dbHelper;
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so message
	 * 0 from the image-decoding thread is handled there. That handling needs the adapter that
	 * showDialog created for the same long-press.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (ImageUtil.isQR) {
					adapter.add("识别二维码");
				}
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_app);
		Intent intent = getIntent();
		// A non-null "app" extra selects the cached-app path; only when it is absent are AppUrl
		// and Title overwritten from the extras.
		cacheApp = (CacheApp) intent.getSerializableExtra("app");
		if(cacheApp == null){
			AppUrl=intent.getStringExtra("appUrl");
			Title=intent.getStringExtra(AppName);
		}

		Map<String, Object> htmlparams = new HashMap<String, Object>();
		htmlparams.put("className", "WebAppActivity");
		htmlparams.put("eventId", "webActivity");
		htmlparams.put("value", "url应用打开页");
		// Sends the appName extra as the analytics title, or "" when Title is still null.
		htmlparams.put("title", Title!=null ? intent.getStringExtra(AppName):"");
		MobclickAgent.onEventObject(WebAppActivity.this, "webActivity", htmlparams);

		AndroidBottomVirtualNav.assistActivity(findViewById(android.R.id.content), WebAppActivity.this);

		// 软键盘遮挡输入框问题
		AndroidBug5497Workaround.assistActivity(this);

		nativeBackTv = (TextView) this.findViewById(R.id.native_text);
		emptyLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
		emptyView = (GifMovieView) this.findViewById(R.id.empty_gif_view);
		emptyView.setMovieResource(R.drawable.loading);
		// The loading overlay stays up until a WebloadCompleteEvent arrives.
		emptyLayout.setVisibility(View.VISIBLE);
		centerTextView = (TextView) this.findViewById(R.id.html_title);
		webView = (SeuWebView) this.findViewById(R.id.app_html_webview);
		progressBar = (ProgressBar) this.findViewById(R.id.webview_progressbar);
		backIv = (ImageView) this.findViewById(R.id.back);
		backLinear = (LinearLayout) this.findViewById(R.id.back_linear);
		closeTv = (TextView) this.findViewById(R.id.close_btn);
		rightBtn = (ImageView) this.findViewById(R.id.right_btn);
		rightBaseLayout = (LinearLayout) this
				.findViewById(R.id.right_actionbar_base);
		right_actionbar_text_base = (TextView) this
				.findViewById(R.id.right_actionbar_text_base);

		// rightBaseLayout gets the right-button listener even when RightButtonType is empty.
		rightBaseLayout.setOnClickListener(rightListener);
		IntentFilter filter = new IntentFilter(CLOSE_ACTIVITY);
		// Set before registering so onDestroy knows closeAll needs unregistering.
		mReceiverTag = true;
		registerReceiver(closeAll, filter);
		// On a long-pressed image, the callback shows the dialog at once with only the save entry.
		// A worker thread decodes the image and then posts message 0, which may add the QR entry
		// at position 1.
		webView.setmCallBack(s -> {
			new Thread() {
				@Override
				public void run() {
					imgurl = s;
					ImageUtil.decodeImage(imgurl);
					handler.sendEmptyMessage(0);
				}
			}.start();
			showDialog();
		});
		// onStart registers as well; the check avoids EventBus rejecting a second registration of
		// the same subscriber.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// The URL path sets up the toolbar and loads AppUrl directly. The cached-app path clears
		// AppCollectUtil.isOpening and then calls openCollectApp, which may finish this activity.
		if(cacheApp == null){
			loadToolbar();
			webView.loadUrl(AppUrl);
		}else{
			AppCollectUtil.isOpening = false;

			openCollectApp();
		}
		// The floating debug button exists only when debug logging is enabled for this context.
		if (SeuLogUtil.isLogDebug(this)) {
			requestPermission();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {// 加上判断
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Because the subscriber is dropped in onStop, title or load events posted while the
		// activity is stopped are not delivered here; onStart re-registers it.
		EventBus.getDefault().unregister(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// "sensor" leaves orientation untouched; "landscape" forces landscape; null or any other
		// value forces portrait. The requested orientation is set only when it differs from the
		// current one.
		if (!"sensor".equals(Orientation)) {
			if ("landscape".equals(Orientation)) {
				if (getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {
				if (getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WebloadCompleteEvent event) {
		// Hides the loading overlay once the page reports that loading is complete.
		emptyLayout.setVisibility(View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(HtmlTitleEvent event) {
		if (!(event.htmlTitle == null || event.htmlTitle.length() <= 0)
				&& Urls.TargetType == 901) {
			centerTextView.setText(event.htmlTitle);
		} else {
			centerTextView.setText(event.htmlTitle);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReciveInitHtmlViewEvent(final InitHtmlViewEvent event) {
		// Only an initView value of "1" rebuilds the views, and initView must be non-null because
		// equals is called on it.
		if (event.initView.equals("1")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initViews();
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReciveWebloadCompleteEvent(WebloadCompleteEvent event) {
		emptyLayout.setVisibility(View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReciveHtmlTitleEvent(HtmlTitleEvent event) {
		if (!(event.htmlTitle == null || event.htmlTitle.length() <= 0)
				&& Urls.TargetType == 901) {
			centerTextView.setText(event.htmlTitle);
		} else {
			centerTextView.setText(event.htmlTitle);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 判断悬浮按钮是否显示，如果显示，则暂停的时候允许移除悬浮按钮
		if (mWindowManager != null && debugBtn != null && debugBtn.isAttachedToWindow()) {
			mWindowManager.removeView(debugBtn);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the tag before unregistering so closeAll is never unregistered twice.
		if (mReceiverTag) {
			mReceiverTag = false;
			unregisterReceiver(closeAll);
		}
		if (mWindowManager != null && debugBtn != null && debugBtn.isAttachedToWindow()) {
			mWindowManager.removeView(debugBtn);
		}

	}

	// 初始化页面
	private void initViews() {

		// A null or empty Orientation becomes "portrait", which onResume then enforces on its next
		// run.
		if (this.Orientation == null) {
			this.Orientation = "portrait";
		}
		if (this.Orientation.equals("")) {
			this.Orientation = "portrait";
		}
		// With no title, the default title falls back to the current value of the AppName field.
		if (this.Title == null) {
			this.Title = this.AppName;
		}
		// A HideStatusBar value of "1" switches the window to fullscreen.
		if (this.HideStatusBar.equals("1")) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// An AppDisplayBar value of "1" hides the toolbar entirely, and the status color is
		// applied only under the same color conditions that setStatusColor checks itself.
		if (this.AppDisplayBar.equals("1")) {
			Toolbar toolbar = (Toolbar) findViewById(R.id.html_toolbar);
			toolbar.setVisibility(View.GONE);
			// 设置标题栏的背景色
			if (Urls.TargetType == 901
					&& !NavBarColor.equals("navBarColor")
					&& NavBarColor.length() > 0
					&& !NavBarColor.equalsIgnoreCase("#ffffff")) {
				setStatusColor();
			}
		} else {
			loadToolbar();
			setStatusColor();
		}
		// Hands the progress bar and title view to the web view so it can update them as pages
		// load; the default title is used when a page supplies none.
		webView.setProgressBar(progressBar);
		webView.setTitleView(centerTextView);
		webView.setDefaultTitle(this.Title);

		// Nothing loads when AppUrl is null. With an APP_ID set, a JSAddress built from "a" and
		// that id is passed as the second argument to loadUrl.
		if (this.AppUrl != null) {
			if (APP_ID == null) {
				webView.loadUrl(this.AppUrl);
			} else {
				JSAddress address = new JSAddress("a", APP_ID);
				webView.loadUrl(AppUrl, address.toString());
			}
		}
	}

	/**
	 * The values "addButton", "settingButton" and "moreButton" pick an icon. Any other non-empty
	 * value is shown as a black text label over the app_bg background. An empty or null value
	 * leaves the right button unconfigured.
	 */
	private void loadToolbar() {
		if (this.RightButtonType != null && !this.RightButtonType.equals("")) {
			if (this.RightButtonType.equals("addButton")) {
				rightBtn.setBackground(this.getResources().getDrawable(
						R.drawable.app_html_addbutton));
				rightBtn.setOnClickListener(rightListener);
			} else if (this.RightButtonType.equals("settingButton")) {
				rightBtn.setBackground(this.getResources().getDrawable(
						R.drawable.app_html_settingbutton));
				rightBtn.setOnClickListener(rightListener);
			} else if (this.RightButtonType.equals("moreButton")) {
				rightBtn.setBackground(this.getResources().getDrawable(
						R.drawable.app_html_morebutton));
				rightBtn.setOnClickListener(rightListener);
			} else {
				rightBtn.setBackground(this.getResources().getDrawable(
						R.drawable.app_bg));
				rightBtn.setOnClickListener(rightListener);
				right_actionbar_text_base.setText(this.RightButtonType);
				right_actionbar_text_base.setTextColor(this.getResources()
						.getColor(R.color.black_bg));
			}
		}
		// The back button appears unless HideBackButton is "1"; its icon is black or white
		// according to SeuMobileUtil.isBlackBack.
		if (!HideBackButton.equals("1")) {
			backIv.setVisibility(View.VISIBLE);
			backLinear.setVisibility(View.VISIBLE);
			if(SeuMobileUtil.isBlackBack){
				backIv.setImageResource(R.drawable.nav_back_black);
			}else{
				backIv.setImageResource(R.drawable.nav_back_white);
			}
			backLinear.setOnClickListener(backListener);
		}
		centerTextView.setText(this.Title);
	}

	// 向Js发送右侧按钮点击事件
	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Whatever the page returns, no native action follows, so the page's listener is the
			// only effect of the right button.
			webView.callJs(RIGHT_EVENT_JS, s -> {
				if ("true".equals(s)) {
					return;
				}
			});
		}
	};

	View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishes the activity unless the page's iPortalClose listener set cancelBehavior to
			// true.
			webView.callJs(CLOSE_EVENT_JS, s -> {
				if ("true".equals(s)) {
					return;
				}
				finish();
			});

		}
	};

	private BroadcastReceiver closeAll = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Shows the debug button at once if the overlay operation is already allowed; otherwise it
	 * sends the user to the permission settings, and onActivityResult retries.
	 */
	public void requestPermission() {
		if (isFloatWindowOpAllowed(this)) {
			createFloatView();
		} else {
			openSetting();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isFloatWindowOpAllowed(Context context) {
		final int version = Build.VERSION.SDK_INT;
		// API 19 and later ask AppOpsManager; earlier versions test a bit in the application info
		// flags.
		if (version >= Build.VERSION_CODES.KITKAT) {
			return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW

		} else {
			return (context.getApplicationInfo().flags & 1 << 27) == 1 << 27;
		}
	}

	/**
	 * First tries a vendor-specific permission editor for this package. If no activity handles
	 * that intent, it opens the standard app-details settings page. Both use request code 11,
	 * which onActivityResult checks.
	 */
	public void openSetting(){
		try {
			Intent intent = new Intent(
					"miui.intent.action.APP_PERM_EDITOR");
			intent.setClassName("com.miui.securitycenter",
					"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
			intent.putExtra("extra_pkgname", getPackageName());
			startActivityForResult(intent, 11);

		} catch (ActivityNotFoundException ex) {
			// 若无法跳转到特定的页面，则直接跳转到应用详情页面
			Intent intent = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getPackageName(), null));
			startActivityForResult(intent, 11);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean checkOp(Context context, int op) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT) {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			try {
				Class.forName(manager.getClass().getName());
				Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
				int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(),
						context.getPackageName());
				return AppOpsManager.MODE_ALLOWED == property;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("jay", "Below API 19 cannot invoke!");
		}
		return false;
	}

	/**
	 * 打开收集到的应用
	 */
	private void openCollectApp() {
		// The test version string must be JSON. When it has an "id" (for example {"id":"42"},
		// which sets id to 42), the app details are fetched from the server first. Otherwise the
		// cached app opens directly. Any exception, including a parse failure, shows the failure
		// toast and finishes.
		if (cacheApp == null) {
			return;
		}
		try {
			JSONObject object = new JSONObject(cacheApp.getTestVersion());
			if (object.has("id")) {
				id = Long.parseLong(object.getString("id"));
				getDataFromNet();
			} else {
				AppCollectUtil instance = AppCollectUtil.getInstance(this);
				instance.setOpenListener(new AppOpenListener() {
					@Override
					public void onDelete() {
						// Removes the user's component and the cached app, then posts
						// DeleteComponentEvent so that subscribers elsewhere can refresh before
						// this activity closes.
						AppOperationUtil.onlyDeleteUserCom(cacheApp.getAppId());
						AppCollectUtil.delete(cacheApp);
						DeleteComponentEvent event = new DeleteComponentEvent();
						EventBus.getDefault().post(event);
						finish();
					}

					@Override
					public void onOpenFailure() {
						openFailed();
					}
				});
				instance.open(cacheApp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
			openFailed();
		}

	}

	/**
	 * Every open failure shows the same toast and then closes the activity.
	 */
	private void openFailed() {
		ToastUtil.show("应用打开失败");
		finish();
	}

	/**
	 * Set by openCollectApp right before getDataFromNet reads it, and used both as a request
	 * parameter and as the cache primary key.
	 */
	private long id;
	private CacheApp testapp;

	/**
	 * POSTs the id to the details endpoint. When "result" is "1", the returned "data" is merged
	 * into the cached row with that id, or into a new CacheApp if none exists, and then opened
	 * with the same delete and failure handling as openCollectApp. Any other result only logs
	 * "reason".
	 */
	private void getDataFromNet() {
		RequestParams params = new RequestParams();
		params.put("id", id);
		SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL, params,
				new SudyJsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						if (response != null) {
							try {
								String result = response.getString("result");
								if (result.equals("1")) {
									JSONObject data = response
											.getJSONObject("data");
									try {
										dbHelper = getHelper();
										cappDao = dbHelper.getCacheAppDao();
										// If the query throws, testapp keeps its previous value,
										// and the null check below falls back to a new CacheApp.
										testapp = cappDao.queryForId(id);
									} catch (SQLException e) {
										e.printStackTrace();
										SeuLogUtil.error(e);
									}
									if (testapp == null) {
										testapp = new CacheApp();
									}
									JSONObjectUtil.setApp(data, testapp);
									AppCollectUtil instance = AppCollectUtil
											.getInstance(WebAppActivity.this);
									instance.setOpenListener(new AppOpenListener() {
										@Override
										public void onDelete() {
											AppOperationUtil.onlyDeleteUserCom(testapp.getAppId());
											AppCollectUtil
													.delete(testapp);
											DeleteComponentEvent event = new DeleteComponentEvent();
											EventBus.getDefault().post(event);
											finish();
										}

										@Override
										public void onOpenFailure() {
											openFailed();
										}
									});
									instance.open(testapp);

								} else {

									SeuLogUtil.error(TAG,
											response.getString("reason"));
								}
							} catch (JSONException e) {
								SeuLogUtil.error(e);
							}
						}
						// The base handler runs after this processing, whether or not the response
						// was null.
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	// 设置页面颜色
	private void setStatusColor() {
		// The toolbar is recolored only for target type 901 with a non-empty color other than
		// white, on API 19 or later. Color.parseColor must accept the value (for example
		// "#1e88e5"); then the toolbar takes that color and its texts and back icon turn white.
		if (Urls.TargetType == 901
				&& NavBarColor != null
				&& NavBarColor.length() > 0
				&& !NavBarColor.equalsIgnoreCase("#ffffff")
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarBackground statusCol = new StatusBarBackground(
					WebAppActivity.this, Color.parseColor(NavBarColor));
			statusCol.setStatusBarbackColor();

			backIv.setImageResource(R.drawable.nav_back_white);
			Toolbar toolbar = (Toolbar) findViewById(R.id.html_toolbar);
			toolbar.setBackgroundColor(Color.parseColor(NavBarColor));
			nativeBackTv.setTextColor(Color.WHITE);
			centerTextView.setTextColor(Color.WHITE);
			closeTv.setTextColor(Color.WHITE);
			right_actionbar_text_base.setTextColor(Color.WHITE);
		}
	}

	// 长按dialog,做一些处理
	private CustomDialog mCustomDialog;

	private void showDialog() {
		// Position 0 is always "save image"; position 1 exists only if the handler appended the QR
		// entry. The switch below depends on that order.
		adapter = new ArrayAdapter<String>(this, R.layout.item_dialog1);
		adapter.add("保存图片");
		mCustomDialog = new CustomDialog(this, R.layout.custom_dialog) {
			@Override
			public void initViews() {
				ListView mListView = (ListView) findViewById(R.id.lv_dialog);
				mListView.setAdapter(adapter);
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								switch (position) {
								// 保存图片
								case 0:
									new SaveImage().execute();
									closeDialog();
									break;
								// 识别二维码
								case 1:
									Intent intent = new Intent(Intent.ACTION_VIEW);
									// Treats the decoded QR content as a URI. If no app can view
									// it, the toast tells the user that the code is not a link.
									intent.setData(Uri
											.parse(ImageUtil.result.toString()));
									try {
										startActivity(intent);
									} catch (ActivityNotFoundException e) {
										ToastUtil.show("该二维码不是链接类型");
									}
									closeDialog();
									break;
								default:
									break;
								}

							}
						});
			}
		};
		mCustomDialog.show();

	}

	/**
	 * Downloads the long-pressed image (imgurl as read when the task runs) into the web-picture
	 * folder, creating the folder if needed. The file is named <current millis>.jpg. The path is
	 * returned on success, and null on a non-200 response or any exception; onPostExecute turns
	 * that into a success or failure toast.
	 */
	public class SaveImage extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... sUrl) {
			try {
				File file = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
				if (!file.exists()) {
					file.mkdirs();
				}
				Date d = new Date();
				long time = d.getTime();
				File savefile = new File(FileUtil.WEBVIEW_PICTURE_SOURCE + "/" + time
						+ ".jpg");
				URL url = new URL(imgurl);
				HttpURLConnection uc = (HttpURLConnection) url
						.openConnection();

				uc.setRequestMethod("GET"); // 设置请求方法为GET
				uc.setConnectTimeout(20 * 1000); // 设定请求超时为20秒
				InputStream inputStream = null;

				if (uc.getResponseCode() == 200)
					inputStream = uc.getInputStream();
				else
					return null;
				byte[] buffer = new byte[4096];
				int len = 0;

				// The try-with-resources block closes both streams, and the finally block
				// disconnects after the copy, even when the copy fails.
				try (InputStream in = inputStream;
					 FileOutputStream outStream = new FileOutputStream(savefile)) {
					while ((len = in.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
				} finally {
					uc.disconnect();
				}
				return savefile.getPath();
			} catch (Exception e) {
				SeuLogUtil.error(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ToastUtil.show(result != null ? "图片已保存到手机" : "图片保存失败");
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 comes from openSetting. The overlay permission is rechecked only on API
		// 23 and later, where Settings.canDrawOverlays exists.
		if (requestCode == 11 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(this)) {
				createFloatView();
			} else {
				Toast.makeText(this, "ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private Button debugBtn;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;

	/**
	 * Android 8 and later require TYPE_APPLICATION_OVERLAY; older versions use TYPE_SYSTEM_ALERT.
	 * With RIGHT|BOTTOM gravity, the x and y offsets count from the bottom-right corner, which the
	 * drag math in mTouchListener relies on.
	 */
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) SeuMobileUtil.getContext()
				.getSystemService(WINDOW_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		else wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

		// 设置PixelFormat
		wmParams.format = PixelFormat.RGBA_8888;

		// 悬浮窗不获取焦点
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// 调整悬浮窗显示的停靠位置为右下角
		wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// 以屏幕右下角为原点，设置x、y初始值
		widthPixels = this.getResources().getDisplayMetrics().widthPixels;
		heightPixels = this.getResources().getDisplayMetrics().heightPixels;
		wmParams.x = -widthPixels;
		wmParams.y = -heightPixels;

		// 设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		debugBtn = new Button(this);
		debugBtn.setText("调试模式");
		// The touch listener must see events before the click listener so that a drag can consume
		// them.
		mWindowManager.addView(debugBtn, wmParams);
		debugBtn.setOnTouchListener(mTouchListener);
		debugBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * 触摸移动位置
	 */
	private int widthPixels;
	private int heightPixels;
	/**
	 * Drags the debug button so that its center follows the finger, using offsets measured from
	 * the bottom-right corner.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		float x;
		float y;
		float x1;
		float y1;
		private float downWmParamsX;
		private float downWmParamsY;
		private boolean isTouch;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {

				case MotionEvent.ACTION_DOWN:
					downWmParamsX = wmParams.x;
					downWmParamsY = wmParams.y;
					y = event.getY();
					x = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					y1 = event.getY();
					x1 = event.getX();
					// Movement of less than 3 pixels in view coordinates counts as a tap:
					// returning false lets the click listener open the URL dialog, while a drag
					// returns true and consumes the event.
					if (Math.abs(x - x1) < 3 && Math.abs(y - y1) < 3) {
						isTouch = false;
					} else {
						isTouch = true;
					}
					break;
				// 更新浮动窗口位置参数
				case MotionEvent.ACTION_MOVE:
					// Example: width 1080, rawX 900 and a 200-pixel-wide button give x = 1080 -
					// 900 - 100 = 80, so the button's right edge sits 80 pixels from the screen
					// edge with its center under the finger.
					wmParams.x = widthPixels - (int)event.getRawX() - debugBtn.getMeasuredWidth()/2;
					wmParams.y = heightPixels - (int) event.getRawY() - debugBtn.getMeasuredHeight()/2 - 25;

					// The layout is updated only after the button has moved more than 20 pixels
					// from where the touch started, so small jitters do not move it.
					if (Math.abs(downWmParamsX - wmParams.x) > 20 || Math.abs(downWmParamsY - wmParams.y) > 20){
						mWindowManager.updateViewLayout(debugBtn, wmParams);  // 刷新显示
					}
					break;
				default:
					break;
			}
			return isTouch;
		}
	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// A new bottom-anchored dialog is built only when none is showing. It displays the web
			// view's current URL, and a long press on that URL copies it to the clipboard.
			if(dialog == null || !dialog.isShowing()){
				dialog = new Dialog(WebAppActivity.this, R.style.dialog);
				dialog.setContentView(R.layout.htmlactivity_dialog_layout);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.gravity = Gravity.BOTTOM;
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				dialog.onWindowAttributesChanged(lp);
				urlTv = (TextView) dialog.findViewById(R.id.url_tv);
				urlTv.setText(webView.getUrl());
				urlTv.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						ClipboardManager cmb = (ClipboardManager) SeuMobileUtil.getContext().getSystemService(CLIPBOARD_SERVICE);
						cmb.setText(urlTv.getText().toString());
						ToastUtil.show("地址已复制到剪切板，快去粘贴吧!");
						return false;
					}
				});
			}
		}
	};

	TextView urlTv;
	/**
	 * Makes the close button appear only once: 500 ms after the first back press, unless
	 * HideCloseButton is "1".
	 */
	boolean hasShow;
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!HideCloseButton.equals("1") && !hasShow){
				hasShow = true;
				new Handler().postDelayed(()->{
					if(closeTv != null){
						closeTv.setVisibility(View.VISIBLE);
						closeTv.setText("关闭");
						closeTv.setOnClickListener(closeListener);
					}
				},500);
			}

			// The page's iPortalBack listener can set cancelBehavior to true to stop navigation;
			// otherwise goBack runs.
			webView.callJs(BACK_EVENT_JS, s -> {
				if ("true".equals(s)) {
					return;
				}
				goBack();
			});
		}
	};

	@Override
	public void onBackPressed() {
		// Sends hardware back through the same page-event path; passing null is allowed because
		// onClick never reads the view.
		backListener.onClick(null);
	}

	/**
	 * A null URL or an empty back history finishes the activity. On the asset error page, the web
	 * view steps back two history entries when it can, and finishes when it cannot.
	 */
	final void goBack(){
		final String url = webView.getUrl();
		if(url == null) {
			this.finish();
			return;
		}

		if(url.startsWith("file:///android_asset/www/error_app.html")) {
			// 出现错误时的返回操作
			if(this.webView.canGoBackOrForward(-2)) {
				this.webView.goBackOrForward(-2);
			} else {
				this.finish();
			}
		} else if(this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			this.finish();
		}
	}

}
