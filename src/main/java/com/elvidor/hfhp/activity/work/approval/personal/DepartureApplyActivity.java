/*
 * Shows the signed-in user's resignation applications as a paged list with pull-to-refresh,
 * fetched from a web endpoint. The title opens a popup that filters by status, and the title-bar
 * buttons go back or start a new application. load() sends user, company, status filter and page;
 * on success it either replaces the rows through paint() (type 1) or appends them through
 * paintMore() (type 2). All rows live in the shared mlist, which the adapter built by paint()
 * holds directly. paint() therefore has to run before paintMore() or the adapter's clear() can do
 * anything. Tapping a row opens the detail screen with that item's id.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.PositiveBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 离职申请
 */
public class DepartureApplyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private LinearLayout ly_left_img, ly_right_img;//标题栏左右按钮
    private TextView tv_title;//标题
    private ImageView img_choose;//下拉按钮
    private XListView mlistView;//列表
    private MyAdapter adapter;//适配器
    /**
     * Page number sent with the next request. It is reset to 1 by every first-page load and raised
     * by one in onLoadMore before the request goes out.
     */
    int page = 1;//第一页
    /**
     * Status filter sent with every request. It stays empty until a popup option sets it to "0"
     * through "3", and the chosen value is kept for later refreshes and load-more requests.
     */
    String status = "";
    /**
     * Shared backing list. The adapter created in paint() holds this same instance, so clearing or
     * appending here changes what the list shows once the adapter is notified.
     */
    private List<PositiveBean> mlist = new ArrayList<PositiveBean>();//列表用数据源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_contract);
        initView();
    }

    /**
     * Runs after onCreate and again on returning from the create or detail screens, so the list is
     * rebuilt from page 1 each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Because mlist only gains rows inside paint() or paintMore(), and paint() creates the
        // adapter, a non-empty list means the adapter already exists.
        if (mlist.size() != 0) {
            mlist.clear();//初始化数据源数量
            adapter.notifyDataSetChanged();
        }
        load(1);//加载第一页
    }

    /**
     * 初始化
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);//标题
        tv_title.setText("离职申请");
        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);//左边按钮
        ly_left_img.setVisibility(View.VISIBLE);//显示
        ly_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);//右边按钮
        ly_right_img.setVisibility(View.VISIBLE);//显示
        img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);//下拉按钮
        img_choose.setVisibility(View.VISIBLE);
        img_choose.setImageResource(R.drawable.down_white);//设置图片
        mlistView = (XListView) findViewById(R.id.my_listview);//列表
        // A tap on the title opens the status filter popup rather than acting as plain text.
        tv_title.setOnClickListener(this);//点击事件
        ly_left_img.setOnClickListener(this);
        ly_right_img.setOnClickListener(this);
        // Enables the pull-up footer so that reaching the end of the list calls onLoadMore.
        mlistView.setPullLoadEnable(true);//上拉加载
        mlistView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the three title-bar clicks: the left area goes back, the title opens the filter,
        // and the right area opens the create screen.
        switch (v.getId()) {
            case R.id.titlebar_left_ll://返回
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_title://下拉弹窗
                showPopupWindow(v);
                break;
            case R.id.titlebar_right_ll://新建
                ActivityUtil.startActivity(this, CreateDepartureApplyActivity.class);
                break;
        }
    }

    /**
     * 下拉弹窗
     */
    private void showPopupWindow(View v) {
        View conentView = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);//加载页面
        Intent i = new Intent();
        // The final true makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        final PopupWindow popupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);//创建窗口对象
        TextView tv_all = (TextView) conentView.findViewById(R.id.tv_all);//全部
        TextView tv_wait_sign = (TextView) conentView.findViewById(R.id.tv_wait_sign);//待签字
        TextView tv_agreed = (TextView) conentView.findViewById(R.id.tv_agreed);//已同意
        TextView tv_dont_agree = (TextView) conentView.findViewById(R.id.tv_dont_agree);//不同意
        tv_wait_sign.setText(R.string.wait_approval);
        tv_agreed.setText(R.string.agree);
        tv_dont_agree.setText(R.string.disagree);
        //全部项的点击
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option stores its filter code and reloads page 1, so the filtered result
                // replaces the current rows instead of being added to them.
                status = "0";
                load(1);
                popupWindow.dismiss();
            }
        });
        //待签字
        tv_wait_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "1";
                load(1);
                popupWindow.dismiss();
            }
        });
        //已同意
        tv_agreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "2";
                load(1);
                popupWindow.dismiss();
            }
        });
        //不同意
        tv_dont_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "3";
                load(1);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup's normal handling instead of
        // consuming it here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));//背景
        // Anchored below the title, shifted 15 px left and 15 px down.
        popupWindow.showAsDropDown(v,-15,15);//xy偏移量
    }

    /**
     * 后台加载数据
     *
     * @param type 加载类型，1为刷新首页，2为加载更多
     */
    public void load(int type) {
        // A new client is made for each call. A 5-second timeout ends in onFailure, which shows
        // the network toast.
        AsyncHttpClient client = new AsyncHttpClient();//异步加载
        client.setTimeout(5000);//超时时间
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());//用户ID
        params.put("company_id", SharedPrefUtil.getCompID());//公司ID
        params.put("status",status);//状态
        // Type 1 forces page 1, while type 2 uses the page already advanced by onLoadMore. For
        // example, after two load-more gestures the request asks for page 3.
        if (1 == type) {//首页从第一页开始
            page = 1;
        }
        params.put("page", page);//页数
        // The progress dialog blocks the screen until either callback dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/leave-office-apply/apply-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] body) {
                dlg.dismiss();
                String jsonString = new String(body);
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);//转json
                    // Only a response that JsonUtil accepts changes the list. A parse error is
                    // printed and leaves the current rows as they were.
                    if (JsonUtil.isSuccess(jsonObj)) {//如果加载成功
                        if (1 == type) {//首页
                            mlist.clear();//清空数据源
                            List<PositiveBean> lit = JSON.parseArray(jsonObj.getString("result"), PositiveBean.class);//转化结果
                            paint(lit);

                        } else if (2 == type) {//不是首页
                            List<PositiveBean> lit = JSON.parseArray(jsonObj.getString("result"), PositiveBean.class);//转化结果
                            // An empty page appends nothing, so the existing rows and scroll
                            // position are not touched.
                            if (lit.size() != 0) {
                                paintMore(lit);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int paramInt, Header[] paramArrayOfHeader,
                                  byte[] paramArrayOfByte, Throwable paramThrowable) {
                dlg.dismiss();
                Toast.makeText(DepartureApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 给首页绘制
     */
    private void paint(List<PositiveBean> list) {
        // Copies the new rows into the shared mlist and binds a fresh adapter over it. This is
        // what creates the adapter that later paintMore() and clear() calls rely on.
        mlist.clear();//清除数据源
        for (int i = 0; i < list.size(); i++) {
            mlist.add(list.get(i));
        }
        adapter = new MyAdapter(this, mlist);//创建适配器
        mlistView.setAdapter(adapter);//适配器
    }

    /**
     * 继续加载
     */
    private void paintMore(List<PositiveBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mlist.add(list.get(i));
        }
        // Jumps to the last row only past the first page. load(2) is reached only after page++, so
        // from page 1 the first load-more arrives here with page 2.
        if (1 != page){
            mlistView.setSelection(mlistView.getCount());//滚动到列表底部
        }
        // mlist is the same list the adapter already holds, so this call mainly triggers a redraw.
        adapter.update(mlist);//适配器更新
    }

    /**
     * 停止下拉刷新和加载
     */
    private void onLoad() {
        // Called right after load() is started, so the pull header and footer close before the
        // response arrives. The progress dialog covers the wait.
        mlistView.stopRefresh();
        mlistView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // mHandler is inherited from BaseActivity, and the reload starts 500 ms after the pull
        // gesture.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mlist and the adapter's list are the same object. adapter.clear() additionally
                // notifies, so the rows disappear at once. The null check covers a refresh made
                // before any successful response has built the adapter.
                mlist.clear();//初始化mlist
                page = 1;//页数为第一页
                if (adapter != null) {
                    adapter.clear();//清除适配器
                }
                load(1);//开始加载
                onLoad();//停止刷新
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is advanced before the request, so load(2) asks for the following page.
                // From page 1, this requests page 2.
                page++;//每多加载一次，页数+1
                load(2);//加载下一页
                onLoad();
            }
        }, 500);
    }

    /**
     * Binds the shared mlist to rows showing avatar, title, apply time and coloured status. Each
     * row opens the detail screen for its own item when tapped.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;
        List<PositiveBean> data;

        public MyAdapter(Context mContext, List<PositiveBean> date) {
            this.mContext = mContext;
            this.data = date;
        }

        /**
         * Empties the shared list and notifies through the outer adapter field, which is this same
         * instance when called from onRefresh.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        //更新
        public void update(List<PositiveBean> date) {
            this.data = date;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            final PositiveBean item = (PositiveBean) getItem(position);
            // A recycled row reuses the views cached in its tag, avoiding repeated findViewById
            // calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_positive_list, null);
                holder = new viewHolder();
                holder.item_imgHead = (ImageCircleView) convertView.findViewById(R.id.img_icon);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_title);
                holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                holder.item_status = (TextView) convertView.findViewById(R.id.item_status);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            if (item != null) {
                // The title joins name and department with hyphens and adds a fixed
                // resignation-letter suffix.
                holder.item_name.setText(item.getName() + "-" + item.getDepart_name() + "-离职申请书");
                holder.item_time.setText(item.getApply_time());
                // Status codes 0, 1 and 2 map to pending, agreed and not agreed in blue, green and
                // red. Any other code leaves the text and colour from the recycled row.
                if ("0".equals(item.getStatus())) {
                    holder.item_status.setText(R.string.wait_pending);
                    holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_blue));
                } else if ("1".equals(item.getStatus())) {
                    holder.item_status.setText(R.string.has_agreed);
                    holder.item_status.setTextColor(getResources().getColor(R.color.green));
                } else if ("2".equals(item.getStatus())) {
                    holder.item_status.setText("不同意");
                    holder.item_status.setTextColor(getResources().getColor(R.color.red));
                }
                // The avatar path is appended to the server base address, and Picasso loads it
                // asynchronously into the circular image.
                Picasso.with(DepartureApplyActivity.this).load("http://app.example/" + item.getHead_pic()).into(holder.item_imgHead);
            }

            // A fresh listener is set on each bind and captures this row's item, so a recycled
            // view opens the detail of the item it currently shows. The detail screen reads the
            // "id" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("id",item.getId());
                    i.setClass(DepartureApplyActivity.this,DepartureApplyDetailActivity.class);
                    startActivity(i);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's child views in the view tag so getView can reuse them.
     */
    private class viewHolder {
        ImageCircleView item_imgHead;//头像
        TextView item_name, item_time, item_status;//名字，时间，状态
    }


}
