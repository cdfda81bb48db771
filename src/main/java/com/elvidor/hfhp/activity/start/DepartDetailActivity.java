/*
 * Shows one department of a company's organisation chart, loaded from the server: its
 * sub-departments in one list and its positions in a swipeable list. Each resume calls refresh,
 * which empties both lists and calls loadData; the response refills them and rebuilds the two
 * adapters. The adapters keep references to the activity's own list objects, so clearing or
 * filling a field changes what they show. Leader toggles and position deletes set shared fields
 * (posId and isleader, or postionId) before starting their request. Deleting the department itself
 * is allowed only when both lists are empty.
 */
package com.elvidor.hfhp.activity.start;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.MessageItem;
import com.elvidor.hfhp.beans.OrgarchiteBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.SilderListView;
import com.elvidor.hfhp.view.SliderView;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays") public class DepartDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout ly_left_back, ly_rigt_add;
	private TextView mTitle;
	private ImageView img_add;
	private Context mContext;
	private String tv_title;
	private String departId;
	private Button btn_delete;
	private SilderListView mListView;
	private SlideAdapter mAdapter;
	private mListView my_list;
	private MyOrgAdapter myAdapter;
	/**
	 * Each list row needs a title text, a leader checkbox and a slide-out delete area, bound in
	 * ViewHolder.
	 */
	private boolean btn_isshow = false;
	/**
	 * Id of the position whose leader flag is being changed; set by a row click just before
	 * isLeader() reads it.
	 */
	String posId = "";
	/**
	 * Positions of this department, shared by reference with SlideAdapter, so refresh can clear it
	 * without a new adapter.
	 */
	private List<MessageItem> mlist_side = new ArrayList<MessageItem>();
	/**
	 * Sub-departments of this department, shared by reference with MyOrgAdapter and read by
	 * onItemClick and dialogGetOut.
	 */
	private List<OrgarchiteBean> mlist = new ArrayList<OrgarchiteBean>();
	/**
	 * Id of the position to delete; set by the row's delete area right before deletePostion()
	 * sends it.
	 */
	private String postionId;
	private int cur_pos = 0;
	private String itemId = "";
	/**
	 * Leader flag sent by isLeader(): 1 makes the position a leader, 0 clears it.
	 */
	int isleader = 0;
	/**
	 * Maps a row position in the positions list to true when that position is a leader; an absent
	 * key means not a leader, and getView sets each checkbox from it.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	
	private String departId_sub;

	private String flag; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depart_detail);
		mContext = this;
		Intent intent = getIntent();
		tv_title = intent.getStringExtra("departName");
		departId = intent.getStringExtra("departId");
		// The name is stored before initView, because the title bar reads it back from
		// SharedPrefUtil rather than from tv_title.
		SharedPrefUtil.setDepartName(tv_title);
		flag = intent.getStringExtra("flag");
		initView();
		setOnlistenter();
	}
	
	  @Override
	    protected void onResume() {
	        super.onResume();
	        // Reloading on every resume shows positions and sub-departments added by the screens
	        // the popup opens once the user returns.
	        refresh();
	    }

	private void initView() {
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mTitle.setText(SharedPrefUtil.getDepartName());
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		ly_rigt_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_rigt_add.setVisibility(View.VISIBLE);
		img_add = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_add.setVisibility(View.VISIBLE);
		img_add.setBackgroundResource(R.drawable.add);
		my_list = (mListView) findViewById(R.id.my_listview);
		mListView = (SilderListView) findViewById(R.id.list);
		btn_delete = (Button) findViewById(R.id.btn_delete);
	}

	/**
	 * Builds new adapters over the same two list objects on every call; loadData calls it after
	 * each parsed item, so the lists appear as soon as the first item arrives.
	 */
	private void renewalManageSetadapter() {
		Log.e("进来了么~~~~~~~~~~~", "bbbbbbbbbbbbbbbbb==================+"
				+ mlist.size());
		mAdapter = new SlideAdapter(mContext, mlist_side);
		mListView.setAdapter(mAdapter);
		myAdapter = new MyOrgAdapter(mContext, mlist);
		my_list.setAdapter(myAdapter);
	}

	private void setOnlistenter() {
		ly_left_back.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		ly_rigt_add.setOnClickListener(this);
		my_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.btn_delete:
			dialogGetOut();
			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the sub-departments and positions of departId for the stored company id and appends
	 * them to the two lists. It does not clear them first, so it relies on refresh having done so.
	 */
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		p.put("company_id", SharedPrefUtil.getCompID());
		p.put("id", departId);
		final ProgressDialog dialog = ProgressDialog.show(this, "", "加载中...");
		// The handler methods run on the thread that made the request, here the UI thread, so they
		// can dismiss the dialog and touch the adapters directly.
		client.get("http://app.orgchart.example/apis/department/sub-department-list", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								// Expects a "result" object holding a "subDepart" array of {name,
								// id} and a "comPosition" array of {id, name, is_leader}; a
								// missing key throws and lands in the catch below.
								JSONObject j1 = json.getJSONObject("result");
								JSONArray ja = j1.getJSONArray("subDepart");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject j = ja.getJSONObject(i);
									OrgarchiteBean bean = new OrgarchiteBean();
									bean.setName(j.getString("name"));
									bean.setId(j.getString("id"));
									mlist.add(bean);
									renewalManageSetadapter();
									myAdapter.notifyDataSetChanged();
								}
								JSONArray ja1 = j1.getJSONArray("comPosition");
								for (int i = 0; i < ja1.length(); i++) {
									JSONObject j = ja1.getJSONObject(i);
									MessageItem mi = new MessageItem();
									mi.setId(j.getString("id"));
									mi.setName(j.getString("name"));
									mi.setIs_leader(j.getString("is_leader"));
									// Every position gets the same fixed function label, and
									// SlideAdapter sets the same text for each row.
									mi.setFunctions("管理岗");
									mlist_side.add(mi);
									renewalManageSetadapter();
									mAdapter.notifyDataSetChanged();
								}
							} else {
								JsonUtil.toastWrongMsg(DepartDetailActivity.this, json);
							}
						} catch (Exception e) {
							// A parse error stops the loop, so items read before it stay in the
							// lists and the rest are dropped.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dialog.dismiss();
						try {
							// Expects the error body to be JSON with a "message" field; any other
							// body, including none, ends in the catch and no toast is shown.
							JSONObject err = new JSONObject(new String(arg2));
							String msg = err.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends the leader flag for one position, using posId and isleader as set by the row click
	 * just before. The checkbox and the item's is_leader were already changed locally before this
	 * call.
	 */
	private void isLeader() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		p.put("id", posId);
		p.put("company_id", SharedPrefUtil.getCompID());
		p.put("is_leader", isleader);
		final ProgressDialog dialog = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.orgchart.example/apis/department/leader-position", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								JsonUtil.toastWrongMsg(mContext, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dialog.dismiss();
						try {
							JSONObject err = new JSONObject(new String(arg2));
							String msg = err.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Deletes the position postionId on the server; on success refresh clears both lists and
	 * reloads them, so the deleted row disappears.
	 */
	private void deletePostion() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		p.put("id", postionId);
		p.put("company_id", SharedPrefUtil.getCompID());

		final ProgressDialog dialog = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.orgchart.example/apis/department/delete-position", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								refresh();
							} else {
								JsonUtil.toastWrongMsg(DepartDetailActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dialog.dismiss();
						try {
							JSONObject err = new JSONObject(new String(arg2));
							String msg = err.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Deletes departId on the server and closes this screen on success. The confirm dialog calls
	 * it only when both lists are empty.
	 */
	private void deleteThisDepart() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		p.put("id", departId);
		p.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dialog = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.orgchart.example/apis/department/delete-depart", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								ActivityUtil.finish(DepartDetailActivity.this);
							} else {
								JsonUtil.toastWrongMsg(DepartDetailActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dialog.dismiss();
						try {
							JSONObject err = new JSONObject(new String(arg2));
							String msg = err.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Drops a menu under the tapped title-bar button with two entries: add a sub-department or add
	 * a position. Both start their screen with this department's id as the "id" extra.
	 */
	private void showPopupWindow(View v) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_chattype, null);
		// One Intent object is shared by both entries; each click sets its target class before
		// starting it, so the last setClass wins.
		final Intent intent = new Intent();
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tv_add_team = (TextView) view.findViewById(R.id.tv_add_depart);
		TextView tv_create_groupchat = (TextView) view
				.findViewById(R.id.tv_add_pos);
		tv_add_team.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, AddTeamTwoActivity.class);
				intent.putExtra("id", departId);
				mContext.startActivity(intent);
				popupWindow.dismiss();
			}
		});
		tv_create_groupchat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, AddPosActivity.class);
				intent.putExtra("id", departId);
				mContext.startActivity(intent);
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves each touch to the popup's normal handling.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// The x offset of -110 and y offset of 10 shift the menu left of and just below the anchor
		// view.
		popupWindow.showAsDropDown(v, -110, 10);
	}

	/**
	 * Asks for confirmation before deleting the department; cancel just closes the dialog.
	 */
	private void dialogGetOut() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_cancel = (Button) view.findViewById(R.id.tv_left);
		Button btn_enSure = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText(getResources().getString(R.string.confrim_delete));
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_enSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A department with sub-departments or positions is not deleted; the user is told
				// to remove those first.
				if (mlist.size() == 0 && mlist_side.size() == 0) {
					deleteThisDepart();
					dialog.cancel();
				} else {
					toast("请删除本部门的子部门以及岗位！！");
					dialog.cancel();
				}
			}
		});
	}

	/**
	 * Clears both lists, notifies their adapters and then reloads. The size check comes first, so
	 * on the first resume, when the lists are empty and the adapters are not yet created, no
	 * adapter method is called.
	 */
	private void refresh() {
		if (mlist.size() != 0 && mlist != null) {
			mlist.clear();
			myAdapter.notifyDataSetChanged();
		}
		if (mlist_side.size() != 0 && mlist_side != null) {
			mlist_side.clear();
			mAdapter.notifyDataSetChanged();
		}
		// Both lists have just been emptied, so this condition holds and the delete button is
		// shown on each refresh.
		if (mlist_side.size() == 0 && mlist.size() == 0) {
			btn_delete.setVisibility(View.VISIBLE);
		}
		loadData();
	}

	/**
	 * Binds the positions list: each row is a SliderView wrapping the silde_item layout. The row
	 * shows the name and leader switch; sliding it reveals the delete area.
	 */
	class SlideAdapter extends BaseAdapter {
		Context mContext;
		List<MessageItem> mlist_side;

		public SlideAdapter(Context context, List<MessageItem> list) {
			mContext = context;
			mlist_side = list;
		}

		@Override
		public int getCount() {
			return mlist_side.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist_side.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row arrives as the SliderView made below, so it can be cast back and its
			// ViewHolder read from the tag.
			SliderView slideView = (SliderView) convertView;
			ViewHolder viewHolder;
			if (slideView == null) {

				View itemView = LayoutInflater.from(mContext).inflate(
						R.layout.silde_item, null);

				slideView = new SliderView(DepartDetailActivity.this);
				slideView.setContentView(itemView);

				viewHolder = new ViewHolder(slideView);
				slideView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) slideView.getTag();
			}
			if (mlist_side.size() != 0) {
				final MessageItem item = mlist_side.get(position);
				// Resets the slide so a reused row does not keep showing the delete area of the
				// item it held before.
				slideView.shrink();
				if (item != null) {
					viewHolder.position.setText(item.getName());
					viewHolder.functions.setText("管理岗");
				}
				// Only is_leader values "0" and "1" update state; any other value leaves this
				// position's entry as it was, and the line after this block decides the checkbox.
				if ("0".equals(item.getIs_leader())) {
					viewHolder.btn_switch.setChecked(false);
					state.remove(position);
				} else if ("1".equals(item.getIs_leader())) {
					viewHolder.btn_switch.setChecked(true);
					state.put(position, true);
				}
			}
			final ViewHolder holder = viewHolder;
			// The checkbox is set from state last, so for example an item with is_leader "1" at
			// position 2 puts 2 -> true and shows checked.
			viewHolder.btn_switch.setChecked((state.get(position) != null) ? true
					: false);
			// Tapping the row flips the switch, updates state and the item's is_leader, then sends
			// the new flag through posId and isleader.
			viewHolder.ly_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.btn_switch.isChecked()) {
						holder.btn_switch.setChecked(false);
						state.remove(position);
						mlist_side.get(position).setIs_leader("0");
						isleader = 0;
						posId = mlist_side.get(position).getId();
						isLeader();
					} else {
						holder.btn_switch.setChecked(true);
						state.put(position, true);
						mlist_side.get(position).setIs_leader("1");
						isleader = 1;
						posId = mlist_side.get(position).getId();
						isLeader();
					}
				}
			});
			// The delete area passes this row's position id through postionId; the list is
			// reloaded only after the server confirms.
			viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postionId = mlist_side.get(position).getId();
					deletePostion();
				}
			});
			return slideView;
		}
	}

	/**
	 * Holds the row views, found once when a row is created, so getView can skip findViewById on
	 * reuse.
	 */
	private static class ViewHolder {
		public CheckBox btn_switch;
		public TextView position, functions;
		public ViewGroup deleteHolder;
		public LinearLayout ly_ll;

		ViewHolder(View view) {
			btn_switch = (CheckBox) view.findViewById(R.id.img_switch_btn);
			position = (TextView) view.findViewById(R.id.zhiwei_name);
			functions = (TextView) view.findViewById(R.id.zhiwei);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			ly_ll = (LinearLayout) view.findViewById(R.id.ly_ll);
		}
	}

	/**
	 * Binds the sub-department list; each row shows only the department name.
	 */
	class MyOrgAdapter extends BaseAdapter {
		Context mContext;
		List<OrgarchiteBean> mlist;

		/**
		 * Holds the holder of the row being bound; it is reassigned at the start of each getView.
		 */
		ViewHelper mViewHelper = null;

		public MyOrgAdapter(Context mContext, List<OrgarchiteBean> mlist) {
			this.mContext = mContext;
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				mViewHelper = new ViewHelper();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.org_list_item, null);
				mViewHelper.departmentName = (TextView) convertView
						.findViewById(R.id.tv_department);
				convertView.setTag(mViewHelper);
			} else {
				mViewHelper = (ViewHelper) convertView.getTag();
			}
			if (mlist.size() != 0) {
				OrgarchiteBean bean = mlist.get(position);
				if (bean != null) {
					mViewHelper.departmentName.setText(bean.getName());
				}
			}
			return convertView;
		}

		private class ViewHelper {
			TextView departmentName;
		}
	}

	/**
	 * Opens another instance of this screen for the tapped sub-department, passing its id and name
	 * as the same extras onCreate reads. Going back returns here, and onResume reloads this
	 * department.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String departId = mlist.get(position).getId();
		String departName = mlist.get(position).getName();
		Intent in = new Intent();
		in.putExtra("departId", departId);
		in.putExtra("departName", departName);
		in.setClass(this, DepartDetailActivity.class);
		startActivity(in);
	}

}
