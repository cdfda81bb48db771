/*
 * Lets the user edit an existing certificate-borrowing request. On creation it reads item_id and
 * userid from the launching Intent, binds the form, then fetches the record and fills in
 * certificate type, use and return dates, remark and approval flow. Picking a type from a fixed
 * four-entry list, picking dates in date pickers, or coming back from the approval-flow chooser
 * updates typeID, the date labels and node_name_id, which submit() later reads. Submitting
 * validates the form, checks the date order and posts the edit, then returns RESULT_OK to the
 * caller and closes. Both back paths ask for confirmation first.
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
 * 编辑证件借用
 */
public class UpdataCitifutyBorrowCardApplyNewActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Record id and user id from the launching Intent. load() sends both, while submit() sends
     * item_id as paper_id and takes the user id from SharedPrefUtil instead.
     */
    String item_id = "";
    String userid = "";
    /* UI */
    private LinearLayout ll_goback;// 返回
    private TextView tv_title, tv_right;// 标题 右
    private Button btn_del;// 删除

    private LinearLayout ll_type;// 类型
    private RelativeLayout rl_apply_starttime;// 使用时间
    private RelativeLayout rl_apply_endtime;// 归还时间

    private TextView tv_type;
    private TextView tv_start_time;// 开始时间
    private TextView tv_end_time;// 结束时间

    private LinearLayout ll_approval_flow;// 审批流程
    private TextView tv_approval_flow;// 审批流程

    private EditText et_note;// 备注

    /**
     * Key of the chosen certificate type. It is filled by setData from the server, by the list
     * dialog, or by a request-200 result, and submit() refuses to send while it is empty.
     */
    String typeID = "";// 证件类型id

    /* 时间 */
    protected Calendar mSDate = Calendar.getInstance();// 开始日期
    /**
     * The start and end pickers write into these shared calendars, and each pick overwrites their
     * year, month and day fields.
     */
    protected Calendar mEDate = Calendar.getInstance();// 结束日期
    /**
     * Set by the pickers from DateUtil.DateToLong applied to the picked text. The request
     * parameters use the label text instead.
     */
    String sDateStr = "";
    String eDateStr = "";
    private TextView tv_typeKey;
    /* 对话框 */
    private ArrayList<JsonUtil.Item> list = new ArrayList<>();
    /**
     * Parallel arrays that initView turns into list. The loop runs over key.length, so val must
     * hold at least as many entries. The key of the picked label is what lands in typeID.
     */
    String[] key = {"1","2","3","4"};
    String[] val = {"营业执照","税务登记证","组织机构代码证","法人身份证"};
    /**
     * Id of the chosen approval flow, sent with the edit. It comes from the loaded record or from
     * chooser result 400, so an unchanged flow can be resubmitted without opening the chooser.
     */
    String node_name_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificatesborrow_apply_new);
        item_id = this.getIntent().getStringExtra("item_id");
        userid = this.getIntent().getStringExtra("userid");
        // initView must run before initEvent, because initEvent registers listeners on views that
        // initView (through doTitle) looks up. load() comes last so that setData finds the views
        // already bound.
        initView();
        initEvent();
        load();
    }

    private void initView() {
        doTitle();
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
        rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        et_note = (EditText) findViewById(R.id.et_note);
        tv_typeKey = (TextView) findViewById(R.id.tv_typeKey);
        tv_typeKey.setText("借用证件");
        et_note.setHint("请输入借证事由");
        
        // Builds the four type choices shown by dialogSelect. Each Item pairs the key sent to the
        // server with its display label.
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

    // 标题
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑证件借用");
        // 返回
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }
    
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", userid);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        // The blocking progress dialog is dismissed in both callbacks, so it closes whether the
        // fetch succeeds or the network fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "",
                "请稍等");
        client.get("https://app.portal.example/apis/paper/paper-detail02", params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                
                // A non-success payload shows the server message. A malformed body, or a missing
                // field thrown from setData, is only logged and leaves the form partly or wholly
                // empty.
                try {
                    JSONObject obj = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(obj)) {
                        setData(obj);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataCitifutyBorrowCardApplyNewActivity.this, obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }
    
    private void setData(JSONObject obj) throws Exception{
        // The result value is read as text and parsed again as JSON. Each getString below throws
        // if its key is absent, so fields after a missing key stay unset while earlier ones keep
        // their loaded values.
        JSONObject rest = new JSONObject(obj.getString("result"));
        
        typeID = rest.getString("paper_type");
        tv_type.setText(rest.getString("paper_type_name"));
        tv_start_time.setText(rest.getString("user_time"));
        tv_end_time.setText(rest.getString("return_time"));
        et_note.setText(rest.getString("remark"));
        node_name_id = rest.getString("node_name_id");
        tv_approval_flow.setText(rest.getString("node_name"));
    }

    private void submit() throws Exception {
        // 提交
        String approvalFlow = tv_approval_flow.getText().toString().trim();
        String start_time = tv_start_time.getText().toString().trim();
        String end_time = tv_end_time.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        // Checks run in this order and stop at the first failure: approval flow label, type id,
        // use date, return date.
        if (TextUtils.isEmpty(approvalFlow)) {
            toast("请选择审批流程");
            return;
        }
        if (TextUtils.isEmpty(typeID)) {
            toast("请选择证件类型");
            return;
        }
        if (TextUtils.isEmpty(start_time)) {
            toast("请选择使用时间");
            return;
        }
        if (TextUtils.isEmpty(end_time)) {
            toast("请选择归还时间");
            return;
        }
        // Both labels are parsed as yyyy-MM-dd. A label in another shape throws ParseException out
        // of submit, which onClick catches and logs, so nothing is sent.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = f.parse(start_time);
        // Only a start later than the end is rejected. Equal days pass the compareTo check, so
        // borrowing and returning on the same day is accepted.
        Date d2 = f.parse(end_time);
        // 开始时间与结束时间
        if (d1.compareTo(d2) > 0) {
            // 如果开始时间大于结束时间
            toast("归还时间需大于使用时间");
            return;
        }
        // paper_id carries the record id. user_time and return_time are the trimmed label texts,
        // not the Calendar fields.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("paper_id", item_id);
        params.put("paper_type", typeID);
        params.put("user_time", start_time);
        params.put("return_time", end_time);
        params.put("remark", note);
        params.put("node_name_id", node_name_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "",
                "请稍等");
        client.post("https://app.portal.example/apis/paper/edit-paper01", params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(arg2));
                    // toastWrongMsg runs for every parsed response, before the success check. Only
                    // a success result sets RESULT_OK and closes the screen, letting the caller
                    // react.
                    JsonUtil.toastWrongMsg(UpdataCitifutyBorrowCardApplyNewActivity.this, obj);
                    if (JsonUtil.isSuccess(obj)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    // 选择开始时间
    private void showStartDate() {
        // Seeds the picker from the current label. Any text longer than four characters is split
        // on '-' into year, month and day; otherwise today's values are used. The label month is
        // 1-based and DatePickerDialog wants 0-based, so a label month of 3 opens the picker on
        // index 2.
        Calendar now = Calendar.getInstance();
        String start_time = tv_start_time.getText().toString().trim();
        int year = 0, month = 0, day = 0;
        if (start_time.length() > 4) {
            year = Integer.parseInt(start_time.split("-")[0]);
            month = Integer.parseInt(start_time.split("-")[1]);
            day = Integer.parseInt(start_time.split("-")[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The listener's month is already 0-based, so it goes straight into
                        // Calendar.MONTH. Formatting with Locale.US fixes the label text
                        // regardless of the device locale.
                        mSDate.set(Calendar.YEAR, year);
                        mSDate.set(Calendar.MONTH, month);
                        mSDate.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.US);
                        String strDate = format.format(mSDate.getTime());
                        sDateStr = DateUtil.DateToLong(strDate, "yyyy-MM-dd");
                        tv_start_time.setText(strDate);
                    }
                },
                year == 0 ? now.get(Calendar.YEAR) : year,
                month == 0 ? now.get(Calendar.MONTH) : month - 1,
                day == 0 ? now.get(Calendar.DAY_OF_MONTH) : day);
        dialog.show();
    }

    // 选择结束时间
    private void showEndDate() {
        // Same seeding as showStartDate, but it reads the return-date label. A zero left by an
        // unparsed field falls back to today's value one field at a time.
        Calendar now = Calendar.getInstance();
        String end_time = tv_end_time.getText().toString().trim();
        int year = 0, month = 0, day = 0;
        if (end_time.length() > 4) {
            year = Integer.parseInt(end_time.split("-")[0]);
            month = Integer.parseInt(end_time.split("-")[1]);
            day = Integer.parseInt(end_time.split("-")[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Fills mEDate and the return label. The order against the start date is
                        // checked only in submit(), not here.
                        mEDate.set(Calendar.YEAR, year);
                        mEDate.set(Calendar.MONTH, month);
                        mEDate.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.US);
                        String strDate = format.format(mEDate.getTime());
                        eDateStr = DateUtil.DateToLong(strDate, "yyyy-MM-dd");
                        tv_end_time.setText(strDate);
                    }
                },
                year == 0 ? now.get(Calendar.YEAR) : year,
                month == 0 ? now.get(Calendar.MONTH) : month - 1,
                day == 0 ? now.get(Calendar.DAY_OF_MONTH) : day);
        dialog.show();
    }

    /* 对话框 */

    private void dialog(final int type) {
        // 返回
        View layout = View.inflate(this, R.layout.dialog_del, null);

        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        Button tv_left = (Button) layout.findViewById(R.id.tv_left);
        Button tv_right = (Button) layout.findViewById(R.id.tv_right);

        // Type 1 asks to confirm leaving the edit and finishes on confirm. Type 2 shows the delete
        // prompt, and its confirm button only closes the dialog.
        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        } else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }

        final Dialog dialog = new Dialog(this,
                R.style.friend_dialog);

        dialog.setContentView(layout);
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
                    finish();
                    dialog.cancel();
                } else if (2 == type) {
                    dialog.cancel();
                }

            }
        });
    }

    /**
     * 选择证件类型
     */
    private void dialogSelect() {
        View layout = View.inflate(this, R.layout.dialog_lv, null);

        ListView lv = (ListView) layout.findViewById(R.id.lv);

        final Dialog dialog = new Dialog(this,
                R.style.friend_dialog);

        dialog.setContentView(layout);
        dialog.show();

        // The list height is capped at nine rows of 45dp only when there are more than nine
        // choices. With the four built-in types, the layout's own height is kept.
        ViewGroup.LayoutParams params = lv.getLayoutParams();

        if (list.size() > 9) {
            params.height = MathUtil.dip2px(UpdataCitifutyBorrowCardApplyNewActivity.this, 45.0F) * 9;
            
            lv.setLayoutParams(params);
        }
        lv.setAdapter(new DialogSelectAdapter(list, this));
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row stores its key in typeID and its label in the type field, then
                // closes the dialog.
                typeID = list.get(position).key;
                tv_type.setText(list.get(position).val);
                dialog.cancel();
            }
        });
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results apply only on RESULT_OK with data. Request 200 sets the type pair from the
        // key/val extras, and request 400 takes the flow id and name from the approval-flow
        // chooser.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (data != null) {
                        typeID = data.getExtras().getString("key");
                        tv_type.setText(data.getExtras().getString("val"));
                    }
                    break;
                case 400:
                    // 审批流程
                    if (data != null) {
                        node_name_id = data.getExtras().getString("node_name_id");
                        tv_approval_flow.setText(data.getExtras().getString("node_name"));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click, but only the approval-flow branch uses it: it passes
        // type "14" to the chooser and waits on request 400.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_type:
                dialogSelect();
                break;
            case R.id.ll_approval_flow:
                // 审批流程
                intent.putExtra("type", "14");
                intent.setClass(UpdataCitifutyBorrowCardApplyNewActivity.this,
                        ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                // Any exception from submit(), including a date that fails to parse, is logged
                // here and the screen stays open.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_del:
                // 删除
                dialog(2);
                break;
            case R.id.rl_apply_starttime:
                // 开始时间
                showStartDate();
                break;
            case R.id.rl_apply_endtime:
                // 结束时间
                showEndDate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back button also goes through the exit confirmation
        // instead of closing directly.
        dialog(1);
    }

}
