/*
 * Shows a month calendar that marks the days holding schedule entries, with a list of the entries
 * for the selected day. Each resume rebuilds the views, jumps to today (which loads today's
 * entries), and then asks the server for the marked dates of the displayed month. A click on a day
 * either pages the calendar, when the cell belongs to an adjacent month, or loads that day's
 * entries; paging to a new month reloads the marks. The field `date` feeds the by-date request,
 * `list` holds marked date strings, and `mlist` is the same list instance the inner adapter
 * displays.
 */
package com.elvidor.hfhp.activity.work.schedule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CalendarBean;
import com.elvidor.hfhp.calendar.KCalendar;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the back, today and add images, and on list items.
 */
public class CalendarShowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private KCalendar calendar;
    private TextView tv_title;
    private ImageView img_back, img_now, img_add;
    private mListView mListView;
    /**
     * Formats today as a zero-padded year-month-day string in backtoday, used both as the request
     * parameter and as the day to highlight.
     */
    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared with CalendarAdapter by reference, so it is cleared and refilled in place rather than
     * replaced, letting notifyDataSetChanged reflect the new contents.
     */
    private List<CalendarBean> mlist = new ArrayList<CalendarBean>();
    CalendarAdapter adapter;
    /**
     * Holds the apply_date strings from the month response, passed as a whole to
     * calendar.addMarks.
     */
    private List<String> list = new ArrayList<String>(); //设置标记列表
    /**
     * Set only by a same-month day click and sent as the "date" extra to AddCalendarActivity;
     * stays empty until the user picks a day, since backtoday does not touch it.
     */
    private String dateStr = "";
    private LinearLayout ly_schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_calendar);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs on every resume, so views and listeners are fetched again each time; a
        // non-null date left from an earlier visit first shows that month, and backtoday then
        // moves to today.
        initView();
        // Entries are only added in getScheduleData, right before setAdapter, so a non-empty mlist
        // means an adapter already exists to notify.
        if (mlist.size() != 0) {
            mlist.clear();
            adapter.notifyDataSetChanged();
        }
        // backtoday must run first so the calendar shows today's month when getDayofMonthData
        // reads its year and month.
        this.backtoday();
        getDayofMonthData();
        // backtoday has just cleared list, so this marks nothing here; the month's marks arrive
        // later in getDayofMonthData's success handler.
        addMakerToDate();      //添加标记
    }

    /**
     * Day sent as apply_date by getScheduleData; null until the first resume, then set by
     * backtoday and by same-month day clicks.
     */
    private String date = null;

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_now = (ImageView) findViewById(R.id.today_calendar_button);
        img_add = (ImageView) findViewById(R.id.img_add_calendar);
        tv_title = (TextView) findViewById(R.id.tv_date);
        mListView = (mListView) findViewById(R.id.my_listview);
        ly_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
        calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
        tv_title.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

        //设置跳转到具体年月日
        if (date != null) {
            // The year is the text before the first hyphen and the month sits between the first
            // and last hyphen, so a year-month-day string yields both.
            int year = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
            tv_title.setText(year + "年" + month + "月");
            calendar.showCalendar(year, month);
            calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
        }

        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // Takes the clicked cell's month from the text between the first and last hyphen
                // of dateFormat.
                int month = Integer.parseInt(
                        dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
                // A clicked month one before the shown one pages back; -11 covers the year wrap,
                // e.g. shown month 1 and clicked month 12 gives 1 - 12 = -11, so lastMonth is
                // called.
                if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11) {
                    calendar.lastMonth();
                } else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
                    calendar.nextMonth();
                } else {
                    // Only a day in the shown month becomes the selection, updating both the
                    // request date and the date handed to the add screen.
                    date = dateFormat;
                    dateStr = dateFormat;
                    if (mlist.size() != 0) {
                        mlist.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Log.e("aaaaaaa", "调用了~~~~~~~~~~~~~~~~~~~~1111111111111");
                    getScheduleData();
                    // Clears every highlight first so only the newly clicked day keeps the focused
                    // background.
                    calendar.removeAllBgColor();
                    calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
                }

            }
        });
        // Fired when the calendar pages; the title and the month's marks follow the new year and
        // month.
        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            public void onCalendarDateChanged(int year, int month) {
                tv_title.setText(year + "年" + month + "月");
                getDayofMonthData();
            }
        });
        setListener();
    }

    private void setAdapter() {
        // Wraps mlist itself, so the adapter sees every later add or clear.
        adapter = new CalendarAdapter(mContext, mlist);
        mListView.setAdapter(adapter);
    }

    /**
     * Does nothing if list is null; otherwise calls addMarks with the whole list once per element
     * and clears background colours each time.
     */
    public void addMakerToDate() {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            calendar.addMarks(list, 0);
            calendar.removeAllBgColor();
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        img_back.setOnClickListener(this);
        img_now.setOnClickListener(this);
        img_add.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 设置标题显示的年月
     */
    public void setShowDateViewText(int year, int month) {
        tv_title.setText(year + "年" + month + "月");
    }

    /**
     * 跳转到今天
     */
    private void backtoday() {
        // Drops highlights and marked dates, points date at today and clears old entries before
        // requesting today's entries.
        calendar.removeAllBgColor();
        list.clear();
        date = sDateFormat.format(new java.util.Date());
        if (mlist.size() != 0) {
            mlist.clear();
            adapter.notifyDataSetChanged();
        }
        getScheduleData();
        calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
        // showCalendar with no arguments is followed by reading the calendar's year and month for
        // the title, so the title matches what is shown.
        calendar.showCalendar();
        tv_title.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Leaves the screen through ActivityUtil rather than a plain finish call.
                ActivityUtil.finish(this);
                break;
            case R.id.today_calendar_button:
                backtoday();
                break;
            case R.id.img_add_calendar:
                Intent intent = new Intent();
                // Passes dateStr, which is empty if no day has been clicked since the activity was
                // created.
                intent.putExtra("date", dateStr);
                intent.setClass(this, AddCalendarActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Opens the edit screen with no extras; each row's own click listener set in getView
        // passes the entry's details.
        ActivityUtil.startActivity(this, EditScheduleActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getDayofMonthData() {
        String url = "https://app.schedule-service.example/apis/schedule/get-schedule-bymonth";
        int year = calendar.getCalendarYear();
        int month = calendar.getCalendarMonth();
        // Pads single-digit months, e.g. month 7 becomes "-07" and month 11 stays "-11", giving a
        // year-month string.
        String date = year + (month < 10 ? "-0" : "-") + month;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("apply_month", date);
        // The dialog is dismissed in both onSuccess and onFailure.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jObj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jObj)) {
                        JSONArray jarray = jObj.getJSONArray("result");
                        // Old marks are cleared before adding so only the current response's dates
                        // stay marked.
                        list.clear();
                        calendar.removeAllMarks();
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject object = jarray.getJSONObject(i);
                            String date = object.getString("apply_date");
                            list.add(date);
                        }
                        calendar.addMarks(list, 0);
                    } else {
                        JsonUtil.toastWrongMsg(CalendarShowActivity.this, jObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // Reads the server's "message" field for the toast; a missing or non-JSON body
                    // throws and is caught below.
                    JSONObject jObj = new JSONObject(new String(responseBody));
                    String msg = jObj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void getScheduleData() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://app.schedule-service.example/apis/schedule/get-schedule-bydate";
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Uses the field date, not dateStr, so it must be set before the call; callers also clear
        // mlist first, because entries are appended here.
        params.put("apply_date", date);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jObj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jObj)) {
                        JSONArray jarray = jObj.getJSONArray("result");
                        // An empty result hides the list and shows the no-schedule layout.
                        if (jarray.length() == 0) {
                            mListView.setVisibility(View.GONE);
                            ly_schedule.setVisibility(View.VISIBLE);
                        } else {
                            // Each entry is appended to mlist, the adapter is rebuilt and
                            // notified, and the list is made visible in place of the empty layout.
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject object = jarray.getJSONObject(i);
                                CalendarBean bean = new CalendarBean();
                                bean.setId(object.getString("id"));
                                bean.setBegin_time(object.getString("begin_time"));
                                bean.setContent(object.getString("content"));
                                bean.setUpdated_at(object.getString("updated_at"));
                                mlist.add(bean);
                                Log.e("hahhahahahhaha", "哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈==============" + mlist.size());
                                setAdapter();
                                adapter.notifyDataSetChanged();
                                if (mlist.size() != 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    ly_schedule.setVisibility(View.GONE);
                                }
                            }
                        }

                    } else {
                        JsonUtil.toastWrongMsg(CalendarShowActivity.this, jObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject jObj = new JSONObject(new String(responseBody));
                    String msg = jObj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Displays one row per CalendarBean, reading from the list reference it was given.
     */
    class CalendarAdapter extends BaseAdapter {
        private Context mContext;
        private List<CalendarBean> mlist;

        public CalendarAdapter(Context context, List<CalendarBean> list) {
            mContext = context;
            mlist = list;
        }

        public void clear() {
            mlist.clear();
            // Notifies through the activity's adapter field rather than this instance.
            adapter.notifyDataSetChanged();
        }

        /**
         * Replaces the list reference, after which this adapter no longer shares the activity's
         * mlist.
         */
        public void update(List<CalendarBean> list) {
            mlist = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int pos) {
            return mlist.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Item ids are simply positions.
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // Reuses recycled rows by keeping their text views in a ViewHelper stored as the view
            // tag.
            ViewHelper vh = null;
            final CalendarBean bean = (CalendarBean) getItem(pos);
            if (convertView == null) {
                vh = new ViewHelper();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule, null);
                vh.tv_hours = (TextView) convertView.findViewById(R.id.tv_hours);
                vh.tv_minute = (TextView) convertView.findViewById(R.id.tv_minute);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(vh);
                convertView.setTag(vh);
            } else {
                vh = (ViewHelper) convertView.getTag();
            }
            if (mlist.size() != 0 && null != bean) {
                // begin_time is split on ":", e.g. "09:30" shows "09" and ":30"; it must contain a
                // colon, or index 1 throws.
                vh.tv_hours.setText(bean.getBegin_time().split(":")[0]);
                vh.tv_minute.setText(":" + bean.getBegin_time().split(":")[1]);
                vh.tv_content.setText(bean.getContent());
            }
            // A new listener is set on each bind so pos always matches the row's current entry; it
            // sends id, updated_at as "time", and content.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = mlist.get(pos).getId();
                    String time = mlist.get(pos).getUpdated_at();
                    String content = mlist.get(pos).getContent();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("time", time);
                    intent.putExtra("content", content);
                    intent.setClass(CalendarShowActivity.this, EditScheduleActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's hour, minute and content views so getView skips repeated findViewById calls.
     */
    private class ViewHelper {
        TextView tv_hours, tv_minute, tv_content;
    }


}
