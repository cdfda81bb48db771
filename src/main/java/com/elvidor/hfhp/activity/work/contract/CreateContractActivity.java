/*
 * Builds a new contract form, fills it from several picker screens and posts it. On creation it
 * fetches the approvers, prepares a folder for scratch images, generates a contract number and
 * sends most taps to this activity's click handler. Customer, representative and product choices
 * come from other screens started for a result, and onActivityResult copies their extras into
 * fields that LoadData reads at send time. Up to three photos fill slots in order, tracked by
 * imgCount and the falg flags; deleting a slot shifts later files down so filled slots stay
 * together at the front. The title-bar action checks required fields, refuses to submit when no
 * approver was returned, and posts everything, photos included, in one request.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.beans.ContractcontacBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建合同
 */
public class CreateContractActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * 
	 * 标题
	 */
	private TextView tv_title;
	/**
	 * 
	 * 右侧完毕
	 */
	private TextView tv_right_txt;
	/*
	 * 返回
	 */
	private LinearLayout ly_goback;
	/**
	 * Status code "1" to "4", set by the status dialog together with tv_status's label and sent as
	 * "status"; it stays null until a choice is made, and checkParam's check of the label guards
	 * that.
	 */
	String tv_statu;
	/**
	 * 合同状态
	 */
	private TextView tv_status;
	/**
	 * 客户名称
	 */
	private TextView tv_customer;
	/**
	 * 审批人
	 */
	private TextView tv_approval;
	/**
	 * 签约日期
	 */
	private TextView tv_qy_date;
	/**
	 * 到期日期
	 */
	private TextView tv_dq_date;
	/**
	 * 生效日期
	 */
	private TextView tv_sx_date;
	/**
	 * Fourth date field; checkParam does not require it, unlike the other three, so it may be sent
	 * empty.
	 */
	private TextView tv_losex_date;
	/**
	 * 添加货物
	 */
	private TextView tv_order_product;
	// 合同编号
	private TextView et_contract_num;
	// 订单编号
	private EditText et_order_num;
	// 客户方代表
	private TextView et_a_leader;
	// 己方代表
	private TextView et_b_leader;
	// 合同金额
	private EditText et_contract_amount;
	// 联系电话
	private EditText et_phone;
	// 合同描述
	private EditText et_comment;
	// 有无订单
	private LinearLayout ly_order;
	// 订单编号
	private LinearLayout ly_order_num;
	// 收货人
	private LinearLayout ly_getthing_per;
	// 收货地址
	private LinearLayout ly_getthing_address;
	// 坐机
	private LinearLayout ly_monile;
	// 物流信息
	private LinearLayout ly_wuliu;
	// 收货地址
	private EditText et_getthing_address;
	// 收货人
	private EditText et_getthing_per;
	// 物流信息
	private EditText et_wuliu;

	// 图片部分
	private ImageView img_01, img_02, img_03;
	/**
	 * Tapping a container opens the photo chooser only while its slot is empty; rl_02 and rl_03
	 * become visible only as earlier slots fill.
	 */
	private RelativeLayout rl_01, rl_02, rl_03;
	/**
	 * Per-slot delete buttons, made visible once their slot holds a picture.
	 */
	private TextView tv_01, tv_02, tv_03;
	/**
	 * 时间部分的变量
	 */
	// 设置保存用户设置的日期
	protected Calendar mDate = Calendar.getInstance();
	/**
	 * Every date picker overwrites this with DateUtil.DateToLong of its chosen date, so it
	 * reflects only the latest pick of any of the four fields.
	 */
	String dateStr = "";
	String dateEnd = "";
	/**
	 * Captured once when the activity is built; a picker opens on this day whenever its field has
	 * no date yet.
	 */
	Calendar today = Calendar.getInstance();
	/**
	 * 保存代表客户id
	 */
	String customerID = "";
	// 入库总数量
	String amount = "";
	ArrayList<String> order_ids = new ArrayList<String>();
	// 审批人
	String appraval_per = "";
	// 拍照临时存放路径
	private String tempPath = PATH_IMAGE + "/sign.jpg";
	/**
	 * Pixel width from MathUtil.getPhonePX, applied to the camera row of the photo chooser.
	 */
	int screenWidth;
	ViewGroup.LayoutParams para;
	/**
	 * @flag 判断图片显示部分
	 */
	private boolean falg_01 = false;
	/**
	 * Each falg flag is true while its slot holds a picture; onClick ignores taps on a filled
	 * slot, and del clears the flag of whichever slot becomes empty.
	 */
	private boolean falg_02 = false;
	private boolean falg_03 = false;
	/**
	 * Count of filled photo slots, which is also the index (0, 1 or 2) of the slot cropPhoto fills
	 * next; del decrements it.
	 */
	private int imgCount = 0;
	/**
	 * Shown when the approver query returns an empty list, hidden when it returns any.
	 */
	private TextView warning;
	List<ContractcontacBean> list = new ArrayList<ContractcontacBean>();
	/**
	 * Approvers from load(); submitting is refused while this is empty, which includes the time
	 * before the query answers and after a failed query.
	 */
	List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();
	private String b_chairs = "";
	/**
	 * Key of the own-side representative from request 1001, sent as own_id; b_chairs holds the
	 * name shown for it.
	 */
	private String b_id = "";
	/**
	 * Product selection id from request 1000, sent with the contract and handed back to the
	 * product screen when it is reopened.
	 */
	String contract_product_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_contract);
		screenWidth = MathUtil.getPhonePX(this);
		// load() runs before initView(), yet its handler writes tv_approval and warning; the
		// response is delivered back on the main thread only after onCreate returns, by which time
		// initView has assigned them.
		load();
		// initData must run before any photo is taken: it creates the folder that camera output
		// and slot files are written into, and clears files left by an earlier session so the
		// existence checks in del and LoadData start from empty slots.
		initData();
		initView();

	}

	/*
	 * 加载审批人
	 */
	private void load() {
		// Requests approvers with type 4 for the current user and company; a progress dialog
		// covers the screen until either callback dismisses it.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "4");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		httpClient.get("http://app.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									response));
							if (JsonUtil.isSuccess(json)) {
								// The result array replaces the empty list the field started with.
								mList = JSON.parseArray(
										json.getString("result"),
										ApprovalPerBean.class);
								// An empty list shows the warning and leaves the approver text
								// blank; otherwise the names are joined with commas, so approvers
								// A, B and C display as "A,B,C".
								if(mList.size() != 0){
									if (mList != null && (mList.size() > 0)) {
										appraval_per = mList.get(0).getName();
										for (int i = 1; i < mList.size(); i++) {
											appraval_per += ","
												+ mList.get(i)
												.getName();// 所有审批人
										}
										tv_approval.setText(appraval_per);
									}
									warning.setVisibility(View.GONE);
								}else{
									warning.setVisibility(View.VISIBLE);
								}
								
							} else
								JsonUtil.toastWrongMsg(
										CreateContractActivity.this, json);
						} catch (Exception e) {
							// Parse errors are only printed; the progress dialog has already been
							// dismissed above.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable error) {
						dlg.dismiss();
						String msg;
						try {
							// The failure body is read as JSON with a message field; a missing or
							// non-JSON body throws here, which is caught and printed, so no toast
							// appears.
							JSONObject json = new JSONObject(new String(
									response));
							msg = json.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Binds the views, generates the contract number and routes most taps to onClick; the three
	 * delete buttons get their own listeners.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建合同");
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText("完成");
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		warning = (TextView) findViewById(R.id.warning);
		tv_qy_date = (TextView) findViewById(R.id.tv_qy_date);
		tv_dq_date = (TextView) findViewById(R.id.tv_dq_date);
		tv_sx_date = (TextView) findViewById(R.id.tv_sx_date);
		tv_losex_date = (TextView) findViewById(R.id.tv_losex_date);
		tv_order_product = (TextView) findViewById(R.id.tv_buy_thing);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		et_contract_num = (TextView) findViewById(R.id.et_contract_num);
		et_a_leader = (TextView) findViewById(R.id.et_a_leader);
		et_b_leader = (TextView) findViewById(R.id.et_b_leader);
		et_contract_amount = (EditText) findViewById(R.id.et_contract_amount);
		// Number input class, so the amount field takes digits only.
		et_contract_amount.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_comment = (EditText) findViewById(R.id.et_dec_content);
		ly_order = (LinearLayout) findViewById(R.id.ly_order);
		ly_order_num = (LinearLayout) findViewById(R.id.ly_order_num);
		ly_getthing_address = (LinearLayout) findViewById(R.id.ly_get_thing_address);
		ly_getthing_per = (LinearLayout) findViewById(R.id.ly_get_thing_person);
		ly_monile = (LinearLayout) findViewById(R.id.ly_phone);
		ly_wuliu = (LinearLayout) findViewById(R.id.ly_wuliu);
		et_order_num = (EditText) findViewById(R.id.tv_order_num);
		et_getthing_address = (EditText) findViewById(R.id.et_get_thing_address);
		et_getthing_per = (EditText) findViewById(R.id.et_get_thing_person);
		et_phone = (EditText) findViewById(R.id.et_mobile);
		et_wuliu = (EditText) findViewById(R.id.et_wuliu);
		// The contract number is generated once per opening of the screen, and LoadData sends this
		// same value.
		contractNum();

		// 获取布局对象
		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
		// 获取view对象
		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);
		// 获取删除键
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		// Each delete button asks for confirmation through delImg with its 1-based slot number.
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delImg(1);
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delImg(2);
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delImg(3);
			}
		});
		tv_customer.setOnClickListener(this);
		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);
		tv_status.setOnClickListener(this);
		tv_qy_date.setOnClickListener(this);
		tv_dq_date.setOnClickListener(this);
		tv_sx_date.setOnClickListener(this);
		tv_losex_date.setOnClickListener(this);
		tv_order_product.setOnClickListener(this);
		ly_order.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		et_b_leader.setOnClickListener(this);
		et_a_leader.setOnClickListener(this);
		// The watcher keeps a lone zero out of the amount field.
		et_contract_amount.addTextChangedListener(mTextwatcher);
	}
	
	/*
	 * 为字符串做修改
	 */
	TextWatcher mTextwatcher = new TextWatcher() {
		// Last text passed to onTextChanged; Android calls that before afterTextChanged, so it is
		// set whenever afterTextChanged reads it.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// When the whole amount is "0" it is replaced with two spaces; that change fires the
			// watcher again with "  ", which is not "0", so it stops there. Because checkParam
			// trims, the spaces count as empty and submitting asks for an amount.
			if (temp.length() != 0) {
				if ("0".equals(s.toString())) {
					et_contract_amount.setText("  ");
				} else {
				}
			} else {
			}
		}
	};
	/**
	 * 检查必填项
	 */
	private boolean checkParam() {
		// Checks required fields in screen order and stops at the first empty one with a toast;
		// the customer-side representative, the fourth date and the photos are not checked.
		String status = tv_status.getText().toString().trim();
		// 状态
		if (TextUtils.isEmpty(status)) {
			toast("状态不能为空");
			return false;
		}

		String customer = tv_customer.getText().toString().trim();
		// 客户
		if (TextUtils.isEmpty(customer)) {
			toast("请选择客户");
			return false;
		}

		String b_dialog_leader = et_b_leader.getText().toString().trim();
		// b代表
		if (TextUtils.isEmpty(b_dialog_leader)) {
			toast("请选择己方代表");
			return false;
		}
		// 签约日期
		String qy = tv_qy_date.getText().toString().trim();
		if (TextUtils.isEmpty(qy)) {
			toast("请选择签约日期");
			return false;
		}

		// 合同金额
		String contract_amount = et_contract_amount.getText().toString()
				.trim();
		// A zero typed here has already been turned into spaces by mTextwatcher, so it fails this
		// check.
		if (TextUtils.isEmpty(contract_amount)) {
			toast("请输入合同金额");
			return false;
		}
		String date_dq = tv_dq_date.getText().toString().trim();
		// 到期日期
		if (TextUtils.isEmpty(date_dq)) {
			toast("请选择到期日期");
			return false;
		}
		// 生效日期
		String date_sx = tv_sx_date.getText().toString().trim();
		if (TextUtils.isEmpty(date_sx)) {
			toast("请选择生效日期");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// One Intent is created per tap and only filled in by the cases that start another screen;
		// the request codes used here are the ones onActivityResult switches on.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 合同状态
		case R.id.tv_status:
			dialogtatus(); // 弹出对话框
			break;
		// 客户名称
		case R.id.tv_customer:
			intent.setClass(this, CustomerListActivity.class);
			// Request 200; the customer-side representative is reset to a single space, which
			// trims to empty, so a representative picked for an earlier customer is not kept.
			startActivityForResult(intent, 200);
			et_a_leader.setText(" ");
			break;
		// 签约日期
		case R.id.tv_qy_date:
			showQyDate();
			break;
		// 到期日期
		case R.id.tv_dq_date:
			showDqDate();
			break;
		case R.id.tv_sx_date:
			showSxDate();
			break;
		case R.id.tv_losex_date:
			showLoseDate();
			break;
		case R.id.et_b_leader:
			intent.putExtra("custorm_id", customerID);
			intent.putExtra("flag", "3");
			// Both representative pickers receive customerID, so they refuse to open until a
			// customer name is shown.
			if (!"".equals(tv_customer.getText().toString().trim())) {
				intent.setClass(this, ContractFzrListActivity.class);
				startActivityForResult(intent, 1001);
			} else {
				toast("请选择客户");
			}
			break;
		case R.id.tv_buy_thing:
			intent.putExtra("flag", "1");
			// The current product selection id goes to the product screen; its answer comes back
			// as request 1000.
			intent.putExtra("product_ids", contract_product_id);
			intent.setClass(this, OrderProductActivity.class);
			startActivityForResult(intent, 1000);
			break;
		// 有订单的跳转
		case R.id.ly_order:
			// The order section only answers with a not-yet-approved message on this screen.
			toast("您的合同还未通过审批!");
			break;
		case R.id.et_a_leader:
			intent.putExtra("custorm_id", customerID);
			intent.putExtra("flag", "1");
			if (!"".equals(tv_customer.getText().toString().trim())) {
				intent.setClass(this, CustomerCantactsActivity.class);
				startActivityForResult(intent, 1002);
			} else {
				toast("请选择客户");
			}
			break;
		// 完成
		case R.id.titlebar_right_Txt:
			try {
				boolean flat = checkParam();
				if (flat) {
					// Needs at least one approver from load(); an empty list, including a pending
					// or failed query, stops with a message instead of posting.
					if(mList.size() != 0){
						LoadData(); // 加载数据
					}else{
						toast("请管理员设置审批权限");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.titlebar_left_ll:
			// Back in the title bar asks for confirmation before finishing.
			dialog();
			break;
		case R.id.rl_01:
			// A filled slot ignores taps; only an empty slot opens the camera or gallery chooser.
			if (falg_01) {
			} else {
				addImg(1);
			}
			break;
		case R.id.rl_02:
			if (falg_02) {
			} else {
				addImg(2);
			}
			break;
		case R.id.rl_03:
			if (falg_03) {
			} else {
				addImg(3);
			}
			break;
		case R.id.tv_01:
			delImg(1);
			break;
		case R.id.tv_02:
			delImg(2);
			break;
		case R.id.tv_03:
			delImg(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds "HT" followed by year, month, day, hour, minute and second as unpadded numbers, then
	 * MathUtil.getThreeNum(). Calendar.MONTH counts from 0, so the fifth month contributes 4.
	 */
	private void contractNum() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		String strNumber = "HT" + String.valueOf(year) + String.valueOf(month)
				+ String.valueOf(day) + String.valueOf(hour)
				+ String.valueOf(minute) + String.valueOf(second)
				+ MathUtil.getThreeNum();
		et_contract_num.setText(strNumber);// 合同编号
	}

	/**
	 * Same scheme as contractNum with a "DD" prefix, written into the order number field.
	 */
	private void orderNum() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		String strNumber = "DD" + String.valueOf(year) + String.valueOf(month)
				+ String.valueOf(day) + String.valueOf(hour)
				+ String.valueOf(minute) + String.valueOf(second)
				+ MathUtil.getThreeNum();
		et_order_num.setText(strNumber);// 订单编号
	}

	/*
	 * 设置状态
	 */
	private void dialogtatus() {
		// Reuses a six-row list layout, labels four rows with contract states and hides the other
		// two.
		View views = View.inflate(CreateContractActivity.this,
				R.layout.dialog_select_edu, null);
		final TextView tv_01 = (TextView) views.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) views.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) views.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) views.findViewById(R.id.tv_04);
		TextView tv_05 = (TextView) views.findViewById(R.id.tv_05);
		TextView tv_06 = (TextView) views.findViewById(R.id.tv_06);
		tv_01.setText("未开票");
		tv_02.setText("已开票");
		tv_03.setText("已回款");
		tv_04.setText("已作废");
		tv_05.setVisibility(View.GONE);
		tv_06.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(CreateContractActivity.this,
				R.style.friend_dialog);
		dialog.setContentView(views);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row stores its code 1 to 4 in tv_statu and shows its label in a
				// row-specific color; the code, not the label, is what LoadData sends.
				tv_statu = "1"; // 状态值
				tv_status.setText(tv_01.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_red));
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_statu = "2";
				tv_status.setText(tv_02.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_red));
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_statu = "3";
				tv_status.setText(tv_03.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_green));
				dialog.cancel();
			}
		});
		tv_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_statu = "4";
				tv_status.setText(tv_04.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_03));
				dialog.cancel();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled child screen leaves every field unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			// 客户列表返回的结果
			case 200:
				if (data != null) {
					// key becomes customerID, used by the representative pickers and sent as
					// custorm_id; val is the name shown.
					customerID = data.getExtras().getString("key");
					tv_customer.setText(data.getExtras().getString("val"));
				}
				break;
			case 3000:
				// Camera result: the picture was written to tempPath through EXTRA_OUTPUT, so the
				// file is read from there rather than from data.
				cropPhoto(Uri.fromFile(new File(tempPath)));
				break;
			case 3001:
				// Gallery result: the picked image's URI comes in data.
				cropPhoto(data.getData());
				break;
			case 1000:
				if (data != null) {
					// amount is the item count shown in the summary text; id replaces
					// contract_product_id.
					amount = data.getExtras().getString("amount");
					contract_product_id = data.getExtras().getString("id");
					tv_order_product.setText("共计" + amount + "件");
				}
				break;
			case 1001:
				if (data != null) {
					b_chairs = data.getExtras().getString("val");
					b_id = data.getExtras().getString("key");
					et_b_leader.setText(b_chairs);
				}
				break;
			case 1002:
				if (data != null) {
					// Only the name is kept; it is shown in the customer-side representative field
					// and sent as custorm_name.
					String str = data.getExtras().getString("name");
					String strId = data.getExtras().getString("id");
					et_a_leader.setText(str);
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * 日历的部分
	 */
	private void showQyDate() {
		// Opens the picker on the date already in the field, parsed from yyyy-MM-dd, or on today
		// when the field holds four characters or fewer. The field stores months 1 to 12 while
		// DatePickerDialog uses 0 to 11, so a field month of 3 opens the picker on index 2.
		int year = 0;
		int month = 0;
		int day = 0;
		// 先设置一个时间,如果点击中弹出的日期不一样则更新
		String date = tv_qy_date.getText().toString().trim();

		if (date.length() > 4) {
			year = Integer.parseInt(date.split("-")[0]);
			month = Integer.parseInt(date.split("-")[1]);
			day = Integer.parseInt(date.split("-")[2]);
		}

		DatePickerDialog localDatePickerDialog = new DatePickerDialog(this,

		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker paramAnonymousDatePicker,
					int selectedYear, int selectedMonth, int selectedDay) {

				// The choice goes through the shared mDate and is formatted as yyyy-MM-dd with
				// Locale.US, the same text the field shows and LoadData sends.
				mDate.set(Calendar.YEAR, selectedYear);
				mDate.set(Calendar.MONTH, selectedMonth);
				mDate.set(Calendar.DATE, selectedDay);
				String dateStr1 = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US).format(mDate.getTime());
				// dateStr is shared with the other three pickers and is overwritten by whichever
				// picks last.
				dateStr = DateUtil.DateToLong(dateStr1, "yyyy-MM-dd");
				tv_qy_date.setText(dateStr1);
			}

		}, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today
				.get(Calendar.MONTH) : month - 1, day == 0 ? today
				.get(Calendar.DAY_OF_MONTH) : day);

		localDatePickerDialog.show();

	}

	/**
	 * Same flow as showQyDate, for the due-date field.
	 */
	private void showDqDate() {
		int year = 0;
		int month = 0;
		int day = 0;
		// 先设置一个时间,如果点击中弹出的日期不一样则更新
		String date = tv_dq_date.getText().toString().trim();

		if (date.length() > 4) {
			year = Integer.parseInt(date.split("-")[0]);
			month = Integer.parseInt(date.split("-")[1]);
			day = Integer.parseInt(date.split("-")[2]);
		}

		DatePickerDialog localDatePickerDialog = new DatePickerDialog(this,

		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker paramAnonymousDatePicker,
					int selectedYear, int selectedMonth, int selectedDay) {

				mDate.set(Calendar.YEAR, selectedYear);
				mDate.set(Calendar.MONTH, selectedMonth);
				mDate.set(Calendar.DATE, selectedDay);
				String dateStr1 = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US).format(mDate.getTime());
				dateStr = DateUtil.DateToLong(dateStr1, "yyyy-MM-dd");
				tv_dq_date.setText(dateStr1);
			}

		}, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today
				.get(Calendar.MONTH) : month - 1, day == 0 ? today
				.get(Calendar.DAY_OF_MONTH) : day);

		localDatePickerDialog.show();

	}

	/**
	 * Same flow as showQyDate, for the effective-date field.
	 */
	private void showSxDate() {
		int year = 0;
		int month = 0;
		int day = 0;
		// 先设置一个时间,如果点击中弹出的日期不一样则更新
		String date = tv_sx_date.getText().toString().trim();

		if (date.length() > 4) {
			year = Integer.parseInt(date.split("-")[0]);
			month = Integer.parseInt(date.split("-")[1]);
			day = Integer.parseInt(date.split("-")[2]);
		}

		DatePickerDialog localDatePickerDialog = new DatePickerDialog(this,

		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker paramAnonymousDatePicker,
					int selectedYear, int selectedMonth, int selectedDay) {

				mDate.set(Calendar.YEAR, selectedYear);
				mDate.set(Calendar.MONTH, selectedMonth);
				mDate.set(Calendar.DATE, selectedDay);
				String dateStr1 = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US).format(mDate.getTime());
				dateStr = DateUtil.DateToLong(dateStr1, "yyyy-MM-dd");
				tv_sx_date.setText(dateStr1);
			}

		}, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today
				.get(Calendar.MONTH) : month - 1, day == 0 ? today
				.get(Calendar.DAY_OF_MONTH) : day);

		localDatePickerDialog.show();

	}

	/**
	 * Same flow as showQyDate, for the fourth date field, which checkParam does not require.
	 */
	private void showLoseDate() {
		int year = 0;
		int month = 0;
		int day = 0;
		// 先设置一个时间,如果点击中弹出的日期不一样则更新
		String date = tv_losex_date.getText().toString().trim();

		if (date.length() > 4) {
			year = Integer.parseInt(date.split("-")[0]);
			month = Integer.parseInt(date.split("-")[1]);
			day = Integer.parseInt(date.split("-")[2]);
		}

		DatePickerDialog localDatePickerDialog = new DatePickerDialog(this,

		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker paramAnonymousDatePicker,
					int selectedYear, int selectedMonth, int selectedDay) {

				mDate.set(Calendar.YEAR, selectedYear);
				mDate.set(Calendar.MONTH, selectedMonth);
				mDate.set(Calendar.DATE, selectedDay);
				String dateStr1 = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US).format(mDate.getTime());
				dateStr = DateUtil.DateToLong(dateStr1, "yyyy-MM-dd");
				tv_losex_date.setText(dateStr1);
			}

		}, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today
				.get(Calendar.MONTH) : month - 1, day == 0 ? today
				.get(Calendar.DAY_OF_MONTH) : day);

		localDatePickerDialog.show();

	}
	
	/**
	 * 弹出窗是否取消编辑
	 */
	private void dialog() {
		// Exit confirmation: the left button only closes the dialog, the right one finishes the
		// activity and then dismisses it.
		View views = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) views.findViewById(R.id.tv_title);
		Button btn_left = (Button) views.findViewById(R.id.tv_left);
		Button btn_right = (Button) views.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(views);
		dialog.show();
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	static int IO_BUFFER_SIZE = 1024;
	/**
	 * External storage root, evaluated once when the class loads.
	 */
	public static final String PATH_SDCARD = Environment
			.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
	/**
	 * Fixed paths for the three photo slots; being static and fixed, the same files are reused on
	 * every opening of this screen, which is why initData clears them.
	 */
	private static String[] imgPath = { PATH_IMAGE + "/tempimg_1.jpg",
			PATH_IMAGE + "/tempimg_2.jpg", PATH_IMAGE + "/tempimg_3.jpg" };
	/**
	 * Second path per slot, built by getNewPath from the slot path; these are the files shown in
	 * the slots, checked by del and uploaded by LoadData.
	 */
	private static String[] newImgPath = { getNewPath(imgPath[0]),
			getNewPath(imgPath[1]), getNewPath(imgPath[2]) };

	/*
	 * 初始化 临时处理图片
	 */
	private void initData() {
		// A failure to create the folder is swallowed, and later writes into it then fail on their
		// own.
		File folder = new File(PATH_IMAGE); // 文件夹
		if (!folder.exists()) {
			try {
				folder.mkdirs();// 如果不存在 创建
			} catch (Exception e) {
			}
		}
		// 删除上一次退出时的临时存放图片文件(每张都有可能有水印和无水印两个版本)

		for (int i = 0; i < newImgPath.length; i++) {
			// Both files of each slot are removed, since the code decides whether a slot is filled
			// by whether these files exist.
			File fileNew = new File(newImgPath[i]);
			File fileOld = new File(imgPath[i]);
			if (fileNew.exists()) {
				fileNew.delete();
			}
			if (fileOld.exists()) {
				fileOld.delete();
			}
		}

	}

	/*
	 * 设置图片
	 */
	private void addImg(final int position) {
		// Shows a chooser with camera, gallery and cancel; the large-image row is hidden and the
		// camera row is stretched to screenWidth. The slot that receives the picture is chosen
		// later by imgCount in cropPhoto, not here.
		View views = View.inflate(CreateContractActivity.this,
				R.layout.dialog_select_photo, null);
		/**
		 * tv_big 大图 tv_camera 拍照 tv_photo 相册 tv_cancel 取消
		 */
		TextView tv_big = (TextView) views.findViewById(R.id.tv_big);
		TextView tv_camera = (TextView) views.findViewById(R.id.tv_camera);
		TextView tv_photo = (TextView) views.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) views.findViewById(R.id.tv_cancel);
		View select_Gender_V = views.findViewById(R.id.select_Gender_V);
		tv_big.setVisibility(View.GONE);
		para = tv_camera.getLayoutParams();
		para.width = screenWidth;
		tv_camera.setLayoutParams(para);
		final Dialog dialog = new Dialog(CreateContractActivity.this, R.style.friend_dialog);
		dialog.setContentView(views);
		dialog.show();
		// 拍照
		tv_camera.setVisibility(View.VISIBLE);
		tv_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 下面这句指定调用相机拍照后的照片存储的路径
				 */
				Uri uri = Uri.fromFile(new File(tempPath));
				// Request 3000; the camera writes into tempPath, which onActivityResult then
				// reads.
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 3000);
				dialog.cancel();
			}
		});
		// 相册
		tv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");// 相片类型
				// Request 3001; the picked image's URI comes back in the result.
				startActivityForResult(intent, 3001);
				dialog.cancel();
			}
		});
		// 取消
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Tapping select_Gender_V also closes the dialog.
		select_Gender_V.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 保存选中的图片并显示
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		// Decodes the image at uri, writes it as a JPEG into the slot at index imgCount, runs
		// ImageUtil.compressAndAddWatermark on that file and shows the slot's newImgPath file.
		// Filling slot 0 reveals slot 1's container and filling slot 1 reveals slot 2's, so only
		// one empty slot is offered at a time.
		try {
			Bitmap bit = MediaStore.Images.Media.getBitmap(getContentResolver(),
					uri);
			switch (imgCount) {
			case 0:
				if (!"".equals(imgPath[0])) {
					setPicToView(bit, imgPath[0]);
					// 为页面显示准备一张含有水印的图片 供显示(会临时删除)
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
				rl_02.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.VISIBLE);
				falg_01 = true;

				ImageUtil.setPic(img_01, newImgPath[0]);
				break;
			case 1:
				if (!"".equals(imgPath[1])) {
					setPicToView(bit, imgPath[1]);
					// 为页面显示准备一张含有水印的图片 供显示(会临时删除)
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				rl_03.setVisibility(View.VISIBLE);
				tv_02.setVisibility(View.VISIBLE);
				falg_02 = true;
				ImageUtil.setPic(img_02, newImgPath[1]);
				break;
			case 2:
				if (!"".equals(imgPath[2])) {
					setPicToView(bit, imgPath[2]);
					// 为页面显示准备一张含有水印的图片 供显示(会临时删除)
					ImageUtil.compressAndAddWatermark(imgPath[2]);
				}
				tv_03.setVisibility(View.VISIBLE);
				falg_03 = true;
				ImageUtil.setPic(img_03, newImgPath[2]);
				break;
			}
			// Moves to the next free slot; an exception while decoding skips this line, so a
			// failed pick does not use up a slot.
			imgCount++;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定 新压缩 图片的存放路径
	 * 
	 * @param path
	 *            原图片路径
	 * @return 修改后图片路径
	 */
	private static String getNewPath(String path) {
		// Joins the two parts from ImageUtil.splitPath with "_c."; it is static because the static
		// newImgPath array is built with it when the class loads.
		String dirs[] = ImageUtil.splitPath(path);
		return dirs[0] + "_c." + dirs[1];
	}

	/*
	 * 设置二进制
	 */
	private void setPicToView(Bitmap mBitmap, String path) {
		// Writes the bitmap as JPEG at quality 70 over any file at path; nothing is written while
		// external storage is not mounted.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(path);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				b.flush();
				b.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 弹出窗是否删除图片
	 */
	private void delImg(final int position) {
		// Confirmation before deleting; only the right button calls del with the 1-based slot.
		View views = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) views.findViewById(R.id.tv_title);
		Button btn_left = (Button) views.findViewById(R.id.tv_left);
		Button btn_right = (Button) views.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(views);
		dialog.show();
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				del(position);
				dialog.cancel();
			}
		});
	}

	/**
	 * 删除图片
	 * 
	 * @param position
	 */
	private void del(int position) {
		// Removes the picture in a slot and shifts later slots down, using the existence of
		// newImgPath files to tell how many follow. imgCount is decremented in every case, so the
		// next cropPhoto fills the first free slot.
		switch (position) {
		case 1:
			File newFile01 = new File(newImgPath[0]);
			File newFile02 = new File(newImgPath[1]);
			File newFile03 = new File(newImgPath[2]);
			// 原图文件
			File file01 = new File(imgPath[0]);
			File file02 = new File(imgPath[1]);
			File file03 = new File(imgPath[2]);
			// Decoded before any copy, so they hold the pictures of slots 2 and 3 as they were,
			// ready to show one place earlier.
			Bitmap bitmap01 = BitmapFactory.decodeFile(newImgPath[1], null);
			Bitmap bitmap02 = BitmapFactory.decodeFile(newImgPath[2], null);
			// 判断图片
			if (newFile02.exists()) {
				// Three pictures: slots 2 and 3 move to 1 and 2, slot 3's files are removed and it
				// shows the add-photo image again; its container stays visible as the next empty
				// slot.
				if (newFile03.exists()) {
					img_01.setImageBitmap(bitmap01);
					img_02.setImageBitmap(bitmap02);
					img_03.setImageResource(R.drawable.add_photo);
					// 文本删除
					tv_03.setVisibility(View.GONE);
					falg_03 = false;
					// 2到1
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					// 3到2
					copyFile(newImgPath[2], newImgPath[1]);
					copyFile(imgPath[2], imgPath[1]);
					// 删除3
					newFile03.delete();
					file03.delete();
				} else if (!newFile03.exists()) { // 无图片
					rl_03.setVisibility(View.GONE);
					img_02.setImageResource(R.drawable.add_photo);
					img_01.setImageBitmap(bitmap01);
					tv_02.setVisibility(View.GONE);
					falg_02 = false;
					// 删除
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					newFile02.delete();
					file02.delete();
				}
			} else if (!newFile02.exists()) { // 仅当有一张图片时
				rl_02.setVisibility(View.GONE);
				img_01.setImageResource(R.drawable.add_photo);
				tv_01.setVisibility(View.GONE);
				falg_01 = false;
				// 删除
				newFile01.delete();
				file01.delete();
			}
			imgCount--;
			break;
		case 2:
			File newFile02_1 = new File(newImgPath[1]);
			File newFile03_1 = new File(newImgPath[2]);
			File file02_1 = new File(imgPath[1]);
			File file03_1 = new File(imgPath[2]);
			Bitmap bitmap03 = BitmapFactory.decodeFile(newImgPath[2], null);
			// Slot 3 filled: slot 2's files are deleted first, then slot 3's files are renamed
			// onto slot 2's paths and slot 3 returns to the add-photo image.
			if (newFile03_1.exists()) {
				img_02.setImageBitmap(bitmap03);
				tv_03.setVisibility(View.GONE);
				img_03.setImageResource(R.drawable.add_photo);
				falg_03 = false;
				newFile02_1.delete();
				newFile03_1.renameTo(new File(newImgPath[1]));// 重命名

				file02_1.delete();
				file03_1.renameTo(new File(imgPath[1]));
			} else {
				// Slot 3 empty: slot 2 is cleared and slot 3's container is hidden.
				img_02.setImageResource(R.drawable.add_photo);
				tv_02.setVisibility(View.GONE);
				rl_03.setVisibility(View.GONE);
				falg_02 = false;
				newFile02_1.delete();
				file02_1.delete();
			}
			imgCount--;
			break;
		case 3:
			// Nothing comes after the last slot, so its files are just deleted.
			File newFile04 = new File(newImgPath[2]);
			File file04 = new File(imgPath[2]);
			img_03.setImageResource(R.drawable.add_photo);
			falg_03 = false;
			tv_03.setVisibility(View.GONE);
			newFile04.delete();
			file04.delete();
			imgCount--;
			break;
		}
	}

	/**
	 * Copies bytes in 1444-byte chunks, overwriting newPath, and prints the running total to
	 * standard output; any error is printed and the copy stops.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int byteSum = 0;
			int byteRead = 0;
			InputStream inStream = new FileInputStream(oldPath);
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1444];
			while ((byteRead = inStream.read(buffer)) != -1) {
				byteSum += byteRead;
				System.out.println(byteSum);
				fs.write(buffer, 0, byteRead);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 上传数据部分
	 */
	private void LoadData() throws Exception {
		// Every form field is read at send time, so the request carries the screen as it stands
		// when the user submits.
		String end_date = tv_losex_date.getText().toString().trim();
		String online_time = tv_qy_date.getText().toString().trim();// 签约日期
		String price = et_contract_amount.getText().toString().trim();// 合同金额
		String bill_time = tv_sx_date.getText().toString().trim(); // 生效日期
		String due_time = tv_dq_date.getText().toString().trim();// 到期日期
		String description = et_comment.getText().toString().trim();// 描述
		// Photos are taken from the newImgPath files, the versions shown in the slots.
		File file01 = new File(newImgPath[0]);
		File file02 = new File(newImgPath[1]);
		File file03 = new File(newImgPath[2]);

		String order_code = et_order_num.getText().toString().trim();//订单编号
		String phone = et_phone.getText().toString().trim(); // 电话
		String consignee = et_getthing_per.getText().toString().trim();// 收货人
		String order_address = et_getthing_address.getText().toString().trim();//订单地址
		String express = et_wuliu.getText().toString().trim();//物流信息
		String contract_code =  et_contract_num.getText().toString().trim();//合同编号
		String own_dialog_leader = et_a_leader.getText().toString().trim(); //客户方代表
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customerID);
		params.put("bill_time", end_date);
		params.put("due_time", online_time);
		params.put("contract_code", contract_code);
		params.put("price", price);
		params.put("start_date", bill_time);
		params.put("end_date", due_time);
		params.put("description", description);
		params.put("status", tv_statu);
		params.put("contract_product_id", contract_product_id);
		params.put("custorm_name", own_dialog_leader);
		params.put("own_id", b_id);
		// An empty slot is sent as an empty string, so all three photo keys are present in every
		// request.
		if (file01.exists()) {
			params.put("photo1", new File(newImgPath[0]));
		} else {
			params.put("photo1", "");
		}
		if (file02.exists()) {
			params.put("photo2", new File(newImgPath[1]));
		} else {
			params.put("photo2", "");
		}
		if (file03.exists()) {
			params.put("photo3", new File(newImgPath[2]));
		} else {
			params.put("photo3", "");
		}
		// Order fields are sent as typed, even when empty.
		params.put("order_code", order_code);
		params.put("phone", phone);
		params.put("consignee", consignee);
		params.put("order_address", order_address);
		params.put("express", express);
		
		// Posted as one request; the File values make RequestParams send it as multipart form
		// data.
		final ProgressDialog dlg = ProgressDialog.show(CreateContractActivity.this, "", "请稍等");
		httpClient.post("http://app.example/apis/crm/contract/add-contract01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									response));
							// Success closes this screen through ActivityUtil.finish; a server
							// rejection shows its message and keeps the form for correction.
							if (JsonUtil.isSuccess(json)) {
								ActivityUtil.finish(CreateContractActivity.this);
							} else
								JsonUtil.toastWrongMsg(
										CreateContractActivity.this, json);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable error) {
						// As in load(), a toast appears only when the failure body is JSON with a
						// message field.
						dlg.dismiss();
						String msg;
						try {
							JSONObject json = new JSONObject(new String(
									response));
							msg = json.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}
}
