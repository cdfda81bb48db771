/*
 * Shows a sales dashboard: target against actual sales with an animated pointer, four funnel
 * counts, a bar list ranked by month, and a horizontal strip of period selectors. onCreateView
 * binds the views, sends three POST requests for the current month (time_type "1", "yyyy-MM") and
 * builds the selector strip. Each success callback parses the JSON "result" and writes straight
 * into the views, while failures are dropped. Tapping a strip cell marks it selected and resends
 * all three requests with that cell's time_type and statistics_times. The fields date, calendar,
 * str, strReal and IsFirst are shared by the strip builder, its adapter and the first-time scroll.
 */
package com.elvidor.hfhp.activity.work.dashboard;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的仪表盘
 */
@SuppressLint({"InflateParams", "NewApi", "HandlerLeak", "UseSparseArrays"})
public class Fragment_DeptDashboard extends Fragment implements OnClickListener {

    private TextView tv_targertMoney;                                                                                //目标销售额
    private TextView tv_trueMoney;                                                                                    //实际销售额

    private TextView tv_saleFunnel_01;                                                                                //新增销售线索数量
    private TextView tv_saleFunnel_02;                                                                                //新增客户数量
    private TextView tv_saleFunnel_04;                                                                                //新增合同数量
    private TextView tv_saleFunnel_05;                                                                                //成交合同数量

    int bigWidth;                                                                                                     //图表的最大宽度
    mListView lv;
    HorizontalScrollView scrollView;
    GridView gv;
    // Replaced by each successful loadColumn response, and the list view's adapter is rebuilt
    // around the new list.
    List<Item> mList = new ArrayList<>();
    MyAdapter adapter;
    ViewGroup.LayoutParams para;
    List<ItemGridView> mListData = new ArrayList<>();
    Calendar calendar = Calendar.getInstance();
    // Largest price in the ranking list; MyAdapter divides every bar width by it.
    int bigNum;
    MyGridViewAdapter adapterGridView;
    int screenWidth;
    private Date date = new Date();
    // Period labels, newest first: "本年", "本季度", "本月", then earlier months and possibly a year
    // label; strReal holds the same labels in reverse order for display.
    String[] str;
    String[] strReal;
    // Lets the strip scroll to its right end only once; both setUserVisibleHint and the grid
    // adapter clear it.
    Boolean IsFirst = true;

    View view;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call's return value is ignored. Inflating with a null parent means root layout
        // params from the XML are not applied.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_my_dashboard, null);
        // Screen width in pixels; loadColumn uses it later to size the widest ranking bar.
        screenWidth = MathUtil.getPhonePX(getActivity());
        //初始化控件
        initView(view);

        //获取今日时间
        calendar = Calendar.getInstance();
        // doData reads this date's month to size the label arrays, so it must be set before
        // initData02 runs.
        date = calendar.getTime();
        //本月 获取金额
        loadCompletionRate("1", DateUtil.formatDateToString(date, "yyyy-MM"));
        //加载销售漏斗
        loadFunnel("1", DateUtil.formatDateToString(date, "yyyy-MM"));


        //加载排行榜
        loadColumn("1", DateUtil.formatDateToString(date, "yyyy-MM"));
        //初始化GridViwe数据
        initData02();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The first time the page becomes visible, IsFirst is cleared; if the strip has not bound
        // its last cell yet, that cell's one-time scroll is then skipped.
        super.setUserVisibleHint(isVisibleToUser);
        // 判断用户正在浏览时，加入控制
        if (isVisibleToUser) {
            if (IsFirst) {
                IsFirst = !IsFirst;
            }
        }
    }

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    private void initView(View view) {
        // Must run before any request callback, because every callback writes into these fields.
        tv_targertMoney = (TextView) view.findViewById(R.id.tv_targertMoney);
        tv_trueMoney = (TextView) view.findViewById(R.id.tv_trueMoney);

        tv_saleFunnel_01 = (TextView) view.findViewById(R.id.tv_saleFunnel_01);
        tv_saleFunnel_02 = (TextView) view.findViewById(R.id.tv_saleFunnel_02);
        tv_saleFunnel_04 = (TextView) view.findViewById(R.id.tv_saleFunnel_04);
        tv_saleFunnel_05 = (TextView) view.findViewById(R.id.tv_saleFunnel_05);
        lv = (mListView) view.findViewById(R.id.lv);
        lv.setFocusable(false);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
        gv = (GridView) view.findViewById(R.id.gridView);

    }


    /**
     * 根据真实和目标数据展示目标完成情况的图表
     */
    private void initData(Long targetNum, Long trueNum) {

        //图表  “指针”
        ImageView view_02 = (ImageView) view.findViewById(R.id.pointer);
        // The pointer rotates about this pixel point in the image; 0° to 180° sweeps the dial.
        view_02.setPivotX(135.0f);
        view_02.setPivotY(5.0f);

        // A ratio below 1 means actual exceeds target, so the pointer goes to full scale; e.g.
        // target 100, actual 150 gives 0.67 and 180°. With actual 0 the double division gives
        // Infinity, or NaN when target is also 0, so this test fails and the next branch runs.
        if (1 > ((double) targetNum / (double) trueNum)) {
            ObjectAnimator.ofFloat(view_02, "Rotation", 0.0f, 180.0f)
                    .setDuration(1000)
                    .start();
        } else if (0 == trueNum) {
            // Reached only when actual is 0, so the angle is 0°.
            ObjectAnimator.ofFloat(view_02, "Rotation", 0.0f, (float) (180.0 * trueNum / 1))
                    .setDuration(1000)
                    .start();
        } else {
            // Proportional angle, e.g. target 200, actual 50 gives 180 × 50 / 200 = 45°. Actual
            // above target already took the first branch, so the angle stays within 180°.
            ObjectAnimator.ofFloat(view_02, "Rotation", 0.0f, (float) (180.0 * trueNum / targetNum))
                    .setDuration(1000)
                    .start();
        }
    }

    // Turns the reversed labels into strip cells, attaching to each the request period it stands
    // for, then installs a fresh adapter.
    private void initData02() {

        doData();
        mListData.clear();

        for (int i = 0; i < str.length; i++) {
            ItemGridView item = new ItemGridView();


            // strReal is str reversed, so index length − 3 holds "本月"; the current month starts
            // selected.
            if (i == str.length - 3) {
                item.flag = "1";
            } else {
                item.flag = "0";
            }

            item.data = strReal[i];

            // Month labels such as "04月" are three characters long. "本季度" is also three
            // characters, so it enters here too, and the 本季度 branch below overwrites its fields.
            if (strReal[i].length() == 3 && !"".equals("本季度")) {
                item.time_type = "1";
                Calendar monthCal = Calendar.getInstance();
                // A cell at display index i is str index length−1−i, which lies that index minus 2
                // months back. Example in May: length 8, so "01月" at i = 1 gives 2 − 6 = −4, which
                // is January.
                monthCal.add(Calendar.MONTH, 2 - (str.length - 1 - i));
                item.statistics_times = DateUtil.formatDateToString(monthCal.getTime(), "yyyy-MM");
            }
            if (strReal[i].equals("本月")) {
                item.time_type = "1";
                item.statistics_times = DateUtil.formatDateToString(new Date(), "yyyy-MM");
            }
            if (strReal[i].equals("本季度")) {
                item.time_type = "2";
                item.statistics_times = DateUtil.formatDateToString(new Date(), "yyyy-MM");
            }

            if (strReal[i].equals("本年")) {
                item.time_type = "3";
                item.statistics_times = DateUtil.formatDateToString(new Date(), "yyyy-MM");
            }

            // A five-character label is the "YYYY年" entry, which is always last in str and first
            // on screen.
            if (strReal[i].length() == 5) {
                item.time_type = "3";
                // "YYYY年" becomes "YYYY-01", January of that year, sent with the year type "3".
                item.statistics_times = strReal[i].replace("年", "-01");
            }

            mListData.add(item);
        }
        adapterGridView = new MyGridViewAdapter(mListData, getActivity());
        gv.setAdapter(adapterGridView);

    }

    // Sizes the label arrays as current month + 3 and fills them by walking back month by month
    // from now. It stops at January and then adds the previous year's label.
    private void doData() {

        Calendar instance = Calendar.getInstance();

        // In May this gives 8 slots: three fixed labels plus April down to January plus one year
        // label. In January it gives 4, and the single loop pass lands on "12月", so no year label
        // is added.
        str = new String[(Integer.parseInt(DateUtil.formatDateToString(date, "MM"))) + 3];

        strReal = new String[(Integer.parseInt(DateUtil.formatDateToString(date, "MM"))) + 3];

        para = gv.getLayoutParams();
        final int size = str.length;
        // Each column is 50dp wide, so the grid is wider than the screen and scrolls inside the
        // HorizontalScrollView; May gives 8 × 50dp = 400dp.
        int maxWidth = MathUtil.dip2px(getActivity(), 50f) * size;
        para.width = maxWidth;

        gv.setLayoutParams(para);
        gv.setNumColumns(size);


        date = calendar.getTime();

        str[0] = "本年";
        str[1] = "本季度";
        str[2] = "本月";

        for (int i = 0; i < size - 3; i++) {
            // Each pass steps one month further back from the current month; date ends holding the
            // last month visited.
            instance.add(Calendar.MONTH, -1);
            date = instance.getTime();

            str[i + 3] = DateUtil.formatDateToString(date, "MM月");

            // On reaching January, the last slot gets the previous year's label, which also fills
            // exactly the final array slot.
            if ("01".equals(DateUtil.formatDateToString(date, "MM"))) {
                calendar.add(Calendar.YEAR, -1);
                str[str.length - 1] = (Integer.parseInt(DateUtil.formatDateToString(date, "yyyy")) - 1) + "年";
                break;
            }
        }

        // Reversal puts the oldest period at the left and "本年" at the far right.
        for (int i = 0; i < str.length; i++) {
            strReal[i] = str[str.length - i - 1];
        }

    }

    /**
     * 网络请求 ---> 获取月完成率
     */
    private void loadCompletionRate(String time_type, String statistics_times) {
        // A new client is made per call. Requests sent by successive taps are independent, so
        // whichever response arrives last sets the views.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("time_type", time_type);
        params.put("statistics_times", statistics_times);
        // The same fixed range value is sent by all three requests.
        params.put("statistics_range", "2");

        String urlPath = "https://app.sales-platform.example/apis/crm/statistics/statistics-info";

        client.post(urlPath, params, new AsyncHttpResponseHandler() {
            // On failure nothing changes, so the views keep the previous period's numbers.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] code) {
                try {
                    JSONObject json = new JSONObject(new String(code));
                    // "result" holds a JSON string that is parsed a second time.
                    if (JsonUtil.isSuccess(json)) {
                        JSONObject json2 = new JSONObject(json.getString("result"));
                        // Both amounts arrive as strings. A non-integer value throws before any
                        // view is touched, and the catch below leaves the previous display.
                        long targetNum = Long.parseLong(json2.getString("targert_money"));                            //本月目标销售额
                        long trueNum = Long.parseLong(json2.getString("true_money"));                                //本月实际销售额
                        //本月目标销售额
                        tv_targertMoney.setText("" + targetNum);
                        //本月实际销售额
                        tv_trueMoney.setText("" + trueNum);

                        //初始化显示图表
                        initData(targetNum, trueNum);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 网络请求 ---> 本月销售漏斗
     */
    private void loadFunnel(String time_type, String statistics_times) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("time_type", time_type);
        params.put("statistics_times", statistics_times);
        params.put("statistics_range", "2");
        String urlPath = "https://app.sales-platform.example/apis/crm/statistics/funnel-info";
        client.post(urlPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] code) {
                try {

                    @SuppressWarnings("unused")
                    int[] bai;
                    JSONObject json = new JSONObject(new String(code));
                    if (JsonUtil.isSuccess(json)) {
                        JSONObject json2 = new JSONObject(json.getString("result"));
                        // Any unparseable count throws before the text views are set, so the
                        // funnel shows either all new values or all old ones.
                        int leads_num = Integer.parseInt(json2.getString("leads"));                                    //销售线索数量
                        int customer_num = Integer.parseInt(json2.getString("custorm"));                            //客户数量
                        int contract_num = Integer.parseInt(json2.getString("contract"));                            //合同数量
                        int win_num = Integer.parseInt(json2.getString("winBill"));                                    //成交合同数量
                        bai = new int[]{leads_num, customer_num, contract_num, win_num};

                        // The four counts are shown as plain numbers.
                        tv_saleFunnel_01.setText("" + leads_num);
                        tv_saleFunnel_02.setText("" + customer_num);
                        tv_saleFunnel_04.setText("" + contract_num);
                        tv_saleFunnel_05.setText("" + win_num);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * 网络请求 ---> 获取按月排行
     */
    private void loadColumn(String time_type, String statistics_times) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("time_type", time_type);
        params.put("statistics_times", statistics_times);
        params.put("statistics_range", "2");
        String urlPath = "https://app.sales-platform.example/apis/crm/statistics/column-info";
        client.post(urlPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] code) {
                try {
                    JSONObject json = new JSONObject(new String(code));
                    if (JsonUtil.isSuccess(json)) {
                        // fastjson maps each array element to Item by field name. mList is
                        // replaced here, before the price parsing below.
                        mList = JSON.parseArray(json.getString("result"), Item.class);
                        // The widest bar, for the top price, is the screen width minus 130dp.
                        bigWidth = screenWidth - MathUtil.dip2px(getActivity(), 130);
                        int[] bai = new int[mList.size()];
                        for (int i = 0; i < bai.length; i++) {
                            // Prices are parsed as whole numbers; a value such as "12.5" throws,
                            // and the list view keeps its old adapter.
                            bai[i] = Integer.parseInt(mList.get(i).prices);
                        }
                        // The empty-list guard is needed because getMax reads element 0.
                        bigNum = bai.length > 0 ? getMax(bai) : 0;
                        adapter = new MyAdapter(getActivity(), mList);
                        lv.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 返回数组中的最大值
     */
    public static int getMax(int[] args) {
        // Requires at least one element.
        int max = args[0];
        for (int i = 1; i < args.length; i++) {
            if (args[i] > max)
                max = args[i];
        }
        return max;
    }

    // 按月排行表的适配器
    public class MyAdapter extends BaseAdapter {
        List<Item> data;
        Context mContext;

        MyAdapter(Context context, List<Item> data) {
            mContext = context;
            this.data = data;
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

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Item item = (Item) getItem(position);
            ViewHolder holder;
            // Rows are recycled; the holder keeps the child views so findViewById runs only when a
            // row is inflated.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_list02, null);
                holder = new ViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv_date = (TextView) convertView.findViewById(R.id.item_tvDate);
                holder.tv_num = (TextView) convertView.findViewById(R.id.item_tvMoney);
                holder.v = convertView.findViewById(R.id.item_v);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_date.setText(item.months + "月");
            // Prefixed with the R.string.rmb currency sign.
            holder.tv_num.setText(getResources().getString(R.string.rmb) + item.prices);
            ViewGroup.LayoutParams para = holder.v.getLayoutParams();
            // Width = bigWidth × price / bigNum, e.g. 600px × 300 / 1200 = 150px. When every price
            // is 0, the result is 0/0 = NaN, which the int cast turns into 0.
            para.width = (int) (bigWidth * Double.parseDouble(item.prices) / bigNum);
            holder.v.setLayoutParams(para);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            default:
                break;
        }
    }

    // Caches a ranking row's child views on the row's tag.
    private static class ViewHolder {
        View v;
        TextView tv_date;
        TextView tv_num;
        LinearLayout ll;
        ImageView img;
    }

    // Filled by fastjson from the ranking response; both fields stay strings and are parsed when
    // used.
    public static class Item {
        public String months;
        public String prices;
    }

    // Renders the period strip and, on a tap, moves the selection and reloads the dashboard for
    // that period.
    public class MyGridViewAdapter extends BaseAdapter {

        private List<ItemGridView> mItemList;
        private Context mContext;

        public MyGridViewAdapter(List<ItemGridView> itemList, Context context) {
            mItemList = itemList;
            mContext = context;
        }

        public void update(List<ItemGridView> itemList) {
            mItemList = itemList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as an empty grid.
            return mItemList == null ? 0 : mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemList == null ? null : mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            final ItemGridView item = (ItemGridView) getItem(pos);

            ViewHolderGridView holder;
            if (convertView == null) {
                holder = new ViewHolderGridView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_data, null);
                holder.tv = (TextView) convertView.findViewById(R.id.item_tvDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGridView) convertView.getTag();
            }
            holder.tv.setText(item.data);
            // Unselected cells use tv_color_02, the selected cell tv_color_blue.
            if ("0".equals(item.flag)) {
                holder.tv.setTextColor(getResources().getColor(R.color.tv_color_02));
            } else {
                holder.tv.setTextColor(getResources().getColor(R.color.tv_color_blue));
            }

            // When the last cell is first bound, the strip jumps to its right end so the current
            // periods show. 80dp per cell exceeds the grid's 50dp per column, so the scroll view
            // clamps the offset to its end.
            if (pos == mListData.size() - 1 && IsFirst) {
                IsFirst = !IsFirst;
                scrollView.scrollTo(MathUtil.dip2px(getActivity(), 80 * strReal.length), 0);
            }

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // str and mListData come from the same label array, so their lengths match and
                    // every cell is cleared before one is selected.
                    for (int i = 0; i < str.length; i++) {
                        mListData.get(i).flag = "0";
                    }
                    mListData.get(pos).flag = "1";
                    notifyDataSetChanged();
                    //网络请求
                    loadCompletionRate(item.time_type, item.statistics_times);
                    loadFunnel(item.time_type, item.statistics_times);
                    loadColumn(item.time_type, item.statistics_times);

                }
            });
            return convertView;
        }
    }

    // Caches a strip cell's text view on the cell's tag.
    private static class ViewHolderGridView {
        TextView tv;
        LinearLayout ll;
    }

    // One strip cell: data is the label, flag "1" marks the selected cell, time_type is "1", "2"
    // or "3" for month, quarter or year, and statistics_times is "yyyy-MM".
    public static class ItemGridView {
        public String data;
        public String flag;
        public String time_type;
        public String statistics_times;
    }
}
