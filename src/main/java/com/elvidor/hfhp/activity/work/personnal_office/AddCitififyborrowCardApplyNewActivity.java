/*
 * Collects a certificate-borrowing request (which certificate, a use date, a return date, a reason
 * and an approval flow) and posts it to the server. onCreate builds the views, fills the
 * certificate list from the parallel key and val arrays, then wires each clickable row to onClick.
 * onClick routes to a date picker, the certificate dialog, the approval-flow screen, the
 * leave-confirmation dialog or submit. Pickers write their choice into the shared fields typeID
 * and node_name_id and into the visible TextViews, and submit reads them back from there. A
 * successful post broadcasts the "approval" action, returns RESULT_OK and closes the screen.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
*证件借用申请
*/
public class AddCitififyborrowCardApplyNewActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_right;
	private LinearLayout ll_type;
	private RelativeLayout rl_apply_starttime, rl_apply_endtime;
	private TextView tv_type, tv_start_time, tv_end_time,tv_approval_flow;
	/**
	 * Key of the chosen certificate, one of "1" to "4" from key, sent as paper_type. It stays
	 * empty until a row is picked in dialogSelect, and submit refuses to send while it is empty.
	 */
	String typeID = "";
	private LinearLayout ll_approval_flow;
	private EditText et_note;
	/**
     * 存储开始时间的
     */
    protected Calendar mSDate = Calendar.getInstance();
    /**
     * 存储结束时间的
     */
    protected Calendar mEDate = Calendar.getInstance();
    /**
     * Set to DateUtil.DateToLong of the chosen start text each time a start date is picked; submit
     * sends the visible text, not this value.
     */
    String sDateStr = "";
    String eDateStr = "";
    
    /**
     * Rows shown by dialogSelect, built once in initView, so row position i matches key[i] and
     * val[i].
     */
    private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
    private TextView tv_typeKey;
    /**
     * Parallel arrays: key[i] is the code sent to the server for the label val[i], so both must
     * keep the same length and order. initView loops over key.length and indexes val with the same
     * i.
     */
    String[] key = {"1","2","3","4"};
    String[] val = {"营业执照","税务登记证","组织机构代码证","法人身份证"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificatesborrow_apply_new);
		// initView must run before initEvent, because doTitle inside it assigns ll_goback and
		// tv_right; in the other order initEvent would call setOnClickListener on null views.
		initView();
		initEvent();
	}
	
	private void initView() {
		doTitle();
		
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		et_note = (EditText) findViewById(R.id.et_note);
		
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		
		tv_typeKey = (TextView) findViewById(R.id.tv_typeKey);
		tv_typeKey.setText("借用证件");
		et_note.setHint("请输入借证事由");
		
		// One item per index: i = 0 pairs key "1" with the first label, which is what a tap on the
		// first dialog row later stores in typeID.
		for (int i = 0; i < key.length; i++) {
			JsonUtil.Item item = new JsonUtil.Item();
			item.key = key[i];
			item.val = val[i];
			list.add(item);
		}
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建证件借用");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first gap with a toast: approval flow,
	 * certificate, use date, then return date. The reason may be empty. A ParseException from the
	 * date texts leaves through the throws clause, and onClick only prints it.
	 */
	private void submit() throws Exception {
		String approvalflow = tv_approval_flow.getText().toString().trim();
		String startTime = tv_start_time.getText().toString().trim();
		String endTime = tv_end_time.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		
		if (TextUtils.isEmpty(approvalflow)) {
			toast("请选择审批流程");
			return;
		}
		if (TextUtils.isEmpty(typeID)) {
			toast("请选择证件类型");
			return;
		}
		if (TextUtils.isEmpty(startTime)) {
			toast("请选择使用时间");
			return;
		}
		if (TextUtils.isEmpty(endTime)) {
			toast("请选择归还时间");
			return;
		}
		// Both texts come from the pickers in yyyy-MM-dd form, so comparing the parsed Dates
		// compares whole days. Only a return date before the use date is refused; equal dates give
		// compareTo 0 and pass.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = sdf.parse(startTime);
		Date endDate = sdf.parse(endTime);
		int compareTo = startDate.compareTo(endDate);
		if (compareTo > 0) {
			toast("归还时间需大于使用时间");
			return;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("paper_type", typeID);
		params.put("user_time", startTime);
		params.put("return_time", endTime);
		params.put("remark", note);
		// node_name_id stays empty until ChooseApprovalFlowActivity returns; the check above tests
		// the flow's displayed name, not this id.
		params.put("node_name_id", node_name_id);
		// Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
		final ProgressDialog dlg = ProgressDialog.show(AddCitififyborrowCardApplyNewActivity.this, "", "请稍等");
		client.post("http://app.office-portal.example/apis/paper/add-paper01", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// Runs before the success check, for every parsed response.
					JsonUtil.toastWrongMsg(AddCitififyborrowCardApplyNewActivity.this, object);
					// On success the "approval" broadcast goes out first, then RESULT_OK is set
					// for the activity that started this one, then the screen closes.
					if (JsonUtil.isSuccess(object)) {
						Intent intent = new Intent("approval");
						sendBroadcast(intent);
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					// A body that is not valid JSON is only logged; the progress dialog is already
					// gone and the form stays open.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	//显示开始时间
    private void showStartDate() {
        Calendar calendar = Calendar.getInstance();
        String date = tv_start_time.getText().toString().trim();
        final DatePickerDialog datePickerDialog;
        int year = 0;
        int month = 0;
        int day = 0;
        // Reopens the picker on the date already shown. Text like yyyy-MM-dd is longer than four
        // characters and is split on "-". Empty text keeps year, month and day at 0, so today's
        // values are used instead.
        if (date.length() > 4) {
            year = Integer.parseInt(date.split("-")[0]);
            month = Integer.parseInt(date.split("-")[1]);
            day = Integer.parseInt(date.split("-")[2]);
        }
        // The picker counts months from 0, so a shown month 03 parses to 3 and is passed as 2. The
        // chosen monthOfYear goes into mSDate unchanged, and formatting mSDate prints it back as
        // 03.
        datePickerDialog =
                new DatePickerDialog(AddCitififyborrowCardApplyNewActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                mSDate.set(Calendar.YEAR, year);
                                mSDate.set(Calendar.MONTH, monthOfYear);
                                mSDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // With Locale.US the digits are ASCII, which the Integer.parseInt
                                // calls above and the parse in submit can read back.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                String startTime = simpleDateFormat.format(mSDate.getTime());
                                sDateStr = DateUtil.DateToLong(startTime, "yyyy-MM-dd");
                                tv_start_time.setText(startTime);
                            }
                        }
                        , year == 0 ? calendar.get(Calendar.YEAR) : year
                        , month == 0 ? (calendar.get(Calendar.MONTH)) : month - 1
                        , day == 0 ? (calendar.get(Calendar.DAY_OF_MONTH)) : day);
        datePickerDialog.show();
    }

    //显示结束时间
    private void showEndDate() {
        Calendar calendar = Calendar.getInstance();
        String date = tv_end_time.getText().toString().trim();
        final DatePickerDialog datePickerDialog;
        int year = 0;
        int month = 0;
        int day = 0;
        // Same parsing as showStartDate, but on the return-date text, and the choice goes to
        // mEDate and eDateStr. Neither picker limits the other, so date order is checked only in
        // submit.
        if (date.length() > 4) {
            year = Integer.parseInt(date.split("-")[0]);
            month = Integer.parseInt(date.split("-")[1]);
            day = Integer.parseInt(date.split("-")[2]);
        }
        datePickerDialog =
                new DatePickerDialog(AddCitififyborrowCardApplyNewActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                mEDate.set(Calendar.YEAR, year);
                                mEDate.set(Calendar.MONTH, monthOfYear);
                                mEDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                String startTime = simpleDateFormat.format(mEDate.getTime());
                                eDateStr = DateUtil.DateToLong(startTime, "yyyy-MM-dd");
                                tv_end_time.setText(startTime);

                            }
                        }
                        , year == 0 ? calendar.get(Calendar.YEAR) : year
                        , month == 0 ? (calendar.get(Calendar.MONTH)) : month - 1
                        , day == 0 ? (calendar.get(Calendar.DAY_OF_MONTH)) : day);
        datePickerDialog.show();
    }
    
	/**
	 * With type 1 the title asks to leave editing and the confirm button closes the activity. With
	 * type 2 it shows the delete title and confirm only closes the dialog. The cancel button
	 * closes the dialog in both cases.
	 */
	private void dialog(final int type) {
		View v = View.inflate(AddCitififyborrowCardApplyNewActivity.this, R.layout.dialog_del, null);
		
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		Button tv_left = (Button) v.findViewById(R.id.tv_left);
		Button tv_right = (Button) v.findViewById(R.id.tv_right);
		
		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}
		
		final Dialog dialog = new Dialog(AddCitififyborrowCardApplyNewActivity.this, R.style.friend_dialog);
		dialog.setContentView(v);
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
				if (1 == type) {
					AddCitififyborrowCardApplyNewActivity.this.finish();
					dialog.cancel();
				} else if (2 == type) {
					dialog.cancel();
				}
			}
		});
	}

	/**
	 * Shows list in a dialog; tapping a row copies that item's key into typeID and its label into
	 * tv_type, then closes the dialog.
	 */
	private void dialogSelect() {
		View v = View.inflate(AddCitififyborrowCardApplyNewActivity.this, R.layout.dialog_lv, null);
		ListView lv = (ListView) v.findViewById(R.id.lv);
		final Dialog dialog = new Dialog(AddCitififyborrowCardApplyNewActivity.this, R.style.friend_dialog);
		dialog.setContentView(v);
		dialog.show();
		
		//修改dialog中listview高度
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		// With more than nine items the list is capped at nine 45dp rows and scrolls; with the
		// four built-in items it keeps its layout height.
		if (list.size() > 9) {
			lp.height = MathUtil.dip2px(AddCitififyborrowCardApplyNewActivity.this, 45) * 9;
			lv.setLayoutParams(lp);
		}
		
		DialogSelectAdapter adapter = new DialogSelectAdapter(list, AddCitififyborrowCardApplyNewActivity.this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typeID = list.get(position).key;
				tv_type.setText(list.get(position).val);
				dialog.cancel();
			}
		});
	}
	
	/**选择审批流程id*/
	String node_name_id = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, such as a cancelled picker, leaves the current choices
		// untouched.
		if (resultCode != RESULT_OK){
			return;
		}
		switch(requestCode) {
		case 200:
			if (data != null) {
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		// Request code 400 is the one onClick uses for ChooseApprovalFlowActivity; it returns the
		// flow id for the request and the name shown in tv_approval_flow.
		case 400:
			if (data != null) {
				node_name_id = data.getExtras().getString("node_name_id");
				tv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// Exceptions from submit, such as an unparseable date, are printed, and the click has
			// no further effect.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_apply_starttime:
			showStartDate();
			break;
		case R.id.rl_apply_endtime:
			showEndDate();
			break;
		case R.id.ll_type:
			dialogSelect();
			break;
		case R.id.ll_approval_flow:
			intent.putExtra("type", "14");
			intent.setClass(AddCitififyborrowCardApplyNewActivity.this, ChooseApprovalFlowActivity.class);
			// The request code 400 must match the case in onActivityResult that reads node_name_id
			// and node_name.
			AddCitififyborrowCardApplyNewActivity.this.startActivityForResult(intent, 400);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not close the screen directly; it asks through dialog(1), whose confirm button
		// finishes the activity.
		dialog(1);
	}
}
