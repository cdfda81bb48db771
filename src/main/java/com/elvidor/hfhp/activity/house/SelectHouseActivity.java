/*
 * Shows a paged, filterable list of buildings fetched from a remote build-list service, and
 * returns the tapped building's build_id and build_name to the caller as RESULT_OK before
 * finishing. Filter choices made in a drop-down popup under the tab bar are kept in string fields
 * (zone_code, metro_id, build_type, huxing, build_money) that LoadData sends with every request,
 * and each new choice reloads from page 1. mPage carries the next page for load-more, and the four
 * is*down flags record which tab has the popup open, so onClick, the popup fillers and
 * onBackPressed must keep those flags and the tab highlight in step. The zone and metro lists come
 * from a second asynchronous request made at start-up.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.elvidor.hfhp.activity.entity.AreaEntity;
import com.elvidor.hfhp.activity.entity.MetroEntity;
import com.elvidor.hfhp.activity.entity.SellNewHouseEntity;
import com.elvidor.hfhp.adapter.Area2DropDownAdapter;
import com.elvidor.hfhp.adapter.AreaDropDownAdapter;
import com.elvidor.hfhp.adapter.GirdDropDownAdapter;
import com.elvidor.hfhp.adapter.HouseCenterAdapter;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.LoadMore.ListViewFinal;
import com.elvidor.hfhp.view.LoadMore.OnLoadMoreListener;
import com.elvidor.hfhp.view.refresh.PtrClassicFrameLayout;
import com.elvidor.hfhp.view.refresh.PtrDefaultHandler;
import com.elvidor.hfhp.view.refresh.PtrFrameLayout;
import com.elvidor.hfhp.view.refresh.PtrHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Uses context, showWaitDialog and dismissDialog inherited from BaseActivity.
 */
public class SelectHouseActivity extends BaseActivity{


    /**
     * The fields below are assigned by SelectHouseActivity$$ViewBinder during ButterKnife.bind in
     * onCreate, so they must stay non-private.
     */
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_area)
    TextView tvArea;
    @Bind(R.id.iv_area)
    ImageView ivArea;
    @Bind(R.id.rl_area)
    RelativeLayout rlArea;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.iv_type)
    ImageView ivType;
    @Bind(R.id.rl_type)
    RelativeLayout rlType;
    @Bind(R.id.tv_house_type)
    TextView tvHouseType;
    @Bind(R.id.iv_house_type)
    ImageView ivHouseType;
    @Bind(R.id.rl_house_type)
    RelativeLayout rlHouseType;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.iv_price)
    ImageView ivPrice;
    @Bind(R.id.rl_price)
    RelativeLayout rlPrice;
    @Bind(R.id.ll_tab)
    LinearLayout llTab;
    @Bind(R.id.lv)
    ListViewFinal lv;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    
    /**
     * The popup's main list: it holds the mode list on the area tab and the option list on the
     * other three tabs.
     */
    private ListView lv_pop;
    private PopupWindow pop;
    private HouseCenterAdapter adapter;
    /**
     * Backing list shared with adapter; LoadData clears it on page 1 and appends every page, and
     * item taps index straight into it.
     */
    private List<SellNewHouseEntity.ResultBean> mdata ;
    private GirdDropDownAdapter typesAdapter;
    private GirdDropDownAdapter houstypeAdapter;
    private GirdDropDownAdapter pricesAdapter;
    /**
     * Mode labels for the area popup's left list: position 0 shows zones in lv2, position 1 shows
     * metro lines.
     */
    private String[] areas = {"区域","地铁"};
    private String[] types = {"不限","住宅","商住","别墅","写字楼","商铺"};//0-全部,1-住宅,2-商住,3-别墅,4-写字楼,5-商铺
    /**
     * As with types, position 0 means no restriction and the tapped position itself becomes the
     * request value, so reordering an array changes what is sent.
     */
    private String[] houstype = {"不限","一室","二室","三室","四室","四室以上"};
    private String[] prices = {"不限","5000以下" ,"5000-6000","6000-8000","8000-10000","10000-12000","12000-15000","15000以上"};
    /**
     * Tab index as a string, "0" to "3" for area, type, house type and price, passed to
     * showHousePop to choose which list to fill.
     */
    private String ty = "0";
    private AreaDropDownAdapter areasAdapter;
    private Area2DropDownAdapter areasAdapter2;
    private ListView lv2;

    /**
     * Default tab labels, restored when the first entry of the type, house-type or price list is
     * chosen.
     */
    private String[] headers = {"区域","类型","户型","价格"};
    /**
     * True means that tab's popup is closed, so the next tap opens it; onClick sets the tapped
     * tab's flag to false and the other three to true.
     */
    private boolean isareadown = true;
    private boolean istypedown = true;
    private boolean ishousedown = true;
    private boolean ispricedown = true;
    private String city_code;
    private View pview;
    private boolean state;
    /**
     * Each holds at most one element, the position last chosen in its list, used to restore the
     * check mark when that list is shown again; empty means position 0.
     */
    private List<Integer> mtypepos = new ArrayList<>();
    private List<Integer> mhousepos = new ArrayList<>();
    private List<Integer> mpricepos = new ArrayList<>();
    /**
     * areasName/areasCode and metroName/metroId are filled in parallel by getAreaList with a 不限
     * label and an empty code first, so a position in lv2 maps to the same position in both lists.
     */
    private List<AreaEntity> Areadatas = new ArrayList<>();
    private List<MetroEntity> Metrodatas = new ArrayList<>();
    private List<String> areasName = new ArrayList<>();
    private List<String> areasCode = new ArrayList<>();
    private List<String> metroName = new ArrayList<>();
    private List<String> metroId = new ArrayList<>();
    /**
     * Filter values sent by LoadData; an empty string leaves that filter unset.
     */
    private String build_name = "";
    private String zone_code ="";
    private String metro_id ="";
    private String build_type = "";
    private String huxing ="";
    private String build_money ="";
    /**
     * Page to request on the next load-more, set to i+1 after each successful load of page i.
     */
    private int mPage = 1;
    /**
     * Sent as user_type; onCreate replaces it with the stored type when that is not blank.
     */
    private String user_type = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initView, which uses lv and ptr at once; initView
        // starts the first list load before getAreaList asks for the zone and metro lists, and the
        // two requests may complete in either order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_selecthouse_activity);
        ButterKnife.bind(this);
         // city_code comes from the launching intent and scopes both the filter lists and the
         // building list.
         city_code = getIntent().getStringExtra("city_code");
        if(StringUtils.notBlank(SharedPrefUtil.getType())){
            user_type = SharedPrefUtil.getType();
        }else {
            user_type = "3";
        }
        initView();
        getAreaList();
        initPop();
    }

    /**
     * Builds the empty backing list and adapter, wires item taps to return the chosen building,
     * sets up pull-to-refresh and load-more, then requests page 1.
     */
    private void initView() {

        mdata = new ArrayList<>();
        adapter = new HouseCenterAdapter(context,mdata);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's build_id and build_name go back through setResult, and finish
                // closes the screen so the caller receives them as its result.
                Intent intent = new Intent();
                intent.putExtra("build_id", mdata.get(position).getBuild_id());
                intent.putExtra("build_name", mdata.get(position).getBuild_name());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        initPtr();
        LoadData(1);
    }

    /**
     * Inflates the popup once and keeps its two lists; the area, type, house-type and price
     * fillers reuse this PopupWindow and only swap adapters and listeners.
     */
    private void initPop() {
        pview = LayoutInflater.from(this).inflate(R.layout.house_pop, null);
        pop = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv_pop = (ListView) pview.findViewById(R.id.lv_pop);
        lv2 = (ListView) pview.findViewById(R.id.lv2);
    }

    /**
     * Pull-to-refresh always reloads page 1 while load-more requests mPage, so the two paths
     * differ only in the page LoadData receives.
     */
    private void initPtr() {
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Whether a pull may start is left to PtrDefaultHandler's check on the content
                // view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LoadData(1);
            }
        });
        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                LoadData(mPage);
            }
        });
    }

    /**
     * Fetches the zone and metro lists for city_code once, at start-up, and fills the four
     * parallel lists that the area popup reads.
     */
    private void getAreaList() {
        Map<String,String> params = new HashMap<>();
        params.put("city_code",city_code);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.estate.example/apis/room/build/build-params-list")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Only a response whose code field is "200" is parsed; other codes leave the lists
                // as they were.
                if(JSONObject.parseObject(response).getString("code").equals("200")){
                    try {
                        String zone_list = JSONObject.parseObject(response).getJSONObject("result").getString("zone_list");
                        String metro_list = JSONObject.parseObject(response).getJSONObject("result").getString("metro_list");
                        // zone_list and metro_list arrive as JSON array strings inside result and
                        // are mapped to AreaEntity and MetroEntity.
                        Areadatas = JSON.parseArray(zone_list,AreaEntity.class);
                        Metrodatas = JSON.parseArray(metro_list,MetroEntity.class);
                        // The entry at index 0 shifts every real entry by one: Areadatas item 0
                        // lands at position 1 of areasName and areasCode, matching the popup where
                        // position 0 clears the filter.
                        areasName.add(0,"不限");
                        areasCode.add(0,"");
                        for (int i = 0; i < Areadatas.size(); i++) {
                            areasName.add(Areadatas.get(i).getZone_name());
                            areasCode.add(Areadatas.get(i).getZone_code());
                        }
                        metroName.add(0,"不限");
                        metroId.add(0,"");
                        for (int i = 0; i < Metrodatas.size(); i++) {
                            metroName.add(Metrodatas.get(i).getMetro_name());
                            metroId.add(Metrodatas.get(i).getMetro_id());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Requests page i with the current filters; page 1 replaces the rows and chooses between list
     * and empty view, later pages append. On success mPage becomes i+1, e.g. loading page 1 sets
     * it to 2 and the next load-more asks for page 2; on failure mPage is unchanged, so the same
     * page is requested again. i also selects which indicator to end: the refresh header for page
     * 1, the load-more footer otherwise.
     */
    private void LoadData(final int i) {
        // The wait dialog is dismissed at the start of both callbacks.
        showWaitDialog("加载中...", true, null);
        Map<String,String> params = new HashMap<>();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("page",""+i);
        params.put("is_manage","1");
        params.put("zone_code",zone_code);
        params.put("city_code",city_code);
        params.put("metro_id",metro_id);
        params.put("build_type",build_type);
        params.put("huxing",huxing);
        params.put("build_money",build_money);
        params.put("build_name",build_name);
        params.put("user_type",user_type);

        OkHttpUtils.get().url("http://app.estate.example/apis/room/build/build-list")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
                lv.showFailUI();
                // Page 1 loads come from start-up, pull-to-refresh or a filter change, so their
                // end is signalled to ptr; later pages end the load-more footer.
                if (i == 1) {
                    ptr.refreshComplete();
                } else {
                    lv.onLoadMoreComplete();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    try {
                        List<SellNewHouseEntity.ResultBean> list = JSON.parseArray(JSONObject.parseObject(response).getString("result"), SellNewHouseEntity.ResultBean.class);
                        // A page-1 result replaces all rows; an empty page 1 hides ptr and shows
                        // llEmpty, and a non-empty one restores ptr.
                        if (i == 1) {
                            mdata.clear();
                            ptr.refreshComplete();
                            lv.setNoLoadMoreHideView(true);
                            if (list.size() == 0) {
                                llEmpty.setVisibility(View.VISIBLE);
                                ptr.setVisibility(View.GONE);
                            } else {
                                llEmpty.setVisibility(View.GONE);
                                ptr.setVisibility(View.VISIBLE);
                            }
                        } else {
                            lv.onLoadMoreComplete();
                            lv.setNoLoadMoreHideView(false);
                        }
                        mPage = i+1;
                        mdata.addAll(list);
                        // Fewer than five rows is treated as the last page: a page of 3 turns
                        // load-more off, while a page of 5 or more keeps it on with mPage pointing
                        // at the next page.
                        if(list.size()<5){
                            lv.setHasLoadMore(false);
                        }else {
                            lv.setHasLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 1) {
                    ptr.refreshComplete();
                } else {
                    lv.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Opens the shared popup under llTab and fills it for tab i ("0" area, "1" type, "2" house
     * type, "3" price); any other value opens it without refilling.
     */
    private void showHousePop(String i) {
        View v = pview.findViewById(R.id.dview);
        pop.setFocusable(false);//设置外部不能获取焦点，做穿透处理
        pop.setOutsideTouchable(false);//设置外部不能点击
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(llTab);
        if(i.equals("0")){
            area();
        }else if(i.equals("1")){
            type();
        }else if(i.equals("2")){
            housetype();
        }else if(i.equals("3")){
            prices();
        }
        // Tapping dview inside the popup closes it and resets every tab's highlight and open flag.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                clearstate();
                isareadown = true;
                istypedown = true;
                ishousedown = true;
                ispricedown = true;
            }
        });
    }

    /**
     * Each filter tab toggles its popup: when its flag reads closed, the popup is filled for this
     * tab, opened only if not already showing, the tab is highlighted and its flag cleared;
     * otherwise the popup is dismissed. Every tab tap first resets all highlights and the other
     * three flags, so only the tapped tab can read as open afterwards. Back closes an open popup
     * instead of leaving.
     */
    @OnClick({R.id.rl_back, R.id.rl_area, R.id.rl_type, R.id.rl_house_type, R.id.rl_price})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                if(pop.isShowing()){
                    clearpopstate();
                    clearstate();
                }else {
                    finish();
                }
                break;
            case R.id.rl_area:
                ty = "0";
                clearstate();
                ishousedown = true;
                istypedown = true;
                ispricedown = true;
                if(isareadown == true){
                    // When another tab's popup is already showing, only its contents are replaced,
                    // so it stays open under the tab bar without being shown again.
                    if(pop.isShowing()){
                        area();
                    }else {
                        showHousePop(ty);
                    }
                    isareadown = false;
                    ivArea.setBackgroundResource(R.drawable.home_icon_up);
                    tvArea.setTextColor(getResources().getColor(R.color.tv_color_theme));
                }else {
                    // A second tap on the same tab closes the popup and resets its flag and
                    // highlight.
                    pop.dismiss();
                    isareadown = true;
                    clearstate();
                }
                break;
            case R.id.rl_type:
                ty = "1";
                clearstate();
                isareadown = true;
                ishousedown = true;
                ispricedown = true;
                if(istypedown== true){
                    if(pop.isShowing()){
                        type();
                    }else {
                        showHousePop(ty);
                    }
                    istypedown = false;
                    ivType.setBackgroundResource(R.drawable.home_icon_up);
                    tvType.setTextColor(getResources().getColor(R.color.tv_color_theme));
                }else {
                    pop.dismiss();
                    istypedown = true;
                    clearstate();
                }
                break;
            case R.id.rl_house_type:
                ty = "2";
                isareadown = true;
                istypedown = true;
                ispricedown = true;
                clearstate();
                if(ishousedown == true){
                    if(pop.isShowing()){
                        housetype();
                    }else {
                        showHousePop(ty);
                    }
                    ishousedown = false;
                    ivHouseType.setBackgroundResource(R.drawable.home_icon_up);
                    tvHouseType.setTextColor(getResources().getColor(R.color.tv_color_theme));
                }else {
                    pop.dismiss();
                    ishousedown = true;
                    clearstate();
                }
                break;
            case R.id.rl_price:
                ty = "3";
                clearstate();
                isareadown = true;
                istypedown = true;
                ishousedown = true;
                if(ispricedown == true){
                    if(pop.isShowing()){
                        prices();
                    }else {
                        showHousePop(ty);
                    }
                    ispricedown = false;
                    ivPrice.setBackgroundResource(R.drawable.home_icon_up);
                    tvPrice.setTextColor(getResources().getColor(R.color.tv_color_theme));
                }else {
                    pop.dismiss();
                    ispricedown = true;
                    clearstate();
                }
                break;
        }
    }

    /**
     * Returns all four tabs to the down arrow and default text colour; it does not touch the open
     * flags, which callers reset themselves or through clearpopstate.
     */
    private void clearstate(){
        ivArea.setBackgroundResource(R.drawable.home_icon_down);
        tvArea.setTextColor(getResources().getColor(R.color.tv_color_02));
        ivType.setBackgroundResource(R.drawable.home_icon_down);
        tvType.setTextColor(getResources().getColor(R.color.tv_color_02));
        ivHouseType.setBackgroundResource(R.drawable.home_icon_down);
        tvHouseType.setTextColor(getResources().getColor(R.color.tv_color_02));
        ivPrice.setBackgroundResource(R.drawable.home_icon_down);
        tvPrice.setTextColor(getResources().getColor(R.color.tv_color_02));
    }
    /**
     * Closes the popup and marks all four tabs closed, leaving the tab visuals to clearstate.
     */
    private void clearpopstate(){
        pop.dismiss();
        isareadown = true;
        istypedown = true;
        ishousedown = true;
        ispricedown = true;
    }

    /**
     * Fills the two-pane area popup: lv_pop offers the two modes from areas, and lv2 starts with
     * the zone names. Choosing a zone clears metro_id and choosing a metro line clears zone_code,
     * so at most one of the two is sent; position 0 in either list clears the filter and resets
     * the tab label to the mode name. Every choice closes the popup and reloads page 1.
     */
    private void area() {
        lv_pop.setBackgroundResource(R.color.bg_color);
        lv_pop.setDividerHeight(0);
        areasAdapter = new AreaDropDownAdapter(context, Arrays.asList(areas));
        lv_pop.setAdapter(areasAdapter);
        lv2.setVisibility(View.VISIBLE);
        lv2.setBackgroundResource(R.color.white);
        areasAdapter2 = new Area2DropDownAdapter(context, areasName);
        lv2.setAdapter(areasAdapter2);
        // Zone handler for lv2 as first shown; the same handler is attached again when the user
        // switches back to zone mode at position 0.
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                metro_id = "";
                if(position == 0){
                    tvArea.setText("区域");
                    zone_code = "";
                    clearstate();
                    clearpopstate();
                    LoadData(1);
                }else {
                    // areasName and areasCode share positions, so the label shown and the code
                    // sent refer to the same zone.
                    tvArea.setText(areasName.get(position));
                    zone_code = areasCode.get(position);
                    clearstate();
                    clearpopstate();
                    LoadData(1);
                }
            }
        });
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching mode only swaps lv2's adapter and handler; no filter changes until an
                // entry in lv2 is tapped.
                areasAdapter.setCheckItem(position);
                if (position == 0) {
                    areasAdapter2 = new Area2DropDownAdapter(context, areasName);
                    lv2.setBackgroundResource(R.color.white);
                    lv2.setAdapter(areasAdapter2);
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            metro_id = "";
                            if(position == 0){
                                tvArea.setText("区域");
                                zone_code = "";
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            }else {
                                tvArea.setText(areasName.get(position));
                                zone_code = areasCode.get(position);
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            }
                        }
                    });
                }else if (position == 1) {
                    // metroName and metroId are read when tapped, so they reflect whatever
                    // getAreaList has loaded by then.
                    areasAdapter2 = new Area2DropDownAdapter(context, metroName);
                    lv2.setBackgroundResource(R.color.white);
                    lv2.setAdapter(areasAdapter2);
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            zone_code = "";
                            if (position == 0) {
                                tvArea.setText("地铁");
                                metro_id = "";
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            } else {
                                tvArea.setText(metroName.get(position));
                                metro_id =metroId.get(position);
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the type options in lv_pop with lv2 hidden, checking the last chosen position, or 0. A
     * tap stores the position as build_type, e.g. the fourth entry sends "3" and the first sends
     * "0" and restores the header label; then the popup closes and page 1 reloads.
     */
    private void type() {
        lv2.setVisibility(View.GONE);
        lv_pop.setBackgroundResource(R.color.white);
        lv_pop.setDividerHeight(1);
        typesAdapter = new GirdDropDownAdapter(context, Arrays.asList(types));
        lv_pop.setAdapter(typesAdapter);
        if(mtypepos.size()==0){
            typesAdapter.setCheckItem(0);
        }else {
            Integer pos = mtypepos.get(0);
            typesAdapter.setCheckItem(pos);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mtypepos.clear();
                mtypepos.add(position);
                tvType.setText(position == 0 ? headers[1] : types[position]);
                build_type = position+"";
                // Only istypedown needs resetting here, because onClick set the other three flags
                // to true when it opened this tab.
                pop.dismiss();
                clearstate();
                istypedown = true;
                LoadData(1);
            }
        });
    }

    /**
     * Same flow as type for the house-type options: the tapped position becomes huxing, so the
     * entry at position 3 sends "3", and mhousepos remembers it for the next opening.
     */
    private void housetype() {
        lv2.setVisibility(View.GONE);
        lv_pop.setDividerHeight(1);
        lv_pop.setBackgroundResource(R.color.white);
        houstypeAdapter = new GirdDropDownAdapter(context, Arrays.asList(houstype));
        lv_pop.setAdapter(houstypeAdapter);
        if(mhousepos.size()==0){
            houstypeAdapter.setCheckItem(0);
        }else {
            Integer pos = mhousepos.get(0);
            houstypeAdapter.setCheckItem(pos);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvHouseType.setText(position == 0 ? headers[2] : houstype[position]);
                huxing = position+"";
                mhousepos.clear();
                mhousepos.add(position);
                pop.dismiss();
                clearstate();
                ishousedown = true;
                LoadData(1);
            }
        });
    }
    /**
     * Same flow for price bands: build_money carries the band's position, not a price, e.g. the
     * 6000-8000 band at position 3 sends "3"; position 0 sends "0" and restores the 价格 label.
     */
    private void prices() {
        lv2.setVisibility(View.GONE);
        lv_pop.setDividerHeight(1);
        lv_pop.setBackgroundResource(R.color.white);
        pricesAdapter = new GirdDropDownAdapter(context, Arrays.asList(prices));
        lv_pop.setAdapter(pricesAdapter);
        if(mpricepos.size()==0){
            pricesAdapter.setCheckItem(0);
        }else {
            Integer pos = mpricepos.get(0);
            pricesAdapter.setCheckItem(pos);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvPrice.setText(position == 0 ? headers[3] : prices[position]);
                build_money = position+"";
                mpricepos.clear();
                mpricepos.add(position);
                pop.dismiss();
                clearstate();
                ispricedown = true;
                LoadData(1);
            }
        });
    }

    /**
     * Mirrors the back row in onClick: while the popup is open, a back press only closes it and
     * resets the tabs, and the next one leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if(pop.isShowing()){
            clearpopstate();
            clearstate();
        }else {
            super.onBackPressed();
        }
    }
}
