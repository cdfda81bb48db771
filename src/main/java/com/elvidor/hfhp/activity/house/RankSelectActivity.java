/*
 * Lets the user pick a start date and an end date, each written into its text view as yyyy-MM-dd
 * by a shared date dialog. Once both are set and in order, it returns them as "start_time" and
 * "end_time" with RESULT_OK.
 */
package com.elvidor.hfhp.activity.house;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;

import java.util.Calendar;

/**
 * 排行榜筛选：选开始和结束日期（yyyy-MM-dd），确定后返回 start_time 和 end_time
 */
public class RankSelectActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvStart;
    private TextView tvEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rankselect_activity);
        ((TextView) findViewById(R.id.tv_title)).setText("筛选");
        tvStart = (TextView) findViewById(R.id.tv_start_time);
        tvEnd = (TextView) findViewById(R.id.tv_end_time);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                // Both date fields share one picker, and the tapped view is the one that receives
                // the date.
                pickDate((TextView) v);
                break;
            case R.id.tv_sure:
                String start = tvStart.getText().toString();
                String end = tvEnd.getText().toString();
                if (StringUtils.isBlank(start) || StringUtils.isBlank(end)) {
                    ToastUtil.showToast(context, "请选择时间", Toast.LENGTH_SHORT);
                } else if (start.compareTo(end) > 0) {
                    ToastUtil.showToast(context, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("start_time", start);
                    intent.putExtra("end_time", end);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private void pickDate(final TextView target) {
        // The dialog opens on today's date each time, not on the date already shown.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months run from 0, so 1 is added; month 0 and day 5 give "-01-05"
                // after the year.
                target.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
