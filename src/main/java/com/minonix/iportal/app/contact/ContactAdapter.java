/*
 * Feeds a list view of contacts in which each ContactItem is either a department row or a person
 * row, each with its own layout whose child views are cached in a Holder stored as the row's tag,
 * so recycled rows skip the lookups. Person rows show an avatar and a name, and the add, added and
 * message controls are hidden according to ContactActivity.fromType and global Urls flags. A
 * string held in idsNames is exposed through getIds and setIds; the favorite-contacts POST
 * replaces it with the server's returned array, saves it in preferences and redraws the list.
 */
package com.minonix.iportal.app.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.db.contact.ContactItem;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.ui.common.UICommonUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.ShowHeadUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.CircleImageView;
import com.minonix.iportal.view.SkinCornerTextView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context ctx;
	private List<ContactItem> _list;
	/**
	 * Replaced wholesale by setIds, including with the JSON array text returned after a successful
	 * favorite-contact add.
	 */
	private String idsNames;
	private long myId=0;

	public ContactAdapter(Context ctx, List<ContactItem> list, String idsNames, long myId) {
		this.ctx = ctx;
		this._list = list;
		mInflater = LayoutInflater.from(this.ctx);
		this.idsNames = idsNames;
		this.myId=myId;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Departments are view type 1 and people type 0; the list recycles convertView only within
		// the same type, so the Holder cast and the layout in each branch always match.
		return _list.get(position).isDept() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest value getItemViewType returns (1), because the list keeps one
		// recycling pool per type index.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactItem item = (ContactItem) getItem(position);
		Holder holder = null;
		if (!item.isDept()) {
			if (convertView != null) {
				// A recycled view already carries the Holder that was set as its tag when it was
				// first bound.
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.item_app_user_conncat,
						parent, false);
				holder.headView = (CircleImageView) convertView
						.findViewById(R.id.img_user_conncat);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.txt_user_conncat);
				holder.addView = (SkinCornerTextView) convertView
						.findViewById(R.id.txt_user_conncat_add);
				holder.addedView = (TextView) convertView
						.findViewById(R.id.txt_user_conncat_added);
				holder.msgView = (ImageView) convertView
						.findViewById(R.id.item_contact_msg);
			}

			if (item != null) {
				
				ShowHeadUtil.getInstance(ctx).showContactListHead(item.convert2User(), holder.headView);
			}
			holder.titleView.setText(item.getName());
			
			if (Urls.TargetType == 316) {
				holder.titleView.setTextSize(15);
			}

			// When fromType is 0, all three action views are hidden; the two checks below can
			// still hide the message icon in any other mode.
			if(ContactActivity.fromType==0){

				holder.addView.setVisibility(View.GONE);
				holder.addedView.setVisibility(View.GONE);
				holder.msgView.setVisibility(View.GONE);
			}

			// Either global flag set to 0 hides the message icon, whatever fromType is.
			if (Urls.IndexBarType == 0) {
				holder.msgView.setVisibility(View.GONE);
			}


			if(Urls.NeedMsg==0){
				holder.msgView.setVisibility(View.GONE);
			}

			convertView.setTag(holder);

		} else {
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = mInflater.inflate(
						R.layout.item_app_department_conncat, parent, false);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.txt_dept_conncat);
			}

			holder.titleView.setText(item.getName());
			if (Urls.TargetType == 316) {
				// The size goes through an sp-to-px-then-px-to-dp conversion before being set.
				holder.titleView.setTextSize(UICommonUtil.px2dp(ctx, UICommonUtil.sp2px(ctx,15)));
			}
			convertView.setTag(holder);
		}

		return convertView;
	}

	class Holder {

		public TextView titleView;
		public CircleImageView headView;
		public SkinCornerTextView addView;
		public TextView addedView;
		public ImageView msgView;

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	public String getIds() {
		return idsNames;
	}

	public void setIds(String names) {
		idsNames = names;
	}

	//通讯录添加添加到数据成功的
	private void addGeneralContactToNet(final ContactItem item) {
		// Posts act=add with the item's id to the favorite-contacts URL; the outcome shows up only
		// through preferences, idsNames and a list refresh.
		final RequestParams param = new RequestParams();
		param.put("act", "add");
		param.put("userId", item.getId());
		SeuHttpClient.getClient().post(Urls.FavoriteContacts_URL, param,
				new SudyJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						if (response != null) {
							try {
								// On result "1", the "data" array is stored under general_contact
								// and also becomes idsNames, then the rows are redrawn; any other
								// result only logs the server's reason.
								if (response.getString("result").equals("1")) {
									JSONArray jArray = response
											.getJSONArray("data");
									PreferenceUtil.getInstance(ctx)
											.savePersistUser("general_contact",
													jArray.toString());
									ContactAdapter.this
											.setIds(jArray.toString());
									ContactAdapter.this.notifyDataSetChanged();
									ToastUtil.show("添加成功");
								} else {
									String reason = response
											.getString("reason");
									SeuLogUtil.error(this.toString(), reason);
								}
							} catch (JSONException e) {

								// A malformed response is logged only: no toast and no refresh.
								SeuLogUtil.error(e);

							}
						}
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						// On failure the list is still redrawn, with idsNames left as it was.
						ContactAdapter.this.notifyDataSetChanged();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}
}
