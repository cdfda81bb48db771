/*
 * Builds a list screen with a title bar, five filter rows with their icons, and a list view.
 * onCreate inflates the layout, then initView looks up each view and keeps it in a field. initView
 * also makes both title bar sides visible and sets the title text. Clicks routed to onClick close
 * the screen only when they come from the left title bar area.
 */
package com.elvidor.hfhp.activity.work.businessopportunt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class MainBusinessListActivity extends BaseActivity implements View.OnClickListener{


    private Context mContext;

    private LinearLayout ly_titlebar_left;
    private LinearLayout ly_titlebar_right;
    private ImageView img_title_right;
    private TextView tv_title;

    private LinearLayout ly_orderby;
    private LinearLayout ly_charge;
    private LinearLayout ly_follow;
    private LinearLayout ly_phase;
    private LinearLayout ly_leave;

    private ImageView img_orderby;
    private ImageView img_charge;
    private ImageView img_follow;
    private ImageView img_phase;
    private ImageView img_leave;

    private ListView mlistView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView runs, because every findViewById call searches
        // it; otherwise the lookups return null and the first setVisibility call throws.
        setContentView(R.layout.activity_business_list);
        mContext=this;
        initView();
    }

    /**
     * Each lookup casts to the type the layout is expected to declare for that id, so changing a
     * view's type in the layout means changing the cast here.
     */
    private void initView(){
        ly_titlebar_left= (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_titlebar_left.setVisibility(View.VISIBLE);
        ly_titlebar_right= (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ly_titlebar_right.setVisibility(View.VISIBLE);
        img_title_right= (ImageView) findViewById(R.id.titlebar_right_Img);
        tv_title= (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("商机");
        ly_orderby= (LinearLayout) findViewById(R.id.ll_orderby);
        ly_charge= (LinearLayout) findViewById(R.id.ll_charge);
        ly_follow= (LinearLayout) findViewById(R.id.ll_follow);
        ly_phase= (LinearLayout) findViewById(R.id.ll_phase);
        ly_leave= (LinearLayout) findViewById(R.id.ll_leave);
        img_orderby= (ImageView) findViewById(R.id.img_orderby);
        img_charge= (ImageView) findViewById(R.id.img_charge);
        img_follow= (ImageView) findViewById(R.id.img_follow);
        img_phase= (ImageView) findViewById(R.id.img_phase);
        img_leave= (ImageView) findViewById(R.id.img_leave);
        mlistView= (ListView) findViewById(R.id.lv);
    }

    @Override
    public void onClick(View v) {
        // Only the left title bar id is handled; a click from any other view falls through the
        // switch and does nothing.
        switch (v.getId()){
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
        }
    }
}
