/*
 * Shows a paged list of buildings for one city and lets the user filter it by area or metro line,
 * building type, room layout, price band and a name search. Each filter choice is stored in a
 * string field, and LoadData reads all of those fields into the query of every request. A page-1
 * request replaces the list, and later pages are appended as the user scrolls. All four filter
 * tabs share one popup with two lists. Per-tab "down" flags and clearstate keep the arrows,
 * colours and popup visibility in step. getAreaList fills the area and metro name/code lists that
 * the area popup uses.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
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
 * Bound fields are filled by ButterKnife.bind in onCreate, so none of them can be used before that
 * call.
 */
public class HouseCenterActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.query)
    AutoCompleteTextView query;
    @Bind(R.id.search_clear)
    ImageButton searchClear;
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
    private View pview;
    @Bind(R.id.lv)
    ListViewFinal lv;
    private PopupWindow pop;
    private AreaDropDownAdapter areasAdapter;
    private Area2DropDownAdapter areasAdapter2;
    private GirdDropDownAdapter typesAdapter;
    private GirdDropDownAdapter houstypeAdapter;
    private GirdDropDownAdapter pricesAdapter;
    private ListView lv_pop;
    private ListView lv2;
    private InputMethodManager inputMethodManager;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    /**
     * Option labels for the filter popups. For the type, layout and price lists, the index the
     * user taps is sent to the server as the filter value.
     */
    private String[] areas = {"区域", "地铁"};
    private String[] types = {"不限", "住宅", "商住", "别墅", "写字楼", "商铺"};
    private String[] houstype = {"不限", "一室", "二室", "三室", "四室", "四室以上"};
    private String[] prices = {"不限", "5000以下", "5000-6000", "6000-8000", "8000-10000", "10000-12000", "12000-15000", "15000以上"};
    /**
     * Records which filter tab was clicked last ("0" to "3"). showHousePop uses it to choose which
     * list to show.
     */
    private String ty = "0";
    private HouseCenterAdapter adapter;
    private List<SellNewHouseEntity.ResultBean> mdata;
    private String[] headers = {"区域", "类型", "户型", "价格"};
    /**
     * Each flag is true when its tab is closed, meaning the arrow points down and a click should
     * open it. A tab's click handler sets the other three flags to true so that only one tab can
     * be open at a time.
     */
    private boolean isareadown = true;
    private boolean istypedown = true;
    private boolean ishousedown = true;
    private boolean ispricedown = true;
    /**
     * Each list holds at most one element, the last chosen index for its tab. It is used to
     * re-check that row when the popup opens again, and an empty list means row 0.
     */
    private List<Integer> mtypepos = new ArrayList<>();
    private List<Integer> mhousepos = new ArrayList<>();
    private List<Integer> mpricepos = new ArrayList<>();
    private boolean state;
    private List<AreaEntity> Areadatas = new ArrayList<>();
    private List<MetroEntity> Metrodatas = new ArrayList<>();
    private String city_code;
    /**
     * Parallel lists: index i in a name list matches index i in its code list. Index 0 holds the
     * "no limit" label paired with an empty code.
     */
    private List<String> areasName = new ArrayList<>();
    private List<String> areasCode = new ArrayList<>();
    private List<String> metroName = new ArrayList<>();
    private List<String> metroId = new ArrayList<>();
    /**
     * Filter values sent by LoadData. An empty string sends the parameter with no value.
     */
    private String build_name = "";
    private String zone_code = "";
    private String metro_id = "";
    private String build_type = "";
    private String huxing = "";
    private String build_money = "";
    /**
     * Page number for the next load-more. LoadData sets it to the page just loaded plus one.
     */
    private int mPage = 1;
    /**
     * Used when SharedPrefUtil has no non-blank stored type.
     */
    private String user_type = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_sellhouse_activity);
        ButterKnife.bind(this);
        // city_code is read before any request runs, because initView, through LoadData, and
        // getAreaList both send it.
        city_code = getIntent().getStringExtra("city_code");
        if (StringUtils.notBlank(SharedPrefUtil.getType())) {
            user_type = SharedPrefUtil.getType();
        } else {
            user_type = "3";
        }
        // initView starts the first list load and getAreaList runs alongside it. Both are
        // asynchronous, so the area lists may still be empty when the list first appears. initPop
        // must run before any tab click, since onClick uses pop.
        initView();
        getAreaList();
        initPop();
        initserch();
    }

    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mdata = new ArrayList<>();
        // The adapter keeps a reference to mdata, so LoadData changes mdata in place and then
        // calls notifyDataSetChanged instead of replacing the list.
        adapter = new HouseCenterAdapter(context, mdata);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HouseDetailsActivity.class);
                // position is used directly as an index into mdata, so a tapped row maps to the
                // building loaded at the same index.
                intent.putExtra("build_id", mdata.get(position).getBuild_id());
                intent.putExtra("build_name", mdata.get(position).getBuild_name());
                intent.putExtra("flag", "0");
                intent.putExtra("city_code", city_code);
                startActivity(intent);
            }
        });
        initPtr();
        LoadData(1);
    }

    private void initPop() {
        // Inflated with no parent. The PopupWindow is the only holder of this view, and its two
        // lists are kept for every filter tab to refill.
        pview = LayoutInflater.from(this).inflate(R.layout.house_pop, null);
        pop = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv_pop = (ListView) pview.findViewById(R.id.lv_pop);
        lv2 = (ListView) pview.findViewById(R.id.lv2);
    }

    private void initPtr() {
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        // A pull-down is allowed only while the list content is scrolled to the top. When a
        // refresh starts, page 1 is reloaded with the current filters.
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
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
                // Asks for mPage, which the last successful load set to its page plus one, so
                // scrolling fetches the next page.
                LoadData(mPage);
            }
        });
    }

    private void getAreaList() {
        Map<String, String> params = new HashMap<>();
        params.put("city_code", city_code);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Fetches the zone and metro lists for the city once. A failed request is ignored, which
        // leaves only whatever the lists already hold.
        OkHttpUtils.get().url("https://app.house.example/apis/room/build/build-params-list").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // The body is parsed once per field access. Only a response whose code is "200"
                // fills the lists, and a parse failure inside is caught and printed.
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    try {
                        String zlist = JSONObject.parseObject(response).getJSONObject("result").getString("zone_list");
                        String mlist = JSONObject.parseObject(response).getJSONObject("result").getString("metro_list");
                        Areadatas = JSON.parseArray(zlist, AreaEntity.class);
                        Metrodatas = JSON.parseArray(mlist, MetroEntity.class);
                        // The "no limit" entry is inserted first with an empty code. Row 0 of the
                        // popup then clears the filter, and every later row i reads code i from
                        // the parallel list.
                        areasName.add(0, "不限");
                        areasCode.add(0, "");
                        for (int i = 0; i < Areadatas.size(); i++) {
                            areasName.add(Areadatas.get(i).getZone_name());
                            areasCode.add(Areadatas.get(i).getZone_code());
                        }
                        metroName.add(0, "不限");
                        metroId.add(0, "");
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
     * page 1 means refresh and replace the list, and any other page means append. The page value
     * also decides whether the pull-to-refresh or the load-more indicator gets completed, on both
     * success and failure.
     */
    private void LoadData(final int page) {
        showWaitDialog("加载中...", true, null);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page + "");
        params.put("is_manage", "1");
        params.put("zone_code", zone_code);
        params.put("city_code", city_code);
        params.put("metro_id", metro_id);
        params.put("build_type", build_type);
        params.put("huxing", huxing);
        params.put("build_money", build_money);
        // The name filter is read from the search box at call time, so any load (refresh, paging
        // or a filter change) uses whatever text is currently in the box.
        params.put("build_name", query.getText().toString().trim());
        params.put("user_type", user_type);
        OkHttpUtils.get().url("https://app.house.example/apis/room/build/build-list").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
                try {
                    lv.showFailUI();
                    // Only the indicator that started this request is closed. The try block keeps
                    // a failure during view teardown from escaping the callback.
                    if (page == 1) {
                        ptr.refreshComplete();
                    } else {
                        lv.onLoadMoreComplete();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    try {
                        List<SellNewHouseEntity.ResultBean> data = JSON.parseArray(JSONObject.parseObject(response).getString("result"), SellNewHouseEntity.ResultBean.class);
                        // A first page clears the old rows and shows either the empty-state view
                        // or the list, depending on whether any rows came back.
                        if (page == 1) {
                            mdata.clear();
                            ptr.refreshComplete();
                            lv.setNoLoadMoreHideView(true);
                            if (data.size() == 0) {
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
                        // For example, loading page 2 sets mPage to 3 for the next load-more.
                        mPage = page + 1;
                        mdata.addAll(data);
                        // Fewer than 5 rows is treated as the last page. For example, a page of 3
                        // turns off load-more, while a page of 5 or more keeps it on.
                        if (data.size() < 5) {
                            lv.setHasLoadMore(false);
                        } else {
                            lv.setHasLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-200 code shows the failure UI and closes the same indicator that the
                    // network-error path closes.
                    lv.showFailUI();
                    if (page == 1) {
                        ptr.refreshComplete();
                    } else {
                        lv.onLoadMoreComplete();
                    }
                }
            }
        });
    }

    private void initserch() {
        query.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The clear button is shown only while the box has text. INVISIBLE keeps its layout
            // space so the box does not shift.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text before LoadData(1) makes the refresh run without a name
                // filter.
                query.getText().clear();
                hideSoftKeyboard();
                LoadData(1);
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query. Blank text consumes the action
                // without loading, and other actions return false so the default handling runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    //查询
                    build_name = query.getText().toString().trim();
                    if (StringUtils.notBlank(build_name)) {
                        LoadData(1);
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }

        });
    }

    private void hideSoftKeyboard() {
        // Skips the call when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. It also
        // needs a focused view to supply the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @OnClick({R.id.rl_area, R.id.rl_type, R.id.rl_house_type, R.id.rl_price, R.id.rl_back})
    public void onClick(View view) {
        // The four tabs work alike. Clicking a closed tab opens the popup, or refills it if
        // another tab already has it open, and highlights that tab. Clicking the open tab again
        // dismisses the popup and resets the styling.
        switch (view.getId()) {
            case R.id.rl_area://区域
                ty = "0";
                clearstate();
                ishousedown = true;
                istypedown = true;
                ispricedown = true;
                // If the popup is already showing for another tab, only its content is swapped.
                // That avoids a second showAsDropDown on a window that is already shown.
                if (isareadown) {
                    if (pop.isShowing()) {
                        area();
                    } else {
                        showHousePop(ty);
                    }
                    isareadown = false;
                    ivArea.setBackgroundResource(R.drawable.home_icon_up);
                    tvArea.setTextColor(getResources().getColor(R.color.tv_color_theme));
                } else {
                    pop.dismiss();
                    isareadown = true;
                    clearstate();
                }
                break;
            case R.id.rl_type://类型
                ty = "1";
                clearstate();
                isareadown = true;
                ishousedown = true;
                ispricedown = true;
                if (istypedown) {
                    if (pop.isShowing()) {
                        type();
                    } else {
                        showHousePop(ty);
                    }
                    istypedown = false;
                    ivType.setBackgroundResource(R.drawable.home_icon_up);
                    tvType.setTextColor(getResources().getColor(R.color.tv_color_theme));
                } else {
                    pop.dismiss();
                    istypedown = true;
                    clearstate();
                }
                break;
            case R.id.rl_house_type://户型
                ty = "2";
                isareadown = true;
                istypedown = true;
                ispricedown = true;
                clearstate();
                if (ishousedown) {
                    if (pop.isShowing()) {
                        housetype();
                    } else {
                        showHousePop(ty);
                    }
                    ishousedown = false;
                    ivHouseType.setBackgroundResource(R.drawable.home_icon_up);
                    tvHouseType.setTextColor(getResources().getColor(R.color.tv_color_theme));
                } else {
                    pop.dismiss();
                    ishousedown = true;
                    clearstate();
                }
                break;
            case R.id.rl_price://价格
                ty = "3";
                clearstate();
                isareadown = true;
                istypedown = true;
                ishousedown = true;
                if (ispricedown) {
                    if (pop.isShowing()) {
                        prices();
                    } else {
                        showHousePop(ty);
                    }
                    ispricedown = false;
                    ivPrice.setBackgroundResource(R.drawable.home_icon_up);
                    tvPrice.setTextColor(getResources().getColor(R.color.tv_color_theme));
                } else {
                    pop.dismiss();
                    ispricedown = true;
                    clearstate();
                }
                break;
            case R.id.rl_back:
                // Back first closes an open popup and resets the tab styling. It leaves the
                // activity only when no popup is showing.
                if (pop.isShowing()) {
                    clearpopstate();
                    clearstate();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 恢复筛选栏状态
     */
    private void clearstate() {
        // Resets all four tabs to the down arrow and the normal text colour. Callers then
        // re-highlight the active tab if needed.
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
     * 恢复pop
     */
    private void clearpopstate() {
        // Closes the popup and marks every tab as closed, so the next click on any tab opens it.
        pop.dismiss();
        isareadown = true;
        istypedown = true;
        ishousedown = true;
        ispricedown = true;
    }

    /**
     * 显示pop
     *
     * @param tab 筛选项序号
     */
    private void showHousePop(String tab) {
        // dview is a view inside the popup layout. Tapping it closes the popup and resets every
        // tab.
        View dview = pview.findViewById(R.id.dview);
        pop.setFocusable(false);
        // Because the popup is neither focusable nor outside-touchable, taps on the tab bar still
        // reach the activity. That lets a second tab click swap the popup's content.
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored under the tab bar. The content fill happens after showing, and the
        // same fill methods are reused when only the content is swapped.
        pop.showAsDropDown(llTab);
        if (tab.equals("0")) {
            area();
        } else if (tab.equals("1")) {
            type();
        } else if (tab.equals("2")) {
            housetype();
        } else if (tab.equals("3")) {
            prices();
        }
        dview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * 区域筛选
     */
    private void area() {
        lv_pop.setBackgroundResource(R.color.bg_color);
        lv_pop.setDividerHeight(0);
        // The left list offers the two modes, area and metro. The right list starts with the area
        // names, so opening the popup defaults to area mode.
        areasAdapter = new AreaDropDownAdapter(context, Arrays.asList(areas));
        lv_pop.setAdapter(areasAdapter);
        lv2.setVisibility(View.VISIBLE);
        lv2.setBackgroundResource(R.color.white);
        areasAdapter2 = new Area2DropDownAdapter(context, areasName);
        lv2.setAdapter(areasAdapter2);
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                metro_id = "";
                // Row 0 is the "no limit" entry. It restores the tab label and clears zone_code.
                // metro_id is cleared first in both branches so only one location filter is sent.
                if (position == 0) {
                    tvArea.setText("区域");
                    zone_code = "";
                    clearstate();
                    clearpopstate();
                    LoadData(1);
                } else {
                    tvArea.setText(areasName.get(position));
                    zone_code = areasCode.get(position);
                    clearstate();
                    clearpopstate();
                    LoadData(1);
                }
            }
        });
        // Choosing a mode swaps the right list's adapter and its click handler. Row indices then
        // map into the matching parallel code list.
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                areasAdapter.setCheckItem(pos);
                if (pos == 0) {
                    areasAdapter2 = new Area2DropDownAdapter(context, areasName);
                    lv2.setBackgroundResource(R.color.white);
                    lv2.setAdapter(areasAdapter2);
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int itemposition, long id) {
                            metro_id = "";
                            if (itemposition == 0) {
                                tvArea.setText("区域");
                                zone_code = "";
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            } else {
                                tvArea.setText(areasName.get(itemposition));
                                zone_code = areasCode.get(itemposition);
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            }
                        }
                    });
                } else if (pos == 1) {
                    areasAdapter2 = new Area2DropDownAdapter(context, metroName);
                    lv2.setBackgroundResource(R.color.white);
                    lv2.setAdapter(areasAdapter2);
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                            // In metro mode, zone_code is cleared so the area and metro filters
                            // never both apply. Row 0 resets the label and clears metro_id.
                            zone_code = "";
                            if (p == 0) {
                                tvArea.setText("地铁");
                                metro_id = "";
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            } else {
                                tvArea.setText(metroName.get(p));
                                metro_id = metroId.get(p);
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
     * 类型筛选
     */
    private void type() {
        // The single-column filters hide the second list and reuse lv_pop with a divider.
        lv2.setVisibility(View.GONE);
        lv_pop.setBackgroundResource(R.color.white);
        lv_pop.setDividerHeight(1);
        typesAdapter = new GirdDropDownAdapter(context, Arrays.asList(types));
        lv_pop.setAdapter(typesAdapter);
        // The last chosen index is re-checked, or row 0 if nothing has been chosen yet.
        if (mtypepos.size() == 0) {
            typesAdapter.setCheckItem(0);
        } else {
            int posz = mtypepos.get(0);
            typesAdapter.setCheckItem(posz);
        }

        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                mtypepos.clear();
                mtypepos.add(pos);
                // Row 0 restores the header label "类型" (headers[1]). The index is sent as the
                // value, so row 0 sends "0" rather than an empty string.
                tvType.setText(pos == 0 ? headers[1] : types[pos]);
                // For example, tapping row 3 sends build_type "3" and shows types[3] on the tab.
                build_type = pos + "";
                pop.dismiss();
                clearstate();
                // Only this tab's flag is reset here, because the tab that opened the popup is the
                // one that has the flag cleared.
                istypedown = true;
                LoadData(1);
            }
        });
    }

    /**
     * 户型筛选
     */
    private void housetype() {
        lv2.setVisibility(View.GONE);
        lv_pop.setDividerHeight(1);
        lv_pop.setBackgroundResource(R.color.white);
        houstypeAdapter = new GirdDropDownAdapter(context, Arrays.asList(houstype));
        lv_pop.setAdapter(houstypeAdapter);
        if (mhousepos.size() == 0) {
            houstypeAdapter.setCheckItem(0);
        } else {
            int posh = mhousepos.get(0);
            houstypeAdapter.setCheckItem(posh);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvHouseType.setText(position == 0 ? headers[2] : houstype[position]);
                // The row index becomes huxing. Row 0 sends "0" and shows headers[2] as the label.
                huxing = position + "";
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
     * 价格筛选
     */
    private void prices() {
        lv2.setVisibility(View.GONE);
        lv_pop.setDividerHeight(1);
        lv_pop.setBackgroundResource(R.color.white);
        pricesAdapter = new GirdDropDownAdapter(context, Arrays.asList(prices));
        lv_pop.setAdapter(pricesAdapter);
        if (mpricepos.size() == 0) {
            pricesAdapter.setCheckItem(0);
        } else {
            int posh = mpricepos.get(0);
            pricesAdapter.setCheckItem(posh);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvPrice.setText(position == 0 ? headers[3] : prices[position]);
                // The row index becomes build_money. For example, row 2 sends "2" and labels the
                // tab prices[2].
                build_money = position + "";
                mpricepos.clear();
                mpricepos.add(position);
                pop.dismiss();
                clearstate();
                ispricedown = true;
                LoadData(1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Handles the system back key the same way as the on-screen back button, closing an open
        // popup before leaving.
        if (pop.isShowing()) {
            clearpopstate();
            clearstate();
        } else {
            super.onBackPressed();
        }
    }

}
