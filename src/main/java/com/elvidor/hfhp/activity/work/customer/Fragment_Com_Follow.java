/*
 * Shows one customer's follow-up screen: a month calendar, a grid of the people assigned to that
 * customer, and a list of follow-up records for the chosen day. The customer id comes from the
 * host activity's "customer_id" intent extra and is sent with every request. On create, idFzr asks
 * the server whether the current user may edit, which shows or hides tv_edit. Each onResume
 * rebinds the views and calls backtoday, which sets date to today and calls FollowScheduleList;
 * its response goes through dealFZR, which rebuilds listFZR and mList and installs new adapters.
 * Tapping a day, deleting a person, or returning from request 200 with RESULT_OK runs the same
 * fetch again.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.FollowBean;
import com.elvidor.hfhp.beans.FzrFollowBean;
import com.elvidor.hfhp.calendar.KCalendar;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Com_Follow extends Fragment implements android.view.View.OnClickListener {
    /**
     * Holds the user_id of the grid entry whose delete icon was tapped last; it is passed straight
     * on to dialogDel.
     */
    String userID = "";
    private Context mContext;
    private mListView listView;
    private ImageView img_today;
    private KCalendar calendar;
    private TextView tv_date;
    private LinearLayout ll_calendar;
    private LinearLayout ll_dismiss;
    /**
     * Selected day in yyyy-MM-dd form, sent as contanct_time; it stays null until backtoday or a
     * calendar tap sets it.
     */
    private String date = null;
    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private List<String> list = new ArrayList<String>();
    private TextView tv_edit;
    View view;
    /**
     * Grid mode: "0" is normal view and "1" is edit mode; onClick switches it, and
     * MyGridAdapter.getView reads it to choose which icons to show.
     */
    String flag = "0";
    int screenWidth;
    /**
     * Layout params taken from the most recently inflated grid cell; they are shared fields, so
     * each new cell overwrites them.
     */
    ViewGroup.LayoutParams para;
    ViewGroup.LayoutParams para02;
    mGridView gv;
    MyAdapter adapter;
    /**
     * Grid data in a fixed order: the main entry first, then the "other" entries, then one blank
     * placeholder that becomes the add-person cell.
     */
    ArrayList<FzrFollowBean> listFZR = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_follow, null);
        screenWidth = MathUtil.getPhonePX(getActivity());
        // The id is read here, before any request is sent, so idFzr and every later request carry
        // it.
        customer_id = getActivity().getIntent().getStringExtra("customer_id");
        mContext = getActivity();
        // Runs before initView, so tv_edit is only touched later, inside the asynchronous response
        // callback.
        idFzr();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up and listeners attached again on every resume, so listeners from the
        // previous pass are replaced rather than added on top.
        initView(view);
        // mList is only non-empty after dealFZR has run, and dealFZR always creates adapter, so
        // adapter is not null when this branch runs.
        if (mList.size() != 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        backtoday();
    }

    private void initView(View view) {
        img_today = (ImageView) view.findViewById(R.id.today_calendar_button);
        ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
        tv_date = (TextView) view.findViewById(R.id.tv_date_cal);
        listView = (mListView) view.findViewById(R.id.lv_list);

        gv = (mGridView) view.findViewById(R.id.GV);
        gv.setFocusable(false);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
        ll_calendar.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_date.setText(calendar.getCalendarYear() + "年"
                + calendar.getCalendarMonth() + "月");


        // Restores the last chosen day. The year is the text before the first hyphen and the month
        // is the text between the first and last hyphens, so "03" parses to 3.
        if (date != null) {
            int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
                    date.lastIndexOf("-")));
            tv_date.setText(years + "年" + month + "月");
            calendar.showCalendar(years, month);
            calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
        }


        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

            public void onCalendarClick(int row, int col, String dateFormat) {
                // Takes the month part of the tapped yyyy-MM-dd string, in the same way as the
                // restore code above.
                int month = Integer.parseInt(dateFormat.substring(
                        dateFormat.indexOf("-") + 1,
                        dateFormat.lastIndexOf("-")));
                // 点击相邻月份的日期时翻页
                if (calendar.getCalendarMonth() - month == 1
                        || calendar.getCalendarMonth() - month == -11) {

                    // The tapped cell belongs to the previous month. A difference of -11 covers
                    // the year wrap: shown month 1 minus tapped month 12 gives -11.
                    calendar.lastMonth();

                } else if (month - calendar.getCalendarMonth() == 1
                        || month - calendar.getCalendarMonth() == -11) {

                    // The tapped cell belongs to the next month. For example, shown month 12 and
                    // tapped month 1 give 1 - 12 = -11, so the calendar pages forward.
                    calendar.nextMonth();

                } else {
                    // Only a tap inside the shown month changes the selection; taps on the
                    // neighbouring months only turn the page.
                    date = dateFormat;//yyyy-MM-dd格式的日期
                    calendar.removeAllBgColor();


                    // Empties the visible list before the new day's records arrive, so the
                    // previous day's entries are not shown while the request runs.
                    if (mList.size() != 0) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }

                    FollowScheduleList();
                    calendar.setCalendarDayBgColor(dateFormat,
                            R.drawable.calendar_date_focused);


                }
            }

        });

        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

            @Override
            public void onCalendarDateChanged(int year, int month) {
                tv_date.setText(year + "年" + month + "月");
            }
        });

    }


    /**
     * Asks the server whether the current user leads this customer. A result of "1" shows tv_edit,
     * "0" hides it, and any other value leaves its visibility as it was.
     */
    private void idFzr() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customer_id);
        // The dialog blocks the screen until either callback dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://app.followup.example/apis/crm/business/is-leader", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    String str = new String(arg2);
                    JSONObject json = new JSONObject(str);

                    if (JsonUtil.isSuccess(json)) {
                        String result = json.getString("result");
                        if (("1").equals(result)) {
                            tv_edit.setVisibility(View.VISIBLE);
                        } else if (("0").equals(result)) {
                            tv_edit.setVisibility(View.GONE);

                        }

                    } else {
                        // A well-formed response that reports failure lets JsonUtil show the
                        // server's message; parse errors are only printed.
                        JsonUtil.toastWrongMsg(getActivity(), json);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                try {
                    String str = new String(arg2);
                    JSONObject json = new JSONObject(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Resets the selection to today, clears the list, fetches today's records, then highlights
     * today and moves the calendar and header back to the current month.
     */
    private void backtoday() {
        // Formats today as yyyy-MM-dd, the same form the calendar passes to its click listener, so
        // setCalendarDayBgColor can match it.
        date = sDateFormat.format(new java.util.Date());
        calendar.removeAllBgColor();

        list.clear();
        if (mList.size() != 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        Log.e("aaaaaaa", "调用了~~~~~~~~~~~~~~~~~~~~2222222222222222222222");
        // The request is sent before the calendar is redrawn. Its result comes back later through
        // dealFZR.
        FollowScheduleList();
        calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
        calendar.showCalendar();
        tv_date.setText(calendar.getCalendarYear() + "年"
                + calendar.getCalendarMonth() + "月");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_calendar:
                backtoday();
                break;
            // Switches edit mode on or off and swaps the label. The grid is then redrawn, because
            // getView picks icons from flag.
            case R.id.tv_edit:
                if (("0").equals(flag)) {
                    tv_edit.setText("取消");
                    flag = "1";
                } else if (("1").equals(flag)) {
                    tv_edit.setText("操作");
                    flag = "0";
                }
                // mAdapter stays null until the first successful dealFZR, so a tap before the
                // first response only changes the label.
                if (mAdapter != null) {
                    mAdapter.update(listFZR);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Follow-up records for the selected day. The same list object is handed to MyAdapter, so
     * clearing it here empties the list view.
     */
    List<FollowBean> mList = new ArrayList<>();

    /**
     * Fetches the grid people and the selected day's records for this customer in one request. The
     * result is keyed by date, and the response is passed to dealFZR on success.
     */
    public void FollowScheduleList() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Five-second timeout, in milliseconds.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        Log.e("AAAAAAAAAAAAAAAAAA", "调用了~~~~~~~~~~~~~~~~~~~~~");
        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("contanct_time", date);
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://app.followup.example/apis/crm/customer/custorm-follows", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    String str = new String(arg2);
                    JSONObject obj = new JSONObject(str);
                    if (JsonUtil.isSuccess(obj)) {
                        dealFZR(obj);
                    } else {
                        JsonUtil.toastWrongMsg(getActivity(), obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failures only dismiss the dialog. The existing lists and adapters stay as they were.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                try {
                    String str = new String(arg2);
                    JSONObject obj = new JSONObject(str);
                    String txt = obj.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    private static class vh_schedule {
        ImageView img_state;
        TextView tv_content;
        TextView tv_time;
    }

    /**
     * Binds FollowBean records to rows that show their content and contanct_time. The list it
     * receives is the fragment's mList object.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<FollowBean> mList;

        MyAdapter(Context context, List<FollowBean> list) {
            mList = list;
            mContext = context;
        }

        /**
         * Clears the backing list, then notifies the adapter held in the fragment's adapter field.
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
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            vh_schedule vh;
            if (arg1 == null) {
                arg1 = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_follow_listview, null);
                vh = new vh_schedule();
                vh.img_state = (ImageView) arg1.findViewById(R.id.img_state);
                vh.tv_content = (TextView) arg1.findViewById(R.id.tv_content);
                vh.tv_time = (TextView) arg1.findViewById(R.id.tv_time);

                arg1.setTag(vh);
            } else {
                vh = (vh_schedule) arg1.getTag();
            }

            // The size check and the null check mean an empty list or a null entry leaves the
            // recycled row's old text in place.
            if (mList.size() != 0) {
                final FollowBean bean = mList.get(arg0);
                if (bean != null) {
                    vh.tv_content.setText(bean.getContent());
                    vh.tv_time.setText(bean.getContanct_time());
                }
            }

            arg1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            return arg1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 is handled. It comes from the add-person cell, and a successful return
        // refreshes the grid and the list.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 200:
                FollowScheduleList();
                break;
        }
    }

    MyGridAdapter mAdapter;
    private static class ViewHolder {
        TextView tv;
        LinearLayout ll;
        ImageCircleView imgHead;
        ImageView imgDel;
    }

    /**
     * Draws the people grid. Position 0 is the main entry, the last position is the add-person
     * placeholder, and each position in between is one assigned person.
     */
    public class MyGridAdapter extends BaseAdapter {

        //数据源
        private List<FzrFollowBean> mItemList;
        private Context mContext;

        public MyGridAdapter(List<FzrFollowBean> mItemList, Context mContext) {
            this.mItemList = mItemList;
            this.mContext = mContext;
        }

        /**
         * Swaps in the list and redraws. onClick passes listFZR, the same list that getView
         * compares positions against.
         */
        public void update(List<FzrFollowBean> mItemList) {
            this.mItemList = mItemList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mItemList != null ? mItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ViewHolder vh;
            final FzrFollowBean item = mItemList.get(pos);
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fzr, null);
                vh.tv = (TextView) convertView.findViewById(R.id.item_tvTitle);
                vh.imgHead = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
                vh.imgDel = (ImageView) convertView.findViewById(R.id.item_imgDel);
                vh.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                // Each cell is a fifth of the screen width. The head image is that width minus
                // 20dp in each dimension: on a 1080-pixel screen the cell is 216 pixels, and if
                // dip2px returns 60 the head is 156 by 156.
                para = vh.ll.getLayoutParams();
                para.width = screenWidth / 5;
                vh.ll.setLayoutParams(para);
                para02 = vh.imgHead.getLayoutParams();
                para02.height = screenWidth / 5 - MathUtil.dip2px(getActivity(), 20);
                para02.width = screenWidth / 5 - MathUtil.dip2px(getActivity(), 20);
                vh.imgHead.setLayoutParams(para02);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // In normal mode only position 0 shows its icon, which is the king badge. In edit mode
            // every cell except the placeholder shows its icon.
            if (("0").equals(flag)) {
                if (pos == 0) {
                    vh.imgDel.setVisibility(View.VISIBLE);
                } else {
                    vh.imgDel.setVisibility(View.GONE);
                }
            } else {
                if (pos == listFZR.size() - 1) {
                    vh.imgDel.setVisibility(View.GONE);
                } else {
                    vh.imgDel.setVisibility(View.VISIBLE);
                }
            }

            // Position 0 and the middle cells load the head picture from the server path in
            // head_pic. The last cell shows the add-person drawable instead, since its placeholder
            // has an empty head_pic.
            if (pos == 0) {
                vh.imgDel.setImageResource(R.drawable.king);
                Picasso.with(getActivity()).load("http://app.followup.example/" + item.getHead_pic()).into(vh.imgHead);
            } else if (pos == listFZR.size() - 1) {
                vh.imgDel.setImageResource(R.drawable.del_red);
                vh.imgHead.setImageResource(R.drawable.add_perosn);

            } else {
                vh.imgDel.setImageResource(R.drawable.del_red);
                Picasso.with(getActivity()).load("http://app.followup.example/" + item.getHead_pic()).into(vh.imgHead);
            }

            // In normal mode the placeholder's head is hidden, so the add-person cell only appears
            // in edit mode.
            if (("0").equals(flag)) {
                if (pos == listFZR.size() - 1) {
                    vh.imgHead.setVisibility(View.GONE);
                } else {
                    vh.imgHead.setVisibility(View.VISIBLE);
                }
            } else {
                vh.imgHead.setVisibility(View.VISIBLE);

            }


            vh.tv.setText(item.getUsername());


            // Tapping the icon on position 0 does nothing, so the main entry cannot be removed
            // from here.
            vh.imgDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pos != 0) {
                        userID = item.getUser_id();
                        dialogDel(userID);
                    }

                }
            });


            // Only the last cell opens the employee picker. It uses request code 200, which
            // onActivityResult handles.
            vh.imgHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pos == listFZR.size() - 1) {
                        Intent intent = new Intent();
                        intent.putExtra("customer_id", customer_id);
                        intent.setClass(getActivity(), DepartmentEmployeeActivity.class);
                        startActivityForResult(intent, 200);

                    }
                }
            });

            return convertView;

        }
    }

    String customer_id = "";

    /**
     * Parses a response whose "result" is a JSON string holding a "record" array and a "follows"
     * string. Inside follows, "main" is one person's object and "other" is an array parsed with
     * fastjson. A missing key throws to the caller's catch, leaving the lists cleared up to that
     * point.
     */
    private void dealFZR(JSONObject json) throws Exception {
        listFZR.clear();
        mList.clear();
        String result = json.getString("result");
        JSONObject jsonObj = new JSONObject(result);
        JSONArray jsonArray = jsonObj.getJSONArray("record");//所有的跟进
        String followStr = jsonObj.getString("follows");
        JSONObject followsJson = new JSONObject(followStr);
        String mainStr = followsJson.getString("main");//主负责人
        JSONObject mainJson = new JSONObject(mainStr);
        FzrFollowBean b = new FzrFollowBean();
        b.setHead_pic(mainJson.getString("head_pic"));
        b.setUsername(mainJson.getString("username"));
        b.setUser_id(mainJson.getString("user_id"));
        // The main entry is always added first, which is why getView treats position 0 as the king
        // cell.
        listFZR.add(b);

        ArrayList<FzrFollowBean> fgfs = new ArrayList();
        List<FzrFollowBean> pList;
        //协助负责人
        String otherStr = followsJson.getString("other");
        pList = JSON.parseArray(otherStr, FzrFollowBean.class);
        for (int i = 0; i < pList.size(); i++) {
            listFZR.add(pList.get(i));
        }


        // A blank trailing entry makes room for the add-person cell. For example, one main entry
        // and two others give four entries, and position 3 becomes the placeholder.
        FzrFollowBean b1 = new FzrFollowBean();
        b1.setHead_pic("");
        b1.setUser_id("");
        b1.setUser_id("");
        listFZR.add(b1);
        // New adapters are built on each response instead of refreshing the old ones. This also
        // gives mAdapter and adapter their first values.
        mAdapter = new MyGridAdapter(listFZR, getActivity());
        gv.setAdapter(mAdapter);


        for (int i = 0; i < jsonArray.length(); i++) {
            FollowBean data = new FollowBean();
            JSONObject json01 = jsonArray.getJSONObject(i);
            data.setContanct_time(json01.getString("contanct_time"));
            data.setContent(json01.getString("content"));
            mList.add(data);
        }


        adapter = new MyAdapter(mContext, mList);
        listView.setAdapter(adapter);

    }

    /**
     * Shows a confirmation dialog. The button with id tv_left only closes it; the button with id
     * tv_right calls del for the given user and then closes.
     */
    private void dialogDel(final String userID) {
        View v = View.inflate(getActivity(), R.layout.dialog_del, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        Button tv_ok = (Button) v.findViewById(R.id.tv_left);
        Button tv_cancel = (Button) v.findViewById(R.id.tv_right);
        tv_title.setText("确认删除吗");
        final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
        dialog.setContentView(v);
        dialog.show();
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                del(userID);
                dialog.cancel();
            }
        });
    }

    /**
     * Asks the server to remove follow_user_id from this customer. On success it runs
     * FollowScheduleList again, which rebuilds the grid without that person.
     */
    private void del(String userID) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("custorm_id", customer_id);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("follow_user_id", userID);
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://app.followup.example/apis/crm/customer/delete-assign-custorm", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    String str = new String(arg2);
                    JSONObject obj = new JSONObject(str);
                    if (JsonUtil.isSuccess(obj)) {
                        FollowScheduleList();
                    } else {
                        JsonUtil.toastWrongMsg(getActivity(), obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                // A network failure only shows a toast. The grid is not changed until the next
                // successful fetch.
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
