/*
 * Shows a personal sales dashboard for one chosen period: a needle gauge of completed versus
 * target money, four sales-funnel counts, and a list of bars for monthly amounts. onCreateView
 * sends three independent POST requests for the current month, and each success callback fills its
 * own views. It then calls doData and initData02 to build a horizontal strip of period cells.
 * Tapping a cell marks it selected and sends all three requests again with that cell's time_type
 * and statistics_times. The fragment and its two inner adapters share the fields str/strReal,
 * mListData, IsFirst, bigWidth and bigNum.
 */
package com.elvidor.hfhp.activity.work.dashboard;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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

/** 我的Fragment */
public class Fragment_MyDashboard extends Fragment implements View.OnClickListener {
    private TextView tv_targertMoney, tv_trueMoney, tv_saleFunnel_01, tv_saleFunnel_02, tv_saleFunnel_04, tv_saleFunnel_05;
    mListView lv;

    View view;

    HorizontalScrollView scrollView;
    GridView gv;
    /**
     * str holds the period labels newest first: 本年, 本季度, 本月, then earlier months, possibly ending
     * with last year. strReal is the same array reversed, which is the order the grid shows and
     * mListData follows.
     */
    String[] str, strReal;
    MyGridViewAdapter adapterGridView;
    /**
     * Stays true until the strip has been scrolled to its end once, or until the fragment first
     * becomes visible, whichever clears it first.
     */
    Boolean IsFirst = true;

    List<Item> mList = new ArrayList<>();
    MyAdapter adapter;

    /**
     * loadColumn assigns bigWidth and bigNum before attaching MyAdapter, because getView scales
     * every bar by bigWidth / bigNum.
     */
    int bigWidth;
    int bigNum;
    int screenWidth;
    ViewGroup.LayoutParams para;

    List<ItemGridView> mListData = new ArrayList<>();

    /**
     * Captured once when the fragment is created; the date field is derived from it.
     */
    Calendar calendar = Calendar.getInstance();
    private Date date = new Date();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_my_dashboard, null);
        screenWidth = MathUtil.getPhonePX(getActivity());
        initView(view);


        // Must be set before initData02, because doData reads this month to size the strip.
        date = calendar.getTime();

        //默认加载
        loadCompletionRate("1", DateUtil.formatDateToString(date, "yyyy-MM"));
        loadFunnel("1", DateUtil.formatDateToString(date, "yyyy-MM"));
        loadColumn("1", DateUtil.formatDateToString(date, "yyyy-MM"));


        initData02();
        return view;
    }

    private void fdafasdf() {
        ImageView img_pointer = (ImageView) view.findViewById(R.id.pointer);
        Animation rotateAnimation = new RotateAnimation(0, 50, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        img_pointer.setAnimation(rotateAnimation);
        ObjectAnimator.ofFloat(img_pointer, "Rotation", 180, 0).setDuration(1000).start();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears IsFirst the first time the fragment is shown. MyGridViewAdapter.getView reads the
        // same flag, so once it is cleared here, its one-time scroll to the end of the strip no
        // longer runs.
        if (isVisibleToUser && IsFirst) {
            IsFirst = !IsFirst;
        }
    }


    private void initView(View view) {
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


    //初始化仪表盘的数据
    private void initData(Long targertMoney, Long trueMoney) {
        ImageView img_pointer = (ImageView) view.findViewById(R.id.pointer);
        // The needle rotates about a point 72dp from its left edge, on its top edge.
        img_pointer.setPivotX(MathUtil.dip2px(getActivity(), 72));
        img_pointer.setPivotY(0);
        //如果完成金额大于目标金额
        if (1.0 > (double) targertMoney / trueMoney) {
            ObjectAnimator.ofFloat(img_pointer, "Rotation", 0, 180).setDuration(1000).start();
        } else {
            // Reached when target >= true, or when true is 0, since the division then gives
            // Infinity or NaN and neither is below 1.0. With true at 0 the angle works out to 0.
            if (0 == trueMoney) {
                ObjectAnimator.ofFloat(img_pointer, "Rotation", 0, (float) (180.0 * trueMoney / 1.0)).setDuration(1000).start();
            } else {
                // The angle is proportional: target 200 and true 50 give 180*50/200 = 45 degrees.
                ObjectAnimator.ofFloat(img_pointer, "Rotation", 0, (float) (180.0 * trueMoney / targertMoney)).setDuration(1000).start();
            }
        }
    }


    //初始化滑动选择时间的数据
    private void initData02() {
        // Must run first, because it allocates str/strReal and sizes the grid.
        doData();
        mListData.clear();
        for (int i = 0; i < str.length; i++) {
            ItemGridView item = new ItemGridView();
            // strReal[length-3] is str[2] after reversal, which is always 本月, so the current month
            // starts selected.
            if (i == (str.length - 3)) {
                item.flag = "1";
            } else {
                item.flag = "0";
            }
            item.data = strReal[i];
            //说明是月份
            if (strReal[i].length() == 3 && !"".equals("本季度")) {
                item.time_type = "1";
                Calendar monthCal = Calendar.getInstance();
                //月份用它自己的年份，1月时的12月为上一年
                monthCal.add(Calendar.MONTH, 2 - (str.length - 1 - i));
                item.statistics_times = DateUtil.formatDateToString(monthCal.getTime(), "yyyy-MM");
            }
            //说明是本月
            if (strReal[i].equals("本月")) {
                item.time_type = "1";
                item.statistics_times = DateUtil.formatDateToString(new Date(), "yyyy-MM");
            }
            if (strReal[i].equals("本季度")) {
                item.time_type = "2";
                //季度的时间和本月保持一致
                item.statistics_times = DateUtil.formatDateToString(new Date(), "yyyy-MM");
            }
            if (strReal[i].equals("本年")) {
                item.time_type = "3";
                //年的时间和本月保持一致
                item.statistics_times = DateUtil.formatDateToString(new Date(), "yyyy-MM");
            }
            //说明是年度
            if (strReal[i].length() == 5) {
                item.time_type = "3";
                item.statistics_times = strReal[i].replace("年", "-01");
            }

            mListData.add(item);
        }

        // Creates a new adapter on each call, bound to the shared mListData.
        adapterGridView = new MyGridViewAdapter(mListData, getActivity());
        gv.setAdapter(adapterGridView);
    }

    private void doData() {
        //设置日历
        Calendar calendar2 = Calendar.getInstance();

        //预处理
        String monthcount = DateUtil.formatDateToString(date, "MM");

        // Slots are three fixed labels, one per earlier month of this year, and one for last year:
        // for month m, (m-1)+1+3 = m+3. In January the single extra slot holds December and no
        // year label is added.
        int strNumByMonth = Integer.parseInt(monthcount) + 3;
        str = new String[strNumByMonth];
        strReal = new String[strNumByMonth];

        para = gv.getLayoutParams();
        int count = str.length;
        // At 50dp per cell with one column per label, the grid stays a single row inside the
        // HorizontalScrollView.
        para.width = MathUtil.dip2px(getActivity(), 50) * count;
        gv.setLayoutParams(para);
        gv.setNumColumns(count);

        // Resets date from the fragment's calendar. The loop below then overwrites date with each
        // earlier month, so after doData it holds the last month stepped to.
        date = calendar.getTime();
        str[0] = "本年";
        str[1] = "本季度";
        str[2] = "本月";

        // Steps back one month per pass. For month m, January is reached at i = m-2 and written to
        // str[m+1], which is str[length-2], so last year fills str[length-1] and the loop stops.
        // In January the loop runs once, writes 12月, and finds no "01".
        for (int i = 0; i < count - 3; i++) {
            calendar2.add(Calendar.MONTH, -1);
            date = calendar2.getTime();
            str[(i + 3)] = DateUtil.formatDateToString(date, "MM月");
            monthcount = DateUtil.formatDateToString(date, "MM");
            //说明已到年份
            if ("01".equals(monthcount)) {
                calendar2.add(Calendar.YEAR, -1);
                //得到年份
                String str2 = DateUtil.formatDateToString(date, "yyyy");
                str[(str.length - 1)] = Integer.parseInt(str2) - 1 + "年";
                break;
            }
        }

        //反转数组
        for (int j = 0; j < str.length; j++) {
            // Reversal puts the oldest label first and 本年 last.
            strReal[j] = str[(str.length - j - 1)];
        }
    }

    //请求仪表盘数据
    private void loadCompletionRate(String time_type, String statistics_times) {
        AsyncHttpClient http = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Sends the ids from shared preferences along with the period; statistics_range "1" asks
        // for personal figures.
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        //1月 2季度 3年
        params.put("time_type", time_type);
        params.put("statistics_times", statistics_times);
        //1个人 2部门
        params.put("statistics_range", "1");
        http.post("https://app.example/apis/crm/statistics/statistics-info", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    //解析返回的JSON数据
                    String sJson = new String(bytes);
                    JSONObject json = new JSONObject(sJson);
                    //判断handler执行结果
                    if (JsonUtil.isSuccess(json)) {
                        //获取接口处理结果（格式为JSON）
                        String sResult = json.getString("result");
                        JSONObject result = new JSONObject(sResult);
                        // Amounts arrive as strings. A missing key or non-integer value throws,
                        // the catch swallows it, and the labels and gauge keep their previous
                        // values.
                        long targertMoney = Long.parseLong(result.getString("targert_money"));
                        long trueMoney = Long.parseLong(result.getString("true_money"));
                        tv_targertMoney.setText(targertMoney + "");
                        tv_trueMoney.setText(trueMoney + "");

                        initData(targertMoney, trueMoney);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    //请求漏斗数据
    private void loadFunnel(String time_type, String statistics_times) {
        AsyncHttpClient http = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        //1月 2季度 3年
        params.put("time_type", time_type);
        params.put("statistics_times", statistics_times);
        //1个人 2部门
        params.put("statistics_range", "1");
        http.post("https://app.example/apis/crm/statistics/funnel-info", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    //解析返回的JSON数据
                    String sJson = new String(bytes);
                    JSONObject json = new JSONObject(sJson);
                    //判断handler执行结果
                    if (JsonUtil.isSuccess(json)) {
                        //获取接口处理结果（格式为JSON）
                        String sResult = json.getString("result");
                        JSONObject result = new JSONObject(sResult);
                        // A missing key or non-integer count aborts the whole update through the
                        // catch, leaving all four labels unchanged.
                        int leads = Integer.parseInt(result.getString("leads"));
                        int custorm = Integer.parseInt(result.getString("custorm"));
                        int contract = Integer.parseInt(result.getString("contract"));
                        int winBill = Integer.parseInt(result.getString("winBill"));

                        int[] datas = new int[]{leads, custorm, contract, winBill};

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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    //请求转换率和柱状图数据
    private void loadColumn(String time_type, String statistics_times) {
        AsyncHttpClient http = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("time_type", time_type);
        params.put("statistics_times", statistics_times);
        params.put("statistics_range", "1");
        http.post("https://app.example/apis/crm/statistics/column-info", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    //解析返回的JSON数据
                    String sJson = new String(bytes);
                    JSONObject json = new JSONObject(sJson);
                    //判断handler执行结果
                    if (JsonUtil.isSuccess(json)) {
                        //获取接口处理结果（格式为JSON）
                        String sResult = json.getString("result");

                        // fastjson maps each element of the result array to an Item with its
                        // months and prices strings.
                        List<Item> list = JSON.parseArray(sResult, Item.class);

                        mList = list;
                        // The longest bar is the screen width minus 130dp.
                        bigWidth = screenWidth - MathUtil.dip2px(getActivity(), 130);
                        int[] data = new int[mList.size()];
                        for (int m = 0; m < data.length; m++) {
                            // Prices are parsed as ints here, so a decimal price throws and the
                            // whole list update is skipped, although MyAdapter would accept it
                            // with Double.
                            data[m] = Integer.parseInt(mList.get(m).prices);
                        }
                        // An empty list gives bigNum 0; getMax is only reached with a non-empty
                        // array.
                        bigNum = data.length > 0 ? getMax(data) : 0;

                        // Attached only after bigWidth and bigNum are set, since getView reads
                        // both.
                        adapter = new MyAdapter(getActivity(), mList);
                        lv.setAdapter(adapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * Requires a non-empty array, because arr[0] throws on an empty one. It scans linearly and
     * returns the largest element.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Binds each Item to a row holding its month label, its amount prefixed with R.string.rmb, and
     * a bar sized against the largest amount.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<Item> data;

        MyAdapter(Context context, List<Item> mList) {
            mContext = context;
            data = mList;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            final Item item = (Item) getItem(pos);
            // The holder stored in the tag lets findViewById run only when a row is first
            // inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_list02, null);
                holder = new ViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv_date = (TextView) convertView.findViewById(R.id.item_tvDate);
                holder.tv_num = (TextView) convertView.findViewById(R.id.item_tvMoney);
                holder.bar = convertView.findViewById(R.id.item_v);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_date.setText(item.months + "月");
            holder.tv_num.setText(getResources().getString(R.string.rmb) + item.prices);

            //柱状条宽度按最大金额等比例缩放
            ViewGroup.LayoutParams params = holder.bar.getLayoutParams();
            // Example: bigWidth 600px, bigNum 5000 and price 2500 give 600*2500/5000 = 300px; the
            // largest price gets the full bigWidth.
            int width = (int) (bigWidth * Double.parseDouble(item.prices) / bigNum);
            params.width = width;
            holder.bar.setLayoutParams(params);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

    }

    private static class ViewHolder {
        LinearLayout ll;
        TextView tv_num, tv_date;
        View bar;
        ImageView img;
    }


    /**
     * data is the label shown in the cell. time_type and statistics_times are passed unchanged to
     * the three requests when the cell is tapped. flag "1" marks the selected cell and "0" every
     * other cell.
     */
    public static class ItemGridView {
        //数据
        public String data, statistics_times, time_type, flag;

    }

    private static class ViewHolderGridView {
        TextView tv;
        LinearLayout ll;
    }

    /**
     * Draws the period strip from a shared list. update swaps in a new list and redraws, and
     * getCount and getItem tolerate a null list.
     */
    public class MyGridViewAdapter extends BaseAdapter {

        private List<ItemGridView> mItemList;
        private Context mContext;

        public MyGridViewAdapter(List<ItemGridView> list, Context mContext) {
            this.mItemList = list;
            this.mContext = mContext;
        }

        public void update(List<ItemGridView> list) {
            this.mItemList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mItemList != null) {
                return mItemList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int pos) {
            if (mItemList != null) {
                return mItemList.get(pos);
            }
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup arg2) {
            View view = convertView;
            ViewHolderGridView holder;

            final ItemGridView item = (ItemGridView) getItem(pos);
            if (convertView == null) {
                holder = new ViewHolderGridView();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_select_data, null);
                holder.tv = (TextView) view.findViewById(R.id.item_tvDate);
                view.setTag(holder);
            } else {
                holder = (ViewHolderGridView) view.getTag();
            }

            holder.tv.setText(item.data);

            // Flag "0" draws in tv_color_02; any other value draws in tv_color_blue.
            if ("0".equals(item.flag)) {
                holder.tv.setTextColor(getResources().getColor(R.color.tv_color_02));
            } else {
                holder.tv.setTextColor(getResources().getColor(R.color.tv_color_blue));
            }

            // When the last cell is bound while IsFirst is still set, scrolls right by 80dp per
            // label, which is more than the 50dp-per-cell row. HorizontalScrollView clamps this to
            // its content, so the strip lands at its end where 本月, 本季度 and 本年 sit. Clearing
            // IsFirst keeps this to one time.
            if (pos == (mListData.size() - 1) && IsFirst) {
                IsFirst = false;
                scrollView.scrollTo(MathUtil.dip2px(getActivity(), (80 * strReal.length)), 0);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // str and mListData have the same length, so every flag is cleared before the
                    // tapped cell is marked. The three requests then reload all panels for that
                    // cell's period.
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
            return view;
        }
    }

    /**
     * One bar row from the column-info result. prices must parse as an int in loadColumn, and
     * months is shown with 月 appended.
     */
    public static class Item {
        public String months, prices;
    }

}
