/*
 * Shows one sales clue in detail and lets the user claim, assign or delete it. onCreate reads the
 * clue id and the creator id from the launching Intent. It then starts two independent HTTP
 * requests: one fills the text views from the detail reply, and the other asks whether the current
 * user is a leader and stores the answer in flag. flag drives which actions the title-bar popup
 * offers and what its entries do. Claiming, deleting, or a successful assignment on the next
 * screen all end the same way: RESULT_OK is set and the screen closes.
 */
package com.elvidor.hfhp.activity.work.cuepool;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 线索池详情页
 */
public class ClueInfoActivity01 extends BaseActivity {

    private LinearLayout ll_goback, ll_right;
    private ImageView img_right;
    private TextView tv_title;

    /**
     * Both values come from Intent extras in onCreate. clueID is sent as the record id in every
     * request, while createPersonID is only compared with the stored user id to choose flag.
     */
    String clueID = "";
    String createPersonID = "";

    private TextView tv_name, tv_sex, tv_phone01, tv_phone02, tv_compName, tv_pos, tv_city, tv_addr;
    private TextView tv_qq, tv_wechat, tv_email, tv_source, tv_createPerson, tv_desc;

    /**
     * Role code set by the leader check: "1" for a leader, "2" for a non-leader who created the
     * clue, "3" for anyone else. It stays empty until that reply succeeds, and every popup branch
     * compares it with "x".equals(flag), so an empty value matches no branch.
     */
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_info01);
        clueID = getIntent().getStringExtra("clueID");
        createPersonID = getIntent().getStringExtra("createPersonID");
        initView();
        initEvent();
        // load and loadIsLeader run concurrently, and their replies can arrive in either order.
        // Neither depends on the other: setData touches only the detail views, and the leader
        // reply touches only flag, tv_receive and ll_right.
        load();
        loadIsLeader();
    }

    private void initEvent() {
        // The receive button claims the clue directly, without the popup. The leader check hides
        // it for leaders once that reply arrives.
        findViewById(R.id.tv_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiverClue();
            }
        });
        findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever text tv_phone01 holds at tap time, which is the layout's own text
                // if the detail had no mobile number or has not arrived yet. ACTION_DIAL only
                // opens the dialer with the number filled in, and the user still places the call.
                Uri uri = Uri.parse("tel:" + tv_phone01.getText().toString().trim());
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
            }
        });
    }

    private void initView() {
        doTitle();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone01 = (TextView) findViewById(R.id.tv_phone01);
        tv_phone02 = (TextView) findViewById(R.id.tv_phone02);
        tv_compName = (TextView) findViewById(R.id.tv_compName);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_createPerson = (TextView) findViewById(R.id.tv_createPerson);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
    }

    /**
     * Sets up the shared title bar with a fixed title, a visible back area and a menu icon.
     * ll_right is made visible only by a successful leader check, so the menu is shown only once
     * flag has a value.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("线索详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
    }

    /**
     * 获取详情
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        // 5000 ms timeout; when it runs out, the failure handler dismisses the wait dialog and
        // shows the network toast.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);

        // Modal wait dialog. Both callbacks dismiss it first, so it closes even when parsing later
        // throws.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/crm/leads/get-leads-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                // A body that is not JSON, or a detail missing an expected key, throws here and is
                // only logged. Views already filled keep their text, and the rest stay as laid
                // out.
                try {
                    JSONObject resultJson = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(resultJson)) {
                        setData(resultJson);
                    } else {
                        JsonUtil.toastWrongMsg(ClueInfoActivity01.this, resultJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * The "result" value is read as text and parsed again, so this works whether the server sends
     * an object or a JSON string. Fields are filled in the order shown, and getString throws on a
     * missing key, so filling stops at the first absent key. An empty value leaves its view
     * untouched rather than clearing it.
     */
    private void setData(JSONObject resultJson) throws Exception {
        JSONObject json = new JSONObject(resultJson.getString("result"));

        if (!TextUtils.isEmpty(json.getString("contacts_name"))) {
            tv_name.setText(json.getString("contacts_name"));
        }
        if (!TextUtils.isEmpty(json.getString("sex"))) {
            // Sex is coded: "1" shows female (女) and "2" shows male (男). Any other value, for
            // example "0", leaves the view as laid out.
            if ("1".equals(json.getString("sex"))) {
                tv_sex.setText("女");
            } else if ("2".equals(json.getString("sex"))) {
                tv_sex.setText("男");
            }
        }
        if (!TextUtils.isEmpty(json.getString("mobile"))) {
            tv_phone01.setText(json.getString("mobile"));
        }
        if (!TextUtils.isEmpty(json.getString("mobile2"))) {
            tv_phone02.setText(json.getString("mobile2"));
        }
        if (!TextUtils.isEmpty(json.getString("name"))) {
            tv_compName.setText(json.getString("name"));
        }
        if (!TextUtils.isEmpty(json.getString("position"))) {
            tv_pos.setText(json.getString("position"));
        }
        // City also skips the literal text "null", which getString returns when the server sends a
        // JSON null for that key.
        if (!TextUtils.isEmpty(json.getString("city")) && !"null".equals(json.getString("city"))) {
            tv_city.setText(json.getString("city"));
        }
        if (!TextUtils.isEmpty(json.getString("address"))) {
            tv_addr.setText(json.getString("address"));
        }
        if (!TextUtils.isEmpty(json.getString("qq"))) {
            tv_qq.setText(json.getString("qq"));
        }
        if (!TextUtils.isEmpty(json.getString("weixin"))) {
            tv_wechat.setText(json.getString("weixin"));
        }
        if (!TextUtils.isEmpty(json.getString("email"))) {
            tv_email.setText(json.getString("email"));
        }
        if (!TextUtils.isEmpty(json.getString("orign"))) {
            tv_source.setText(json.getString("orign"));
        }
        if (!TextUtils.isEmpty(json.getString("createUserName"))) {
            tv_createPerson.setText(json.getString("createUserName"));
        }
        if (!TextUtils.isEmpty(json.getString("description"))) {
            tv_desc.setText(json.getString("description"));
        }
    }

    /**
     * 查询当前用户是否为领导
     */
    private void loadIsLeader() {
        // Unlike the detail request, this one has no timeout setting and no wait dialog, so it
        // runs unseen in the background.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());

        client.post("http://app.example/apis/common/is-leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject resultJson = new JSONObject(new String(bytes));
                    JSONObject json = null;
                    if (JsonUtil.isSuccess(resultJson)) {
                        json = new JSONObject(resultJson.getString("result"));
                        // Example: is_leader "1" gives flag "1" and hides the receive button.
                        // is_leader "0" gives "2" when createPersonID equals the stored user id,
                        // and "3" otherwise.
                        if ("1".equals(json.getString("is_leader"))) {
                            flag = "1";
                            findViewById(R.id.tv_receive).setVisibility(View.GONE);
                        } else {
                            if (createPersonID.equals(SharedPrefUtil.getUserID())) {
                                flag = "2";
                            } else {
                                flag = "3";
                            }
                        }
                        // The menu appears for every role, but only after a successful reply. An
                        // error reply or a parse failure leaves it hidden.
                        ll_right.setVisibility(View.VISIBLE);
                    } else {
                        JsonUtil.toastWrongMsg(ClueInfoActivity01.this, resultJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ClueInfoActivity01.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 领取线索
     */
    private void receiverClue() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The clue id goes under "id" and the current user goes under "apply_user_id" as the
        // claimant.
        params.put("id", clueID);
        params.put("apply_user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/crm/leads/application-leads", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject resultJson = new JSONObject(new String(bytes));
                    // The reply goes to toastWrongMsg before the success test, so that call runs
                    // on both outcomes. Only a success sets RESULT_OK for the launching screen and
                    // closes this one.
                    JsonUtil.toastWrongMsg(ClueInfoActivity01.this, resultJson);
                    if (JsonUtil.isSuccess(resultJson)) {
                        setResult(Activity.RESULT_OK);
                        ActivityUtil.finish(ClueInfoActivity01.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * Builds a new popup each time it is opened and labels and wires its two entries from flag.
     * Leaders get assign (分配) and delete, the creator gets claim (领取) and delete, and others get
     * claim only, with the second entry and pop_v hidden. While flag is empty, neither entry is
     * relabelled, and taps only close the popup.
     */
    private void showPopupWindow(View anchor) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_chattype, null);
        final Intent intent = new Intent();

        // The final true makes the popup focusable, so it takes focus while shown.
        final PopupWindow popupwindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        TextView tv_add_depart = (TextView) popupView.findViewById(R.id.tv_add_depart);
        TextView tv_add_pos = (TextView) popupView.findViewById(R.id.tv_add_pos);
        View v = popupView.findViewById(R.id.pop_v);

        if ("1".equals(flag)) {
            tv_add_depart.setText("分配");
            tv_add_pos.setText("删除");
        } else if ("2".equals(flag)) {
            tv_add_depart.setText("领取");
            tv_add_pos.setText("删除");
        } else if ("3".equals(flag)) {
            tv_add_depart.setText("领取");
            tv_add_pos.setText("");
            tv_add_pos.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
        }
        tv_add_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(flag)) {
                    // The id is sent as a one-element list under "clueID", so the distribution
                    // screen receives a list. Request code 200 is matched again in
                    // onActivityResult.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(clueID);
                    intent.putStringArrayListExtra("clueID", list);
                    intent.setClass(ClueInfoActivity01.this, DistributionClueActivity.class);
                    startActivityForResult(intent, 200);
                } else if ("2".equals(flag)) {
                    receiverClue();
                } else if ("3".equals(flag)) {
                    receiverClue();
                }
                // The popup closes after the action starts; the request or the next screen carries
                // on independently.
                popupwindow.dismiss();
            }
        });
        tv_add_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only roles "1" and "2" reach the delete confirmation. For role "3" the entry is
                // hidden, and a tap would only close the popup.
                if ("1".equals(flag)) {
                    //删除
                    dialog();
                } else if ("2".equals(flag)) {
                    //删除
                    dialog();
                } else if ("3".equals(flag)) {

                }
                popupwindow.dismiss();
            }
        });

        popupwindow.setTouchable(true);
        popupwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupwindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // Drops below img_right, shifted 110 px left and 10 px down from its lower-left corner.
        popupwindow.showAsDropDown(anchor, -110, 10);
    }

    /**
     * Asks for confirmation before deleting. The button with id tv_left (held as bt_ok) only
     * closes the dialog. The button with id tv_right (held as bt_canel) runs delClue and then
     * closes it, so deletion is bound to the tv_right id whatever the field names say.
     */
    private void dialog() {
        View dialog_layout01 = View.inflate(this, R.layout.dialog_del, null);

        TextView tv_title = (TextView) dialog_layout01.findViewById(R.id.tv_title);
        final Button bt_ok = (Button) dialog_layout01.findViewById(R.id.tv_left);
        final Button bt_canel = (Button) dialog_layout01.findViewById(R.id.tv_right);
        tv_title.setText("确定删除线索");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialog_layout01);
        dialog.show();
        bt_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        bt_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delClue();
                dialog.cancel();
            }
        });
    }

    /**
     * 删除线索
     */
    private void delClue() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The same three values as the detail request, with the clue id again under "leads_id".
        params.put("leads_id", clueID);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/crm/leads/delete-leads", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject resultJson = new JSONObject(new String(bytes));
                    // Same reply handling as claiming: toastWrongMsg runs on every parsed reply,
                    // and only a success returns RESULT_OK and closes the screen.
                    JsonUtil.toastWrongMsg(ClueInfoActivity01.this, resultJson);
                    if (JsonUtil.isSuccess(resultJson)) {
                        setResult(Activity.RESULT_OK);
                        ActivityUtil.finish(ClueInfoActivity01.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any launched screen are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Request code 200 is the assignment screen. A successful assignment is passed on as
        // RESULT_OK, and this screen closes without reloading.
        if (requestCode == 200) {
            setResult(Activity.RESULT_OK);
            ActivityUtil.finish(this);
        }
    }

    /**
     * Routes title-bar taps by view id: the back area closes the screen, and the right area opens
     * the role menu under img_right. Any other id falls through the switch with no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(img_right);
                break;
        }
    }
}
