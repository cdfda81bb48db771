/*
 * Shows the gifts the user received in one year: a header with the total score and number of
 * gifts, and below it a list grouped by month. onCreateView sends the summary request (LoadData)
 * and then binds the views. The response arrives later, after initView has set the text views.
 * onResume clears mList and calls sendCoinList, which appends the rows. Picking a year in
 * dialogDate updates tv_date and year, clears the list and sends both requests again. The fragment
 * and MyAdapter share the same mList, so changing it and calling notifyDataSetChanged refreshes
 * the list.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.CoinExceptionalBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我收到的礼物
 *
 */
public class FragmentMyRecevieGift extends Fragment implements OnClickListener {

    /**
     * The hosting activity, set in onCreateView; the adapter uses it to inflate rows and build
     * detail intents.
     */
    public Context mContext;
    mListView lv;
    MyAdapter adapter;
    /**
     * The same list object is passed to MyAdapter, so rows added or cleared here are what the list
     * view shows after notifyDataSetChanged.
     */
    List<CoinExceptionalBeans> mList = new ArrayList<CoinExceptionalBeans>();
    private TextView tv_coin_num;
    private TextView tv_date;
    private TextView tv_excep;
    private TextView tv_gift_num;
    /**
     * Year sent by LoadData; it starts as the current year and is overwritten when a year is
     * picked in dialogDate.
     */
    int year;
    /**
     * Created once with the fragment; only its YEAR field is read, both here and when the year
     * dialog is built.
     */
    Calendar c = Calendar.getInstance();
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       super.onCreateView(inflater, container, savedInstanceState);
        view=inflater.inflate(R.layout.fragment_myexceptionnal, null);
        mContext = getActivity();
        // Year must be set before LoadData, because the summary request sends it.
        year=c.get(Calendar.YEAR);
        LoadData();
        initView(view);
        initEvent();

        return view;
    }
    //获取数量
    private void LoadData() {
        AsyncHttpClient client =new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        // This request sends the year as "years" and reads it from the year field; the list
        // request sends "year" and reads it from tv_date.
        params.put("years", year);
        params.put("sort", "1");
        client.get("http://app.example/apis/shop/gift/receive-gift-score", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            JSONObject js = new JSONObject(new String(bytes));
                            // Both header values are blanked first, so a parse failure or empty
                            // value does not leave the previous year's figures on screen.
                            tv_coin_num.setText("");
                            tv_gift_num.setText("");
                            // Every "[" is removed from the result text so that a result sent as
                            // an array holding one object can be read as that object.
                            JSONObject obj= new JSONObject(js.getString("result").replace("[", ""));
                            String totalScore = obj.getString("totalScore");
                            String times = obj.getString("times");
                            // An empty value leaves the field blank; otherwise totalScore "120"
                            // shows as "+120" and times "3" shows as "3份".
                            if(!"".equals(totalScore)){
                                tv_coin_num.setText("+"+totalScore);
                            }
                            if(!"".equals(times)){
                                tv_gift_num.setText(times + "份");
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
    @Override
    public void onResume() {
             super.onResume();
        // sendCoinList only appends, so the old rows are dropped first; otherwise each return to
        // this screen would duplicate them.
        if(mList.size() != 0){
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        // onResume runs after onCreateView, so tv_date and adapter already exist when the list is
        // requested.
        sendCoinList();
    }
   

    private void initView(View view) {
        lv = (mListView)view.findViewById(R.id.lv);
        adapter = new MyAdapter(mContext, mList);
        lv.setAdapter(adapter);
        tv_coin_num = (TextView)view.findViewById(R.id.tv_coin_num);
        tv_date = (TextView)view.findViewById(R.id.tv_date);
        // tv_date's text is the year that sendCoinList sends, so it must always hold a plain year
        // number.
        tv_date.setText(String.valueOf(year));
        tv_excep = (TextView)view.findViewById(R.id.tv_excep);
        tv_excep.setText("收到礼物");
        tv_gift_num = (TextView) view.findViewById(R.id.tv_gift_num);
        tv_gift_num.setVisibility(View.VISIBLE);

    }



    private void initEvent() {
        tv_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_Img:

                break;
            case R.id.tv_date:
                dialogDate();
                break;
        }
    }

    @SuppressLint("ShowToast")
    private void sendCoinList() {

        AsyncHttpClient client =new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The list year comes from the displayed text, not from the year field.
        String s = tv_date.getText().toString().trim();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("year", s);

        // Blocking progress dialog; both response callbacks dismiss it.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://app.example/apis/shop/gift/receive-gift-list", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // Stops here once the fragment is detached, since getActivity() would then
                        // return null.
                        if (!isAdded()) return;
                        dlg.dismiss();
                        JSONObject js;
                        try {
                            js = new JSONObject(new String(bytes));
                            // "result" is read before the success check; if it is missing, the
                            // JSONException goes to the catch and no rows are added.
                            JSONArray jsArray = js.getJSONArray("result");
                            // Rows are added only when JsonUtil.isSuccess accepts the response;
                            // otherwise the list stays as cleared.
                            if (JsonUtil.isSuccess(js)) {
                                // getString throws on a missing key, which ends the loop in the
                                // catch block.
                                for (int j = 0; j < jsArray.length(); j++) {
                                    JSONObject obj = jsArray.getJSONObject(j);
                                    CoinExceptionalBeans recive = new CoinExceptionalBeans();
                                    recive.setAmount(obj.getString("amount"));
                                    recive.setCreated_at(obj.getString("created_at"));
                                    recive.setGift_id(obj.getString("gift_id"));
                                    recive.setGift_pic(obj.getString("gift_pic"));
                                    recive.setHeadpic(obj.getString("headpic"));
                                    recive.setId(obj.getString("id"));
                                    recive.setMonths(obj.getString("months"));
                                    recive.setMonthscore(obj.getString("monthscore"));
                                    recive.setReceive_id(obj.getString("receive_id"));
                                    recive.setRemark(obj.getString("remark"));
                                    recive.setScore(obj.getString("score"));
                                    recive.setType(obj.getString("type"));
                                    recive.setUsername(obj.getString("username"));
                                    recive.setGift_name(obj.getString("gift_name"));
                                    recive.setWeekday(obj.getString("weekday"));
                                    recive.setYears(obj.getString("years"));
                                    mList.add(recive);
                                }
                            }

                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        if (!isAdded()) return;
                        dlg.dismiss();
                        try {
                            // The error body is expected to be JSON with a "message" field; a null
                            // or non-JSON body throws and is only logged, so no toast appears.
                            JSONObject js = new JSONObject(new String(bytes));
                            String message = js.getString("message");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 年份选择
     */
    private void dialogDate() {

        // Reuses a six-row selection layout; only the first three rows are used.
        View view = View.inflate(getActivity(), R.layout.dialog_select_edu, null);
        final TextView tv_01 = (TextView)view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView)view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView)view.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView)view.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView)view.findViewById(R.id.tv_05);
        TextView tv_06 = (TextView)view.findViewById(R.id.tv_06);
        // Recomputed from c so the choices are always the current year Y and the years Y-1 and
        // Y-2, whatever was picked before.
        year = c.get(Calendar.YEAR);
        tv_01.setText(String.valueOf(year));
        tv_02.setText(String.valueOf(year-1));
        tv_03.setText(String.valueOf(year-2));
        tv_04.setVisibility(View.GONE);
        tv_05.setVisibility(View.GONE);
        tv_06.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);

        dialog.setContentView(view);
        dialog.show();

        tv_01.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("ResourceType")
            @Override
            public void onClick(View v) {

                // tv_date is set first because sendCoinList reads it. The list is cleared because
                // sendCoinList appends. year is set before LoadData because LoadData sends it.
                tv_date.setText(tv_01.getText().toString().trim());
                if(mList.size() != 0){
                    mList.clear();
                    adapter.notifyDataSetChanged();
                }
               // The row text was set from String.valueOf of an int, so parseInt cannot fail here.
               year = Integer.parseInt(tv_01.getText().toString().trim());
                sendCoinList();
                LoadData();
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("ResourceType")
            @Override
            public void onClick(View v) {

                // Same steps as the first row, for the previous year.
                tv_date.setText(tv_02.getText().toString().trim());
                if(mList.size() != 0){
                    mList.clear();
                    adapter.notifyDataSetChanged();
                }
                year = Integer.parseInt(tv_02.getText().toString().trim());
                sendCoinList();
                LoadData();
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("ResourceType")
            @Override
            public void onClick(View v) {

                // Same steps again, for two years back.
                tv_date.setText(tv_03.getText().toString().trim());
                if(mList.size() != 0){
                    mList.clear();
                    adapter.notifyDataSetChanged();
                }
                year = Integer.parseInt(tv_03.getText().toString().trim());
                sendCoinList();
                LoadData();
                dialog.cancel();
            }
        });
    }

    /**
     * Adapter over the fragment's own mList; each row shows one received gift and can carry a
     * month header.
     */
    public class MyAdapter extends BaseAdapter {
        List<CoinExceptionalBeans> mList;
        Context mContext;
        MyAdapter(Context context, List<CoinExceptionalBeans> list) {
            this.mList = list;
            this.mContext = context;
        }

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
            // The position is the item id, so ids change whenever the list is cleared and
            // refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row reuses the holder stored in its tag instead of calling findViewById
            // again.
            vh_schedule vh = null;
            final CoinExceptionalBeans item = mList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_list, null);
                vh = new vh_schedule();

                vh.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
                vh.tv_coin_amount = (TextView)convertView.findViewById(R.id.tv_coin_amount);
                vh.tv_con = (TextView)convertView.findViewById(R.id.tv_con);
                vh.tv_theweek = (TextView)convertView.findViewById(R.id.tv_theweek);
                vh.tv_thetime = (TextView)convertView.findViewById(R.id.tv_thetime);
                vh.tv_re_se = (TextView)convertView.findViewById(R.id.tv_re_se);
                vh.rl_01 = (RelativeLayout)convertView.findViewById(R.id.rl_01);
                vh.tv_coin_num = (TextView)convertView.findViewById(R.id.tv_coin_num);
                vh.img_01 = (ImageView)convertView.findViewById(R.id.img_01);
                vh.img_header = (ImageCircleView)convertView.findViewById(R.id.img_header);
                convertView.setTag(vh);
            } else {
                vh = (vh_schedule) convertView.getTag();
            }
            // The "收到" label is set on every bind because rows are shared by position.
            vh.tv_re_se.setText("收到");
            if (mList.size() != 0 && item != null) {

                vh.tv_theweek.setText(item.getWeekday());
                // Characters 5 to 9 of created_at are taken; for "YYYY-MM-DD hh:mm" this gives
                // "MM-DD". A value shorter than 10 characters throws.
                vh.tv_thetime.setText(item.getCreated_at().substring(5, 10));
                vh.tv_coin_num.setText("+"+item.getScore());
                vh.tv_con.setText("收到"+item.getGift_name());
                // headpic is a relative path joined to the server root; gift_pic is a file name
                // under the gift upload folder.
                Picasso.with(getActivity()).load("http://app.example/" + item.getHeadpic()).into(vh.img_header);
                Picasso.with(getActivity()).load("http://app.example/uploads/gift/" + item.getGift_pic()).into(vh.img_01);
                String date = item.getMonths();
                
                //按月份分组显示标题
                if(!"null".equals(date)&& date != null){
                    if (position == 0) {
                        vh.rl_01.setVisibility(View.VISIBLE);
                        vh.tv_date.setText(item.getMonths() + "月");
                        vh.tv_coin_amount.setText("+" + item.getMonthscore());
        
                    } else if(position > 0){
                        if(date.equals(mList.get(position-1).getMonths())){
                            // Recycled rows may still show a header, so the header is hidden
                            // explicitly when the month repeats.
                            vh.rl_01.setVisibility(View.GONE);
                        } else {
                            vh.rl_01.setVisibility(View.VISIBLE);
                            vh.tv_date.setText(item.getMonths() + "月");
                            vh.tv_coin_amount.setText("+" + item.getMonthscore());
                        }
                    }
                }

                // The listener is reset on every bind so a recycled row opens its current item.
                // The detail screen gets the gift's id and type "2".
                convertView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {

                        String id = item.getId();
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.putExtra("type", "2");
                        intent.setClass(mContext, SendGiftDeteilActivity.class);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Holds one row's child views; it is stored as the row's tag and reused when the row is
     * recycled.
     */
    private static class vh_schedule {
        TextView tv_date;
        TextView tv_thetime;
        TextView tv_theweek;
        TextView tv_coin_num;
        TextView tv_con;
        TextView tv_re_se;
        TextView tv_coin_amount;
        ImageCircleView img_header;
        RelativeLayout rl_01;
        ImageView img_01;
    }
}
