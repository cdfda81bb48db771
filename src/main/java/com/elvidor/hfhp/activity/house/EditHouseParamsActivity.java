/*
 * Lets the user edit a set of house parameters handed over by the calling screen and send them
 * back. onCreate fills the two date labels and eleven input boxes from string extras. Each of the
 * two date rows opens a date picker, and the confirmed date is written into the matching label as
 * yyyy-MM-dd. Saving checks that both dates, the kfs box and the zhs box are non-blank and that
 * the start date is not after the end date. It then returns every value under the same extra keys
 * it read, with RESULT_OK, and closes; back closes without a result.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.picktime.DatePickDialog;
import com.elvidor.hfhp.view.picktime.OnSureLisener;
import com.elvidor.hfhp.view.picktime.bean.DateType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditHouseParamsActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_sava)
    TextView tvSava;
    @Bind(R.id.tv_start_time)
    TextView tvStartTime;
    @Bind(R.id.rl_starttime)
    RelativeLayout rlStarttime;
    @Bind(R.id.tv_end_time)
    TextView tvEndTime;
    @Bind(R.id.rl_endtime)
    RelativeLayout rlEndtime;
    /**
     * Each input box pairs one-to-one with an extra key, which is used both when filling in
     * onCreate and when returning in onClick.
     */
    @Bind(R.id.et_zhs)
    EditText etZhs;
    @Bind(R.id.et_rjl)
    EditText etRjl;
    @Bind(R.id.et_cws)
    EditText etCws;
    @Bind(R.id.et_zxqk)
    EditText etZxqk;
    @Bind(R.id.et_admj)
    EditText etAdmj;
    @Bind(R.id.et_jzmj)
    EditText etJzmj;
    @Bind(R.id.et_jzlx)
    EditText etJzlx;
    @Bind(R.id.et_kfs)
    EditText etKfs;
    @Bind(R.id.et_wygs)
    EditText etWygs;
    @Bind(R.id.et_wylx)
    EditText etWylx;
    @Bind(R.id.et_wyf)
    EditText etWyf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_edithouseparams_activity);
        ButterKnife.bind(this);
        /**
         *  用上个页面传来的数据填充各输入框
         */
        tvStartTime.setText(getIntent().getStringExtra("kai_time"));
        // A key missing from the intent gives null, which setText shows as empty text, so the save
        // checks below see that field as empty.
        tvEndTime.setText(getIntent().getStringExtra("jiao_time"));
        etZhs.setText(getIntent().getStringExtra("zonghu_count"));
        etRjl.setText(getIntent().getStringExtra("rongjilv"));
        etCws.setText(getIntent().getStringExtra("chewei_count"));
        etZxqk.setText(getIntent().getStringExtra("zhuangxiu_info"));
        etAdmj.setText(getIntent().getStringExtra("zhandi_area"));
        etJzmj.setText(getIntent().getStringExtra("jianzhu_area"));
        etJzlx.setText(getIntent().getStringExtra("jianzhu_type"));
        etKfs.setText(getIntent().getStringExtra("kaifa_company"));
        etWygs.setText(getIntent().getStringExtra("wuye_company"));
        etWylx.setText(getIntent().getStringExtra("wuye_type"));
        etWyf.setText(getIntent().getStringExtra("wuye_money"));



    }

    /**
     * One handler serves all four clickable views and switches on the id of the view that was
     * tapped.
     */
    @OnClick({R.id.rl_back, R.id.rl_starttime, R.id.rl_endtime, R.id.tv_sava})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_starttime:
                /**
                 * 开盘时间dialog
                 */
                StarttimeDialog();
                break;
            case R.id.rl_endtime:
                /**
                 * 交房时间dialog
                 */
                EndtimeDialog();
                break;
            case R.id.tv_sava:
                /**
                 *  将信息保存到上个页面
                 */
                if (!StringUtils.isBlank(tvStartTime.getText().toString().trim()) && !StringUtils.isBlank(tvEndTime.getText().toString().trim())) {
                    if (StringUtils.isBlank(etKfs.getText().toString().trim())) {
                        ToastUtil.showToast(context, "开发商信息不能为空", Toast.LENGTH_SHORT);
                    } else if (StringUtils.isBlank(etZhs.getText().toString().trim())) {
                        ToastUtil.showToast(context, "总户数信息不能为空", Toast.LENGTH_SHORT);
                    } else {

                        // Both labels are parsed with the same pattern the picker callbacks use to
                        // write them, so a picked date round-trips. Text that does not match lands
                        // in the catch below, which shows no toast and returns no result, so the
                        // screen stays open.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date dt1 = sdf.parse(tvStartTime.getText().toString().trim());
                            Date dt2 = sdf.parse(tvEndTime.getText().toString().trim());
                            // Equal dates pass because after is strict. A start of 2020-05-01 with
                            // an end of 2020-05-01 saves, while a start of 2020-05-02 with an end
                            // of 2020-05-01 shows the toast.
                            if (dt1.after(dt2)) {
                                // 开盘时间晚于交房时间
                                ToastUtil.showToast(context, "开盘时间不能低于交房时间", Toast.LENGTH_SHORT);
                            } else {
                                // Values are trimmed and sent under the same keys onCreate read,
                                // so the caller reads them back the way it wrote them.
                                Intent intent = new Intent();
                                intent.putExtra("kai_time", tvStartTime.getText().toString().trim());
                                intent.putExtra("jiao_time", tvEndTime.getText().toString().trim());
                                intent.putExtra("zonghu_count", etZhs.getText().toString().trim());
                                intent.putExtra("rongjilv", etRjl.getText().toString().trim());
                                intent.putExtra("chewei_count", etCws.getText().toString().trim());
                                intent.putExtra("zhuangxiu_info", etZxqk.getText().toString().trim());
                                intent.putExtra("zhandi_area", etAdmj.getText().toString().trim());
                                intent.putExtra("jianzhu_area", etJzmj.getText().toString().trim());
                                intent.putExtra("jianzhu_type", etJzlx.getText().toString().trim());
                                intent.putExtra("kaifa_company", etKfs.getText().toString().trim());
                                intent.putExtra("wuye_company", etWygs.getText().toString().trim());
                                intent.putExtra("wuye_type", etWylx.getText().toString().trim());
                                intent.putExtra("wuye_money", etWyf.getText().toString().trim());

                                // setResult has to run before finish for the caller to receive
                                // RESULT_OK together with this intent.
                                setResult(RESULT_OK, intent);
                                finish();

                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    ToastUtil.showToast(context, "开盘时间 交房时间不能为空", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * A new picker is built on every tap, so nothing carries over between openings; the limit of 5
     * and the YMD type are passed to DatePickDialog as they stand.
     */
    private void StarttimeDialog() {

        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {

                // The label is written as yyyy-MM-dd whatever message format was set above, and
                // that is the pattern the save step parses.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                tvStartTime.setText(sdf.format(date));

            }
        });
        dialog.show();

    }

    /**
     * Set up the same way as StarttimeDialog; the two methods differ only in which label the
     * confirmed date is written to.
     */
    private void EndtimeDialog() {

        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {

                // Writes the end label in the same yyyy-MM-dd form that the save step compares
                // against the start label.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                tvEndTime.setText(sdf.format(date));

            }
        });
        dialog.show();

    }
}
