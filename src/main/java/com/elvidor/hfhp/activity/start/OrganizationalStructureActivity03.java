/*
 * Shows one level of an organization tree: the sub-departments and positions of the department
 * named in the launching intent, loaded from the server, under a breadcrumb strip of the path from
 * the top. Tapping a department opens another instance of this screen and passes on the breadcrumb
 * titles and ids, so the stack of instances follows the path. A "finish" broadcast closes every
 * instance, and a RESULT_OK from a child closes the stack one level at a time. Row menu icons
 * store the tapped item in shared fields (item_id, name, parentId, isLeader), which the dialogs
 * and the leader, delete and edit requests read afterwards. With tag "1", tapping a position
 * assigns it to userID and returns instead of opening the member list.
 */
package com.elvidor.hfhp.activity.start;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.OrganiztionActivityBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.HorizontalListView;
import com.elvidor.hfhp.view.mListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrganizationalStructureActivity03 extends BaseActivity implements OnClickListener {

	private TextView tv_title;
	private LinearLayout ly_left_back;
	private LinearLayout title_right_ll;
	private ImageView title_right_img;
	/**
	 * Id of the department this instance was opened for, from the "departid" extra. submit sends
	 * it as the department even after the breadcrumb has moved this screen to another level.
	 */
	String depart_id = "";
	String title = "";
	List<OrganiztionActivityBean> mlist_depart = new ArrayList<OrganiztionActivityBean>();
	List<OrganiztionActivityBean> mlist_postion = new ArrayList<OrganiztionActivityBean>();
	private Context mContext;
	private MyReceiver receiver_area;
	/**
	 * These four fields describe the row whose menu icon was tapped last. The adapters set them
	 * before opening a dialog, and the dialog actions read them later, so they change whenever
	 * another row's icon is tapped.
	 */
	String item_id = "";
	String name = "";
	String parentId = "";
	String isLeader = "";
	/**
	 * Parallel breadcrumb lists where index i of each belongs to the same level. onCreate replaces
	 * them with the lists from the intent and initData appends this level, so the last entry is
	 * this screen's department.
	 */
	List<String> mlist_title = new ArrayList<String>();
	List<String> mlist_id = new ArrayList<String>();
	HorizonalMyAdapter horAdapter;
	MyOrgAdapter adapter;
	MyOrgPosAdapter adapter1;
	private RelativeLayout ly_no_data;
	/**
	 * Id of the level currently shown. getData is always called with it, so every refresh reloads
	 * the level the breadcrumb points at.
	 */
	String horlist_id = "";
	/**
	 * When "1", tapping a position assigns it to userID through submit instead of opening the
	 * member screen.
	 */
	String tag = "";
	String userID = "";
	
	/**
	 * Value sent as is_leader by setIslead. dialogpos sets it to the opposite of the row's current
	 * leader flag.
	 */
	int leader_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_structure_new_02);
		mContext = this;
		screenWidth = MathUtil.getPhonePX(OrganizationalStructureActivity03.this);
		IntentFilter intentFilter = new IntentFilter();
		// Each instance registers for this action, so one "finish" broadcast closes every stacked
		// instance of this screen.
		intentFilter.addAction("finish");
		receiver_area = new MyReceiver();
		registerReceiver(receiver_area, intentFilter);

		Intent intent = getIntent();
		depart_id = intent.getStringExtra("departid");
		title = intent.getStringExtra("title");
		// The parent instance supplies the breadcrumb so far, and initData adds this level to the
		// end.
		mlist_title = (List<String>) getIntent().getSerializableExtra("titleList");
		mlist_id = (List<String>) getIntent().getSerializableExtra("depart_id");
		userID = getIntent().getStringExtra("userID");
		tag = getIntent().getStringExtra("tag");
		// initView must run first because setListeners and initData use the views it finds, and
		// initData also needs the extras read above.
		initView();
		setListeners();
		initData();
	}

	private void initData() {
		mlist_title.add(title);
		mlist_id.add(depart_id);
		// After the two appends, the last id is depart_id, so the first load shows this screen's
		// own department.
		horlist_id = mlist_id.get(mlist_id.size() - 1);
		getData(horlist_id);
		// The adapter receives mlist_title itself, so trimming that list below and calling
		// notifyDataSetChanged redraws the strip.
		horAdapter = new HorizonalMyAdapter(mContext, mlist_title);
		listview_hor.setAdapter(horAdapter);
		listview_hor.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the top of the tree. The broadcast finishes every instance, this
				// one included.
				if (position == 0) {
					Intent i = new Intent();
					i.setAction("finish");
					sendBroadcast(i);
				} else {
					tv_title.setText(mlist_title.get(position));
					// Loops from the end so each removal leaves lower indices in place. Example:
					// titles [A,B,C,D] and a tap on position 1 remove indices 3 and 2, leaving
					// [A,B], and the ids are trimmed the same way. This screen then reloads level
					// B in place, while the instances below it in the stack stay open.
					for (int i = mlist_title.size() - 1; i >= 0; i--) {
						if (i > position) {
							mlist_id.remove(i);
							mlist_title.remove(i);
						}
					}
					horAdapter.notifyDataSetChanged();
					horlist_id = mlist_id.get(position);
					getData(horlist_id);
				}
			}
		});
	}

	/**
	 * lv_dept lists sub-departments and lv_pos lists positions. Their wrappers ly_dep_data and
	 * ly_pos_data hide empty sections, and sc, which holds both sections, swaps with ly_no_data.
	 */
	private HorizontalListView listview_hor;
	ScrollView sc;
	private mListView lv_dept;
	private mListView lv_pos;
	private LinearLayout ly_dep_data;
	private LinearLayout ly_pos_data;

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(title);
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		title_right_ll = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		title_right_img = (ImageView) findViewById(R.id.titlebar_right_Img);
		title_right_img.setImageResource(R.drawable.add_white);
		title_right_ll.setVisibility(View.VISIBLE);
		listview_hor = (HorizontalListView) findViewById(R.id.listview_hor);
		sc = (ScrollView) findViewById(R.id.sc);
		lv_dept = (mListView) findViewById(R.id.lv_dept);
		lv_pos = (mListView) findViewById(R.id.lv_pos);
		ly_dep_data = (LinearLayout) findViewById(R.id.ly_dep_data);
		ly_pos_data = (LinearLayout) findViewById(R.id.ly_pos_data);

		ly_no_data = (RelativeLayout) findViewById(R.id.ly_no_data);
	}

	private void setListeners() {
		ly_left_back.setOnClickListener(this);
		title_right_ll.setOnClickListener(this);
	}

	/**
	 * Fetches the sub-departments and positions of id for the stored company while a progress
	 * dialog blocks the screen. Only a response that JsonUtil.isSuccess accepts changes the lists;
	 * any other response leaves the screen as it was.
	 */
	private void getData(String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(OrganizationalStructureActivity03.this, "", "加载中...");
		client.get("https://app.orgchart.example/apis/department/sub-department-list",params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jsonObj)) {
								JSONObject obj=jsonObj.getJSONObject("result");
								// The old lists are emptied, then replaced by the newly parsed
								// ones. New adapters are built on the new lists on every load, so
								// the fields and the adapters always refer to the same list
								// objects.
								mlist_depart.clear();
								mlist_postion.clear();
								mlist_depart=JSON.parseArray(obj.getString("subDepart"), OrganiztionActivityBean.class);
								mlist_postion=JSON.parseArray(obj.getString("comPosition"), OrganiztionActivityBean.class);
								adapter = new MyOrgAdapter(OrganizationalStructureActivity03.this, mlist_depart);
								adapter1 = new MyOrgPosAdapter(OrganizationalStructureActivity03.this, mlist_postion);
								lv_dept.setAdapter(adapter);
								lv_pos.setAdapter(adapter1);
								// Each section hides on its own. For example, 3 departments and 0
								// positions show only the department block.
								if(mlist_depart.size()==0){
									ly_dep_data.setVisibility(View.GONE);
								}else{
									ly_dep_data.setVisibility(View.VISIBLE);
								}
								if(mlist_postion.size()==0){
									ly_pos_data.setVisibility(View.GONE);
								}else{
									ly_pos_data.setVisibility(View.VISIBLE);
								}
								
								// If both lists are empty, the scroll area is hidden and the
								// no-data layout is shown instead.
								if(mlist_depart.size()==0&&mlist_postion.size()==0){
									sc.setVisibility(View.GONE);
									ly_no_data.setVisibility(View.VISIBLE);
								}else{
									sc.setVisibility(View.VISIBLE);
									ly_no_data.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(new String(arg2));
							String reason = jsonObj.getString("message");
							toast(reason);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that was cancelled or did not report success leaves this screen unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// 200 is the request code for a child instance of this screen. When it reports success,
		// this screen reports success to its own parent and finishes, so a submit made deep in the
		// tree closes every level above it.
		case 200:
			setResult(RESULT_OK);
			finish();
			break;
		// 300 is used by the add and edit screens. On success the current level is reloaded so the
		// change appears.
		case 300:
			getData(horlist_id);
			break;
		}
	}

	int screenWidth;
	/**
	 * Shared layout params, reassigned each time a dialog opens. Their width is set to screenWidth
	 * to widen the first visible button.
	 */
	ViewGroup.LayoutParams para;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(v);
			break;
		}
	}

	/**
	 * Opens a dropdown from the add icon with two choices. Both start their add screen with the
	 * same intent, which has no extras, under request 300, so a successful add reloads this level.
	 */
	private void showPopupWindow(View v) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_chattype, null);
		final Intent intent=new Intent();
		final PopupWindow peopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);

		TextView tv_add_depart = (TextView) contentView.findViewById(R.id.tv_add_depart);
		TextView tv_add_pos = (TextView) contentView.findViewById(R.id.tv_add_pos);
		tv_add_depart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, AddDepartmentActivity.class);
				startActivityForResult(intent, 300);
				peopWin.dismiss();
			}
		});
		tv_add_pos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, AddPostionActivity.class);
				startActivityForResult(intent, 300);
				peopWin.dismiss();
			}
		});

		// The interceptor returns false, so every touch goes on to normal popup handling.
		peopWin.setTouchable(true);
		peopWin.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		peopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// Shown below the anchor, moved 110 pixels left and 10 pixels down.
		peopWin.showAsDropDown(v, -110, 10);
	}
	/**
	 * Menu for a position row. It expects MyOrgPosAdapter to have set isLeader, item_id, name and
	 * parentId just before the call.
	 */
	private void dialogpos() {
		View align_dialog = View.inflate(this, R.layout.org_popwindow_dialog, null);
		TextView tv_setleader = (TextView) align_dialog.findViewById(R.id.tv_setleader);
		TextView tv_cancel_leader = (TextView) align_dialog.findViewById(R.id.tv_cancel_leader);
		TextView tv_edit = (TextView) align_dialog.findViewById(R.id.tv_edit);
		TextView tv_delete = (TextView) align_dialog.findViewById(R.id.tv_delete);
		TextView tv_cancel = (TextView) align_dialog.findViewById(R.id.tv_cancel);
		View select_Gender_V = align_dialog.findViewById(R.id.select_Gender_V);
		para = tv_setleader.getLayoutParams();
		para.width = screenWidth;
		// Example: isLeader "0" shows the set-leader button and sets leader_num to 1, while "1"
		// shows the cancel button and sets leader_num to 0. For any other value neither branch
		// runs and leader_num keeps its previous value.
		if ("0".equals(isLeader)) {
			tv_setleader.setVisibility(View.VISIBLE);
			tv_setleader.setLayoutParams(para);
			leader_num=1;
		} else if ("1".equals(isLeader)) {
			tv_setleader.setVisibility(View.GONE);
			tv_cancel_leader.setVisibility(View.VISIBLE);
			tv_cancel_leader.setLayoutParams(para);
			leader_num=0;
		}
		final Dialog class_Dialog = new Dialog(this, R.style.friend_dialog);
		class_Dialog.setContentView(align_dialog);
		class_Dialog.show();
		// Both leader buttons call the same request; the direction comes from leader_num chosen
		// above.
		tv_setleader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIslead();
				class_Dialog.cancel();
			}
		});
		tv_cancel_leader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIslead();
				class_Dialog.cancel();
			}
		});
		tv_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit reuses the add-position screen with type "1" and the current title as
				// parent name. Request 300 reloads this level afterwards.
				Intent intent = new Intent();
				intent.putExtra("pos_id", item_id);
				intent.putExtra("pos_name", name);
				intent.putExtra("parentId", parentId);
				intent.putExtra("parentName", tv_title.getText().toString().trim());
				intent.putExtra("isLeader", isLeader);
				intent.putExtra("type", "1");
				intent.setClass(OrganizationalStructureActivity03.this, AddPostionActivity.class);
				startActivityForResult(intent, 300);
				class_Dialog.cancel();
			}
		});
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 makes deleteDataPos use the position delete endpoint.
				dialogDetelepos(1);
				class_Dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				class_Dialog.cancel();
			}
		});
		// Tapping this view closes the dialog without any action.
		select_Gender_V.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				class_Dialog.cancel();
			}
		});
	}

	/**
	 * Menu for a department row. Both leader options are hidden and the edit button gets the
	 * widened params.
	 */
	private void dialog() {
		View align_dialog = View.inflate(this, R.layout.org_popwindow_dialog, null);
		TextView tv_setleader = (TextView) align_dialog.findViewById(R.id.tv_setleader);
		TextView tv_cancel_leader = (TextView) align_dialog.findViewById(R.id.tv_cancel_leader);
		TextView tv_edit = (TextView) align_dialog.findViewById(R.id.tv_edit);
		TextView tv_delete = (TextView) align_dialog.findViewById(R.id.tv_delete);
		TextView tv_cancel = (TextView) align_dialog.findViewById(R.id.tv_cancel);
		View select_Gender_V = align_dialog.findViewById(R.id.select_Gender_V);
		para = tv_setleader.getLayoutParams();
		para.width = screenWidth;
		tv_setleader.setVisibility(View.GONE);
		tv_cancel_leader.setVisibility(View.GONE);
		tv_edit.setLayoutParams(para);
		final Dialog class_Dialog = new Dialog(this, R.style.friend_dialog);
		class_Dialog.setContentView(align_dialog);
		class_Dialog.show();
		tv_edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Same pattern as position editing, but with department keys, sent to the
						// add-department screen.
						intent.putExtra("depart_id", item_id);
						intent.putExtra("depart_name", name);
						intent.putExtra("parentId", parentId);
						intent.putExtra("parentName", tv_title.getText().toString().trim());
						intent.putExtra("type", "1");
						intent.setClass(OrganizationalStructureActivity03.this, AddDepartmentActivity.class);
						startActivityForResult(intent, 300);
						class_Dialog.cancel();
					}
				});
		tv_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 2 makes deleteDataPos use the department delete endpoint.
						dialogDetelepos(2);
						class_Dialog.cancel();
					}
				});
		tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						class_Dialog.cancel();
					}
				});
		select_Gender_V.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						class_Dialog.cancel();
					}
				});
	}
	/**
	 * Confirmation dialog. Only the right button runs the delete, and it passes type through
	 * unchanged.
	 */
	private void dialogDetelepos(final int type) {
		View align_dialog = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) align_dialog.findViewById(R.id.tv_title);
		Button tv_left = (Button) align_dialog.findViewById(R.id.tv_left);
		Button tv_right = (Button) align_dialog.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		final Dialog class_Dialog = new Dialog(this, R.style.friend_dialog);
		class_Dialog.setContentView(align_dialog);
		class_Dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						class_Dialog.cancel();
					}
				});
		tv_right.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDataPos(type);
						class_Dialog.cancel();
					}
				});
	}

	/**
	 * Assigns position pos_id to userID in this instance's department. On success it returns
	 * RESULT_OK with type "1" and finishes, which makes each parent's request-200 handler finish
	 * too.
	 */
	private void submit(String pos_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", userID);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("department", depart_id);
		params.put("job", pos_id);
		final ProgressDialog dlg = ProgressDialog.show(OrganizationalStructureActivity03.this, "", "请稍等");
		client.post("https://app.orgchart.example/apis/address-book/update-position",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(new String(arg2));
							// The server message is passed to JsonUtil.toastWrongMsg before
							// success is checked. Whether anything shows depends on that helper.
							JsonUtil.toastWrongMsg(OrganizationalStructureActivity03.this, jsonObj);
							if (JsonUtil.isSuccess(jsonObj)) {
								Intent i = new Intent();
								i.putExtra("type", "1");
								setResult(RESULT_OK, i);
							    ActivityUtil.finish(OrganizationalStructureActivity03.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

	/**
	 * Sends leader_num as the new leader flag for item_id. On success it reloads the current level
	 * so the leader badges update.
	 */
	private void setIslead() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", item_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("is_leader", leader_num);
		final ProgressDialog dlg = ProgressDialog.show(OrganizationalStructureActivity03.this, "", "请稍等");
		client.get("https://app.orgchart.example/apis/department/leader-position",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jsonObj)) {
								getData(horlist_id);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(new String(arg2));
							String reason = jsonObj.getString("message");
							toast(reason);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Deletes item_id as a position (type 1) or a department (type 2). On success the current
	 * level is reloaded.
	 */
	private void deleteDataPos(int type) {
		String path = "";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if (type == 1) {
			path = "https://app.orgchart.example/apis/department/delete-position";
		} else if (type == 2) {
			path = "https://app.orgchart.example/apis/department/delete-depart";
		}
		params.put("id", item_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(OrganizationalStructureActivity03.this, "", "请稍等");
		client.get(path,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jsonObj)) {
								// The server message goes to toastWrongMsg on both outcomes; only
								// success also reloads.
								JsonUtil.toastWrongMsg(OrganizationalStructureActivity03.this, jsonObj);
								getData(horlist_id);
							} else
								JsonUtil.toastWrongMsg(OrganizationalStructureActivity03.this, jsonObj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(new String(arg2));
							String reason = jsonObj.getString("message");
							toast(reason);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Position rows, drawn with the same item layout as department rows. The badge shows a leader
	 * label instead of a member count.
	 */
	class MyOrgPosAdapter extends BaseAdapter {
		Context mContext;
		List<OrganiztionActivityBean> mlist;

		public MyOrgPosAdapter(Context c, List<OrganiztionActivityBean> mlist) {
			mContext = c;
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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHelper holder = null;
			if (convertView == null) {
				holder = new ViewHelper();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_depart_listview_new, null);
				holder.tv_depart_icon = (TextView) convertView.findViewById(R.id.tv_depart_icon);
				holder.tv_depart_name = (TextView) convertView.findViewById(R.id.tv_depart_name);
				holder.tv_depart_count = (TextView) convertView.findViewById(R.id.tv_depart_count);
				holder.img_do_thing = (ImageView) convertView.findViewById(R.id.img_do_thing);
				convertView.setTag(holder);
			} else {
				holder = (ViewHelper) convertView.getTag();
			}
			// The row's bean is read before the size check, so getView relies on pos being inside
			// the list.
			final OrganiztionActivityBean infoBean = mlist.get(pos);
			if (mlist.size() != 0) {
				if (infoBean != null) {
					holder.tv_depart_name.setText(infoBean.getName());
					// The icon cycles through five backgrounds by row index: pos 7 gives 7 % 5 =
					// 2, which is org_03, and pos 5 gives 0, which is org_01. The icon text is the
					// first character of the name.
					int p = pos % 5;
					if (p == 1) {
						holder.tv_depart_icon.setBackgroundResource(R.drawable.org_02);
					} else if (p == 2) {
						holder.tv_depart_icon.setBackgroundResource(R.drawable.org_03);
					} else if (p == 3) {
						holder.tv_depart_icon.setBackgroundResource(R.drawable.org_04);
					} else if (p == 4) {
						holder.tv_depart_icon.setBackgroundResource(R.drawable.org_05);
					} else if (p == 0) {
					    holder.tv_depart_icon.setBackgroundResource(R.drawable.org_01);
					}
					holder.tv_depart_icon.setText(infoBean.getName().substring(0, 1));
				}
				// "0" hides the badge and "1" shows the leader label. Any other value leaves the
				// badge as the recycled view last had it.
				if("0".equals(infoBean.getIs_leader())){
					holder.tv_depart_count.setVisibility(View.GONE);
				}else if("1".equals(infoBean.getIs_leader())){
					holder.tv_depart_count.setVisibility(View.VISIBLE);
					holder.tv_depart_count.setText("领导");
				}
			}
			// Listeners are bound again on every getView call, so a recycled row acts on its
			// current pos.
			convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if ("1".equals(tag)) {
								submit(mlist.get(pos).getId());
							} else {
								Intent i = new Intent();
								i.putExtra("name", mlist.get(pos).getName());
								i.putExtra("id", mlist.get(pos).getId());
								// The member screen gets only the title list, not the id list.
								i.putExtra("titleList", (Serializable) mlist_title);
								i.setClass(OrganizationalStructureActivity03.this, OrganizationMermeryActivity.class);
								startActivity(i);
							}
						}
					});
			holder.img_do_thing.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Stores the tapped position in the shared fields before the menu
							// opens. parentId here comes from getDepartment_id, while department
							// rows use getParent_id.
							isLeader = mlist.get(pos).getIs_leader();
							item_id = mlist.get(pos).getId();
							name = mlist.get(pos).getName();
							parentId = mlist.get(pos).getDepartment_id();
							dialogpos();
						}
					});

			return convertView;
		}

		private class ViewHelper {
			TextView tv_depart_icon, tv_depart_name, tv_depart_count;
			ImageView img_do_thing;
		}
	}

	/**
	 * Sub-department rows. Tapping a row goes one level deeper; the menu icon opens edit and
	 * delete.
	 */
	class MyOrgAdapter extends BaseAdapter {
		Context mContext;
		List<OrganiztionActivityBean> mlist;

		public MyOrgAdapter(Context c, List<OrganiztionActivityBean> mlist) {
			mContext = c;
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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHelper holder = null;
			if (convertView == null) {
				holder = new ViewHelper();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_depart_listview_new, null);
				holder.tv_depart_icon = (TextView) convertView.findViewById(R.id.tv_depart_icon);
				holder.tv_depart_name = (TextView) convertView.findViewById(R.id.tv_depart_name);
				holder.tv_depart_count = (TextView) convertView.findViewById(R.id.tv_depart_count);
				holder.img_do_thing = (ImageView) convertView.findViewById(R.id.img_do_thing);
				convertView.setTag(holder);
			} else {
				holder = (ViewHelper) convertView.getTag();
			}
			final OrganiztionActivityBean infoBean = mlist.get(pos);
			if (mlist.size() != 0) {
				if (infoBean != null) {
					holder.tv_depart_name.setText(infoBean.getName());
					int p = pos % 5;
					if (p == 1) {
						holder.tv_depart_icon.setBackgroundResource(R.drawable.org_02);
					} else if (p == 2) {
						holder.tv_depart_icon.setBackgroundResource(R.drawable.org_03);
					} else if (p == 3) {
						holder.tv_depart_icon.setBackgroundResource(R.drawable.org_04);
					} else if (p == 4) {
						holder.tv_depart_icon.setBackgroundResource(R.drawable.org_05);
					} else if (p == 0) {
					    holder.tv_depart_icon.setBackgroundResource(R.drawable.org_01);
					}
					holder.tv_depart_icon.setText(infoBean.getName().substring(0, 1));
				}
				// A user count of "0" hides the badge. Any other string is shown exactly as
				// received.
				if("0".equals(infoBean.getUser_count())){
					holder.tv_depart_count.setVisibility(View.GONE);
				}else{
					holder.tv_depart_count.setVisibility(View.VISIBLE);
					holder.tv_depart_count.setText(infoBean.getUser_count());
				}
			}
			convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							// Starts a new instance for the tapped department and passes on the
							// breadcrumb lists, which the child extends. Request 200 lets the
							// child's success travel back up.
							i.putExtra("departid", mlist.get(pos).getId());
							i.putExtra("title", mlist.get(pos).getName());
							i.putExtra("titleList", (Serializable) mlist_title);
							i.putExtra("depart_id", (Serializable) mlist_id);
							i.putExtra("tag", tag);
							i.putExtra("userID", userID);
							i.setClass(OrganizationalStructureActivity03.this, OrganizationalStructureActivity03.class);
							startActivityForResult(i, 200);
						}
					});
			holder.img_do_thing.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							item_id = mlist.get(pos).getId();
							parentId = mlist.get(pos).getParent_id();
							name = mlist.get(pos).getName();
							dialog();
						}
					});

			return convertView;
		}

		private class ViewHelper {
			TextView tv_depart_icon, tv_depart_name, tv_depart_count;
			ImageView img_do_thing;
		}

	}

	/**
	 * Breadcrumb strip adapter. It holds the same list object as mlist_title, which the outer
	 * class changes when levels are trimmed.
	 */
	class HorizonalMyAdapter extends BaseAdapter {

		private Context mContext;

		private List<String> mList;


		public HorizonalMyAdapter(Context c, List<String> mList) {
			mContext = c;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();

				convertView = LayoutInflater.from(mContext).inflate(R.layout.match_league_round_item, parent, false);

				holderView.textView = (TextView) convertView.findViewById(R.id.textView);
				holderView.img_next = (ImageView) convertView.findViewById(R.id.img_next);

				convertView.setTag(holderView);
			} else
				holderView = (HolderView) convertView.getTag();

			// Reads mlist_title, the same list passed in initData. The last entry is the current
			// level and shows no arrow; earlier entries get red text, a rounded white background
			// and an arrow.
			if (position == mlist_title.size() - 1) {
				holderView.textView.setText(mlist_title.get(position));
				holderView.img_next.setVisibility(View.GONE);
			} else {
				holderView.textView.setText(mlist_title.get(position));
				holderView.textView.setTextColor(getResources().getColor(R.color.tv_color_red));
				holderView.textView.setBackgroundResource(R.drawable.circle_white_bg_01);
				holderView.img_next.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class HolderView {
			TextView textView;
			ImageView img_next;
		}

	}

	/**
	 * Closes this instance when the "finish" broadcast arrives from the breadcrumb's top entry.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("finish")) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so a finished instance stops receiving the
		// broadcast.
		unregisterReceiver(receiver_area);
	}


}
