/*
 * Shows one department's child departments and positions, and lets the user add, rename, move or
 * delete them and set or cancel a position's leader flag. When the screen opens with tag "1",
 * tapping a position assigns the passed user to it instead. onResume calls refresh, which clears
 * both lists and calls loadData; loadData fills mlist (departments) and mlist_side (positions),
 * and the two adapters draw them. A row's action icon copies that row's id, name and leader flag
 * into activity fields and opens an action dialog, and each network call in that dialog reads
 * those fields and calls refresh when it succeeds. Tapping a department opens this same screen one
 * level deeper with request 300, so a successful assignment finishes every nested screen in turn.
 */
package com.elvidor.hfhp.activity.start;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门和岗位详情
 */
public class DepartAndPostionDetailActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Title bar back button; onClick finishes the screen.
	 */
	private LinearLayout ly_left_back;
	private Context mContext;
	/**
	 * Title bar add button, which opens the add department or position popup. loadData hides it
	 * while the empty-guide overlay is shown.
	 */
	private LinearLayout ly_rigt_add;
	private TextView mTitle;
	private ImageView img_add;
	/**
	 * my_list shows the child departments through MyOrgAdapter, and mList shows the positions
	 * through SlideAdapter.
	 */
	private mListView my_list, mList;
	private Button btn_move;
	private SlideAdapter mAdapter;
	private MyOrgAdapter myAdapter;
	/**
	 * rl_zy and rl_zy_02 are the two pages of the guide overlay shown for an empty department;
	 * onClick steps through them.
	 */
	RelativeLayout rl_zy, rl_zy_02;
	/**
	 * Layout params taken from the set-leader row of the last action dialog; the dialog widens
	 * them to the screen width and applies them to the first visible row.
	 */
	ViewGroup.LayoutParams para;
	ImageView img_zy_know_01;
	ImageView img_zy_know;
	int screenWidth;
	int count = 0;

	/**
	 * Position rows. SlideAdapter holds this same list object, so clearing or appending here and
	 * then notifying updates the list on screen.
	 */
	private List<MessageItem> mlist_side = new ArrayList<MessageItem>();
	/**
	 * Child department rows, shared by reference with MyOrgAdapter in the same way.
	 */
	private List<OrgarchiteBean> mlist = new ArrayList<OrgarchiteBean>();
	/**
	 * id, reName and isLeader describe the row whose action icon was tapped last, and type is "1"
	 * for a department or "2" for a position. The dialog and network methods read them later, so
	 * they must be set before any of those run.
	 */
	private String isLeader = "", id = "", type = "", departId, reName = "",
			tv_title;
	/**
	 * Value sent as is_leader by setIslead: 1 asks to make the position a leader and 0 asks to
	 * cancel it. dialogpos sets it from isLeader.
	 */
	private int leader_num;
	/**
	 * userID is the user to assign when tag is "1"; both are passed on to deeper levels of this
	 * screen.
	 */
	String userID = "", tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postion_depart);
		mContext = this;
		// Every extra read here may be null if the caller did not set it; departId is sent to the
		// server as the parent id.
		final Intent intent = getIntent();
		tv_title = intent.getStringExtra("departmentName");
		departId = intent.getStringExtra("departId");
		userID = intent.getStringExtra("userID");
		tag = intent.getStringExtra("tag");
		// 存储部门名称
		SharedPrefUtil.setDepartName(tv_title);
		// 获取手机屏幕真实尺寸
		screenWidth = MathUtil.getPhonePX(this);
		// Views must be found before listeners are attached to them.
		initView();
		setOnlistenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume lets the lists show changes made on the add, move and nested
		// screens when the user comes back.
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
		mList = (mListView) findViewById(R.id.list);
		rl_zy = (RelativeLayout) findViewById(R.id.rl_zy);
		rl_zy_02 = (RelativeLayout) findViewById(R.id.rl_zy_02);
		img_zy_know_01 = (ImageView) findViewById(R.id.img_zy_know_01);
		img_zy_know = (ImageView) findViewById(R.id.img_zy_know);
		btn_move = (Button) findViewById(R.id.btn_delete);
	}

	private void setOnlistenter() {
		ly_left_back.setOnClickListener(this);
		btn_move.setOnClickListener(this);
		ly_rigt_add.setOnClickListener(this);
		img_zy_know_01.setOnClickListener(this);
		img_zy_know.setOnClickListener(this);
		mList.setOnItemClickListener(this);
	}

	/**
	 * Builds new adapters around the shared lists and binds them. Until this first runs, myAdapter
	 * and mAdapter are null.
	 */
	private void renewalManageSetadapter() {
		mAdapter = new SlideAdapter(mContext, mlist_side);
		mList.setAdapter(mAdapter);
		myAdapter = new MyOrgAdapter(mContext, mlist);
		my_list.setAdapter(myAdapter);
	}

	/**
	 * 加载子部门和子岗位
	 */
	private void loadData() {
		// Fetches the children of departId for the stored company. The JSON reply's result holds
		// subDepart (departments) and comPosition (positions with is_leader); both are appended to
		// the current lists.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", departId);
		// Modal progress dialog, dismissed in both callbacks.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.example/apis/department/sub-department-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(body));
							if (JsonUtil.isSuccess(json)) {
								JSONObject result = json
										.getJSONObject("result");
								/* 部门 */
								JSONArray array1 = result
										.getJSONArray("subDepart");
								// Each entry needs name and id, or getString throws, and the catch
								// below leaves the lists holding only the entries parsed so far.
								// The adapters are rebuilt on each pass, so they also exist after
								// the first entry.
								for (int i = 0; i < array1.length(); i++) {
									JSONObject object = array1.getJSONObject(i);
									OrgarchiteBean bean = new OrgarchiteBean();
									bean.setName(object.getString("name"));
									bean.setId(object.getString("id"));
									mlist.add(bean);
									renewalManageSetadapter();
									myAdapter.notifyDataSetChanged();
								}
								/* 岗位 */
								JSONArray array2 = result
										.getJSONArray("comPosition");
								// Positions also need is_leader, which the row badge and the
								// action dialog compare against "0" and "1".
								for (int i = 0; i < array2.length(); i++) {
									JSONObject object = array2.getJSONObject(i);
									MessageItem item = new MessageItem();
									item.setId(object.getString("id"));
									item.setName(object.getString("name"));
									item.setIs_leader(object
											.getString("is_leader"));
									mlist_side.add(item);
									renewalManageSetadapter();
									mAdapter.notifyDataSetChanged();
								}
								// The guide overlay is used only while the stored Org_03 flag is
								// true and only when both lists are empty. It then replaces the
								// add button until the user dismisses it in onClick.
								if (SharedPrefUtil.getOrg_03()) {
									if (mlist.size() == 0
											&& mlist_side.size() == 0) {
										rl_zy.setVisibility(View.VISIBLE);
										ly_rigt_add.setVisibility(View.GONE);
									} else {
										rl_zy.setVisibility(View.GONE);
										ly_rigt_add.setVisibility(View.VISIBLE);
									}
								}
							} else {
								JsonUtil.toastWrongMsg(
										DepartAndPostionDetailActivity.this,
										json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						dlg.dismiss();
						try {
							// The failure body can be null when no response arrived. new
							// String(null) then throws, the catch logs it, and no toast is shown.
							JSONObject json = new JSONObject(new String(body));
							String message = json.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 刷新当前页面
	 */
	private void refresh() {
		// loadData appends, so both lists are cleared first to avoid duplicate rows. The size
		// check also keeps the first call, when both lists are empty, from touching adapters that
		// loadData has not yet created.
		if (mlist != null && mlist.size() != 0) {
			mlist.clear();
			myAdapter.notifyDataSetChanged();
		}
		if (mlist_side != null && mlist_side.size() != 0) {
			mlist_side.clear();
			mAdapter.notifyDataSetChanged();
		}
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Only in selection mode does tapping a position assign it. The position index is used on
		// mlist_side because mList is bound to SlideAdapter over that list.
		if ("1".equals(tag)) {
			submit(mlist_side.get(position).getId());
		}
	}

	/**
	 * 列表点击弹出自定义对话框
	 * 
	 * @param kind
	 */
	private void dialogpos(final int kind) {
		// Action sheet for a position, opened with kind 2 from SlideAdapter. It matches dialog()
		// except that delete removes a position. For kind 2, isLeader "0" shows the set-leader row
		// with leader_num 1, and "1" shows the cancel-leader row with leader_num 0. Any other
		// value leaves the rows as inflated and leader_num unchanged.
		View view = View.inflate(this, R.layout.org_popwindow_dialog_01, null);
		TextView tv_setleader = (TextView) view
				.findViewById(R.id.tv_setleader);
		final TextView tv_cancel_leader = (TextView) view
				.findViewById(R.id.tv_cancel_leader);
		TextView tv_rename = (TextView) view.findViewById(R.id.tv_rename);
		TextView tv_move = (TextView) view.findViewById(R.id.tv_move);
		TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		// 空白背景
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);

		// The width is set to screenWidth on the set-leader row's params object, which is then
		// given to whichever row is shown first in each case.
		para = tv_setleader.getLayoutParams();
		para.width = screenWidth;
		if (kind == 1) {
			type = "1";
			tv_setleader.setVisibility(View.GONE);
			tv_rename.setLayoutParams(para);
		} else if (kind == 2) {
			type = "2";
			if ("0".equals(isLeader)) {
				tv_setleader.setVisibility(View.VISIBLE);
				tv_setleader.setLayoutParams(para);
				leader_num = 1;
			} else if ("1".equals(isLeader)) {
				tv_setleader.setVisibility(View.GONE);
				tv_cancel_leader.setVisibility(View.VISIBLE);
				tv_cancel_leader.setLayoutParams(para);
				leader_num = 0;
			}
		}

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		// Setting and cancelling both call setIslead; the direction comes only from leader_num,
		// chosen above.
		tv_setleader.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				setIslead();
				dialog.cancel();
			}
		});
		tv_cancel_leader.setOnClickListener(new View.OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				setIslead();
				dialog.cancel();
			}
		});
		tv_rename.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				dialogRename(kind);

				dialog.cancel();
			}
		});
		// Passes the row id and type to the move screen with request 501. onActivityResult has no
		// case for 501, so the list is updated only by onResume's refresh when this screen comes
		// back.
		tv_move.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MoveOrgActivity.class);
				intent.putExtra("departId", id);
				intent.putExtra("tag", "1");
				intent.putExtra("type", type);
				startActivityForResult(intent, 501);
				dialog.cancel();
			}
		});
		tv_delete.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// Only the confirmation dialog is opened here; deleteDataPos runs if the user
				// confirms.
				dialogDetelepos();
				dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		select_Gender_V.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	/**
	 * 列表点击弹出自定义对话框
	 * 
	 * @param kind
	 */
	private void dialog(final int kind) {
		// Action sheet for a department, opened with kind 1 from MyOrgAdapter. kind 1 hides the
		// set-leader row, so rename takes the full-width params. Its delete option leads to
		// deleting the department.
		View view = View.inflate(this, R.layout.org_popwindow_dialog_01, null);
		TextView tv_setleader = (TextView) view
				.findViewById(R.id.tv_setleader);
		final TextView tv_cancel_leader = (TextView) view
				.findViewById(R.id.tv_cancel_leader);
		TextView tv_rename = (TextView) view
				.findViewById(R.id.tv_rename);
		TextView tv_move = (TextView) view.findViewById(R.id.tv_move);
		TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		// 空白背景
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);

		para = tv_setleader.getLayoutParams();
		para.width = screenWidth;
		if (kind == 1) {
			type = "1";
			tv_setleader.setVisibility(View.GONE);
			tv_rename.setLayoutParams(para);
		} else if (kind == 2) {
			type = "2";
			if ("0".equals(isLeader)) {
				tv_setleader.setVisibility(View.VISIBLE);
				tv_setleader.setLayoutParams(para);
				leader_num = 1;
			} else if ("1".equals(isLeader)) {
				tv_setleader.setVisibility(View.GONE);
				tv_cancel_leader.setVisibility(View.VISIBLE);
				tv_cancel_leader.setLayoutParams(para);
				leader_num = 0;
			}
		}

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_setleader.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				setIslead();
				dialog.cancel();
			}
		});
		tv_cancel_leader.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				setIslead();
				dialog.cancel();
			}
		});
		tv_rename.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				dialogRename(kind);

				dialog.cancel();
			}
		});
		tv_move.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MoveOrgActivity.class);
				intent.putExtra("departId", id);
				intent.putExtra("tag", "1");
				intent.putExtra("type", type);
				startActivityForResult(intent, 501);
				dialog.cancel();
			}
		});
		tv_delete.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// Confirmation first; deleteData runs only if the user confirms.
				dialogDetele();
				dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		select_Gender_V.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results from child screens are ignored.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		// Request 300 is a deeper level of this screen. Its OK result means a position was
		// assigned there, so this level also reports OK and closes, and the chain unwinds up to
		// the first caller.
		case 300:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * Rename prompt; kind is passed through to changeName to choose between the department and
	 * position endpoints.
	 */
	private void dialogRename(final int kind) {
		View view = View.inflate(this, R.layout.dialog_rename, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);
		final EditText et_name = (EditText) view.findViewById(R.id.et_name);
		// Pre-fills the row's current name, taken from reName when the action icon was tapped.
		if (!"".equals(reName))
			et_name.setText(reName);

		tv_title.setText("重命名");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_left.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// The trimmed text is sent even when it is empty; nothing here checks it.
				String name = et_name.getText().toString().trim();
				changeName(name, kind);
				dialog.cancel();
			}
		});

	}

	/**
	 * 删除部门
	 */
	private void deleteData() {
		// Deletes the department whose id was stored by the MyOrgAdapter icon. A reply reporting
		// success still goes through toastWrongMsg, which shows the server's message, and then the
		// list is reloaded.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/department/delete-depart", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(body));
					if (JsonUtil.isSuccess(json)) {
						JsonUtil.toastWrongMsg(
								DepartAndPostionDetailActivity.this, json);
						refresh();
					} else {
						JsonUtil.toastWrongMsg(
								DepartAndPostionDetailActivity.this, json);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(body));
					String message = json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Deletes the position whose id was stored by the SlideAdapter icon, with the same reply
	 * handling as deleteData.
	 */
	private void deleteDataPos() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/department/delete-position", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(body));
					if (JsonUtil.isSuccess(json)) {
						JsonUtil.toastWrongMsg(
								DepartAndPostionDetailActivity.this, json);
						refresh();
					} else {
						JsonUtil.toastWrongMsg(
								DepartAndPostionDetailActivity.this, json);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(body));
					String message = json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 重命名
	 */
	private void changeName(String str, int kind) {
		String urlString = "";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// kind 1 renames a department and kind 2 a position; any other kind leaves urlString
		// empty.
		if (kind == 1) {
			urlString = "http://app.example/apis/department/rename-department";
		} else if (kind == 2) {
			urlString = "http://app.example/apis/department/rename-department-position";
		}
		params.put("id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("rename", str);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get(urlString, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(body));
					// On success the list is reloaded with no toast; a reply that is not a success
					// shows nothing.
					if (JsonUtil.isSuccess(json)) {
						refresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(body));
					String message = json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Last guide page: hides both overlay pages, restores the add button and stores Org_03 as
		// false, so loadData will not show the guide again.
		case R.id.img_zy_know_01:
			rl_zy.setVisibility(View.GONE);
			rl_zy_02.setVisibility(View.GONE);
			ly_rigt_add.setVisibility(View.VISIBLE);
			SharedPrefUtil.setOrg_03(false);
			break;
		// First guide page: moves on to the second page.
		case R.id.img_zy_know:
			rl_zy.setVisibility(View.GONE);
			rl_zy_02.setVisibility(View.VISIBLE);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(v);
			break;
		}
	}

	/**
	 * 删除
	 */
	private void dialogDetele() {
		// Confirmation before deleteData; the left button only closes the dialog.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);

		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_left.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				deleteData();
				dialog.cancel();

			}
		});
	}

	/**
	 * 删除岗位
	 */
	private void dialogDetelepos() {
		// Confirmation before deleteDataPos; the left button only closes the dialog.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);

		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_left.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				deleteDataPos();
				dialog.cancel();

			}
		});
	}

	private void showPopupWindow(View vString) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_chattype, null);
		// One Intent is shared by both options, and each click sets its target class and the
		// parent id before starting it. Neither screen is started for a result; new entries appear
		// through onResume's refresh.
		final Intent intent = new Intent();
		// The final true makes the popup focusable, so a touch outside can dismiss it.
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TextView tv_add_depart = (TextView) view
				.findViewById(R.id.tv_add_depart);
		TextView tv_add_pos = (TextView) view.findViewById(R.id.tv_add_pos);
		tv_add_depart.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, AddTeamTwoActivity.class);
				intent.putExtra("id", departId);
				mContext.startActivity(intent);
				popupWindow.dismiss();
			}
		});
		tv_add_pos.setOnClickListener(new OnClickListener() {

			/*
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, AddPosActivity.class);
				intent.putExtra("id", departId);
				mContext.startActivity(intent);
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 设置弹框背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Drops the popup below the add button, shifted 110 px left and 10 px down.
		popupWindow.showAsDropDown(vString, -110, 10);

	}

	/**
	 * 设为领导,取消领导
	 */
	private void setIslead() {

		// Sends leader_num for the position id chosen in the action dialog; on success the list is
		// reloaded so the leader badge updates.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("is_leader", leader_num);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/department/leader-position", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(body));
					if (JsonUtil.isSuccess(json)) {
						refresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(body));
					String message = json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Adapter for position rows; it holds the activity's list object rather than a copy, and
	 * getItemId returns the row index.
	 */
	class SlideAdapter extends BaseAdapter {
		Context mContext;
		List<MessageItem> mlist_side;

		public SlideAdapter(Context context, List<MessageItem> mlist_side) {
			mContext = context;
			this.mlist_side = mlist_side;

		}

		/*
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return mlist_side.size();
		}

		/*
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return mlist_side.get(position);
		}

		/*
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard view reuse: a recycled row keeps its ViewHolder in the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_postion, null);
				holder.img_isLeader = (ImageView) convertView
						.findViewById(R.id.img_lead_post);

				holder.img_do_thing = (ImageView) convertView
						.findViewById(R.id.img_do_thing);
				holder.position = (TextView) convertView
						.findViewById(R.id.item_postion);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mlist_side.size() != 0) {
				MessageItem item = mlist_side.get(position);

				if (item != null) {
					holder.position.setText(item.getName());
					// A value other than "0" or "1" leaves the badge with whatever visibility the
					// recycled row had.
					if ("0".equals(item.getIs_leader())) {
						holder.img_isLeader.setVisibility(View.GONE);
					} else if ("1".equals(item.getIs_leader())) {
						holder.img_isLeader.setVisibility(View.VISIBLE);
					}
				}

				// A new listener is attached on every bind so the captured position always matches
				// the row now shown. It copies that row's flag, id and name into the activity
				// fields that dialogpos and the network calls read.
				holder.img_do_thing.setOnClickListener(new OnClickListener() {

					/*
					 * @see
					 * android.view.View.OnClickListener#onClick(android.view
					 * .View)
					 */
					@Override
					public void onClick(View v) {
						isLeader = mlist_side.get(position).getIs_leader();// 判断该岗位是否是领导，领导则直接取消领导，非领导设置为领导
						id = mlist_side.get(position).getId();
						reName = mlist_side.get(position).getName();
						dialogpos(2);
					}
				});
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView img_isLeader;
			TextView position;
			ImageView img_do_thing;
		}
	}

	/**
	 * Adapter for child department rows. A row tap drills down; the action icon opens the
	 * department dialog.
	 */
	class MyOrgAdapter extends BaseAdapter {
		Context mContext;
		/**
		 * The initial list is replaced by the constructor's argument, so this adapter shows the
		 * activity's mlist.
		 */
		List<OrgarchiteBean> mlist = new ArrayList<OrgarchiteBean>();

		public MyOrgAdapter(Context mContext, List<OrgarchiteBean> list) {
			super();
			this.mContext = mContext;
			mlist = list;
		}

		/*
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return mlist.size();
		}

		/*
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		/*
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHelper helper;
			if (convertView == null) {
				helper = new ViewHelper();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_organiztional_new_02, null);
				helper.departmentName = (TextView) convertView
						.findViewById(R.id.tv_dept_name);
				helper.img_do_thing = (ImageView) convertView
						.findViewById(R.id.img_do_thing);
				convertView.setTag(helper);
			} else {
				helper = (ViewHelper) convertView.getTag();
			}

			OrgarchiteBean bean = mlist.get(position);
			if (mlist.size() != 0 && bean != null) {
				helper.departmentName.setText(bean.getName());
			}

			// Opens this same screen for the tapped department with request 300, carrying tag and
			// userID so selection mode continues at the deeper level.
			convertView.setOnClickListener(new OnClickListener() {

				/*
				 * @see android.view.View.OnClickListener#onClick(android.view
				 * .View)
				 */
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("departId", mlist.get(position).getId());
					intent.putExtra("departmentName", mlist.get(position)
							.getName());
					intent.putExtra("tag", tag);
					intent.putExtra("userID", userID);
					intent.setClass(DepartAndPostionDetailActivity.this,
							DepartAndPostionDetailActivity.class);
					startActivityForResult(intent, 300);
				}
			});
			helper.img_do_thing.setOnClickListener(new OnClickListener() {

				/*
				 * @see
				 * android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View v) {
					// Stores the department's id and name before dialog(1) so rename, move and
					// delete act on this row.
					id = mlist.get(position).getId();
					reName = mlist.get(position).getName();
					dialog(1);
				}
			});
			return convertView;
		}

		private class ViewHelper {
			TextView departmentName;
			ImageView img_do_thing;
		}
	}

	/**
	 * 切换部门
	 */
	private void submit(String job) {
		// Assigns userID to the position job in department departId with a POST. On a success
		// reply this screen sets RESULT_OK and finishes, and each parent level does the same
		// through its request 300 case.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", userID);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("department", departId);
		params.put("job", job);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/address-book/update-position", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(body));
							// The server's message is shown for every reply that parses, whether
							// it reports success or not.
							JsonUtil.toastWrongMsg(
									DepartAndPostionDetailActivity.this, json);
							if (JsonUtil.isSuccess(json)) {
								setResult(RESULT_OK);
								ActivityUtil
										.finish(DepartAndPostionDetailActivity.this);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable e) {
						dlg.dismiss();
						// Any transport failure shows one fixed network message, and the reply
						// body is not read.
						toast("请检查网络");
					}
				});
	}
}
