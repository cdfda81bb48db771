/*
 * Shows the signed-in user's gift-sending record for one year: totals for points spent and gifts
 * sent, plus a list of each gift grouped by month. Two GET requests feed the screen. LoadData
 * fills the two totals using the year field. sendCoinList appends rows to mList, which the adapter
 * shares, using the year text shown in tv_date. onCreateView starts the totals request and builds
 * the views, onResume clears and reloads the list, and picking a year in the dialog updates both
 * year sources and reruns both requests. Tapping a row opens SendGiftDeteilActivity for that gift.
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

public class FragmnetSendGift extends Fragment implements View.OnClickListener {
    /**
     * The single adapter, made in initView; MyAdapter.clear also notifies through this field.
     */
    MyAdapter adapter;
    mListView lv;
    public Context mContext;
    View view;
    private TextView tv_date;
    private TextView tv_coin_num;
    private TextView tv_excep;
    private TextView tv_gift_num;

    List<JsonUtil.Item> initListnew = new ArrayList<>();
    /**
     * Rows backing the list. The adapter holds this same list object, so clearing or appending
     * here changes what the list shows once notifyDataSetChanged is called.
     */
    List<CoinExceptionalBeans> mList = new ArrayList<>();
    /**
     * Sent as "years" by LoadData. It starts as the current year and is replaced by the year
     * picked in the dialog.
     */
    int year;

    Calendar calendar = Calendar.getInstance();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_myexceptionnal, null);
        mContext = getActivity();

        year = calendar.get(Calendar.YEAR);
        // The response handler is posted back to the main thread, so it runs only after this
        // method returns and initView has assigned the counter views it writes to.
        LoadData();
        // tv_date gets its text here, before onResume calls sendCoinList, which reads the year
        // from it.
        initView(view);
        initEvent();

        return view;
    }

    /**
     * 方法说明：请求赠送积分与礼物数量
     **/
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("user_id", SharedPrefUtil.getUserID());
        param.put("company_id", SharedPrefUtil.getCompID());
        param.put("years", year);
        param.put("sort", "1");
        client.get("https://app.giftshop.example/apis/shop/gift/send-gift-score", param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject jsobj = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(jsobj)) {
                        // Both counters are blanked first, so an empty value for a newly chosen
                        // year does not leave the previous year's number on screen.
                        tv_coin_num.setText("");
                        tv_gift_num.setText("");
                        // "result" comes as an array with one object; strip the bracket to parse it as an object
                        JSONObject jo = new JSONObject(jsobj.getString("result").replace("[", ""));
                        // getString throws when either key is absent, and the catch then leaves
                        // both counters empty.
                        String tatalScore = jo.getString("totalScore");
                        String times = jo.getString("times");

                        // An empty value shows nothing rather than a bare sign or unit.
                        if (!"".equals(tatalScore)) {
                            // The minus sign marks points given away; for example, totalScore
                            // "120" shows as "-120".
                            tv_coin_num.setText("-" + tatalScore);
                        }
                        if (!"".equals(times)) {
                            tv_gift_num.setText(times + "份");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // sendCoinList appends rather than replaces, so the rows from the last load are dropped
        // first; without this, each return to the fragment would duplicate the list.
        if (mList.size() != 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        // onResume also runs on first show, so the initial list load happens here rather than in
        // onCreateView.
        sendCoinList();
    }

    private void initView(View view) {
        lv = (mListView) view.findViewById(R.id.lv);
        adapter = new MyAdapter(mContext, mList);
        lv.setAdapter(adapter);

        tv_coin_num = (TextView) view.findViewById(R.id.tv_coin_num);

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setText(String.valueOf(year));

        tv_excep = (TextView) view.findViewById(R.id.tv_excep);
        tv_excep.setText("赠送礼物");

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

            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ShowToast")
    private void sendCoinList() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        // The year comes from the label, not the year field, so the label must already hold the
        // chosen year when this runs.
        String time = tv_date.getText().toString().trim();

        param.put("user_id", SharedPrefUtil.getUserID());
        param.put("company_id", SharedPrefUtil.getCompID());
        param.put("year", time);

        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");

        client.get("https://app.giftshop.example/apis/shop/gift/send-gift-list", param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Skips all UI work if the fragment was detached while the request was in flight,
                // since getActivity and the views are then unusable.
                if (!isAdded()) return;
                dlg.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(new String(arg2));
                    // This is read before the success check, so a body without a result array
                    // throws, is caught, and leaves the list unchanged without notifying the
                    // adapter.
                    JSONArray array = json.getJSONArray("result");

                    if (JsonUtil.isSuccess(json)) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            // Every key is required: one missing key throws, ends the loop and
                            // skips the notify below.
                            JSONObject ob = array.getJSONObject(i);
                            CoinExceptionalBeans ceb = new CoinExceptionalBeans();
                            ceb.setAmount(ob.getString("amount"));
                            ceb.setCreated_at(ob.getString("created_at"));
                            ceb.setGift_id(ob.getString("gift_id"));
                            ceb.setGift_pic(ob.getString("gift_pic"));
                            ceb.setHeadpic(ob.getString("headpic"));
                            ceb.setId(ob.getString("id"));
                            ceb.setMonths(ob.getString("months"));
                            ceb.setMonthscore(ob.getString("monthscore"));
                            ceb.setReceive_id(ob.getString("receive_id"));
                            ceb.setRemark(ob.getString("remark"));
                            ceb.setScore(ob.getString("score"));
                            ceb.setType(ob.getString("type"));
                            ceb.setUsername(ob.getString("username"));
                            ceb.setGift_name(ob.getString("gift_name"));
                            ceb.setWeekday(ob.getString("weekday"));
                            ceb.setYears(ob.getString("years"));
                            mList.add(ceb);
                        }

                    }
                    // Runs after parsing even when the status is not success, so the list redraws
                    // with whatever mList now holds.
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                if (!isAdded()) return;
                dlg.dismiss();
                JSONObject json;
                try {
                    // arg2 can be null when no body arrived; the String constructor then throws
                    // and the catch swallows it, so no toast is shown.
                    json = new JSONObject(new String(arg2));
                    String message = json.getString("message");
                    Toast.makeText(getActivity(), message, 2000).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    private void dialogDate() {
        View view = View.inflate(getActivity(), R.layout.dialog_select_edu, null);
        final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
        TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
        TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);

        // The choices are recomputed from the calendar each time: for a current year Y the three
        // rows read Y, Y-1 and Y-2.
        year = calendar.get(Calendar.YEAR);
        tv_01.setText(String.valueOf(year));
        tv_02.setText(String.valueOf(year - 1));

        tv_03.setText(String.valueOf(year - 2));
        // The dialog layout has six rows; only the first three are used here.
        tv_04.setVisibility(View.GONE);
        tv_05.setVisibility(View.GONE);
        tv_06.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tv_01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is set first because sendCoinList reads the year from it; the year
                // field, which LoadData sends, is set just before the requests.
                tv_date.setText(tv_01.getText().toString().trim());

                // Clears the old rows before the reload appends new ones.
                if (mList.size() != 0) {
                    mList.clear();
                    adapter.notifyDataSetChanged();
                }

                year = Integer.parseInt(tv_01.getText().toString().trim());
                sendCoinList();
                LoadData();

                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the first choice, for the previous year.
                tv_date.setText(tv_02.getText().toString().trim());

                if (mList.size() != 0) {
                    mList.clear();
                    adapter.notifyDataSetChanged();
                }

                year = Integer.parseInt(tv_02.getText().toString().trim());
                sendCoinList();
                LoadData();

                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the first choice, for two years back.
                tv_date.setText(tv_03.getText().toString().trim());

                if (mList.size() != 0) {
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
     * Declared as an inner, non-static class so getView can call the fragment's getActivity and
     * startActivity.
     */
    public class MyAdapter extends BaseAdapter {

        List<CoinExceptionalBeans> mList;
        Context mContext;

        /**
         * Keeps the caller's list object itself, so this field and the fragment's mList are the
         * same list.
         */
        MyAdapter(Context mContext, List<CoinExceptionalBeans> mList) {
            this.mList = mList;
            this.mContext = mContext;
        }

        /**
         * Notifies the fragment's adapter field, the one adapter initView makes.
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
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id, since rows carry no stable numeric id.
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            final CoinExceptionalBeans item = mList.get(arg0);
            vh_schedule vh = null;
            // Inflates a row and caches its child views in a holder only for a new row; a recycled
            // row reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_list, null);
                vh = new vh_schedule();// 添加vh
                vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                vh.tv_coin_amount = (TextView) convertView.findViewById(R.id.tv_coin_amount);
                vh.tv_con = (TextView) convertView.findViewById(R.id.tv_con);
                vh.tv_theweek = (TextView) convertView.findViewById(R.id.tv_theweek);
                vh.tv_thetime = (TextView) convertView.findViewById(R.id.tv_thetime);
                vh.tv_re_se = (TextView) convertView.findViewById(R.id.tv_re_se);
                vh.rl_01 = (RelativeLayout) convertView.findViewById(R.id.rl_01);
                vh.tv_coin_num = (TextView) convertView.findViewById(R.id.tv_coin_num);
                vh.img_01 = (ImageView) convertView.findViewById(R.id.img_01);
                vh.img_header = (ImageCircleView) convertView.findViewById(R.id.img_header);

                convertView.setTag(vh);
            } else {
                vh = (vh_schedule) convertView.getTag();
            }
            vh.tv_re_se.setText("送给");

            if (mList.size() != 0 && item != null) {
                vh.tv_theweek.setText(item.getWeekday());
                // Takes characters 5 to 9 of created_at. For a value shaped like yyyy-MM-dd this
                // is the MM-dd part; a value shorter than ten characters throws.
                vh.tv_thetime.setText(item.getCreated_at().substring(5, 10));
                vh.tv_coin_num.setText("-" + item.getScore());
                vh.tv_con.setText("送出" + item.getGift_name());
                // Both image paths are appended to a fixed base, with the gift picture under its
                // uploads folder.
                Picasso.with(getActivity()).load("https://app.giftshop.example/" + item.getHeadpic()).into(vh.img_header);
                Picasso.with(getActivity()).load("https://app.giftshop.example/uploads/gift/" + item.getGift_pic()).into(vh.img_01);


                // show the month header only on the first item of each month
                String month = item.getMonths();
                // JSONObject.getString returns the text "null" for a JSON null, so both that text
                // and a real null mean no month header is set.
                if (!"null".equals(month) && month != null) {
                    // Relies on rows arriving grouped by month: months 3, 3, 2 show a header at
                    // positions 0 and 2 and hide it at 1.
                    if (arg0 == 0) {
                        vh.rl_01.setVisibility(View.VISIBLE);
                        vh.tv_date.setText(item.getMonths() + "月");
                        vh.tv_coin_amount.setText("-" + item.getMonthscore());
                    } else if (arg0 > 0) {
                        if (month.equals(mList.get(arg0 - 1).getMonths())) {
                            vh.rl_01.setVisibility(View.GONE);
                        } else {
                            vh.rl_01.setVisibility(View.VISIBLE);
                            vh.tv_date.setText(item.getMonths() + "月");
                            vh.tv_coin_amount.setText("-" + item.getMonthscore());
                        }
                    }
                }
                // A fresh listener on each bind captures this row's item, so a recycled view opens
                // the gift it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String id = item.getId();

                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        // flag "1" makes the detail screen hide its check link and reply button,
                        // and type "1" makes the receiver's name open a chat.
                        intent.putExtra("flag", "1");
                        intent.putExtra("type", "1");
                        intent.setClass(mContext, SendGiftDeteilActivity.class);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Holds one row's child views; it is stored as the row's tag so getView avoids repeated
     * findViewById calls.
     */
    private static class vh_schedule {
        TextView tv_date;
        TextView tv_con;
        TextView tv_theweek;
        TextView tv_thetime;
        RelativeLayout rl_01;
        TextView tv_coin_num;
        TextView tv_coin_amount;
        TextView tv_re_se;
        ImageCircleView img_header;
        ImageView img_01;
    }
}
