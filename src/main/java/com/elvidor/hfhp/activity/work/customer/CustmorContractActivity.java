/*
 * Builds a new contract for one customer and submits it to the server in one multipart POST.
 * onCreate reads customerName and customer_id from the intent, clears photo files left from
 * earlier sessions, then binds views, generates a contract number and starts two lookups: the
 * customer's contacts and the approvers. The user fills fields, picks four dates, picks products
 * and an own-side representative in child activities, and takes up to three camera photos. Photo
 * state is held by imgCount, the three flags and the files at the fixed imgPath and newImgPath
 * locations, and LoadData attaches whichever preview files exist.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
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
import com.elvidor.hfhp.activity.work.contract.ContractFzrListActivity;
import com.elvidor.hfhp.activity.work.contract.OrderProductActivity;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warnings for the formatter construction and for the hard-coded external
 * storage paths used below.
 */
@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public class CustmorContractActivity extends BaseActivity implements OnClickListener {
	// et_contract_num is declared and cast as a TextView; its text comes from contractNum and is
	// sent as contract_code.
	private TextView tv_title, et_contract_num, tv_qy_date, tv_dq_date, tv_status, tv_customer, tv_sx_date, tv_order_product,
			tv_losex_date, tv_approval, warning;
	// The five order rows start hidden and are shown together when ly_order is tapped, which also
	// hides ly_order itself.
	private LinearLayout ly_goback, ly_order_num, ly_getthing_address, ly_getthing_per, ly_monile, ly_order, ly_wuliu;
	private EditText et_contract_amount, et_comment, et_order_num, et_getthing_address, et_getthing_per,
			et_phone, et_wuliu;
	// Slot containers, previews and delete buttons for photos one to three; the second and third
	// containers are shown only after the slot before them is filled.
	private RelativeLayout rl_01, rl_02, rl_03;
	private ImageView img_01, img_02, img_03;
	private TextView tv_01, tv_02, tv_03, tv_right_txt;
	// Pixel width from MathUtil, used by addImg to stretch the camera option across the screen.
	int screenWidth;
	ViewGroup.LayoutParams para;
	// Shared by all four date pickers; each listener sets year, month and day before formatting,
	// so values left by another picker never leak into the result.
	protected Calendar mDate = Calendar.getInstance();
	// tv_statu holds the status code "1" to "4" chosen in dialogtatus and is sent as status;
	// amount is the item count returned by the product picker.
	String dateStr = "", dateEnd = "", tv_statu, amount = "";
	// Captured once at creation and used as the picker's starting date while a date field is still
	// empty.
	Calendar today = Calendar.getInstance();
	ArrayList<String> order_ids = new ArrayList<String>();
	private TextView et_a_leader, et_b_leader;
	// Root of the directory that initData creates and that every photo file below lives in.
	public static final String PATH_SDCARD = Environment
			.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
	// The camera writes its full-size capture here through EXTRA_OUTPUT, and onActivityResult
	// reads it back for request 300.
	private String tempPath = PATH_IMAGE + "/sign" + ".jpg";
	// Static fixed paths, one per slot, where setPicToView writes the JPEG copy of each captured
	// photo.
	private static String[] imgPath = { PATH_IMAGE + "/tempimg_1.jpg",
			PATH_IMAGE + "/tempimg_2.jpg", PATH_IMAGE + "/tempimg_3.jpg" };
	// Built by getNewPath from the matching imgPath entry during class initialisation; these are
	// the files shown in the previews and attached to the upload.
	private static String[] newImgPath = { getNewPath(imgPath[0]),
			getNewPath(imgPath[1]), getNewPath(imgPath[2]) };
	// True while the slot holds a photo; a tap on a filled slot is ignored, so only its delete
	// button can clear it.
	private boolean falg_01 = false;
	private boolean falg_02 = false;
	private boolean falg_03 = false;
	// Count of filled slots, which is also the index of the slot cropPhoto fills next; each del
	// case lowers it by one.
	private int imgCount = 0;
	// Counterpart contacts filled by load() and shown joined in et_a_leader.
	List<ContractcontacBean> list = new ArrayList<ContractcontacBean>();
	static int IO_BUFFER_SIZE = 1024;
	// Display name and id returned by the representative picker; b_id is sent as own_id.
	private String b_chairs = "", b_id = "";
	// contract_product_id is the comma-joined id list from the product picker, also handed back to
	// that picker as product_ids on the next visit.
	String contract_product_id = "", customerName = "", customer_id = "";
	// mList is replaced wholesale by each approver response; appraval_per is the comma-joined
	// names shown in tv_approval.
	List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();
	String appraval_per = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_contract);

		// Read before any dialog can open, because addImg sizes its option from it.
		screenWidth = MathUtil.getPhonePX(this);

		// getExtras() must be non-null; both values are read before initView, since tv_customer
		// shows the name and load() sends the id.
		customerName = getIntent().getExtras().getString("customerName");
		customer_id = getIntent().getExtras().getString("customer_id");
		// initData runs first so the existence checks in del and LoadData only ever see photos
		// taken on this screen.
		initData();
		initView();

	}

	// The contract number and both requests start only after the views they write to are bound;
	// the photo views bound afterwards are ready before the asynchronous callbacks or any photo
	// result arrive.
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
		tv_qy_date = (TextView) findViewById(R.id.tv_qy_date);
		tv_dq_date = (TextView) findViewById(R.id.tv_dq_date);
		tv_sx_date = (TextView) findViewById(R.id.tv_sx_date);
		tv_losex_date = (TextView) findViewById(R.id.tv_losex_date);
		tv_order_product = (TextView) findViewById(R.id.tv_buy_thing);

		// The name comes only from the intent; checkParam still rejects it when empty.
		tv_customer.setText(customerName);
		warning = (TextView) findViewById(R.id.warning);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		et_contract_num = (TextView) findViewById(R.id.et_contract_num);
		et_a_leader = (TextView) findViewById(R.id.et_a_leader);
		et_b_leader = (TextView) findViewById(R.id.et_b_leader);
		et_contract_amount = (EditText) findViewById(R.id.et_contract_amount);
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

		// The order number is not made here; orderNum runs only when the order section is opened.
		contractNum();
		load();
		getload();

		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);

		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);

		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);

		// The delete buttons get their own listeners and are not registered with this activity, so
		// their taps go straight to delImg.
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delImg(1);
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delImg(2);
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delImg(3);
			}
		});

		// All remaining interactive views share this activity's onClick.
		tv_status.setOnClickListener(this);
		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);
		tv_qy_date.setOnClickListener(this);
		tv_dq_date.setOnClickListener(this);
		tv_sx_date.setOnClickListener(this);
		tv_losex_date.setOnClickListener(this);
		tv_order_product.setOnClickListener(this);
		ly_order.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		// Only the own-side representative is picked; et_a_leader is filled by load() and has no
		// click handler.
		et_b_leader.setOnClickListener(this);
	}

	// Asks for the approvers of type "4" for the current user and company, shows their names and
	// toggles the warning when none come back.
	private void getload() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "4");
		// The blocking dialog is dismissed first in both callbacks, so a parse error cannot leave
		// it on screen.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.office.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							// The body is decoded with the platform default charset before being
							// parsed as JSON.
							JSONObject jo = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jo)) {
								mList = JSON.parseArray(jo.getString("result"),
										ApprovalPerBean.class);

								// For names A, B and C the loop yields "A,B,C"; an empty list
								// leaves tv_approval untouched and shows the warning instead.
								if (mList.size() != 0) {
									appraval_per = mList.get(0).getName();
									for (int i = 1; i < mList.size(); i++) {
										appraval_per = appraval_per + ","
												+ mList.get(i).getName();
									}
									tv_approval.setText(appraval_per);
									warning.setVisibility(View.GONE);
								} else {
									warning.setVisibility(View.VISIBLE);
								}

							} else {
								// A response flagged as unsuccessful goes to JsonUtil for its
								// toast; a body that fails to parse is only logged.
								JsonUtil.toastWrongMsg(
										CustmorContractActivity.this, jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// If the error body is absent or lacks a message field, the exception is
					// caught and logged and the user sees nothing.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(arg2));
							String message = jo.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// Checks status, customer, own representative, signing date, amount, due date and effective
	// date in that order and stops at the first empty one, so only one toast appears per attempt;
	// the remaining fields may be sent empty.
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
	public void onClick(View v) {
		// One Intent per click; only the product and representative cases fill and use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_status:
			dialogtatus();
			break;
		case R.id.tv_qy_date:
			showQyDate();
			break;
		case R.id.tv_dq_date:
			showDqDate();
			break;
		case R.id.tv_sx_date:
			showSxDate();
			break;
		case R.id.tv_losex_date:
			showLoseDate();
			break;
		case R.id.tv_buy_thing:

			// Flag "1" plus the current id list go to the product picker, whose answer returns
			// under request 1000.
			intent.putExtra("flag", "1");
			intent.putExtra("product_ids", contract_product_id);
			intent.setClass(this, OrderProductActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.ly_order:
			// The order section opens once, because ly_order is hidden here and cannot be tapped
			// again, so a single order number is generated per screen.
			ly_order_num.setVisibility(View.VISIBLE);
			ly_getthing_address.setVisibility(View.VISIBLE);
			ly_getthing_per.setVisibility(View.VISIBLE);
			ly_monile.setVisibility(View.VISIBLE);
			ly_wuliu.setVisibility(View.VISIBLE);
			ly_order.setVisibility(View.GONE);
			orderNum();
			break;
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			try {
				// Validation runs before any request is built; an exception from LoadData, for
				// instance from putting a File into the params, is logged and the screen stays
				// open.
				if (checkParam()) {
					LoadData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_01:
			// A filled slot is ignored here; slots empty out only through delImg.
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
		case R.id.et_b_leader:
			// The customer id and flag "3" go to the representative picker, which answers under
			// request 1001.
			intent.putExtra("custorm_id", customer_id);
			intent.putExtra("flag", "3");
			intent.setClass(this, ContractFzrListActivity.class);
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}
	}

	// Joins "HT", year, Calendar.MONTH, day, hour, minute, second and MathUtil.getThreeNum()
	// without padding; MONTH counts from 0, so the third month contributes "2", and the total
	// length varies with single- or double-digit fields.
	private void contractNum() {

		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DATE);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int min = ca.get(Calendar.MINUTE);
		int second = ca.get(Calendar.SECOND);
		String num = "HT" + String.valueOf(year) + String.valueOf(month)
				+ String.valueOf(day) + String.valueOf(hour)
				+ String.valueOf(min) + String.valueOf(second)
				+ MathUtil.getThreeNum();
		et_contract_num.setText(num);
	}

	// Same scheme as contractNum with the prefix "DD"; the result is sent as order_code.
	private void orderNum() {

		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DATE);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int min = ca.get(Calendar.MINUTE);
		int second = ca.get(Calendar.SECOND);
		String num = "DD" + String.valueOf(year) + String.valueOf(month)
				+ String.valueOf(day) + String.valueOf(hour)
				+ String.valueOf(min) + String.valueOf(second)
				+ MathUtil.getThreeNum();
		et_order_num.setText(num);
	}

	// Reuses a selection layout, renames four of its options to the four statuses and hides the
	// last two; each option stores its code in tv_statu, copies its label into tv_status,
	// recolours it and closes the dialog.
	private void dialogtatus() {
		View view = View.inflate(this, R.layout.dialog_select_edu, null);
		// These locals shadow the photo delete fields of the same names, so the listeners below
		// touch only the dialog's views.
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
		final TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
		TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);
		tv_01.setText("未开票");
		tv_02.setText("已开票");
		tv_03.setText("已回款");
		tv_04.setText("已作废");
		tv_05.setVisibility(View.GONE);
		tv_06.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Codes 1 and 2 share the red colour, 3 is green and 4 uses tv_color_03.
				tv_statu = "1";
				tv_status.setText(tv_01.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_red));
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_statu = "2";
				tv_status.setText(tv_02.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_red));
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_statu = "3";
				tv_status.setText(tv_03.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_green));
				dialog.cancel();
			}
		});
		tv_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
		super.onActivityResult(requestCode, resultCode, data);

		// The camera result acts only on RESULT_OK, so a cancelled capture changes no slot; the
		// two pickers act whenever they return data, whatever the result code.
		switch (requestCode) {
		case 300:
			if (resultCode == RESULT_OK) {
				// The captured file at tempPath becomes the next photo slot.
				cropPhoto(Uri.fromFile(new File(tempPath)));
			}
			break;
		case 1000:
			if (data != null) {
				amount = data.getExtras().getString("amount");
				order_ids = data.getStringArrayListExtra("id");
				tv_order_product.setText("共计" + amount + "件");
				// Ids ["7", "9", "12"] become "7,9,12"; an empty list keeps the previous
				// contract_product_id.
				if (order_ids.size() != 0) {
					contract_product_id = order_ids.get(0);
					if (order_ids.size() > 1) {
						for (int i = 1; i < order_ids.size(); i++) {
							contract_product_id = contract_product_id + ","
									+ order_ids.get(i);
						}
					}
				}
			}
			break;
		case 1001:
			if (data != null) {
				// The picker returns the name under "val" and the id under "key".
				b_chairs = data.getExtras().getString("val");
				b_id = data.getExtras().getString("key");
				et_b_leader.setText(b_chairs);
			}
			break;
		default:
			break;
		}
	}

	// Picks the signing date; text longer than four characters is taken as yyyy-MM-dd and split on
	// "-", and the month is lowered by one because DatePickerDialog counts months from 0, while
	// the listener formats back with MM, so reopening shows the same day.
	private void showQyDate() {
		int iYear = 0;
		int iMonth = 0;
		int iDay = 0;

		final String strDate = tv_qy_date.getText().toString().trim();
		if (strDate.length() > 4) {
			iYear = Integer.parseInt(strDate.split("-")[0]);
			iMonth = Integer.parseInt(strDate.split("-")[1]);
			iDay = Integer.parseInt(strDate.split("-")[2]);
		}
		DatePickerDialog dpd;
		dpd = new DatePickerDialog(CustmorContractActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {

						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat dateFormatter = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						String date = dateFormatter.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
						tv_qy_date.setText(date);
					}
				}, iYear == 0 ? today.get(Calendar.YEAR) : iYear,
				iMonth == 0 ? today.get(Calendar.MONTH) : iMonth - 1,
				iDay == 0 ? today.get(Calendar.DAY_OF_MONTH) : iDay);
		dpd.show();
	}

	// Same flow as showQyDate for the due date, whose text LoadData sends as end_date.
	private void showDqDate() {
		int iYear = 0;
		int iMonth = 0;
		int iDay = 0;

		final String strDate = tv_dq_date.getText().toString().trim();
		if (strDate.length() > 4) {
			iYear = Integer.parseInt(strDate.split("-")[0]);
			iMonth = Integer.parseInt(strDate.split("-")[1]);
			iDay = Integer.parseInt(strDate.split("-")[2]);
		}
		DatePickerDialog dpd;
		dpd = new DatePickerDialog(CustmorContractActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {

						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat dateFormatter = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						String date = dateFormatter.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
						tv_dq_date.setText(date);
					}
				}, iYear == 0 ? today.get(Calendar.YEAR) : iYear,
				iMonth == 0 ? today.get(Calendar.MONTH) : iMonth - 1,
				iDay == 0 ? today.get(Calendar.DAY_OF_MONTH) : iDay);
		dpd.show();
	}

	// Same flow as showQyDate for the effective date, sent as start_date.
	private void showSxDate() {
		int iYear = 0;
		int iMonth = 0;
		int iDay = 0;

		final String strDate = tv_sx_date.getText().toString().trim();
		if (strDate.length() > 4) {
			iYear = Integer.parseInt(strDate.split("-")[0]);
			iMonth = Integer.parseInt(strDate.split("-")[1]);
			iDay = Integer.parseInt(strDate.split("-")[2]);
		}
		DatePickerDialog dpd;
		dpd = new DatePickerDialog(CustmorContractActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {

						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat dateFormatter = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						String date = dateFormatter.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
						tv_sx_date.setText(date);
					}
				}, iYear == 0 ? today.get(Calendar.YEAR) : iYear,
				iMonth == 0 ? today.get(Calendar.MONTH) : iMonth - 1,
				iDay == 0 ? today.get(Calendar.DAY_OF_MONTH) : iDay);
		dpd.show();
	}

	// Same flow as showQyDate for tv_losex_date, whose text LoadData sends as bill_time.
	private void showLoseDate() {
		int iYear = 0;
		int iMonth = 0;
		int iDay = 0;

		final String strDate = tv_losex_date.getText().toString().trim();
		if (strDate.length() > 4) {
			iYear = Integer.parseInt(strDate.split("-")[0]);
			iMonth = Integer.parseInt(strDate.split("-")[1]);
			iDay = Integer.parseInt(strDate.split("-")[2]);
		}
		DatePickerDialog dpd;
		dpd = new DatePickerDialog(CustmorContractActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {

						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat dateFormatter = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						String date = dateFormatter.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
						tv_losex_date.setText(date);
					}
				}, iYear == 0 ? today.get(Calendar.YEAR) : iYear,
				iMonth == 0 ? today.get(Calendar.MONTH) : iMonth - 1,
				iDay == 0 ? today.get(Calendar.DAY_OF_MONTH) : iDay);
		dpd.show();
	}

	// Asks before leaving; the left button only closes the dialog and the right one finishes the
	// activity.
	private void dialog() {

		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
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
				finish();
				dialog.cancel();
			}
		});
	}

	// Creates the image directory, ignoring any failure, then deletes both files of every slot,
	// because the paths are fixed and would otherwise still hold photos from an earlier contract.
	private void initData() {
		File file = new File(PATH_IMAGE);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		for (int i = 0; i < newImgPath.length; i++) {
			File file02 = new File(newImgPath[i]);
			File file03 = new File(imgPath[i]);
			if (file02.exists()) {
				file02.delete();
			}
			if (file03.exists()) {
				file03.delete();
			}
		}
	}

	// Offers a camera option; which slot the photo fills is decided later by imgCount in
	// cropPhoto.
	private void addImg(final int i) {
		View view = View.inflate(this, R.layout.dialog_select_photo02, null);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);
		// The option is widened to the full screen width read in onCreate.
		para = tv_photo.getLayoutParams();
		para.width = screenWidth;
		tv_photo.setLayoutParams(para);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_photo.setVisibility(View.VISIBLE);

		tv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes straight to tempPath, and request code 300 brings control back
				// to onActivityResult.
				Uri imageUri = Uri.fromFile(new File(tempPath));
				// 通过相机获取照片
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 300);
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
		// 消散最外层布局
		select_Gender_V.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	// Loads the captured bitmap, writes it as JPEG to imgPath[imgCount], passes that path to
	// ImageUtil.compressAndAddWatermark and previews newImgPath[imgCount]; with two photos taken,
	// imgCount is 2 and the third slot is filled.
	public void cropPhoto(Uri uri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), uri);
			switch (imgCount) {
			case 0:
				if (!("").equals(imgPath[0])) {
					setPicToView(bitmap, imgPath[0]);
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
				// Revealing the next container only now keeps the slots filling from left to
				// right.
				rl_02.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.VISIBLE);
				falg_01 = true;
				ImageUtil.setPic(img_01, newImgPath[0]);
				break;
			case 1:
				if (!("").equals(imgPath[1])) {
					setPicToView(bitmap, imgPath[1]);
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				rl_03.setVisibility(View.VISIBLE);
				tv_02.setVisibility(View.VISIBLE);
				falg_02 = true;
				ImageUtil.setPic(img_02, newImgPath[1]);
				break;
			case 2:
				if (!("").equals(imgPath[2])) {
					setPicToView(bitmap, imgPath[2]);
					ImageUtil.compressAndAddWatermark(imgPath[2]);
				}
				tv_03.setVisibility(View.VISIBLE);
				falg_03 = true;
				ImageUtil.setPic(img_03, newImgPath[2]);
				break;
			}
			// Reached only when loading and writing succeed; an exception skips the increment, so
			// the same slot is used on the next capture.
			imgCount++;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Static because the newImgPath initialiser calls it; it joins the first two parts returned by
	// ImageUtil.splitPath with "_c.".
	private static String getNewPath(String imagePath) {
		String[] array = ImageUtil.splitPath(imagePath);
		return array[0] + "_c" + "." + array[1];
	}

	// Writes the bitmap as JPEG at quality 70 over strPath, but only while external storage is
	// mounted; otherwise nothing is written.
	private void setPicToView(Bitmap mBitmap, String strPath) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream b = null;
			try {
				b = new FileOutputStream(strPath);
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
	}

	// Confirms before removing the photo in slot i; the right button calls del.
	private void delImg(final int i) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);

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
				del(i);
				dialog.cancel();
			}
		});
	}

	// Keeps photos packed at the front: deleting slot 1 of A, B, C copies B's two files over A's,
	// C's over B's and deletes C's, leaving B, C and an empty third slot, and imgCount drops from
	// 3 to 2 so the next capture fills slot 3.
	private void del(int i) {
		switch (i) {
		case 1:
			File file01 = new File(newImgPath[0]);
			File file02 = new File(newImgPath[1]);
			File file03 = new File(newImgPath[2]);
			File file01_ = new File(imgPath[0]);
			File file02_ = new File(imgPath[1]);
			File file03_ = new File(imgPath[2]);
			// Both bitmaps are decoded before any copy overwrites the slot files they come from.
			Bitmap bitmap02 = BitmapFactory.decodeFile(newImgPath[1], null);
			Bitmap bitmap03 = BitmapFactory.decodeFile(newImgPath[2], null);
			if (file02.exists()) {
				if (file03.exists()) {
					img_01.setImageBitmap(bitmap02);
					img_02.setImageBitmap(bitmap03);
					img_03.setImageResource(R.drawable.add_photo);
					tv_03.setVisibility(View.GONE);
					falg_03 = false;
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					copyFile(newImgPath[2], newImgPath[1]);
					copyFile(imgPath[2], imgPath[1]);
					file03.delete();
					file03_.delete();
				} else if (!file03.exists()) {
					// With only two photos, the third container is hidden again, since it was
					// shown only because slot 2 was filled.
					rl_03.setVisibility(View.GONE);
					img_02.setImageResource(R.drawable.add_photo);
					img_01.setImageBitmap(bitmap02);
					tv_02.setVisibility(View.GONE);
					falg_02 = false;
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					file02.delete();
					file02_.delete();
				}
			} else if (!file02.exists()) {
				// With only slot 1 filled, it is cleared and slot 2's container is hidden.
				rl_02.setVisibility(View.GONE);
				img_01.setImageResource(R.drawable.add_photo);
				tv_01.setVisibility(View.GONE);
				falg_01 = false;
				file01.delete();
				file01_.delete();
			}
			imgCount--;
			break;
		case 2:
			File file02_1 = new File(newImgPath[1]);
			File file03_1 = new File(newImgPath[2]);
			File file02_2 = new File(imgPath[1]);
			File file03_2 = new File(imgPath[2]);
			Bitmap bitmap03_1 = BitmapFactory.decodeFile(newImgPath[2], null);
			if (file03_1.exists()) {
				img_02.setImageBitmap(bitmap03_1);
				tv_03.setVisibility(View.GONE);
				img_03.setImageResource(R.drawable.add_photo);
				falg_03 = false;
				// Slot 2's files are deleted before slot 3's are renamed onto those paths, since
				// File.renameTo can fail when the target already exists on some platforms.
				file02_1.delete();
				file03_1.renameTo(new File(newImgPath[1]));
				file02_2.delete();
				file03_2.renameTo(new File(imgPath[1]));
			} else {
				// With no third photo, slot 2 empties and the third container is hidden.
				img_02.setImageResource(R.drawable.add_photo);
				tv_02.setVisibility(View.GONE);
				rl_03.setVisibility(View.GONE);
				falg_02 = false;
				file02_1.delete();
				file02_2.delete();
			}
			imgCount--;
			break;
		case 3:
			File file03_01 = new File(newImgPath[2]);
			File file03_02 = new File(imgPath[2]);
			// The last slot needs no shifting; its previews and files are simply cleared.
			img_03.setImageResource(R.drawable.add_photo);
			falg_03 = false;
			tv_03.setVisibility(View.GONE);
			file03_01.delete();
			file03_02.delete();
			imgCount--;
			break;
		}
	}

	// Streams oldPath over newPath in 1444-byte chunks, printing the running byte total; the
	// source is opened first, so a missing source leaves the target unchanged, and any failure is
	// only logged.
	public void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			InputStream inStream = new FileInputStream(oldPath); // 读入原文件
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1444];
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 字节数 文件大小
				System.out.println(bytesum);
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	// Fetches the customer's contacts with a 5 second timeout and shows their usernames in
	// et_a_leader.
	private void load() {

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);

		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.office.example/apis/crm/contract/custorm-list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						toast("请检查网络");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(arg2));
							// The result array is read before the success flag, so a response
							// without one throws and is only logged.
							JSONArray result = object.getJSONArray("result");
							if (JsonUtil.isSuccess(object)) {
								list.clear();
								for (int i = 0; i < result.length(); i++) {
									ContractcontacBean bean = new ContractcontacBean();
									JSONObject jo = result.getJSONObject(i);
									bean.setCustorm_id(jo
											.getString("custorm_id"));
									bean.setId(jo.getString("id"));
									bean.setUsername(jo.getString("username"));
									list.add(bean);
								}
								// One contact shows its name alone, several are joined with "、",
								// and none leaves the field unchanged.
								if (list.size() == 1) {
									et_a_leader
											.setText(list.get(0).getUsername());
								} else if (list.size() > 1) {
									String mstr = list.get(0).getUsername();
									for (int i = 1; i < list.size(); i++) {
										mstr = mstr + "、"
												+ list.get(i).getUsername();
									}
									et_a_leader.setText(mstr);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	// Gathers every field and posts a multipart form; the signing date goes as due_time,
	// tv_losex_date as bill_time, the effective date as start_date, the due date as end_date, and
	// the own representative's name as custorm_name.
	private void LoadData() throws Exception {
		String bill_time = tv_losex_date.getText().toString().trim();
		String due_time = tv_qy_date.getText().toString().trim();
		String price = et_contract_amount.getText().toString().trim();
		String start_date = tv_sx_date.getText().toString().trim();
		String end_date = tv_dq_date.getText().toString().trim();

		String description = et_comment.getText().toString().trim();
		File file01 = new File(newImgPath[0]);
		File file02 = new File(newImgPath[1]);
		File file03 = new File(newImgPath[2]);
		String order_code = et_order_num.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String consignee = et_getthing_per.getText().toString().trim();

		String order_address = et_getthing_address.getText().toString().trim();
		String express = et_wuliu.getText().toString().trim();
		String contract_code = et_contract_num.getText().toString().trim();
		String custorm_name = et_b_leader.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		params.put("bill_time", bill_time);
		params.put("due_time", due_time);
		params.put("contract_code", contract_code);
		params.put("price", price);
		params.put("start_date", start_date);
		params.put("end_date", end_date);
		params.put("description", description);
		params.put("status", tv_statu);
		params.put("contract_product_id", contract_product_id);
		params.put("custorm_name", custorm_name);
		params.put("own_id", b_id);
		// A slot's preview file is attached as a file part when it exists; otherwise the field is
		// sent as an empty string.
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
		params.put("order_code", order_code);
		params.put("phone", phone);
		params.put("consignee", consignee);
		params.put("order_address", order_address);
		params.put("express", express);
		// On success the activity is closed through ActivityUtil; a rejected response shows
		// JsonUtil's message and keeps the form for another attempt.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.office.example/apis/crm/contract/add-contract01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(jo)) {
						ActivityUtil.finish(CustmorContractActivity.this);
					} else {
						JsonUtil.toastWrongMsg(CustmorContractActivity.this,
								jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// As in getload, an error body that is absent or lacks a message only gets logged.
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(arg2));
					String message = jo.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
}
