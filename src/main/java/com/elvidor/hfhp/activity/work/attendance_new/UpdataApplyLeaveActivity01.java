/*
 * Lets the user edit an existing leave request and post the changes back to the server. onCreate
 * reads the current values from the launching Intent, then initView and initData fill the form,
 * and two requests load the approver names and the list of leave types. The user can change the
 * leave type, the start and end date-times, the amount, the unit (hours or days), the description
 * and the approval flow; the Submit button runs checkParam and then LoadData, which sets RESULT_OK
 * and finishes on success. A photo grid backed by mList holds server images (flag "1"), locally
 * captured images (flag "0") and a trailing "+" tile (type "1"); camera and gallery results come
 * back through onActivityResult to cropPhoto.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApplyLeaveTypeBean;
import com.elvidor.hfhp.beans.PhotoBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every tappable view registered in initView routes to onClick, which dispatches on the view id;
 * results of the screens it starts come back through onActivityResult by request code.
 */
public class UpdataApplyLeaveActivity01 extends BaseActivity implements OnClickListener {

	private LinearLayout ly_goback,ly_check_time_type;
	private TextView title;
	private TextView tv_title_right;
	private TextView tv_apply_type;
	private TextView tv_per_approver;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView mTv_approval_flow;
	private TextView tv_time_type;
	private EditText et_applynum;
	private EditText et_dec_content; // 申请描述
	private mGridView gv;
	
	/**
	 * Filled by getLeaderName from the "result" array; only the name of each entry is used, joined
	 * into tv_per_approver.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
	
	private RelativeLayout mRl_select_way;
	
	// 弹出日期时间选择框
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Shared by both date pickers, so the start and end callbacks overwrite the same Calendar and
	 * then format it immediately.
	 */
	protected Calendar mDate = Calendar.getInstance();
	String dateStr = "";

	/**
	 * Captured once when the activity is created and used as the initial date of both date
	 * pickers.
	 */
	Calendar today = Calendar.getInstance();

	// 上个activity传过来的数据
	String leavetype_id = ""; // 请假类型id
	String leavetype_name = ""; // 请假类型名称
	String start_time = ""; // 请假开始时间
	String end_time = ""; // 请假结束时间
	String time = ""; // 申请数量
	String reason = ""; // 请假原因
	String img = ""; // 图片
	String time_type = ""; // 时间类型
	/**
	 * Identifies the leave record being edited; sent as leave_id on save and as item_id when a
	 * server image is deleted.
	 */
	String item_id = "";
	/**
	 * "1" means hours and "2" means days; kept in step with tv_time_type and isClick and sent as
	 * the type parameter.
	 */
	String type = "1";
	String[] img_str;

	/**
	 * Grid model shared with MyAdapter. Photo entries come first and the "+" tile, when present,
	 * is kept last, because cropPhoto and del remove it and append it again after each change.
	 */
	List<PhotoBean> mList = new ArrayList<PhotoBean>();
	MyAdapter adapter;
	ViewGroup.LayoutParams para;
	/**
	 * Pixel width from MathUtil.getPhonePX, applied to the camera button of the photo dialog.
	 */
	int screenWidth;
	/**
	 * true while the unit is days; each tap on the unit row flips it together with type and the
	 * label.
	 */
	boolean isClick; // 时间类型点击
	/**
	 * Suffix for local image files (number.jpg). It is incremented only after cropPhoto succeeds,
	 * so the camera output path built in addImg and the one rebuilt for request 300 name the same
	 * file.
	 */
	int number = 0;
	/**
	 * Id of the chosen approval flow; checkParam refuses to submit while it is empty.
	 */
	String node_name_id = "";
	private String mNode_name;

	private static String PATH_IMAGE = SignActivity.PATH_IMAGE; // 图片存放的目录，目前暂时先与签到的目录一致
	/**
	 * Directory prefix with a trailing slash; camera output is written to imgPath + number +
	 * ".jpg".
	 */
	private static String imgPath = PATH_IMAGE + "/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyleave_create);

		// A missing extra comes back as null; initData copies each field to its view only when it
		// is non-null.
		leavetype_id = getIntent().getStringExtra("leavetype_id");
		leavetype_name = getIntent().getStringExtra("leavetype_name");
		start_time = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");
		time = getIntent().getStringExtra("time");
		reason = getIntent().getStringExtra("reason");
		
		img = getIntent().getStringExtra("img");
		
		time_type = getIntent().getStringExtra("time_type");
		item_id = getIntent().getStringExtra("item_id");
		
		node_name_id = getIntent().getStringExtra("node_name_id");
		mNode_name = getIntent().getStringExtra("node_name");
		
		screenWidth = MathUtil.getPhonePX(UpdataApplyLeaveActivity01.this);
		
		// initView ends by calling initData, which writes into the views, so the extras must be
		// read before it. The two requests that follow fill tv_per_approver and the leave-type
		// list asynchronously.
		initView();
		getLeaderName();
		getType();

	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("请假申请编辑");
		tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("提交");
		// This row is hidden on the edit screen.
		RelativeLayout rl_gogn = (RelativeLayout) findViewById(R.id.rl_gogn);
		rl_gogn.setVisibility(View.GONE);

		// 申请类型
		tv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
		// 审批人
		tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
		// 开始时间
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		// 结束时间
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);

		// 时间类型
		tv_time_type = (TextView) findViewById(R.id.tv_time_type);
		
		// 审批流
		mTv_approval_flow = (TextView)findViewById(R.id.tv_approval_flow);
		// 选择审批流条目布局
		mRl_select_way = (RelativeLayout)findViewById(R.id.rl_select_way);
		
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);

		mTv_approval_flow = (TextView)findViewById(R.id.tv_approval_flow);
		// 选择审批流条目布局
		mRl_select_way = (RelativeLayout)findViewById(R.id.rl_select_way);
		// 请假申请数量
		et_applynum = (EditText) findViewById(R.id.et_applynum);
		// 请假申请描述
		et_dec_content = (EditText) findViewById(R.id.et_dec_content);
		// 时间类型
		ly_check_time_type = (LinearLayout) findViewById(R.id.ly_check_time_type);
		
		// All of these listeners point at this activity, so every tap ends up in onClick's switch.
		mRl_select_way.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_apply_type.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		ly_check_time_type.setOnClickListener(this);

		gv = (mGridView) findViewById(R.id.gv);
		// The photo grid is hidden, although initData still builds its model and adapter.
		gv.setVisibility(View.GONE);
		// Runs only after every view above has been looked up, because it writes into them.
		initData();
	}

	private void initData() {
		
		if (leavetype_name != null) {
			tv_apply_type.setText(leavetype_name);
		}
		if (start_time != null) {
			tv_start_time.setText(start_time);
		}
		// The approval-flow name from the Intent is shown whenever a flow id was passed in.
		if(node_name_id != null) {
			mTv_approval_flow.setText(mNode_name);
		}
		if (end_time != null) {
			tv_end_time.setText(end_time);
		}
		if (time != null) {
			et_applynum.setText(time);
		}
		// Unit "1" shows hours. Any other non-null value selects days and also sets type "2" and
		// isClick, so the first tap on the unit row switches back to hours.
		if (time_type != null) {
			if ("1".equals(time_type)) {
				tv_time_type.setText("小时");
			} else {
				tv_time_type.setText("天");
				// 与显示的时间类型保持一致
				type = "2";
				isClick = true;
			}

		}
		if (reason != null) {
			et_dec_content.setText(reason);
		}

		// Existing images arrive as one string separated by '#'. For example "a.jpg#b.jpg" yields
		// two server entries (flag "1") whose img_url getView later appends to the server base
		// address.
		String[] ss = img.split("#");
		if (!TextUtils.isEmpty(img)) {
			for (int i = 0; i < ss.length; i++) {
				PhotoBean pb = new PhotoBean();
				pb.setImg_big("");
				pb.setImg_small("");
				pb.setImg_url(ss[i]);
				pb.setFlag("1");
				pb.setType("0");
				mList.add(pb);
			}
		}

		// Adds the "+" tile unless exactly three images came in. For example two images give a
		// list of size 3 with the tile last, while three images give no tile.
		if (mList.size() != 3) {
			PhotoBean pb = new PhotoBean();
			pb.setImg_big("");
			pb.setImg_small("");
			pb.setImg_url("");
			pb.setFlag("0");
			pb.setType("1");

			mList.add(pb);
		}

		adapter = new MyAdapter(this, mList);
		gv.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		// Used only by the approval-flow case below.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// LoadData runs only when checkParam passes; an exception thrown while building the
			// request is printed, not shown to the user.
			if(checkParam()){
				try {
					LoadData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.rl_apply_starttime: // 开始时间
			showStartDate();

			break;
		case R.id.rl_apply_endtime: // 结束时间
			showEndDate();

			break;

		case R.id.tv_apply_type: // 申请类型 ListView
			dialogSelect();
			break;
		case R.id.ly_check_time_type: // 时间类型
			// Toggles the unit. For example, days (isClick true, type "2") becomes hours (false,
			// "1") on the next tap.
			if (isClick) {
				isClick = false;
				tv_time_type.setText("小时");
				type = "1";
			} else {
				isClick = true;
				tv_time_type.setText("天");
				type = "2";
			}
			break;


		case R.id.rl_select_way: //选择审批流
			// "17" tells the flow-selection screen which kind of application this is; its answer
			// returns with request code 400.
			intent.putExtra("type", "17"); //请假
			intent.setClass(UpdataApplyLeaveActivity01.this, ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, camera or selection screen returns here, so no result handling runs
		// and no image is added.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		// 如果是直接从相册获取
		case 301:
			if (resultCode == RESULT_OK) {
				cropPhoto(data.getData());
			}
			break;
		// 如果是调用相机拍照
		case 300:
			// The camera wrote its full image to the file named in EXTRA_OUTPUT by addImg, which
			// uses the same number, so the path rebuilt here points at that file.
			File temp = new File(imgPath + number + ".jpg");
			cropPhoto(Uri.fromFile(temp));
			break;
		case 200:
			// Replaces the leave type id that LoadData sends as leave_config_id and shows the
			// returned name.
			leavetype_id = data.getStringExtra("leaveTypeId");
			leavetype_name = data.getStringExtra("name");
			tv_apply_type.setText(leavetype_name);
			leavetype_name = "";
			break;
			
		case 400: // 选择审批流
			if(data!=null){
				// The new flow id replaces the one from the Intent and is what checkParam checks
				// and LoadData sends.
				node_name_id = data.getExtras().getString("node_name_id");
				mTv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			
			break;

		default:
			break;
		}

	}


	/**
	 * Confirmation before leaving the edit screen; the confirm button finishes without calling
	 * setResult, so the caller gets the default cancelled result.
	 */
	private void dialog() {

		View view = View.inflate(UpdataApplyLeaveActivity01.this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btnleft = (Button) view.findViewById(R.id.tv_left);
		Button btnright = (Button) view.findViewById(R.id.tv_right);

		// 显示自定义对话框跟提示框
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(UpdataApplyLeaveActivity01.this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		// 两个按钮的点击事件
		btnleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btnright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}


	private RelativeLayout rl_apply_starttime;
	private RelativeLayout rl_apply_endtime;
	/**
	 * Holds the "yyyy-MM-dd" start date chosen in showStartDate; the start time callback needs it.
	 */
	private String date = "";
	/**
	 * The combined start date-time string built by the time callback.
	 */
	String str = "";

	// 开始时间日期
	private void showStartDate() {
		// Picking a start time opens a date picker and a time picker together. showStartTimeDialog
		// is called before dialog.show(), so the date picker appears on top; the user chooses the
		// date first, and the time callback underneath then finds date already filled in.
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				// Locale.US keeps the digits ASCII, so the text later parses with checkParam's
				// "yyyy-MM-dd HH:mm:ss" pattern.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				date = simpleDateFormat.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");

			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		
		showStartTimeDialog();
		
		dialog.show();
	}
	
	
	public void showStartTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog timeDialog = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// If the date picker was dismissed without a choice, the picked time is ignored
				// and the start field keeps its old text.
				if (TextUtils.isEmpty(date)) return;

				// Only the minute is zero-padded; for example hour 9 and minute 5 append "
				// 9:05:00" to the date.
				str = date + " " + hourOfDay + ":" + (minute < 10 ? "0" + minute : minute) + ":00";

				tv_start_time.setText(str);
			}

		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), // 24小时制
				true);

		timeDialog.setTitle("请选择时间");
		timeDialog.show();
		// The dialog does not block, so this reset runs before the user picks anything; the
		// callback sets str later.
		str = "";

	}

	
	// 结束时间日期
	private void showEndDate() {
		// Same pairing as showStartDate, but the date goes into datEnd and the result into
		// tv_end_time.
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				datEnd = simpleDateFormat.format(mDate.getTime());
				
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");

			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		
		showEndTimeDialog();
		
		dialog.show();
	}

	
	/**
	 * Holds the "yyyy-MM-dd" end date; the end time callback does nothing while it is empty.
	 */
	private String datEnd = "";
	String strEnd = "";

	public void showEndTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog timeDialog = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// No end date chosen means the picked time is discarded.
				if (TextUtils.isEmpty(datEnd)) return;

				strEnd = datEnd + " " + hourOfDay + ":" + (minute < 10 ? "0" + minute : minute) + ":00";

				tv_end_time.setText(strEnd);
			}

		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), // 24小时制
				true);

		timeDialog.setTitle("请选择时间");
		timeDialog.show();
		strEnd = "";

	}
	

	// 获取审批人
	private void getLeaderName() {
		// Loads the approvers for the current user and company; the result only sets display text.
		final AsyncHttpClient ahc = new AsyncHttpClient();
		final RequestParams rp = new RequestParams();

		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id", SharedPrefUtil.getCompID());

		ahc.get("http://app.leave-oa.example/apis/common/leader", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String jsonStr = new String(arg2);

					JSONObject json = new JSONObject(jsonStr);
					if (JsonUtil.isSuccess(json)) {
						String rs = json.getString("result");
						
						reportObjeceList = JSON.parseArray(rs, AddDayReportActivity.Item.class);
						
						// Joins the approver names with commas; for example names A, B and C give
						// "A,B,C". An empty result array throws at get(0), which the catch below
						// prints, leaving the field unchanged.
						String userName = reportObjeceList.get(0).name;
						if (reportObjeceList.size() > 1) {
							for (int i = 1; i < reportObjeceList.size(); i++) {
								userName += "," + reportObjeceList.get(i).name;
							}
						}
						tv_per_approver.setText(userName);
						
						
					} else {
						JsonUtil.toastWrongMsg(UpdataApplyLeaveActivity01.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A network failure only shows a toast; the approver field keeps its layout text.
				toast("请检查网络");
			}
		});
	}

	/**
	 * Copies the start and end text from the views into the fields that LoadData sends, then
	 * checks, in this order, the amount, the start time, the end time, the flow id, and finally
	 * the order of the two times.
	 */
	private boolean checkParam(){
		
		start_time = tv_start_time.getText().toString().trim();
		end_time = tv_end_time.getText().toString().trim();
		
		if(TextUtils.isEmpty(et_applynum.getText().toString().trim())){
			toast("请填写请假小时！！！");
			return false;
		}
		if(TextUtils.isEmpty(start_time)){
			toast("请选择开始时间");
			return false;
		}
		if(TextUtils.isEmpty(end_time)){
			toast("请选择结束时间");
			return false;
		}
		
		if(TextUtils.isEmpty(node_name_id)){
			toast("未选择审批流");
			return false;
		}
		
		// Both times must match this pattern. Equal times pass, and only a start later than the
		// end is rejected.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date ds = sdf.parse(start_time);
		     Date de = sdf.parse(end_time);
		     if (ds.compareTo(de) > 0) {
		         toast("结束时间需大于开始时间");
		         return false;
		     }
		} catch (Exception e) {
			// An unparsable time blocks the submit without any toast.
			return false;
		}
		
		
		return true;
	}
	
	
	// 提交请假申请
	private void LoadData() throws Exception {
		// These locals shadow the reason and time fields, so the fields keep the values from the
		// Intent.
		final String reason = et_dec_content.getText().toString()
				.trim();

		final String time = et_applynum.getText().toString().trim();

		final AsyncHttpClient ahc = new AsyncHttpClient();
		final RequestParams rp = new RequestParams();

		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id", SharedPrefUtil.getCompID());
		rp.put("node_name_id",node_name_id);
		// item_id from the Intent tells the server which leave record to modify.
		rp.put("leave_id", item_id);

		// Holds the leave type from the Intent unless dialogSelect or request 200 replaced it.
		rp.put("leave_config_id", leavetype_id);
		rp.put("begin_date", start_time);
		rp.put("end_date", end_time);
		rp.put("reason", reason);
		rp.put("time", time);

		rp.put("type", type);

		
		// Blocks the form while the request runs; both callbacks dismiss it before anything else.
		final ProgressDialog dlg = ProgressDialog.show(UpdataApplyLeaveActivity01.this, "", "请稍等");

		ahc.post("http://app.leave-oa.example/apis/user-leave/leave-modify02", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				 dlg.dismiss();
				try {
					String jsonStr = new String(arg2);
					JSONObject json = new JSONObject(jsonStr);
					if (JsonUtil.isSuccess(json)) {
						// RESULT_OK is set before finishing so the caller can tell that the record
						// changed.
						setResult(RESULT_OK);
						ActivityUtil.finish(UpdataApplyLeaveActivity01.this);
					} else {
						JsonUtil.toastWrongMsg(UpdataApplyLeaveActivity01.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// The error body is parsed for a "message" field; a null or non-JSON body throws,
				// the exception is printed, and no toast appears.
				dlg.dismiss();
				try {
					String jsonStr = new String(arg2);
					JSONObject json = new JSONObject(jsonStr);
					String message =  json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 添加图片
	private void addImg() {

		// 取得图片
		View view = View.inflate(this, R.layout.dialog_select_photo04, null);

		// Builds the photo source dialog: camera, gallery, cancel, and a backdrop view that also
		// closes it.
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);
		// Widens the camera button to the screen width in pixels.
		para = tv_photo.getLayoutParams();
		para.width = screenWidth;

		tv_photo.setLayoutParams(para);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tv_photo.setVisibility(View.VISIBLE);
		// 拍照
		tv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				
				 // The camera is told to write its output to number.jpg so that request 300 can
				 // find the file afterwards.
				 Uri imageUri =
				 Uri.fromFile(new File(imgPath + number + ".jpg" ));
				 Intent openCameraIntent = new Intent(); 
				 openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
				 openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				 startActivityForResult(openCameraIntent, 300);
				dialog.cancel();
			}
		});

		// 从相册中选择
		tv_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				// The gallery returns a content Uri, which request 301 passes straight to
				// cropPhoto.
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 301);
				dialog.cancel();
			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		select_Gender_V.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}
	
	/**
	 * Loads the picked or captured bitmap, saves it as JPEG at PATH_IMAGE/number.jpg, applies
	 * ImageUtil's watermark to that file and adds it to the grid as a local entry (flag "0").
	 */
	public void cropPhoto(Uri uri) {
		String imgPath = PATH_IMAGE + "/" + number + ".jpg";
		try {
			Bitmap bit = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

			if (!"".equals(imgPath)) {
				setPicToView(bit, imgPath);
				
				// 给图片略加水印
				ImageUtil.compressAndAddWatermark(imgPath);
			}

			// -------------------------begin 删除未上次的新增按钮
			for (int i = 0; i < mList.size(); i++) {
				// Removes the "+" tile so the new photo is appended before it.
				if ( "1".equals(mList.get(i).getType())) {
					mList.remove(i);
				}
			}
			// -------------------------end

			// --------------begin 加入照片
			PhotoBean pb = new PhotoBean();
			pb.setImg_big(imgPath);
			// The grid shows the thumbnail path from getNewPath, while img_big keeps the saved
			// file.
			pb.setImg_small(getNewPath(imgPath));

			pb.setImg_url("");
			pb.setFlag("0");
			pb.setType("0");

			mList.add(pb);
			// ---------------end

			// ----------------------begin 加入+图片
			if (mList.size() < 3) {
				PhotoBean pb1 = new PhotoBean();
				pb1.setImg_big("");
				pb1.setImg_small("");

				pb1.setImg_url("");
				pb1.setFlag("0");
				pb1.setType("1");

				mList.add(pb1);
			}
			// -------------------------end

			adapter.update(mList);

			// Advances the counter so the next capture gets a new file name instead of overwriting
			// this one.
			number++;

			// The bitmap has already been written to disk, so its pixels are released here.
			bit.recycle();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Builds the thumbnail path as sp[0] + "_c." + sp[1] from ImageUtil.splitPath's two parts.
	 */
	private static String getNewPath(String oldPath) {
		String[] sp = ImageUtil.splitPath(oldPath);
		return sp[0] + "_c." + sp[1];
	}
	
	/**
	 * 将图片以JPEG格式保存到指定路径
	 */
	private void setPicToView(Bitmap photo, String newPhoto) {
		// Without mounted external storage nothing is written, yet cropPhoto still adds the entry
		// to the grid.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用--若不可用则不保存
			return;
		}
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(newPhoto);
			// JPEG quality 70 on the 0 to 100 scale.
			photo.compress(Bitmap.CompressFormat.JPEG, 70, b); // 把数据写入文件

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
	 * Caches the three child views of a grid cell in the cell's tag, so recycled cells skip
	 * findViewById.
	 */
	private class viewHolder {
		RelativeLayout rl;
		ImageView img;
		TextView tv;
	}

	/**
	 * Renders mList. The activity passes the same list object to update, so the adapter and the
	 * activity share one model.
	 */
	class MyAdapter extends BaseAdapter {

		List<PhotoBean> data;
		Context mContext;

		public MyAdapter(Context mContext, List<PhotoBean> data) {
			super();
			this.mContext = mContext;
			this.data = data;
		}

		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		/**
		 * Swaps the list reference and redraws the grid.
		 */
		public void update(List<PhotoBean> data) {
			this.data = data;
			this.notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PhotoBean item = (PhotoBean) getItem(position);

			viewHolder holder = null;
			// Inflates a new cell only when there is no recycled view; otherwise the holder comes
			// from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo, null);

				holder = new viewHolder();
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);

				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}

			// A type "0" entry is a photo: flag "0" loads the local thumbnail through
			// ImageUtil.setPic, while flag "1" loads the server image through Picasso, resized to
			// 50x50 pixels. Any other type is the "+" tile, whose delete label is hidden.
			if ("0".equals(item.getType())) {
				if ("0".equals(item.getFlag())) {
					ImageUtil.setPic(holder.img, item.getImg_small());
					holder.tv.setVisibility(View.VISIBLE);
				} else if ("1".equals(item.getFlag())) {

					Picasso pc = Picasso.with(UpdataApplyLeaveActivity01.this);
					pc.load("http://app.leave-oa.example/" + item.getImg_url()).resize(50, 50).into(holder.img);
					holder.tv.setVisibility(View.VISIBLE);
				}

			} else {
				holder.img.setImageResource(R.drawable.add_photo);
				holder.tv.setVisibility(View.GONE);
			}

			// Only a tap on the "+" tile opens the photo source dialog; taps on photos do nothing.
			holder.rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("1".equals(item.getType())) {
						addImg();
					}
				}
			});

			// The position captured when the cell was bound is the one that del later removes.
			holder.tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 delImg(position);
				}
			});

			return convertView;
		}
	}

	/*
	 * 删除图片
	 */
	private void delImg(final int position) {
		// Asks for confirmation; only the right button goes on to del.
		View view = View.inflate(UpdataApplyLeaveActivity01.this, R.layout.dialog_del, null);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);

		final Dialog dialog = new Dialog(UpdataApplyLeaveActivity01.this, R.style.friend_dialog);
		dialog.setContentView(view);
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

	// ------begin 传递删除的图片
	private void del(final int position) {

		// A local entry (flag "0") is removed from the list only. A server entry (flag "1") is
		// first deleted on the server and removed from the grid only when that request succeeds.
		if ("0".equals(mList.get(position).getFlag())) {
			for (int i = 0; i < mList.size(); i++) {
				if (  "1".equals(mList.get(i).getType())) {
					mList.remove(i);
				}
			}

			// The tile sits last, so removing it first does not shift the position of the photo
			// being deleted.
			mList.remove(position);

			// A tile is always added back after a deletion; for example [P1, P2, P3] with P2
			// deleted becomes [P1, P3, +].
			PhotoBean pb1 = new PhotoBean();
			pb1.setImg_big("");
			pb1.setImg_small("");
			pb1.setImg_url("");
			pb1.setFlag("0");
			pb1.setType("1");

			mList.add(pb1);

			adapter.update(mList);

		} else {
			final AsyncHttpClient ahc = new AsyncHttpClient();
			final RequestParams rp = new RequestParams();

			rp.put("user_id", SharedPrefUtil.getUserID());
			rp.put("company_id", SharedPrefUtil.getCompID());

			rp.put("item_id", item_id);
			// The server identifies the image by its stored img_url.
			rp.put("leave_img", mList.get(position).getImg_url());

			final ProgressDialog dlg = ProgressDialog.show(UpdataApplyLeaveActivity01.this, "", "请稍等");

			ahc.post("http://app.leave-oa.example/apis/user-leave/delete-leave-img", rp, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					dlg.dismiss();
					try {
						String jsonStr = new String(arg2);
						JSONObject json = new JSONObject(jsonStr);
						JsonUtil.toastWrongMsg(UpdataApplyLeaveActivity01.this, json);

						if (JsonUtil.isSuccess(json)) {
							for (int i = 0; i < mList.size(); i++) {
								if ("1".equals(mList.get(i).getType())) {
									mList.remove(i);
								}
							}
							// -------------begin 移除该大图
							mList.remove(position);

							// ----------------------begin 加入+图片

							PhotoBean pb1 = new PhotoBean();
							pb1.setImg_big("");
							pb1.setImg_small("");
							pb1.setImg_url("");
							pb1.setFlag("0");
							pb1.setType("1");

							mList.add(pb1);

							// -------------------------end

							adapter.update(mList);
							// -------------------------end

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					dlg.dismiss();
					// A failed request leaves the image in the grid.
					toast("请检查网络");
				}
			});
		}
	}

	/**
	 * Variant confirmation dialog. Type 1 sets RESULT_OK and finishes; type 2 only closes the
	 * dialog.
	 */
	private void dialog(final int type) {
		View view = View.inflate(UpdataApplyLeaveActivity01.this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btnleft = (Button) view.findViewById(R.id.tv_left);
		Button btnright = (Button) view.findViewById(R.id.tv_right);

		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}

		final Dialog dialog = new Dialog(UpdataApplyLeaveActivity01.this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		// 两个按钮的点击事件
		btnleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btnright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (1 == type) {
					setResult(RESULT_OK);
					finish();
					dialog.cancel();
				} else if (2 == type) {
					dialog.cancel();
				}

			}
		});
	}

	// --------------选择申请类型
	private List<ApplyLeaveTypeBean> mlist = new ArrayList<ApplyLeaveTypeBean>(); // 请假类型集合

	// 选择申请类型
	private void dialogSelect() {

		// Shows the leave types that getType loaded into list; until that request succeeds the
		// list is empty.
		View view = View.inflate(UpdataApplyLeaveActivity01.this, R.layout.dialog_lv, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);

		final Dialog dialog = new Dialog(UpdataApplyLeaveActivity01.this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		android.view.ViewGroup.LayoutParams params = lv.getLayoutParams();
		// More than nine types caps the height at nine 45dp rows, with the rest reached by
		// scrolling. For example twelve types give a height of 9 * 45dp in pixels.
		if (list.size() > 9) {
			params.height = MathUtil.dip2px(UpdataApplyLeaveActivity01.this, 45) * 9;
			lv.setLayoutParams(params);
		}

		lv.setAdapter(new DialogSelectAdapter(list, this));
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen key becomes leavetype_id, which LoadData sends as leave_config_id.
				leavetype_id = list.get(position).key;
				tv_apply_type.setText(list.get(position).val);
				
				dialog.cancel();
			}
		});

	}

	/**
	 * Key/value pairs (leave_config_id, name) built from mlist in the format DialogSelectAdapter
	 * takes.
	 */
	private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();

	// 获取请假类型
	private void getType() {
		// Loads the company's leave types. The result array is read before the success check, so a
		// reply without "result" throws and is only printed.
		final AsyncHttpClient ahc = new AsyncHttpClient();
		final RequestParams rp = new RequestParams();

		rp.put("companyid", SharedPrefUtil.getCompID());

		final ProgressDialog dlg = ProgressDialog.show(UpdataApplyLeaveActivity01.this, "", "请稍等");

		ahc.get("http://app.leave-oa.example/apis/user-leave/leave-type", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					String jsonStr = new String(arg2);
					JSONObject json = new JSONObject(jsonStr);
					JSONArray jsonArray = json.getJSONArray("result");
					if (JsonUtil.isSuccess(json)) {
						// First fills mlist with the parsed beans, then copies each bean into
						// list. Both lists are only appended to, and in the shown code getType is
						// called once, from onCreate.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							ApplyLeaveTypeBean al = new ApplyLeaveTypeBean();
							al.setLeave_config_id(jsonObject.getString("leave_config_id"));
							al.setName(jsonObject.getString("name"));

							mlist.add(al);
						}

						for (int i = 0; i < mlist.size(); i++) {
							JsonUtil.Item item = new JsonUtil.Item();
							item.key = mlist.get(i).getLeave_config_id();
							item.val = mlist.get(i).getName();
							list.add(item);
						}

					} else {
						JsonUtil.toastWrongMsg(UpdataApplyLeaveActivity01.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				
				try {
					String jsonStr = new String(arg2);
					JSONObject json = new JSONObject(jsonStr);
					String message =  json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
