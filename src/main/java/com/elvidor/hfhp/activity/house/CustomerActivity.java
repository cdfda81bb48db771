/*
 * Shows a customer screen with six tabs, each backed by its own fragment in a ViewPager. onCreate
 * inflates the layout, binds the views, reads city_code, build_id and build_name from the
 * launching intent, then builds the pager. Every fragment receives build_id as an argument. Tab
 * rows and pager swipes both drive which title is green and which underline view is visible: a
 * page change resets all tabs, then highlights the selected one. The commit button forwards the
 * three intent values, plus flag "1", to CustomerReportActivity.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.fragment.CustomerFg1;
import com.elvidor.hfhp.fragment.CustomerFg2;
import com.elvidor.hfhp.fragment.CustomerFg3;
import com.elvidor.hfhp.fragment.CustomerFg4;
import com.elvidor.hfhp.fragment.CustomerFg5;
import com.elvidor.hfhp.fragment.CustomerFg6;

import java.util.ArrayList;
import java.util.List;

public class CustomerActivity extends BaseActivity {

    /**
     * These fields are filled by the generated view binder during ButterKnife.bind(this), so they
     * are null until onCreate has called bind.
     */
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.tv_title1)
    TextView tvTitle1;
    /**
     * Each v view serves as the indicator for the tab with the same number; at most one is made
     * visible after a page change.
     */
    @Bind(R.id.v1)
    View v1;
    @Bind(R.id.ll_1)
    LinearLayout ll1;
    @Bind(R.id.tv_title2)
    TextView tvTitle2;
    @Bind(R.id.ll_2)
    LinearLayout ll2;
    @Bind(R.id.v2)
    View v2;
    @Bind(R.id.tv_title3)
    TextView tvTitle3;
    @Bind(R.id.ll_3)
    LinearLayout ll3;
    @Bind(R.id.v3)
    View v3;
    @Bind(R.id.tv_title4)
    TextView tvTitle4;
    @Bind(R.id.ll_4)
    LinearLayout ll4;
    @Bind(R.id.v4)
    View v4;
    @Bind(R.id.tv_title5)
    TextView tvTitle5;
    @Bind(R.id.ll_5)
    LinearLayout ll5;
    @Bind(R.id.v5)
    View v5;
    @Bind(R.id.ll_6)
    LinearLayout ll6;
    @Bind(R.id.v6)
    View v6;
    @Bind(R.id.tv_title6)
    TextView tvTitle6;
    /**
     * One fragment per tab, created in initVpager; they are also kept in list, whose order fixes
     * their page positions.
     */
    private CustomerFg1 fg1;
    private CustomerFg2 fg2;
    private CustomerFg3 fg3;
    private CustomerFg4 fg4;
    private CustomerFg5 fg5;
    private CustomerFg6 fg6;

    @Bind(R.id.mpager)
    ViewPager mpager;


    /**
     * Index in this list equals page position: getItem(2) returns fg3, and getCount is 6.
     */
    private List<Fragment> list;
    private FragmentPagerAdapter madapter;
    /**
     * Read from the launch intent in onCreate; getStringExtra yields null when the sender omitted
     * a key, and that null is passed on as is.
     */
    private String build_id;
    private String city_code;
    private String build_name;
    /**
     * Opaque ARGB colors: gray marks unselected tab titles and green the selected one.
     */
    private int gray=0xff666666;
    private int green=0xff17c295;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, because binding looks each id up in the
        // inflated layout, and initVpager then uses the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_customermanger_activity);
        ButterKnife.bind(this);
        tvTitle.setText("客户");
        city_code = getIntent().getStringExtra("city_code");

        build_id = getIntent().getStringExtra("build_id");
        build_name = getIntent().getStringExtra("build_name");
        initVpager();
    }

    private void initVpager() {
       // This runs before setAdapter, so the pager opens on page 0 mainly because that is its
       // default; tab 1's title is colored green by hand to match.
       mpager.setCurrentItem(0);
        tvTitle1.setTextColor(green);
        // All six fragments receive this one Bundle instance, holding only build_id, as their
        // arguments.
        Bundle bundle=new Bundle();
        bundle.putString("build_id",build_id);
        list=new ArrayList<Fragment>();
       fg1=new CustomerFg1();
       fg1.setArguments(bundle);
        fg2=new CustomerFg2();
        fg2.setArguments(bundle);
        fg3=new CustomerFg3();
        fg3.setArguments(bundle);
        fg4=new CustomerFg4();
        fg4.setArguments(bundle);
        fg5=new CustomerFg5();
        fg5.setArguments(bundle);
        fg6=new CustomerFg6();
        fg6.setArguments(bundle);
        list.add(fg1);
        list.add(fg2);
        list.add(fg3);
        list.add(fg4);
        list.add(fg5);
        list.add(fg6);
        // The adapter serves fragments straight from list, so the six pages appear in the same
        // order as the tab rows.
        madapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        };
        mpager.setAdapter(madapter);
        mpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A change of page, whether from a swipe or from setCurrentItem in onClick, resets
            // every tab and then highlights only the new one.
            @Override
            public void onPageSelected(int position) {
                resetView();
                // Positions 0 to 5 map to tabs 1 to 6; any other value would leave all tabs gray
                // with no indicator shown.
                switch (position){
                    case 0:
                        tvTitle1.setTextColor(green);
                        v1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvTitle2.setTextColor(green);
                        v2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tvTitle3.setTextColor(green);
                        v3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tvTitle4.setTextColor(green);
                        v4.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tvTitle5.setTextColor(green);
                        v5.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tvTitle6.setTextColor(green);
                        v6.setVisibility(View.VISIBLE);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Sets all six titles to gray and hides all six indicators, giving onPageSelected a blank
     * state before it highlights one tab.
     */
    protected void resetView() {
        tvTitle1.setTextColor(gray);
        tvTitle2.setTextColor(gray);
        tvTitle3.setTextColor(gray);
        tvTitle4.setTextColor(gray);
        tvTitle5.setTextColor(gray);
        tvTitle6.setTextColor(gray);
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        v4.setVisibility(View.INVISIBLE);
        v5.setVisibility(View.INVISIBLE);
        v6.setVisibility(View.INVISIBLE);



    }

    /**
     * One handler serves all eight clickable ids and branches on view.getId().
     */
    @OnClick({R.id.rl_back, R.id.tv_commit, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_commit:
                // The report screen receives the same city, building id and name this screen was
                // opened with, together with flag "1".
                Intent intent=new Intent(context,CustomerReportActivity.class);
                intent.putExtra("city_code",city_code);
                intent.putExtra("build_id",build_id);
                intent.putExtra("build_name",build_name);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
            case R.id.ll_1:
                // When the page really changes, setCurrentItem triggers onPageSelected, which
                // resets the tabs and highlights this one along with its indicator. The green set
                // on the next line is then redundant, but it still applies when the row for the
                // page already shown is tapped.
                mpager.setCurrentItem(0);
                tvTitle1.setTextColor(green);
                break;
            case R.id.ll_2:
                mpager.setCurrentItem(1);
                tvTitle2.setTextColor(green);
                break;
            case R.id.ll_3:
                mpager.setCurrentItem(2);
                tvTitle3.setTextColor(green);
                break;
            case R.id.ll_4:
                mpager.setCurrentItem(3);
                tvTitle4.setTextColor(green);
                break;
            case R.id.ll_5:
                mpager.setCurrentItem(4);
                tvTitle5.setTextColor(green);
                break;
            case R.id.ll_6:
                mpager.setCurrentItem(5);
                tvTitle6.setTextColor(green);
                break;
        }
    }

}
