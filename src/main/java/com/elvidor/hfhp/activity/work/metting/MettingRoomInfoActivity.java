/*
 * Shows one meeting room's half-hour slots for a single day and lets the user pick a run of free
 * slots to book. On start it builds 24 slots marked free, then load fetches that day's bookings
 * and paint overlays their statuses by slot index. Taps in the grid toggle slots in and out of
 * roomIDs, which holds positions as strings. The book button sorts that selection, checks it
 * starts after the current time and has no gaps, then opens the booking screen. The day arrows
 * move calendar by one day and reload.
 */
package com.elvidor.hfhp.activity.work.metting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.MettingRoomTimeBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 会议室详情
 */
public class MettingRoomInfoActivity extends BaseActivity implements OnClickListener {
    private TextView tv_title, tv_right;
    private LinearLayout ll_goback;
    private ImageView img_photo;
    private TextView tv_name;
    private TextView tv_date;
    private MyAdapter adapter;
    private mGridView gv;
    private TextView tv_book;

    /**
     * Filled from the launching intent's extras in onCreate; the id and image and name go into the
     * request and display, and all four are passed on to the edit screen.
     */
    String roomID = "";
    String roomImg = "";
    String roomName = "";
    String roomAddr = "";

    /**
     * Day in yyyy-MM-dd form, refreshed by doDate; it is both the request's date parameter and the
     * date handed to the booking screen.
     */
    String dateStr = "";

    /**
     * Slot start times, one per grid cell; the array index is the slot number used everywhere
     * else, so 08:00 is slot 0 and 19:30 is slot 23.
     */
    public String[] beginTimes = new String[]{"08:00", "08:30", "09:00", "09:30", "10:00", "10:30", "11:00",
            "11:30", "12:00", "12:30", "13:00", "13:30", "14:00", "14:30", "15:00", "15:30", "16:00",
            "16:30", "17:00", "17:30", "18:00", "18:30", "19:00", "19:30"};
    /**
     * Must have the same length as beginTimes: endTimes[i] closes slot i, so slot 2 runs 09:00 to
     * 09:30.
     */
    public String endTimes[] = new String[]{"08:30", "09:00", "09:30", "10:00", "10:30", "11:00",
            "11:30", "12:00", "12:30", "13:00", "13:30", "14:00", "14:30", "15:00", "15:30", "16:00",
            "16:30", "17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00"};

    /**
     * The same list instance the adapter holds, so status changes made here show up once
     * adapter.updata is called.
     */
    List<MettingRoomTimeBean> mList = new ArrayList<MettingRoomTimeBean>();
    /**
     * Starts at the current moment; the day arrows add or subtract one DAY_OF_MONTH and copy the
     * result into date.
     */
    Calendar calendar = Calendar.getInstance();
    private Date date = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting_room_info);
        roomID = getIntent().getStringExtra("roomID");
        roomImg = getIntent().getStringExtra("roomImg");
        roomName = getIntent().getStringExtra("roomName");
        roomAddr = getIntent().getStringExtra("roomAddr");

        initView();
        initEvent();

        doDate();

        // Must run after initView and doDate, because it needs gv for the adapter and dateStr for
        // the request.
        initData();
    }

    /**
     * Fills mList with every slot marked "3" before any network reply, so the grid is usable at
     * once and load only has to change statuses.
     */
    private void initData() {
        for (int i = 0; i < beginTimes.length; i++) {
            MettingRoomTimeBean temp = new MettingRoomTimeBean();
            temp.setItem("" + i);
            temp.setBegin_time(beginTimes[i]);
            temp.setEnd_time(endTimes[i]);
            temp.setStatus("3");

            mList.add(temp);
        }
        adapter = new MyAdapter(this, mList);
        gv.setAdapter(adapter);

        load();
    }

    /**
     * Updates the visible day label and dateStr together from date, so the label and the requested
     * day stay in step.
     */
    private void doDate() {
        tv_date.setText(DateUtil.formatDateToString(date,
                "MM月dd日 " + DateUtil.StringData(calendar)));
        dateStr = DateUtil.formatDateToString(date, "yyyy-MM-dd");
    }

    private void initView() {
        doTitle();
        img_photo = (ImageView) findViewById(R.id.img_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_book = (TextView) findViewById(R.id.tv_book);
        gv = (mGridView) findViewById(R.id.gv);

        // The room image is the server host followed by the relative path passed in as roomImg.
        Picasso.with(MettingRoomInfoActivity.this).load("http://app.meetingrooms.example/" + roomImg).into(img_photo);
        tv_name.setText(roomName);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("会议室详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("编辑");
        // The edit action is made visible only for admins, whose flag is "1"; for anyone else this
        // code leaves its visibility as the layout sets it.
        if ("1".equals(SharedPrefUtil.getAdmin())) {
            tv_right.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        tv_book.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * Requests the room's bookings for dateStr with a progress dialog that both callbacks dismiss;
     * a parse error is printed and leaves the grid as it was.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("room_id", roomID);
        params.put("date", dateStr);// 格式：yyyy-MM-dd

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.meetingrooms.example/apis/meet-room/room-detail", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject j = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(j)) {
                        List<MettingRoomTimeBean> s = JSON.parseArray(j.getString("result"), MettingRoomTimeBean.class);

                        // An empty result means nothing is booked that day, so every slot is reset
                        // to free and the grid is redrawn.
                        if (s.size() == 0) {
                            for (int i = 0; i < beginTimes.length; i++) {
                                mList.get(i).setStatus("3");
                            }

                            adapter.updata(mList);
                        } else {
                            paint(s);
                        }
                    } else {
                        JsonUtil.toastWrongMsg(MettingRoomInfoActivity.this, j);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(MettingRoomInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds every slot as free, then applies each returned record to the slots it lists; any
     * "4" selection marks are lost unless the server sets that slot.
     */
    protected void paint(List<MettingRoomTimeBean> tempStatus) {
        mList.clear();
        for (int i = 0; i < beginTimes.length; i++) {
            MettingRoomTimeBean temp = new MettingRoomTimeBean();
            temp.setItem("" + i);
            temp.setBegin_time(beginTimes[i]);
            temp.setEnd_time(endTimes[i]);
            temp.setStatus("3");

            mList.add(temp);
        }

        // Each record's item is a comma-separated list of slot indices; for example item "2,3,4"
        // with status "1" marks 09:00 to 10:30 as booked and stores the same room_time_id on all
        // three.
        for (int i = 0; i < tempStatus.size(); i++) {
            String[] tempItem = tempStatus.get(i).getItem().split(",");
            for (int j = 0; j < tempItem.length; j++) {
                mList.get(Integer.parseInt(tempItem[j])).setStatus(tempStatus.get(i).getStatus());
                mList.get(Integer.parseInt(tempItem[j])).setRoom_time_id(tempStatus.get(i).getRoom_time_id());
            }

        }
        adapter.updata(mList);
    }

    /**
     * Sorts roomIDs numerically and reports whether the chosen slots form one unbroken run of
     * consecutive indices.
     */
    private boolean judge() {
        Collections.sort(roomIDs, comparator);

        // A single slot is always a valid run; for two or more, each index must be exactly one
        // more than the one before.
        if (1 == roomIDs.size()) {
            return true;
        } else if (2 == roomIDs.size()) {
            return Integer.parseInt(roomIDs.get(0)) + 1 == Integer.parseInt(roomIDs
                    .get(1)) ? true : false;
        } else {
            // Example: ["5","3","4"] sorts to 3,4,5 and passes; ["3","5"] fails because 3+1 is not
            // 5.
            for (int i = 0; i < roomIDs.size() - 1; i++) {
                if (Integer.parseInt(roomIDs.get(i)) + 1 == Integer.parseInt(roomIDs
                        .get(i + 1))) {
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    // ArrayList排序
    ArrayList<String> roomIDs = new ArrayList<String>();

    /**
     * Orders slot positions as numbers rather than text, so "10" sorts after "9" instead of after
     * "1"; both branches return the same numeric difference.
     */
    Comparator<String> comparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            if (lhs.toString() != rhs.toString()) {
                return Integer.parseInt(lhs.toString()) - Integer
                        .parseInt(rhs.toString());
            }
            return Integer.parseInt(lhs.toString()) - Integer
                    .parseInt(rhs.toString());
        }
    };

    /**
     * Only a RESULT_OK reply does anything; a cancelled child screen leaves the grid and selection
     * as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 200 comes back from the booking screen or the booking-detail screen, so the day is
            // reloaded and the selection cleared.
            case 200:
                load();
                roomIDs.clear();
                break;
            // 201 comes back from the edit screen; this screen closes and passes RESULT_OK on to
            // its own caller.
            case 201:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                // Moves back one day, then refreshes the label, dateStr and the request, and drops
                // the current selection.
                calendar.add((Calendar.DAY_OF_MONTH), (-1));
                date = calendar.getTime();
                doDate();

                load();

                roomIDs.clear();
                // Runs right after load is started, so any chosen slots are unmarked at once while
                // the reply is still pending; paint later rebuilds the list anyway.
                for (int i = 0; i < beginTimes.length; i++) {
                    mList.get(i).setStatus("3");
                }
                break;
            case R.id.ll_right:
                calendar.add(Calendar.DAY_OF_MONTH, (1));
                date = calendar.getTime();
                doDate();

                load();

                roomIDs.clear();
                for (int i = 0; i < beginTimes.length; i++) {
                    mList.get(i).setStatus("3");
                }
                break;
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.tv_book:
                // An empty selection is rejected before roomIDs.get(0) is reached in the code
                // below.
                if (roomIDs.size() == 0) {
                    toast("请选择预订时段");
                } else {
                    // items is joined in the order slots were tapped, because roomIDs is only
                    // sorted afterwards inside checkTime.
                    String items = roomIDs.get(0);
                    if (roomIDs.size() > 1) {
                        for (int i = 1; i < roomIDs.size(); i++) {
                            items += ("," + roomIDs.get(i));
                        }
                    }

                    // checkTime sorts roomIDs before judge runs, so the first and last entries
                    // used below are the earliest and latest slots.
                    if (checkTime()) {
                        if (judge()) {
                            Intent intent = new Intent();
                            intent.putExtra("roomID", roomID);
                            intent.putExtra("roomName", roomName);

                            intent.putExtra("date", dateStr);
                            // Example: slots 2 and 3 give sTime 09:00 from beginTimes and eTime
                            // 10:00 from endTimes.
                            intent.putExtra("sTime", mList.get(Integer.parseInt(roomIDs
                                    .get(0))).getBegin_time());
                            intent.putExtra("eTime", mList.get(Integer.parseInt(roomIDs
                                    .get(roomIDs.size() - 1))).getEnd_time());

                            intent.putExtra("items", items);
                            intent.setClass(this, BookMettingRoomActivity.class);
                            startActivityForResult(intent, 200);
                        } else {
                            toast("请选择连续的时段");
                        }
                    } else {
                        toast("请选择正确的时段");
                    }
                }
                break;
            case R.id.titlebar_right_Txt: {
                Intent intent = new Intent();
                intent.putExtra("roomID", roomID);
                intent.putExtra("roomName", roomName);
                intent.putExtra("roomAddr", roomAddr);
                intent.putExtra("roomImg", roomImg);

                intent.setClass(this, UpdataMettingRoomActivity.class);
                startActivityForResult(intent, 201);
            }
            break;
        }
    }

    /**
     * Sorts the selection and rejects it when the earliest chosen slot on dateStr starts before
     * the current time; it needs at least one entry in roomIDs.
     */
    private boolean checkTime() {
        Collections.sort(roomIDs, comparator);
        // Adds seconds so the start time matches the yyyy-MM-dd HH:mm:ss pattern used to parse
        // both times.
        String fTime = dateStr + " " + mList.get(Integer.parseInt(roomIDs
                .get(0))).getBegin_time() + ":00";
        String tTime = DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date futureDate = format.parse(fTime);
            Date temp = format.parse(tTime);
            // A start equal to or after now is allowed; for example, at 09:10 today the 09:00 slot
            // is rejected and 09:30 passes.
            if (futureDate.before(temp)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when parsing throws, so a parse error counts as a valid time.
        return true;
    }

    /**
     * Grid adapter that draws each slot's start time, coloured by status, and handles taps on it.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<MettingRoomTimeBean> data;

        MyAdapter(Context context, List<MettingRoomTimeBean> data) {
            mContext = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Takes the new list and asks the grid to redraw; callers pass mList itself, so this
         * mostly serves to trigger the refresh.
         */
        public void updata(List<MettingRoomTimeBean> d) {
            data = d;
            MyAdapter.this.notifyDataSetChanged();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // item and position are final so the click listener set below can use them.
            final MettingRoomTimeBean item = data.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_metting_room_time, null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.item_tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled cell keeps its old colours when the status is none of "1" to "4", since
            // no branch below resets them.
            holder.tv_title.setText(item.getBegin_time());
            if ("1".equals(item.getStatus())) {// 已被预约
                holder.tv_title.setTextColor(getResources().getColor(R.color.white));
                holder.tv_title.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
            } else if ("2".equals(item.getStatus())) {// 我预约的
                holder.tv_title.setTextColor(getResources().getColor(R.color.white));
                holder.tv_title.setBackgroundColor(getResources().getColor(R.color.tv_color_green));
            } else if ("3".equals(item.getStatus())) {// 可选择
                holder.tv_title.setTextColor(getResources().getColor(R.color.tv_color_02));
                holder.tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            } else if ("4".equals(item.getStatus())) {// 选择
                holder.tv_title.setTextColor(getResources().getColor(R.color.white));
                holder.tv_title.setBackgroundColor(getResources().getColor(R.color.tv_color_blue));
            }
            // A new listener is set on every bind, so a recycled cell always acts on the slot it
            // now shows.
            holder.tv_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    if ("1".equals(item.getStatus())) {// 已被预约
                        intent.putExtra("room_time_id", item.getRoom_time_id());
                        intent.setClass(MettingRoomInfoActivity.this, BookMettingRoomInfoActivity.class);
                        startActivityForResult(intent, 200);
                    } else if ("2".equals(item.getStatus())) {// 我预约的
                        intent.putExtra("room_time_id", item.getRoom_time_id());
                        intent.setClass(MettingRoomInfoActivity.this, BookMettingRoomInfoActivity.class);
                        startActivityForResult(intent, 200);
                    } else if ("3".equals(item.getStatus())) {// 可选择
                        // Positions are stored as strings, so ordering needs the numeric
                        // comparator.
                        roomIDs.add("" + position);
                        mList.get(position).setStatus("4");

                        adapter.updata(mList);
                    } else if ("4".equals(item.getStatus())) {// 选择
                        // Because the argument is a String, this calls remove(Object) and removes
                        // the matching entry rather than an index.
                        roomIDs.remove("" + position);
                        mList.get(position).setStatus("3");

                        adapter.updata(mList);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the cell's text view so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tv_title;
    }
}
