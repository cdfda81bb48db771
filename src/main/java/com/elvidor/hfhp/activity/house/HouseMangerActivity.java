/*
 * Shows a pageable, pull-to-refresh list of buildings that can be narrowed by area or metro line,
 * type, layout, price and a search text, and lets the user multi-select rows to list, delist or
 * delete them in bulk. Each filter choice is kept in a string field that LoadData puts into every
 * list request, and every filter pick reloads page 1. Row selection is held in the mid and mstate
 * lists together with the adapter's static selection map; a bulk action sends mid joined by commas
 * and then reloads page 1. A single PopupWindow under the tab bar hosts all four filter menus, and
 * four boolean flags track which tab's menu is open.
 */
package com.elvidor.hfhp.activity.house;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.elvidor.hfhp.util.DialogMaker;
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
 * 楼盘列表管理
 */

public class HouseMangerActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; every handler here assumes that call has already
     * run.
     */
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.query)
    AutoCompleteTextView query;
    @Bind(R.id.search_clear)
    ImageButton searchClear;
    @Bind(R.id.tv_serch)
    TextView tvSerch;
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
    @Bind(R.id.iv_creat)
    ImageView ivCreat;
    @Bind(R.id.ll_qx)
    LinearLayout llQx;
    @Bind(R.id.ll_xj)
    LinearLayout llXj;
    @Bind(R.id.ll_sj)
    LinearLayout llSj;
    @Bind(R.id.ll_del)
    LinearLayout llDel;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;


    /**
     * lv supports load-more paging and shows mdata through adapter; the same mdata list object is
     * kept for the activity's whole life.
     */
    private ListViewFinal lv;
    private SellNewHouseAdapter adapter;
    private AreaDropDownAdapter areasAdapter;
    private Area2DropDownAdapter areasAdapter2;
    private InputMethodManager inputMethodManager;

    private GirdDropDownAdapter typesAdapter;
    private GirdDropDownAdapter houstypeAdapter;
    private GirdDropDownAdapter pricesAdapter;
    private ListView lv_pop;
    private View pview;
    private ListView lv2;
    private PopupWindow pop;
    /**
     * Left column of the area menu: position 0 fills the right column with zone names, position 1
     * with metro names.
     */
    private String[] areas = {"区域","地铁"};
    /**
     * For types, houstype and prices the picked position itself becomes the request value, so
     * reordering an array changes what the server receives.
     */
    private String[] types = {"不限", "住宅", "商住", "别墅", "写字楼", "商铺"};
    private String[] houstype = {"不限", "一室", "二室", "三室", "四室", "四室以上"};
    private String[] prices = {"不限", "5000以下", "5000-6000", "6000-8000", "8000-10000", "10000-12000", "12000-15000", "15000以上"};

    private LinearLayout ll_empty;
    private PtrClassicFrameLayout ptr;
    /**
     * Index of the tab whose menu was last asked for, "0" to "3", passed to showHousePop to choose
     * the menu content.
     */
    private String ty = "0";
    /**
     * Tab labels put back when position 0 of a menu is picked; entries 1 to 3 are used for type,
     * layout and price.
     */
    private String[] headers = {"区域", "类型", "户型", "价格"};

    /**
     * Each flag is true when a tap on that tab should open its menu and false while its menu is
     * the one showing, so a second tap closes it.
     */
    private boolean isareadown = true;
    private boolean istypedown = true;
    private boolean ishousedown = true;
    private boolean ispricedown = true;
    /**
     * Each of these holds at most one element, the last picked position, so that reopening the
     * menu re-checks it; empty means position 0.
     */
    private List<Integer> mtypepos = new ArrayList<>();
    private List<Integer> mhousepos = new ArrayList<>();
    private List<Integer> mpricepos = new ArrayList<>();
    /**
     * true is browse mode, where a row tap opens details; false is selection mode, where a row tap
     * toggles its checkbox and the bottom action bar is shown.
     */
    private boolean state = true;
    /**
     * true means the next tap on ll_qx selects every row, false means it clears them.
     */
    private boolean issel = true;
    /**
     * Build ids and statuses of the selected rows; mid is what bulk actions send, mstate is only
     * checked with contains before an action is allowed.
     */
    List<String> mid = new ArrayList<>();
    List<String> mstate = new ArrayList<>();
    private List<SellNewHouseEntity.ResultBean> mdata;
    private List<AreaEntity> Areadatas = new ArrayList<>();//区域列表
    private List<MetroEntity> Metrodatas = new ArrayList<>();//地铁列表
    /**
     * areasName/areasCode and metroName/metroId are index-aligned pairs, each with an "all" entry
     * and an empty code at index 0, filled by getAreaList.
     */
    private List<String> areasName = new ArrayList<>();
    private List<String> areasCode = new ArrayList<>();
    private List<String> metroName = new ArrayList<>();
    private List<String> metroId = new ArrayList<>();

    /**
     * Filter values for LoadData; an empty string is still sent and stands for no filter.
     * build_name is assigned on search but LoadData reads the search text from query directly.
     */
    private String build_name = "", zone_code = "", metro_id = "", build_type = "", huxing = "", build_money = "";

    /**
     * Next page for load-more; each successful load sets it to the loaded page plus one.
     */
    private int mPage = 1;

    /**
     * Read from the launching intent and sent with both the area list and the building list
     * requests.
     */
    private String city_code;//城市编码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_housemanger_activity);
        // Binding must come before initView, because initView ends with LoadData, which reads
        // query.
        ButterKnife.bind(this);
        initView();
        // Asynchronous; the area menu's right column reads the lists this call fills, so it has
        // fewer entries until the response arrives.
        getAreaList();
        initPop();
        initserch();
    }

    private void initView() {
        // May be null if the intent lacks the extra, in which case that null is what goes into the
        // request maps.
        city_code = getIntent().getStringExtra("city_code");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lv = (ListViewFinal) findViewById(R.id.lv);
        ptr = (PtrClassicFrameLayout) findViewById(R.id.ptr);

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        mdata = new ArrayList<>();
        adapter = new SellNewHouseAdapter(context, mdata);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection mode: toggles the row's checkbox, stores the new state in the
                // adapter's static map under this position, and adds or removes the row's id and
                // status.
                if (!state) {
                    SellNewHouseAdapter.viewHolder holder = (SellNewHouseAdapter.viewHolder) view.getTag();
                    holder.cb.toggle();
                    SellNewHouseAdapter.getIsSelected().put(position, holder.cb.isChecked());
                    if (holder.cb.isChecked()) {
                        mid.add(mdata.get(position).getBuild_id());
                        mstate.add(mdata.get(position).getStatus());
                    } else {
                        // List.remove(Object) drops the first equal element, so for mstate it may
                        // drop another row's equal status; the count per value still goes down by
                        // one, which is all that contains needs.
                        mid.remove(mdata.get(position).getBuild_id());
                        mstate.remove(mdata.get(position).getStatus());
                    }
                } else {
                    // Browse mode opens the detail screen for this row's id and name with flag
                    // "1".
                    Intent intent = new Intent(context, HouseDetailsActivity.class);
                    intent.putExtra("build_id", mdata.get(position).getBuild_id());
                    intent.putExtra("build_name", mdata.get(position).getBuild_name());
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
            }
        });
        initPtr();
        // First page is requested as soon as the list and refresh layout are wired.
        LoadData(1);
    }

    /**
     * Pull-down always reloads page 1, while load-more asks for mPage, which LoadData moves
     * forward after each success.
     */
    private void initPtr() {
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a refresh only when the content can no longer scroll up, so pulling down
                // mid-list scrolls instead of refreshing.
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
     * 获取区域、地铁列表
     */
    private void getAreaList() {
        // Only identity and city are sent; the response supplies both the zone list and the metro
        // list in one call.
        Map<String, String> m = new HashMap<String, String>();
        m.put("user_id", SharedPrefUtil.getUserID());
        m.put("company_id", SharedPrefUtil.getCompID());
        m.put("city_code", city_code);
        OkHttpUtils
                .get()
                .url("http://app.estate.example/apis/room/build/build-params-list")
                .params(m)
                .build()
                .execute(new StringCallback() {
                    // A failed request is ignored, leaving the zone and metro lists as they were.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String code = JSONObject.parseObject(response).getString("code");
                        // Only a "200" code is parsed; any other code leaves the lists untouched.
                        if (code.equals("200")) {
                            try {
                                // Both lists sit under the same result object and are read as raw
                                // JSON text before being mapped to entities.
                                String zone_list = JSONObject.parseObject(response).getJSONObject("result").getString("zone_list");//区域列表
                                String metro_list = JSONObject.parseObject(response).getJSONObject("result").getString("metro_list");//地铁列表
                                Areadatas = JSON.parseArray(zone_list, AreaEntity.class);
                                Metrodatas = JSON.parseArray(metro_list, MetroEntity.class);
                                // The "all" entry goes in first so that index i in the name list
                                // lines up with index i in the code list once the loop appends the
                                // rest.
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

    //    上架下架删除
    private void mangeList(final String manage_type) {
        // manage_type comes from the action button: "1" from ll_sj, "2" from ll_xj and "3" from
        // ll_del.
        showWaitDialog("加载中...", true, null);
        Map<String, String> m = new HashMap<String, String>();
        m.put("user_id", SharedPrefUtil.getUserID());
        m.put("company_id", SharedPrefUtil.getCompID());
        // All selected ids go in one comma-joined parameter, so a single request acts on the whole
        // selection.
        m.put("build_ids", listToString(mid));
        m.put("manage_type", manage_type);
        OkHttpUtils
                .get()
                .url("http://app.estate.example/apis/room/build/build-manage")
                .params(m)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is dismissed before parsing, so it closes whatever the code
                        // turns out to be.
                        dismissDialog();
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            try {
                                // On success the selection is cleared and page 1 reloaded so the
                                // list shows each building's new status; any other code keeps the
                                // selection.
                                mid.clear();
                                mstate.clear();
                                LoadData(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    //集合转字符串
    public String listToString(List<String> list) {

        // Example: ["a","b","c"] gives "a,b,c"; a null or empty list gives "".
        StringBuilder sb = new StringBuilder();

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
//                判断是否为最后一个元素。如果是最后一个元素，则不用拼接逗号

                if (i < list.size() - 1) {
//                拼接字符串
                    sb.append(list.get(i) + ",");
                } else {
//                拼接字符串
                    sb.append(list.get(i));
                }
            }

        }

        return sb.toString();
    }

    private void LoadData(final int page) {
        // Every call shows the wait dialog, including pull-down and load-more, and each callback
        // path that dismisses it runs on completion.
        showWaitDialog("加载中...", true, null);
        Map<String, String> m = new HashMap<String, String>();
        m.put("user_id", SharedPrefUtil.getUserID());
        m.put("company_id", SharedPrefUtil.getCompID());
        m.put("page", page + "");
        m.put("is_manage", "2");
        // All filters are sent on every page, so load-more pages follow whatever filters were set
        // when page 1 loaded unless they changed since.
        m.put("zone_code", zone_code);
        m.put("city_code", city_code);
        m.put("metro_id", metro_id);

        m.put("build_type", build_type);
        m.put("huxing", huxing);
        m.put("build_money", build_money);
        // The name filter comes from the search box text at call time, so clearing the box and
        // reloading drops it.
        m.put("build_name", query.getText().toString().trim());

        // Logs the full parameter map, user and company ids included.
        Log.i("ccc", m + "");
        OkHttpUtils
                .get()
                .url("http://app.estate.example/apis/room/build/build-list")
                .params(m)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        dismissDialog();
                        // On failure the list shows its fail state and whichever indicator the
                        // page started is ended: the refresh header for page 1, the load-more
                        // footer otherwise.
                        try {
                            lv.showFailUI();
                            if (page == 1) {
                                ptr.refreshComplete();
                            } else {
                                lv.onLoadMoreComplete();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            try {
                                String s = JSONObject.parseObject(response).getString("result");
                                List<SellNewHouseEntity.ResultBean> data = JSON.parseArray(s, SellNewHouseEntity.ResultBean.class);

                                // Page 1 replaces the list: old rows and selected ids and statuses
                                // are cleared before the new rows are added.
                                if (page == 1) {
                                    mdata.clear();
                                    mid.clear();
                                    mstate.clear();
                                    ptr.refreshComplete();
                                    lv.setNoLoadMoreHideView(true);
                                    // An empty first page hides the refresh layout and shows the
                                    // empty view; any rows bring the list back.
                                    if (data.size() == 0) {
                                        ll_empty.setVisibility(View.VISIBLE);
                                        ptr.setVisibility(View.GONE);
                                    } else {
                                        ll_empty.setVisibility(View.GONE);
                                        ptr.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    lv.onLoadMoreComplete();
                                    lv.setNoLoadMoreHideView(false);
                                }
                                // Example: a successful page 1 sets mPage to 2, so the next
                                // load-more requests page 2.
                                mPage = page + 1;
                                mdata.addAll(data);
                                // Fewer than 5 rows means no further pages. Example: page 3
                                // returning 4 rows turns load-more off, while 5 or more leave it
                                // on.
                                if (data.size() < 5) {
                                    lv.setHasLoadMore(false);
                                } else {
                                    lv.setHasLoadMore(true);
                                }
                                // The adapter gets the same mdata list, now holding every page
                                // loaded so far.
                                adapter.refresh(mdata);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (page == 1) {
                            ptr.refreshComplete();
                        } else {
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


                // The clear button is visible only while the box has text; INVISIBLE keeps its
                // space in the layout.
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
            public void onClick(View v) {
                // Clears the text first so the following LoadData sends an empty name and lists
                // everything again.
                query.getText().clear();
                hideSoftKeyboard();
                LoadData(1);
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search key is handled. Blank text is not reloaded, but the action is
                // still consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
        // Skips hiding when the window's soft input mode is already STATE_HIDDEN, and needs a
        // focused view to supply the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initPop() {
        // One popup is made once and reused; its content holds two lists, and lv2 is only shown by
        // the area menu.
        pview = LayoutInflater.from(this).inflate(R.layout.house_pop, null);
        pop = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv_pop = (ListView) pview.findViewById(R.id.lv_pop);
        lv2 = (ListView) pview.findViewById(R.id.lv2);
    }


    /**
     * Shows the popup under the tab bar and fills it with the menu for type, "0" to "3".
     */
    private void showHousePop(String type) {
        View dview = pview.findViewById(R.id.dview);
        // Neither focusable nor outside-touchable, so taps on the tabs and the back key still
        // reach the activity while it is showing.
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.showAsDropDown(llTab);

        if (type.equals("0")) {
            area();
        } else if (type.equals("1")) {
            type();
        } else if (type.equals("2")) {
            housetype();
        } else if (type.equals("3")) {
            prices();
        }
        // dview is the area of the popup outside the menus; tapping it closes the popup, resets
        // every tab arrow and marks all four menus closed.
        dview.setOnClickListener(new View.OnClickListener() {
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

    @OnClick({R.id.rl_back, R.id.tv_serch, R.id.rl_area, R.id.rl_type, R.id.rl_house_type, R.id.rl_price,
            R.id.iv_creat, R.id.ll_qx, R.id.ll_xj, R.id.ll_sj, R.id.ll_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:

                // With a menu open, back only closes it and resets the tabs instead of leaving the
                // screen.
                if (pop.isShowing()) {
                    clearpopstate();
                    clearstate();
                } else {
                    finish();
                }
                break;
            case R.id.tv_serch:
                // Toggles selection mode. The adapter gets state's value from before the flip, and
                // the button text and bottom bar follow the new mode.
                if (state) {
                    adapter.refresh(mdata, state);
                    state = false;
                    tvSerch.setText("取消");
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    adapter.refresh(mdata, state);
                    tvSerch.setText("选择");
                    state = true;
                    llBottom.setVisibility(View.GONE);
                }

                break;
            // Each tab case clears every tab's highlight and marks the other three closed. If this
            // tab was closed, it swaps content in an already open popup or shows the popup, then
            // highlights the tab; if it was open, it closes the popup.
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
            case R.id.iv_creat:
                startActivity(new Intent(context, IssueHouseActivity.class));
                break;
            // Select all refills mid and mstate from every loaded row and marks positions 0 to
            // mdata.size()-1 checked. Example: 12 loaded rows give 12 ids and positions 0 to 11
            // set true.
            case R.id.ll_qx:
                if (issel) {
                    mid.clear();
                    mstate.clear();
                    for (int i = 0; i < mdata.size(); i++) {
                        SellNewHouseAdapter.getIsSelected().put(i, true);
                        mid.add(mdata.get(i).getBuild_id());
                        mstate.add(mdata.get(i).getStatus());
                    }
                    issel = false;
                } else {
                    // Clear all unchecks every loaded position and removes each row's id and
                    // status by value.
                    for (int i = 0; i < mdata.size(); i++) {
                        SellNewHouseAdapter.getIsSelected().put(i, false);
                        mid.remove(mdata.get(i).getBuild_id());
                        mstate.remove(mdata.get(i).getStatus());
                    }
                    issel = true;
                }
                // Redraws the rows so their checkboxes follow the updated selection map.
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_xj:
                // Delist needs at least one selected row and no selected status "0". Only the
                // dialog's second button, index 1, sends the request.
                if (mid.size() == 0) {
                    ToastUtil.showToast(context, "请选择需要下架的楼盘", Toast.LENGTH_SHORT);
                } else if (mstate.contains("0")) {
                    ToastUtil.showToast(context, "请选择在售楼盘下架", Toast.LENGTH_SHORT);
                } else {
                    showAlertDialog("确定下架此楼盘吗", null, new String[]{"取消", "确定"}, true, new DialogMaker.DialogCallBack() {
                        @Override
                        public void onButtonClicked(Dialog dialog, int position, Object tag) {
                            if (position == 1) {
                                //下架
                                mangeList("2");
                            }
                        }

                        @Override
                        public void onCancelDialog(Dialog dialog, Object tag) {
                            dialog.dismiss();
                        }
                    }, true, null);
                }
                break;
            case R.id.ll_sj:
                // List needs at least one selected row and no selected status "1".
                if (mid.size() == 0) {
                    ToastUtil.showToast(context, "请选择需要上架的楼盘", Toast.LENGTH_SHORT);
                } else if (mstate.contains("1")) {
                    ToastUtil.showToast(context, "请选择未上架楼盘上架", Toast.LENGTH_SHORT);
                } else {
                    showAlertDialog("确定上架此楼盘吗", null, new String[]{"取消", "确定"}, true, new DialogMaker.DialogCallBack() {
                        @Override
                        public void onButtonClicked(Dialog dialog, int position, Object tag) {
                            if (position == 1) {
                                //上架
                                mangeList("1");
                            }
                        }

                        @Override
                        public void onCancelDialog(Dialog dialog, Object tag) {
                            dialog.dismiss();
                        }
                    }, true, null);
                }
                break;
            case R.id.ll_del:

                // Delete is refused while any selected row has status "1", so those rows have to
                // be delisted first.
                if (mid.size() == 0) {
                    ToastUtil.showToast(context, "请选择需要删除的楼盘", Toast.LENGTH_SHORT);
                } else if (mstate.contains("1")) {
                    ToastUtil.showToast(context, "请先下架楼盘", Toast.LENGTH_SHORT);
                } else {
                    showAlertDialog("确定删除此楼盘吗", null, new String[]{"取消", "确定"}, true, new DialogMaker.DialogCallBack() {
                        @Override
                        public void onButtonClicked(Dialog dialog, int position, Object tag) {
                            if (position == 1) {
                                //删除
                                mangeList("3");
                            }
                        }

                        @Override
                        public void onCancelDialog(Dialog dialog, Object tag) {
                            dialog.dismiss();
                        }
                    }, true, null);
                }
                break;
        }
    }

    /**
     * Sets all four tabs back to the down arrow and normal text color; the open and closed flags
     * are left as they are.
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

    /**
     * Closes the popup and marks all four menus closed, but leaves the arrows alone, so callers
     * pair it with clearstate.
     */
    private void clearpopstate() {
        pop.dismiss();
        isareadown = true;
        istypedown = true;
        ishousedown = true;
        ispricedown = true;
    }

    /**
     * Builds the two-column area menu, with zone names on the right by default. A zone pick clears
     * metro_id and a metro pick clears zone_code, so at most one of the two filters is ever sent
     * non-empty.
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
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                metro_id = "";//清空地铁id
                // Position 0 is the "all" entry: it clears the zone filter and puts back the tab
                // label. Example: position 2 sets zone_code to areasCode.get(2) and shows
                // areasName.get(2).
                if (i == 0) {
                    tvArea.setText("区域");
                    zone_code = "";//区域

                    clearstate();
                    clearpopstate();
                    LoadData(1);
                } else {
                    tvArea.setText(areasName.get(i));
                    zone_code = areasCode.get(i);
                    clearstate();
                    clearpopstate();
                    LoadData(1);
                }
            }
        });
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Highlights the chosen left entry, then swaps the right column and its click
                // handler to match.
                areasAdapter.setCheckItem(i);
                if (i == 0) {
                    //获取区域
                    areasAdapter2 = new Area2DropDownAdapter(context, areasName);
                    lv2.setBackgroundResource(R.color.white);
                    lv2.setAdapter(areasAdapter2);
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            metro_id = "";//清空地铁id
                            if (i == 0) {
                                tvArea.setText("区域");
                                zone_code = "";//区域
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            } else {
                                tvArea.setText(areasName.get(i));
                                zone_code = areasCode.get(i);
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            }
                        }
                    });

                } else if (i == 1) {
                    //获取地铁
                    areasAdapter2 = new Area2DropDownAdapter(context, metroName);
                    lv2.setBackgroundResource(R.color.white);
                    lv2.setAdapter(areasAdapter2);
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            zone_code = "";//清空区域id
                            if (i == 0) {
                                tvArea.setText("地铁");
                                metro_id = "";//地铁
                                clearstate();
                                clearpopstate();
                                LoadData(1);
                            } else {
                                tvArea.setText(metroName.get(i));
                                metro_id = metroId.get(i);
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

    private void type() {
        // Single-column menu, so the area menu's right list is hidden.
        lv2.setVisibility(View.GONE);
        lv_pop.setBackgroundResource(R.color.white);
        lv_pop.setDividerHeight(1);

        typesAdapter = new GirdDropDownAdapter(context, Arrays.asList(types));
        lv_pop.setAdapter(typesAdapter);
        // Re-checks the last picked type, or position 0 if none has been picked yet.
        if (mtypepos.size() == 0) {
            typesAdapter.setCheckItem(0);
        } else {
            Integer pos = mtypepos.get(0);
            typesAdapter.setCheckItem(pos);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mtypepos.clear();
                mtypepos.add(i);
                tvType.setText(i == 0 ? headers[1] : types[i]);
                // The position is sent as text. Example: picking position 4 sends build_type "4",
                // and the "all" entry sends "0", not an empty string.
                build_type = i + "";
                pop.dismiss();
                clearstate();
                istypedown = true;
                LoadData(1);
            }
        });
    }

    private void housetype() {
        lv2.setVisibility(View.GONE);
        lv_pop.setDividerHeight(1);
        lv_pop.setBackgroundResource(R.color.white);
        houstypeAdapter = new GirdDropDownAdapter(context, Arrays.asList(houstype));
        lv_pop.setAdapter(houstypeAdapter);
        if (mhousepos.size() == 0) {
            houstypeAdapter.setCheckItem(0);
        } else {
            Integer pos = mhousepos.get(0);
            houstypeAdapter.setCheckItem(pos);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvHouseType.setText(i == 0 ? headers[2] : houstype[i]);
                // Same scheme as type: position 3 sends huxing "3" and position 0 sends "0".
                huxing = i + "";
                mhousepos.clear();
                mhousepos.add(i);
                pop.dismiss();
                clearstate();
                ishousedown = true;
                LoadData(1);
            }
        });
    }

    private void prices() {
        lv2.setVisibility(View.GONE);
        lv_pop.setDividerHeight(1);
        lv_pop.setBackgroundResource(R.color.white);
        pricesAdapter = new GirdDropDownAdapter(context, Arrays.asList(prices));
        lv_pop.setAdapter(pricesAdapter);
        if (mpricepos.size() == 0) {
            pricesAdapter.setCheckItem(0);
        } else {
            Integer pos = mpricepos.get(0);
            pricesAdapter.setCheckItem(pos);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvPrice.setText(i == 0 ? headers[3] : prices[i]);
                // Position again becomes the value: the 6000-8000 entry is position 3, so
                // build_money is "3".
                build_money = i + "";
                mpricepos.clear();
                mpricepos.add(i);
                pop.dismiss();
                clearstate();
                // Picking an entry both closes the popup and marks this menu closed, so the next
                // tap on the price tab opens it again.
                ispricedown = true;
                LoadData(1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Matches rl_back: an open menu is closed first, and only a second back press leaves the
        // screen.
        if (pop.isShowing()) {
            clearpopstate();
            clearstate();
        } else super.onBackPressed();
    }
}
