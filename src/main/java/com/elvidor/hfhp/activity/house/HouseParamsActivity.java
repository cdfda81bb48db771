/*
 * Shows a project's parameters. Three strings from the launching intent are each split on "#", and
 * each piece goes into its own text view with its first four or five characters tinted.
 * build_params1, build_params2 and build_params3 fill two, seven and four views, in that order.
 * Each string is handled in its own try block, so a missing or short string stops only the views
 * from the failing piece onward in that block. Those views keep the layout's text. The back row
 * only closes the screen.
 */
package com.elvidor.hfhp.activity.house;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;

/**
 * 项目参数
 */

public class HouseParamsActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_jfsj)
    TextView tvJfsj;
    @Bind(R.id.tv_zhs)
    TextView tvZhs;
    @Bind(R.id.tv_rjl)
    TextView tvRjl;
    @Bind(R.id.tv_cws)
    TextView tvCws;
    @Bind(R.id.tv_zxqk)
    TextView tvZxqk;
    @Bind(R.id.tv_zdmj)
    TextView tvZdmj;
    @Bind(R.id.tv_jzmj)
    TextView tvJzmj;
    @Bind(R.id.tv_jzlx)
    TextView tvJzlx;
    @Bind(R.id.tv_kfs)
    TextView tvKfs;
    @Bind(R.id.tv_wygs)
    TextView tvWygs;
    @Bind(R.id.tv_wylx)
    TextView tvWylx;
    @Bind(R.id.tv_wyf)
    TextView tvWyf;
    @Bind(R.id.tv_kpsj)
    TextView tvKpsj;

    /**
     * Raw "#"-separated strings read once from the intent and used only inside onCreate.
     */
    private String build_params1;
    private String build_params2;
    private String build_params3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_houseparams_activity);
        ButterKnife.bind(this);


        // getStringExtra returns null when an extra is absent. The split below then throws
        // NullPointerException, the matching catch logs it, and none of that block's views are
        // set.
        build_params1 = getIntent().getStringExtra("build_params1");
        build_params2 = getIntent().getStringExtra("build_params2");
        build_params3 = getIntent().getStringExtra("build_params3");

        // 各参数以 "#" 分隔
        try {
            // "#" has no special regex meaning, so split cuts at each literal "#". Trailing empty
            // pieces are dropped, so "a#b##" gives two pieces.
            String[] bp1 = build_params1.split("#");

            // The tint covers indices 0 to 5, so the piece must be at least five characters long.
            // For "abc", setSpan throws IndexOutOfBoundsException, and neither tvKpsj nor tvJfsj
            // is set. EXCLUSIVE_INCLUSIVE would only matter if text were inserted at the span's
            // edges, which never happens here.
            SpannableStringBuilder sb0 = new SpannableStringBuilder(bp1[0]);
            //前5个字符着色
            sb0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvKpsj.setText(sb0);

            SpannableStringBuilder sb1 = new SpannableStringBuilder(bp1[1]);
            //前5个字符着色
            sb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvJfsj.setText(sb1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Needs seven pieces. With five, indices 0 to 4 fill tvZhs through tvZdmj, then bp2[5]
            // throws ArrayIndexOutOfBoundsException, and tvJzmj and tvJzlx keep the layout's text.
            String[] bp2 = build_params2.split("#");

            // In this block, the first three pieces get a four-character tint and the last four
            // get a five-character tint. Changing a tint length also changes the minimum length of
            // its piece.
            SpannableStringBuilder sb0 = new SpannableStringBuilder(bp2[0]);
            //前4个字符着色
            sb0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvZhs.setText(sb0);

            SpannableStringBuilder sb1 = new SpannableStringBuilder(bp2[1]);
            //前4个字符着色
            sb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvRjl.setText(sb1);

            SpannableStringBuilder sb2 = new SpannableStringBuilder(bp2[2]);
            //前4个字符着色
            sb2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvCws.setText(sb2);

            SpannableStringBuilder sb3 = new SpannableStringBuilder(bp2[3]);
            //前5个字符着色
            sb3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvZxqk.setText(sb3);

            SpannableStringBuilder sb4 = new SpannableStringBuilder(bp2[4]);
            //前5个字符着色
            sb4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvZdmj.setText(sb4);

            SpannableStringBuilder sb5 = new SpannableStringBuilder(bp2[5]);
            //前5个字符着色
            sb5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvJzmj.setText(sb5);

            SpannableStringBuilder sb6 = new SpannableStringBuilder(bp2[6]);
            //前5个字符着色
            sb6.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvJzlx.setText(sb6);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Needs four pieces: the first gets a four-character tint, the other three get
            // five-character tints.
            String[] bp3 = build_params3.split("#");

            SpannableStringBuilder sb0 = new SpannableStringBuilder(bp3[0]);
            //前4个字符着色
            sb0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvKfs.setText(sb0);

            SpannableStringBuilder sb1 = new SpannableStringBuilder(bp3[1]);
            //前5个字符着色
            sb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvWygs.setText(sb1);

            SpannableStringBuilder sb2 = new SpannableStringBuilder(bp3[2]);
            //前5个字符着色
            sb2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvWylx.setText(sb2);

            SpannableStringBuilder sb3 = new SpannableStringBuilder(bp3[3]);
            //前5个字符着色
            sb3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvWyf.setText(sb3);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the back row is registered, so the switch has a single case.
     */
    @OnClick({R.id.rl_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
