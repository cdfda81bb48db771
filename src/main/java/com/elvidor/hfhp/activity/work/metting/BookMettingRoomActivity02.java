/*
 * Drives a meeting-room booking form: it reads the room id and name from the launching Intent,
 * collects a date, a start and end time, a theme, a remark and a list of participants, then posts
 * them to a booking endpoint. Participants are held in two parallel lists, beans for the grid and
 * plain ids for the request, plus three comma-joined strings that are sent to
 * SelectMemberActivity03 and rebuilt from its result. The grid's last cell is always a placeholder
 * bean with an empty id, which acts as the add button. On a successful booking the activity
 * returns RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.work.metting;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles every click on the title bar and picker rows through its own onClick, which dispatches
 * on the view id.
 */
public class BookMettingRoomActivity02 extends BaseActivity implements
        OnClickListener {

    private LinearLayout ll_goback, ll_date, ll_sTime, ll_eTime;
    private TextView tv_title, tv_submit, tv_date, tv_sTime, tv_eTime, tv_name;
    private EditText et_theme, et_note;
    /**
     * Both are filled in onCreate from the launching Intent's "roomID" and "roomName" extras;
     * roomID is sent as room_id on submit.
     */
    String roomID = "";
    String roomName = "";
    mGridView gv;
    /**
     * Participant beans in grid order, followed by exactly one trailing placeholder whose id is
     * the empty string.
     */
    List<AddAdminiBean> mList = new ArrayList<AddAdminiBean>();
    /**
     * Participant ids in the same order as mList without the placeholder, so index i here matches
     * mList index i; deletion relies on this.
     */
    ArrayList<String> IDs =new ArrayList<String>();
    /**
     * IDss, doman and heads are comma-joined ids, names and head picture values that mirror the
     * participant list; they are handed to the member picker and rebuilt after each deletion or
     * pick.
     */
    String IDss = "";
    String doman = "";
    String heads="";
    /**
     * Scratch layout params, reused while sizing each new grid cell in getView.
     */
    ViewGroup.LayoutParams para;
    /**
     * Screen width in pixels, used to make each grid cell one fifth of the screen wide.
     */
    int screenWidth;
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_metting_room02);
        roomID = getIntent().getStringExtra("roomID");
        roomName = getIntent().getStringExtra("roomName");
        screenWidth = MathUtil.getPhonePX(this);
        // initView must run before initData because initData sets the adapter on the grid found
        // here, and roomName must already be read so the name label can be filled.
        initView();
        initData();
        initEvent();
    }

    /**
     * Seeds the form with the logged-in user as the first participant, followed by the add
     * placeholder, and primes IDs and the joined strings with that single user.
     */
    private void initData() {
        AddAdminiBean bean;
        bean = new AddAdminiBean();
        bean.setId(SharedPrefUtil.getUserID());
        bean.setHead_pic(SharedPrefUtil.getHeadPic());
        bean.setName(SharedPrefUtil.getUserName());
        mList.add(bean);
        // Empty id, name and picture mark this bean as the add cell; getView and the head-click
        // handler test for the empty id.
        bean = new AddAdminiBean();
        bean.setId("");
        bean.setHead_pic("");
        bean.setName("");
        mList.add(bean);
        IDs.add(SharedPrefUtil.getUserID());
        IDss=SharedPrefUtil.getUserID();
        doman=SharedPrefUtil.getUserName();
        heads=SharedPrefUtil.getHeadPic();
        adapter = new MyAdapter(mList,BookMettingRoomActivity02.this);
        gv.setAdapter(adapter);
    }

    private void initView() {
        doTitle();
        et_theme = (EditText) findViewById(R.id.et_theme);
        et_note = (EditText) findViewById(R.id.et_note);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_sTime = (TextView) findViewById(R.id.tv_sTime);
        tv_eTime = (TextView) findViewById(R.id.tv_eTime);
        tv_name.setText(roomName);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_sTime = (LinearLayout) findViewById(R.id.ll_sTime);
        ll_eTime = (LinearLayout) findViewById(R.id.ll_eTime);
        gv = (mGridView) findViewById(R.id.GV);
    }

    /**
     * Sets the title bar text and shows the left back area and right submit text, both wired to
     * onClick.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("会议室预订");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setOnClickListener(this);
        ll_goback.setVisibility(View.VISIBLE);
        tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_submit.setOnClickListener(this);
        tv_submit.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        ll_date.setOnClickListener(this);
        ll_sTime.setOnClickListener(this);
        ll_eTime.setOnClickListener(this);
    }

    /**
     * Validates the form, joins the participant ids and posts the booking; any failed check shows
     * a toast and returns before a request is made.
     */
    private void submit() {

        String date = tv_date.getText().toString().trim();
        String sTime = tv_sTime.getText().toString().trim();
        String eTime = tv_eTime.getText().toString().trim();
        String theme = et_theme.getText().toString().trim();
        String remark = et_note.getText().toString().trim();
        // The date label counts as unset when empty, while the two time labels count as unset only
        // while they still show the placeholder text compared below.
        if (TextUtils.isEmpty(date)) {
            toast("请选择日期");
            return;
        }
        if ("请选择".equals(sTime)) {
            toast("请选择开始时间");
            return;
        }
        if ("请选择".equals(eTime)) {
            toast("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(theme)) {
            toast("请输入会议主题");
            return;
        }
        // Participants come only from IDs, so an empty list stops here even though the grid still
        // shows the add cell.
        if (IDs.size()==0) {
            toast("请添加参与人");
            return;
        }

        //拼
        IDss=IDs.get(0);
        // Builds the comma list from IDs in grid order, e.g. ids 7, 12 and 30 give "7,12,30"; a
        // single id gives just that id.
        if(IDs.size()>1){
            for(int i=1;i<IDs.size();i++){
                IDss+=","+IDs.get(i);
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds for the booking request.
        client.setTimeout(5000);

        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("room_id", roomID);
        params.put("date", date);
        params.put("begin_time", tv_sTime.getText().toString().trim());
        params.put("end_time", tv_eTime.getText().toString().trim());
        params.put("join_users", IDss);
        params.put("theme", theme);
        params.put("remark", remark);

        // The progress dialog is dismissed first in both callbacks, so it closes whether the
        // request succeeds, fails or returns unparseable data.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.example/apis/meet-room/order-meet01", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
                        // Runs on network errors and non-2xx responses; the form is left as it was
                        // so the user can submit again.
                        dlg.dismiss();
                        toast("请检查网络");
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        dlg.dismiss();
                        try {
                            // The response body is decoded with the platform default charset and
                            // parsed as a JSON object; a parse error is caught below and only
                            // printed.
                            JSONObject json = new JSONObject(new String(arg2));
                            // In both branches the response is passed to JsonUtil.toastWrongMsg;
                            // only on success is RESULT_OK set for the caller and the screen
                            // finished.
                            if (JsonUtil.isSuccess(json)) {
                                JsonUtil.toastWrongMsg(
                                        BookMettingRoomActivity02.this, json);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                JsonUtil.toastWrongMsg(
                                        BookMettingRoomActivity02.this, json);
                            }

                        } catch (Exception e) {
                            // Parse failures are only logged; the user gets no toast in this case.
                            e.printStackTrace();
                        }

                    }
                });

    }


    /**
     * Confirm dialog for leaving the form; the left button only closes the dialog and the right
     * button finishes the activity, dropping any unsent input.
     */
    private void dialog() {
        View outerView = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) outerView.findViewById(R.id.tv_title);
        Button btn_left = (Button) outerView.findViewById(R.id.tv_left);
        Button btn_right = (Button) outerView.findViewById(R.id.tv_right);
        tv_title.setText("确定退出预订吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(outerView);
        dialog.show();
        btn_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BookMettingRoomActivity02.this.finish();
                dialog.cancel();
            }
        });

    }


    /**
     * Asks before removing the participant at grid position pos; the id argument is not read in
     * the body.
     */
    private void dialogDel(final String id, final int pos) {

        View outerView = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) outerView.findViewById(R.id.tv_title);
        Button btn_left = (Button) outerView.findViewById(R.id.tv_left);
        Button btn_right = (Button) outerView.findViewById(R.id.tv_right);
        tv_title.setText("确认删除吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(outerView);
        dialog.show();
        btn_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing the same index from both lists keeps them aligned; pos is always a real
                // participant because the delete icon is hidden on the placeholder.
                mList.remove(pos);
                IDs.remove(pos);
                IDss="";
                doman="";
                heads="";
                // Rebuilds the three joined strings from what remains, e.g. removing position 1
                // from ids a, b, c leaves "a,c"; with no participants left all three stay empty.
                if(IDs.size()>0){
                    IDss=IDs.get(0);
                    doman=mList.get(0).getName();
                    heads=mList.get(0).getHead_pic();
                    for(int i=1;i<IDs.size();i++){
                        IDss+=","+IDs.get(i);
                        doman+=","+mList.get(i).getName();
                        heads+=","+mList.get(i).getHead_pic();
                    }

                }
                // mList is the same object the adapter already holds, so this mainly triggers
                // notifyDataSetChanged to redraw the grid.
                adapter.update(mList);
                dialog.cancel();
            }
        });

    }


    /**
     * Dialog
     */
    protected Calendar start = Calendar.getInstance();
    /**
     * start and end keep the last picked start and end times; only hour and minute are set and
     * only HH:mm is ever formatted from them.
     */
    protected Calendar end = Calendar.getInstance();
    /**
     * Holds the last picked date; only year, month and day are set before it is formatted as
     * yyyy-MM-dd.
     */
    protected Calendar Date = Calendar.getInstance();

    /**
     * 日期
     */
    private void showDate() {

        // Opens the date picker at the date already shown, or at today when the label holds no
        // date.
        final Calendar c = Calendar.getInstance();
        int year = 0, month = 0, day = 0;
        String date = tv_date.getText().toString().trim();
        int len = date.length();
        // Labels of length 4 or less count as no date, leaving year, month and day at 0, which the
        // constructor arguments below treat as use the current date.
        if (len > 4) {
            year = Integer.parseInt(date.split("-")[0]);
            month = Integer.parseInt(date.split("-")[1]);
            day = Integer.parseInt(date.split("-")[2]);
        }
        // The label's month is 1-based while the picker's is 0-based, so a shown month 3 opens the
        // picker at index 2; onDateSet's 0-based month goes straight into Calendar.MONTH.
        DatePickerDialog dateDialog = new DatePickerDialog(
                BookMettingRoomActivity02.this,
                new OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Date.set(Calendar.YEAR, year);
                        Date.set(Calendar.MONTH, monthOfYear);
                        Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String dateStr = new SimpleDateFormat("yyyy-MM-dd",
                                Locale.US).format(Date.getTime());
                        tv_date.setText(dateStr);
                    }
                }, year == 0 ? c.get(Calendar.YEAR) : year,
                month == 0 ? c.get(Calendar.MONTH) : month - 1,
                day == 0 ? c.get(Calendar.DAY_OF_MONTH) : day);
        dateDialog.show();
    }

    // 时间选择器.
    private void showStartTimePicker() {
        // Opens a 24-hour time picker seeded from the start label, or from the current time when
        // the label is not yet a time.
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY), minute = c.get(Calendar.MINUTE);
        String time = tv_sTime.getText().toString();
        int len = time.length();
        // A set label such as "09:30" has length 5 and splits to hour 9 and minute 30; the
        // placeholder is shorter, so the current hour and minute are kept.
        if (len > 4) {
            hour = Integer.parseInt(time.split(":")[0]);
            minute = Integer.parseInt(time.split(":")[1]);
        }
        TimePickerDialog timeDialog = new TimePickerDialog(
                BookMettingRoomActivity02.this,
                new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // The picked time is stored in start and shown as HH:mm, the format that
                        // the length check above parses back.
                        start.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        start.set(Calendar.MINUTE, minute);
                        String tt = new SimpleDateFormat("HH:mm", Locale.US)
                                .format(start.getTime());
                        tv_sTime.setText(tt);
                    }

                }, hour,
                minute, true);
        timeDialog.show();
    }

    /**
     * Same as the start picker but reads and writes the end label and the end Calendar; no
     * ordering check between the two times is made here.
     */
    private void showEndTimePicker() {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY), minute = c.get(Calendar.MINUTE);
        String time = tv_eTime.getText().toString();
        int len = time.length();
        if (len > 4) {
            hour = Integer.parseInt(time.split(":")[0]);
            minute = Integer.parseInt(time.split(":")[1]);
        }
        TimePickerDialog timeDialog = new TimePickerDialog(
                BookMettingRoomActivity02.this,
                new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        end.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        end.set(Calendar.MINUTE, minute);
                        String tt = new SimpleDateFormat("HH:mm", Locale.US)
                                .format(end.getTime());
                        tv_eTime.setText(tt);

                    }
                }, hour,
                minute, true);
        timeDialog.show();
    }

    /**
     * Receives the member picker's result for request code 200 and replaces the whole participant
     * list with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Any other request code, or a missing Intent, leaves the current participants untouched.
        if (requestCode == 200 && data != null) {
            IDss = "";
            doman = "";
            IDs.clear();
            mList.clear();
            AddAdminiBean bean;
            IDss = data.getExtras().getString("key");
            doman = data.getExtras().getString("val");
            heads = data.getExtras().getString("val02");
            // The "key", "val" and "val02" extras must be comma lists with at least as many parts
            // as there are ids, since the loop indexes names and pictures by the id index.
            String[] ids = IDss.split(",");
            String[] names = doman.split(",");
            String[] hPics = heads.split(",");

            // Rebuilds mList and IDs in the same order so their indexes stay aligned, and sets
            // user_id as well as id so deletion can read either.
            for (int i = 0; i < ids.length; i++) {
                bean = new AddAdminiBean();
                bean.setId(ids[i]);
                bean.setHead_pic(hPics[i]);
                bean.setUser_id(ids[i]);
                bean.setName(names[i]);
                mList.add(bean);
                IDs.add(ids[i]);
            }
            // Re-appends the add placeholder, keeping it the last grid item.
            bean = new AddAdminiBean();
            bean.setId("");
            bean.setHead_pic("");
            bean.setName("");
            mList.add(bean);
            adapter.update(mList);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                submit();
                break;
            case R.id.ll_date:
                showDate();
                break;

            case R.id.ll_sTime:
                // 开始时间
                showStartTimePicker();
                break;
            case R.id.ll_eTime:
                // 结束时间
                showEndTimePicker();
                break;
        }
    }

    /**
     * Back goes through the same leave confirmation as the title bar's back area instead of
     * closing at once.
     */
    @Override
    public void onBackPressed() {
        dialog();
    }

    /**
     * Grid adapter that draws each participant bean and the trailing add cell, and wires each
     * cell's delete and add taps back to the activity.
     */
    public class MyAdapter extends BaseAdapter {
        private List<AddAdminiBean> mItemList;
        private Context mContext;

        /**
         * Replaces the list reference and asks the grid to redraw.
         */
        public void update(List<AddAdminiBean> mItemList) {
            this.mItemList = mItemList;
            this.notifyDataSetChanged();
        }

        public MyAdapter(List<AddAdminiBean> mItemList,Context mContext) {
            this.mItemList = mItemList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty rather than failing.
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

        /**
         * Binds one cell, reusing a recycled view through its ViewHolder tag; sizing is done only
         * when a new view is inflated.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            final AddAdminiBean bean = mItemList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_fzr, null);
                holder.tv = (TextView) convertView
                        .findViewById(R.id.item_tvTitle);
                holder.imgHead = (ImageCircleView) convertView
                        .findViewById(R.id.item_imgHead);
                holder.imgDel = (ImageView) convertView
                        .findViewById(R.id.item_imgDel);
                holder.ll = (LinearLayout) convertView
                        .findViewById(R.id.item_ll);
                // Each cell is one fifth of the screen wide, so five fit in a row.
                para = holder.ll.getLayoutParams();
                para.width = screenWidth / 5;
                holder.ll.setLayoutParams(para);
                // The head image is square, one fifth of the width minus MathUtil.dip2px for 20;
                // e.g. a width of 1080 with a returned 60 gives 216 minus 60, or 156 pixels.
                para = holder.imgHead.getLayoutParams();
                para.height = screenWidth / 5 - MathUtil.dip2px(
                        BookMettingRoomActivity02.this, 20);
                para.width = screenWidth / 5 - MathUtil.dip2px(
                        BookMettingRoomActivity02.this, 20);
                holder.imgHead.setLayoutParams(para);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(bean.getName());
            // The placeholder shows the add icon and hides the delete icon; real participants show
            // the delete icon and load their head picture through Picasso.
            if("".equals(bean.getId())){
                holder.imgDel.setVisibility(View.GONE);
                holder.imgHead.setImageResource(R.drawable.add_perosn);
            }else {
                holder.imgDel.setVisibility(View.VISIBLE);
                Picasso.with(BookMettingRoomActivity02.this).load(bean.getHead_pic()).into(holder.imgHead);
            }
            holder.imgDel.setImageResource(R.drawable.del_red);
            //删除参与人
            holder.imgDel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is this cell's index in mList, which for a real participant is also
                    // its index in IDs.
                    dialogDel(bean.getUser_id(), position);
                }
            });
            //添加参与人
            holder.imgHead.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the placeholder opens the picker; taps on real participants' heads do
                    // nothing.
                    if("".equals(bean.getId())){
                        Intent intent = new Intent();
                        intent.putExtra("IDs", IDss);
                        intent.putExtra("names", doman);
                        intent.putExtra("heads", heads);
                        intent.setClass(BookMettingRoomActivity02.this, SelectMemberActivity03.class);
                        // Request code 200 is the code that onActivityResult checks; the current
                        // joined strings let the picker start from the existing selection.
                        startActivityForResult(intent, 200);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the cell's child views so recycled cells skip findViewById.
         */
        private class ViewHolder {
            ImageCircleView imgHead;
            TextView tv;
            LinearLayout ll;
            ImageView imgDel;
        }

    }
}
