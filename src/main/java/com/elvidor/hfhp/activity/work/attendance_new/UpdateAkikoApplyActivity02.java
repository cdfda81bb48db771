/*
 * Loads an existing seal-use application from the server by its item id, lets the user edit the
 * seal type, the use and return dates, the reason and the approval flow, then posts the edited
 * record back. onCreate runs initData, initView, initEvent and load in that order, because load's
 * callback writes into views that initView looks up and initEvent needs the title-bar views that
 * doTitle assigns. The fields typeID and node_name_id are shared state: setData fills them from
 * the server, then dialogSelect or onActivityResult replace them, and submit sends them. Back
 * navigation goes through a confirmation dialog.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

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
 * 修改用章申请
 */
public class UpdateAkikoApplyActivity02 extends BaseActivity implements View.OnClickListener {
	/**
	 * ll_goback and tv_right are assigned in doTitle, so initView must run before initEvent
	 * registers listeners on them.
	 */
	private LinearLayout ll_goback, ll_type, ll_sDate, ll_eDate, ll_approval_flow;
	private TextView tv_right, tv_title, tv_type, tv_sDate, tv_eDate, tv_approval_flow;
	private EditText et_note;

	/**
	 * Key of the chosen seal type. setData sets it from the server, and dialogSelect or request
	 * code 200 replace it; submit rejects it when empty.
	 */
	String typeID = "";
	/**
	 * Only year, month and day are set on each pick, so the time of day stays from when the
	 * activity was created; the calendar is used just to format the picked date.
	 */
	protected Calendar mSDate = Calendar.getInstance(); // 选择的使用日期
	protected Calendar mEDate = Calendar.getInstance(); // 选择的归还日期
	/**
	 * Set on every date pick from DateUtil.DateToLong; submit sends the trimmed text of tv_sDate,
	 * not this field.
	 */
	String sDateStr = "";
	String eDateStr = "";
	/**
	 * Id read from the launching intent; sent as item_id when loading and as chapter_id when
	 * submitting.
	 */
	String itemID = "";

	private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
	/**
	 * key[i] pairs with val[i] by index, so both arrays must have the same length; the key becomes
	 * typeID when chosen.
	 */
	String[] key = new String[] {"1", "2", "3", "4", "5"};
	String[] val = new String[] {"公章", "财务章", "法人章", "合同章", "税号章"};

	/**
	 * Approval-flow id, filled by setData or by request code 400, and sent unchanged on submit.
	 */
	String node_name_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_akiko_apply02);
		initData();
		initView();
		initEvent();
		load();
	}

	private void initData() {
		itemID = getIntent().getStringExtra("itemID");
	}

	private void initView() {
		doTitle();
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_sDate = (LinearLayout) findViewById(R.id.ll_sDate);
		ll_eDate = (LinearLayout) findViewById(R.id.ll_eDate);
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_sDate = (TextView) findViewById(R.id.tv_sDate);
		tv_eDate = (TextView) findViewById(R.id.tv_eDate);
		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		et_note = (EditText) findViewById(R.id.et_note);

		// Builds the selection list by pairing the arrays, e.g. i=1 yields key "2" with the second
		// label.
		for(int i=0; i<key.length; i++) {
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
		ll_sDate.setOnClickListener(this);
		ll_eDate.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建用章申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}

	private void load() {
		// A new client is made for each request; the progress dialog below is dismissed in both
		// callbacks so it never stays on screen.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", itemID);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/chapter/chapter-detail02", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject resultObj = new JSONObject(new String(responseBody));
					// On a failed status the server message is shown and the fields keep their
					// layout defaults.
					if(JsonUtil.isSuccess(resultObj)) {
						setData(resultObj);
					}
					else {
						JsonUtil.toastWrongMsg(UpdateAkikoApplyActivity02.this, resultObj);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] error, Throwable e) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	private void setData(JSONObject obj) throws Exception {
		// The "result" value is itself a JSON string and is parsed a second time; a missing key
		// makes getString throw, which load's catch prints, leaving only the fields set before
		// that key filled.
		JSONObject o = new JSONObject(obj.getString("result"));
		typeID = o.getString("chapter_type");
		tv_type.setText(o.getString("chapter_type_name"));
		// Dates are expected as yyyy-MM-dd, since the pickers split this text on '-' and submit
		// parses it with that pattern.
		tv_sDate.setText(o.getString("user_time"));
		tv_eDate.setText(o.getString("return_time"));
		et_note.setText(o.getString("reason"));
		node_name_id = o.getString("node_name_id");
		tv_approval_flow.setText(o.getString("node_name"));
	}

	// 提交申请
	private void submit() throws Exception {
		String sAflow = tv_approval_flow.getText().toString().trim();
		String sStartTime = tv_sDate.getText().toString().trim();
		String sEndTime = tv_eDate.getText().toString().trim();
		String reason = et_note.getText().toString().trim();

		// Checks run in this order and the first empty value shows its toast and stops the submit.
		if(TextUtils.isEmpty(sAflow)) {
			toast("请选择审批流程");
			return;
		}
		if(TextUtils.isEmpty(typeID)) {
			toast("请选择印章类型");
			return;
		}
		if(TextUtils.isEmpty(sStartTime)) {
			toast("请选择使用时间");
			return;
		}
		if(TextUtils.isEmpty(sEndTime)) {
			toast("请选择归还时间");
			return;
		}
		// A ParseException from malformed text propagates to onClick's catch. compareTo greater
		// than zero means the use date is after the return date; equal dates pass.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dStart = simpleDateFormat.parse(sStartTime);
		Date dEnd = simpleDateFormat.parse(sEndTime);
		int compare = dStart.compareTo(dEnd);
		if(compare > 0) {
			toast("归还时间需大于使用时间");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("chapter_id", itemID);
		params.put("chapter_type", typeID);
		params.put("user_time", sStartTime);
		params.put("return_time", sEndTime);
		params.put("reason", reason);
		params.put("node_name_id", node_name_id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/chapter/edit-chapter01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					// Called for every parsed response, before the success check.
					JsonUtil.toastWrongMsg(UpdateAkikoApplyActivity02.this, obj);
					if(JsonUtil.isSuccess(obj)) {
						// RESULT_OK is set before finish so the caller's onActivityResult receives
						// it.
						setResult(RESULT_OK);
						finish();
					}
				}
				catch (Exception e) {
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

	private void showStartDate() {
		DatePickerDialog dialog;
		Calendar calendar = Calendar.getInstance();
		String a = tv_sDate.getText().toString().trim();
		int len = a.length();
		int year = 0, month = 0, day = 0;
		// Text longer than four characters is taken as yyyy-MM-dd; with month part 7 the picker
		// gets 6, because DatePickerDialog months are zero-based.
		if(len > 4) {
			year = Integer.parseInt(a.split("-")[0]);
			month = Integer.parseInt(a.split("-")[1]);
			day = Integer.parseInt(a.split("-")[2]);
		}
		// Zero values mean the text was empty, so today's date seeds the picker. The listener's
		// year parameter shadows the outer local, and monthOfYear is already zero-based like
		// Calendar.MONTH.
		dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mSDate.set(Calendar.YEAR, year);
				mSDate.set(Calendar.MONTH, monthOfYear);
				mSDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// Locale.US keeps ASCII digits so the shown text can be re-split and re-parsed
				// later.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String showDate = sdf.format(mSDate.getTime());

				sDateStr = DateUtil.DateToLong(showDate, "yyyy-MM-dd");

				tv_sDate.setText(showDate);
			}
		}, year==0 ? calendar.get(Calendar.YEAR) : year,
				month==0 ? calendar.get(Calendar.MONTH) : month-1,
				day==0 ? calendar.get(Calendar.DAY_OF_MONTH) : day);
		dialog.show();
	}

	/**
	 * Same flow as showStartDate, for the return date, writing mEDate, eDateStr and tv_eDate.
	 */
	private void showEndDate() {
		DatePickerDialog dialog;
		Calendar calendar = Calendar.getInstance();
		String a = tv_eDate.getText().toString().trim();
		int len = a.length();
		int year = 0, month = 0, day = 0;
		if(len > 4) {
			year = Integer.parseInt(a.split("-")[0]);
			month = Integer.parseInt(a.split("-")[1]);
			day = Integer.parseInt(a.split("-")[2]);
		}
		dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mEDate.set(Calendar.YEAR, year);
				mEDate.set(Calendar.MONTH, monthOfYear);
				mEDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String showDate = sdf.format(mEDate.getTime());

				eDateStr = DateUtil.DateToLong(showDate, "yyyy-MM-dd");

				tv_eDate.setText(showDate);
			}
		}, year==0 ? calendar.get(Calendar.YEAR) : year,
				month==0 ? calendar.get(Calendar.MONTH) : month-1,
				day==0 ? calendar.get(Calendar.DAY_OF_MONTH) : day);
		dialog.show();
	}

	// 弹出对话框
	private void dialog(final int type) {
		// Type 1 asks to leave and finishes the activity on confirm, discarding edits; type 2 only
		// closes the dialog. The left button cancels in both cases.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}
		final Dialog dlg = new Dialog(this, R.style.friend_dialog);
		dlg.setContentView(view);
		dlg.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (1 == type) {
					finish();
					dlg.cancel();
				} else if (2 == type) {// 删除
					dlg.cancel();
				}
			}
		});
	}

	// 显示列表
	private void dialogSelect() {
		View view = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);

		final Dialog dlg = new Dialog(this, R.style.friend_dialog);
		dlg.setContentView(view);
		dlg.show();

		// 设置dialog的高度
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// Height is capped at nine rows of 45dp only when there are more than nine items; the five
		// seal types keep the layout's height.
		if (list.size() > 9) {
			params.height = MathUtil.dip2px(this, 45) * 9;
			lv.setLayoutParams(params);
		}

		lv.setAdapter(new DialogSelectAdapter(list, this));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position indexes list directly, so the adapter must show items in list order.
				typeID = list.get(position).key;
				tv_type.setText(list.get(position).val);
				dlg.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed child results leave the current values untouched.
		if(resultCode != RESULT_OK) return;
		switch (requestCode) {
		// Code 200 returns a seal type as key/val extras; code 400 returns the approval flow
		// chosen in ChooseApprovalFlowActivity.
		case 200:
			if(null != data) {
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		case 400:
			if(null != data) {
				node_name_id = data.getExtras().getString("node_name_id");
				tv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh intent is built per click but is only used by the approval-flow case.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// Exceptions from submit, such as unparseable date text, are printed here with no
			// message to the user.
			try {
				submit();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:
			dialogSelect();
			break;
		case R.id.ll_approval_flow:
			// The picked flow comes back under request code 400 and is stored by onActivityResult.
			intent.putExtra("type", "10");
			intent.setClass(this, ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;
		case R.id.ll_sDate:
			showStartDate();
			break;
		case R.id.ll_eDate:
			showEndDate();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back press shows the same leave confirmation as the title-bar back button instead of
		// closing at once.
		dialog(1);
	}
}
