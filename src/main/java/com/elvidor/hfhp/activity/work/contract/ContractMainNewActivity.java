/*
 * Shows a paged, filterable list of contracts fetched from a remote contract-list endpoint. A
 * tapped row either opens that contract's detail screen or is returned to the caller, depending on
 * the "flag" extra. The filter fields are shared state: the status popup, the three
 * advanced-filter dialogs and the reset button set them, and every request sends them as query
 * parameters. refreshData sets page to 1 and clears mList before LoadData, while pull-to-load-more
 * increments page and LoadMoreData appends to the same mList. isHigh and isStatus track which of
 * the two header toggles is open, so that opening one collapses the other.
 */
package com.elvidor.hfhp.activity.work.contract;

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
import android.widget.BaseAdapter;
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
import com.elvidor.hfhp.beans.ContractMainListBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContractMainNewActivity extends BaseActivity implements OnClickListener,IXListViewListener {

	private LinearLayout ll_goback;
	private TextView tv_title; 
	private LinearLayout ll_noData, ll_listview, ll_gaoji;
	private XListView listview;
	private MyAdapter adapter;
	/**
	 * Decides what a row tap does: "1" opens ContractDetailNewActivity, "2" returns the row
	 * through goBace, and any other value, including null when the extra is absent, makes taps do
	 * nothing.
	 */
	String flag = ""; 
	/**
	 * Single list shared by both loaders and every adapter instance; refresh empties it and
	 * load-more appends to it, so the adapter always shows everything fetched since the last
	 * refresh.
	 */
	List<ContractMainListBean> mList = new ArrayList<ContractMainListBean>();
	private TextView tv_status;
	private LinearLayout ll_right_img,ll_status;
	private ImageView img_right_add;
	private ImageView img_01,img_02;
	private RelativeLayout ll_gaoji_choose,ll_reset,ll_confirm;
	ViewGroup.LayoutParams para;
	private LinearLayout ly_order,ly_fzr,ly_all_status;
	private TextView tv_order,tv_fzr,tv_check_status,tv_high_choose;
	int screenWidth;
	
	/**
	 * manage, sort, status and choose are sent as manager, sort, status and examine_status; an
	 * empty string means no selection for that filter.
	 */
	String type="",manage="",sort="",status="",choose="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_main01);
		flag = getIntent().getStringExtra("flag");
		initView();
		screenWidth = MathUtil.getPhonePX(ContractMainNewActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume after onCreate, which performs the initial load, and on every
		// return to this screen, such as after adding a contract. adapter cannot be null here,
		// because mList only gains rows in the same loop step that creates an adapter.
		if (mList.size() != 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		refreshData();
	}

	private void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_right_img.setVisibility(View.VISIBLE);
		img_right_add = (ImageView) findViewById(R.id.titlebar_right_Img);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("合同");
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
		listview = (XListView) findViewById(R.id.lv);
		ll_gaoji = (LinearLayout) findViewById(R.id.ll_gaoji);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		tv_status = (TextView) findViewById(R.id.tv_status);
		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		ll_gaoji_choose = (RelativeLayout) findViewById(R.id.ll_gaoji_choose);
		ly_order = (LinearLayout) findViewById(R.id.ly_order);
		ly_fzr = (LinearLayout) findViewById(R.id.ly_fzr);
		ly_all_status = (LinearLayout) findViewById(R.id.ly_all_status);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_fzr = (TextView) findViewById(R.id.tv_fzr);
		tv_check_status = (TextView) findViewById(R.id.tv_check_status);
		tv_high_choose = (TextView) findViewById(R.id.tv_high_choose);
		ll_reset = (RelativeLayout) findViewById(R.id.ll_reset);
		ll_confirm = (RelativeLayout) findViewById(R.id.ll_confirm);
		
		ll_goback.setOnClickListener(this);
		ll_right_img.setOnClickListener(this);
		ll_gaoji.setOnClickListener(this);
		ll_status.setOnClickListener(this);
		ly_order.setOnClickListener(this);
		ly_fzr.setOnClickListener(this);
		ly_all_status.setOnClickListener(this);
		ll_reset.setOnClickListener(this);
		ll_confirm.setOnClickListener(this);
		// Enables the footer pull-to-load; the listener routes pull gestures to onRefresh and
		// onLoadMore below.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}

	/**
	 * 选择完毕跳转界面函数
	 * 
	 * @param key
	 */
	private void goBace(String key, String val) {
		// Hands back the contract id as "key" and its code as "val" with RESULT_OK, then closes;
		// rows reach this only when flag is "2".
		Intent i = new Intent();
		i.putExtra("key", key);
		i.putExtra("val", val);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Puts both header toggles back to grey with a down arrow and marks both closed, so the next
	 * tap on either one opens it.
	 */
	private void clearDate() {
		tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
		img_01.setImageResource(R.drawable.gary_xia);
		tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
		img_02.setImageResource(R.drawable.gary_xia);
		isStatus=true;
		isHigh=true;
	}
	
	/**
	 * true means the advanced panel is closed and the next tap on ll_gaoji opens it; isStatus
	 * plays the same role for the status popup.
	 */
	boolean isHigh=true;
	boolean isStatus=true;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll: // 返回
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll: // 添加合同
			ActivityUtil.startActivity(this, AddNewContractActivity.class);
			break;
		case R.id.ll_gaoji: // 高级搜索
			// Opening the panel hides the list and the no-data view and greys out the status
			// toggle. Closing it shows the list again but leaves ll_noData as it was.
			if(isHigh){
				tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_red));
				img_02.setImageResource(R.drawable.red_up);
				ll_listview.setVisibility(View.GONE);
				ll_gaoji_choose.setVisibility(View.VISIBLE);
				ll_noData.setVisibility(View.GONE);
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
				img_01.setImageResource(R.drawable.gary_xia);
				isHigh=false;
				isStatus=true;
			}else{
				tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
				img_02.setImageResource(R.drawable.gary_xia);
				isHigh=true;
				isStatus=true;
				ll_listview.setVisibility(View.VISIBLE);
				ll_gaoji_choose.setVisibility(View.GONE);
			}
			
			break;
		case R.id.ll_status:
			// Opening the status toggle collapses the advanced panel and anchors the popup under
			// the tapped header. The closing branch only restores the header look; the popup is
			// dismissed by its own option or touch handlers.
			if(isStatus){
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				img_01.setImageResource(R.drawable.red_up);
				tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
				img_02.setImageResource(R.drawable.gary_xia);
				isHigh=true;
				isStatus=false;
				ll_listview.setVisibility(View.VISIBLE);
				ll_gaoji_choose.setVisibility(View.GONE);
				showPopupWindow(v);
			}else{
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
				img_01.setImageResource(R.drawable.gary_xia);
				isHigh=true;
				isStatus=true;
			}
			break;
		case R.id.ly_order:
			dialogOrderBy();
			break;
		case R.id.ly_fzr:
			dialogFzrCheck();
			break;
		case R.id.ly_all_status:
			dialogCheckStatus();
			break;
		// Clears the advanced labels and filter values without reloading; nothing is fetched until
		// confirm is tapped. status becomes "0" here, not "".
		case R.id.ll_reset:
			tv_order.setText("");
			sort = "";
			tv_fzr.setText("");
			manage = "";
			tv_check_status.setText("");
			status = "0";
			choose = "";
			break;
		case R.id.ll_confirm:
			// refreshData is asynchronous, so LoadData's success handler later sets the list and
			// no-data visibility again according to how many rows come back.
			refreshData();
			tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_02.setImageResource(R.drawable.gary_xia);
			isHigh=true;
			isStatus=true;
			
			ll_listview.setVisibility(View.VISIBLE);
			ll_gaoji_choose.setVisibility(View.GONE);
			ll_noData.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each of the three options writes a code "1" to "3" into sort and copies its trimmed text
	 * into tv_order. The filter only applies once ll_confirm triggers a reload.
	 */
	private void dialogOrderBy() {
		View view = View.inflate(this, R.layout.dialog_order, null);

		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_cj);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_sx);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_dq);
		final TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View selectGenderV = view.findViewById(R.id.select_Gender_V);

		para = tv_01.getLayoutParams();
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		tv_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sort = "1";
				tv_order.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}			
		});
		
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sort = "2";
				tv_order.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}			
		});
		
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sort = "3";
				tv_order.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		
		// Tapping select_Gender_V, like cancel, closes the dialog and leaves sort unchanged.
		selectGenderV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});		
	}
	
	/**
	 * Same pattern as dialogOrderBy, except the chosen code "1" to "3" goes into manage and its
	 * label into tv_fzr.
	 */
	private void dialogFzrCheck() {
		View view = View.inflate(this, R.layout.dialog_fzr, null);

		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_fz);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_gl);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_qy);
		final TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View selectGenderV = view.findViewById(R.id.select_Gender_V);

		para = tv_01.getLayoutParams();
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		tv_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				manage = "1";
				tv_fzr.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}			
		});
		
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				manage = "2";
				tv_fzr.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}			
		});
		
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				manage = "3";
				tv_fzr.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		
		selectGenderV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});		
	}
	
	/**
	 * Four options write status "1" to "4", the same codes that the adapter turns into the labels
	 * 未开票, 已开票, 已回款 and 已作废 on each row.
	 */
	private void dialogCheckStatus() {
		View view = View.inflate(this, R.layout.dialog_status, null);

		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_wkp);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_ykp);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_yhk);
		final TextView tv_04 = (TextView) view.findViewById(R.id.tv_yzf);
		final TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View selectGenderV = view.findViewById(R.id.select_Gender_V);

		para = tv_01.getLayoutParams();
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		tv_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				status = "1";
				tv_check_status.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}			
		});
		
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				status = "2";
				tv_check_status.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}			
		});
		
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				status = "3";
				tv_check_status.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});
		
		tv_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				status = "4";
				tv_check_status.setText(tv_04.getText().toString().trim());
				dialog.cancel();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		
		selectGenderV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});		
	}
	
	/**
	 * Builds the examine-status dropdown. Which option rows and dividers it shows depends on the
	 * label currently in tv_status; a label other than the four checked keeps the layout's own
	 * visibility.
	 */
	private void showPopupWindow(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.detail_dialog_contract, null);
		Intent intent = new Intent();
		// The focusable flag, together with the background drawable set below, lets a tap outside
		// the popup dismiss it.
		final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
		final LinearLayout ly_edit = (LinearLayout) view.findViewById(R.id.ly_edit);
		final LinearLayout ly_01 = (LinearLayout) view.findViewById(R.id.ly_01);
		final LinearLayout ly_02 = (LinearLayout) view.findViewById(R.id.ly_02);
		final LinearLayout ly_03 = (LinearLayout) view.findViewById(R.id.ly_03);
		final View v_01 = view.findViewById(R.id.v_01);
		final View v_02 = view.findViewById(R.id.v_02);
		final View v_03 = view.findViewById(R.id.v_03);
		
		String str = tv_status.getText().toString().trim();
		if("全部".equals(str)){
			ly_edit.setVisibility(View.GONE);
			v_01.setVisibility(View.GONE);
			ly_01.setVisibility(View.VISIBLE);
			v_02.setVisibility(View.VISIBLE);
			ly_02.setVisibility(View.VISIBLE);
			v_03.setVisibility(View.VISIBLE);
			ly_03.setVisibility(View.VISIBLE);
		}else if("待审批".equals(str)){
			ly_edit.setVisibility(View.VISIBLE);
			v_01.setVisibility(View.VISIBLE);
			ly_01.setVisibility(View.GONE);
			v_02.setVisibility(View.GONE);
			ly_02.setVisibility(View.VISIBLE);
			v_03.setVisibility(View.VISIBLE);
			ly_03.setVisibility(View.VISIBLE);
		}else if("已同意".equals(str)){
			ly_edit.setVisibility(View.VISIBLE);
			v_01.setVisibility(View.VISIBLE);
			ly_01.setVisibility(View.VISIBLE);
			v_02.setVisibility(View.VISIBLE);
			ly_02.setVisibility(View.GONE);
			v_03.setVisibility(View.GONE);
			ly_03.setVisibility(View.VISIBLE);
		}else if("不同意".equals(str)){
			ly_edit.setVisibility(View.VISIBLE);
			v_01.setVisibility(View.VISIBLE);
			ly_01.setVisibility(View.VISIBLE);
			v_02.setVisibility(View.VISIBLE);
			ly_02.setVisibility(View.VISIBLE);
			v_03.setVisibility(View.VISIBLE);
			ly_03.setVisibility(View.GONE);
		}
		
		// Each option sets the header label and an examine-status code in choose ("0" for 全部 up to
		// "3" for 不同意). It clears sort, manage and status so advanced filters don't combine with
		// this choice, resets both toggles, reloads from page 1 and closes the popup.
		tv_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_status.setText("全部");
				choose = "0";
				sort = "";
				manage = "";
				status = "";
				clearDate();
				refreshData();
				popupWindow.dismiss();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_status.setText("待审批");
				choose = "1";
				sort = "";
				manage = "";
				status = "";
				clearDate();
				refreshData();
				popupWindow.dismiss();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				choose = "2";
				tv_status.setText("已同意");
				sort = "";
				manage = "";
				status = "";
				clearDate();
				refreshData();				
				popupWindow.dismiss();			
			}
		});
		tv_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				choose = "3";
				sort = "";
				manage = "";
				status = "";
				tv_status.setText("不同意");
				clearDate();
				refreshData();
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setTouchable(true);
		// Runs clearDate on every touch the popup receives. It returns false, so the touch still
		// reaches normal handling, and the header resets whether the popup closes from an option
		// or from an outside tap.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearDate();
				return false;
			}
		});
		// 设置背景,点击弹窗以外处可关闭
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_del));
		// Drops the popup 8 px right of and 12 px below the anchor's bottom-left corner.
		popupWindow.showAsDropDown(v, 8, 12);
	}
	
	/**
	 * Always requests page 1 and appends each returned row to mList, which the caller has already
	 * cleared. A modal progress dialog stays up until the response arrives.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("user_id", SharedPrefUtil.getUserID());
		param.put("company_id", SharedPrefUtil.getCompID());
		param.put("manager", manage);
		param.put("sort", sort);
		param.put("status", status); 
		param.put("examine_status", choose);
		param.put("page", 1);
		final ProgressDialog dlg = ProgressDialog
        .show(ContractMainNewActivity.this, "", "请稍等");
		
		client.get("https://app.contract-service.example/apis/crm/contract/contract-list", param, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				JSONObject js;
				try {
					String str = new String(responseBody);
					 js = new JSONObject(str);
					// "result" is read before the success check, so a response without that array
					// goes straight to the catch block and leaves every visibility unchanged.
					JSONArray ja = js.getJSONArray("result");
					if (JsonUtil.isSuccess(js)) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject json = ja.getJSONObject(i);
							ContractMainListBean cb = new ContractMainListBean();
							cb.setContract_code(json.getString("contract_code"));
							cb.setDue_time(json.getString("due_time"));
							cb.setId(json.getString("id"));
							cb.setPrice(json.getString("price"));
							cb.setApply_time(json.getString("apply_time"));
							cb.setExamine_status(json.getString("examine_status"));
							cb.setUsername(json.getString("username"));
							cb.setStatus(json.getString("status"));
							cb.setUser_id(json.getString("user_id"));
							cb.setCustorm_id(json.getString("custorm_id"));
							cb.setCreated_at(json.getString("created_at"));
							mList.add(cb);
							// A new adapter over the same mList is attached after each appended
							// row. adapter therefore stays null until the first row ever arrives,
							// which is why onRefresh checks it.
							adapter = new MyAdapter(ContractMainNewActivity.this, mList);
							listview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						// Zero rows shows the no-data view; otherwise the list is shown. The
						// advanced panel is closed in both cases.
						if (mList.size() == 0) {
							ll_noData.setVisibility(View.VISIBLE);
							ll_listview.setVisibility(View.GONE);
							ll_gaoji_choose.setVisibility(View.GONE);
						} else {
							ll_noData.setVisibility(View.GONE);
							ll_listview.setVisibility(View.VISIBLE);
							ll_gaoji_choose.setVisibility(View.GONE);
						}
					} else {
						ll_noData.setVisibility(View.VISIBLE);
						ll_listview.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				JSONObject js;
				try {
					String str = new String(responseBody);
					 js = new JSONObject(str);
				} catch (Exception e1) {
					e1.printStackTrace();
					}
			}
		});
	}
	
	/**
	 * Same request as LoadData but for the current page, appending to mList without clearing it.
	 * An empty page adds nothing and, unlike LoadData, never switches to the no-data view.
	 */
	private void LoadMoreData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("user_id", SharedPrefUtil.getUserID());
		param.put("company_id", SharedPrefUtil.getCompID());
		param.put("manager", manage);
		param.put("sort", sort);
		param.put("status", status);
		param.put("examine_status", choose);
		param.put("page", page);
		final ProgressDialog dlg = ProgressDialog
                .show(ContractMainNewActivity.this, "", "请稍等");
		
		client.get("https://app.contract-service.example/apis/crm/contract/contract-list", param, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				JSONObject js;
				try {
					String str = new String(responseBody);
					js = new JSONObject(str);
					JSONArray ja = js.getJSONArray("result");
					if (JsonUtil.isSuccess(js)) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject json = ja.getJSONObject(i);
							ContractMainListBean cb = new ContractMainListBean();
							cb.setContract_code(json.getString("contract_code"));
							cb.setDue_time(json.getString("due_time"));
							cb.setId(json.getString("id"));
							cb.setPrice(json.getString("price"));
							cb.setUsername(json.getString("username"));
							cb.setApply_time(json.getString("apply_time"));
							cb.setExamine_status(json.getString("examine_status"));
							cb.setStatus(json.getString("status"));
							cb.setUser_id(json.getString("user_id"));
							cb.setCustorm_id(json.getString("custorm_id"));
							cb.setCreated_at(json.getString("created_at"));
							mList.add(cb);
							adapter = new MyAdapter(ContractMainNewActivity.this, mList);
							listview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						 
						 // 刷新已加载数据 
						if (1 != page) {
							listview.setSelection(listview.getCount());
						} 
						// Passes the same mList back, so this only forces one more redraw.
						adapter.update(mList);
						
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			dlg.dismiss();
			JSONObject js;
			try {
				String str = new String(responseBody);
				js = new JSONObject(str);
				String msg = js.getString("message");
				toast(msg);
			} catch (Exception e1) {
				e1.printStackTrace();
				}
		}
	}); 
	}

	/**
	 * Entry point for every filter change and for onResume: it starts again at page 1 with an
	 * empty list. The size check keeps notifyDataSetChanged from running while adapter may still
	 * be null.
	 */
	private void refreshData() {
		page = 1;
		if (mList.size() != 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		LoadData();
	}

	/**
	 * 1-based page sent by LoadMoreData; for example, after two load-more pulls it is 3, and any
	 * refresh sets it back to 1.
	 */
	int page = 1;

	/**
	 * Hides the XListView's header and footer indicators. It is called right after a request
	 * starts, so the progress dialog, not the pull indicator, covers the wait.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore(); 
	}

	@Override
	public void onRefresh() {
		// Waits 500 ms on mHandler, then empties the list, resets paging and reloads page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				// 尚未加载到数据时没有适配器
				if (adapter != null) {
					// adapter's data is the same mList object, so this clear does nothing to the
					// list contents; what it adds is the redraw notice.
					adapter.clear();
				}
				LoadData();
				onLoad();
			}
		}, 500);
	}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Increments before the request, so a pull from page 1 fetches page 2.
				page++;
				LoadMoreData();
				onLoad();
			}
		}, 500);
	}
	
	/**
	 * Holds a reference to the activity's mList rather than its own list, so changes to mList show
	 * up on the next notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		Context mContext; 
		List<ContractMainListBean> data; 

		public MyAdapter(Context mContext, List<ContractMainListBean> data) {
			super();
			this.mContext = mContext; 
			this.data = data;
		}

		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<ContractMainListBean> data) { 
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder vHolder = null;
			final ContractMainListBean item = (ContractMainListBean) getItem(position);
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_contract_list, null);
				vHolder = new viewHolder();
				vHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vHolder.item_con_num = (TextView) convertView.findViewById(R.id.item_con_num);
				vHolder.item_custorm = (TextView) convertView.findViewById(R.id.item_custorm);
				vHolder.item_con_money = (TextView) convertView.findViewById(R.id.item_con_money);
				vHolder.item_tv_date = (TextView) convertView.findViewById(R.id.item_tv_date);
				vHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				vHolder.img_status = (ImageView) convertView.findViewById(R.id.img_status);

				convertView.setTag(vHolder);
			} else {
				vHolder = (viewHolder) convertView.getTag();
			}

			if (item != null) {
				vHolder.item_con_num.setText(item.getContract_code());
				vHolder.item_custorm.setText(item.getUsername());
				vHolder.tv_time.setText(item.getCreated_at());
				// Appends ".00" to the raw price text, so "1500" is shown as "1500.00".
				vHolder.item_con_money.setText(item.getPrice()+".00");
				vHolder.item_tv_date.setText(item.getApply_time());
				
				// Maps status codes "1" to "4" to their labels; any other value leaves whatever
				// text the recycled row last showed.
				if("1".equals(item.getStatus())){
					vHolder.tv_status.setText("未开票");
				}else if("2".equals(item.getStatus())){
					vHolder.tv_status.setText("已开票");
				}else if("3".equals(item.getStatus())){
					vHolder.tv_status.setText("已回款");
				}else if("4".equals(item.getStatus())){
					vHolder.tv_status.setText("已作废");
				}
				
				// examine_status "0", "1" and "2" pick the waiting, agreed and disagreed icons;
				// other values keep the recycled row's previous icon.
				if("0".equals(item.getExamine_status())){
					vHolder.img_status.setImageResource(R.drawable.con_waitapproval);
				}else if("1".equals(item.getExamine_status())){
					vHolder.img_status.setImageResource(R.drawable.con_agree);
				}else if("2".equals(item.getExamine_status())){
					vHolder.img_status.setImageResource(R.drawable.con_unagree);
				}
			}
			// The listener is reset on every bind so that it captures this position's item, not
			// the item a recycled view showed before.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("1".equals(flag)) {
						String item_id = item.getId();
						String custorm_id = item.getCustorm_id();
						String uid = item.getUser_id();
						
						Intent intent = new Intent();
						intent.putExtra("item_id", item_id);
						intent.putExtra("userid", uid);
						intent.putExtra("custorm_id", custorm_id);
						intent.setClass(mContext, ContractDetailNewActivity.class);
						startActivity(intent);
					} else if ("2".equals(flag)) {
						goBace(item.getId(), item.getContract_code());
					}
				}
			});
		return convertView;
		}

		/**
		 * Caches the row's child views so that getView avoids repeated findViewById calls when
		 * recycling.
		 */
		private class viewHolder {
			TextView tv_time, item_custorm, item_tv_date, item_con_num, item_con_money;
			ImageView img_status;
		TextView tv_status;
		}
	}
}
