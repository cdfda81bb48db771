/*
 * Shows a customer management screen with six tabs, each backed by a fragment in a ViewPager.
 * onCreate binds views, sets the title, keeps the city_code extra and calls initVpager, which
 * builds the six fragments, hands them to a FragmentPagerAdapter and installs a page-change
 * listener. When a page is selected, resetView greys every title and hides every indicator line,
 * then the chosen tab's title turns green and its line shows. Tapping a tab layout moves the
 * pager, and the commit button opens CustomerReportActivity with city_code.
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
import com.elvidor.hfhp.fragment.CustomerMangerFg1;
import com.elvidor.hfhp.fragment.CustomerMangerFg2;
import com.elvidor.hfhp.fragment.CustomerMangerFg3;
import com.elvidor.hfhp.fragment.CustomerMangerFg4;
import com.elvidor.hfhp.fragment.CustomerMangerFg5;
import com.elvidor.hfhp.fragment.CustomerMangerFg6;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户管理
 */
public class CustomerMangerActivity extends BaseActivity {
    @Bind(R.id.mpager)
    ViewPager mpager;
    @Bind(R.id.tv_title1)
    TextView tvTitle1;
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.tv_title2)
    TextView tvTitle2;
    @Bind(R.id.tv_title3)
    TextView tvTitle3;
    @Bind(R.id.tv_title4)
    TextView tvTitle4;
    @Bind(R.id.tv_title5)
    TextView tvTitle5;
    @Bind(R.id.tv_title6)
    TextView tvTitle6;
    @Bind(R.id.v1)
    View v1;
    @Bind(R.id.v2)
    View v2;
    @Bind(R.id.v3)
    View v3;
    @Bind(R.id.v4)
    View v4;
    @Bind(R.id.v5)
    View v5;
    @Bind(R.id.v6)
    View v6;
    /**
     * Holds the six fragments in tab order; list index i is pager page i and pairs with
     * tvTitle(i+1) and v(i+1) in the page listener.
     */
    private List<Fragment> list;
    private FragmentPagerAdapter madapter;
    private CustomerMangerFg1 fg1;
    private CustomerMangerFg2 fg2;
    private CustomerMangerFg3 fg3;
    private CustomerMangerFg4 fg4;
    private CustomerMangerFg5 fg5;
    private CustomerMangerFg6 fg6;
    /**
     * Opaque ARGB value for unselected titles; setTextColor takes a colour value like this, not a
     * resource id.
     */
    private int gray = 0xff666666;// 灰色
    /**
     * Opaque ARGB value for the selected tab's title.
     */
    private int green = 0xff17c295 ;//绿色
    @Bind(R.id.ll_2)
    LinearLayout ll2;
    @Bind(R.id.ll_3)
    LinearLayout ll3;
    @Bind(R.id.ll_4)
    LinearLayout ll4;
    @Bind(R.id.ll_5)
    LinearLayout ll5;
    @Bind(R.id.ll_6)
    LinearLayout ll6;
    @Bind(R.id.ll_1)
    LinearLayout ll1;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    /**
     * Read once from the launching intent; null when the extra is absent, and passed on unchanged
     * to the report screen.
     */
    private String city_code;//当前城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_customermanger_activity);
        // Must follow setContentView, because binding looks the ids up in the view hierarchy that
        // call just created.
        ButterKnife.bind(this);
        tvTitle.setText("客户管理");
        city_code = getIntent().getStringExtra("city_code");
        // Runs after binding and after city_code is read, since it uses the bound pager and title
        // fields.
        initVpager();
    }

    /**
     * 初始化viewpager
     */
    private void initVpager() {
        mpager.setCurrentItem(0);
        // The first tab is coloured by hand because the page listener is installed later and no
        // selection callback fires for the initial page; v1 keeps whatever visibility the layout
        // gives it.
        tvTitle1.setTextColor(green);
        list = new ArrayList<Fragment>();
        fg1 = new CustomerMangerFg1();
        fg2 = new CustomerMangerFg2();
        fg3 = new CustomerMangerFg3();
        fg4 = new CustomerMangerFg4();
        fg5 = new CustomerMangerFg5();
        fg6 = new CustomerMangerFg6();
        list.add(fg1);
        list.add(fg2);
        list.add(fg3);
        list.add(fg4);
        list.add(fg5);
        list.add(fg6);
        // getItem returns the prebuilt instances rather than new ones; the adapter asks for an
        // item only when the fragment manager holds none for that position, and getCount is 6 from
        // the list.
        madapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        // Only onPageSelected does work; scroll progress and scroll state changes are ignored.
        mpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //重置控件状态
                resetView();
                // Cases cover positions 0 to 5, matching the six list entries; a seventh fragment
                // would get no highlight. Example: swiping to position 2 greys all titles, then
                // colours tvTitle3 green and shows v3.
                switch (position) {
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
     * 重置标题颜色和指示线
     */
    protected void resetView() {
        // Puts every tab back to unselected: gray text and an INVISIBLE line, which keeps its
        // layout space so the tab row does not shift; callers then highlight exactly one tab.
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
     * The ids listed here are the same eight the binder wires to this method; the switch below
     * picks the action from the tapped view's id.
     */
    @OnClick({R.id.rl_back, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6,R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_commit:
                // flag is sent as the string "0"; city_code may be null and is forwarded as it is.
                Intent intent = new Intent(context, CustomerReportActivity.class);
                intent.putExtra("city_code",city_code);
                intent.putExtra("flag","0");
                startActivity(intent);
                break;
            case R.id.ll_1:
                // setCurrentItem fires onPageSelected when the page actually changes, which resets
                // and highlights the tab; the explicit colour below still applies when the tapped
                // tab is already shown and no callback fires.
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
