/*
 * Lets the user manage home-screen cards. The upper, draggable list shows added components read
 * from the local database, and the lower list shows cards the server offers that are not added
 * yet. On creation the local list is loaded and a server request is sent. A successful response
 * rewrites the t_m_componet_app table and caches the returned apps in the background, and
 * getComApp then rebuilds the lower list from that table, minus anything already in mData. A
 * loading animation stays up until both lists report completion, and drag reordering is saved only
 * when the confirm button is pressed.
 */
package com.minonix.iportal.component;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager;
import com.mobeta.android.dslv.DragSortListView;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.DBQueryUtil;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.ComponetApp;
import com.minonix.iportal.db.user.UserComponent;
import com.minonix.iportal.event.RefreshAddCardEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.ui.common.UICommonUtil;
import com.minonix.iportal.util.AlertDialogConfirmListener;
import com.minonix.iportal.util.AlertDialogUtil;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.ComponetAppOpenUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.DragSortListViewWithScrollView;
import com.minonix.iportal.view.GifMovieView;
import com.minonix.iportal.view.RecyclerViewDivider;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentConfigActivity extends SudyActivity {

	DBHelper dbHelper = null;
	/**
	 * Backs the added list through addedAdapter; getComApp also reads it to drop duplicates from
	 * cData.
	 */
	List<Component> mData = new ArrayList<Component>();
	ComponentConfigAddedAdapter addedAdapter;
	private ComponentConfigUnAddAdapter unAddAdapter;
	private RecyclerView mUnAddedRecyclerView;
	private TextView cancelTv;
	private TextView saveTv;
	LinearLayout addedHeaderLayout;
	private DragSortListViewWithScrollView mAddedRecyclerview;
	private LinearLayout emptyLayout;
	private GifMovieView emptyView;
	/**
	 * Each flag marks one side as finished, or as failed for the server side; isShowNullDataLayout
	 * acts only once both are true.
	 */
	private boolean isUnAddLoaded;
	private boolean isAddedLoaded;
	/**
	 * Candidate cards rebuilt by getComApp; positions reported by unAddAdapter index into this
	 * list.
	 */
	private List<ComponetApp> cData = new ArrayList<ComponetApp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Analytics event recorded each time the screen is opened.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("className", "ComponentConfigActivity");
		map.put("eventId", "comAdd");
		map.put("value", "卡片管理");
		MobclickAgent.onEventObject(this, "comAdd", map);

		setContentView(R.layout.activity_component_config);

		initView();
	}

	private void initView() {
		cancelTv = (TextView) findViewById(R.id.cancel_edit);
		saveTv = (TextView) findViewById(R.id.confirm_edit);
		saveTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);

		addedHeaderLayout = (LinearLayout) findViewById(R.id.added_header_layout);
		mAddedRecyclerview = (DragSortListViewWithScrollView) findViewById(R.id.added_componment_recy);
		mAddedRecyclerview.setChoiceMode(DragSortListViewWithScrollView.CHOICE_MODE_SINGLE);
		addedAdapter = new ComponentConfigAddedAdapter(this, getHelper(), mData);
		mAddedRecyclerview.setAdapter(addedAdapter);
		// A drag only marks sortHasChange through onDrop; nothing is written until confirm.
		mAddedRecyclerview.setDropListener(onDrop);
		mUnAddedRecyclerView = (RecyclerView) findViewById(R.id.unadd_componment_recy);
		mUnAddedRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

		mUnAddedRecyclerView.addItemDecoration(new RecyclerViewDivider().setDividerColor(Color.parseColor("#e3e3e3"))
				.setDividerWith(UICommonUtil.px2dp(this, 1)));

		unAddAdapter = new ComponentConfigUnAddAdapter(cData, this, getHelper());
		mUnAddedRecyclerView.setAdapter(unAddAdapter);
		
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyView = (GifMovieView) findViewById(R.id.empty_view);
		emptyView.setMovieResource(R.drawable.iportal_loading);
		// The loading animation stays visible until isShowNullDataLayout sees that both loads are
		// complete.
		emptyLayout.setVisibility(View.VISIBLE);

		// The local load runs first so mData is already filled when the server callback's
		// getComApp filters cData against it.
		getAddedDataFromLocal();
		getComponetAppFromNet();

		// Fixed components ignore the delete request. Otherwise, after confirmation, the component
		// is set to state 0 and its user record is taken off the index, or created if missing. It
		// is then removed from mData and the server list is fetched again, so the card can
		// reappear among the unadded ones.
		addedAdapter.setOnDeleteListener(position -> {
			final Component component = mData.get(position);
			if (AppOperationUtil.isComFixed(component.getComId())) {
				return;
			}
			AlertDialogUtil.confirm(ComponentConfigActivity.this, new AlertDialogConfirmListener() {
				@Override
				public void onConfirm() {
					try {
						component.setState(0);
						dbHelper.getComponentDao().update(component);
						UserComponent uc = AppOperationUtil.queryUserCom(component.getComId());
						if (uc == null) {
							uc = new UserComponent(component);
						} else {
							uc.setIndex(false);
						}
						AppOperationUtil.createUserCom(uc);

						mData.remove(component);
						addedAdapter.notifyDataSetChanged();
						
						// The header is hidden once no added cards remain.
						if (mData.size() == 0) {
							addedHeaderLayout.setVisibility(View.GONE);
						}

						getComponetAppFromNet();
					} catch (Exception e) {
						e.printStackTrace();
						SeuLogUtil.error(e);
					}
				}
			}, "正在删除卡片");
		});
		// Records the card name and sets isStartCompont before any lookup, so both are set even if
		// a later step throws.
		unAddAdapter.setOnAddComListener(position -> {
			try {
				ComponetApp componetApp = cData.get(position);

				ComponetName = componetApp.getComponetName();
				isStartCompont = true;

				// Highest sort in use; a card added below takes one past it, so it lands at the
				// end of the list.
				int sort = AppOperationUtil.queryMaxSort();

				// An appId of 0 means no originating app, so a user record is built from a new
				// Component here for the queryUserCom lookup below to find.
				if (componetApp.getAppId() == 0) {
					Component add = new Component();
					add.setComId(componetApp.getComponentId());
					add.setName(componetApp.getComponetName());
					add.setType(1);
					add.setState(componetApp.getIndex());
					add.setMainUrl("");

					if (componetApp.getComponentId() == 1) {
						add.setSort(-2);
					} else {
						add.setSort(sort + 1);
					}
					add.setSort(componetApp.getSort());
					add.setFixed(componetApp.getFixed());
					AppOperationUtil.createUserCom(new UserComponent(add));
				}

				UserComponent uc = AppOperationUtil.queryUserCom(componetApp.getComponentId());
				// With a local user record, the card is switched on in place. Component 1 is
				// pinned at sort -2; any other takes the next free sort and the server's fixed
				// flag and icon.
				if (uc != null) {// 本地有相关的卡片信息
					Component c = getHelper().getComponentDao().queryForId(uc.getComponentId());
					if (componetApp.getComponentId() == 1) {
						c.setState(1);
						c.setSort(-2);
					} else {// 更新卡片信息
						c.setState(1);
						c.setSort(sort + 1);
						c.setFixed(componetApp.getFixed());
						c.setIconUrl(componetApp.getIconUrl());
					}
					dbHelper.getComponentDao().update(c);

					if (uc == null) {
						uc = new UserComponent(c);
					} else {
						uc.setIndex(true);
					}
					AppOperationUtil.createUserCom(uc);

					cData.remove(componetApp);

					// Type 1 makes onReciveRefreshAddCardEvent reload mData from the database, so
					// the card shows up in the added list.
					RefreshAddCardEvent e = new RefreshAddCardEvent(1);
					EventBus.getDefault().post(e);

				} else {
					// Without a local record, the card's app is looked up in the cache by
					// orginAppId, taking the first row by sort.
					List<CacheApp> apps = DBQueryUtil.list("select c.* from t_m_cacheapp c where  c.orginAppId=? order by c.sort",
							CacheApp.class, componetApp.getAppId() + "");
					this.app = apps.size() > 0 ? apps.get(0) : null;
					if (app != null) {

						try {
							// If testVersion contains an id, its appId is parsed and the app's
							// details are fetched before opening. Otherwise the cached app is
							// opened at once, with the static Urls.SetCommponet and
							// isComConfigActivity flags set first.
							JSONObject testVersion = new JSONObject(app.getTestVersion());
							if (testVersion.has("id")) {
								appId = Long.parseLong(testVersion.getString("appId"));
								getDataFromNet();
							} else {
								ComponetAppOpenUtil appOpenUtil = ComponetAppOpenUtil.getInstance(this);
								Urls.SetCommponet = 1;
								isComConfigActivity = true;
								appOpenUtil.open(app);
								unAddAdapter.notifyDataSetChanged();

							}
							// The card leaves cData in either branch; if the testVersion JSON
							// fails to parse, it stays.
							cData.remove(componetApp);

						} catch (Exception e) {
							e.printStackTrace();
							SeuLogUtil.error(e);
						}
					}
				}

				unAddAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
				SeuLogUtil.error(e);
			}
		});
	}




	/**
	 * Confirm saves the order only when a drag happened. Both buttons cancel the pending server
	 * request before finishing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_edit:
				if (sortHasChange) {
					sortComponent();
				}
				if (getAppComHandler != null) {
					getAppComHandler.cancel(true);
				}

				finish();
				break;
			case R.id.cancel_edit:
				if (getAppComHandler != null) {
					getAppComHandler.cancel(true);
				}
				finish();
				break;
			default:
				break;
		}
	}


	/**
	 * Lazily creates the helper; the direct uses of dbHelper in the listeners rely on initView
	 * having called this first.
	 */
	private DBHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = DBHelper.getInstance(this);
		}
		return dbHelper;
	}

	boolean isIndex = true;
	/**
	 * Static, and set back to 1 on every call to getAddedDataFromLocal.
	 */
	public static int mCompState = 1;

	private long appId;
	private CacheApp app;
	private CacheApp testApp;
	public static String ComponetName = "";

	private Dao<CacheApp, Long> cappDao;
	private Dao<ComponetApp, String> componetAppDao;
	private Dao<Component, Long> comDao;
	private Dao<Component, Long> componentDao;


	public static boolean isStartCompont;
	public static boolean isComConfigActivity;

	/**
	 * Static, so the handle of the latest request is shared across instances and can be cancelled
	 * from onClick or onBackPressed.
	 */
	private static RequestHandle getAppComHandler;

	/**
	 * Posts appId to fetch app details. On result "1", the cached app with that id, or a new one,
	 * is filled from data and opened. On failure the only action is the base handler's.
	 */
	private void getDataFromNet() {
		RequestParams params = new RequestParams();
		params.put("id", appId);
		SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL, params, new SudyJsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response != null) {
						if (response.getString("result").equals("1")) {
							JSONObject obj = response.getJSONObject("data");
							try {
								dbHelper = getHelper();
								cappDao = dbHelper.getCacheAppDao();
								testApp = cappDao.queryForId(appId);
							} catch (SQLException e1) {
								e1.printStackTrace();
								SeuLogUtil.error(e1);
							}
							// A new CacheApp is used when the lookup failed or found nothing.
							if (testApp == null) testApp = new CacheApp();

							JSONObjectUtil.setApp(obj, testApp);

							ComponetAppOpenUtil appOpenUtil = ComponetAppOpenUtil.getInstance(ComponentConfigActivity.this);
							Urls.SetCommponet = 1;
							isComConfigActivity = true;
							appOpenUtil.open(testApp);

							unAddAdapter.notifyDataSetChanged();

						} else {
							SeuLogUtil.error(TAG, (Urls.Query_AppDetails_URL + response.getString("reason")));
						}
					}
				} catch (JSONException e) {
					SeuLogUtil.error(e);
				}

				super.onSuccess(statusCode, headers, response);
			}
		});
	}



	/**
	 * Chooses the logged-in or the anonymous URL depending on whether a current user exists.
	 */
	final void getComponetAppFromNet() {

		RequestParams params = new RequestParams();
		String url = null;
		if (SeuMobileUtil.getCurrentUser() != null) {
			url = Urls.Component_App_URL;
		} else {
			url = Urls.Component_App_AnonymousApp_URL;
		}

		getAppComHandler = SeuHttpClient.getClient().post(url, params,
				new SudyJsonHttpResponseHandler() {

					public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, error, errorResponse);

						// A failed request still counts as loaded, so the loading animation can
						// close.
						isUnAddLoaded = true;
						isShowNullDataLayout();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						String result = null;
						if (response != null) {
							try {
								result = response.getString("result");
								// On result "1", all rows of t_m_componet_app are deleted first,
								// for every user, so cards the server no longer returns do not
								// linger.
								if (result.equals("1")) {
									try {
										componetAppDao = getHelper().getComAppDao();
										componetAppDao.executeRaw("delete from t_m_componet_app");
									} catch (SQLException e) {
										e.printStackTrace();
										SeuLogUtil.error(e);
									}

									JSONArray resultObj = response.getJSONArray("data");

									List<CacheApp> myapps = new ArrayList<CacheApp>();

									// Entries whose id is not "0" are apps, parsed into CacheApp
									// for background caching; the widgets of every entry become
									// ComponetApp rows.
									for (int i = 0; i < resultObj.length(); i++) {
										if (!resultObj.getJSONObject(i).getString("id").equals("0")) {

											CacheApp minorApp = JSONObjectUtil.analysisCacheApp(resultObj.getJSONObject(i));
											myapps.add(minorApp);
										}
										JSONObject obj = resultObj.getJSONObject(i);

										// For an entry with id "0", a widget is kept only if a
										// Component with its id already exists locally, and it
										// takes its name from that Component.
										if (obj.getString("id").equals("0")) {

											String iconUrl = "";

											JSONArray widgetArray = null;
											if (obj.has("component")) {
												JSONObject component = obj
														.getJSONObject("component");
												widgetArray = component.getJSONArray("widget");
											}
                                            if(obj.has("iconUrl")){
                                                iconUrl = obj.getString("iconUrl");
                                            }

											if (widgetArray != null) {
												try {
													comDao = getHelper()
															.getComponentDao();
												} catch (SQLException e1) {
													e1.printStackTrace();
													SeuLogUtil.error(e1);
												}

												for (int j = 0; j < widgetArray.length(); j++) {
													JSONObject jsonObject = widgetArray.getJSONObject(j);

													try {
														Component cp = comDao
																.queryForId(Long.parseLong(jsonObject
																		.getString("id")));
														if (cp != null) {
															ComponetApp app = new ComponetApp();
															if (obj.has("orginAppId")) {
																app.setAppId(Integer
																		.parseInt(obj.getString("orginAppId")));
															}
															// Missing fields default to index 0, sort 0 and
															// fixed 1. The row id joins user and component, for
															// example user 7 and widget 12 give "7_12", so
															// createOrUpdate keeps one row per user and card.
															app.setIndex(jsonObject.has("index") ? Integer.parseInt(jsonObject.getString("index")) : 0);
															app.setSort(jsonObject.has("sort") ? Integer.parseInt(jsonObject.getString("sort")) : 0);
															app.setFixed(jsonObject.has("fixed") ? Integer.parseInt(jsonObject.getString("fixed")) : 1);
															app.setComponentId(Integer.parseInt(jsonObject.getString("id")));
															app.setId(SeuMobileUtil.getCurrentUserId() + "_" + Integer.parseInt(jsonObject.getString("id")));
															app.setComponetName(cp.getName());
															app.setIconUrl(jsonObject.has("iconUrl") ? jsonObject.getString("iconUrl") : iconUrl);
															app.setUserId(SeuMobileUtil.getCurrentUserId());
															try {
																componetAppDao.createOrUpdate(app);
															} catch (SQLException e) {
																e.printStackTrace();
																SeuLogUtil.error(e);
															}
														}
													} catch (NumberFormatException e1) {
														e1.printStackTrace();
														SeuLogUtil.error(e1);
													} catch (Exception e) {
														e.printStackTrace();
														SeuLogUtil.error(e);
													}
												}
											}
										} else {
                                            // For app entries the name comes from the widget JSON.
                                            // An absent or empty widget iconUrl falls back to the
                                            // entry's iconUrl, so a widget with "" under an entry
                                            // with "x" gets "x".
                                            String iconUrl = "";
                                            if(obj.has("iconUrl")){
                                                iconUrl = obj.getString("iconUrl");
                                            }
											JSONArray widgetArray = null;

											if (obj.has("component")) {
												JSONObject component = obj
														.getJSONObject("component");
												widgetArray = component.getJSONArray("widget");
											}
											if (widgetArray != null) {

												// A parse error in this loop is not caught per
												// widget; it reaches the outer catch, which also
												// skips getComApp.
												for (int j = 0; j < widgetArray.length(); j++) {
													JSONObject jsonObject = widgetArray
															.getJSONObject(j);

													ComponetApp app = new ComponetApp();

													if (obj.has("orginAppId")) {
														app.setAppId(Integer.parseInt(obj.getString("orginAppId")));
													}

													app.setIndex(jsonObject.has("index") ? Integer.parseInt(jsonObject.getString("index")) : 0);
													app.setSort(jsonObject.has("sort") ? Integer.parseInt(jsonObject.getString("sort")) : 0);
													app.setFixed(jsonObject.has("fixed") ? Integer.parseInt(jsonObject.getString("fixed")) : 1);
													app.setComponentId(Integer.parseInt(jsonObject.getString("id")));
													app.setId(SeuMobileUtil.getCurrentUserId() + "_" + Integer.parseInt(jsonObject.getString("id")));
													app.setComponetName(jsonObject.getString("name"));
													app.setIconUrl(jsonObject.has("iconUrl") && jsonObject.getString("iconUrl").length() != 0 ? jsonObject.getString("iconUrl") : iconUrl);
													app.setUserId(SeuMobileUtil.getCurrentUserId());

													try {
														componetAppDao.createOrUpdate(app);
													} catch (SQLException e2) {
														e2.printStackTrace();
														SeuLogUtil.error(e2);
													}
												}
											}
										}
									}

									// Caches the parsed apps off the main thread.
									new MyInsertDBTask().execute(myapps);

								} else {
									// When the server rejects the request, the table is left as it
									// was, and getComApp below still builds the list from the
									// existing rows.
									toast(response.getString("reason"));
									SeuLogUtil.error(TAG,(Urls.Component_App_URL + response.getString("reason")));
								}

								getComApp();

								super.onSuccess(statusCode, headers, response);
							} catch (Exception e1) {
								e1.printStackTrace();
								SeuLogUtil.error(e1);
							}
						}
					}
				});
	}

	/**
	 * Rebuilds cData from the current user's rows in sort order. Only rows with a non-zero appId
	 * are kept, and of those only cards without an index user record matching isIndex. Cards
	 * matching an entry of mData by id or by name are then dropped.
	 */
	private void getComApp() {
		cData.clear();
		List<ComponetApp> apps = new ArrayList<ComponetApp>();
		List<ComponetApp> composApps = DBQueryUtil.list("select a.* from t_m_componet_app a where a.userId=? order by a.sort;",
				ComponetApp.class, String.valueOf(SeuMobileUtil.getCurrentUserId()));
		apps.addAll(composApps);

		for (ComponetApp componetApp : composApps) {
			if (componetApp.getAppId() != 0) {
				// 移除本地已经有同样的卡片的应用
				List<Component> components = DBQueryUtil.list(
						"select c.* from tbl_Component c, tbl_ComponentUser uc"
								+ " where uc.componentId=c.comId and uc.isIndex=?"
								+ " and uc.componentId=? and uc.userId=? order by uc.sort", Component.class, isIndex ? "1" : "0",
						componetApp.getComponentId() + "", SeuMobileUtil.getCurrentUserId() + "");

				// A card that is already linked to the index is skipped.
				if (components.size() > 0) {

				} else {
					cData.add(componetApp);
				}

			}
		}

		// 去重
		Iterator<ComponetApp> iterator = cData.iterator();
		// Removal goes through the iterator so the loop over cData stays valid.
		while (iterator.hasNext()) {
			ComponetApp componetApp = iterator.next();
			for (Component struct : mData) {
				if (componetApp.getComponentId() == struct.getComId()
						|| componetApp.getComponetName().equals(struct.getName())) {
					iterator.remove();
					unAddAdapter.notifyDataSetChanged();
					break;

				}
			}
		}
		
		isUnAddLoaded = true;
		//通过所以证明已经加载完成
		isShowNullDataLayout();

		unAddAdapter.notifyDataSetChanged();

	}

	/**
	 * Once both loads are done, the animation is hidden. If both lists are empty, the layout is
	 * shown again with the card tip image instead of the loading one.
	 */
	private void isShowNullDataLayout(){
		Log.e("Robin", "isShowNullDataLayout: "+isUnAddLoaded);
		Log.e("Robin", "isShowNullDataLayout: "+isAddedLoaded);
		if(isUnAddLoaded && isAddedLoaded){
			emptyLayout.setVisibility(View.GONE);
			
			//通过所以证明已经加载完成
			if(cData.size() == 0 && mData.size() == 0){
				addedHeaderLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				emptyView.setMovieResource(R.drawable.cardtip);
			}
		}
	}

	/**
	 * Writes the fetched apps to the cache in the background; the returned list is not used
	 * afterwards.
	 */
	class MyInsertDBTask extends AsyncTask<Object, Integer, List<CacheApp>> {

		@Override
		protected List<CacheApp> doInBackground(Object... params) {
			List<CacheApp> apps = (List<CacheApp>) params[0];
			try {
				insertAppToDb(apps);
			} catch (Exception e) {
				SeuLogUtil.error(e);
			}
			return apps;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<CacheApp> result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * An SQL error stops the loop, leaving the remaining apps unwritten.
	 */
	private void insertAppToDb(List<CacheApp> apps) {

		try {
			cappDao = getHelper().getCacheAppDao();
			for (CacheApp app : apps) {
				cappDao.createOrUpdate(app);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
	}

	/**
	 * Loads the added components and refreshes both the header and the empty state.
	 */
	private void getAddedDataFromLocal() {

		mCompState = 1;
		try {
			List<Component> array = AppOperationUtil.queryComponent(mCompState==1);
			if (mCompState == 1) {
				mData.clear();
				for (Component component : array) {
					// Cards with appId 0 are skipped, as is component 2 when Urls.NeedMsg is 0.
					if (component.getAppId() == 0 || (Urls.NeedMsg == 0 && component.getComId() == 2)) {
						continue;
					}

					// With no current user, only cards whose app auth type is 2, 3 or 5 are
					// listed.
					if (SeuMobileUtil.getCurrentUser() == null) {// 游客模式
						if (component.getAppId() == 0) {
							mData.add(component);
						} else {
							MicroApp app = AppOperationUtil.load(component.getAppId());

							if (app.getAuthType() == 2
									|| app.getAuthType() == 3
									|| app.getAuthType() == 5) {
								mData.add(component);
							}
						}
					} else {
						mData.add(component);
					}


				}

				// The added side counts as loaded only after a successful query; if the query
				// throws, the flag stays false.
				isAddedLoaded = true;
				
				if(mData.size() == 0){
					addedHeaderLayout.setVisibility(View.GONE);
				}else{
					addedHeaderLayout.setVisibility(View.VISIBLE);
				}
				
				isShowNullDataLayout();
				
				addedAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReciveRefreshAddCardEvent(RefreshAddCardEvent event) {
		// Only type 1 reloads the added list.
		if (event.type == 1) {
			getAddedDataFromLocal();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Events are received only while the screen is resumed; events posted while it is paused
		// are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static flag that is set when a card's app is opened from this screen.
		isComConfigActivity = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (getAppComHandler != null) {
			getAppComHandler.cancel(true);
		}
	}

	/**
	 * Set by any drag that changes position; checked when confirm is pressed.
	 */
	private boolean sortHasChange = false;
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// A drop onto its own position changes nothing; otherwise the item is moved within the
			// adapter and its checked state follows it.
			if (from != to) {
				sortHasChange = true;

				Component item = addedAdapter.getItem(from);

				addedAdapter.remove(item);

				addedAdapter.insert(item, to);
				mAddedRecyclerview.moveCheckState(from, to);
			}
		}
	};

	/**
	 * Numbers mData in its current order starting at 101, so three cards get 101, 102 and 103.
	 * Each value is written to both the component and its user record, or the user record is
	 * created if it is missing.
	 */
	private void sortComponent() {
		try {
			componentDao = getHelper().getComponentDao();
			for (int i = 0; i < mData.size(); i++) {
				Component component = mData.get(i);
				int value = 100 + i + 1;
				component.setSort(value);
				componentDao.update(component);
				UserComponent uc = AppOperationUtil.queryUserCom(component.getComId());
				if (uc == null) {
					uc = new UserComponent(component);
				} else {
					uc.setSort(value);
				}
				AppOperationUtil.createUserCom(uc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
	}

}
