/*
 * Draws one month of a paged calendar as a seven-column grid. paint() works out which month to
 * show from the current date shifted by this card's position relative to
 * CalendarActivity.mAmongPager. It then fills myList with trailing days of the previous month, the
 * month's own days and leading days of the next month, and binds the list to a MyAdapter on the
 * GridView. paint(ArrayList) later recolours cells from day records and marks them rest or work.
 * MyAdapter sizes each cell from CalendarActivity.screenWidth, rings today in the current month,
 * and toasts the tapped date. onCreateView must find the grid before paint() runs, and paint()
 * must run before any recolouring, because that step uses the adapter paint() creates.
 */
package com.elvidor.hfhp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.schedule.CalendarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The lint check on fragment constructors is suppressed; year, month and position reach this
 * fragment only through its constructors, not through arguments. When the system re-creates the
 * card with the no-argument constructor, the saved state gives them back.
 */
@SuppressLint("ValidFragment")
public class CalendarCard extends Fragment {

    //<editor-fold desc="字段">

    public static int HEIGHT_ADD_PX = 20;
    /**
     * Created by paint(); paint(ArrayList) calls update on it, so it is null until paint() has
     * run.
     */
    MyAdapter adapter;
    private GridView mGridView;

    /**
     * year and month feed only the click toast; the grid layout itself comes from position.
     */
    private int year;
    private int month;
    /**
     * Page index of this card, compared with CalendarActivity.mAmongPager to choose past, current
     * or future month.
     */
    private int position;

    /**
     * Colours are ARGB ints with full alpha: fixed white for other-month cells, green for normal
     * days, grey for weekends, orange for abnormal days.
     */
    private int mOtherMonthDayColor = 0xffffffff;
    private int mNomorDayColor = 0xffd5f4d1;
    private int mBreakDayColor = 0xfff3f3f3;
    private int mAbnormalColor = 0xffffd4b1;
    private int mWhiter = 0xffffffff;

    private int mThisMonthTextColor = 0xffa6a6a6;
    private int mOtherMonthTextColor = 0xffe6e6e6;

    private int mWorkTextColor = 0xffff8400;
    private int mRestTextColor = 0xff68b101;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    private ArrayList<Day> dayList = new ArrayList<>();
    /**
     * Grid cells in display order, Monday first; adapter positions map directly onto this list.
     */
    ArrayList<Day> myList;

    private boolean isThisMonth = false;

    /**
     * True for pages before the current month; every supplied day gets recoloured there, while the
     * current month recolours only days before today.
     */
    private boolean isBefore = false;

    private String SATURDAY_FLAG = "Saturday";
    private String SUNDAY_FLAG = "Sunday";

    /**
     * Weekend labels are matched in both English and Chinese forms of a record's day field.
     */
    private String SATURDAY_FLAG1 = "星期六";
    private String SUNDAY_FLAG1 = "星期日";

    /**
     * Day of month of the real current date, taken before paint() moves the calendar.
     */
    private int today = 0;

    /**
     * Weekday of the first of the shown month, 1 for Monday through 7 for Sunday, so dayOfWeek - 1
     * leading cells come from the previous month.
     */
    int dayOfWeek;

    int size;

    int sizeOfPrevMonth;

    //</editor-fold>

    //<editor-fold desc="construct">

    public int date;

    /**
     * Splits a yyyyMM number, e.g. 201905 gives year 2019 and month 5.
     */
    public CalendarCard(int date, int position) {
        super();
        myList = new ArrayList<Day>();
        this.date = date;
        year = date / 100;
        month = date % 100;
        this.position = position;
    }

    public CalendarCard(int year, int month, int position) {
        super();
        myList = new ArrayList<Day>();
        this.year = year;
        this.month = month;
        this.position = position;
    }

    /**
     * Leaves year, month and position at zero until onCreate restores them from saved state.
     */
    public CalendarCard() {
        super();
        myList = new ArrayList<Day>();
    }

    //</editor-fold>

    //<editor-fold desc="lift cycle">

    ViewGroup.LayoutParams tv1_para;
    ViewGroup.LayoutParams tv2_para;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation, so constructor values are kept.
        if (savedInstanceState != null) {
            date = savedInstanceState.getInt("date");
            year = savedInstanceState.getInt("year");
            month = savedInstanceState.getInt("month");
            position = savedInstanceState.getInt("position");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("date", date);
        outState.putInt("year", year);
        outState.putInt("month", month);
        outState.putInt("position", position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LinearLayout.inflate(getActivity(), R.layout.fragment_calendar,
                null);

        // Must be found before paint(), which sets the adapter on it.
        mGridView = (GridView)view.findViewById(R.id.gv);

        isThisMonth = position == CalendarActivity.mAmongPager;
        isBefore = position < CalendarActivity.mAmongPager ? true : false;

        paint();

        query(String.valueOf(date));

        return view;
    }
    //</editor-fold>

    //<editor-fold desc="get set">
    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    //</editor-fold>

    //<editor-fold desc="paint">

    private void paint(ArrayList<Day> dayList2) {
        // Null or empty input changes nothing, and months after the current one are never
        // recoloured.
        if (dayList2 != null && dayList2.size() > 0) {
            if (isBefore) {
                for (Day day : dayList2) {

                    // Weekends always take the grey break colour, whatever their exe value.
                    if (SATURDAY_FLAG.equals(day.day.trim())
                            || SUNDAY_FLAG.equals(day.day.trim())
                            || SATURDAY_FLAG1.equals(day.day.trim())
                            || SUNDAY_FLAG1.equals(day.day.trim())) {

                        // Index is leading cells plus day minus one, e.g. dayOfWeek 3 and day 1
                        // give 3 - 2 + 1 = 2, the first cell after two leading ones.
                        myList.get(dayOfWeek - 2 + date2day(day.date))
                                .setColor(mBreakDayColor);

                    } else {
                        myList.get(dayOfWeek - 2 + date2day(day.date))
                                .setColor(genColor(day.type, day.exe));
                    }

                    myList.get(dayOfWeek - 2 + date2day(day.date))
                            .setExe(day.exe);
                    myList.get(dayOfWeek - 2 + date2day(day.date))
                            .setType(day.type);

                    // Makes the adapter show the rest or work label for this cell.
                    myList.get(dayOfWeek - 2 + date2day(day.date))
                            .setNeedTypeText(true);
                }

                adapter.update(myList);

            } else if (isThisMonth) {
                for (Day day : dayList2) {
                    // Only days before today get status colours; today and later stay white but
                    // still carry exe and type.
                    if (date2day(day.date) < today) {
                        if (SATURDAY_FLAG.equals(day.day)
                                || SUNDAY_FLAG.equals(day.day)
                                || SATURDAY_FLAG1.equals(day.day.trim())
                                || SUNDAY_FLAG1.equals(day.day.trim())) {
                            myList.get(dayOfWeek - 2 + date2day(day.date))
                                    .setColor(mBreakDayColor);
                        } else {
                            myList.get(dayOfWeek - 2 + date2day(day.date))
                                    .setColor(genColor(day.type, day.exe));
                        }

                        myList.get(dayOfWeek - 2 + date2day(day.date))
                                .setExe(day.exe);
                        myList.get(dayOfWeek - 2 + date2day(day.date))
                                .setType(day.type);
                    } else {
                        myList.get(dayOfWeek - 2 + date2day(day.date))
                                .setColor(mWhiter);

                        myList.get(dayOfWeek - 2 + date2day(day.date))
                                .setExe(day.exe);
                        myList.get(dayOfWeek - 2 + date2day(day.date))
                                .setType(day.type);
                    }

                    myList.get(dayOfWeek - 2 + date2day(day.date))
                            .setNeedTypeText(true);
                }

                adapter.update(myList);
            }

        }

    }

    private void paint() {
        Calendar mCal = Calendar.getInstance();

        // Read before the calendar is moved to the first of the month.
        today = mCal.get(Calendar.DAY_OF_MONTH);

        // Moving to the 1st first means dayOfWeek describes the month's first day and the month
        // shift cannot overflow from a long day such as the 31st.
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        mCal.add(Calendar.MONTH, position - CalendarActivity.mAmongPager);
        dayOfWeek = getDayOfWeek(mCal);

        // First of next month minus one day is the last day of the shown month, so size is its day
        // count.
        mCal.add(Calendar.MONTH, 1);
        mCal.add(Calendar.DAY_OF_MONTH, -1);

        size = mCal.get(Calendar.DAY_OF_MONTH);

        // First of the shown month minus one day gives the previous month's length.
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        mCal.add(Calendar.DAY_OF_MONTH, -1);

        sizeOfPrevMonth = mCal.get(Calendar.DAY_OF_MONTH);

        for (int i = 1; i < dayOfWeek; i++) {
            Day day = new Day();
            // Counts up to the previous month's last day, e.g. length 30 and dayOfWeek 3 give 29
            // then 30.
            day.date = String.valueOf((sizeOfPrevMonth - dayOfWeek + i) + 1);
            day.flag = -1;
            day.color = mOtherMonthDayColor;
            day.setThisMonthDay(false);
            myList.add(day);
        }

        for (int i = 1; i <= size; i++) {
            Day day = new Day();
            day.date = String.valueOf(i);
            day.flag = 0;
            day.color = mWhiter;
            day.setThisMonthDay(true);
            myList.add(day);
        }

        // Pads the final row to seven cells, e.g. 31 days starting Wednesday give 33 % 7 = 5, so
        // two next-month cells dated 1 and 2 are added.
        if ((size + (dayOfWeek - 1)) % 7 != 0) {
            int d = (size + (dayOfWeek - 1)) % 7;
            for (int i = d, j = 1; i < 7; i++, j++) {
                Day day = new Day();
                day.date = String.valueOf(j);
                day.flag = 1;
                day.color = mOtherMonthDayColor;
                day.setThisMonthDay(false);
                myList.add(day);
            }
        }

        // The adapter holds myList itself, so later setColor calls on its items show after
        // notifyDataSetChanged.
        adapter = new MyAdapter(myList, getActivity());
        mGridView.setAdapter(adapter);

    }

    //</editor-fold>

    //<editor-fold desc="query">

    private void query(String dateTime) {
    }

    public static class Res {
        public String calendar;
    }

    //</editor-fold>

    private void toast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    //<editor-fold desc="other">
    private int date2day(String date) {
        // Keeps the last two digits after removing dashes, e.g. "2019-05-07" gives 7; a
        // non-numeric string throws NumberFormatException.
        return Integer.valueOf(date.replace("-", "").trim()) % 100;
    }

    public int genColor(String type, String exe) {

        // type is ignored; exe "1" picks the abnormal colour and anything else the normal one.
        return "1".equals(exe.trim()) ? mAbnormalColor : mNomorDayColor;
    }

    public static int getDayOfWeek(Calendar calendar) {

        // Maps Calendar's Sunday-first constants to 1 for Monday through 7 for Sunday, matching
        // the grid's Monday-first columns.
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        int j = 0;
        switch (i) {
            case Calendar.SUNDAY:
                j = 7;
                break;
            case Calendar.MONDAY:
                j = 1;
                break;
            case Calendar.TUESDAY:
                j = 2;
                break;
            case Calendar.WEDNESDAY:
                j = 3;
                break;
            case Calendar.THURSDAY:
                j = 4;
                break;
            case Calendar.FRIDAY:
                j = 5;
                break;
            case Calendar.SATURDAY:
                j = 6;
                break;
        }
        return j;
    }

    public String getType(String type) {

        // Only "休息" maps to the rest mark "休"; any other value, null included, maps to the work
        // mark "班".
        return "休息".equals(type) ? "休" : "班";

    }
    //</editor-fold>

    //<editor-fold desc="bean">
    public static class Day {

        public boolean isThisMonthDay = true;
        public boolean needTypeText = false;

        public String date;

        public String exe;

        // -1 0 1
        public int flag;
        public String day;
        public String type;
        public int color;

        public void setColor(int color) {
            this.color = color;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setExe(String exe) {
            this.exe = exe;
        }

        public boolean isThisMonthDay() {
            return isThisMonthDay;
        }

        public void setThisMonthDay(boolean thisMonthDay) {
            isThisMonthDay = thisMonthDay;
        }

        public boolean isNeedTypeText() {
            return needTypeText;
        }

        public void setNeedTypeText(boolean needTypeText) {
            this.needTypeText = needTypeText;
        }
    }

    public class MyAdapter extends BaseAdapter {

        private ArrayList<Day> mItemList;
        private Context mContext;

        public MyAdapter(ArrayList<Day> ItemList, Context context) {
            mItemList = ItemList;
            mContext = context;
        }

        @Override
        public int getCount() {

            // A null list reports zero cells.
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public Object getItem(int i) {

            return mItemList != null ? mItemList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Replaces the list reference and redraws; paint(ArrayList) passes the same myList back
         * in.
         */
        public void update(ArrayList<Day> list) {

            mItemList = list;
            notifyDataSetChanged();

        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final Day item = mItemList.get(i);

            ViewHolder holder;

            View v;

            // Inflates and sizes a new cell only when there is no recycled view, keeping its views
            // in a ViewHolder tag.
            if (view == null) {

                holder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(mContext);

                v = inflater.inflate(R.layout.calendar_day_item, null);

                holder.bgk = (TextView)v.findViewById(R.id.tv1);
                holder.date = (TextView)v.findViewById(R.id.tv2);
                holder.type = (TextView)v.findViewById(R.id.type);

                tv1_para = holder.bgk.getLayoutParams();
                tv1_para.width = CalendarActivity.screenWidth;
                // Square cell of screenWidth plus HEIGHT_ADD_PX tall, e.g. width 100 gives 100 by
                // 120 and a 60 by 60 date circle.
                tv1_para.height = CalendarActivity.screenWidth + HEIGHT_ADD_PX;

                holder.bgk.setLayoutParams(tv1_para);

                tv2_para = holder.date.getLayoutParams();
                tv2_para.width = CalendarActivity.screenWidth * 3 / 5;
                tv2_para.height = CalendarActivity.screenWidth * 3 / 5;

                holder.date.setLayoutParams(tv2_para);

                holder.date.setGravity(Gravity.CENTER);

                v.setTag(holder);

            } else {
                holder = (ViewHolder)view.getTag();

                v = view;
            }

            // Every property is set on each call because a recycled view still carries the last
            // cell's colours and visibility.
            holder.bgk.setBackgroundColor(item.color);

            // 本月天数颜色不一样
            if (item.isThisMonthDay()) {
                holder.date.setTextColor(mThisMonthTextColor);
            } else {
                holder.date.setTextColor(mOtherMonthTextColor);
            }

            // 今天高亮
            if (isThisMonth && item.flag == 0) {
                // Only current-month cells of the current page compare their number with today to
                // get the blue circle.
                if (today == Integer.valueOf(item.date)) {
                    holder.date.setBackgroundResource(R.drawable.circle_blue);
                } else {
                    holder.date.setBackgroundResource(R.color.white);
                }
            } else {
                holder.date.setBackgroundResource(R.color.white);
            }

            holder.date.setText(item.date);

            if (item.isNeedTypeText()) {

                // Rest days show green text and all other types orange.
                if ("休".equals(getType(item.type).trim())) {
                    holder.type.setTextColor(mRestTextColor);
                } else {
                    holder.type.setTextColor(mWorkTextColor);
                }
                holder.type.setText(getType(item.type));
                holder.type.setVisibility(View.VISIBLE);
            } else {
                holder.type.setVisibility(View.GONE);
            }

            //<editor-fold desc="listeners">

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only cells of the shown month respond; leading and trailing cells ignore
                    // taps.
                    if (item.flag == 0) {

                        String month = CalendarCard.this.month + "";
                        String date = item.date + "";
                        // Pads month and day to two digits, e.g. year 2019, month 5, day 7 toast
                        // as "2019-05-07".
                        if (month.length() < 2) {
                            month = "0" + month;
                        }
                        if (date.length() < 2) {
                            date = "0" + date;
                        }

                        toast(CalendarCard.this.year + "-" + month + "-" + date);
                    }

                }

            });

            //</editor-fold>

            return v;

        }

    }
    //</editor-fold>

    private static class ViewHolder {
        TextView bgk, date, type;
    }

}
