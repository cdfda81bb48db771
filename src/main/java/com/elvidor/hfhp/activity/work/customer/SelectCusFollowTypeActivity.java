/*
 * Shows a fixed set of seven follow-up ways as a picker list and sends the tapped one back to the
 * activity that started it. onCreate inflates the layout, sets up the title bar, then initData
 * pairs the parallel key and val arrays by index into Item objects that MyAdapter shows. Tapping a
 * row calls goBace, which puts the item's code in the "key" extra and its label in the "val"
 * extra, sets RESULT_OK and finishes.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

/**
 * 选择跟进方式
 *
 */
public class SelectCusFollowTypeActivity extends BaseActivity {

    private TextView tv_title;
    private LinearLayout ll_goback;
    private ListView lv;
    private MyAdapter adapter;
    private ArrayList<Item> list = new ArrayList<>();
    /**
     * Each KEY_n code pairs with the VAL_n label at the same index. The code is returned as the
     * "key" extra and the label as the "val" extra.
     */
    public static final String KEY_01 = "1";
    public static final String KEY_02 = "2";
    public static final String KEY_03 = "3";
    public static final String KEY_04 = "4";
    public static final String KEY_05 = "5";
    public static final String KEY_06 = "6";
    public static final String KEY_07 = "7";

    public static final String VAL_01 = "电话";
    public static final String VAL_02 = "QQ";
    public static final String VAL_03 = "微信";
    public static final String VAL_04 = "上门拜访";
    public static final String VAL_05 = "邮件";
    public static final String VAL_06 = "短信";
    public static final String VAL_07 = "其他";

    /**
     * key and val must keep the same length and order, because initData reads val[i] for each
     * index of key. A shorter val array would throw ArrayIndexOutOfBoundsException.
     */
    String[] key = {KEY_01, KEY_02, KEY_03, KEY_04, KEY_05, KEY_06, KEY_07};
    String[] val = {VAL_01, VAL_02, VAL_03, VAL_04, VAL_05, VAL_06, VAL_07};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cus_source);
        // initView must run before initData, because initData sets the adapter on lv and lv is
        // still null until initView finds it.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        doTitle();
        lv = (ListView) findViewById(R.id.lv);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("跟进方式");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    private void initEvent() {

    }

    /**
     * Builds one Item per index of key. For example, i = 3 gives key "4" paired with VAL_04.
     */
    private void initData() {
        for (int i = 0; i < key.length; i++) {
            Item it = new Item();
            it.key = key[i];
            it.val = val[i];
            list.add(it);
        }
        adapter = new MyAdapter(list, this);
        lv.setAdapter(adapter);
    }

    public static class Item {
        public String key;
        public String val;
    }

    /**
     * Caches a row's child views in its tag, so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        LinearLayout ll;
        TextView tv;
        ImageView img;
    }

    public class MyAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<Item> mItemList;

        public MyAdapter(ArrayList<Item> itemlist, Context ct) {
            mItemList = itemlist;
            mContext = ct;
        }

        public void update(ArrayList<Item> mlist) {
            mItemList = mlist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            if (mItemList != null)
                return mItemList.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (mItemList != null)
                return mItemList.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;

            final Item item = mItemList.get(position);
            View view = null;
            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder is attached as the tag.
            if (convertView == null) {
                vHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
                vHolder.ll = (LinearLayout) view.findViewById(R.id.item_ll);
                vHolder.tv = (TextView) view.findViewById(R.id.item_tv);
                vHolder.img = (ImageView) view.findViewById(R.id.item_img);
                view.setTag(vHolder);
            } else {
                view = convertView;
                vHolder = (ViewHolder) view.getTag();
            }

            // Every row hides its image on each bind. A recycled row is reset too.
            vHolder.img.setVisibility(View.GONE);
            vHolder.tv.setText(item.val);
            // The listener is set again on each bind, so a recycled row returns the item it shows
            // now and not the one it first showed.
            vHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBace(item.key,item.val);
                }
            });
            return view;
        }

    }

    /**
     * Returns the chosen code and label to the caller with RESULT_OK, then closes the picker.
     */
    private void goBace(String key, String val) {
        Intent intent = new Intent();
        intent.putExtra("key", key);
        intent.putExtra("val", val);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The back container closes the screen through ActivityUtil without setting a result here. Any
     * other id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            default:
                break;
        }
    }
}
