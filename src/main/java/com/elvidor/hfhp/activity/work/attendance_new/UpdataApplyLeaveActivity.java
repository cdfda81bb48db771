/*
 * Lets the user edit an existing leave request and submit it again. onCreate reads the request's
 * current values from the launching Intent, fills the form, and asynchronously fetches the
 * approver names. Pickers and a camera flow then change the shared fields and the photo list
 * mList, which MyAdapter shows in a grid. Submitting runs checkParam, which copies the chosen
 * times into start_time and end_time, then LoadData, which posts every field plus newly taken
 * photos and finishes with RESULT_OK on success. Photos already on the server are removed by a
 * separate request, local ones only from the list.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.work.attendance.ApplyLeaveTypeActivity;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.application.BaseActivity;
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
import org.json.JSONObject;

public class UpdataApplyLeaveActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout ly_goback;
	private TextView title, tv_title_right, tv_apply_type, tv_per_approver,
			tv_start_time, tv_end_time, tv_time_type;
	private RelativeLayout rl_apply_starttime, rl_apply_endtime;
	private EditText et_applynum, et_dec_content;
	private LinearLayout ly_check_time_type;

	private static String PATH_IMAGE = SignActivity.PATH_IMAGE;
	/**
	 * Directory in which captured photos are stored, each named number + ".jpg".
	 */
	private static String imgPath = PATH_IMAGE + "/";
	private mGridView gv;
	MyAdapter adapter;
	ViewGroup.LayoutParams para;
	int screenWidth;
	String[] img_str;
	/**
	 * True while the duration unit is days (type "2"), false for hours (type "1"); initData seeds
	 * it and the unit row toggles it.
	 */
	boolean isClick;

	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
	/**
	 * Shared by both date pickers; each callback overwrites its year, month and day, so it only
	 * holds the last chosen day.
	 */
	protected Calendar mDate = Calendar.getInstance();
	String dateStr = "";
	/**
	 * Captured once per activity instance and used as the initial day of both date pickers.
	 */
	Calendar today = Calendar.getInstance();

	String leavetype_id = "";
	String leavetype_name = "";
	String start_time = "";
	String end_time = "";
	String time = "";
	String reason = "";
	String img = "";
	String time_type = "";
	String item_id = "";
	/**
	 * Unit sent to the server: "1" for hours, "2" for days.
	 */
	String type = "1";

	/**
	 * Flag "1" marks an image already on the server (img_url), flag "0" with type "0" a photo
	 * taken here (img_small), and type "1" the add cell kept last; the grid holds at most three
	 * cells.
	 */
	List<PhotoBean> mList = new ArrayList<PhotoBean>();
	/**
	 * Suffix of the next capture file, raised after each successful capture so files don't
	 * overwrite each other: 0.jpg, then 1.jpg.
	 */
	int number = 0;

	private int mYear;
	private int mMonth;
	private int mDay;

	private int mHour;
	private int mMinute;
	/**
	 * Start day formatted yyyy-MM-dd; empty until chosen, which makes the start time callback
	 * ignore input.
	 */
	private String date = "";
	private  Calendar calendar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyleave_create);

		// getStringExtra returns null for a missing extra; initData checks the text fields for
		// null before showing them.
		leavetype_id = getIntent().getStringExtra("leavetype_id");
		leavetype_name = getIntent().getStringExtra("leavetype_name");
		start_time = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");
		time = getIntent().getStringExtra("time");
		reason = getIntent().getStringExtra("reason");
		img = getIntent().getStringExtra("img");
		time_type = getIntent().getStringExtra("time_type");
		item_id = getIntent().getStringExtra("item_id");
		screenWidth = MathUtil.getPhonePX(this);

		initView();
		// Runs while the user edits; the approver label fills in when the response arrives.
		getLeaderName();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("请假申请编辑");

		tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("提交");

		tv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
		tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_time_type = (TextView) findViewById(R.id.tv_time_type);

		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);

		et_applynum = (EditText) findViewById(R.id.et_applynum);
		et_dec_content = (EditText) findViewById(R.id.et_dec_content);

		ly_check_time_type = (LinearLayout) findViewById(R.id.ly_check_time_type);

		ly_goback.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_apply_type.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		ly_check_time_type.setOnClickListener(this);

		gv = (mGridView) findViewById(R.id.gv);

		// Needs the views bound above, so it must run last here.
		initData();
	}

	private void initData() {
		if (leavetype_name != null) {
			tv_apply_type.setText(leavetype_name);
		}
		if (start_time != null) {
			tv_start_time.setText(start_time);
		}
		if (end_time != null) {
			tv_end_time.setText(end_time);
		}
		if (time != null) {
			et_applynum.setText(time);
		}
		// "1" shows hours; any other non-null value switches to days and sets type and isClick to
		// match, so the first toggle goes back to hours.
		if (time_type != null) {
			if ("1".equals(time_type)) {
				tv_time_type.setText("小时");
			} else {
				tv_time_type.setText("天");
				type = "2";
				isClick = true;
			}
		}
		if (reason != null) {
			et_dec_content.setText(reason);
		}
		// img holds server image paths separated by "#", e.g. "a.jpg#b.jpg" yields two server
		// cells.
		String[] ss = img.split("#");
		if (!TextUtils.isEmpty(img)) {
			for (int i = 0; i < ss.length; i++) {
				PhotoBean b = new PhotoBean();
				b.setImg_big("");
				b.setImg_small("");
				b.setImg_url(ss[i]);
				b.setFlag("1");
				b.setType("0");
				mList.add(b);
			}
		}
		// trailing placeholder cell used to add a new photo
		if (mList.size() != 3) {
			// Skipped when three server images already fill the grid; e.g. one image gives [image,
			// add], three give three cells and no add cell.
			PhotoBean b = new PhotoBean();
			b.setImg_big("");
			b.setImg_small("");
			b.setImg_url("");
			b.setFlag("0");
			b.setType("1");
			mList.add(b);
		}

		// The adapter holds this same mList object, so later edits to mList show after
		// adapter.update.
		adapter = new MyAdapter(this, mList);
		gv.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// LoadData reads start_time and end_time as set by checkParam, so it must only run
			// after checkParam returns true.
			if (checkParam()) {
				try {
					LoadData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_apply_type:

			Intent intentType = new Intent();
			intentType.setClass(UpdataApplyLeaveActivity.this,
					ApplyLeaveTypeActivity.class);
			intentType.putExtra("flag", "1");
			// Request code 200 returns the chosen type's id and name to onActivityResult.
			startActivityForResult(intentType, 200);

			break;
		case R.id.rl_apply_starttime:
			showStartDate();

			break;
		case R.id.rl_apply_endtime:
			showEndDate();
			break;
		case R.id.ly_check_time_type:
			// Each tap flips the unit between hours ("1") and days ("2") and updates the label to
			// match.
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
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or camera may return no data, so returning early avoids reading a
		// null Intent.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:
			leavetype_id = data.getStringExtra("leaveTypeId");
			leavetype_name = data.getStringExtra("name");
			tv_apply_type.setText(leavetype_name);
			// The name is cleared after being shown; leavetype_id is what LoadData sends.
			leavetype_name = "";
			break;
		case 300:
			// The camera wrote its image to the file named by the current number (see addImg), so
			// the same path is read back here.
			cropPhoto(Uri.fromFile(new File(imgPath + number + ".jpg")));
			break;

		default:
			break;
		}
	}

	/**
	 * Confirms leaving the editor; only the right button finishes the activity, and it sets no
	 * result.
	 */
	private void dialog() {
		View v = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		final Button tv_left = (Button) v.findViewById(R.id.tv_left);
		final Button tv_right = (Button) v.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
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
	 * The time dialog is shown before the date dialog, so the date dialog sits on top and is
	 * answered first; the time callback then uses the day stored in date.
	 */
	private void showStartDate() {
		DatePickerDialog pickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					mDate.set(Calendar.YEAR, year);
					mDate.set(Calendar.MONTH, monthOfYear);
					mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
							Locale.US);
					date = sdf.format(mDate.getTime());
					// dateStr is derived from the chosen day via DateUtil; LoadData does not send
					// it.
					dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
				}

			}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		showStartTimeDialog();
		pickerDialog.show();
	}
	
	String startDateTime = "";

	public void showStartTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		Dialog dialog = new TimePickerDialogView(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// Until a start day has been chosen, date is empty and the time is
						// ignored, leaving the label as it was.
						if (TextUtils.isEmpty(date)) return;
						// Example: hour 9, minute 5 gives date + " 9:05:00"; the hour is not
						// zero-padded, and checkParam's HH pattern still parses it.
						startDateTime = date + " " + hourOfDay + ":"
								+ (minute < 10 ? "0" + minute : minute) + ":00";
						tv_start_time.setText(startDateTime);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		// Runs as soon as the dialog is shown, not after it closes; the callback sets
		// startDateTime again on confirmation.
		startDateTime = "";
	}
	/**
	 * Same flow as showStartDate for the end: the day goes to datEnd and the result to
	 * tv_end_time.
	 */
	private void showEndDate() {
		DatePickerDialog pickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					mDate.set(Calendar.YEAR, year);
					mDate.set(Calendar.MONTH, monthOfYear);
					mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
							Locale.US);
					datEnd = sdf.format(mDate.getTime());
					dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
				}

			}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		showEndTimeDialog();
		pickerDialog.show();
	}
	private String datEnd = "";

	public void showEndTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		Dialog dialog = new TimePickerDialogView(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						if (TextUtils.isEmpty(datEnd)) return;
						strEnd = datEnd + " " + hourOfDay + ":"
								+ (minute < 10 ? "0" + minute : minute) + ":00";
						tv_end_time.setText(strEnd);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		strEnd = "";
	}

	String strEnd = "";
	
	/**
	 * Fetches the user's approvers for this company and shows their names joined by commas, e.g.
	 * names A and B become "A,B".
	 */
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		client.get("http://app.example/apis/common/leader", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject obj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(obj)) {
								String list = obj.getString("result");

								reportObjeceList = JSON.parseArray(list,
										AddDayReportActivity.Item.class);
								// An empty result makes get(0) throw; the catch below then leaves
								// the approver label as it was.
								String per_approver = reportObjeceList.get(0).name;
								if (reportObjeceList.size() > 1) {
									for (int i = 1; i < reportObjeceList.size(); i++) {
										per_approver += ","
												+ reportObjeceList.get(i).name;
									}
								}
								tv_per_approver.setText(per_approver);
							} else {
								JsonUtil.toastWrongMsg(
										UpdataApplyLeaveActivity.this, obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						toast("请检查网络");
					}
				});
	}

	/**
	 * Checks in order duration, start, end, then that start is not after end; each failure shows
	 * one toast and stops. As a side effect it stores the labels' text in start_time and end_time
	 * for LoadData.
	 */
	private boolean checkParam() {
		start_time = tv_start_time.getText().toString().trim();
		end_time = tv_end_time.getText().toString().trim();
		
		if (TextUtils.isEmpty(et_applynum.getText().toString().trim())) {
			toast("请填写请假小时！！！");
			return false;
		}
		if (TextUtils.isEmpty(start_time)) {
			toast("请选择开始时间");
			return false;
		}

		if (TextUtils.isEmpty(end_time)) {
			toast("请选择结束时间");
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			Date mStartTime = sdf.parse(start_time);
			Date mEndTime = sdf.parse(end_time);
			// Equal start and end times pass; only a start later than the end is rejected.
			if(mStartTime.compareTo(mEndTime)> 0){
				toast("结束时间需大于开始时间");
				return false;
			}
		} catch (Exception e) {
			// An unparsable label fails validation without a toast.
			return false;
		}
		return true;
	}

	/**
	 * Posts the edited request to the leave-modify endpoint, keyed by item_id, with the form
	 * values read at submit time.
	 */
	private void LoadData() throws Exception {
		String reason = et_dec_content.getText().toString().trim();
		String time = et_applynum.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("leave_id", item_id);
		params.put("leave_config_id", leavetype_id);
		params.put("begin_date", start_time);
		params.put("end_date", end_time);
		params.put("reason", reason);
		params.put("time", time);
		params.put("type", type);

		// Attaches each photo taken here (flag "0") as photo1..photo3 by grid position; server
		// images (flag "1") are not resent. Size 1 means only the add cell; with two cells the
		// second is the add cell, so only index 0 is checked.
		if (mList.size() == 1) {
		} else if (mList.size() == 2) {
			if ("0".equals(mList.get(0).getFlag())) {
				params.put("photo1", new File(mList.get(0).getImg_small()));
			}
		} else if (mList.size() == 3) {
			if ("0".equals(mList.get(0).getFlag())) {
				params.put("photo1", new File(mList.get(0).getImg_small()));
			}
			if ("0".equals(mList.get(1).getFlag())) {
				params.put("photo2", new File(mList.get(1).getImg_small()));
			}
			// only a newly taken photo: not the add cell, not an uploaded image
			if ("0".equals(mList.get(2).getType())
					&& "0".equals(mList.get(2).getFlag())) {
				params.put("photo3", new File(mList.get(2).getImg_small()));
			}
		}

		// Dismissed in both callbacks below.
		final ProgressDialog dlg = ProgressDialog.show(UpdataApplyLeaveActivity.this, "",
				"请稍等");
		client.post("http://app.example/apis/user-leave/leave-modify01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(obj)) {
								// RESULT_OK tells the launching screen the edit was saved.
								setResult(RESULT_OK);
								ActivityUtil.finish(UpdataApplyLeaveActivity.this);
							} else {
								JsonUtil.toastWrongMsg(UpdataApplyLeaveActivity.this,obj);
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
							// Failure bodies are read as JSON for their message; a missing or
							// non-JSON body throws and is only printed.
							JSONObject obj = new JSONObject(new String(arg2));
							String msg = obj.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Shows a photo source dialog whose only action is taking a picture; the other two views just
	 * close it.
	 */
	private void addImg() {
		View v = View.inflate(this, R.layout.dialog_select_photo02, null);
		final TextView ly_photograph = (TextView) v
				.findViewById(R.id.tv_photo);
		final TextView ly_album = (TextView) v.findViewById(R.id.tv_cancel);
		View select_Gender_V = v.findViewById(R.id.select_Gender_V);

		// Stretches the camera option to the width from MathUtil.getPhonePX.
		para = ly_photograph.getLayoutParams();
		para.width = screenWidth;
		ly_photograph.setLayoutParams(para);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
		dialog.show();

		ly_photograph.setVisibility(View.VISIBLE);
		ly_photograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri imageUri = Uri.fromFile(new File(imgPath + number + ".jpg"));

				Intent i = new Intent();
				// EXTRA_OUTPUT makes the camera save the image to this file, which
				// onActivityResult request 300 then passes to cropPhoto.
				i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(i, 300);
				dialog.cancel();
			}
		});
		ly_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		select_Gender_V.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Turns the captured file into a new grid cell: rewrites it as JPEG, passes it to
	 * ImageUtil.compressAndAddWatermark, then appends it.
	 */
	public void cropPhoto(Uri uri) {
		String path = "";
		path = imgPath + number + ".jpg";
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), uri);
			if (!"".equals(path)) {
				setPicToView(bitmap, path);
				ImageUtil.compressAndAddWatermark(path);
			}
			// Drops the add cell so the new photo goes after the existing ones.
			for (int i = 0; i < mList.size(); i++) {
				if ("1".equals(mList.get(i).getType())) {
					mList.remove(i);
				}
			}
			PhotoBean b = new PhotoBean();
			b.setImg_big(path);
			// The grid and the upload use the derived path from getNewPath, not the raw capture.
			b.setImg_small(getNewPath(path));
			b.setImg_url("");
			b.setFlag("0");
			b.setType("0");
			mList.add(b);
			// Re-adds the add cell only while fewer than three cells remain; e.g. [a, add] becomes
			// [a, new, add], while [a, b, add] becomes [a, b, new].
			if (mList.size() < 3) {
				PhotoBean bt = new PhotoBean();
				bt.setImg_big("");
				bt.setImg_small("");
				bt.setImg_url("");
				bt.setFlag("0");
				bt.setType("1");
				mList.add(bt);
			}
			adapter.update(mList);
			// Raised only after success, so a failed capture reuses the same file name next time.
			number++;
			// The bitmap was already written out and the grid is given file paths, so its memory
			// can be released here.
			bitmap.recycle();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * For the parts a and b from ImageUtil.splitPath, returns a + "_c." + b.
	 */
	private static String getNewPath(String path) {
		String[] s = ImageUtil.splitPath(path);
		return s[0] + "_c." + s[1];
	}

	/**
	 * Writes the bitmap to pathPic as JPEG at quality 70; does nothing when external storage isn't
	 * mounted.
	 */
	private void setPicToView(Bitmap photo, String pathPic) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		File file = new File(pathPic);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.flush();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Confirmation dialog; only the right button deletes the cell at position.
	 */
	private void delImg(final int position) {
		View v = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		final Button tv_left = (Button) v.findViewById(R.id.tv_left);
		final Button tv_right = (Button) v.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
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
	 * Local photos leave only the list; server images are deleted by a request first and leave the
	 * list only when it succeeds. Both branches remove the add cell first so position still points
	 * at the photo, then append a fresh add cell; e.g. [a, b, add] deleting a gives [b, add], and
	 * [a, b, c] deleting b gives [a, c, add].
	 */
	private void del(final int position) {

		if ("0".equals(mList.get(position).getFlag())) {
			for (int i = 0; i < mList.size(); i++) {
				if ("1".equals(mList.get(i).getType())) {
					mList.remove(i);
				}
			}
			mList.remove(position);
			PhotoBean b = new PhotoBean();
			b.setImg_big("");
			b.setImg_small("");
			b.setImg_url("");
			b.setFlag("0");
			b.setType("1");
			mList.add(b);
			adapter.update(mList);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("item_id", item_id);
			params.put("leave_img", mList.get(position).getImg_url());

			final ProgressDialog dlg = ProgressDialog.show(
					UpdataApplyLeaveActivity.this, "", "请稍等");
			client.post("http://app.example/apis/user-leave/delete-leave-img",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							dlg.dismiss();
							try {
								JSONObject obj = new JSONObject(new String(
										arg2));
								// The response goes to toastWrongMsg before the success check.
								JsonUtil.toastWrongMsg(UpdataApplyLeaveActivity.this, obj);
								if (JsonUtil.isSuccess(obj)) {
									for (int i = 0; i < mList.size(); i++) {
										if ("1".equals(mList.get(i).getType())) {
											mList.remove(i);
										}
									}
									mList.remove(position);
									PhotoBean b = new PhotoBean();
									b.setImg_big("");
									b.setImg_small("");
									b.setImg_url("");
									b.setFlag("0");
									b.setType("1");
									mList.add(b);
									adapter.update(mList);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							dlg.dismiss();
							toast("请检查网络");
						}
					});
		}

	}

	/**
	 * Two-mode confirmation: type 1 finishes with RESULT_OK, type 2 only closes the dialog.
	 */
	private void dialog(final int type) {
		View v = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		final Button tv_left = (Button) v.findViewById(R.id.tv_left);
		final Button tv_right = (Button) v.findViewById(R.id.tv_right);
		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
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

	/**
	 * Grid adapter over the photo list; each cell's look and click action depend on its
	 * PhotoBean's type and flag.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<PhotoBean> data;

		public MyAdapter(Context context, List<PhotoBean> data) {
			mContext = context;
			this.data = data;
		}

		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		/**
		 * The activity passes the same mList it already holds, so this mainly triggers a redraw.
		 */
		public void update(List<PhotoBean> list) {
			this.data = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			viewHolder vh;
			final PhotoBean p = (PhotoBean) getItem(position);
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_add_photo, null);
				vh = new viewHolder();

				vh.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				vh.img = (ImageView) convertView.findViewById(R.id.img);
				vh.tv = (TextView) convertView.findViewById(R.id.tv);

				convertView.setTag(vh);
			} else {
				vh = (viewHolder) convertView.getTag();
			}

			// Photo taken here: thumbnail from local img_small. Server image: loaded from the base
			// URL plus img_url at 50x50. Otherwise the add cell, which hides the delete label.
			if ("0".equals(p.getType())) {
				if ("0".equals(p.getFlag())) {
					ImageUtil.setPic(vh.img, p.getImg_small());
					vh.tv.setVisibility(View.VISIBLE);
				} else if ("1".equals(p.getFlag())) {
					Picasso.with(UpdataApplyLeaveActivity.this)
							.load("http://app.example/" + p.getImg_url())
							.resize(50, 50).into(vh.img);
					vh.tv.setVisibility(View.VISIBLE);
				}
			} else {
				vh.img.setImageResource(R.drawable.add_photo);
				vh.tv.setVisibility(View.GONE);
			}
			// Only the add cell reacts to a tap, opening the capture dialog.
			vh.rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if ("1".equals(p.getType())) {
						addImg();
					}
				}
			});

			// Rebound on each bind because a reused convertView may now show another position.
			vh.tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					delImg(position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one cell's views, stored as the convertView's tag so recycled cells skip findViewById.
	 */
	private class viewHolder {
		RelativeLayout rl;
		ImageView img;
		TextView tv;
	}
}
