/*
 * Shows one existing contract for editing and posts the edited values back to the server. onCreate
 * reads the contract id and user id from the launching intent and builds the views in initView,
 * which ends by calling loadData; loadData fetches the contract and its order and fills the
 * fields, including up to three photos. The user can pick a status from a dialog, choose products
 * or an approval flow in other activities whose answers come back through onActivityResult, or
 * reveal the delivery fields with a generated order number. The title-bar button runs changeData,
 * which reads the fields plus ids kept in member state and posts them; the back button asks for
 * confirmation before finishing.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑合同
 */

public class EditContaractActivity01 extends BaseActivity implements
        View.OnClickListener {
    /**
     * Most of these views only display what loadData received. changeData reads them back by the
     * same field mapping, so a view wired to a different JSON key here would also send that value
     * under a different key on save.
     */
    private TextView et_contract_num;
    private RelativeLayout rl_apply_starttime;
    private RelativeLayout rl_apply_endtime;
    private TextView et_a_leader, et_b_leader;
    private TextView tv_qy_date, tv_dq_date, tv_sx_date, tv_losex_date;
    private ImageView img_01, img_02, img_03;
    private TextView tv_right_txt, tv_order_product;
    private TextView tv_status, tv_delete, tv_approval, tv_approval_flow;
    private LinearLayout ly_goback, ll_approval_flow;
    private EditText et_getthing_address, et_getthing_per, et_wuliu, et_phone;
    private TextView et_contract_amount, et_comment, tv_customer, tv_title, tv_order_num, tv_order;
    private RelativeLayout rl_01, rl_02, rl_03;
    private LinearLayout ly_getthing_per, ly_getthing_address, ly_order_num, ly_monile, ly_wuliu;

    /**
     * Base address for both API endpoints and for the photos; photo paths from the server are
     * joined to it with a "/" separator.
     */
    private static final String HOST_URL = "https://app.contracts.example";

    public static final String PATH_SDCARD = Environment
            .getExternalStorageDirectory().getPath();
    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
    private static String imgPath = PATH_IMAGE + "/tempimg_1.jpg";
    private String tempPath = PATH_IMAGE + "/sign.jpg";


    /**
     * Contract id from the launching intent, used both to fetch the detail and as the "id" of the
     * update request.
     */
    private String id;
    protected Calendar mDate = Calendar.getInstance();
    /**
     * Customer id and owner id are not shown anywhere; loadData stores them only so changeData can
     * send them back unchanged.
     */
    String customerID = "";
    String amount = "";
    ArrayList<String> order_ids = new ArrayList<String>();
    ViewGroup.LayoutParams para = null;
    int screenWidth;
    /**
     * Request code for the product picker; onActivityResult tells its answer apart from the
     * approval-flow answer, which uses the literal code 400.
     */
    private final int GET_ORDER = 1000;
    String product_ids = "";
    String own_id = "";
    String contract_product_id = "";
    /**
     * Product selection sent as contract_product_id on save. loadData fills it from the contract,
     * and a product-picker result replaces it with the picker's "id" extra.
     */
    String product_id = "";
    /**
     * Status code "1" to "4" sent as "status" on save. loadData sets it from the server, and each
     * row of the status dialog overwrites it.
     */
    private String tv_statu;
    String user_id = "";
    /**
     * Joins the three photo fields with "#". strImage holds the split result, which decides how
     * many photo frames are shown.
     */
    String imgURL;
    String[] strImage;
    int num;
    /**
     * Approval-flow node id. It starts from the loaded contract, may be replaced by the flow
     * chooser's answer, and is posted unchanged by changeData.
     */
    String node_name_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contract01);
        // Both extras are read without a null check, so the launching intent must carry an extras
        // bundle with "id" and "user_id".
        id = getIntent().getExtras().getString("id");
        user_id = getIntent().getExtras().getString("user_id");
        // Stored for layout sizing; nothing else in this class reads it.
        screenWidth = MathUtil.getPhonePX(this);    // 获取手机分辨率


        initView();

    }

    /**
     * Binds each view, sets the title bar to "编辑合同" with a visible back area and a "完成" button,
     * and registers this activity as click listener. It starts loading last, so every view is
     * bound before the network answer fills it.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑合同");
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
        tv_order = (TextView) findViewById(R.id.tv_order);
        et_contract_amount = (TextView) findViewById(R.id.et_contract_amount);

        et_comment = (TextView) findViewById(R.id.et_dec_content);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        // The delete action is hidden while editing, though it still gets a click listener below.
        tv_delete.setVisibility(View.GONE);
        tv_approval = (TextView) findViewById(R.id.tv_approval);
        et_contract_num = (TextView) findViewById(R.id.et_contract_num);
        rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
        rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
        et_a_leader = (TextView) findViewById(R.id.et_a_leader);
        et_b_leader = (TextView) findViewById(R.id.et_b_leader);
        et_getthing_address = (EditText) findViewById(R.id.et_get_thing_address);
        et_getthing_per = (EditText) findViewById(R.id.et_get_thing_person);
        et_phone = (EditText) findViewById(R.id.et_mobile);
        et_wuliu = (EditText) findViewById(R.id.et_wuliu);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);

        ly_order_num = (LinearLayout) findViewById(R.id.ly_order_num);
        ly_getthing_address = (LinearLayout) findViewById(R.id.ly_get_thing_address);
        ly_getthing_per = (LinearLayout) findViewById(R.id.ly_get_thing_person);
        ly_monile = (LinearLayout) findViewById(R.id.ly_phone);
        ly_wuliu = (LinearLayout) findViewById(R.id.ly_wuliu);

        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
        img_01 = (ImageView) findViewById(R.id.img_01);
        img_02 = (ImageView) findViewById(R.id.img_02);
        img_03 = (ImageView) findViewById(R.id.img_03);


        // Only these six views route clicks to onClick; the photo frames and date rows get no
        // listener here.
        tv_order_product.setOnClickListener(this);

        tv_status.setOnClickListener(this);
        ly_goback.setOnClickListener(this);
        tv_right_txt.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);

        loadData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: the approval flow, status and products open
        // pickers, the back area asks before leaving, the "完成" text saves, and tv_order reveals
        // the delivery fields.
        switch (v.getId()) {

            case R.id.ll_approval_flow: {
                Intent intentToChooseApprovalFlow = new Intent();
                // Type "15" is passed to the chooser unchanged, and request code 400 routes its
                // answer to the matching case in onActivityResult.
                intentToChooseApprovalFlow.putExtra("type", "15");
                intentToChooseApprovalFlow.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intentToChooseApprovalFlow, 400);
                break;
            }
            case R.id.tv_status:
                dialogtatus();
                break;
            case R.id.tv_buy_thing: {
                // The picker starts from the products chosen so far and answers through GET_ORDER.
                Intent intentToOrder = new Intent();
                intentToOrder.putExtra("product_ids", product_id);
                intentToOrder.putExtra("flag", "2");
                intentToOrder.setClass(this, OrderProductActivity.class);
                startActivityForResult(intentToOrder, GET_ORDER);
                break;
            }
            case R.id.titlebar_left_ll:
                dialog();

                break;
            case R.id.titlebar_right_Txt:
                // changeData is declared to throw Exception, so any error while building the
                // request is printed here and the screen stays open.
                try {
                    changeData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_order:
                // Reveals the five delivery rows and hides the button that revealed them, so an
                // order number is generated at most once per visit unless loadData shows the
                // button again.
                ly_getthing_address.setVisibility(View.VISIBLE);
                ly_getthing_per.setVisibility(View.VISIBLE);
                ly_order_num.setVisibility(View.VISIBLE);
                ly_monile.setVisibility(View.VISIBLE);
                ly_wuliu.setVisibility(View.VISIBLE);
                tv_order.setVisibility(View.GONE);
                orderNum();
                break;
        }

    }

    /**
     * Builds a display order number from the current time plus the value from
     * MathUtil.getThreeNum. Parts are not zero-padded and Calendar.MONTH counts from 0, so the
     * length varies. For example, hour 9, minute 5 and second 7 add "957", while hour 14, minute
     * 30 and second 45 add "143045".
     */
    private void orderNum() {
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String str = "DD" + String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay)
                + String.valueOf(hour)
                + String.valueOf(minute) + String.valueOf(second)
                + MathUtil.getThreeNum(); // 随机数

        // The number is only shown here. changeData reads it back from tv_order_num and sends it
        // as order_code.
        tv_order_num.setText(str);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing; only RESULT_OK answers with data update state.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GET_ORDER:
                if (data != null) {
                    // Only the picker's "id" extra is kept for the save. "amount" is used just for
                    // the label, for example amount "3" shows "共计3件".
                    amount = data.getExtras().getString("amount");
                    product_id = data.getExtras().getString("id");
                    // 选择后加载选择的产品数量
                    tv_order_product.setText("共计" + amount + "件");
                }

                break;
            case 400: {
                if (data != null) {
                    // The node id is kept for changeData, and the node name is only displayed.
                    node_name_id = data.getExtras().getString("node_name_id");
                    tv_approval_flow.setText(data.getExtras().getString("node_name"));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Fetches the contract detail with GET using the intent's user id, the stored company id and
     * the contract id, behind a blocking progress dialog. Both callbacks dismiss the dialog before
     * doing anything else.
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("user_id", user_id);
        params.put("company_id", SharedPrefUtil.getCompID());

        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(EditContaractActivity01.this, "", "请稍等");
        client.get(HOST_URL + "/apis/crm/contract/contract-detail01", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        dlg.dismiss();
                        try {
                            // Any parse error or missing key throws into the catch below. Fields
                            // already filled stay as they are, and the rest keep their layout
                            // defaults.
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                            if (JsonUtil.isSuccess(jsonObject)) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                JSONObject object = result.getJSONObject("contract");
                                // getJSONObject throws when "order" is absent, so a reply without
                                // an order object fills nothing after this point.
                                JSONObject object01 = result.getJSONObject("order");
                                String statu = object.getString("status");
                                // Maps the status code to its label and color. An unknown code
                                // leaves the label unchanged, but tv_statu still takes the raw
                                // value further down.
                                if ("1".equals(statu)) {
                                    tv_status.setText("未开票");
                                    tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));


                                } else if ("2".equals(statu)) {
                                    tv_status.setText("已开票");
                                    tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
                                } else if ("3".equals(statu)) {
                                    tv_status.setText("已回款");
                                    tv_status.setTextColor(getResources().getColor(R.color.tv_color_green));
                                } else if ("4".equals(statu)) {
                                    tv_status.setText("已作废");
                                    tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
                                }
                                customerID = object.getString("custorm_id");
                                own_id = object.getString("own_id");
                                // Each photo is followed by "#", for example "a.jpg##c.jpg#".
                                // Java's split drops trailing empty strings, so that value splits
                                // into three parts with an empty middle one.
                                imgURL = object.getString("photo1") + "#"
                                        + object.getString("photo2") + "#"
                                        + object.getString("photo3") + "#";

                                // Each non-empty photo path is loaded into its own frame here. The
                                // split branches below decide which frames become visible and load
                                // the images again.
                                if (!TextUtils.isEmpty(object.getString("photo1"))) {

                                    Picasso
                                            .with(EditContaractActivity01.this)
                                            .load(HOST_URL + "/"
                                                    + object.getString("photo1")).into(img_01);
                                }
                                if (!TextUtils.isEmpty(object.getString("photo2"))) {
                                    Picasso
                                            .with(EditContaractActivity01.this)
                                            .load(HOST_URL + "/"
                                                    + object.getString("photo2")).into(img_02);
                                }

                                if (!TextUtils.isEmpty(object.getString("photo3"))) {
                                    Picasso
                                            .with(EditContaractActivity01.this)
                                            .load(HOST_URL + "/"
                                                    + object.getString("photo3")).into(img_03);
                                }


                                if (!TextUtils.isEmpty(imgURL)) {
                                    // The split length counts up to the last non-empty photo.
                                    // "a.jpg##" gives one part, "a.jpg#b.jpg#" gives two, and
                                    // "###" gives an empty array, so no branch runs and the frames
                                    // keep their layout visibility.
                                    strImage = imgURL.split("#");
                                    if (strImage.length == 1) // 图片一张
                                    {
                                        rl_01.setVisibility(View.VISIBLE);
                                        img_01.setVisibility(View.VISIBLE);

                                        Picasso.with(EditContaractActivity01.this).
                                                load(HOST_URL + "/" + strImage[0]).
                                                into(img_01);

                                        rl_02.setVisibility(View.VISIBLE);
                                        // With one photo, the second frame shows the add-photo
                                        // image as the next free slot.
                                        img_02.setImageResource(R.drawable.add_photo);
                                    } else if (strImage.length == 2)// 两张
                                    {
                                        rl_01.setVisibility(View.VISIBLE);
                                        rl_02.setVisibility(View.VISIBLE);
                                        rl_03.setVisibility(View.VISIBLE);
                                        img_01.setVisibility(View.VISIBLE);
                                        img_02.setVisibility(View.VISIBLE);
                                        //图片显示
                                        Picasso.with(EditContaractActivity01.this).
                                                load(HOST_URL + "/" + strImage[0]).
                                                into(img_01);
                                        Picasso.with(EditContaractActivity01.this).
                                                load(HOST_URL + "/" + strImage[1]).
                                                into(img_02);
                                        rl_02.setVisibility(View.VISIBLE);
                                        // With two photos, the third frame shows the add-photo
                                        // image.
                                        img_03.setImageResource(R.drawable.add_photo);
                                    } else if (strImage.length == 3)// 三张
                                    {
                                        rl_01.setVisibility(View.VISIBLE);
                                        rl_02.setVisibility(View.VISIBLE);
                                        rl_03.setVisibility(View.VISIBLE);
                                        img_01.setVisibility(View.VISIBLE);
                                        img_02.setVisibility(View.VISIBLE);
                                        img_03.setVisibility(View.VISIBLE);
                                        // 显示图片
                                        Picasso.with(EditContaractActivity01.this).
                                                load(HOST_URL + "/" + strImage[0]).
                                                into(img_01);
                                        Picasso.with(EditContaractActivity01.this).
                                                load(HOST_URL + "/" + strImage[1]).
                                                into(img_02);
                                        Picasso.with(EditContaractActivity01.this).
                                                load(HOST_URL + "/" + strImage[2]).
                                                into(img_03);

                                    }

                                }
                                tv_statu = object.getString("status");
                                // The loaded node id stays in effect for the save unless the flow
                                // chooser returns another.
                                node_name_id = object.getString("node_name_id");
                                tv_approval_flow.setText(object.getString("node_name"));
                                tv_customer.setText(object.getString("username"));
                                et_contract_num.setText(object.getString("contract_code"));
                                et_a_leader.setText(object.getString("custorm_name"));
                                et_b_leader.setText(object.getString("name"));
                                // The date labels map to server keys as follows: tv_qy_date is
                                // due_time, tv_dq_date is end_date, tv_sx_date is start_date and
                                // tv_losex_date is bill_time. changeData reads them back by this
                                // same mapping.
                                tv_qy_date.setText(object.getString("due_time"));
                                tv_dq_date.setText(object.getString("end_date"));
                                tv_sx_date.setText(object.getString("start_date"));
                                tv_losex_date.setText(object.getString("bill_time"));
                                et_contract_amount.setText(object.getString("price"));
                                et_comment.setText(object.getString("description"));
                                product_ids = object.getString("contract_product_id");
                                // The product list starts as the contract's current one, so saving
                                // without opening the picker sends it back unchanged.
                                product_id = object.getString("contract_product_id");
                                contract_product_id = product_ids;
                                // The count comes from result.num, not from the contract object.
                                tv_order_product.setText("共" + result.getString("num") + "件");

                                if (object01 != null) {
                                    // A non-empty order_code means an order exists, so the
                                    // delivery rows are shown. Otherwise they are hidden and
                                    // tv_order is offered so the user can create one.
                                    if (!"".equals(object01.getString("order_code"))) {
                                        ly_getthing_address.setVisibility(View.VISIBLE);
                                        ly_getthing_per.setVisibility(View.VISIBLE);
                                        ly_order_num.setVisibility(View.VISIBLE);
                                        ly_monile.setVisibility(View.VISIBLE);
                                        ly_wuliu.setVisibility(View.VISIBLE);
                                        tv_order.setVisibility(View.GONE);
                                    } else {
                                        ly_getthing_address.setVisibility(View.GONE);
                                        ly_getthing_per.setVisibility(View.GONE);
                                        ly_order_num.setVisibility(View.GONE);
                                        ly_monile.setVisibility(View.GONE);
                                        ly_wuliu.setVisibility(View.GONE);
                                        tv_order.setVisibility(View.VISIBLE);
                                    }
                                    // These fields are filled in both cases, so an empty order
                                    // simply clears them.
                                    tv_order_num.setText(object01.getString("order_code"));
                                    et_getthing_per.setText(object01.getString("consignee"));
                                    et_phone.setText(object01.getString("phone"));
                                    et_wuliu.setText(object01.getString("express"));
                                    et_getthing_address.setText(object01.getString("order_address"));
                                }

                            } else {
                                JsonUtil.toastWrongMsg(EditContaractActivity01.this,
                                        jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes,
                                          Throwable throwable) {
                        // bytes may be null on a network failure. The resulting exception is
                        // printed and a short message is shown to the user.
                        dlg.dismiss();
                        toast("加载失败");
                        try {
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Reuses a six-row selection layout, labels four rows with the status names and hides the
     * other two. Each row stores its code in tv_statu and copies its label and color into
     * tv_status, matching the mapping in loadData; nothing is sent until the user saves.
     */
    private void dialogtatus() {
        View dialog01 = View.inflate(EditContaractActivity01.this, R.layout.dialog_select_edu, null);
        final TextView tv_01, tv_02, tv_03, tv_04, tv_05, tv_06;
        tv_01 = (TextView) dialog01.findViewById(R.id.tv_01);
        tv_02 = (TextView) dialog01.findViewById(R.id.tv_02);
        tv_03 = (TextView) dialog01.findViewById(R.id.tv_03);
        tv_04 = (TextView) dialog01.findViewById(R.id.tv_04);
        tv_05 = (TextView) dialog01.findViewById(R.id.tv_05);
        tv_06 = (TextView) dialog01.findViewById(R.id.tv_06);

        tv_01.setText("未开票");
        tv_02.setText("已开票");
        tv_03.setText("已回款");
        tv_04.setText("已作废");
        tv_05.setVisibility(View.GONE);
        tv_06.setVisibility(View.GONE);

        // 设置dialog
        final Dialog dialog = new Dialog(EditContaractActivity01.this,
                R.style.friend_dialog);
        // The dialog is shown before the listeners are attached; the user cannot tap a row before
        // this method returns.
        dialog.setContentView(dialog01);
        dialog.show();
        tv_01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_statu = "1";
                tv_status.setText(tv_01.getText().toString().trim());
                tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));

                dialog.cancel();

            }

        });
        tv_02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tv_statu = "2";
                tv_status.setText(tv_02.getText().toString().trim());
                tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));

                dialog.cancel();

            }

        });

        tv_03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tv_statu = "3";
                tv_status.setText(tv_03.getText().toString().trim());
                tv_status.setTextColor(getResources().getColor(R.color.tv_color_green));
                dialog.cancel();
            }
        });

        tv_04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                tv_statu = "4";
                tv_status.setText(tv_04.getText().toString().trim());
                tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
                dialog.cancel();

            }
        });
    }

    /**
     * Confirms leaving with a two-button dialog. The left button only closes the dialog, and the
     * right button finishes the activity without saving.
     */
    private void dialog() {
        View view = View.inflate(EditContaractActivity01.this, R.layout.dialog_del,
                null);
        TextView tv_title;
        Button btn_left, btn_right;
        btn_left = (Button) view.findViewById(R.id.tv_left);
        btn_right = (Button) view.findViewById(R.id.tv_right);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("确定退出编辑吗");
        // 设置dialog
        final Dialog dialog = new Dialog(EditContaractActivity01.this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        // 取消
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();


            }

        });

        // 退出编辑
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish is only requested here, so closing the dialog right after still runs
                // before the activity is torn down.
                EditContaractActivity01.this.finish();
                dialog.cancel();
            }

        });
    }

    /**
     * Collects the form fields and the ids kept in member state and posts them as the update. On a
     * successful reply the screen closes through ActivityUtil.finish, and on an error reply
     * JsonUtil shows the server's message.
     */
    private void changeData() throws Exception {
        if (order_ids.size() != 0) {

            contract_product_id = order_ids.get(0);
            if (order_ids.size() > 1) {
                for (int i = 1; i < order_ids.size(); i++) {
                    contract_product_id += "," + order_ids.get(i);
                }

            }
        }
        // Every text value is trimmed, so a field holding only spaces is sent as an empty string.
        String bill_time = tv_losex_date.getText().toString().trim();
        String due_time = tv_qy_date.getText().toString().trim();
        String price = et_contract_amount.getText().toString().trim();
        String start_date = tv_sx_date.getText().toString().trim();
        String end_date = tv_dq_date.getText().toString().trim();
        String description = et_comment.getText().toString().trim();
        String order_code = tv_order_num.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String consignee = et_getthing_per.getText().toString().trim();
        String order_address = et_getthing_address.getText().toString().trim();
        String express = et_wuliu.getText().toString().trim();
        String contract_code = et_contract_num.getText().toString().trim();
        String custorm_name = et_a_leader.getText().toString().trim();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The sender is the stored user id, while loadData used the user_id from the intent.
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        params.put("own_id", own_id);
        params.put("node_name_id", node_name_id);
        params.put("custorm_id", customerID);
        params.put("bill_time", bill_time);
        params.put("due_time", due_time);
        params.put("contract_code", contract_code);
        params.put("price", price);
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        params.put("description", description);
        // Status and product ids come from member state rather than from the views, so they
        // reflect the latest picker or dialog choice.
        params.put("status", tv_statu);
        params.put("contract_product_id", product_id);
        params.put("custorm_name", custorm_name);
        params.put("order_code", order_code);
        params.put("phone", phone);
        params.put("consignee", consignee);
        params.put("order_address", order_address);
        params.put("express", express);


        final ProgressDialog dlg = ProgressDialog.show(EditContaractActivity01.this, "", "请稍等");
        client.post(HOST_URL + "/apis/crm/contract/update-contract", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                            // The activity closes only when JsonUtil accepts the reply, so on a
                            // rejected update all the edits stay on screen.
                            if (JsonUtil.isSuccess(jsonObject)) {

                                ActivityUtil.finish(EditContaractActivity01.this);
                            } else {
                                JsonUtil.toastWrongMsg(EditContaractActivity01.this,
                                        jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes,
                                          Throwable throwable) {
                        dlg.dismiss();
                        try {
                            // An HTTP failure shows the body's "message" when it parses. With an
                            // empty or non-JSON body the exception is printed and no toast
                            // appears.
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                            String msg = jsonObject.getString("message");
                            toast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
