/*
 * Shows a filterable, paged list of buildings fetched over HTTP, with a search box and four
 * dropdown tabs (area or metro, type, house type, price) that share one PopupWindow. onCreate
 * binds views, loads page 1, fetches the area and metro option lists, builds the popup and wires
 * up the search box. Every filter choice writes one of the string fields that LoadData sends, then
 * reloads page 1. LoadData replaces the list for page 1 (refresh, search, filter) and appends for
 * later pages (load more), with mPage holding the next page number. The is*down flags record which
 * tab is open, so a second tap on the same tab closes the popup, and clearstate and clearpopstate
 * restore the tab look and the flags whenever the popup closes.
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
import com.elvidor.hfhp.adapter.SellNewHouseAdapter;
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

public class ReportListActivity extends BaseActivity {
    @Bind(R.id.lv)
    ListViewFinal lv;
    @Bind(R.id.query)
    AutoCompleteTextView query;
    @Bind(R.id.search_clear)
    ImageButton searchClear;
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;

    /**
     * Backing list for the adapter. LoadData clears it on page 1 and appends to it otherwise, and
     * item clicks index straight into it, so it must match what the adapter shows.
     */
    private List<SellNewHouseEntity.ResultBean> mdata;
    private SellNewHouseAdapter adapter;

    /**
     * Set in initView and used only by hideSoftKeyboard.
     */
    private InputMethodManager inputMethodManager;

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
    private boolean state;

    /**
     * One popup serves all four tabs. lv_pop is its first (or only) list, and lv2 is a second
     * column that only the area tab shows.
     */
    private View pview;
    private PopupWindow pop;
    private ListView lv_pop, lv2;

    private AreaDropDownAdapter areasAdapter;
    private Area2DropDownAdapter areasAdapter2;
    /**
     * In area() the two entries choose which list lv2 shows: index 0 gives zone names, index 1
     * gives metro names.
     */
    private String[] areas = {"区域", "地铁"};
    /**
     * For type, house type and price, the row index is sent, not the text. Reordering or inserting
     * an entry in these arrays therefore changes the value sent to the server.
     */
    private String[] types = {"不限", "住宅", "商住", "别墅", "写字楼", "商铺"};
    private GirdDropDownAdapter typesAdapter, houstypeAdapter, pricesAdapter;
    private String[] houstype = {"不限", "一室", "二室", "三室", "四室", "四室以上"};
    private String[] prices = {"不限", "5000以下", "5000-6000", "6000-8000", "80000-10000", "12000-15000", "15000以上"};
    @Bind(R.id.ll_tab)
    LinearLayout llTab;
    /**
     * ty is the tab id handed to showHousePop. Only "0" to "3" select popup content.
     */
    private String ty = "0"; //区域 0 类型 1 户型 2 价格 3
    private String[] headers = {"区域", "类型", "户型", "价格"};
    /**
     * true means the tab is closed, so the next tap on it opens the popup. Opening any tab sets
     * the other three flags back to true.
     */
    private boolean isareadown = true;
    private boolean istypedown = true;
    private boolean ishousedown = true;
    private boolean ispricedown = true;

    /**
     * Each list holds at most one index, the tab's last chosen row, used to re-check that row when
     * the tab reopens. An empty list means row 0 is checked.
     */
    private List<Integer> mtypepos = new ArrayList<>();
    private List<Integer> mhousepos = new ArrayList<>();
    private List<Integer> mpricepos = new ArrayList<>();

    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    /**
     * Shown instead of ptr when page 1 comes back with no rows.
     */
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;

    private List<AreaEntity> Areadatas = new ArrayList<>();
    private List<MetroEntity> Metrodatas = new ArrayList<>();

    /**
     * Parallel lists: index i of areasName pairs with index i of areasCode, and likewise metroName
     * with metroId. getAreaList puts a no-filter row with an empty code at index 0 of each.
     */
    private List<String> areasName = new ArrayList<>();
    private List<String> areasCode = new ArrayList<>();
    private List<String> metroName = new ArrayList<>();
    private List<String> metroId = new ArrayList<>();

    private String build_name = "";
    /**
     * Filter values read by LoadData on every request, where an empty string sends no value for
     * that filter. zone_code and metro_id exclude each other: a pick in the area popup clears the
     * other one.
     */
    private String zone_code = "";
    private String metro_id = "";
    private String build_type = "";
    private String huxing = "";
    private String build_money = "";
    private String city_code;
    /**
     * Next page to request on load-more. It is set to page + 1 only after a successful response,
     * so a failed load-more asks for the same page again.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_sellhouse_activity);
        ButterKnife.bind(this);

        // city_code from the launching intent goes into both requests. initView fires the first
        // LoadData before getAreaList replies, so the area popup lists may still hold no rows if
        // the tab is opened at once.
        city_code = getIntent().getStringExtra("city_code");
        initView();
        getAreaList();
        // initPop must run before any tab click or back press, because onClick and onBackPressed
        // call pop.isShowing().
        initPop();
        initserch();
    }

    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mdata = new ArrayList<>();
        adapter = new SellNewHouseAdapter(context, mdata);
        lv.setAdapter(adapter);
        // Opens the detail screen for the tapped building, passing its id and name plus flag "0".
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HouseDetailsActivity.class);
                intent.putExtra("build_id", mdata.get(position).getBuild_id());
                intent.putExtra("build_name", mdata.get(position).getBuild_name());
                intent.putExtra("flag", "0");
                startActivity(intent);
            }
        });
        initPtr();
        // First load is page 1, which also decides whether the empty view or the list is shown.
        LoadData(1);
    }
    private void initPop() {
        pview = LayoutInflater.from(this).inflate(R.layout.house_pop, null);
        pop = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv_pop = (ListView) pview.findViewById(R.id.lv_pop);
        lv2 = (ListView) pview.findViewById(R.id.lv2);
    }

    private void initPtr() {
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        // Pull-down is allowed only when the content is scrolled to its top (the default check),
        // and it always reloads page 1. Load-more asks for mPage, the page after the last one
        // loaded.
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
                LoadData(mPage);
            }
        });
    }

    /**
     * Fetches the zone and metro options for the city and fills the four parallel name and code
     * lists that area() shows and reads codes from.
     */
    private void getAreaList() {
        Map<String, String> params = new HashMap<>();
        params.put("city_code", city_code);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils
                .get()
                .url("http://app.house.example/apis/room/build/build-params-list")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a "200" code is parsed; any other code leaves the option lists as
                        // they were.
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            try {
                                String Area = JSONObject.parseObject(response).getJSONObject("result").getString("zone_list");
                                String Metro = JSONObject.parseObject(response).getJSONObject("result").getString("metro_list");
                                Areadatas = JSON.parseArray(Area, AreaEntity.class);
                                Metrodatas = JSON.parseArray(Metro, MetroEntity.class);
                                // The no-filter row goes in first so a list position maps straight
                                // onto its code. Position 0 gives an empty code, and position i
                                // gives entry i-1 of the parsed zones, e.g. tapping row 3 sends
                                // the code of the third zone.
                                areasName.add(0,"不限");
                                areasCode.add(0,"");
                                for (int i=0;i<Areadatas.size();i++){
                                    areasName.add(Areadatas.get(i).getZone_name());
                                    areasCode.add(Areadatas.get(i).getZone_code());
                                }
                                metroName.add(0,"不限");
                                metroId.add(0,"");
                                for (int i=0;i<Metrodatas.size();i++){
                                    metroName.add(Metrodatas.get(i).getMetro_name());
                                    metroId.add(Metrodatas.get(i).getMetro_id());
                                }


                            } catch (Exception e) {
                                // A malformed result is only logged. The lists keep whatever rows
                                // were added before the exception.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends every current filter plus the search text and the page number, so callers only set the
     * filter fields and then call this. Page 1 means replace the list; any other page means append
     * to it.
     */
    private void LoadData(final int page) {
        showWaitDialog("加载中...", true, null);
        Map<String, String> param = new HashMap<>();
        param.put("user_id",SharedPrefUtil.getUserID());
        param.put("company_id", SharedPrefUtil.getCompID());
        param.put("page", page + "");
        param.put("is_manage", "1");
        param.put("zone_code", zone_code);
        param.put("city_code", city_code);
        param.put("metro_id", metro_id);
        param.put("build_type", build_type);
        param.put("huxing", huxing);
        param.put("build_money", build_money);
        // Search text is read from the box at request time, so clearing the box and reloading
        // drops the name filter.
        param.put("build_name", query.getText().toString().trim());
        OkHttpUtils.get()
                .url("http://app.house.example/apis/room/build/build-list")
                .params(param).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
                lv.showFailUI();
                // Stops whichever indicator started this request: the refresh header for page 1,
                // the load-more footer for any later page.
                if (page == 1)
                    ptr.refreshComplete();
                else
                    lv.onLoadMoreComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                String code = JSONObject.parseObject(response).getString("code");
                if (code.equals("200")) {
                    try {
                        String result = JSONObject.parseObject(response).getString("result");
                        List<SellNewHouseEntity.ResultBean> list = JSON.parseArray(result, SellNewHouseEntity.ResultBean.class);
                        // For page 1, mdata is cleared here and refilled below. An empty first
                        // page hides ptr and shows llEmpty; otherwise the reverse.
                        if (page == 1) {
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

                        // For example, page 1 returning 10 rows sets mPage to 2, so the next
                        // load-more asks for page 2.
                        mPage = page + 1;
                        mdata.addAll(list);
                        // A page with fewer than 10 rows is taken as the last one and load-more is
                        // switched off. Exactly 10 rows keeps it on, and the following request
                        // then decides.
                        if (list.size() < 10) {
                            lv.setHasLoadMore(false);
                        } else {
                            lv.setHasLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-200 code is handled like a network error, but with no toast.
                    lv.showFailUI();
                    if (page == 1)
                        ptr.refreshComplete();
                    else
                        lv.onLoadMoreComplete();
                }
            }
        });
    }

    private void initserch() {
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box holds text.
                if (s.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the box and then reloading page 1 removes the name filter, because
                // LoadData reads the now-empty box.
                query.getText().clear();
                hideSoftKeyboard();
                LoadData(1);
            }
        });

        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search action is always consumed by returning true, but a blank query
                // triggers no load; removing the name filter goes through the clear button.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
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

    /**
     * Hides the keyboard from the focused view unless the window's soft input mode is the hidden
     * state. Nothing happens when no view has focus.
     */
    private void hideSoftKeyboard() {
        if (this.getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the shared popup under the tab bar and fills it for tab s: "0" area, "1" type, "2"
     * house type, "3" price. Any other value shows the popup with whatever content it last had.
     */
    private void showHousePop(String s) {
        final View dview = pview.findViewById(R.id.dview);
        // The popup takes no focus and is not dismissed by outside touches, so the tab containers
        // stay clickable while it is open. It closes through dview, a tab, back, or a row
        // selection.
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(llTab);
        if (s.equals("0")) {
            area();
        } else if (s.equals("1")) {
            type();
        } else if (s.equals("2")) {
            housetype();
        } else if (s.equals("3")) {
            prices();
        }

        // A tap on dview closes the popup and marks all four tabs closed, undoing what onClick set
        // when it opened the popup.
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
     * Each tab case first sets the other three flags to closed and resets every tab's look. It
     * then toggles its own tab: if closed, it either refills the already showing popup or shows
     * it, then marks itself open with the up icon and theme color; if open, it dismisses the
     * popup. Example: with area open, tapping type finds istypedown true and the popup showing, so
     * type() only swaps the content.
     */
    @OnClick({R.id.rl_back, R.id.rl_area, R.id.rl_type, R.id.rl_house_type, R.id.rl_price})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Back closes an open popup first and finishes the activity only when no popup is
                // showing, the same rule as onBackPressed.
                if (pop.isShowing()) {
                    clearpopstate();
                    clearstate();
                } else {
                    finish();
                }
                break;
            case R.id.rl_area:
                ty = "0";
                clearstate();
                ishousedown = true;
                istypedown = true;
                ispricedown = true;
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
                    // A second tap on the tab that is open closes it and restores the closed look.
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
            case R.id.rl_house_type:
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
            case R.id.rl_price:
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
        }
    }

    /**
     * Resets only the icons and text colors of all four tabs. The open flags and the popup are
     * left alone (clearpopstate handles those), so code that closes the popup calls both.
     */
    private void clearstate() {
        ivArea.setBackgroundResource(R.drawable.home_icon_down);
        tvArea.setTextColor(getResources().getColor(R.color.tv_color_02));
        ivType.setBackgroundResource(R.drawable.home_icon_down);
        tvType.setTextColor(getResources().getColor(R.color.tv_color_02));
        ivHouseType.setBackgroundResource(R.drawable.home_icon_down);
        tvHouseType.setTextColor(getResources().getColor(R.color.tv_color_02));
        ivPrice.setBackgroundResource(R.drawable.home_icon_down);
        tvPrice.setTextColor(getResources().getColor(R.color.tv_color_02));
    }
    private void clearpopstate(){
        pop.dismiss();
        isareadown = true;
        istypedown = true;
        ishousedown = true;
        ispricedown = true;
    }

    /**
     * Fills the two-column area popup. lv_pop offers the two modes, and lv2 lists zones by
     * default. A pick in lv2 sets zone_code or metro_id, clears the other, closes everything and
     * reloads page 1.
     */
    private void area() {
        lv_pop.setBackgroundResource(R.color.bg_color);
        lv_pop.setDividerHeight(0);
        areasAdapter = new AreaDropDownAdapter(context, Arrays.asList(areas));
        lv_pop.setAdapter(areasAdapter);

        lv2.setVisibility(View.VISIBLE);
        lv2.setBackgroundResource(R.color.white);
        // lv2 starts on zone names each time the tab opens, whatever mode was chosen last.
        areasAdapter2 = new Area2DropDownAdapter(context,areasName);
        lv2.setAdapter(areasAdapter2);
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                metro_id = "";
                // Row 0 is the no-filter row: its empty code removes the zone filter, and the tab
                // label goes back to its default text.
                if (position == 0) {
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

        // Switching mode only swaps lv2's list and listener. No filter changes and nothing reloads
        // until a row in lv2 is picked.
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areasAdapter.setCheckItem(position);
                if (position == 0) {//区域
                    areasAdapter2 = new Area2DropDownAdapter(context,areasName);
                    lv2.setBackgroundResource(R.color.white);
                    lv2.setAdapter(areasAdapter2);
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            metro_id = "";
                            if (position == 0) {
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
                }else if (position == 1){ //地铁
                    areasAdapter2 = new Area2DropDownAdapter(context,metroName);
                    lv2.setBackgroundResource(R.color.white);
                    lv2.setAdapter(areasAdapter2);
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // In metro mode a pick clears zone_code. Row 0 labels the tab with the
                            // metro mode name and removes the metro filter.
                            zone_code = "";
                            if (position == 0) {
                                tvArea.setText("地铁");
                                metro_id = "";
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            }else {
                                tvArea.setText(metroName.get(position));
                                metro_id = metroId.get(position);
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
     * Single-column list, so lv2 is hidden. The stored index re-checks the last choice, or row 0
     * if none has been made.
     */
    private void type() {
        lv2.setVisibility(View.GONE);

        lv_pop.setBackgroundResource(R.color.white);
        lv_pop.setDividerHeight(1);
        typesAdapter = new GirdDropDownAdapter(context, Arrays.asList(types));
        lv_pop.setAdapter(typesAdapter);
        if (mtypepos.size() == 0) {
            typesAdapter.setCheckItem(0);
        } else {
            Integer type = mtypepos.get(0);
            typesAdapter.setCheckItem(type);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mtypepos.clear();
                mtypepos.add(position);
                // Row 0 puts back the tab's header label instead of showing the types entry.
                tvType.setText(position == 0 ? headers[1] : types[position]);
                // The row index becomes build_type, e.g. picking types[2] sends "2" and labels the
                // tab with that entry.
                build_type = position + "";
                pop.dismiss();
                clearstate();
                // Only this tab's flag needs resetting, since onClick already reset the other
                // three when the tab opened.
                istypedown = true;
                LoadData(1);
            }
        });
    }

    /**
     * Same flow as type() for the house-type list. The picked index goes to huxing and mhousepos,
     * and row 0 restores headers[2] as the label.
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
            Integer house = mhousepos.get(0);
            houstypeAdapter.setCheckItem(house);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                tvHouseType.setText(position == 0 ? headers[2] : houstype[position]);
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
     * Same flow for the price list. The index goes to build_money and mpricepos, e.g. row 3 sends
     * "3" and labels the tab with prices[3].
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
            Integer price = mpricepos.get(0);
            pricesAdapter.setCheckItem(price);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                tvPrice.setText(position == 0 ? headers[3] : prices[position]);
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
    /**
     * System back closes an open popup and resets the tabs instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (pop.isShowing()){
            clearpopstate();
            clearstate();
        }else {
            super.onBackPressed();
        }
    }
}
