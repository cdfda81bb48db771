/*
 * Lets the user pick a customer source from a fixed list of ten entries built in code, with ids
 * "1" to "10", each paired with a Chinese label. onCreate finds the views first, then fills the
 * list and binds the adapter. Tapping an entry returns its name and id with result code 1001 and
 * closes the screen. The back button closes it through ActivityUtil without setting a result.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SourceBean;

import java.util.ArrayList;
import java.util.List;

public class CutomerSourceActivity extends BaseActivity implements View.OnClickListener {
    Context mContext;
    private TextView tv_title;
    private LinearLayout ly_left_img;
    ListView mlistView;
    /**
     * Backing list for the adapter. getView and the row clicks read this field directly, and the
     * adapter's mList refers to the same list.
     */
    List<SourceBean> initListnew = new ArrayList<SourceBean>();
    MyAdapter adapter;
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        mContext = this;
        flag = getIntent().getStringExtra("flag");
        initView();
    }

    /**
     * Ids are strings in display order, so the last entry returns "10". This must run after
     * mlistView is found, because it binds the adapter at the end.
     */
    private void initData() {
        SourceBean sb1 = new SourceBean();
        sb1.setSourceId("1");
        sb1.setSourceName("网络营销");
        initListnew.add(sb1);
        SourceBean sb2 = new SourceBean();
        sb2.setSourceId("2");
        sb2.setSourceName("促销活动");
        initListnew.add(sb2);
        SourceBean sb3 = new SourceBean();
        sb3.setSourceId("3");
        sb3.setSourceName("会议销售");
        initListnew.add(sb3);
        SourceBean sb4 = new SourceBean();
        sb4.setSourceId("4");
        sb4.setSourceName("搜索引擎");
        initListnew.add(sb4);
        SourceBean sb5 = new SourceBean();
        sb5.setSourceId("5");
        sb5.setSourceName("互联网广告");
        initListnew.add(sb5);
        SourceBean sb6 = new SourceBean();
        sb6.setSourceId("6");
        sb6.setSourceName("平面媒体广告");
        initListnew.add(sb6);
        SourceBean sb7 = new SourceBean();
        sb7.setSourceId("7");
        sb7.setSourceName("电视媒体广告");
        initListnew.add(sb7);
        SourceBean sb8 = new SourceBean();
        sb8.setSourceId("8");
        sb8.setSourceName("合作伙伴");
        initListnew.add(sb8);
        SourceBean sb9 = new SourceBean();
        sb9.setSourceId("9");
        sb9.setSourceName("员工介绍");
        initListnew.add(sb9);
        SourceBean sb10 = new SourceBean();
        sb10.setSourceId("10");
        sb10.setSourceName("其他");
        initListnew.add(sb10);
        // The adapter is created only once the list is full, so the first draw already shows all
        // ten rows.
        adapter = new MyAdapter(mContext, initListnew);
        mlistView.setAdapter(adapter);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("客户来源");
        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);
        ly_left_img.setOnClickListener(this);
        mlistView = (ListView) findViewById(R.id.mlist_view);
        // Called last, because initData needs mlistView, which is set just above.
        initData();
    }

    public class MyAdapter extends BaseAdapter {
        List<SourceBean> mList;
        Context mContext;

        MyAdapter(Context mContext, List<SourceBean> mList) {
            this.mList = mList;
            this.mContext = mContext;
        }

        /**
         * Empties the list shared with the activity and refreshes through the activity's adapter
         * field.
         */
        public void clear() {
            mList.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            vh_schedule holder;
            // Reads the activity's list, which is the same list as mList.
            SourceBean bean = initListnew.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_add_type, null);
                holder = new vh_schedule();
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_type_name);
                convertView.setTag(holder);
            } else {
                holder = (vh_schedule) convertView.getTag();
            }
            holder.tv_date.setText(bean.getSourceName());
            // The listener captures the final position, so each tap reads the entry at that row's
            // index.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String sourceName = initListnew.get(position).getSourceName();
                    String sourceId = initListnew.get(position).getSourceId();
                    Intent intent = new Intent();
                    intent.putExtra("sourceName", sourceName);
                    intent.putExtra("sourceId", sourceId);
                    // The caller gets code 1001 with the extras sourceName and sourceId. For
                    // example, tapping the fourth row returns id "4" with its label.
                    setResult(1001, intent);
                    finish();
                }
            });

            return convertView;
        }
    }

    /**
     * Static holder with a single label, stored as the row tag so recycled rows skip findViewById.
     */
    private static class vh_schedule {
        TextView tv_date;
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.titlebar_left_ll:
                // Closes without calling setResult, so the caller gets the default cancelled
                // result rather than 1001.
                ActivityUtil.finish(this);
                break;
        }
    }
}
