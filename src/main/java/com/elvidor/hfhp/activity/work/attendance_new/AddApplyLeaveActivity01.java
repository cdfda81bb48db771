/*
 * Android form for a leave application. On creation it clears leftover photo files, fetches the
 * leave types and the user's leaders, and wires every control to onClick. The user picks a type,
 * start and end date-times, a duration unit, an approval flow and up to three photos; checkParam
 * then gates LoadData, which posts everything as one multipart request. Each photo slot owns a
 * fixed pair of files on external storage, a raw JPEG and a "_c" compressed copy. imgCount and the
 * falg_ flags say which slots are filled, and del shifts later photos left so the filled slots
 * always form a prefix.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApplyLeaveTypeBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddApplyLeaveActivity01 extends BaseActivity implements OnClickListener{

	static int IO_BUFFER_SIZE = 1 * 1024;
	/**
	 * Root of external storage; every photo path below is built from it, so it is fixed when the
	 * class loads.
	 */
	public static final String PATH_SDCARD = Environment
			.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
	/**
	 * Raw JPEG written for each of the three photo slots; index n belongs to slot n+1.
	 */
	private static String[] imgPath = new String[] {
			PATH_IMAGE + "/tempimg_1.jpg", PATH_IMAGE + "/tempimg_2.jpg",
			PATH_IMAGE + "/tempimg_3.jpg", };
	/**
	 * Compressed file for each slot, derived from imgPath; it must be declared after imgPath
	 * because static initializers run in textual order. These are the files shown and uploaded.
	 */
	private static String[] newImgPath = new String[] {
			getNewPath(imgPath[0]), getNewPath(imgPath[1]), getNewPath(imgPath[2])
	};

	private EditText et_dec_content;
	private EditText et_applynum;
	private RelativeLayout mRl_select_way,rl_apply_endtime,rl_apply_starttime;
	private LinearLayout ly_goback, ly_check_time_type;
	private TextView title, tv_title_right,tv_apply_type,tv_per_approver,tv_start_time,tv_end_time,tv_time_type,mTv_approval_flow;
	private String leaveTypeId = "", name = "";//leaveTypeid:类型id,name：负责返回类型名称
	List<AddDayReportActivity.Item> reportObjeceList=new ArrayList<>();//接口调取上级数据
	private List<ApplyLeaveTypeBean> mlist = new ArrayList<ApplyLeaveTypeBean>();
	private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
	/**
	 * Both are overwritten from the time labels in checkParam before LoadData reads them.
	 */
	String starttime=" ",endtime="";
	protected Calendar mDate = Calendar.getInstance();
	String dateStr = "";
	Calendar today = Calendar.getInstance();
	/**
	 * Duration unit sent to the server: "1" hours, "2" days; kept in step with isClick.
	 */
	String type = "1";
	/**
	 * Camera output file; cropPhoto reads it back when request 300 returns.
	 */
	private String tempPath =PATH_IMAGE+ "/sign.jpg";
	/**
	 * True while slot 1, 2 or 3 holds a photo; a tap on a filled slot is ignored instead of
	 * opening the picker.
	 */
	private boolean falg_01 = false, falg_02 = false, falg_03 = false;
	private RelativeLayout rl_01,rl_02,rl_03;
	private ImageView img_01,img_02,img_03;
	private TextView tv_01,tv_02,tv_03;
	/**
	 * imgCount is the number of filled slots and picks the slot cropPhoto fills next; screenWidth
	 * sizes the photo menu.
	 */
	private int imgCount = 0,screenWidth;
	/**
	 * False means hours and true means days; starts false to match type "1".
	 */
	private boolean isClick;
	/**
	 * Set only from the approval-flow result; checkParam refuses to submit while it is empty.
	 */
	String node_name_id="";
	/**
	 * Start date as yyyy-MM-dd; the start time listener does nothing until this is set.
	 */
	private String date="";
	String startDateTime = "";
	/**
	 * End date as yyyy-MM-dd, the counterpart of date for the end time.
	 */
	private String datEnd = "";
	String endDateTime = "";
	ViewGroup.LayoutParams para;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyleave_create);
		// Needed before addImg, which widens the photo menu to this width.
		screenWidth = MathUtil.getPhonePX(this);
		// Starts the async load of leave types; until it answers, list is empty and the type
		// dialog shows nothing.
		getType();
		// Runs before any photo can be taken, so stale slot files from an earlier session are gone
		// before LoadData checks which files exist.
		initData();
		initView();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("请假申请");
		tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("提交");
		tv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
		tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
		findViewById(R.id.rl_gogn).setVisibility(View.GONE);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_time_type = (TextView) findViewById(R.id.tv_time_type);
		mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
		et_applynum = (EditText) findViewById(R.id.et_applynum);
		et_dec_content = (EditText) findViewById(R.id.et_dec_content);
		ly_check_time_type = (LinearLayout) findViewById(R.id.ly_check_time_type);
		findViewById(R.id.gv).setVisibility(View.GONE);
		findViewById(R.id.ll_photo).setVisibility(View.GONE);

		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
		img_01= (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		
		//监听事件
		ly_goback.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_apply_type.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		ly_check_time_type.setOnClickListener(this);
		mRl_select_way.setOnClickListener(this);
		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);
		getLeaderName();
	}

	@Override
	public void onClick(View v) {
		// Built on every click but only used by the approval-flow branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll://返回时确认退出编辑
			dialog();
			break;
		case R.id.tv_apply_type://请假类型选择框
			dialogSelect();
			break;
		case R.id.rl_apply_starttime://选择开始时间
			showStartDate();
			break;
		case R.id.rl_apply_endtime://结束时间
			showEndDate();
			break;
		case R.id.tv_01://删除图片
			delImg(1);
			break;
		case R.id.tv_02:
			delImg(2);
			break;
		case R.id.tv_03:
			delImg(3);
			break;
		case R.id.rl_01://添加图片
			if (falg_01) {// 已添加图片
				return;
			} else {
				addImg(1);
			}
			break;
		case R.id.rl_02:
			if (falg_02) {// 已添加图片
				return;
			} else {
				addImg(2);
			}
			break;
		case R.id.rl_03:
			if (falg_03) {// 已添加图片
				return;
			} else {
				addImg(3);
			}
			break;
		// Each tap flips the unit: from hours (isClick false) one tap shows 天 and sets type "2";
		// the next tap restores 小时 and "1".
		case R.id.ly_check_time_type://选择天数的触发
			if (isClick){
				isClick = false;
				tv_time_type.setText("小时");
				type = "1";
			}else{
				isClick = true;
				tv_time_type.setText("天");
				type = "2";
			}
			
			break;
		case R.id.rl_select_way:
			// The value "17" is passed through to ChooseApprovalFlowActivity; request code 400 is
			// matched in onActivityResult.
			intent.putExtra("type", "17");
			intent.setClass(this,ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;
		case R.id.titlebar_right_Txt://提交数据请求
			try {
				// Submission happens only when every check passes; LoadData declares
				// FileNotFoundException because it attaches photo files.
				if (checkParam()) LoadData();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled pickers, cameras and flow choices change nothing.
		if(resultCode != (-1)) return;//未成功返回则不处理
		switch (requestCode) {
		case 400://选择审批流返回
			if(data!=null){
				node_name_id = data.getExtras().getString("node_name_id");
				mTv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		case 300:// 相机拍摄
			// The camera was told to write to tempPath through EXTRA_OUTPUT, so the image is read
			// from that file rather than from the returned intent.
			cropPhoto(Uri.fromFile(new File(tempPath)));
			break;
		case 301:// 相册选取
			if (resultCode == RESULT_OK) {
				// The gallery returns the chosen image's content URI as the intent data.
				cropPhoto(data.getData());
			}
			break;
		}
	}

	/**
	 * 检查提交数据
	 */
	private boolean checkParam() {
		// Captures both labels into fields that LoadData then sends unchanged.
		starttime = tv_start_time.getText().toString().trim();
		endtime = tv_end_time.getText().toString().trim();
		// Checks run in this order and the first failure shows its toast and stops: duration,
		// start, end, approval flow, then time order.
		if (TextUtils.isEmpty(et_applynum.getText().toString().trim())) {
			toast("请填写请假时间！！！");
			return false;
		}
		if (TextUtils.isEmpty(starttime)) {
			toast("请选择开始时间");
			return false;
		}
		if (TextUtils.isEmpty(endtime)) {
			toast("请选择结束时间");
			return false;
		}
		if (TextUtils.isEmpty(node_name_id)) {
			toast("未选择审批流");
			return false;
		}
		//判断结束时间是否小于开始时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			String ss1 = starttime;
			String ss2 = endtime;
			Date dt1 = sdf.parse(ss1);
			Date dt2 = sdf.parse(ss2);

			// Only a start strictly later than the end is rejected; equal times pass because
			// compareTo returns 0.
			if (dt1.compareTo(dt2) > 0) {
				toast(  "结束时间需大于开始时间");
				return false;
			}
		} catch (Exception ex) {
			// An unparsable time fails the check silently, with no toast.
			return false;
		}
		return true;
	}

	/**
	 * Sends the form and any photos in one multipart POST; on success it broadcasts "approval" and
	 * closes the screen.
	 */
	private void LoadData() throws FileNotFoundException {
		File lisenceFile = new File(newImgPath[0]);
		File BusinessLicenseImgFile = new File(newImgPath[1]);
		File otherImgFile = new File(newImgPath[2]);
		String reason = et_dec_content.getText().toString().trim();
		String time = et_applynum.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("node_name_id", node_name_id);
		params.put("leave_config_id", leaveTypeId);
		params.put("begin_date", starttime);
		params.put("end_date", endtime);
		params.put("reason", reason);//请假原因
		params.put("time",time);//请假时长
		params.put("type",type);//时长单位：1小时，2天
		// A photo is attached only if its compressed file exists, otherwise an empty string is
		// sent under the same key; initData and del keep these files in step with the slots shown.
		if (lisenceFile.exists()) {
			params.put("photo1", new File(newImgPath[0]));
		}else{
			params.put("photo1", "");
		}
		if (BusinessLicenseImgFile.exists()) {
			params.put("photo2", new File(newImgPath[1]));
		}else{
			params.put("photo2", "");
		}
		if (otherImgFile.exists()) {
			params.put("photo3", new File(newImgPath[2]));
		}else{
			params.put("photo3", "");
		}
		// Stays up until either callback dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/user-leave/leave-create02", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				JSONObject object;
				try {
					object = new JSONObject(new String(arg2));
					// JsonUtil.isSuccess decides from the response body; a response the server
					// marks as failed has its message shown through JsonUtil.toastWrongMsg and the
					// screen stays open.
					if (JsonUtil.isSuccess(object)) {
						// Broadcast with action "approval" so receivers registered for it can
						// react to the new request before this screen closes.
						Intent evaluateIntent = new Intent("approval");
						sendBroadcast(evaluateIntent);
						ActivityUtil.finish(AddApplyLeaveActivity01.this);
					} else {
						JsonUtil.toastWrongMsg(AddApplyLeaveActivity01.this,object);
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
					// If the body is null or not JSON the exception is caught and only logged, so
					// no message is shown.
					JSONObject jsonObject = new JSONObject(new String(arg2));
					String msg = jsonObject.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 当点击返回键是弹出对话框
	 */
	private void dialog() {
		View comfirmlayout = View.inflate(this, R.layout.dialog_del, null);
		TextView content = (TextView) comfirmlayout.findViewById(R.id.tv_title);
		final Button button_left = (Button) comfirmlayout
				.findViewById(R.id.tv_left);
		final Button button_right = (Button) comfirmlayout
				.findViewById(R.id.tv_right);
		content.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(comfirmlayout);
		dialog.show();
		button_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		button_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});

	}
	/**
	 * 选择开始时间
	 */
	private void showStartDate() {
		DatePickerDialog dialogTime = new DatePickerDialog(
				this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
										  int month, int dayOfMonth) {
						// Writes into the shared mDate, which the end picker also uses; only the
						// formatted string kept in date matters afterwards.
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						date = sdf.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		// The time dialog is shown first and the date dialog after it, so the date dialog opens
		// above it; the user picks the date, then the time, and by then date is set.
		showStartTimeDialog();
		dialogTime.show();
	}
	public void showStartTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		Dialog TimePickerDialog = new TimePickerDialogView(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view,
										  int hourOfDay, int TimePicker) {
						// If no start date was ever chosen the picked time is dropped; a start
						// date from an earlier pick stays in use.
						if (TextUtils.isEmpty(date)) return;
						// Pads the minute (here the parameter named TimePicker) to two digits but
						// not the hour: hour 9, minute 5 gives " 9:05:00".
						String m = TimePicker<10?"0"+TimePicker:TimePicker+"";
						startDateTime = date+" "+hourOfDay+":"+m+":00";
						tv_start_time.setText(startDateTime);
					}
				}, hour, minute, true);
		TimePickerDialog.setTitle("请选择时间");
		TimePickerDialog.show();
		// show does not block, so this reset runs before the user picks a time; the listener sets
		// the value later.
		startDateTime = "";
	}
	/**
	 * 选择结束时间
	 */
	private void showEndDate() {
		DatePickerDialog dialogTime = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
										  int month, int dayOfMonth) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						datEnd = sdf.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		showEndTimeDialog();
		dialogTime.show();
	}
	public void showEndTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		Dialog TimePickerDialog = new TimePickerDialogView(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view,
										  int hourOfDay, int TimePicker) {
						// Same rule as for the start: no time is accepted before an end date
						// exists.
						if (TextUtils.isEmpty(datEnd)) return;
						String m = TimePicker<10?"0"+TimePicker:TimePicker+"";
						endDateTime = datEnd+" "+hourOfDay+":"+m+":00";
						tv_end_time.setText(endDateTime);
					}
				}, hour, minute, true);
		TimePickerDialog.setTitle("请选择时间");
		TimePickerDialog.show();
		endDateTime = "";
	}


	/**
	 * 获取审批人
	 */
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		client.get("http://app.example/apis/common/leader", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] arg2) {
						try {
							JSONObject object = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(object)) {
								String result = object.getString("result");
								// fastjson maps each element of the result array onto
								// AddDayReportActivity.Item.
								reportObjeceList = JSON.parseArray(result,  
										AddDayReportActivity.Item.class);
								// With names A, B and C the loop yields "A,B,C". An empty array
								// throws here; the exception is caught and logged, and the label
								// is left unchanged.
								String names = reportObjeceList.get(0).name;
								if (reportObjeceList.size()>1) {//多个上级的情况
									for (int i = 1; i < reportObjeceList.size(); i++) {
										names += ","+ reportObjeceList.get(i).name;
									}
								}
									tv_per_approver.setText(names);
							} else {
								JsonUtil.toastWrongMsg(AddApplyLeaveActivity01.this,object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Any transport failure gives the same network toast, whatever the status.
						toast("请检查网络");
					}
				});
	}


	/**
	 * 初始化数据
	 */
	private void initData() {

		File file_cover = new File(PATH_IMAGE);
		if (!file_cover.exists()) {
			try {
				file_cover.mkdirs();// 如果图片目录不存在，则创建
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < newImgPath.length; i++) {
			File img_new = new File(newImgPath[i]);
			File img = new File(imgPath[i]);
			if (img_new.exists()) {// 删除压缩缓存
				img_new.delete();
			}
			if (img.exists()) {// 删除图片缓存
				img.delete();
			}
		}
	
	}
	/**
	 * 删除图片组
	 */
	private void del(int i) {
		switch (i) {// 删除多张不同情况的图片逻辑特殊处理
		case 1:
			File file_c1 = new File(newImgPath[0]);
			File file_c2 = new File(newImgPath[1]);
			File file_c3 = new File(newImgPath[2]);
			File file1 = new File(imgPath[0]);
			File file2 = new File(imgPath[1]);
			File file3 = new File(imgPath[2]);
			// Decoded before any copying so the thumbnails still show the old slot 2 and 3 images
			// when they are moved left.
			Bitmap bm_2 = BitmapFactory.decodeFile(newImgPath[1], null);
			Bitmap bm_3 = BitmapFactory.decodeFile(newImgPath[2], null);
			if (file_c2.exists()) {
				// With all three slots filled, slot 2 is copied into slot 1 and slot 3 into slot
				// 2, then slot 3 is cleared; falg_01 and falg_02 stay true.
				if (file_c3.exists()) {// 删除第一张,第二第三张往左移
					img_01.setImageBitmap(bm_2);
					img_02.setImageBitmap(bm_3);
					img_03.setImageResource(R.drawable.add_photo);
					tv_03.setVisibility(View.GONE);
					falg_03 = false;
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					copyFile(newImgPath[2], newImgPath[1]);
					copyFile(imgPath[2], imgPath[1]);
					file_c3.delete();
					file3.delete();
				} else {// 删除第一张,第二张往左移
					if (!file_c3.exists()) {
						rl_03.setVisibility(View.GONE);
						img_02.setImageResource(R.drawable.add_photo);
						img_01.setImageBitmap(bm_2);
						tv_02.setVisibility(View.GONE);
						falg_02 = false;
						copyFile(newImgPath[1], newImgPath[0]);
						copyFile(imgPath[1], imgPath[0]);
						file_c2.delete();
						file2.delete();
					}
				}
			} else {// 只有一张，直接删除
				if (!file_c2.exists()) {
					rl_02.setVisibility(View.GONE);
					img_01.setImageResource(R.drawable.add_photo);
					tv_01.setVisibility(View.GONE);
					falg_01 = false;
					file_c1.delete();
					file1.delete();
				}
			}
			// Every branch removes exactly one photo, keeping imgCount equal to the number of
			// filled slots.
			imgCount--;
			break;
		case 2:
			File file_new2 = new File(newImgPath[1]);
			File file_new3 = new File(newImgPath[2]);

			File file2_b = new File(imgPath[1]);
			File file3_b = new File(imgPath[2]);
			Bitmap bm_img3 = BitmapFactory.decodeFile(newImgPath[2], null);

			// Slot 3 moves into slot 2 by renaming both of its files instead of copying them.
			if (file_new3.exists()) {// 删除第二张，最后一张往左移
				img_02.setImageBitmap(bm_img3);
				tv_03.setVisibility(View.GONE);
				img_03.setImageResource(R.drawable.add_photo);
				falg_03 = false;
				file_new2.delete();
				file_new3.renameTo(new File(newImgPath[1]));
				
				file2_b.delete();
				file3_b.renameTo(new File(imgPath[1]));
			} else {
				// Without a third photo, slot 2 is just cleared and tile 3 hidden, so only one
				// empty tile is visible.
				img_02.setImageResource(R.drawable.add_photo);
				tv_02.setVisibility(View.GONE);
				rl_03.setVisibility(View.GONE);
				falg_02 = false;
				file_new2.delete();
				file2_b.delete();
			}
			imgCount--;
			break;
		// The last slot has nothing to shift; it is simply cleared.
		case 3:
			File file_new = new File(newImgPath[2]);
			File file_old = new File(imgPath[2]);
			img_03.setImageResource(R.drawable.add_photo);
			falg_03 = false;
			tv_03.setVisibility(View.GONE);
			file_new.delete();
			file_old.delete();
			imgCount--;
			break;
		}
	}

	/**
	 * 删除图片
	 */

	private void delImg(final int i) {
		View comfirmlayout = View.inflate(this, R.layout.dialog_del, null);
		final Button button_left = (Button) comfirmlayout
				.findViewById(R.id.tv_left);
		final Button button_right = (Button) comfirmlayout
				.findViewById(R.id.tv_right);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(comfirmlayout);
		dialog.show();

		button_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		button_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				del(i);
				dialog.cancel();
			}
		});

	}

	/**
	 * 复制文件
	 * @param sourceFileUri 源文件路径
	 * @param destinationFileUir 目标文件路径
	 */
	public void copyFile(String sourceFileUri, String destinationFileUir) {
		int byteread = 0; // 读取的字节数
		int bytesum = 0; // 已复制的字节总数
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(sourceFileUri);
			out = new FileOutputStream(destinationFileUir);
			// Reads in 1444-byte chunks and logs the running total after each chunk.
			byte[] buffer = new byte[1444];
			while ((byteread = in.read(buffer)) != -1) {
				bytesum += byteread; // 字节数
				System.out.println(bytesum); // 打印字节数
				out.write(buffer, 0, byteread);
			}
			in.close();
			out.close();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加图片
	 */
	private void addImg(final int i) {
		View comfirmlayout = View.inflate(this,
				R.layout.dialog_select_photo04, null);
		final TextView take_photo = (TextView) comfirmlayout
				.findViewById(R.id.tv_photo);
		final TextView select_photo = (TextView) comfirmlayout
				.findViewById(R.id.tv_picture);
		final TextView btn_cancle = (TextView) comfirmlayout
				.findViewById(R.id.tv_cancel);
		final View btn_gender_V = comfirmlayout
				.findViewById(R.id.select_Gender_V);
		// Stretches the camera option to the full screen width measured in onCreate.
		para = take_photo.getLayoutParams();
		para.width = screenWidth;
		take_photo.setLayoutParams(para);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(comfirmlayout);
		dialog.show();
		take_photo.setVisibility(View.VISIBLE);
		take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri imageUri = Uri.fromFile(new File(tempPath));
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 300);
				dialog.cancel();
			}
		});
		select_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 301);
				dialog.cancel();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Tapping this view closes the dialog just like Cancel.
		btn_gender_V.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
	}
	/**
	 * 保存、压缩并显示图片
	 */
	public void cropPhoto(Uri uri) {

		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), uri);
			switch (imgCount) {
			case 0:
				if (!"".equals(imgPath[0])) {
					// Writes the raw JPEG to the slot's path before compressAndAddWatermark runs
					// on that same path; the thumbnail then comes from newImgPath, the file
					// LoadData uploads.
					setPicToView(bitmap, imgPath[0]);
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
				// Filling slot 1 reveals tile 2 and the delete control of slot 1; slot 2 reveals
				// tile 3 the same way.
				rl_02.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.VISIBLE);
				falg_01 = true;
				ImageUtil.setPic(img_01, newImgPath[0]);// 设置压缩图片
				break;
			case 1:
				if (!"".equals(imgPath[1])) {
					setPicToView(bitmap, imgPath[1]);
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				rl_03.setVisibility(View.VISIBLE);
				tv_02.setVisibility(View.VISIBLE);
				falg_02 = true;
				ImageUtil.setPic(img_02, newImgPath[1]);// 设置压缩图片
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
			// Reached only if decoding succeeded; on an exception imgCount stays as it was and the
			// slot remains empty.
			imgCount++;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the two parts from ImageUtil.splitPath with "_c." between them; if they are
	 * ".../tempimg_1" and "jpg", the result is ".../tempimg_1_c.jpg".
	 */
	private static String getNewPath(String path) {
		String[] splits = ImageUtil.splitPath(path);
		return splits[0] + "_c." + splits[1];
	}

	/**
	 * 保存图片数据
	 */
	private void setPicToView(Bitmap mBitmap, String path) {

		// Nothing is written when external storage is not mounted, and the slot then has no raw
		// file.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(path);
				// JPEG at quality 70, written over any file already at that path.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}



	/**
	 * 选择假类型
	 */
	private void dialogSelect() {
		View dialog02 = View.inflate(this, R.layout.dialog_lv, null);
		ListView listView = (ListView) dialog02.findViewById(R.id.lv);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialog02);
		dialog.show();
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// More than nine types caps the list at nine rows of 45dp; twelve types give a height of 9
		// × dip2px(45) and the rest scroll.
		if (list.size() > 9) {
			layoutParams.height = MathUtil.dip2px(this, 45f) * 9;
			listView.setLayoutParams(layoutParams);
		}
		listView.setAdapter(new DialogSelectAdapter(list, this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				leaveTypeId = list.get(position).key;
				tv_apply_type.setText(list.get(position).val);
				dialog.cancel();
			}
		});
	}

	/**
	 * 请假类型
	 */
	private void getType() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("companyid", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/user-leave/leave-type", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				JSONObject object;
				JSONArray jsonArray;
				JSONObject jsonObject;
				try {
					object = new JSONObject(new String(arg2));
					// Read before the success check, so a response without a result array throws;
					// the exception is caught and logged, and list stays empty.
					jsonArray = object.getJSONArray("result");
					if (JsonUtil.isSuccess(object)) {
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							ApplyLeaveTypeBean typebean = new ApplyLeaveTypeBean();
							typebean.setLeave_config_id(jsonObject
									.getString("leave_config_id"));
							typebean.setName(jsonObject.getString("name"));
							mlist.add(typebean);
						}
						// Converts each bean into an item: leave_config_id becomes key and name
						// becomes val.
						for (int i = 0; i < mlist.size(); i++) {
							JsonUtil.Item item = new JsonUtil.Item();
							item.key = mlist.get(i).getLeave_config_id();
							item.val = mlist.get(i).getName();
							list.add(item);
						}
					} else {
						JsonUtil.toastWrongMsg(AddApplyLeaveActivity01.this,object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(new String(arg2));
					String msg = jsonObject.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
