/*
 * Shows the detail screen for one sales lead, identified by the "clueID" intent extra. It fetches
 * the lead's fields into read-only text views and asks the server whether the current user is in
 * charge of the lead. The answer is kept in isFZR, which later decides which actions the title-bar
 * menu offers. Each menu action that changes the lead is confirmed in a dialog and then sent as
 * its own request to the server. Converting the lead, deleting it or a successful edit finishes
 * the screen with RESULT_OK, so the caller can refresh its list.
 */
package com.elvidor.hfhp.activity.work.clue02;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the title-bar menu button. The popup items and dialog
 * buttons use anonymous listeners instead.
 */
public class ClueInfoActivityNew02 extends BaseActivity implements OnClickListener {
    private LinearLayout ll_goback;
    private TextView tv_title;

    //基本信息
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_phone02;
    private TextView tv_pos;
    private TextView tv_email;
    private TextView tv_compName;
    private TextView tv_sex;
    private TextView tv_addr;
    private TextView tv_city;
    private TextView tv_desc;
    private TextView tv_net;

    //其他信息
    private TextView tv_qq;
    private TextView tv_wechat;
    private TextView tv_source;
    private TextView tv_contacs;

    private LinearLayout ll_right;
    private ImageView img_right;

    int screenWidth;
    /**
     * Holds the raw "result" string from the charge check. It stays "3" until that request
     * succeeds, and showPopupWindow reads it each time the menu opens.
     */
    String isFZR = "3";//1是负责人,2是非负责人,3是默认

    /**
     * The lead id sent as leads_id or id in every request. It is read once in onCreate and never
     * changed afterwards.
     */
    String clueID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_info_new03);
        // This must be set before load() and isFZR(), because both build their request parameters
        // from clueID straight away.
        clueID = getIntent().getStringExtra("clueID");
        screenWidth = MathUtil.getPhonePX(this);
        // The views must be bound before the two requests start, because their callbacks write to
        // these fields. load() and isFZR() run concurrently, and either may finish first.
        initView();
        load();
        isFZR();//判断是否负责人
    }

    /**
     * 基本信息
     */
    private void initView() {

		/*titlebar*/
        doTitle();



        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_contacs = (TextView) findViewById(R.id.tv_contacs);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone02 = (TextView) findViewById(R.id.tv_phone02);
        tv_compName = (TextView) findViewById(R.id.tv_compName);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_net = (TextView) findViewById(R.id.tv_net);

    }


    /**
     * 加载titlebar的东西
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("线索详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        // Only the right-hand button gets a click listener here. Its visibility is changed later,
        // in the isFZR() callback.
        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ll_right.setOnClickListener(this);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);

    }


    /**
     * 获取线索详情
     */
    public void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The 5000 ms timeout is applied to both the connection and the response. When it is
        // exceeded, onFailure runs and shows the network toast.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);
        // The blocking progress dialog is shown before the request is sent. It is dismissed at the
        // start of both callbacks, so it closes on success, on server error and on network
        // failure.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://crm.example/apis/crm/leads/get-leads-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    // The whole body is decoded with the platform default charset and parsed as
                    // one JSON object. A malformed body throws and falls into the catch below.
                    JSONObject obj = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(obj)) {
                        setData(obj);
                    } else {
                        // A reply that parses but is not successful shows the server's message,
                        // and the views keep their layout defaults.
                        JsonUtil.toastWrongMsg(ClueInfoActivityNew02.this, obj);
                    }
                } catch (Exception e) {
                    // Parse errors and errors thrown by setData are only printed, so the user sees
                    // the screen with no data and no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                Toast.makeText(ClueInfoActivityNew02.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the views one field at a time, in the order below. JSONObject.getString throws if a
     * key is absent, which stops the remaining fields from being filled. The exception then
     * propagates to load's catch block.
     */
    private void setData(JSONObject result) throws Exception{
        // This re-parses the text of the "result" member. It works whether the server sends result
        // as a nested object or as a JSON-encoded string.
        result = new JSONObject(result.getString("result"));


        // Empty values are skipped, so a view keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(result.getString("contacts_name"))){
            tv_name.setText(result.getString("contacts_name"));
        }


        if (!TextUtils.isEmpty(result.getString("sex"))){

            // The sex code is mapped as "1" to 女 and "2" to 男. Any other non-empty value, such as
            // "0", leaves tv_sex unchanged.
            if ("1".equals(result.getString("sex"))){
                tv_sex.setText("女");
            }else if ("2".equals(result.getString("sex"))){
                tv_sex.setText("男");
            }

        }


        // For these fields a JSON null comes back from getString as the four-letter text "null".
        // That value is filtered out as well, so it is never displayed.
        if (!TextUtils.isEmpty(result.getString("mobile")) && !"null".equals(result.getString("mobile"))){
            tv_phone.setText(result.getString("mobile"));
        }


        if (!TextUtils.isEmpty(result.getString("landline_num")) && !"null".equals(result.getString("landline_num"))){
            tv_phone02.setText(result.getString("landline_num"));
        }

        if (!TextUtils.isEmpty(result.getString("name"))){
            tv_compName.setText(result.getString("name"));
        }

        if (!TextUtils.isEmpty(result.getString("position"))){
            tv_pos.setText(result.getString("position"));
        }

        if (!TextUtils.isEmpty(result.getString("city")) && !"null".equals(result.getString("city"))){
            tv_city.setText(result.getString("city"));
        }

        if (!TextUtils.isEmpty(result.getString("address"))){
            tv_addr.setText(result.getString("address"));
        }
        if (!TextUtils.isEmpty(result.getString("qq"))){
            tv_qq.setText(result.getString("qq"));
        }


        if (!TextUtils.isEmpty(result.getString("weixin"))){
            tv_wechat.setText(result.getString("weixin"));
        }


        if (!TextUtils.isEmpty(result.getString("email"))){
            tv_email.setText(result.getString("email"));
        }


        if (!TextUtils.isEmpty(result.getString("orign"))){
            tv_source.setText(result.getString("orign"));
        }



        if (!TextUtils.isEmpty(result.getString("website")) && !"null".equals(result.getString("website"))){
            tv_net.setText(result.getString("website"));
        }

        if (!TextUtils.isEmpty(result.getString("description"))){
            tv_desc.setText(result.getString("description"));
        }





    }

    /**
     * 判断是否是负责人
     */
    public void isFZR() {
        // Asks whether the current user is in charge of this lead. It shows no progress dialog, so
        // it runs silently alongside load().
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", clueID);
        // This request sends the lead id under "id", not "leads_id" as the other requests do.
        client.get("http://crm.example/apis/crm/leads/is-leads-charge01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    // If the reply is not successful, isFZR stays "3" and the menu button keeps
                    // its layout visibility.
                    JSONObject obj = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(obj)) {
                        // The stored value is reused by showPopupWindow when it builds the menu.
                        // Storing it before the branch keeps the two in step.
                        isFZR = obj.getString("result");
                        // The values "1" and "2" both reveal the menu button, and only the menu
                        // contents differ between them. Any other result, for example "0", hides
                        // the button so the menu cannot be opened.
                        if ("1".equals(isFZR)) {

                            ll_right.setVisibility(View.VISIBLE);
                        } else if ("2".equals(isFZR)) {

                            ll_right.setVisibility(View.VISIBLE);
                        } else {

                            ll_right.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // A network failure leaves isFZR at "3" and does not change the button's
                // visibility.
                toast("请检查网络");
            }
        });
    }

    /**
     * 弹出popwindow
     *
     * @param v
     */
    private void showPopupWindow(View v) {
        // 一个自定义的布局，作为显示内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_gary_five, null);
        // One Intent is shared by the edit item's listener, which fills it only when that item is
        // tapped.
        final Intent intent = new Intent();
        // The fourth argument makes the popup focusable, so it takes key and touch focus while it
        // is showing.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        final TextView tv_01 = (TextView) contentView.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) contentView.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) contentView.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) contentView.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) contentView.findViewById(R.id.tv_05);

        final View v_01 = contentView.findViewById(R.id.v_01);
        final View v_02 = contentView.findViewById(R.id.v_02);
        final View v_04 = contentView.findViewById(R.id.v_04);

        tv_01.setText("转化客户");
        tv_02.setText("转化公司客户");
        tv_03.setText("加入通讯录");
        tv_04.setText("编辑资料");
        tv_05.setText("删除线索");


        // Which items show depends on isFZR. With "1", every item except company conversion is
        // shown. With "2", only the tv_03 and tv_04 rows remain, because this code never touches
        // their visibility. With "3" or any other value, the layout defaults apply. The v_ views
        // are separators and are hidden along with their rows.
        if ("1".equals(isFZR)) {
            tv_01.setVisibility(View.VISIBLE);
            tv_02.setVisibility(View.GONE);
            tv_05.setVisibility(View.VISIBLE);

            v_01.setVisibility(View.VISIBLE);
            v_02.setVisibility(View.GONE);
            v_04.setVisibility(View.VISIBLE);
        } else if ("2".equals(isFZR)) {
            tv_01.setVisibility(View.GONE);
            tv_02.setVisibility(View.GONE);
            tv_05.setVisibility(View.GONE);

            v_01.setVisibility(View.GONE);
            v_02.setVisibility(View.GONE);
            v_04.setVisibility(View.GONE);
        }


        // 转化客户
        tv_01.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {

                // Conversion is not sent directly. dialog(1) asks for confirmation first and then
                // calls conversion(1). The popup is dismissed whether or not the user confirms.
                dialog(1);


                popupWindow.dismiss();// 运用弹出的框，进行销毁
            }
        });

        // 转化公司客户
        tv_02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog(2);


                popupWindow.dismiss();// 运用弹出的框，进行销毁
            }
        });

        // 加入通讯录
        tv_03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding to the contact list needs no confirmation, so the request goes out at
                // once.
                clueAddCustomerList();
                popupWindow.dismiss();// 运用弹出的框，进行销毁
            }
        });


        // 编辑
        tv_04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200 is what onActivityResult checks to detect a finished edit.
                intent.putExtra("clueID", clueID);
                intent.setClass(ClueInfoActivityNew02.this, UpdateClueActivity02.class);
                startActivityForResult(intent, 200);
                popupWindow.dismiss();// 运用弹出的框，进行销毁
            }
        });
        // 删除
        tv_05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog(4);
                popupWindow.dismiss();// 运用弹出的框，进行销毁
            }
        });
        // The background drawable set below is what lets a touch outside the popup dismiss it. The
        // popup is then anchored under the tapped button and shifted 120 pixels to the left of the
        // button's left edge.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 设置背景图片
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));

        // 设置好参数之后再show
        popupWindow.showAsDropDown(v, -120, 0);

    }

    /**
     * 确认弹窗
     *
     * @param type 1：转化个人客户 2：转化公司客户 3：释放线索 4：删除线索
     */
    private void dialog(final int type) {

        // This one dialog layout is reused for all confirmations, and type chooses the title and
        // the action. For a type outside 1 to 4, the title keeps its layout text and the confirm
        // button does nothing.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final Button tv_left = (Button) view.findViewById(R.id.tv_left);
        final Button tv_right = (Button) view.findViewById(R.id.tv_right);


        if (1 == type) {

            tv_title.setText("确定转化个人客户吗");
        } else if (2 == type) {

            tv_title.setText("确定转化公司客户吗");
        } else if (3 == type) {

            tv_title.setText("确定释放线索吗");
        } else if (4 == type) {

            tv_title.setText("确定删除线索吗");
        }


        // The dialog is shown before its listeners are attached. That is fine here, because clicks
        // are only delivered later on the main thread.
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();


        tv_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();


            }
        });


        // On confirm, the action is started first and the dialog is then cancelled. The request
        // keeps running after the dialog is gone, and it shows its own progress dialog.
        tv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (1 == type) {
                    conversion(1);
                    dialog.cancel();
                } else if (2 == type) {
                    conversion(2);
                    dialog.cancel();
                } else if (3 == type) {
                    releaseClue();
                    dialog.cancel();
                } else if (4 == type) {
                    delClue();
                    dialog.cancel();
                }
            }
        });

    }


    /**
     * 转化
     */
    private void conversion(int _type) {
        // Converts the lead into a customer. _type is sent as "type", where 1 means personal and 2
        // means company, as in dialog().
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);
        params.put("type", _type);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://crm.example/apis/crm/leads/conversion-leads-customer", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String((arg2)));

                    // Every parsed reply is passed to toastWrongMsg before the success check, so
                    // the server's message handling happens for success and failure alike.
                    JsonUtil.toastWrongMsg(ClueInfoActivityNew02.this, obj);

                    if (JsonUtil.isSuccess(obj)) {
                        toast("转化成功");
                        // RESULT_OK is set before finishing, so the caller is told the lead
                        // changed. Without it, the caller would receive RESULT_CANCELED.
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ClueInfoActivityNew02.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * 释放线索
     */
    private void releaseClue() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        // Releases the lead. This is reached only through dialog(3), and it follows the same
        // pattern as conversion but shows no success toast.
        client.get("http://crm.example/apis/crm/leads/release-leads", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String((arg2)));

                    JsonUtil.toastWrongMsg(ClueInfoActivityNew02.this, obj);

                    if (JsonUtil.isSuccess(obj)) {
                        // A successful release also closes this screen with RESULT_OK.
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ClueInfoActivityNew02.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }


    /**
     * 加入通讯录
     */
    private void clueAddCustomerList() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://crm.example/apis/crm/leads/add-leads-communication", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    // Adds the lead to the contact list. The screen stays open, and the only
                    // feedback is whatever toastWrongMsg shows.
                    JSONObject obj = new JSONObject(new String((arg2)));

                    JsonUtil.toastWrongMsg(ClueInfoActivityNew02.this, obj);

                    // The return value is not used, so success and failure behave the same here.
                    JsonUtil.isSuccess(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }


    /**
     * 删除线索
     */
    private void delClue() {
        // Deletion is the only action sent as a POST. This client also keeps the library's default
        // timeout, because setTimeout is not called.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("leads_id", clueID);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://crm.example/apis/crm/leads/delete-leads", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String((arg2)));

                    JsonUtil.toastWrongMsg(ClueInfoActivityNew02.this, obj);

                    // After a successful delete, this screen closes with RESULT_OK, since the lead
                    // it shows no longer exists.
                    if (JsonUtil.isSuccess(obj)) {
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ClueInfoActivityNew02.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored, and the current data stays on screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        //编辑会到此处
        if (requestCode == 200) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only two ids are handled. titlebar_left_ll has no listener set in this code, so only the
        // menu button reaches this switch.
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;

            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
        }
    }

}
