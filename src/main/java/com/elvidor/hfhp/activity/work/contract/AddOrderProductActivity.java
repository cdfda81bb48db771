/*
 * Screen for adding an ordered product to a sales contract. Tapping the product field opens a
 * product list screen, whose result fills the product name, id and stock count. On confirm, the
 * entered quantity is checked against that stock and then posted to the server. On a successful
 * reply the new ordered-product id is handed back to the caller with result code 1001 and the
 * screen closes. The back control asks for confirmation before leaving.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 增加订购产品
 */
public class AddOrderProductActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;//标头
    private LinearLayout ly_goback;
    private TextView tv_right_txt;
    private TextView tv_productName;
    private EditText et_product_num;
    /**
     * Set only in onActivityResult from the product picker's extras and read at submit time.
     */
    String product_name = "";
    String id = "";//产品ID
    /**
     * Stock kept as the picker's string and parsed to an int only when submitting.
     */
    String num = "";//产品库存数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("增加订购产品");
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText("完成");
        tv_productName = (TextView) findViewById(R.id.tv_order_type);
        et_product_num = (EditText) findViewById(R.id.et_num);
        // Numeric keyboard, so the quantity is meant to hold digits for the Integer.parseInt
        // comparison at submit.
        et_product_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_right_txt.setOnClickListener(this);
        ly_goback.setOnClickListener(this);
        tv_productName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Leaving goes through a confirmation dialog instead of closing at once.
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // Quantity is checked before product, so with both empty only the quantity toast
                // shows.
                if (TextUtils.isEmpty(et_product_num.getText().toString().trim())) {
                    toast("请输入数量");
                    return;
                }
                if (TextUtils.isEmpty(tv_productName.getText().toString().trim())) {
                    toast("请选择产品");
                    return;
                }
                                /*判断输入的数不大于库存数，才允许提交*/
                if (!TextUtils.isEmpty(et_product_num.getText().toString().trim())) {
                    //当前填写的数量
                    String num_1 = et_product_num.getText().toString().trim();
                    //此产品的库存数
                    int num_ = Integer.parseInt(num);

                    // For example, stock "10" with entered "12" gives 12 > 10 and the stock toast;
                    // entered "10" passes and load() posts the order.
                    if (Integer.parseInt(num_1) > num_) {
                        toast("库存数量不足");
                    } else {
                        load();

                    }
                }
                break;
            case R.id.tv_order_type:
                Intent intent = new Intent();
                intent.setClass(AddOrderProductActivity.this, ProductMainListActivity02.class);
                // Request code 500 is the one onActivityResult matches to read the chosen product.
                startActivityForResult(intent, 500);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying data are read; resultCode is not checked.
        if (requestCode == 500 && data != null) {
            product_name = data.getExtras().getString("name");
            id = data.getExtras().getString("id");
            id = data.getExtras().getString("id");
            // Replacing the product also replaces the stock limit used by the next submit.
            num = data.getExtras().getString("num");//产品返回的库存

            tv_productName.setText(product_name);
        }
    }

   /* 销售合同模块---增加订购产品
     入参：company_id   所属企业ID，必传
        product_id	产品编号，必传
        order_number  订购数量，必传 */

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 5000 ms; a timeout ends in onFailure and its network toast.
        client.setTimeout(5000);
        RequestParams rp = new RequestParams();
        // Company id comes from shared preferences; product id is whatever the picker last
        // returned.
        rp.put("company_id", SharedPrefUtil.getCompID());
        rp.put("product_id", id);
        rp.put("order_number", et_product_num.getText().toString().trim());

        // Dismissed in both callbacks so the screen isn't left blocked.
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.company.example/apis/crm/contract/add-contract-product", rp, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pd.dismiss();
                // Body is decoded with the platform default charset before JSON parsing.
                String str = new String(responseBody);
                try {
                    JSONObject json = new JSONObject(str);
                    boolean ret = JsonUtil.isSuccess(json);
                    if (ret) {
                             /*订购产品id*/
                        Intent intent = new Intent();
                        // The server's "result" field is the new ordered-product id; result code
                        // 1001 tells the caller to read it.
                        intent.putExtra("id", json.getString("result"));
                        intent.setClass(AddOrderProductActivity.this, OrderProductActivity.class);
                        setResult(1001, intent);
                        finish();
                    }

                } catch (Exception e) {
                    // Parse errors are only printed; the dialog is already gone and the screen
                    // stays open for another try.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                pd.dismiss();
                // Any HTTP failure, including non-2xx status, shows the same network message and
                // keeps the entered data.
                toast("请检查网络");
            }
        });
    }

    /**
     * Confirmation dialog: the left button only closes the dialog, the right one closes this
     * screen without a result.
     */
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button button1 = (Button) view.findViewById(R.id.tv_left);
        Button button2 = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish() is called before the dialog is cancelled, so the dialog is closed while
                // the activity is already finishing.
                finish();
                dialog.cancel();
            }
        });
    }
}
