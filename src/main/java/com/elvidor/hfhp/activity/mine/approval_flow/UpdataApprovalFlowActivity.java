/*
 * Lets the user edit one approval flow node, identified by the "node_name_id" intent extra. It
 * fetches the node's detail and shows its name, steps, notice persons, departments and bill types,
 * keeping the ids and names of each choice in comma-joined string fields. The name and the steps
 * are edited in other screens, and the whole detail is reloaded when either returns OK. Notice
 * persons and departments come back as "key"/"val" extras, while bill types are picked here in a
 * checkbox dialog. That dialog's adapter, the type loader and dealData share typeList, state,
 * type_IDs and type_names, and dealData rebuilds the checks from useTypeIds each time the type
 * list arrives. "完成" posts the ids and finishes with RESULT_OK, and a confirm dialog can delete
 * the node.
 */
package com.elvidor.hfhp.activity.mine.approval_flow;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 功能：编辑流程
 */

public class UpdataApprovalFlowActivity extends BaseActivity implements OnClickListener{
	private TextView tv_flow_name, tv_approva_buzhou, tv_notice_per, tv_usedept,
			tv_use_apply, tv_delete, title, title_right_txt;
	private LinearLayout ly_goback;
	private ListView lv;
	/**
	 * Id of the node being edited, read from the launching intent; it is sent with every request
	 * except the bill type list.
	 */
	private String node_name_id = "";
	Context context;
	/**
	 * Last loaded node name, passed to the name screen as the "node_name" extra.
	 */
	String node_name = "";

	/**
	 * Ids of the checked bill types, kept index-paired with type_names and joined with commas when
	 * the dialog's complete button is pressed.
	 */
	List<String> type_IDs = new ArrayList<String>();// 类型id
	List<String> type_names = new ArrayList<String>();// 类型name

	/**
	 * Keyed by row position in typeList; a present key means that row's checkbox is checked, and
	 * the Boolean value itself is never read.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();// 存放点击状态
	/**
	 * Rebuilt by dealData to hold exactly the checked type ids, parsed as integers.
	 */
	HashMap<Integer, Boolean> stateDept = new HashMap<Integer, Boolean>();// 按类型id存放选中状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_approval_flow);
		node_name_id=getIntent().getStringExtra("node_name_id");
		context = this;
		// initView already starts the detail request and the type list request runs alongside it,
		// so either response may arrive first.
		initView();
		LoadUseType();//取出适用类型
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("编辑流程");
		title_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("完成");
		tv_flow_name = (TextView) findViewById(R.id.tv_flow_name);// 流程名称
		tv_approva_buzhou = (TextView) findViewById(R.id.tv_approva_buzhou);// 审批步骤
		tv_notice_per = (TextView) findViewById(R.id.tv_notice_per);// 通知人
		tv_usedept = (TextView) findViewById(R.id.tv_usedept);// 适用部门
		tv_use_apply = (TextView) findViewById(R.id.tv_use_apply);// 适用申请
		tv_delete = (TextView) findViewById(R.id.tv_delete);

		tv_flow_name.setOnClickListener(this);
		tv_approva_buzhou.setOnClickListener(this);
		tv_notice_per.setOnClickListener(this);
		tv_usedept.setOnClickListener(this);
		tv_use_apply.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		title_right_txt.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		// The detail load starts only once the views exist, because its callback writes into them.
		LoadData();
	}

	/**
	 * 加载数据显示
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("node_name_id", node_name_id);
		// The wait dialog is modal and is dismissed in both callbacks.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.approvals.example/apis/examination-node/node-detail", params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								
								final JSONObject result = json.getJSONObject("result");
								// A display field is set only when the server value is non-empty,
								// so an empty value leaves the layout's text. org.json getString
								// throws for a missing key, which skips the rest of this block
								// into the catch, including the id assignments below.
								if(!"".equals(result.getString("node_name"))&&result.getString("node_name")!=null)
								{
									tv_flow_name.setText(result.getString("node_name"));
									node_name=result.getString("node_name");
								}
								if(!"".equals(result.getString("buzhou"))&&result.getString("buzhou")!=null)
								{
									tv_approva_buzhou.setText(result.getString("buzhou"));
								}
								// Notice persons are shown even when empty, unlike the other
								// fields.
								if( result.getString("tips") != null )
									{
										tv_notice_per.setText(result.getString("tips"));
										noticePersonalName =  result.getString("tips");
									}
								if(!"".equals(result.getString("departs"))&&result.getString("departs")!=null)
								{
									tv_usedept.setText(result.getString("departs"));
									useDeptarName =  result.getString("departs");
								}
								if(!"".equals(result.getString("bill_types"))&&result.getString("bill_types")!=null)
								{
									tv_use_apply.setText(result.getString("bill_types"));
									useTypeName =  result.getString("bill_types");
								}
								// Ids are stored without checks; submitData sends them and
								// dealData uses useTypeIds to restore the dialog's checks.
								useDeptartIds = result.getString("departs_id");
								noticePersonalId = result.getString("zhihui_id");
								useTypeIds = result.getString("bill_types_id");
							}
							else{
								JsonUtil.toastWrongMsg(UpdataApprovalFlowActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
						dlg.dismiss();
						Toast.makeText(UpdataApprovalFlowActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:// 返回
			// Back reports RESULT_OK with no data, the same result as a successful save or delete.
			setResult(RESULT_OK,null);
			finish();
			break;
		case R.id.titlebar_right_Txt:// 完成
			// Departments and bill types are validated by their displayed text, not by the id
			// fields; the first empty one shows a toast and nothing is sent.
			if(TextUtils.isEmpty(tv_usedept.getText().toString().trim()))
			{
				toast("适用部门不能为空！");
			}else if(TextUtils.isEmpty(tv_use_apply.getText().toString().trim()))
			{
				toast("适用类型不能为空！");
			}
			else{
				submitData();
			}
			break;
		case R.id.tv_flow_name: // 流程名称
			intent.putExtra("flag", "1");
			intent.putExtra("node_name_id", node_name_id);
			intent.putExtra("node_name", node_name);
			intent.setClass(this, AddApprovalFlowNameActivity.class);
			// Request code 300 is shared with the steps screen, and on OK onActivityResult reloads
			// the whole detail.
			startActivityForResult(intent,300);
			break;
		case R.id.tv_approva_buzhou: // 审批步骤
			intent.putExtra("flag", "1");
			intent.putExtra("node_name_id", node_name_id);
			intent.setClass(this, AddApprovalPersonalActivity.class);
			startActivityForResult(intent,300);
			break;
		case R.id.tv_notice_per: // 通知人
			intent.putExtra("flag", "1");
			intent.putExtra("noticePersonalId", noticePersonalId);
			intent.putExtra("noticePersonalName", noticePersonalName);
			intent.setClass(this, ChooseNoticepersonalActivity.class);
			// Notice persons come back on request code 400 under the "key" and "val" extras.
			startActivityForResult(intent,400);
			break;
		case R.id.tv_usedept: // 适用部门
			intent.putExtra("useDeptartIds", useDeptartIds);
			intent.putExtra("useDeptarName", useDeptarName);
			intent.setClass(this, ChooseUseDepartActivity.class);
			startActivityForResult(intent,500);
			break;
		case R.id.tv_use_apply: // 适用申请
			typeDialog();
			break;
		case R.id.tv_delete: // 删除
			dialogDetele();
			break;
		}
	}

	private void dialogDetele() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletion only starts the asynchronous request here; the confirm dialog closes
				// right away.
				deleteData();
				dialog.cancel();
			}
		});
	}

	private void deleteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("node_name_id", node_name_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		// Delete is sent as a GET. On success the screen closes with RESULT_OK; on failure only
		// the wait dialog goes and the screen stays open.
		client.get("http://app.approvals.example/apis/examination-node/delete-node-name", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								setResult(RESULT_OK,null);
								finish();
							} else {
								JsonUtil.toastWrongMsg(UpdataApprovalFlowActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
					}
				});
	}
	
	/**
	 * 提交流程修改
	 */
	private void submitData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("node_name_id", node_name_id);
		// Only the three id strings go with the node id; the flow name and the steps are not part
		// of this request.
		params.put("departments", useDeptartIds);
		params.put("zhihui_id", noticePersonalId);
		params.put("types", useTypeIds);
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.approvals.example/apis/examination-node/modify-node", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						setResult(RESULT_OK,null);
						finish();
					} else {
						JsonUtil.toastWrongMsg(UpdataApprovalFlowActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * One bill type from the type list response: name is shown in the dialog row, and type is its
	 * id, matched against useTypeIds and parsed as an int in dealData.
	 */
	public static class Item {
		public String name;
		public String type;
	}

	/**
	 * Shared row data: the adapter reads it directly and LoadUseType replaces its contents in
	 * place.
	 */
	List<Item> typeList = new ArrayList<Item>();
	MyAdapter adapter;

	private void typeDialog() {
		View view = View.inflate(this, R.layout.dialog_flow_tyep, null);
		lv = (ListView) view.findViewById(R.id.lv);
		// Each opening binds a new adapter to the same typeList.
		adapter = new MyAdapter(this, typeList);
		lv.setAdapter(adapter);
		
		// The response rebuilds the checks from useTypeIds through dealData, dropping clicks from
		// an earlier opening that were never confirmed.
		LoadUseType();

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		LayoutParams param = lv.getLayoutParams();
		// The cap uses the size at opening time, which is the previous load's rows because the
		// reload has not answered yet. For example, with 10 rows the list is fixed at 7 rows of
		// 45dp and scrolls.
		if (typeList.size() > 7) {
			param.height = MathUtil.dip2px(this, 45.0F) * 7;
			lv.setLayoutParams(param);
		}
		TextView tv_complete = (TextView) view.findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击完成获取id和name
				if (type_IDs.size() != 0) {
					String type_id = type_IDs.get(0);
					String type_name = type_names.get(0);
					for (int i = 1; i < type_IDs.size(); i++) {
						type_id = type_id + "," + type_IDs.get(i);
						type_name = type_name + "," + type_names.get(i);
					}
					tv_use_apply.setText(type_name);
					useTypeIds = type_id;
					useTypeName = type_name;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 加载适用类型
	 */
	private void LoadUseType() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.post("http://app.approvals.example/apis/examination-node/bill-type-list", params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								// Contents are replaced in place, so the adapter, which holds this
								// same list, sees the new rows.
								typeList.clear();
								// fastjson maps each element of the result array onto Item's
								// public fields.
								List<Item> list = JSON.parseArray(json.getString("result"), Item.class);
								typeList.addAll(list);
								adapter.notifyDataSetChanged();
								// Checks are restored only after the rows exist, because dealData
								// matches ids to row positions.
								dealData(lv);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
						// The error body is parsed for a message; a missing or non-JSON body ends
						// in the catch with no toast.
						try {
							JSONObject json = new JSONObject(new String(arg2));
							String message = json.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Binds typeList rows to checkbox items, and a row click edits the shared selection in state,
	 * type_IDs and type_names directly.
	 */
	public class MyAdapter extends BaseAdapter {

		List<Item> mList;
		Context mContext;
		MyAdapter(Context mContext, List<Item> mList) {
			this.mList = mList;
			this.mContext = mContext;
		}

		public void clear(){
			mList.clear();
			adapter.notifyDataSetChanged();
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
		public View getView(final int position, View convertView, ViewGroup arg2) {

			// Reads typeList rather than mList; they are the same list because typeDialog builds
			// this adapter only with typeList.
			final Item item = typeList.get(position);

			final vh_schedule viewHolder;
			// A recycled row keeps its holder in the tag, so the view lookups run once per
			// inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per, null);
				viewHolder = new vh_schedule();
				viewHolder.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				viewHolder.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				viewHolder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (vh_schedule) convertView.getTag();
			}
			
			// The department line is hidden, so each row shows only the type name.
			viewHolder.tv_dept.setVisibility(View.GONE);
			viewHolder.tv_name.setText(item.name);
			// The checked state is set from state on every bind, because a recycled row's checkbox
			// would otherwise show another row's value.
			viewHolder.cb.setChecked(state.get(position) != null ? true : false);
			// A new listener on each bind captures this row's position and item.
			viewHolder.item_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (viewHolder.cb.isChecked() == true) {
						viewHolder.cb.setChecked(false);
						// remove(Object) drops the first equal string, so ids and names stay
						// paired only while each value appears once.
						type_IDs.remove(item.type);
						type_names.remove(item.name);
						state.remove(position);
					} else {
						viewHolder.cb.setChecked(true);
						state.put(position, true);
						// New picks are appended, so the joined strings list restored types first
						// and then follow click order.
						type_names.add(item.name);
						type_IDs.add(item.type);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's views so getView can skip repeated lookups.
	 */
	private static class vh_schedule {
		TextView tv_dept, tv_name, tv_pos;
		CheckBox cb;
		LinearLayout item_ll;
	}
	
	// 处理数据回显
	private void dealData(ListView lv) {
		// Splitting an empty string yields one empty element, hence the emptiness checks before
		// copying into the lists.
		String[] useTypeIdArr = useTypeIds.split(",");// 类型id数组
		String[] UseTypes = useTypeName.split(",");// 类型name数组

		// 初始化数据
		type_IDs.clear();
		type_names.clear();
		state.clear();
		if (!"".equals(useTypeIds)) {
			for (int i = 0; i < useTypeIdArr.length; i++) {
				type_IDs.add(useTypeIdArr[i]);
			}
		}
		if (!"".equals(useTypeName)) {
			for (int i = 0; i < UseTypes.length; i++) {
				type_names.add(UseTypes[i]);
			}
		}

		// Example: useTypeIds "2,5" with row types 1, 2 and 5 puts positions 1 and 2 into state.
		for (int i = 0; i < typeList.size(); i++) {
			for (int n = 0; n < useTypeIdArr.length; n++) {
				if (useTypeIdArr[n].equals(typeList.get(i).type)) {
					state.put(i, true);
				}
			}
			// Every row's type is added here and the unchecked ones are removed below, leaving
			// stateDept holding 2 and 5 in that example. A non-numeric type throws
			// NumberFormatException, which LoadUseType catches.
			stateDept.put(Integer.parseInt(typeList.get(i).type), true);
		}
		// 移除数据
		for (int i = 0; i < typeList.size(); i++) {
			if (state.get(i) == null) {
				stateDept.remove(Integer.parseInt(typeList.get(i).type));
			}
		}
		// Setting the adapter again rebinds every row, so the checkboxes reflect the rebuilt
		// state.
		lv.setAdapter(adapter);
	}
	
	//申请部门id
	String useDeptartIds = "";
	//申请部门name
	String useDeptarName = "";
	//通知人ids
	String noticePersonalId = "";
	//通知人name
	String noticePersonalName = "";
	//适用类型IDS
	String useTypeIds = "";
	//适用类型names
	String useTypeName = "";
	//请求码300:流程名称和审批步骤 400:通知人 500:适用部门
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns any other result code changes nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 300:
				// The name or the steps may have changed on the server, so the full detail is
				// fetched again instead of being read from data.
				LoadData();
				break;
			case 400:
				if (data != null) {
					// Ids and names replace the previous values as a pair, and the shown text
					// follows the names.
					noticePersonalId = data.getStringExtra("key");
					noticePersonalName = data.getStringExtra("val");
					tv_notice_per.setText(noticePersonalName);
				}
				break;
			case 500:
				if (data != null) {
					useDeptartIds = data.getStringExtra("key");
					useDeptarName = data.getStringExtra("val");
					tv_usedept.setText(useDeptarName);
				}
				break;
			default:
				break;
			}
		}
	}
	
}
