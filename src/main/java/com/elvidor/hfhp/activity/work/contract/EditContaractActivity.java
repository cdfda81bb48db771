/*
 * Edits one existing contract record on a remote server. onCreate reads the contract id and user
 * id from the launching intent, clears the temporary image files, requests the approver list and
 * binds the views; initView then requests the contract detail that fills the form. The user
 * changes status, dates, representatives and products through dialogs and picker activities, whose
 * results come back in onActivityResult and are kept in string fields such as customerID, own_id,
 * product_ids and tv_statu. Saving validates the required fields with checkParam and posts every
 * field to the update endpoint, while deleting the contract, deleting a photo or uploading a photo
 * each send their own request. Photo work shares the num field: a tap sets it to the slot index 0
 * to 2 before a dialog or picker opens, and later callbacks send it as photo_id num + 1.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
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
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditContaractActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Resolved once when the class loads; every image file this screen touches lives under
	 * PATH_IMAGE, which is built from it.
	 */
	public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
	/**
	 * Full-size JPEG that cropPhoto writes from the chosen bitmap before
	 * ImageUtil.compressAndAddWatermark is run on it.
	 */
	private static String imgPath = PATH_IMAGE + "/tempimg_1" + ".jpg";
	/**
	 * Static initializers run in text order, so imgPath is already set when getNewPath runs here;
	 * moving this line above imgPath would hand getNewPath a null path.
	 */
	private static String newImgPath = getNewPath(imgPath);
	/**
	 * Camera output target: addImg passes it as EXTRA_OUTPUT, and the 3000 result in
	 * onActivityResult reads the picture back from this file.
	 */
	private String tempPath = PATH_IMAGE + "/" + "sign.jpg";
	/**
	 * Contract id from the intent extras; every request sends it as id to name the record being
	 * edited.
	 */
	private String id;
	private TextView tv_title;
	private LinearLayout ly_goback;
	private TextView tv_right_txt;
	private TextView tv_customer, tv_status;
	private TextView tv_qy_date, tv_dq_date, tv_sx_date, tv_losex_date;
	private TextView tv_order_product;
	private TextView tv_order, tv_delete, tv_approval;
	private TextView et_a_leader, et_b_leader, tv_order_num;
	private ImageView img_01, img_02, img_03;
	private TextView tv_01, tv_02, tv_03;
	private RelativeLayout rl_01, rl_02, rl_03;
	/**
	 * Shared by all four date pickers. Each onDateSet overwrites year, month and day before
	 * formatting, so only the time of day carries over between pickers, and the yyyy-MM-dd format
	 * drops it.
	 */
	protected Calendar mDate = Calendar.getInstance();
	/**
	 * A flag is set when its slot holds a photo, either from loadData when the server lists one or
	 * from cropPhoto after a new pick; onClick checks them before opening the source chooser.
	 */
	private boolean falg_01 = false;
	private boolean falg_02 = false;
	private boolean falg_03 = false;
	/**
	 * Number of photo slots in use: loadData sets it to the count of split photo paths, and
	 * cropPhoto adds one per picked image.
	 */
	private int imgCount = 0;
	/**
	 * Screen width in pixels from MathUtil, used by addImg to stretch the camera row of the photo
	 * dialog to full width.
	 */
	int screenWidth;
	ViewGroup.LayoutParams para;
	private EditText et_getthing_per, et_getthing_address, et_phone, et_wuliu;
	private EditText et_comment;
	private LinearLayout ly_getthing_per, ly_getthing_address, ly_monile, ly_wuliu, ly_order_num;
	/**
	 * Picked date converted by DateUtil.DateToLong. Each of the four pickers writes it, so it
	 * holds only the most recent pick.
	 */
	String dateStr = "";
	String dateEnd = "";
	Calendar today = Calendar.getInstance();
	/**
	 * Customer id from the loaded contract; it is passed to the contact and representative pickers
	 * and sent back on save.
	 */
	String customerID = "";
	String amount = "";
	ArrayList<String> order_ids = new ArrayList<>();
	/**
	 * Product ids from the loaded contract or from the product picker (request 1000). They are
	 * handed back to that picker as an extra and sent as contract_product_id on save.
	 */
	String product_ids = "";
	String own_id = "";
	String own_name = "";
	String contract_product_id = "";
	String user_id = "";
	private RelativeLayout rl_apply_starttime, rl_apply_endtime;
	/**
	 * Slot index 0, 1 or 2, written by a tap before a dialog or picker opens and read later by
	 * cropPhoto, deletePhoto and updatePhoto. A second tap before the first flow ends changes
	 * which slot the pending result goes to.
	 */
	int num;
	private EditText et_contract_amount;
	private TextView et_contract_num;
	/**
	 * Raw status code sent on save: loadData fills it from the server, and the status dialog
	 * replaces it with "1" to "4".
	 */
	private String tv_statu;
	/**
	 * Approver names joined with commas by load and shown in tv_approval.
	 */
	String appraval_per = "";

	List<ApprovalPerBean> mList = new ArrayList<>();
	/**
	 * The three photo paths, each followed by #, so the string is never empty even when all three
	 * paths are empty.
	 */
	String imgURL;
	String[] strImage;

	/**
	 * Order matters here. getExtras returns null when the intent carries no extras, and the
	 * getString calls would then throw. load runs before initView, but its response handler only
	 * runs after onCreate returns, and by then tv_approval is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contract);
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		user_id = bundle.getString("user_id");
		screenWidth = MathUtil.getPhonePX(this);
		// Removes leftover temp images before anything can be picked or uploaded.
		initData();
		load();
		initView();

	}

	static int IO_BUFFER_SIZE = 1024;

	/**
	 * Binds every view, wires the click handlers and ends by starting loadData, so the detail
	 * request always starts after the views it fills have been found.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑合同");
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText("完成");
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_qy_date = (TextView) findViewById(R.id.tv_qy_date);
		tv_dq_date = (TextView) findViewById(R.id.tv_dq_date);
		tv_sx_date = (TextView) findViewById(R.id.tv_sx_date);
		tv_losex_date = (TextView) findViewById(R.id.tv_losex_date);
		tv_order_product = (TextView) findViewById(R.id.tv_buy_thing);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		et_contract_num = (TextView) findViewById(R.id.et_contract_num);
		et_a_leader = (TextView) findViewById(R.id.et_a_leader);
		et_b_leader = (TextView) findViewById(R.id.et_b_leader);
		et_contract_amount = (EditText) findViewById(R.id.et_contract_amount);
		et_comment = (EditText) findViewById(R.id.et_dec_content);
		et_getthing_address = (EditText) findViewById(R.id.et_get_thing_address);
		et_getthing_per = (EditText) findViewById(R.id.et_get_thing_person);
		et_phone = (EditText) findViewById(R.id.et_mobile);
		et_wuliu = (EditText) findViewById(R.id.et_wuliu);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
		ly_order_num = (LinearLayout) findViewById(R.id.ly_order_num);
		ly_getthing_address = (LinearLayout) findViewById(R.id.ly_get_thing_address);
		ly_getthing_per = (LinearLayout) findViewById(R.id.ly_get_thing_person);
		ly_monile = (LinearLayout) findViewById(R.id.ly_phone);
		ly_wuliu = (LinearLayout) findViewById(R.id.ly_wuliu);
		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		// Each delete tag records its slot index in num before the confirm dialog opens, because
		// deletePhoto reads num only when the user confirms.
		tv_01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				num = 0;
				delImg();

			}
		});
		tv_02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				num = 1;
				delImg();

			}
		});
		tv_03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				num = 2;
				delImg();
			}
		});
		// These views all route to onClick below, which switches on the view id.
		tv_customer.setOnClickListener(this);
		tv_qy_date.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		tv_losex_date.setOnClickListener(this);
		tv_order_product.setOnClickListener(this);
		tv_status.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		et_b_leader.setOnClickListener(this);
		et_a_leader.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		loadData();

	}

	/**
	 * Checks status, customer, own representative, signing date, amount, expiry date and start
	 * date in that order. It shows a toast for the first empty one and returns false. Text is
	 * trimmed first, so a field holding only spaces counts as empty. The bill date, comment and
	 * delivery fields may stay empty.
	 */
	private boolean checkParam() {
		if (TextUtils.isEmpty(tv_status.getText().toString().trim())) {
			toast("状态不能为空");
			return false;
		}
		if (TextUtils.isEmpty(tv_customer.getText().toString().trim())) {
			toast("请选择客户");
			return false;
		}
		if (TextUtils.isEmpty(et_b_leader.getText().toString().trim())) {
			toast("请选择己方代表");
			return false;
		}
		if (TextUtils.isEmpty(tv_qy_date.getText().toString().trim())) {
			toast("请选择签约日期");
			return false;
		}
		if (TextUtils.isEmpty(et_contract_amount.getText().toString().trim())) {
			toast("请输入合同金额");
			return false;
		}
		if (TextUtils.isEmpty(tv_dq_date.getText().toString().trim())) {
			toast("请选择到期日期");
			return false;
		}
		if (TextUtils.isEmpty(tv_sx_date.getText().toString().trim())) {
			toast("请选择生效日期");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.rl_apply_starttime:
			showSxDate();
			break;
		case R.id.rl_apply_endtime:
			showDqDate();
			break;
		case R.id.titlebar_left_ll:
			dialog();
			break;
		// Only shows a fixed toast; loadData makes this button visible when the contract has no
		// order code.
		case R.id.tv_order:
			toast("您的合同还未通过审批!");

			break;
		case R.id.tv_delete:
			dialogDelete();
			break;
		// Nothing is sent unless every required field passes. changeData closes the screen only
		// after the server reports success.
		case R.id.titlebar_right_Txt:
			try {
				if (checkParam()) {
					changeData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_status:
			dialogtatus();
			break;
		// A slot tap opens the source chooser only when its flag says the slot is empty. It
		// records the index first, so cropPhoto and updatePhoto place and upload the picture in
		// that slot.
		case R.id.rl_01:
			if (falg_01) {
			} else {
				num = 0;
				addImg(1);
			}
			break;
		case R.id.rl_02:
			if (falg_03) {
			} else {
				num = 1;
				addImg(2);
			}

			break;
		case R.id.rl_03:
			if (falg_03) {
			} else {
				num = 2;
				addImg(3);
			}

			break;
		case R.id.tv_qy_date:
			showQyDate();
			break;
		// Sends the current product_ids to the product picker; its answer returns under 1000 and
		// replaces product_ids and the count label.
		case R.id.tv_buy_thing:
			intent.putExtra("product_ids", product_ids);
			intent.putExtra("flag", "2");
			intent.setClass(this, OrderProductActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.tv_losex_date:
			showLoseDate();
			break;
		// Opens the customer contact picker with flag 2; its result returns under 1002 and changes
		// only the name shown in et_a_leader.
		case R.id.et_a_leader:
			intent.putExtra("custorm_id", customerID);
			intent.putExtra("flag", "2");
			intent.setClass(this, CustomerCantactsActivity.class);
			startActivityForResult(intent, 1002);
			break;
		// Opens the representative list with flag 4; the result under 1001 sets own_id, which save
		// sends as own_id.
		case R.id.et_b_leader:
			intent.putExtra("custorm_id", customerID);
			intent.putExtra("flag", "4");
			intent.setClass(this, ContractFzrListActivity.class);
			startActivityForResult(intent, 1001);
			break;
		}
	}

	/**
	 * Builds an order number from the current time plus MathUtil.getThreeNum, appending each field
	 * without zero padding. Calendar.MONTH is zero-based, and hour 9, minute 5, second 30 become
	 * 9530, so the length of the number varies.
	 */
	private void orderNum() {
		Calendar cal = Calendar.getInstance();
		int year;
		int month;
		int day;
		int hour;
		int minute;
		int second;
		year = cal.get(Calendar.YEAR);// 获取年份
		month = cal.get(Calendar.MONTH);// 获取月份
		day = cal.get(Calendar.DATE);// 获取日
		hour = cal.get(Calendar.HOUR_OF_DAY);// 小时
		minute = cal.get(Calendar.MINUTE);// 分
		second = cal.get(Calendar.SECOND);// 秒
		String orderNum = "DD" + String.valueOf(year) + String.valueOf(month) + String.valueOf(day) + String.valueOf(hour)
				+ String.valueOf(minute) + String.valueOf(second) + MathUtil.getThreeNum();
		tv_order_num.setText(orderNum);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String custormName;
		switch (requestCode) {
		// The camera wrote to tempPath, so the picture is read back from that file rather than
		// from data.
		case 3000:// camera
			cropPhoto(Uri.fromFile(new File(tempPath)));

			break;
		// Gallery pick: the content URI of the chosen image arrives in data.
		case 3001: // photo
			Uri uri = data.getData();
			cropPhoto(uri);
			break;
		// Product picker result: amount only drives the count label, while id replaces product_ids
		// for the next save.
		case 1000:
			if (data != null) {
				amount = data.getExtras().getString("amount");
				product_ids = data.getExtras().getString("id");
				tv_order_product.setText("共计" + amount + "件");
			}

			break;
		// The representative's display name goes into the view, and its key becomes own_id.
		case 1001:
			if (data != null) {
				own_name = data.getExtras().getString("val");
				own_id = data.getExtras().getString("key");
				et_b_leader.setText(own_name);
			}

			break;
		case 1002:
			if (data != null) {
				custormName = data.getExtras().getString("name");
				String custormId = data.getExtras().getString("id");
				et_a_leader.setText(custormName);
			}
			break;
		}

	}

	/**
	 * Requests the contract detail and copies it into the views and into the fields that save
	 * later sends back. If parsing fails or a key is missing, filling stops at the throwing line,
	 * because the catch only prints the trace.
	 */
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-service.example/apis/crm/contract/contract-detail01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// org.json getString and getJSONObject throw when a key is absent, so every
					// key read below must be present in a successful response.
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {

						JSONObject result = jo.getJSONObject("result");
						JSONObject contract = result.getJSONObject("contract");
						JSONObject order = result.getJSONObject("order");
						// Maps status codes 1 to 4 onto the same four labels the status dialog
						// offers: red for 1 and 2, green for 3, and a third color for 4. Any other
						// code leaves the label unchanged.
						String status = contract.getString("status");
						if ("1".equals(status)) {
							tv_status.setText("未开票");
							tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
						} else if ("2".equals(status)) {
							tv_status.setText("已开票");
							tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
						} else if ("3".equals(status)) {
							tv_status.setText("已回款");
							tv_status.setTextColor(getResources().getColor(R.color.tv_color_green));
						} else if ("4".equals(status)) {
							tv_status.setText("已作废");
							tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
						}
						customerID = contract.getString("custorm_id");
						own_id = contract.getString("own_id");
						// Each path is followed by #, so photo1 a.jpg with both others empty gives
						// a.jpg###.
						imgURL = contract.getString("photo1") + "#" + contract.getString("photo2") + "#"
								+ contract.getString("photo3") + "#";
						// Each non-empty photo path is loaded with Picasso, relative to the server
						// root, and marks its slot as filled.
						if (!TextUtils.isEmpty(contract.getString("photo1"))) {
							Picasso.with(EditContaractActivity.this).load("http://app.crm-service.example/" + contract.getString("photo1")).into(img_01);// 加载图片
							falg_01 = true;
						}
						if (!TextUtils.isEmpty(contract.getString("photo2"))) {
							Picasso.with(EditContaractActivity.this).load("http://app.crm-service.example/" + contract.getString("photo2")).into(img_02);// 加载图片
							falg_02 = true;
						}
						if (!TextUtils.isEmpty(contract.getString("photo3"))) {
							Picasso.with(EditContaractActivity.this).load("http://app.crm-service.example/" + contract.getString("photo3")).into(img_03);// 加载图片
							falg_03 = true;
						}
						if (!TextUtils.isEmpty(imgURL)) {
							// String.split drops trailing empty parts, so a.jpg### splits into one
							// element and ### splits into none. With none, no branch below matches
							// and imgCount keeps its value.
							strImage = imgURL.split("#");
							// One photo: slot 1 shows it, its delete tag appears, and slot 2 shows
							// the add picture so a second photo can be chosen.
							if (strImage.length == 1) {

								rl_01.setVisibility(View.VISIBLE);
								img_01.setVisibility(View.VISIBLE);
								Picasso.with(EditContaractActivity.this).load("http://app.crm-service.example/" + strImage[0]).into(img_01);// 加载图片
								rl_02.setVisibility(View.VISIBLE);
								tv_01.setVisibility(View.VISIBLE);
								img_02.setImageResource(R.drawable.add_photo);
								imgCount = 1;
							} else if (strImage.length == 2) {
								rl_01.setVisibility(View.VISIBLE);
								rl_02.setVisibility(View.VISIBLE);
								rl_03.setVisibility(View.VISIBLE);
								img_01.setVisibility(View.VISIBLE);
								img_02.setVisibility(View.VISIBLE);
								Picasso.with(EditContaractActivity.this).load("http://app.crm-service.example/" + strImage[0]).into(img_01);// 加载图片
								Picasso.with(EditContaractActivity.this).load("http://app.crm-service.example/" + strImage[1]).into(img_02);// 加载图片
								rl_02.setVisibility(View.VISIBLE);
								tv_01.setVisibility(View.VISIBLE);
								tv_02.setVisibility(View.VISIBLE);
								img_03.setImageResource(R.drawable.add_photo);
								imgCount = 2;
							} else if (strImage.length == 3) {
								rl_01.setVisibility(View.VISIBLE);
								rl_02.setVisibility(View.VISIBLE);
								rl_03.setVisibility(View.VISIBLE);
								img_01.setVisibility(View.VISIBLE);
								img_02.setVisibility(View.VISIBLE);
								img_03.setVisibility(View.VISIBLE);
								Picasso.with(EditContaractActivity.this).load("http://app.crm-service.example/" + strImage[0]).into(img_01);// 加载图片
								Picasso.with(EditContaractActivity.this).load("http://app.crm-service.example/" + strImage[1]).into(img_02);// 加载图片
								Picasso.with(EditContaractActivity.this).load("http://app.crm-service.example/" + strImage[2]).into(img_03);// 加载图片
								tv_01.setVisibility(View.VISIBLE);
								tv_02.setVisibility(View.VISIBLE);
								tv_03.setVisibility(View.VISIBLE);
								imgCount = 3;
							}
						}

						// The raw code is kept apart from the label so save can send it unchanged.
						tv_statu = contract.getString("status");
						tv_customer.setText(contract.getString("username"));
						et_contract_num.setText(contract.getString("contract_code"));
						et_a_leader.setText(contract.getString("custorm_name"));
						et_b_leader.setText(contract.getString("name"));
						tv_qy_date.setText(contract.getString("due_time"));
						tv_dq_date.setText(contract.getString("end_date"));
						tv_sx_date.setText(contract.getString("start_date"));
						tv_losex_date.setText(contract.getString("bill_time"));
						et_contract_amount.setText(contract.getString("price"));

						et_comment.setText(contract.getString("description"));
						// contract_product_id is seeded from the same value, but product_ids is
						// what save sends.
						product_ids = contract.getString("contract_product_id");
						contract_product_id = product_ids;
						tv_order_product.setText("共" + result.getString("num") + "件");
						// Delivery rows are shown only when the contract already has an order
						// code; otherwise they are hidden and the order button is shown instead.
						if (null != order) {
							if (!"".equals(order.getString("order_code"))) {
								ly_getthing_address.setVisibility(View.VISIBLE);
								ly_getthing_per.setVisibility(View.VISIBLE);
								ly_order_num.setVisibility(View.VISIBLE);
								ly_monile.setVisibility(View.VISIBLE);
								ly_wuliu.setVisibility(View.VISIBLE);
								tv_order.setVisibility(View.GONE);
							} else {
								ly_getthing_address.setVisibility(View.GONE);
								ly_getthing_per.setVisibility(View.GONE);
								ly_order_num.setVisibility(View.GONE);
								ly_monile.setVisibility(View.GONE);
								ly_wuliu.setVisibility(View.GONE);
								tv_order.setVisibility(View.VISIBLE);
							}
							// The order fields are filled in both cases, so empty server values
							// leave the hidden inputs empty.
							tv_order_num.setText(order.getString("order_code"));
							et_getthing_per.setText(order.getString("consignee"));
							et_phone.setText(order.getString("phone"));
							et_wuliu.setText(order.getString("express"));
							et_getthing_address.setText(order.getString("order_address"));

						}

					} else {
						JsonUtil.toastWrongMsg(EditContaractActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 状态
	 */
	private void dialogtatus() {
		// Reuses a six-row selection layout and hides rows 5 and 6. Each of the four remaining
		// rows sets tv_statu to its code 1 to 4 and copies its label and color onto tv_status,
		// matching the mapping in loadData. The local tv_01 to tv_04 shadow the photo delete tags
		// of the same names; only the locals are touched here.
		View vdel = View.inflate(this, R.layout.dialog_select_edu, null);
		TextView tv_01 = (TextView) vdel.findViewById(R.id.tv_01);
		TextView tv_02 = (TextView) vdel.findViewById(R.id.tv_02);
		TextView tv_03 = (TextView) vdel.findViewById(R.id.tv_03);
		TextView tv_04 = (TextView) vdel.findViewById(R.id.tv_04);
		TextView tv_05 = (TextView) vdel.findViewById(R.id.tv_05);
		TextView tv_06 = (TextView) vdel.findViewById(R.id.tv_06);
		tv_01.setText("未开票");
		tv_02.setText("已开票");
		tv_03.setText("已回款");
		tv_04.setText("已作废");
		tv_05.setVisibility(View.GONE);
		tv_06.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(vdel);
		dialog.show();
		tv_01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_statu = "1";
				tv_status.setText(tv_01.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_statu = "2";
				tv_status.setText(tv_02.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_statu = "3";
				tv_status.setText(tv_03.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_green));
				dialog.cancel();
			}
		});
		tv_04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_statu = "4";
				tv_status.setText(tv_04.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
				dialog.cancel();
			}
		});
	}

	/**
	 * 签约日期
	 */
	private void showQyDate() {
		// Presets the picker from the current text when it holds more than four characters, split
		// on - into year, month and day. A month of 05 is passed as 4, because DatePickerDialog
		// months start at 0. Shorter text leaves every part at 0, and each 0 falls back to today.
		// Longer text that is not three dash-separated numbers makes parseInt or the array index
		// throw.
		int year = 0;
		int month = 0;
		int day = 0;
		String apply_time = tv_qy_date.getText().toString().trim();
		int a = apply_time.length();
		if (a > 4) {
			year = Integer.parseInt(apply_time.split("-")[0]);
			month = Integer.parseInt(apply_time.split("-")[1]);
			day = Integer.parseInt(apply_time.split("-")[2]);
		}
		DatePickerDialog mDateTimePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Locale.US keeps the digits ASCII, so the split above can parse the text back the
				// next time the picker opens.
				String apply_time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
				dateStr = DateUtil.DateToLong(apply_time, "yyyy-MM-dd");
				tv_qy_date.setText(apply_time);
			}
		}, (year == 0) ? today.get(Calendar.YEAR) : year, (month == 0) ? today.get(Calendar.MONTH) : month - 1, (day == 0) ? today.get(Calendar.DAY_OF_MONTH) : day);
		mDateTimePicker.show();

	}

	/**
	 * 到期日期
	 */
	private void showDqDate() {
		// Same flow as showQyDate, for the expiry date field that save sends as end_date.
		int year = 0;
		int month = 0;
		int day = 0;
		String apply_time = tv_dq_date.getText().toString().trim();
		int a = apply_time.length();
		if (a > 4) {
			year = Integer.parseInt(apply_time.split("-")[0]);
			month = Integer.parseInt(apply_time.split("-")[1]);
			day = Integer.parseInt(apply_time.split("-")[2]);
		}
		DatePickerDialog mDateTimePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String apply_time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
				dateStr = DateUtil.DateToLong(apply_time, "yyyy-MM-dd");
				tv_dq_date.setText(apply_time);
			}
		}, (year == 0) ? today.get(Calendar.YEAR) : year, (month == 0) ? today.get(Calendar.MONTH) : month - 1, (day == 0) ? today.get(Calendar.DAY_OF_MONTH) : day);
		mDateTimePicker.show();

	}

	/**
	 * 生效日期
	 */
	private void showSxDate() {
		// Same flow as showQyDate, for the start date field that save sends as start_date.
		int year = 0;
		int month = 0;
		int day = 0;
		String apply_time = tv_sx_date.getText().toString().trim();
		int a = apply_time.length();
		if (a > 4) {
			year = Integer.parseInt(apply_time.split("-")[0]);
			month = Integer.parseInt(apply_time.split("-")[1]);
			day = Integer.parseInt(apply_time.split("-")[2]);
		}
		DatePickerDialog mDateTimePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String apply_time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
				dateStr = DateUtil.DateToLong(apply_time, "yyyy-MM-dd");
				tv_sx_date.setText(apply_time);
			}
		}, (year == 0) ? today.get(Calendar.YEAR) : year, (month == 0) ? today.get(Calendar.MONTH) : month - 1, (day == 0) ? today.get(Calendar.DAY_OF_MONTH) : day);
		mDateTimePicker.show();

	}

	private void showLoseDate() {
		// Same flow as showQyDate, for the field that save sends as bill_time.
		int year = 0;
		int month = 0;
		int day = 0;
		String apply_time = tv_losex_date.getText().toString().trim();
		int a = apply_time.length();
		if (a > 4) {
			year = Integer.parseInt(apply_time.split("-")[0]);
			month = Integer.parseInt(apply_time.split("-")[1]);
			day = Integer.parseInt(apply_time.split("-")[2]);
		}
		DatePickerDialog mDateTimePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String apply_time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
				dateStr = DateUtil.DateToLong(apply_time, "yyyy-MM-dd");
				tv_losex_date.setText(apply_time);
			}
		}, (year == 0) ? today.get(Calendar.YEAR) : year, (month == 0) ? today.get(Calendar.MONTH) : month - 1, (day == 0) ? today.get(Calendar.DAY_OF_MONTH) : day);
		mDateTimePicker.show();

	}

	/**
	 * Confirms leaving the screen: the right button finishes without saving, and the left button
	 * only closes the dialog.
	 */
	private void dialog() {
		View vdel = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) vdel.findViewById(R.id.tv_title);
		Button tv_left = (Button) vdel.findViewById(R.id.tv_left);
		Button tv_right = (Button) vdel.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(vdel);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}

		});
	}

	/**
	 * Confirms deleting the whole contract; only the right button calls deleteData.
	 */
	private void dialogDelete() {
		View vdel = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) vdel.findViewById(R.id.tv_title);
		Button tv_left = (Button) vdel.findViewById(R.id.tv_left);
		Button tv_right = (Button) vdel.findViewById(R.id.tv_right);
		tv_title.setText("确定删除合同吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(vdel);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData();
				dialog.cancel();
			}

		});
	}

	/**
	 * Collects the trimmed text of every form field and posts it together with the ids kept in
	 * fields. The screen closes only when the server answers success; otherwise the server's
	 * message is shown.
	 */
	private void changeData() throws Exception {
		// Joins the entries with commas, so entries 5 and 9 give 5,9.
		if (order_ids.size() != 0) {
			contract_product_id = order_ids.get(0);
			if (order_ids.size() > 1) {
				for (int i = 1; i < order_ids.size(); i++) {
					contract_product_id = contract_product_id + "," + order_ids.get(i);
				}
			}

		}
		String bill_time = tv_losex_date.getText().toString().trim();
		String due_time = tv_qy_date.getText().toString().trim();
		String price = et_contract_amount.getText().toString().trim();
		String start_date = tv_sx_date.getText().toString().trim();
		String end_date = tv_dq_date.getText().toString().trim();
		String description = et_comment.getText().toString().trim();
		String order_code = tv_order_num.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String consignee = et_getthing_per.getText().toString().trim();
		String address = et_getthing_address.getText().toString().trim();
		String express = et_wuliu.getText().toString().trim();
		String contract_code = et_contract_num.getText().toString().trim();
		String custorm_name = et_a_leader.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		// The acting user here comes from SharedPrefUtil, while loadData sends the user_id passed
		// in the intent.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		params.put("own_id", own_id);
		params.put("custorm_id", customerID);
		params.put("bill_time", bill_time);
		params.put("due_time", due_time);
		params.put("contract_code", contract_code);
		params.put("price", price);
		params.put("start_date", start_date);
		params.put("end_date", end_date);
		params.put("description", description);
		// Sent as the raw code, not as the label shown in tv_status.
		params.put("status", tv_statu);
		params.put("contract_product_id", product_ids);
		params.put("custorm_name", custorm_name);
		params.put("order_code", order_code);
		params.put("phone", phone);
		params.put("consignee", consignee);
		params.put("order_address", address);
		params.put("express", express);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.crm-service.example/apis/crm/contract/update-contract", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						ActivityUtil.finish(EditContaractActivity.this);

					} else {
						JsonUtil.toastWrongMsg(EditContaractActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// On an HTTP failure the body is parsed for a message field. A null or non-JSON body
			// throws inside the try, and only the trace is printed.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					String message = jo.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Deletes the contract by id and, on success, closes the screen through ActivityUtil.
	 */
	private void deleteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-service.example/apis/crm/contract/delete-contract", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						ActivityUtil.finish(EditContaractActivity.this);
					} else {
						JsonUtil.toastWrongMsg(EditContaractActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Removes the photo in slot num on the server, sent as photo_id 1 to 3.
	 */
	private void deletePhoto() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		params.put("photo_id", num + 1);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-service.example/apis/crm/contract/delete-photo", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						// On success every slot collapses to a single add picture; loadData then
						// redraws the slots from the server's remaining photos.
						rl_01.setVisibility(View.VISIBLE);
						img_01.setImageResource(R.drawable.add_photo);
						tv_01.setVisibility(View.GONE);
						rl_02.setVisibility(View.GONE);
						tv_02.setVisibility(View.GONE);
						rl_03.setVisibility(View.GONE);
						tv_03.setVisibility(View.GONE);
						initData();
						loadData();
					} else {
						JsonUtil.toastWrongMsg(EditContaractActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uploads the file at newImgPath as the photo for slot num + 1. loopj's RequestParams.put with
	 * a File throws FileNotFoundException when the file is absent, which is why this method
	 * declares throws and cropPhoto catches it.
	 */
	private void updatePhoto() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		params.put("photo_id", num + 1);
		params.put("photo", new File(newImgPath));
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.crm-service.example/apis/crm/contract/upload-photo", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					// A successful upload clears the temp files and reloads the detail, so the
					// slots show the server's copy.
					if (JsonUtil.isSuccess(jo)) {
						initData();
						loadData();
					} else {
						JsonUtil.toastWrongMsg(EditContaractActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Creates the image folder if needed and deletes both temporary image files, so a later pick
	 * starts with no leftover file. It runs at startup and after each successful photo request.
	 */
	private void initData() {
		File path = new File(PATH_IMAGE);
		if (!path.exists()) {
			try {
				path.mkdirs();
			} catch (Exception e) {
			}
		}
		File userFile_01 = new File(newImgPath);
		File userFile_02 = new File(imgPath);
		if (userFile_01.exists()) {
			userFile_01.delete();
		}
		if (userFile_02.exists()) {
			userFile_02.delete();
		}
	}

	/**
	 * Joins the two parts returned by ImageUtil.splitPath with _c. between them, giving the path
	 * of the processed copy that is uploaded.
	 */
	private static String getNewPath(String path) {
		String[] str = ImageUtil.splitPath(path);
		return str[0] + "_c" + "." + str[1];
	}

	/**
	 * 添加照片
	 */
	private void addImg(int i) {
		// Shows a source chooser. The camera writes to tempPath and returns under 3000, and the
		// gallery returns a content URI under 3001. Cancel and the background view only close the
		// dialog.
		View vdel = View.inflate(this, R.layout.dialog_select_photo, null);
		final TextView tv_big = (TextView) vdel.findViewById(R.id.tv_big);
		final TextView tv_camera = (TextView) vdel.findViewById(R.id.tv_camera);
		final TextView tv_photo = (TextView) vdel.findViewById(R.id.tv_photo);
		final TextView tv_cancel = (TextView) vdel.findViewById(R.id.tv_cancel);
		final View select_Gender_V = vdel.findViewById(R.id.select_Gender_V);

		tv_big.setVisibility(View.GONE);
		para = tv_camera.getLayoutParams();
		// 宽度设为屏幕宽度
		para.width = screenWidth;
		tv_camera.setLayoutParams(para);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(vdel);
		dialog.show();
		// 相机
		tv_camera.setVisibility(View.VISIBLE);
		tv_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri imageUri = Uri.fromFile(new File(tempPath));
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 3000);
				dialog.cancel();
			}
		});
		// 相册
		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 3001);
				dialog.cancel();
			}
		});
		// 取消
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		select_Gender_V.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 删除照片
	 */
	private void delImg() {
		// Asks for confirmation before deletePhoto runs; the slot was already chosen in num by the
		// tap that opened this dialog.
		View vdel = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) vdel.findViewById(R.id.tv_title);
		Button tv_left = (Button) vdel.findViewById(R.id.tv_left);
		Button tv_right = (Button) vdel.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(vdel);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto();
				dialog.cancel();
			}

		});
	}

	/**
	 * 保存照片并上传
	 */

	public void cropPhoto(Uri uri) {
		// Decodes the chosen image, writes it to imgPath as a JPEG, and lets ImageUtil compress
		// and watermark it. It then shows newImgPath in slot num and uploads it.
		try {
			Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			if (!"".equals(imgPath)) {
				setPicToView(photo, imgPath);
				ImageUtil.compressAndAddWatermark(imgPath);
			}
			rl_01.setVisibility(View.VISIBLE);
			img_01.setVisibility(View.VISIBLE);
			tv_01.setVisibility(View.VISIBLE);
			rl_02.setVisibility(View.VISIBLE);
			img_02.setVisibility(View.VISIBLE);
			tv_02.setVisibility(View.VISIBLE);
			rl_03.setVisibility(View.VISIBLE);
			img_03.setVisibility(View.VISIBLE);
			tv_03.setVisibility(View.VISIBLE);
			// num decides which slot gets the picture. For slot 0, slot 2 stays visible for the
			// next add and slot 3 is hidden. For slot 1, all three slots show. Slot 2 fills the
			// last one. In each case the flags mark every slot up to num as filled.
			if (0 == num) {
				rl_01.setVisibility(View.VISIBLE);
				img_01.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.VISIBLE);
				rl_02.setVisibility(View.VISIBLE);
				img_02.setVisibility(View.VISIBLE);
				tv_02.setVisibility(View.GONE);
				rl_03.setVisibility(View.GONE);
				img_03.setVisibility(View.VISIBLE);
				tv_03.setVisibility(View.GONE);
				falg_01 = true;
				falg_02 = false;
				falg_03 = false;
				ImageUtil.setPic(img_01, newImgPath);
			} else if (1 == num) {
				rl_01.setVisibility(View.VISIBLE);
				img_01.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.VISIBLE);
				rl_02.setVisibility(View.VISIBLE);
				img_02.setVisibility(View.VISIBLE);
				tv_02.setVisibility(View.VISIBLE);
				rl_03.setVisibility(View.VISIBLE);
				img_03.setVisibility(View.VISIBLE);
				tv_03.setVisibility(View.GONE);
				falg_01 = true;
				falg_02 = true;
				falg_03 = false;
				ImageUtil.setPic(img_02, newImgPath);
			} else if (2 == num) {
				rl_01.setVisibility(View.VISIBLE);
				img_01.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.VISIBLE);
				rl_02.setVisibility(View.VISIBLE);
				img_02.setVisibility(View.VISIBLE);
				tv_02.setVisibility(View.VISIBLE);
				rl_03.setVisibility(View.VISIBLE);
				img_03.setVisibility(View.VISIBLE);
				tv_03.setVisibility(View.VISIBLE);
				falg_01 = true;
				falg_02 = true;
				falg_03 = true;
				ImageUtil.setPic(img_03, newImgPath);
			}
			// Upload errors are caught here, so imgCount still increases by one even when the
			// request never starts.
			try {
				updatePhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
			imgCount = imgCount + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap as a quality 70 JPEG. When external storage is not mounted it returns
	 * without writing, and the caller continues anyway.
	 */
	private void setPicToView(Bitmap mBitmap, String filePath) {
		String sdStatus = Environment.getExternalStorageState(); // 检测sd是否可用
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(filePath);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b); // 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (b != null) {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches approvers of type 4 and joins their names with commas, so names X, Y and Z give
	 * X,Y,Z. An empty list leaves tv_approval unchanged.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "4");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-service.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						// fastjson maps each element of the result array to an ApprovalPerBean; a
						// result that is not an array throws and is caught below.
						mList = JSON.parseArray(jo.getString("result"), ApprovalPerBean.class);
						if (mList.size() != 0) {
							appraval_per = mList.get(0).getName();
							if (mList.size() > 1) {
								for (int i = 1; i < mList.size(); i++) {
									appraval_per = appraval_per + "," + mList.get(i).getName();
								}

							}
							tv_approval.setText(appraval_per);
						}
					} else {
						JsonUtil.toastWrongMsg(EditContaractActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					String message = jo.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
