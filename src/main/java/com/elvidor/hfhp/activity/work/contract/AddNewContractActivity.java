/*
 * Builds the screen for creating a contract: the user picks a customer, both representatives, a
 * status, four dates, an amount, order and delivery fields, an approval flow and up to three
 * photos, and the activity posts them all as one multipart request. onCreate clears leftover temp
 * images and binds the views, and a contract number is generated right away. Clicks start picker
 * activities under fixed request codes, and onActivityResult copies their results into the fields
 * that LoadData later reads. Photos go from camera or gallery through cropPhoto into the first
 * empty slot, and del shifts files down so the filled slots stay contiguous. imgCount, the falg_0x
 * flags and the fixed file paths are the state shared by the photo methods.
 */
package com.elvidor.hfhp.activity.work.contract;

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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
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

public class AddNewContractActivity extends BaseActivity implements OnClickListener{

	private TextView tv_title,tv_right_txt;
	private LinearLayout ly_goback;
	
	private TextView tv_qy_date; //签约日期
	private TextView tv_dq_date; //到期日期
	private TextView tv_sx_date;
	private TextView tv_losex_date;
	/**
	 * Shared by all four date pickers. Each onDateSet overwrites year, month and day before
	 * formatting, so only the time of day carries over between pickers.
	 */
	protected Calendar mDate = Calendar.getInstance();
	/**
	 * Set by every date picker to DateUtil.DateToLong of the chosen date, so it holds whichever
	 * date was picked last, whatever field that was.
	 */
	String dateStr = "";
	String dateEnd = "";
	/**
	 * Captured once when the activity is built, and used as a picker's starting date when its
	 * field is still empty.
	 */
	Calendar today = Calendar.getInstance();
	
	private TextView tv_customer; //客户
	private TextView tv_status; //合同状态
	private EditText et_contract_amount,et_comment;
	private TextView et_a_leader;
	private EditText et_getthing_address;
	private EditText et_getthing_per;
	private EditText et_phone;
	private EditText et_wuliu;
	private EditText et_order_num;
	/**
	 * Filled from the "key" extra of the customer picker result (request 200) and sent as
	 * custorm_id. It is also passed to both representative pickers.
	 */
	String customerID = ""; //客户ID
	String amount = "";
	/**
	 * Status code "1" to "4", set by the dialogtatus choices and sent as the status parameter. It
	 * is empty until a choice is made.
	 */
	String tv_statu = ""; //合同状态
	public static final String PATH_SDCARD = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Fixed directory on external storage that holds the three slot images and the camera output.
	 * initData creates it if it is missing.
	 */
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";

	private TextView et_b_leader;
	private TextView et_contract_num;
	private TextView tv_approval_flow,tv_order_product;
	ViewGroup.LayoutParams para;
	int screenWidth;
	private TextView warning;
	private LinearLayout ly_order,ll_approval_flow;
	private RelativeLayout rl_apply_starttime,rl_apply_endtime;

	private RelativeLayout rl_01,rl_02,rl_03;
	private ImageView img_01,img_02,img_03;
	private TextView tv_01,tv_02,tv_03;
	/**
	 * True while the matching photo slot holds an image. A click on a filled slot returns before
	 * addImg. del clears the flag when the slot empties.
	 */
	private boolean falg_01 = false;
	private boolean falg_02 = false;
	private boolean falg_03 = false;
	/**
	 * Index of the next free photo slot, from 0 to 2. cropPhoto increments it after filling a slot
	 * and del decrements it after each removal.
	 */
	private int imgCount = 0;
	List<ContractcontacBean> list = new ArrayList<>();
	List<ApprovalPerBean> mList = new ArrayList<>();
	/**
	 * Raw JPEG written for each slot by setPicToView. The paths are fixed, so files left by an
	 * earlier instance of this screen sit at the same paths, and initData deletes them.
	 */
	private static String[] imgPath = {PATH_IMAGE+"/tempimg_1.jpg",PATH_IMAGE+"/tempimg_2.jpg",PATH_IMAGE+"/tempimg_3.jpg"};
	/**
	 * Derived file for each slot, named by getNewPath. These are the files that cropPhoto
	 * displays, that del shifts, and that LoadData uploads. cropPhoto expects
	 * ImageUtil.compressAndAddWatermark to produce each one from its raw counterpart.
	 */
	private static String[] newImgPath = {getNewPath(imgPath[0]),getNewPath(imgPath[1]),getNewPath(imgPath[2])};

	/**
	 * Name and id of the B-side representative from request 1001. The id is sent as own_id.
	 */
	private String b_chairs = "";
	private String b_id="";
	/**
	 * Product selection id from request 1000. It is passed back to OrderProductActivity as
	 * product_ids and sent as contract_product_id.
	 */
	String contract_product_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_contract01);
		screenWidth = MathUtil.getPhonePX(this);
		initData(); //初始化图片目录
		initView();
	}
	
	private void initView() {
		tv_title = findViewById(R.id.titlebar_title);
		// Binds every view, sets the title bar text and wires the listeners. contractNum runs
		// here, so the contract number field is filled before the user sees the form.
		tv_title.setText("新建合同");
		ly_goback = findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		tv_right_txt = findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText("完成");
		tv_status = findViewById(R.id.tv_status);
		tv_customer = findViewById(R.id.tv_customer); //客户
		warning = findViewById(R.id.warning);
		tv_qy_date = findViewById(R.id.tv_qy_date); //签约
		tv_dq_date = findViewById(R.id.tv_dq_date); //到期
		tv_sx_date = findViewById(R.id.tv_sx_date);  //生效
		tv_losex_date = findViewById(R.id.tv_losex_date); //失效
		tv_order_product = findViewById(R.id.tv_buy_thing);
		tv_approval_flow = findViewById(R.id.tv_approval_flow);
		et_contract_num = findViewById(R.id.et_contract_num);
		et_a_leader = findViewById(R.id.et_a_leader);
		et_b_leader = findViewById(R.id.et_b_leader);
		et_contract_amount = findViewById(R.id.et_contract_amount);
		// Restricts the amount field to a numeric keyboard. mTextwatcher then rejects a lone zero.
		et_contract_amount.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_comment = findViewById(R.id.et_dec_content);
		ly_order = findViewById(R.id.ly_order);
		ll_approval_flow = findViewById(R.id.ll_approval_flow);
		et_order_num = findViewById(R.id.tv_order_num);
		et_getthing_address = findViewById(R.id.et_get_thing_address);
		et_getthing_per = findViewById(R.id.et_get_thing_person);
		et_phone = findViewById(R.id.et_mobile);
		et_wuliu = findViewById(R.id.et_wuliu);
		rl_apply_starttime = findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = findViewById(R.id.rl_apply_endtime);
		contractNum();
		rl_01 = findViewById(R.id.rl_01);
		rl_02 = findViewById(R.id.rl_02);
		rl_03 = findViewById(R.id.rl_03);
		img_01 = findViewById(R.id.img_01);
		img_02 = findViewById(R.id.img_02);
		img_03 = findViewById(R.id.img_03);
		tv_01 = findViewById(R.id.tv_01);
		tv_02 = findViewById(R.id.tv_02);
		tv_03 = findViewById(R.id.tv_03);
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
		tv_customer.setOnClickListener(this);
		tv_status.setOnClickListener(this);
		tv_qy_date.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		tv_losex_date.setOnClickListener(this);
		tv_order_product.setOnClickListener(this);
		ly_order.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		et_b_leader.setOnClickListener(this);
		et_a_leader.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
		et_contract_amount.addTextChangedListener(mTextwatcher);
	}

	//检测必填数据是否填写完整
	private boolean checkParam(){
		if (TextUtils.isEmpty(tv_status.getText().toString().trim())){
			toast("状态不能为空");
			return false;
		}else if (TextUtils.isEmpty(tv_customer.getText().toString().trim())){
			toast("请选择客户");
			return false;
		}else if (TextUtils.isEmpty(et_a_leader.getText().toString().trim())){
			toast("请选择甲方代表");
			return false;
		}else if (TextUtils.isEmpty(et_b_leader.getText().toString().trim())){
			toast("请选择乙方代表");
			return false;
		}else if (TextUtils.isEmpty(tv_qy_date.getText().toString().trim())){
			toast("请选择签约日期");
			return false;
		}else if (TextUtils.isEmpty(et_contract_amount.getText().toString().trim())){
			toast("请输入合同金额");
			return false;
		}else if (TextUtils.isEmpty(tv_sx_date.getText().toString().trim())){
			toast("请选择生效日期");
			return false;
		}else if (TextUtils.isEmpty(tv_dq_date.getText().toString().trim())){
			toast("请选择到期日期");
			return false;
		}else {
			return true;
		}
	}

	/**
	 * 监听金额
	 */
	TextWatcher mTextwatcher = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// temp is set in onTextChanged, which always runs before afterTextChanged, so it is
			// non-null here.
			if (temp.length() != 0){
				if ("0".equals(s.toString())){
					et_contract_amount.setText("  ");
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.tv_customer: //单击客户
				intent.setClass(AddNewContractActivity.this,CustomerListActivity.class);
				startActivityForResult(intent,200);
				// The A representative is cleared as soon as the customer picker opens, not when
				// it returns. The single space trims to empty, so checkParam forces a new choice
				// for the new customer.
				et_a_leader.setText(" "); //重新选择客户时清空甲方代表
				break;
			case R.id.et_a_leader:
				intent.putExtra("custorm_id",customerID);
				intent.putExtra("flag","1");
				// Both representative pickers need a customer first. The customer's display text
				// is the guard, and customerID is what gets passed along.
				if ("".equals(tv_customer.getText().toString().trim())){
					toast("请选择客户");
				}else {
					intent.setClass(AddNewContractActivity.this,CustomerCantactsActivity.class);
					startActivityForResult(intent, 1002);
				}
				break;
			case R.id.et_b_leader:
				intent.putExtra("custorm_id",customerID);
				intent.putExtra("flag","3");
				if("".equals(tv_customer.getText().toString().trim())){
					toast("请选择客户");
				}else{
					intent.setClass(AddNewContractActivity.this,ContractFzrListActivity.class);
					startActivityForResult(intent, 1001);
				}
				break;
			case R.id.ll_approval_flow:
				intent.putExtra("type","15");
				intent.setClass(AddNewContractActivity.this, ChooseApprovalFlowActivity.class);
				startActivityForResult(intent, 400);
				break;
			case R.id.ly_order: //单击订单
				toast("您的合同还未通过审批!");
				break;
			case R.id.rl_apply_starttime:  //单击生效日期
				showSxDate();
				break;
			case R.id.rl_apply_endtime:  // 单击到期日期
				showDqDate();
				break;
			case R.id.tv_status: //单击合同状态
				dialogtatus();
				break;
			case R.id.tv_qy_date: //单击签约日期
				showQyDate();
				break;
			case R.id.tv_losex_date:  //单击失效日期
				showLoseDate();
				break;
			case R.id.titlebar_left_ll:
				dialog();
				break;
			case R.id.titlebar_right_Txt:
				// LoadData declares Exception. Anything it throws while building the request is
				// printed here, and the screen stays open.
				try {
					if (checkParam()) {
						// The approval flow is checked only after checkParam passes, so it is the
						// last field the user is asked for.
						if (TextUtils.isEmpty(tv_approval_flow.getText().toString().trim())){
						toast("请选择审批流程");
						return;
						}
						LoadData();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.rl_01:
				// A slot that already holds an image ignores clicks. Only delete buttons change a
				// filled slot.
				if (falg_01) {
					return;
				}
				addImg(1);
				break;
			case R.id.rl_02:
				if (falg_02) {
					return;
				}
				addImg(2);
				break;
			case R.id.rl_03:
				if (falg_03) {
					return;
				}
				addImg(3);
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
			case R.id.tv_buy_thing: //单击选择订单产品
				intent.putExtra("flag","1");
				intent.putExtra("product_ids",contract_product_id);
				intent.setClass(AddNewContractActivity.this,OrderProductActivity.class);
				startActivityForResult(intent, 1000);
				break;
		}
		
	}

	/**
	 * Concatenates "HT", year, zero-based month, day, hour, minute and second without padding,
	 * then appends MathUtil.getThreeNum(). For example, month index 2, day 5 and 9:07:03
	 * contribute "25973" after the year, so the length of the number varies with the time.
	 */
	private void contractNum() {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int date = ca.get(Calendar.DATE);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int minute = ca.get(Calendar.MINUTE);
		int second = ca.get(Calendar.SECOND);
		String num = "HT"+String.valueOf(year)+String.valueOf(month)+String.valueOf(date)+
				String.valueOf(hour)+String.valueOf(minute) + String.valueOf(second)+ MathUtil.getThreeNum();
		et_contract_num.setText(num);
	}

	/**
	 * Same scheme as contractNum with prefix "DD", written into the order number field.
	 */
	private void orderNum() {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int date = ca.get(Calendar.DATE);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int minute = ca.get(Calendar.MINUTE);
		int second = ca.get(Calendar.SECOND);
		String num = "DD"+String.valueOf(year)+String.valueOf(month)+String.valueOf(date)+
				String.valueOf(hour)+String.valueOf(minute) + String.valueOf(second)+ MathUtil.getThreeNum();
		et_order_num.setText(num);
	}

	/**
	 * 合同状态
	 */
	private void dialogtatus() {
		View view = View.inflate(this, R.layout.dialog_select_edu,
				null);
		final TextView tv_01 = view.findViewById(R.id.tv_01);
		final TextView tv_02 = view.findViewById(R.id.tv_02);
		final TextView tv_03 = view.findViewById(R.id.tv_03);
		final TextView tv_04 = view.findViewById(R.id.tv_04);
		TextView tv_05  = view.findViewById(R.id.tv_05);
		TextView tv_06  = view.findViewById(R.id.tv_06);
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
			public void onClick(View v) {
				tv_statu = "1";
				tv_status.setText(tv_01.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_statu = "2";
				tv_status.setText(tv_02.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_statu = "3";
				tv_status.setText(tv_03.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_green));
				dialog.cancel();
			}
		});
		tv_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_statu = "4";
				tv_status.setText(tv_04.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
				dialog.cancel();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK){
			return;
		}
		switch (requestCode){
			case 200:
				if (data != null){
					customerID = data.getExtras().getString("key");
					tv_customer.setText(data.getExtras().getString("val"));
				}
				break;
			case 1000:
				if (data != null){
					amount = data.getExtras().getString("amount");
					contract_product_id = data.getExtras().getString("id");
					// Shows the returned count as "共计N件". The count is kept in amount.
					tv_order_product.setText("共计" + amount + "件");
				}
				break;
			case 400:
				if(data != null){
					node_name_id = data.getExtras().getString("node_name_id");
					tv_approval_flow.setText(data.getExtras().getString("node_name"));
				}
				break;
			case 1001:
				if(data != null){
					b_chairs = data.getExtras().getString("val");
					b_id = data.getExtras().getString("key");
					et_b_leader.setText(b_chairs);
				}
				break;
			case 1002:
				if(data != null){
					String name = data.getExtras().getString("name");
					String id = data.getExtras().getString("id");
					// Only the contact name is kept. It becomes et_a_leader's text, which LoadData
					// sends as custorm_name.
					et_a_leader.setText(name);
				}
				break;
			case 3000: //拍照
				// The camera wrote to tempPath through EXTRA_OUTPUT, so the image is read back
				// from that file rather than from data.
				cropPhoto(Uri.fromFile(new File(tempPath)));
				break;
			case 3001: //相册
				// A gallery pick returns the chosen image as the Intent's data Uri.
				cropPhoto(data.getData());
				break;
		}
	}

	/**
	 * 签约日期
	 */
	private void showQyDate() {
		int year = 0;
		int month = 0;
		int date = 0;
		{
			String str = tv_qy_date.getText().toString().trim();
			if (str.length() > 4) {
				year = Integer.parseInt(str.split("-")[0]);
				month = Integer.parseInt(str.split("-")[1]);
				date = Integer.parseInt(str.split("-")[2]);
			}
		}

		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String timeStr = format.format(mDate.getTime());
				// Formats with Locale.US so the digits and separators stay "yyyy-MM-dd" whatever
				// the device locale. The parsing in the show methods depends on that format.
				dateStr = DateUtil.DateToLong(timeStr,"yyyy-MM-dd");
				tv_qy_date.setText(timeStr);
			}
		}, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today.get(Calendar.MONTH) : month - 1,
				date == 0 ? today.get(Calendar.DAY_OF_MONTH) : date);
		dialog.show();
	}

	/**
	 * 到期日期
	 */
	private void showDqDate() {
		int dq_year = 0;
		int dq_month = 0;
		int dq_date = 0;

		{
			String str = tv_dq_date.getText().toString().trim();
			if (str.length() > 4) {
				dq_year = Integer.parseInt(str.split("-")[0]);
				dq_month = Integer.parseInt(str.split("-")[1]);
				dq_date = Integer.parseInt(str.split("-")[2]);
			}
		}

		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String timeStr = format.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(timeStr,"yyyy-MM-dd");
				tv_dq_date.setText(timeStr);
			}
		}, dq_year == 0 ? today.get(Calendar.YEAR) : dq_year, dq_month == 0 ? today.get(Calendar.MONTH) : dq_month - 1,
				dq_date == 0 ? today.get(Calendar.DAY_OF_MONTH) : dq_date);
		dialog.show();
	}

	/**
	 * 生效日期
	 */
	private void showSxDate(){
		int sx_year = 0;
		int sx_month = 0;
		int sx_date = 0;

		{
			String str = tv_sx_date.getText().toString().trim();
			if (str.length() > 4) {
				sx_year = Integer.parseInt(str.split("-")[0]);
				sx_month = Integer.parseInt(str.split("-")[1]);
				sx_date = Integer.parseInt(str.split("-")[2]);
			}
		}

		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String timeStr = format.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(timeStr,"yyyy-MM-dd");
				tv_sx_date.setText(timeStr);
			}
		}, sx_year == 0 ? today.get(Calendar.YEAR) : sx_year, sx_month == 0 ? today.get(Calendar.MONTH) : sx_month - 1,
				sx_date == 0 ? today.get(Calendar.DAY_OF_MONTH) : sx_date);
		dialog.show();
	}

	/**
	 * 失效日期
	 */
	private void showLoseDate(){
		int lose_year = 0;
		int lose_month = 0;
		int lose_date = 0;

		{
			String str = tv_losex_date.getText().toString().trim();
			if (str.length() > 4) {
				lose_year = Integer.parseInt(str.split("-")[0]);
				lose_month = Integer.parseInt(str.split("-")[1]);
				lose_date = Integer.parseInt(str.split("-")[2]);
			}
		}

		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String timeStr = format.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(timeStr,"yyyy-MM-dd");
				tv_losex_date.setText(timeStr);
			}
		}, lose_year == 0 ? today.get(Calendar.YEAR) : lose_year, lose_month == 0 ? today.get(Calendar.MONTH) : lose_month - 1,
				lose_date == 0 ? today.get(Calendar.DAY_OF_MONTH) : lose_date);
		dialog.show();
	}

	/**
	 * 退出
	 */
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
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * 创建图片目录并清除旧的临时图片
	 */
	private void initData() {
		File dir = new File(PATH_IMAGE);
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < newImgPath.length; i++) {
			File file1 = new File(newImgPath[i]);
			File file2 = new File(imgPath[i]);
			if (file1.exists()) {
				file1.delete();
			}
			if (file2.exists()) {
				file2.delete();
			}
		}
	}

	/**
	 * 添加图片
	 */
	private void addImg(int position) {
		View view = View.inflate(this, R.layout.dialog_select_photo, null);
		TextView tv_big = view.findViewById(R.id.tv_big);
		TextView tv_camera = view.findViewById(R.id.tv_camera);
		TextView tv_photo = view.findViewById(R.id.tv_photo);
		TextView tv_cancel = view.findViewById(R.id.tv_cancel);
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);
		tv_big.setVisibility(View.GONE);
		para = tv_camera.getLayoutParams();
		para.width = screenWidth;
		tv_camera.setLayoutParams(para);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_camera.setVisibility(View.VISIBLE);
		tv_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes to the fixed tempPath, so each capture replaces the previous
				// one. onActivityResult reads it back under request 3000.
				Uri imageUri = Uri.fromFile(new File(tempPath));
				Intent openCameraIntent = new Intent();
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(openCameraIntent, 3000);
				dialog.cancel();
			}
		});
		tv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent open_gallery_intent = new Intent();
				open_gallery_intent.setAction(Intent.ACTION_PICK);
				open_gallery_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(open_gallery_intent, 3001);
				dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		select_Gender_V.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	// 保存选中的图片并显示到下一个空位
	public void cropPhoto(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			switch (imgCount) {
				case 0:
					if (!"".equals(imgPath[0])) {
						setPicToView(bitmap, imgPath[0]);
						ImageUtil.compressAndAddWatermark(imgPath[0]);
					}
					rl_02.setVisibility(View.VISIBLE);
					tv_01.setVisibility(View.VISIBLE);
					falg_01 = true;
					ImageUtil.setPic(img_01, newImgPath[0]);
					break;
				case 1:
					if (!"".equals(imgPath[1])) {
						setPicToView(bitmap, imgPath[1]);
						ImageUtil.compressAndAddWatermark(imgPath[1]);
					}
					rl_03.setVisibility(View.VISIBLE);
					tv_02.setVisibility(View.VISIBLE);
					falg_02 = true;
					ImageUtil.setPic(img_02, newImgPath[1]);
					break;
				case 2:
					if (!"".equals(imgPath[2])) {
						setPicToView(bitmap, imgPath[2]);
						ImageUtil.compressAndAddWatermark(imgPath[2]);
					}
					tv_03.setVisibility(View.VISIBLE);
					falg_03 = true;
					ImageUtil.setPic(img_03, newImgPath[2]);
					break;
			}
			imgCount++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a slot's derived path as names[0] + "_c." + names[1]. It is static because the
	 * newImgPath initializer calls it.
	 */
	private static String getNewPath(String filePath) {
		String[] names = ImageUtil.splitPath(filePath);
		String newFilePath = names[0] + "_c." + names[1];
		return newFilePath;
	}

	static int IO_BUFFER_SIZE = 1024;

	/**
	 * Saves the bitmap as a JPEG at quality 70. If external storage is not mounted, it returns
	 * without writing anything, and cropPhoto then goes on to process and display whatever is
	 * already at the path.
	 */
	private void setPicToView(Bitmap mBitmap, String path) {
		{
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			FileOutputStream b = null;
			try {
				b = new FileOutputStream(path);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);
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

	/**
	 * 删除图片
	 */
	private void delImg(final int position) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = view.findViewById(R.id.tv_title);
		Button tv_left =  view.findViewById(R.id.tv_left);
		Button tv_right = view.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				del(position);
				dialog.cancel();
			}
		});
	}

	/**
	 * Removes one slot's image and shifts later images down, so filled slots always start at slot
	 * 1. For example, with three photos, deleting slot 1 copies 2 to 1 and 3 to 2, then deletes
	 * 3's files. With two photos, it copies 2 to 1, deletes 2 and hides slot 3. With one photo, it
	 * deletes 1 and hides slot 2. imgCount drops by one in every branch.
	 */
	private void del(int position) {
		switch (position) {
			case 1:
				File file1 = new File(newImgPath[0]);
				File file2 = new File(newImgPath[1]);
				File file3 = new File(newImgPath[2]);
				File file4 = new File(imgPath[0]);
				File file5 = new File(imgPath[1]);
				File file6 = new File(imgPath[2]);
				// Decoded before any copying, so the bitmaps hold the images that move into
				// earlier slots. decodeFile gives null for a missing file, but each bitmap is only
				// shown in a branch where its file exists.
				Bitmap bitmap2 = BitmapFactory.decodeFile(newImgPath[1], null);
				Bitmap bitmap3 = BitmapFactory.decodeFile(newImgPath[2], null);
				if (file2.exists()) {
					if (file3.exists()) {
						img_01.setImageBitmap(bitmap2);
						img_02.setImageBitmap(bitmap3);
						img_03.setImageResource(R.drawable.add_photo);
						tv_03.setVisibility(View.GONE);
						falg_03 = false;
						copyFile(newImgPath[1], newImgPath[0]);
						copyFile(imgPath[1], imgPath[0]);
						copyFile(newImgPath[2], newImgPath[1]);
						copyFile(imgPath[2], imgPath[1]);
						file3.delete();
						file6.delete();
					} else if (!file3.exists()) {
						rl_03.setVisibility(View.GONE);
						img_02.setImageResource(R.drawable.add_photo);
						img_01.setImageBitmap(bitmap2);
						tv_02.setVisibility(View.GONE);
						falg_02 = false;
						copyFile(newImgPath[1], newImgPath[0]);
						copyFile(imgPath[1], imgPath[0]);
						file2.delete();
						file5.delete();
					}
				} else if (!file2.exists()) {
					rl_02.setVisibility(View.GONE);
					img_01.setImageResource(R.drawable.add_photo);
					tv_01.setVisibility(View.GONE);
					falg_01 = false;
					file1.delete();
					file4.delete();
				}
				imgCount--;
				break;
			case 2:
				File file21 = new File(newImgPath[1]);
				File file22 = new File(newImgPath[2]);
				File file23 = new File(imgPath[1]);
				File file24 = new File(imgPath[2]);
				Bitmap bitmap22 = BitmapFactory.decodeFile(newImgPath[2], null);
				// If slot 3 is filled, slot 2's files are deleted and slot 3's files are renamed
				// into slot 2's paths, which leaves slot 3 empty. Otherwise slot 2 is simply
				// cleared and slot 3's container is hidden.
				if (file22.exists()) {
					img_02.setImageBitmap(bitmap22);
					tv_03.setVisibility(View.GONE);
					img_03.setImageResource(R.drawable.add_photo);
					falg_03 = false;
					file21.delete();
					file22.renameTo(new File(newImgPath[1]));
					file23.delete();
					file24.renameTo(new File(imgPath[1]));
				} else {
					img_02.setImageResource(R.drawable.add_photo);
					tv_02.setVisibility(View.GONE);
					rl_03.setVisibility(View.GONE);
					falg_02 = false;
					file21.delete();
					file23.delete();
				}
				imgCount--;
				break;
			case 3:
				// The last slot has nothing after it, so its files are deleted and it shows the
				// add icon again. Its container stays visible.
				File file31 = new File(newImgPath[2]);
				File file32 = new File(imgPath[2]);
				img_03.setImageResource(R.drawable.add_photo);
				falg_03 = false;
				tv_03.setVisibility(View.GONE);
				file31.delete();
				file32.delete();
				imgCount--;
				break;
		}
	}

	// copy文件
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
	 * 提交数据
	 */
	private void LoadData() throws Exception{
		final ProgressDialog dlg ;
		String strLoseDate =  tv_losex_date.getText().toString().trim();
		String strQyDate =	tv_qy_date.getText().toString().trim();
		String strContract_amount = et_contract_amount.getText().toString().trim();
		String strSxDate = tv_sx_date.getText().toString().trim();
		String strDqDate = 	tv_dq_date.getText().toString().trim();
		String strComment = et_comment.getText().toString().trim();
		File file1 = new File(newImgPath[0]);
		File file2 = new File(newImgPath[1]);
		File file3 = new File(newImgPath[2]);
		//订单新增
		String order_num = et_order_num.getText().toString().trim(); //订单编号
		String phone = et_phone.getText().toString().trim();
		String getthing_per = et_getthing_per.getText().toString().trim();
		String getthing_address = et_getthing_address.getText().toString().trim();
		String wuliu = et_wuliu.getText().toString().trim();
		String contract_num = et_contract_num.getText().toString().trim();
		String contract_name = et_a_leader.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user and company ids come from SharedPrefUtil rather than from the form.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id",customerID);
		params.put("bill_time",strLoseDate);
		params.put("due_time",strQyDate);
		params.put("contract_code",contract_num);
		params.put("price",strContract_amount);
		params.put("start_date",strSxDate);
		params.put("end_date",strDqDate);
		params.put("description",strComment);
		params.put("status",tv_statu);
		params.put("contract_product_id",contract_product_id);
		params.put("custorm_name",contract_name);
		params.put("own_id",b_id);
		params.put("node_name_id",node_name_id);//审批流程
		if (file1.exists()) {
			params.put("photo1",new File(newImgPath[0]));
		} else {
			params.put("photo1", "");
		}
		if (file2.exists()) {
			params.put("photo2",new File(newImgPath[1]));
		} else {
			params.put("photo2","");
		}
		if (file3.exists()) {
			params.put("photo3",new File(newImgPath[2]));
		} else {
			params.put("photo3","");
		}
		//订单
		params.put("order_code",order_num);
		params.put("phone",phone);
		params.put("consignee",getthing_per);
		params.put("order_address",getthing_address);
		params.put("express",wuliu);
		dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("https://app.office.example/apis/crm/contract/add-contract01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					// Decodes the response body with the platform default charset before parsing
					// it as JSON. A parse error is only printed, so the screen stays open.
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						ActivityUtil.finish(AddNewContractActivity.this);
					} else {
						JsonUtil.toastWrongMsg(AddNewContractActivity.this, json);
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
	 * Fixed camera output file, shared by every capture and read back under request 3000.
	 */
	private String tempPath = PATH_IMAGE + "/sign.jpg";
	/**
	 * Approval flow id from request 400, sent as node_name_id. Submission checks
	 * tv_approval_flow's text rather than this value.
	 */
	String node_name_id = ""; //审批流程
}
