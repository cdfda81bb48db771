/*
 * Shows the current company's warehouses in a list fetched from the server and lets the user pick,
 * delete or add one. On creation, initView wires the title bar and load sends a GET request whose
 * JSON "result" array becomes Item objects shown by MyAdapter. Tapping a row returns its id and
 * name to the caller and closes the screen. A long press asks for confirmation and then calls del,
 * which closes the screen once the server confirms. The add button opens AddWarehouseAcctivity
 * with request code 200, and an OK result from it reloads the list.
 */
package com.elvidor.hfhp.activity.work.product;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProductWarehouseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout ly_left_back, ly_right_add;
    private ListView lv;

    private MyAdapter adapter;
    /**
     * Holds the most recently parsed warehouses; each successful load replaces it, and the new
     * adapter is given this same list.
     */
    List<Item> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protype_list);
        initView();
        // Runs here once and again from onActivityResult when the add screen returns OK.
        load();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("仓库");
        ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_back.setVisibility(View.VISIBLE);
        ly_right_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ly_right_add.setVisibility(View.VISIBLE);

        lv = (ListView) findViewById(R.id.lv);

        ly_left_back.setOnClickListener(this);
        ly_right_add.setOnClickListener(this);
    }

    /**
     * Both callbacks dismiss the progress dialog first, so it closes even if parsing then throws.
     * A parse exception is only printed, so the list keeps whatever it showed before.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.crm-service.example/apis/crm/product/store-list", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject reobj = new JSONObject(new String(responseBody));
                            if (JsonUtil.isSuccess(reobj)) {
                                // fastjson fills Item fields by matching JSON keys to the public
                                // field names id and store_name.
                                mList = JSON.parseArray(reobj.getString("result"), Item.class);
                                // A fresh adapter is built and set on every successful load, so
                                // the previous adapter and its rows are dropped.
                                adapter = new MyAdapter(mList, ProductWarehouseActivity.this);
                                lv.setAdapter(adapter);
                            } else {
                                // A response that parses but is not flagged successful shows the
                                // server's message through JsonUtil instead of touching the list.
                                JsonUtil.toastWrongMsg(ProductWarehouseActivity.this, reobj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dlg.dismiss();
                        Toast.makeText(ProductWarehouseActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Stored as the row view's tag, so a recycled row reuses its looked-up views without calling
     * findViewById again.
     */
    private static class ViewHolder {
        LinearLayout ll;
        TextView tv;
    }

    public static class Item {
        public String id;
        public String store_name;
    }

    /**
     * Adapts one row per Item. getCount and getItem treat a null list as empty, while getView
     * indexes the list directly and relies on the ListView only asking for positions below
     * getCount.
     */
    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<Item> mItemList;

        public MyAdapter(List<Item> itemList, Context context) {
            this.mItemList = itemList;
            this.mContext = context;
        }

        /**
         * Swaps in a new list and notifies the ListView, which then asks for the count and rows
         * again.
         */
        public void update(ArrayList<Item> itemList) {
            this.mItemList = itemList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (null != mItemList) {
                return mItemList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (null != mItemList) {
                return mItemList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so an id names a different warehouse once the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Item item = mItemList.get(position);
            ViewHolder viewHolder;
            // A non-null convertView is a recycled row that already carries its ViewHolder tag
            // from the else branch.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
                viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.item_tv);
                convertView.setTag(viewHolder);
            }
            viewHolder.tv.setText(item.store_name);

            // Listeners are attached on every bind rather than only on inflation, because a
            // recycled row must act on the item it shows now. The final item captured here is that
            // item.
            viewHolder.ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBace(item.id, item.store_name);
                }
            });
            viewHolder.ll.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    dialoDel(item.id);
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire and return the item.
                    return true;
                }
            });
            return convertView;
        }
    }

    /**
     * Hands the chosen warehouse back with RESULT_OK, its id under "key" and its name under "val",
     * then closes this screen.
     */
    private void goBace(String key, String val) {
        Intent i = new Intent();
        i.putExtra("key", key);
        i.putExtra("val", val);
        this.setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Builds a custom confirmation dialog. The left button only closes it; the right button starts
     * the delete request and closes the dialog at once without waiting for the response.
     */
    private void dialoDel(final String id) {
        View dialog = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button tv_left = (Button) dialog.findViewById(R.id.tv_left);
        Button tv_right = (Button) dialog.findViewById(R.id.tv_right);
        tv_title.setText("确定删除吗");
        final Dialog del_dialog = new Dialog(this, R.style.friend_dialog);
        del_dialog.setContentView(dialog);
        del_dialog.show();
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                del_dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                del(id);
                del_dialog.cancel();
            }
        });
    }

    /**
     * Sends the delete request with a 5000 ms timeout. On success it sets RESULT_OK with no extras
     * and finishes, so the caller receives OK without "key" or "val", and the list is never
     * reloaded here.
     */
    private void del(String id) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.crm-service.example/apis/crm/product/delete-product-store", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject reobj = new JSONObject(new String(responseBody));
                            if (JsonUtil.isSuccess(reobj)) {
                                toast("删除成功");
                                setResult(RESULT_OK);
                                ActivityUtil.finish(ProductWarehouseActivity.this);
                            } else {
                                // The screen stays open when the server refuses the delete; only
                                // its message is shown.
                                JsonUtil.toastWrongMsg(ProductWarehouseActivity.this, reobj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dlg.dismiss();
                        toast("请检查网络");
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the add screen, leaves the list as it
        // is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 200 matches the request code used when onClick starts the add screen.
            case 200:
                load();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is only filled in and used by the add branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Back also reports RESULT_OK, with no extras, so a caller cannot tell it from a
                // completed delete by result code alone.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.titlebar_right_ll:
                intent.setClass(this, AddWarehouseAcctivity.class);
                startActivityForResult(intent, 200);// 添加
                break;

            default:
                break;
        }
    }

}
