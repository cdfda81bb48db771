/*
 * Shows one building listing. onCreate reads the building id, name, flag and city code from the
 * launching intent, chooses which panels are visible, then loadData fetches the details and fills
 * the text views, the image pager, the optional video player and a horizontal list of floor plans.
 * Fields set from that response (manage_type, lianxi_mobile, build_params1..3, jsondata, imags)
 * are read later by the click handlers, so those handlers see empty or null values until a load
 * succeeds. mangeList flips the listing status on the server and then reloads. shareDialog shares
 * a web page for the building through the social share SDK, which receives its results through
 * onActivityResult.
 */
package com.elvidor.hfhp.activity.house;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.HouseDetailsEntity;
import com.elvidor.hfhp.adapter.HouseDetailsAdapter;
import com.elvidor.hfhp.util.DialogMaker;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.video.NiceVideoPlayer;
import com.elvidor.hfhp.video.NiceVideoPlayerController;
import com.elvidor.hfhp.video.NiceVideoPlayerManager;
import com.elvidor.hfhp.view.picktime.DateUtils;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 房源详情
 *
 */

public class HouseDetailsActivity extends BaseActivity {


    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.vpager)
    ViewPager vpager;
    @Bind(R.id.ll_houseparams)
    LinearLayout llHouseparams;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.tv_current)
    TextView tvCurrent;
    @Bind(R.id.tv_total)
    TextView tvTotal;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_state)
    TextView tvState;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_up)
    TextView tvUp;
    @Bind(R.id.tv_jy_company)
    TextView tvJyCompany;
    @Bind(R.id.tv_jy_zq)
    TextView tvJyZq;
    @Bind(R.id.tv_yj)
    TextView tvYj;
    @Bind(R.id.ll_yj)
    LinearLayout llYj;
    @Bind(R.id.tv_sm)
    TextView tvSm;
    @Bind(R.id.ll_sm)
    LinearLayout llSm;
    @Bind(R.id.tv_yhhd)
    TextView tvYhhd;
    @Bind(R.id.tv_jgys)
    TextView tvJgys;
    @Bind(R.id.tv_shpt)
    TextView tvShpt;
    @Bind(R.id.tv_jtpt)
    TextView tvJtpt;
    @Bind(R.id.tv_kfsxx)
    TextView tvKfsxx;
    @Bind(R.id.ll_customer)
    LinearLayout llCustomer;
    @Bind(R.id.ll_share)
    LinearLayout llShare;
    @Bind(R.id.tv_bb_customer)
    TextView tvBbCustomer;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv_sell_state)
    TextView tvSellState;
    @Bind(R.id.ll_manger)
    LinearLayout llManger;
    @Bind(R.id.ll_yk)
    LinearLayout llYk;
    @Bind(R.id.tv_edit)
    TextView tvEdit;
    @Bind(R.id.tv_price_scope)
    TextView tvPriceScope;
    @Bind(R.id.tv_price_av)
    TextView tvPriceAv;
    @Bind(R.id.tv_area_scope)
    TextView tvAreaScope;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.iv_type)
    ImageView ivType;
    @Bind(R.id.ll_yk_ms)
    LinearLayout llYkMs;
    /**
     * Floor-plan entries parsed from the huxing_list field of the response and handed to
     * HouseDetailsAdapter.
     */
    private List<HouseDetailsEntity> mdatas;
    /**
     * One ImageView per image path, rebuilt by initviewpager; the pager adapter reads this list
     * directly, so its size is the page count and its items are the page views.
     */
    private List<ImageView> imagelist;
    /**
     * Image paths split from loupan_img. It starts as an empty list so the edit click can pass
     * size 0 before any load finishes.
     */
    private List<String> imags = new ArrayList<>();
    /**
     * Taken from the intent and sent as build_id to the detail request, as build_ids to the manage
     * request, and appended to the share URL.
     */
    private String build_id = "";
    private String build_name = "";
    /**
     * From the intent: "0" hides the edit and management controls and shows llYk, "1" does the
     * reverse, and any other value leaves the layout's own visibility.
     */
    private String flag = "";
    /**
     * True while the extra rows llYj and llSm are collapsed; each tap on tv_up flips it.
     */
    private boolean isup = true;
    /**
     * Raw body of the last detail response, stored before its code is checked, and forwarded
     * unchanged to EditHouseActivity.
     */
    private String jsondata = "";
    private String city_code = "";
    /**
     * Derived from the response status so the manage request asks for the opposite state: status
     * "0" gives "1", status "1" gives "2", and any other status keeps the previous value.
     */
    private String manage_type = "";  //2下架 1 上架
    private String lianxi_mobile = "";
    private String loupan_video = "";
    /**
     * Passed unchanged to HouseParamsActivity; they stay null until a detail response has been
     * parsed.
     */
    private  String build_params1,build_params2,build_params3;
    private NiceVideoPlayer mNiceVideoPlayer;
    /**
     * The video player and its container are not among the ButterKnife bindings, so onCreate looks
     * them up by id.
     */
    private LinearLayout ll_vedio;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, and bind before any bound field is
        // touched, otherwise the lookups find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_housedetails_activity);
        ButterKnife.bind(this);
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        ll_vedio = (LinearLayout) findViewById(R.id.ll_vedio);
        // Each extra is null when the caller did not supply it. The "0".equals(flag) form below
        // still works with a null flag, and a null build_name simply clears the title.
        build_id = getIntent().getStringExtra("build_id");
        build_name = getIntent().getStringExtra("build_name");
        flag = getIntent().getStringExtra("flag");
        city_code = getIntent().getStringExtra("city_code");
        tvTitle.setText(build_name);
        if ("0".equals(flag)) {
            tvEdit.setVisibility(View.GONE);
            llManger.setVisibility(View.GONE);
            llYk.setVisibility(View.VISIBLE);
        } else if ("1".equals(flag)) {
            llManger.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            llYk.setVisibility(View.GONE);
        }
        // A visitor account (is_youke "1") gets llYkMs hidden; every other value shows it.
        if(SharedPrefUtil.getis_youke().equals("1")){
            llYkMs.setVisibility(View.GONE);
        }else {
            llYkMs.setVisibility(View.VISIBLE);
        }
        loadData();
    }

    @Override
    public void onBackPressed() {
        // When the shared player manager reports that it handled the back press, the activity is
        // not finished.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Releases the shared player whenever the activity stops, so a video does not keep playing
        // behind another screen.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onStop();
    }
    /**
     * 加载数据
     */
    private void loadData() {
        // Shows a wait dialog; both callbacks dismiss it, so it closes on success and on network
        // failure alike.
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("build_id", build_id);
        // The user, the company and the building are sent as query parameters of one GET request.
        OkHttpUtils.get().url("http://app.estate.example/apis/room/build/build-detail").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                // Kept before the code check, so jsondata also holds error responses that are not
                // used for display.
                jsondata = response;
                dismissDialog();
                // The code is compared as a string; only "200" fills the screen, and any other
                // value only closes the dialog.
                String code = JSONObject.parseObject(response).getString("code");
                if (code.equals("200")) {
                    // Any exception while filling, such as a missing field or a non-numeric price,
                    // is printed and stops the remaining steps, leaving the later views as they
                    // were.
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response).getJSONObject("result");
                        String build_name = jsonObject.getString("build_name");
                        String gg_name = jsonObject.getString("gg_tips");
                        String loupan_img = jsonObject.getString("loupan_img");
                        // Paths are '#'-separated; "a.jpg#b.jpg" becomes two pager pages.
                        String[] s = loupan_img.split("#");
                        imags = Arrays.asList(s);
                        // Must follow the assignment to imags, since initviewpager builds its
                        // pages from that list.
                        initviewpager();

                        if (jsonObject.getString("status").equals("0")) {
                            tvState.setText("未上架");
                            tvSellState.setText("上架");
                            manage_type = "1";
                        } else if (jsonObject.getString("status").equals("1")) {
                            tvState.setText("在售");
                            tvSellState.setText("下架");
                            manage_type = "2";
                        }

                        // Both bounds must be non-blank. Each is parsed as a float and divided by
                        // 10000 for the 万 unit: price_x "1500000" and price_s "2250000" give
                        // "150.0万~225.0万".
                        if (StringUtils.notBlank(jsonObject.getString("price_x")) && StringUtils.notBlank
                                (jsonObject.getString("price_s"))) {
                            tvPriceScope.setText(Float.parseFloat(jsonObject.getString("price_x")) / 10000 + "万~" + Float
                                    .parseFloat(jsonObject.getString("price_s")) / 10000 + "万");
                        } else {
                            tvPriceScope.setText("");
                        }
                        if (StringUtils.notBlank(jsonObject.getString("area_x")) && StringUtils.notBlank(jsonObject
                                .getString("area_s"))) {
                            tvAreaScope.setText(jsonObject.getString("area_x") + "㎡~" + jsonObject.getString("area_s") + "㎡");
                        } else {
                            tvAreaScope.setText("");
                        }
                        // The local build_name from the response is used here, while the
                        // build_name field from the intent is the one forwarded and shared.
                        SpannableString s1;
                        if (StringUtils.notBlank(gg_name)) {
                            s1 = new SpannableString(build_name + "(" + gg_name + ")");

                        } else {
                            s1 = new SpannableString(build_name);
                        }
                        // Colors only the text from the end of the name to the end of the string,
                        // which is the bracketed gg_tips part when one is present.
                        s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color_03)), build_name
                                .length(), s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvName.setText(s1);
                        tvPriceAv.setText(jsonObject.getString("build_money") + "元/㎡");
                        String build_type = jsonObject.getString("build_type");
                        // Types "1" to "5" each pick their own badge; any other value falls back
                        // to the same badge as type "1".
                        if (build_type.equals("1")) {
                            ivType.setImageResource(R.drawable.house_state_zz);
                        } else if (build_type.equals("2")) {
                            ivType.setImageResource(R.drawable.house_state_szl);
                        } else if (build_type.equals("3")) {
                            ivType.setImageResource(R.drawable.house_state_bs);
                        } else if (build_type.equals("4")) {
                            ivType.setImageResource(R.drawable.house_state_xzl);
                        } else if (build_type.equals("5")) {
                            ivType.setImageResource(R.drawable.house_state_sp);
                        } else {
                            ivType.setImageResource(R.drawable.house_state_zz);
                        }
                        // Kept for the dial prompt in onViewClicked.
                        lianxi_mobile = jsonObject.getString("lianxi_mobile");
                        tvAddress.setText(jsonObject.getString("address"));  //楼盘地址
                        tvJyCompany.setText(jsonObject.getString("jieyong_company"));
                        tvJyZq.setText(jsonObject.getString("jieyong_zhouqi"));
                        tvYj.setText(jsonObject.getString("type_name"));
                        tvSm.setText(jsonObject.getString("remark"));
                        tvYhhd.setText(jsonObject.getString("youhui_huodong"));
                        tvJgys.setText(jsonObject.getString("jiage_youshi"));
                        tvShpt.setText(jsonObject.getString("shenghuo_peitao"));
                        tvJtpt.setText(jsonObject.getString("jiaotong_peitao"));
                        tvKfsxx.setText(jsonObject.getString("kaifa_company"));
                        // A blank video path hides the whole video block. Otherwise the player
                        // gets the base URL plus the path, and the controller uses the first
                        // gallery image as its cover.
                        String loupan_video = jsonObject.getString("loupan_video");  //楼盘视屏
                        if(StringUtils.isBlank(loupan_video)){
                            ll_vedio.setVisibility(View.GONE);
                        }else{
                            ll_vedio.setVisibility(View.VISIBLE);
                            mNiceVideoPlayer.setUp("http://app.estate.example/"+loupan_video, null);
                            NiceVideoPlayerController controller = new NiceVideoPlayerController(context);
                            controller.setTitle(jsonObject.getString("build_name"));
                            controller.setImage("http://app.estate.example/" + imags.get(0));
                            mNiceVideoPlayer.setController(controller);
                        }
                        String huxing_listS = jsonObject.getString("huxing_list");
                        build_params1 = jsonObject.getString("build_params1");
                        build_params2 = jsonObject.getString("build_params2");
                        build_params3 = jsonObject.getString("build_params3");
                        // huxing_list holds a JSON array as a string, parsed here into entities.
                        mdatas = JSON.parseArray(huxing_listS, HouseDetailsEntity.class);
                        int size = mdatas.size();
                        // A new horizontal layout manager and adapter are set on every load, so a
                        // reload after mangeList replaces the list instead of adding to it.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv.setLayoutManager(linearLayoutManager);
                        rv.setAdapter(new HouseDetailsAdapter(mdatas, context));  //楼盘户型

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Builds one ImageView per path in imags and installs a fresh adapter and page listener, so it
     * can be called again on each reload.
     */
    private void initviewpager() {
        imagelist = new ArrayList<>();
        for (int i = 0; i < imags.size(); i++) {
            ImageView iv = new ImageView(this);
            // Picasso loads asynchronously into the view; the same default drawable is shown while
            // loading and on failure.
            Picasso.with(context).load("http://app.estate.example/" + imags.get(i)).placeholder(R.drawable.item_img_def).error(R.drawable
                    .item_img_def).into(iv);
            // FIT_XY stretches each image to fill its page, ignoring its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            imagelist.add(iv);
        }
        tvCurrent.setText("0");
        tvTotal.setText("" + imagelist.size());
        // instantiateItem returns the page view itself as the key, which is why isViewFromObject
        // can compare by identity, and destroyItem removes the same stored instance.
        vpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imagelist.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(imagelist.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(imagelist.get(position));
                return imagelist.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
        // The counter is updated on every scroll callback instead of onPageSelected. position is
        // the page at the left edge, so settling on index 1 shows "2".
        vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tvCurrent.setText((position + 1) + "");
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Sends the stored manage_type for this building. On code "200" it shows a toast and calls
     * loadData, which flips the status texts and manage_type. Other codes only close the dialog.
     */
    private void mangeList() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("build_ids", build_id);
        // Empty unless a detail response with status "0" or "1" has been handled.
        map.put("manage_type", manage_type);
        OkHttpUtils.get().url("http://app.estate.example/apis/room/build/build-manage").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                String code = JSONObject.parseObject(response).getString("code");
                if (code.equals("200")) {
                    try {

                        ToastUtil.showToast(context, "操作成功", Toast.LENGTH_SHORT);
                        loadData();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Receives taps from the nine views wired by the view binder and dispatches them by view id.
     */
    @OnClick({R.id.rl_back, R.id.ll_houseparams, R.id.tv_up, R.id.tv_phone, R.id
            .tv_bb_customer, R.id.ll_customer, R.id.tv_edit, R.id.ll_manger, R.id.ll_share})
    public void onViewClicked(View
                                      view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Forwards the three parameter strings from the last detail response; they are null if
            // none has loaded.
            case R.id.ll_houseparams:
                intent = new Intent(context, HouseParamsActivity.class);
                intent.putExtra("build_params1",build_params1);
                intent.putExtra("build_params2",build_params2);
                intent.putExtra("build_params3",build_params3);
                startActivity(intent);
                break;
            case R.id.tv_up:
                // Expanding shows llYj and llSm and switches the label, color and arrow;
                // collapsing reverses each change, so the two branches must stay in step.
                if (isup) {
                    llYj.setVisibility(View.VISIBLE);
                    llSm.setVisibility(View.VISIBLE);
                    tvUp.setText("收起");
                    tvUp.setTextColor(getResources().getColor(R.color.tv_theme_color));
                    iv.setImageResource(R.drawable.home_icon_up);
                    isup = false;
                } else {
                    llYj.setVisibility(View.GONE);
                    llSm.setVisibility(View.GONE);
                    tvUp.setText("展开");
                    iv.setImageResource(R.drawable.home_icon_down);
                    tvUp.setTextColor(getResources().getColor(R.color.tv_color_03));
                    isup = true;
                }
                break;
            case R.id.ll_customer:
                // Visitor accounts are stopped here with a toast; the same check guards the report
                // screen below.
                if(SharedPrefUtil.getis_youke().equals("1")){
                    ToastUtil.showToast(context,"没有权限",Toast.LENGTH_SHORT);
                    return;
                }
                intent = new Intent(context, CustomerActivity.class);
                intent.putExtra("build_id", build_id);
                intent.putExtra("city_code", city_code);
                intent.putExtra("build_name", build_name);
                startActivity(intent);
                break;
            case R.id.tv_bb_customer: //报备客户
                if(SharedPrefUtil.getis_youke().equals("1")){
                    ToastUtil.showToast(context,"没有权限",Toast.LENGTH_SHORT);
                    return;
                }
                intent = new Intent(context, CustomerReportActivity.class);
                intent.putExtra("city_code", city_code);
                intent.putExtra("build_id", build_id);
                intent.putExtra("build_name", build_name);
                // flag "1" is passed to the report screen.
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.ll_share: //分享
                shareDialog();
                break;
            case R.id.tv_edit:
                intent = new Intent(context, EditHouseActivity.class);
                // The edit screen gets the raw response and the image count rather than parsed
                // fields.
                intent.putExtra("jsondata", jsondata);
                intent.putExtra("title", build_name);
                intent.putExtra("size", imags.size());
                startActivity(intent);
                break;
            case R.id.ll_manger:
                showAlertDialog("确定对此楼盘进行操作吗", null, new String[]{"取消", "确定"}, true, new
                        DialogMaker.DialogCallBack
                                () {
                            @Override
                            public void onButtonClicked(Dialog dialog, int i, Object o) {
                                // Index 1 is the second label in the button array, the confirm
                                // button; index 0 (cancel) does nothing.
                                if (i == 1) {
                                    mangeList();
                                }
                            }

                            @Override
                            public void onCancelDialog(Dialog dialog, Object o) {
                                dialog.dismiss();
                            }
                        }, true, null);
                break;
            case R.id.tv_phone:
                showAlertDialog("确定拨打电话吗", "电话号码为：" + lianxi_mobile, new String[]{"取消", "确定"}, true, new
                        DialogMaker.DialogCallBack
                                () {
                            @Override
                            public void onButtonClicked(Dialog dialog, int i, Object o) {
                                if (i == 1) {
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // does not place the call itself.
                                    Uri uri = Uri.parse("tel:" + lianxi_mobile);
                                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onCancelDialog(Dialog dialog, Object o) {
                                dialog.dismiss();
                            }
                        }, true, null);
                break;
        }
    }
    /**
     * Builds a bottom sheet with five share tiles. Every tile shares the same web page and then
     * dismisses the sheet.
     */
    public void shareDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        // show() runs before the window is changed, so the custom layout set afterwards replaces
        // the dialog's default content instead of being overwritten by it.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Width is set to the full screen width and gravity to the bottom, so the sheet sits along
        // the lower edge.
        lp.width = DateUtils.getScreenWidth(context);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_share);

        LinearLayout ll_qq = (LinearLayout) window.findViewById(R.id.ll_qq);
        LinearLayout ll_wechat = (LinearLayout) window.findViewById(R.id.ll_wechat);
        LinearLayout ll_micro_blog = (LinearLayout) window.findViewById(R.id.ll_micro_blog);
        LinearLayout ll_CircleOfFriends = (LinearLayout) window.findViewById(R.id.ll_CircleOfFriends);
        LinearLayout ll_message = (LinearLayout) window.findViewById(R.id.ll_message);
        // The app icon, decoded from resources, serves as the share thumbnail.
        UMImage image = new UMImage(this, BitmapFactory.decodeResource(this.getResources(), R
                .drawable.app_icon));
        String str_url="http://app.estate.example/mobile/build-info/index?build_id="+build_id;
        final UMWeb web = new UMWeb(str_url);
        web.setTitle("安居之家");//标题
        web.setThumb(image);  //缩略图
        // The description uses the build_name field taken from the intent.
        web.setDescription(build_name);//描述

        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(HouseDetailsActivity.this).setPlatform(SHARE_MEDIA
                        .QQ).setCallback(umShareListener).withMedia(web).share();
                dialog.dismiss();
            }
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(HouseDetailsActivity.this).setPlatform(SHARE_MEDIA
                        .WEIXIN).setCallback(umShareListener).withMedia(web).share();
                dialog.dismiss();
            }
        });
        ll_micro_blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(HouseDetailsActivity.this).setPlatform(SHARE_MEDIA
                        .SINA).setCallback(umShareListener)
                        .withMedia(web).share();
                dialog.dismiss();
            }
        });
        ll_CircleOfFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(HouseDetailsActivity.this).setPlatform(SHARE_MEDIA
                        .WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withMedia(web).share();
                dialog.dismiss();
            }
        });
        // The fifth tile, ll_message, shares to QZONE.
        ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(HouseDetailsActivity.this).setPlatform(SHARE_MEDIA
                        .QZONE).setCallback(umShareListener)
                        .withMedia(web).share();
                dialog.dismiss();
            }
        });
    }

    /**
     * Reports each share outcome as a toast naming the platform; onStart has no effect.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(HouseDetailsActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(HouseDetailsActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(HouseDetailsActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the share SDK can finish a share that went through
        // another app and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
