/*
 * Shows one contract's details, picked by the contract_id, custorm_id and user_id extras of the
 * starting intent, and lets the user edit or delete it. onCreate binds the views first and then
 * starts three GET requests at once: idFzr checks whether the current user leads the customer,
 * load fetches the approver names, and loadData fetches the contract and its order. Their
 * callbacks share isLeader and flag: idFzr sets isLeader, and loadData reads it to decide whether
 * the title-bar text shows, and stores the examine status in flag. onClick then uses flag to open
 * one of two editors or the delete dialog. Responses arrive in no fixed order.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Is also the click listener for the title bar, the item count and the three photo containers.
 */
public class ContaractDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Are bound once in initView and filled only from network callbacks.
	 */
	private TextView tv_title, tv_status, tv_date, tv_state, tv_jia, tv_yi,
			tv_cus, tv_con_num, tv_right_txt, tv_approval, tv_qy_date,
			tv_con_amount, tv_sx_date, tv_dq_date, tv_conment, tv_thing_num,
			tv_order_num, tv_getthing_address, tv_getthing_per, tv_phone,
			tv_wuliu, tv_lose_date;
	/**
	 * The five order rows start in their layout state and are shown or hidden together by
	 * loadData, depending on the order code.
	 */
	private LinearLayout ly_left_back, ly_wuliu, ly_order_num,
			ly_getthing_address, ly_getthing_per, ly_monile;
	private RelativeLayout rl_01, rl_02, rl_03;
	/**
	 * img_01 to img_03 show the contract photos; img_status shows a face icon coloured by approval
	 * state.
	 */
	private ImageView img_01, img_02, img_03, img_status;
	/**
	 * id comes from the contract_id extra and keys the detail and delete requests. custorm_id is
	 * used only by the leader check. user_id is passed on to the edit screens. contract_product_id
	 * stays "" until loadData fills it.
	 */
	String id = "", custorm_id = "", contract_product_id = "", user_id = "";
	/**
	 * Holds the approver names joined with commas, such as "A,B,C" for three approvers.
	 */
	String appraval_per = "";
	/**
	 * Hold the raw relative photo paths from the server; loadData adds the host only when loading
	 * thumbnails.
	 */
	String photo1Url = "", photo2Url = "", photo3Url = "";
	String imgURL;
	String[] str;
	List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();
	/**
	 * Is "0", "1" or "2" after loadData sees that examine status; it stays "" until then or for
	 * any other value, and the right title button then does nothing.
	 */
	String flag = "";
	/**
	 * Is set only by idFzr's callback and never reset to false.
	 */
	boolean isLeader = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_detail);

		// getExtras() must not be null, so the starting intent has to carry extras.
		id = this.getIntent().getExtras().getString("contract_id");
		custorm_id = this.getIntent().getExtras().getString("custorm_id");
		user_id = this.getIntent().getExtras().getString("user_id");

		// Must run before the requests start, because every callback writes to the fields it
		// binds.
		initView();
		idFzr();
		load();
		loadData();
	}

	/*
	 * 查询是否为负责人，决定是否显示编辑按钮
	 */
	private void idFzr() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", custorm_id);

		// Each request shows its own progress dialog, so up to three can be open at once; both
		// callbacks dismiss it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String path = "http://app.example/apis/crm/business/is-leader";
		httpClient.get(path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					String jsonString = new String(arg2);
					JSONObject jsonObject = new JSONObject(jsonString);
					if (JsonUtil.isSuccess(jsonObject)) {
						String result = jsonObject.getString("result");
						// Any result other than "1" or "0" leaves the edit text as the layout set
						// it.
						if ("1".equals(result)) {// 是负责人能显示编辑
							isLeader = true;
							tv_right_txt.setVisibility(View.VISIBLE);
						} else if ("0".equals(result)) {// 不是负责人就隐藏
							tv_right_txt.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					String jsonString = new String(arg2);
					new JSONObject(jsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Only binds views and listeners; the right title text is set to "编辑" (edit) here, and
	 * loadData may change it to "删除" (delete).
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("合同详情");
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setText("编辑");
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		tv_cus = (TextView) findViewById(R.id.tv_customer);
		tv_con_num = (TextView) findViewById(R.id.tv_contract_num);
		tv_jia = (TextView) findViewById(R.id.tv_a_leader);
		tv_yi = (TextView) findViewById(R.id.tv_b_leader);
		tv_qy_date = (TextView) findViewById(R.id.tv_qy_date);
		tv_con_amount = (TextView) findViewById(R.id.tv_contract_amount);
		tv_sx_date = (TextView) findViewById(R.id.tv_sx_date);
		tv_dq_date = (TextView) findViewById(R.id.tv_dq_date);
		tv_conment = (TextView) findViewById(R.id.tv_dec_content);
		tv_thing_num = (TextView) findViewById(R.id.tv_buy_thing);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_getthing_address = (TextView) findViewById(R.id.tv_get_thing_address);
		tv_getthing_per = (TextView) findViewById(R.id.tv_get_thing_person);
		tv_phone = (TextView) findViewById(R.id.tv_mobile);
		tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);
		tv_lose_date = (TextView) findViewById(R.id.tv_losex_date);
		ly_order_num = (LinearLayout) findViewById(R.id.ly_order_num);
		ly_getthing_address = (LinearLayout) findViewById(R.id.ly_get_thing_address);
		ly_getthing_per = (LinearLayout) findViewById(R.id.ly_get_thing_person);
		ly_monile = (LinearLayout) findViewById(R.id.ly_phone);
		ly_wuliu = (LinearLayout) findViewById(R.id.ly_wuliu);

		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);
		img_status = (ImageView) findViewById(R.id.img_status);

		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);

		tv_right_txt.setOnClickListener(this);
		ly_left_back.setOnClickListener(this);
		tv_thing_num.setOnClickListener(this);
		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);

	}

	/**
	 * Reads result.contract and result.order from the response. A missing key makes getString or
	 * getJSONObject throw, which ends the fill at that point. Views filled before it stay filled.
	 */
	private void loadData() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String path = "http://app.example/apis/crm/contract/contract-detail01";
		httpClient.get(path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					String jsonString = new String(arg2);
					JSONObject jsonObject = new JSONObject(jsonString);
					if (JsonUtil.isSuccess(jsonObject)) {
						JSONObject object = jsonObject.getJSONObject("result");
						JSONObject objectContract = object
								.getJSONObject("contract");
						String status = objectContract.getString("status");
						// Maps status 1 to 4 to a label and colour: 1 and 2 in red, 3 in green, 4
						// in tv_color_03. Any other value leaves tv_status unchanged.
						if ("1".equals(status)) {
							tv_status.setText("未开票");
							tv_status.setTextColor(getResources().getColor(
									R.color.tv_color_red));
						} else if ("2".equals(status)) {
							tv_status.setText("已开票");
							tv_status.setTextColor(getResources().getColor(
									R.color.tv_color_red));
						} else if ("3".equals(status)) {
							tv_status.setText("已回款");
							tv_status.setTextColor(getResources().getColor(
									R.color.tv_color_green));
						} else if ("4".equals(status)) {
							tv_status.setText("已作废");
							tv_status.setTextColor(getResources().getColor(
									R.color.tv_color_03));
						}
						tv_date.setText(objectContract.getString("apply_time"));// 申请时间

						// Approval state sets the label, icon and flag. The right button's
						// visibility is worked out again from isLeader as it stands when this
						// response arrives.
						if ("0".equals(objectContract
								.getString("examine_status"))) {
							tv_state.setText("待审批");
							tv_state.setTextColor(getResources().getColor(
									R.color.tv_color_03));
							img_status.setImageResource(R.drawable.smile_gray);
							tv_right_txt.setVisibility(isLeader ? View.VISIBLE : View.GONE);
							flag = "0";
						} else if ("1".equals(objectContract
								.getString("examine_status"))) {
							tv_state.setText("已同意");
							tv_state.setTextColor(getResources().getColor(
									R.color.green));
							img_status.setImageResource(R.drawable.smile_green);
							tv_right_txt.setVisibility(isLeader ? View.VISIBLE : View.GONE);
							flag = "1";
						} else if ("2".equals(objectContract
								.getString("examine_status"))) {
							tv_state.setText("不同意");
							tv_state.setTextColor(getResources().getColor(
									R.color.red));
							img_status.setImageResource(R.drawable.smile_red);
							tv_right_txt.setVisibility(isLeader ? View.VISIBLE : View.GONE);
							// A rejected contract gets a delete action instead of edit; onClick
							// sends flag "2" to dialogDelete.
							tv_right_txt.setText("删除");
							flag = "2";
						}

						// An empty path keeps the container in its layout state; a non-empty one
						// shows it and loads the image from the server host plus the path.
						if (!"".equals(objectContract.getString("photo1"))) {
							rl_01.setVisibility(View.VISIBLE);
							Picasso.with(ContaractDetailActivity.this)
									.load("http://app.example/"
											+ objectContract.getString("photo1"))
									.into(img_01);
						}
						if (!"".equals(objectContract.getString("photo2"))) {
							rl_02.setVisibility(View.VISIBLE);
							Picasso.with(ContaractDetailActivity.this)
									.load("http://app.example/"
											+ objectContract.getString("photo2"))
									.into(img_02);
						}
						if (!"".equals(objectContract.getString("photo3"))) {
							rl_03.setVisibility(View.VISIBLE);
							Picasso.with(ContaractDetailActivity.this)
									.load("http://app.example/"
											+ objectContract.getString("photo3"))
									.into(img_03);

						}
						if ("".equals("")
								&& "".equals("".equals(objectContract
										.getString("photo1")))
								&& "".equals("".equals(objectContract
										.getString("photo2")))
								&& "".equals("".equals(objectContract
										.getString("photo3")))) {
							rl_01.setVisibility(View.GONE);
						}

						// Kept unprefixed for BigImageActivity; onClick opens only non-empty ones.
						photo1Url = objectContract.getString("photo1");
						photo2Url = objectContract.getString("photo2");
						photo3Url = objectContract.getString("photo3");

						contract_product_id = objectContract
								.getString("contract_product_id");
						tv_cus.setText(objectContract.getString("username"));
						tv_con_num.setText(objectContract
								.getString("contract_code"));// 合同编号
						tv_jia.setText(objectContract.getString("custorm_name"));// 甲方
						tv_yi.setText(objectContract.getString("name"));// 乙方
						tv_qy_date.setText(objectContract.getString("due_time"));
						tv_dq_date.setText(objectContract.getString("end_date"));
						tv_sx_date
								.setText(objectContract.getString("start_date"));
						tv_lose_date.setText(objectContract
								.getString("bill_time"));
						tv_con_amount.setText(objectContract.getString("price"));
						// An empty description hides the view; its text is still set below.
						if (TextUtils.isEmpty(objectContract
								.getString("description"))) {
							tv_conment.setVisibility(View.GONE);
						}
						tv_conment.setText(objectContract
								.getString("description"));
						// Builds the item count label, for example num 3 gives "共3件".
						tv_thing_num.setText("共"
								+ object.getString("num") + "件");

						JSONObject objectOrder = object.getJSONObject("order");
						if (null != objectOrder) {
							tv_order_num.setText(objectOrder
									.getString("order_code"));// 订单编号
							// All five order rows follow the order code: shown and filled when it
							// is non-empty, hidden when it is "". The order number text is set
							// either way.
							if (!"".equals(objectOrder.getString("order_code"))) {// 订单号不为空时有显示
								ly_order_num.setVisibility(View.VISIBLE);
								ly_getthing_address.setVisibility(View.VISIBLE);
								ly_getthing_per.setVisibility(View.VISIBLE);
								ly_monile.setVisibility(View.VISIBLE);
								ly_wuliu.setVisibility(View.VISIBLE);
								tv_getthing_per.setText(objectOrder
										.getString("consignee"));// 收货人
								tv_phone.setText(objectOrder.getString("phone"));
								tv_wuliu.setText(objectOrder
										.getString("express"));// 物流公司
								tv_getthing_address.setText(objectOrder
										.getString("order_address"));// 收货地址
							} else {
								ly_order_num.setVisibility(View.GONE);
								ly_getthing_address.setVisibility(View.GONE);
								ly_getthing_per.setVisibility(View.GONE);
								ly_monile.setVisibility(View.GONE);
								ly_wuliu.setVisibility(View.GONE);
							}
						}

					} else {
						// A response that parses but is not successful is shown to the user
						// through JsonUtil.
						JsonUtil.toastWrongMsg(ContaractDetailActivity.this,
								jsonObject);
					}
				} catch (Exception e) {
					// Parsing or missing-key errors are only logged; the screen keeps whatever was
					// filled.
					e.printStackTrace();

				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					String jsonString = new String(arg2);
					new JSONObject(jsonString);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One intent serves every branch; only the branches that call startActivity use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_right_Txt:
			// flag "0" opens EditContaractActivity and flag "1" opens EditContaractActivity01.
			// Both pass id and user_id and close this screen, so going back from the editor does
			// not return here.
			if ("0".equals(flag)) {
				intent.putExtra("id", id);
				intent.putExtra("user_id", user_id);
				intent.setClass(ContaractDetailActivity.this,
						EditContaractActivity.class);
				startActivity(intent);
				finish();
			} else if ("2".equals(flag)) {
				dialogDelete();
			}else if("1".equals(flag)){
				intent.putExtra("id", id);
				intent.putExtra("user_id", user_id);
				intent.setClass(ContaractDetailActivity.this,
						EditContaractActivity01.class);
				startActivity(intent);
				finish();
			}

			break;

		case R.id.titlebar_left_ll:
			finish();
			break;

		// Passes contract_product_id under the "type" key; before loadData finishes this is "".
		case R.id.tv_buy_thing:
			intent.putExtra("type", contract_product_id);
			intent.setClass(ContaractDetailActivity.this,
					OrderProductActivity02.class);
			startActivity(intent);
			break;
		case R.id.rl_01:
			if (!TextUtils.isEmpty(photo1Url)) {
				intent.setClass(ContaractDetailActivity.this,
						BigImageActivity.class);
				intent.putExtra("url", photo1Url);
				// Every photo container sends the same "1" flag with its own raw path.
				intent.putExtra("flag", "1");
				startActivity(intent);
			}
			break;
		case R.id.rl_02:
			if (!TextUtils.isEmpty(photo2Url)) {
				intent.setClass(ContaractDetailActivity.this,
						BigImageActivity.class);
				intent.putExtra("url", photo2Url);
				intent.putExtra("flag", "1");
				startActivity(intent);
			}
			break;
		case R.id.rl_03:
			if (!TextUtils.isEmpty(photo3Url)) {
				intent.setClass(ContaractDetailActivity.this,
						BigImageActivity.class);
				intent.putExtra("url", photo3Url);
				intent.putExtra("flag", "1");
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for approvers with type "4". A non-empty list is joined into appraval_per and shown. An
	 * empty list leaves tv_approval unchanged.
	 */
	private void load() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "4");

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String path = "http://app.example/apis/examine/examine-users";
		httpClient.get(path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					String jsonString = new String(arg2);
					JSONObject jsonObject = new JSONObject(jsonString);
					if (JsonUtil.isSuccess(jsonObject)) {
						mList = JSON.parseArray(jsonObject.getString("result"),
								ApprovalPerBean.class);
						if (mList.size() != 0) {
							appraval_per = mList.get(0).getName();
							// Starts at index 1 because the first name is placed without a leading
							// comma, so no comma is left at either end.
							for (int i = 1; i < mList.size(); i++) {
								appraval_per += ","
										+ mList.get(i).getName();
							}
							tv_approval.setText(appraval_per);
						}
					} else {
						JsonUtil.toastWrongMsg(ContaractDetailActivity.this,
								jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					// Shows the server's "message" field as a toast. If the body is null, is not
					// JSON or has no message, only the stack trace is printed.
					String errorJson = new String(arg2);
					JSONObject json = new JSONObject(errorJson);
					String msg = json.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Sends the delete with the current user, company and contract id. On success the activity is
	 * handed to ActivityUtil.finish. A failing response shows nothing to the user.
	 */
	private void deleteData() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String path = "http://app.example/apis/crm/contract/delete-contract";
		httpClient.get(path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					String jsonString = new String(arg2);
					JSONObject jsonObject = new JSONObject(jsonString);
					if (JsonUtil.isSuccess(jsonObject)) {
						ActivityUtil.finish(ContaractDetailActivity.this);
					} else {
						JsonUtil.toastWrongMsg(ContaractDetailActivity.this,
								jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					String errorJson = new String(arg2);
					new JSONObject(errorJson);// 获取失败信息
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 删除合同确认对话框
	 */
	private void dialogDelete() {
		// Inflates a custom layout into a Dialog styled friend_dialog instead of using a stock
		// alert.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		String title = "确定删除合同吗";
		tv_title.setText(title);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletion is asynchronous; the dialog closes right away, while the request's own
				// progress dialog stays until the response arrives.
				deleteData();
				dialog.cancel();
			}
		});
	}

}
