package com.elvidor.hfhp.activity.work.car_manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.view.picktime.DatePickDialog;
import com.elvidor.hfhp.view.picktime.OnSureLisener;
import com.elvidor.hfhp.view.picktime.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择时间: date and time wheels; the picked time goes back as the "date" extra (yyyy-MM-dd HH:mm)
 * with RESULT_OK. Closing the wheels returns nothing.
 */
public class DataPickActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setTitle("选择时间");
        dialog.setType(DateType.TYPE_YMDHM);
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                Intent intent = new Intent();
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
