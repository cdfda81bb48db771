/*
 * Shows sales statistics for one user's department, with the user id read from the userID intent
 * extra, and lets the user change the reporting period. Three POST requests (completion rate,
 * funnel and per-month columns) share the same parameters with statistics_range 2. Each success
 * handler fills its own views: the gauge pointer and money figures, four funnel counts, and a bar
 * list scaled to its largest value. onCreate fires all three for the current month with time_type
 * 1, then builds a one-row period selector through doData and initData02. Tapping a period
 * highlights it and repeats the three requests with that period's time_type and statistics_times.
 */
package com.elvidor.hfhp.activity.work.dashboard;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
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

public class DeptDashboardActivity extends BaseActivity {

    mListView lv;
    LinearLayout ll_goback;
    TextView tv_title;
    int screenWidth;
    /**
     * bigNum is the largest column value and bigWidth the pixel width given to it. loadColumn sets
     * both before creating MyAdapter, which scales every bar by bigWidth / bigNum.
     */
    int bigNum;
    int bigWidth;
    ViewGroup.LayoutParams para;

    MyAdapter adapter;
    /**
     * str holds the period labels newest first: 本年, 本季度, 本月, the earlier months of this year, then
     * last year. strReal is the same list reversed and is what the grid shows, so last year sits
     * at the left end and 本年 at the right.
     */
    String[] str;
    String[] strReal;
    HorizontalScrollView scrollView;
    MyGridViewAdapter adapterGridView;
    GridView gv;
    /**
     * Guards the one-time scroll to the right end of the selector when its last cell is first
     * drawn.
     */
    Boolean IsFirst = true;
    String userID = "";

    List<Item> mList = new ArrayList<>();
    List<ItemGridView> mListData = new ArrayList<ItemGridView>();

    Calendar calendar = Calendar.getInstance();
    private Date date = new Date();
    private TextView tv_targertMoney, tv_trueMoney;
    private TextView tv_saleFunnel_01, tv_saleFunnel_02, tv_saleFunnel_04, tv_saleFunnel_05;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userID = getIntent().getStringExtra("userID");
        screenWidth = MathUtil.getPhonePX(this);

        setContentView(R.layout.activity_public_dashboard);
        screenWidth = MathUtil.getPhonePX(this);
        initView();
        date = calendar.getTime();
        // The first load asks for the current month with time_type 1, the same period initData02
        // marks as selected.
        loadCompletionRate("1", DateUtil.formatDateToString(date, "yyyy-MM"));
        loadFunnel("1", DateUtil.formatDateToString(date, "yyyy-MM"));
        loadColumn("1", DateUtil.formatDateToString(date, "yyyy-MM"));
        initData02();
    }

    private void initView() {
        doTitle();
        tv_targertMoney = (TextView) findViewById(R.id.tv_targertMoney);
        tv_trueMoney = (TextView) findViewById(R.id.tv_trueMoney);
        tv_saleFunnel_01 = (TextView) findViewById(R.id.tv_saleFunnel_01);
        tv_saleFunnel_02 = (TextView) findViewById(R.id.tv_saleFunnel_02);
        tv_saleFunnel_04 = (TextView) findViewById(R.id.tv_saleFunnel_04);
        tv_saleFunnel_05 = (TextView) findViewById(R.id.tv_saleFunnel_05);
        lv = (mListView) findViewById(R.id.lv);
        lv.setFocusable(false);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        gv = (GridView) findViewById(R.id.gridView);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("部门");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    // 按完成比例旋转仪表盘指针
    private void initData(Long targetMoney, Long trueMoney) {
        ImageView view = (ImageView) findViewById(R.id.pointer);
        view.setPivotX(135);
        view.setPivotY(5);
        // The pointer turns about the pivot (135, 5) through 0 to 180 degrees. When actual exceeds
        // a positive target, target/actual is below 1 and the pointer goes the full 180; a zero
        // target with positive actual lands here too. With actual 0 the quotient is infinite or
        // NaN, never below 1, so the middle branch gives 0 degrees. Otherwise the pointer turns
        // 180 × actual / target, so target 200 and actual 50 give 45 degrees.
        if (1 > (double) targetMoney / (double) trueMoney) {
            ObjectAnimator.ofFloat(view, "Rotation", 0, 180).setDuration(1000).start();
        } else if (0 == trueMoney) {
            ObjectAnimator.ofFloat(view, "Rotation", 0, (float) (180.0 * trueMoney / 1.0)).setDuration(1000).start();
        } else {
            ObjectAnimator.ofFloat(view, "Rotation", 0, (float) (180.0 * trueMoney / targetMoney)).setDuration(1000).start();
        }
    }

       /**
        * Turns the labels from doData into grid items in display order; strReal at index length −
        * 3 is 本月, so that cell starts highlighted. Each label maps to the time_type and
        * statistics_times sent to the server. A month such as 03月 becomes the current year
        * followed by -03 with type 1. 本月, 本季度 and 本年 all send the current yyyy-MM, with types 1, 2
        * and 3. The five-character last-year label has 年 replaced by -01, with type 3.
        */
       private void initData02() {
         doData();

         for (int i = 0; i < str.length; i++) {
             ItemGridView data = new ItemGridView();
             if (i == str.length-3) {
                 data.flag = "1";
             } else {
                 data.flag = "0";
             }
             data.data = strReal[i];
             // 本季度 is also three characters long and passes this test, but the 本季度 branch below
             // overwrites both fields.
             if (strReal[i].length()==3&&!"".equals("本季度")) {
                 data.time_type = "1";
                 data.statistics_times = DateUtil.formatDateToString(new Date(),"yyyy-")+strReal[i].split("月")[0];
             }

             if (strReal[i].equals("本月")) {
                 data.time_type = "1";
                 data.statistics_times = DateUtil.formatDateToString(new Date(),"yyyy-MM");
             }

             if (strReal[i].equals("本季度")) {
                 data.time_type = "2";
                 data.statistics_times = DateUtil.formatDateToString(new Date(),"yyyy-MM");
             }

             if (strReal[i].equals("本年")) {
                 data.time_type = "3";
                 data.statistics_times = DateUtil.formatDateToString(new Date(),"yyyy-MM");
             }

             if (strReal[i].length()==5) {
                 data.time_type = "3";
                 data.statistics_times = strReal[i].replace("年","-01");
             }

             mListData.add(data);
         }
         adapterGridView = new MyGridViewAdapter(mListData, this);
         gv.setAdapter(adapterGridView);
     }

    /**
     * Sizes the period arrays and the grid from the current month number, then fills the labels.
     * The arrays get month + 3 slots: three fixed periods, the months before this one in the
     * current year, and last year. The grid is 50 dp wide per label with that many columns, so it
     * forms a single row wider than the screen that scrolls inside the HorizontalScrollView.
     */
    private void doData() {
        Calendar monthCalendar = Calendar.getInstance();

        str = new String[Integer.parseInt(DateUtil.formatDateToString(date, "MM"))+3];
        strReal = new String[Integer.parseInt(DateUtil.formatDateToString(date, "MM"))+3];

        para = gv.getLayoutParams();
        para.width = MathUtil.dip2px(this, 50)*str.length ;//多个宽度

        gv.setLayoutParams(para);
        gv.setNumColumns(str.length);

        date = calendar.getTime();

        str[0] = "本年";
        str[1] = "本季度";
        str[2] = "本月";
        str[str.length-1] = Integer.parseInt(DateUtil.formatDateToString(date, "yyyy")) - 1 + "年";

        // Steps back one month per slot until January is written, then stops. Example in April:
        // there are 7 slots, the loop writes 03月, 02月 and 01月 into slots 3 to 5 and breaks, and
        // last year stays in slot 6. In January there are 4 slots and the loop does not run, so
        // only the three fixed periods and last year appear.
        for (int strMounth = 0; strMounth < str.length - 4; strMounth++) {
            monthCalendar.add(Calendar.MONTH, -1);
            date = monthCalendar.getTime();
            str[strMounth+3] = DateUtil.formatDateToString(date, "MM月");
            if ("01".equals(DateUtil.formatDateToString(date, "MM"))) {//一月以前，年份减一
                calendar.add(Calendar.YEAR, -1);
                str[str.length-1] = Integer.parseInt(DateUtil.formatDateToString(date, "yyyy")) - 1 + "年";
                break;
            }
        }


        // Reverses str into strReal so the oldest period comes first.
        for (int i = 0; i < str.length; i++) {
            strReal[i] = str[str.length-i-1];
        }
    }


    /**
     * Posts the period to the statistics-info endpoint. On a success response it reads
     * targert_money and true_money from the result object as longs, shows them, and animates the
     * gauge with them. Values that are not whole-number text, or a result that is not a JSON
     * object, land in the catch, which only prints the stack trace and leaves the previous figures
     * in place. A failed request is ignored the same way.
     */
    private void loadCompletionRate(String type, String date) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", userID);
        params.put("time_type", type);
        params.put("statistics_times", date);
        params.put("statistics_range", "2");
        client.post("https://api.dashboard.example/apis/crm/statistics/statistics-info", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(result));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        //指标的信息
                        JSONObject targetJsonObject = new JSONObject(jsonObject.getString("result"));
                        String targert_money = targetJsonObject.getString("targert_money");
                        String true_money = targetJsonObject.getString("true_money");
                        long target = Long.parseLong(targert_money);
                        long trueMoney = Long.parseLong(true_money);
                        tv_targertMoney.setText(target + "");
                        tv_trueMoney.setText(trueMoney + "");
                        initData(target, trueMoney);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {

            }
        });
    }

    /**
     * Same request shape as loadCompletionRate, sent to funnel-info. The leads, custorm, contract
     * and winBill counts must be integer text and go to the four funnel views in that order.
     */
    private void loadFunnel(String type, String date) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", userID);
        params.put("time_type", type);
        params.put("statistics_times", date);
        params.put("statistics_range", "2");
        client.post("https://api.dashboard.example/apis/crm/statistics/funnel-info", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(result));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        //销售漏斗的信息
                        JSONObject funnel_info = new JSONObject(jsonObject.getString("result"));
                        String leads_str = funnel_info.getString("leads");
                        String custorm_str = funnel_info.getString("custorm");
                        String contract_str = funnel_info.getString("contract");
                        String winBill_str = funnel_info.getString("winBill");
                        int leads = Integer.parseInt(leads_str);
                        int custorm = Integer.parseInt(custorm_str);
                        int contract = Integer.parseInt(contract_str);
                        int winBill = Integer.parseInt(winBill_str);
                        int[] funnel = {leads, custorm, contract, winBill};
                        tv_saleFunnel_01.setText(leads + "");
                        tv_saleFunnel_02.setText(custorm + "");
                        tv_saleFunnel_04.setText(contract + "");
                        tv_saleFunnel_05.setText(winBill + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {

            }
        });
    }

    /**
     * Reads the result as a JSON array of Item through fastjson and rebuilds the bar list with a
     * new MyAdapter. bigWidth is the screen width minus 130 dp and bigNum the largest prices
     * value, so the top bar fills bigWidth. An empty array makes getMax throw, as does a prices
     * value that is not integer text, and the catch then leaves the old list on screen.
     */
    private void loadColumn(String type, String date) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", userID);
        params.put("time_type", type);
        params.put("statistics_times", date);
        params.put("statistics_range", "2");
        client.post("https://api.dashboard.example/apis/crm/statistics/column-info", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(result));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        //柱状图的信息
                        String testJson = jsonObject.getString("result");

                        mList = JSON.parseArray(testJson, Item.class);

                        bigWidth = screenWidth - MathUtil.dip2px(DeptDashboardActivity.this, 130);
                        int[] bigNumArray = new int[mList.size()];
                        for (int i = 0; i < bigNumArray.length; i++) {
                            bigNumArray[i] = Integer.parseInt(mList.get(i).prices);
                        }
                        bigNum = getMax(bigNumArray);
                        adapter = new MyAdapter(DeptDashboardActivity.this, mList);
                        lv.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {

            }
        });
    }

    /**
     * Expects at least one element; an empty array throws ArrayIndexOutOfBoundsException on
     * reading arr[0].
     */
    public static int getMax(int[] arr) {
        int max = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] > max) {
                max = arr[i];
            }
        }
        return max;
    }

    private static class ViewHolder {
        LinearLayout ll;
        TextView tv_date;
        TextView tv_num;
        ImageView img;
        View v;
    }

    private static class ViewHolderGridView {
        LinearLayout ll;
        TextView tv;
    }

    /**
     * Renders one bar row per Item, labelled with its month and the rmb-prefixed amount. Each bar
     * is sized against bigNum and bigWidth, which loadColumn sets before this adapter is created.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item> data;

        MyAdapter(Context context, List<Item> data) {
            this.mContext = context;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            final Item item = (Item) getItem(position);
            if (convertView == null) {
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
            //方块长度
            holder.tv_num.setText(getResources().getString(R.string.rmb) + item.prices);
            ViewGroup.LayoutParams para = holder.v.getLayoutParams();
            // Width is bigWidth × price / bigNum in floating point, so bigWidth 500, bigNum 200
            // and price 50 give a 125 px bar. If every value is 0, the division gives NaN and the
            // cast yields a 0-width bar.
            para.width = (int) (bigWidth * Double.parseDouble(item.prices) / bigNum);
            holder.v.setLayoutParams(para);
            //条目点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }
    }

    /**
     * Draws the period cells from mListData; flag 1 shows the blue highlight and 0 the plain
     * colour. The click handler below keeps exactly one cell at 1.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private List<ItemGridView> mItemList;
        private Context mContext;

        public MyGridViewAdapter(List<ItemGridView> items, Context mContext) {
            this.mItemList = items;
            this.mContext = mContext;
        }

        public void update(List<ItemGridView> items) {
            this.mItemList = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.mItemList != null ? mItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ViewHolderGridView holder;
            final ItemGridView item = (ItemGridView) getItem(pos);

            if (convertView == null) {
                holder = new ViewHolderGridView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_data, null);
                holder.tv = (TextView) convertView.findViewById(R.id.item_tvDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGridView) convertView.getTag();
            }

            holder.tv.setText(item.data);
            if ("0".equals(item.flag)) {
                holder.tv.setTextColor(getResources().getColor(R.color.tv_color_02));
            } else {
                holder.tv.setTextColor(getResources().getColor(R.color.tv_color_blue));
            }
            // On the first binding of the last cell, scrolls the selector by 80 dp per label, more
            // than the grid's 50 dp per label. The view therefore ends at its right end, where 本年
            // and the other current periods sit. IsFirst keeps later redraws from scrolling again.
            if (pos == mListData.size() - 1 && IsFirst) {
                IsFirst = false;
                scrollView.scrollTo(MathUtil.dip2px(DeptDashboardActivity.this, 80 * strReal.length),0);
            }

            //条目点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < str.length; i++) {
                        mListData.get(i).flag = "0";
                    }
                    mListData.get(pos).flag = "1";
                    notifyDataSetChanged();

                    loadCompletionRate(item.time_type, item.statistics_times);
                    loadFunnel(item.time_type, item.statistics_times);
                    loadColumn(item.time_type, item.statistics_times);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            return;
        }
    }

    /**
     * One bar from column-info, filled by fastjson through the public field names. prices must be
     * integer text because loadColumn parses it with Integer.parseInt.
     */
    public static class Item {
        public String months;
        public String prices;
    }

    /**
     * One selector cell: data is the visible label, and flag is 1 for the selected cell and 0
     * otherwise.
     */
    public static class ItemGridView {
        public String data;
        public String flag;
        public String time_type;//周期类型 1:月 2:季 3:年
        public String statistics_times;//统计周期对应的日期
    }

    /**
     * Finishes the activity through ActivityUtil when the clicked view is the title bar's left
     * area; other ids are ignored.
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
