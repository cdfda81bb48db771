/*
 * Shows a paged list of pending approval items of one kind, chosen by the "flag" intent extra, and
 * lets the user pass or reject them one at a time or in batches. Every list change goes through
 * loadData. It sends the type, customer-name filter and date filter with a page number, then
 * either replaces the list (page 1) or appends to it, and records the next page in mPage. The
 * search box, clear button, date picker, pull-to-refresh and a successful approval all restart at
 * page 1, while load-more asks for mPage. Batch selection is kept in mid, which approval sends as
 * a comma-separated item_id together with is_cross.
 */
package com.elvidor.hfhp.activity.house;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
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
import com.elvidor.hfhp.activity.entity.ApprovalEntity;
import com.elvidor.hfhp.adapter.ApprovalAdapter;
import com.elvidor.hfhp.util.DialogMaker;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.LoadMore.ListViewFinal;
import com.elvidor.hfhp.view.LoadMore.OnLoadMoreListener;
import com.elvidor.hfhp.view.picktime.DatePickDialog;
import com.elvidor.hfhp.view.picktime.OnSureLisener;
import com.elvidor.hfhp.view.picktime.bean.DateType;
import com.elvidor.hfhp.view.refresh.PtrClassicFrameLayout;
import com.elvidor.hfhp.view.refresh.PtrDefaultHandler;
import com.elvidor.hfhp.view.refresh.PtrFrameLayout;
import com.elvidor.hfhp.view.refresh.PtrHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Also serves as the adapter's Callback, receiving the pass and reject buttons of each row through
 * click.
 */
public class ApprovalActivity extends BaseActivity implements ApprovalAdapter.Callback {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.query)
    AutoCompleteTextView query;
    @Bind(R.id.search_clear)
    ImageButton searchClear;
    @Bind(R.id.tv_data)
    TextView tvData;
    @Bind(R.id.ll_qx)
    LinearLayout llQx;
    @Bind(R.id.ll_tg)
    LinearLayout llTg;
    @Bind(R.id.ll_btg)
    LinearLayout llBtg;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    @Bind(R.id.lv)
    ListViewFinal lv;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * Item ids chosen for a batch action. Row taps in selection mode and select-all fill it, and
     * deselect-all and a successful approval empty it.
     */
    List<String> mid = new ArrayList<>();
    /**
     * While true, row taps do nothing. tv_commit flips it to false to enter selection mode, where
     * row taps toggle checkboxes and the bottom bar is shown.
     */
    private boolean state = true;//选择还是取消  true-选择   false-取消
    /**
     * Decides what the next ll_qx tap does: true selects every loaded row, false clears them all.
     */
    private boolean issel = true;

    private List<ApprovalEntity.ResultBean> mdata;
    private ApprovalAdapter madapter;
    private String flag = "";
    private String type = "";
    private String is_cross = "";//1:通过，0:未通过
    private String item_id = "";//批量审批id字符串
    /**
     * The next page that load-more asks for. It is set to page + 1 after each successful load, so
     * the first load leaves it at 2.
     */
    private int mPage = 1;

    private InputMethodManager inputMethodManager;

    /**
     * Both filters start empty and are sent as they are with every list request: kehu_name comes
     * from the search box and time from the date picker.
     */
    private String kehu_name = "";
    private String time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_approval);
        ButterKnife.bind(this);
        initview();
        initserch();
    }

    private void initview() {
        // A flag of "1", "2" or "3" sets the title and the type sent to the server. Any other
        // value, including a missing extra, leaves the title from the layout and type empty.
        flag = getIntent().getStringExtra("flag");
        if ("1".equals(flag)) {
            tvTitle.setText("报备审批");
            type = "1";
        } else if ("2".equals(flag)) {
            tvTitle.setText("看房审批");
            type = "2";
        } else if ("3".equals(flag)) {
            tvTitle.setText("认购审批");
            type = "3";
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The adapter is built over mdata, the same list that loadData clears and appends to.
        mdata = new ArrayList<>();
        madapter = new ApprovalAdapter(context, mdata, ApprovalActivity.this);
        lv.setAdapter(madapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Works only in selection mode. The checkbox of the tapped row is flipped and its
                // state stored in the adapter's map under the row position. The item id is then
                // added to or removed from mid to match.
                if (!state) {
                    ApprovalAdapter.viewHolder holder = (ApprovalAdapter.viewHolder) view.getTag();
                    holder.cb.toggle();// 在每次获取点击的item时改变checkbox的状态
                    madapter.getIsSelected().put(position, holder.cb.isChecked()); // 同时修改map的值保存状态
                    if (holder.cb.isChecked()) {
                        mid.add(mdata.get(position).getItem_id());
                    } else {
                        mid.remove(mdata.get(position).getItem_id());
                    }
                }
            }

        });

        // The first page loads as soon as the views and listeners are ready.
        initPtr();
        loadData(1);
    }

    private void initserch() {
        /* 监听输入框内输入的方法 */
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the box has text. INVISIBLE keeps its space in
                // the layout.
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
                // Clearing drops only the name filter. A chosen date stays in time and is sent
                // with the reload.
                query.getText().clear();
                kehu_name = "";
                hideSoftKeyboard();
                loadData(1);
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. A blank query starts no load, but
                // the action still returns true, so the event is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    kehu_name = query.getText().toString().trim();
                    if (StringUtils.notBlank(kehu_name)) {
                        loadData(1);
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        // Skips hiding when the window's soft input is already set to hidden, or when nothing has
        // focus, since a focused view supplies the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initPtr() {
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads page 1, which replaces the whole list.
                loadData(1);
            }
        });
        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A failed load does not move mPage, so the next load-more asks for the same page
                // again.
                loadData(mPage);
            }
        });
    }

    /**
     * Page 1 rebuilds the list and ends pull-to-refresh, while any other page appends and ends
     * load-more. A wait dialog opens for each request and is dismissed in both callbacks.
     */
    private void loadData(final int page) {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("type", type);
        map.put("kehu_name", kehu_name);
        map.put("time", time);
        map.put("page", page + "");
        OkHttpUtils
                .get()
                .params(map)
                .url("http://app.sample.example/apis/room/build/examine-client-list")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        dismissDialog();
                        try {
                            // The UI calls are wrapped so that an exception from the list or
                            // refresh view is printed rather than thrown out of the callback.
                            // Which indicator stops depends on whether the request was a refresh
                            // or a load-more.
                            lv.showFailUI();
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
                        // Only the code "200" counts as success. Any other code only stops the
                        // matching loading indicator and leaves the list as it was.
                        String code = JSONObject.parseObject(response).getString("code");

                        if (code.equals("200")) {
                            try {
                                List<ApprovalEntity.ResultBean> data = JSON.parseArray(JSONObject.parseObject(response).getString("result"), ApprovalEntity.ResultBean.class);
                                // A first page replaces the list: mdata is cleared here, the new
                                // rows are appended below, and the empty view takes the list's
                                // place when the page has no rows.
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
                                // The next page number advances only here, after the result has
                                // parsed.
                                mPage = page + 1;
                                mdata.addAll(data);
                                // A page with fewer than 10 rows is treated as the last one. For
                                // example, if page 1 returns 10 rows, load-more stays on and mPage
                                // becomes 2. If page 2 then returns 4 rows, load-more turns off
                                // and mPage becomes 3.
                                if (data.size() < 10) {
                                    lv.setHasLoadMore(false);
                                } else {
                                    lv.setHasLoadMore(true);
                                }
                                madapter.refresh(mdata);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (page == 1) {
                                ptr.refreshComplete();
                            } else {
                                lv.onLoadMoreComplete();
                            }
                        }
                    }
                });
    }

    /**
     * 审批 //1:通过，0:未通过
     */
    private void approval() {
        // Callers set is_cross and item_id just before calling, and they are sent with the current
        // type. On a "200" code the server's message is shown, the list reloads from page 1 and
        // mid is emptied. On any other code or a network error the list and selection stay as they
        // were.
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("type", type);
        map.put("item_id", item_id);
        map.put("is_cross", is_cross);
        OkHttpUtils
                .get()
                .params(map)
                .url("http://app.sample.example/apis/room/build/examine-client")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        String code = JSONObject.parseObject(response).getString("code");
                        String message = JSONObject.parseObject(response).getString("message");
                        if (code.equals("200")) {
                            try {
                                ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
                                loadData(1);
                                mid.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Joins the ids with commas and no trailing comma. For example, ["a","b","c"] gives "a,b,c"
     * and a single id gives just that id, while a null or empty list gives an empty string.
     */
    public String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i) + ",");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    @OnClick({R.id.rl_back, R.id.tv_commit, R.id.tv_data, R.id.ll_qx, R.id.ll_tg, R.id.ll_btg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_commit://批量 功能
                // refresh gets the value of state from before the flip, so entering selection mode
                // passes true and leaving it passes false.
                if (state) {
                    madapter.refresh(mdata, state);
                    state = false;
                    tvCommit.setText("取消");
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    madapter.refresh(mdata, state);
                    tvCommit.setText("选择");
                    state = true;
                    llBottom.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_data:
                timeDialog();
                break;
            case R.id.ll_qx:
                // Select-all marks every loaded row in the adapter's map and adds each id to mid
                // unless it is already there. The next tap unmarks every row and removes one
                // occurrence of each id.
                if (issel) {
                    for (int i = 0; i < mdata.size(); i++) {
                        madapter.getIsSelected().put(i, true);
                        if (!mid.contains(mdata.get(i).getItem_id())) {
                            mid.add(mdata.get(i).getItem_id());
                        }
                    }
                    issel = false;
                } else {
                    for (int i = 0; i < mdata.size(); i++) {
                        madapter.getIsSelected().put(i, false);
                        mid.remove(mdata.get(i).getItem_id());
                    }
                    issel = true;
                }

                madapter.notifyDataSetChanged();
                break;
            case R.id.ll_tg://通过
                // A batch action needs at least one id in mid. The confirm dialog's second button,
                // at position 1, sends all of them as one comma-separated item_id.
                if (mid.size() == 0) {
                    ToastUtil.showToast(context, "请选择需要通过的审批", Toast.LENGTH_SHORT);
                    return;
                }
                showAlertDialog("确定通过审批吗", null, new String[]{"取消", "确定"}, true, new DialogMaker.DialogCallBack() {
                    @Override
                    public void onButtonClicked(Dialog dialog, int position, Object tag) {
                        if (position == 1) {
                            is_cross = "1";
                            item_id = listToString(mid);
                            approval();
                        }
                    }

                    @Override
                    public void onCancelDialog(Dialog dialog, Object tag) {
                        dialog.dismiss();
                    }
                }, true, null);
                break;
            // Follows the same flow as the pass button, with is_cross set to "0".
            case R.id.ll_btg://不通过
                if (mid.size() == 0) {
                    ToastUtil.showToast(context, "请选择不通过的审批", Toast.LENGTH_SHORT);
                    return;
                }
                showAlertDialog("确定不通过审批吗", null, new String[]{"取消", "确定"}, true, new DialogMaker.DialogCallBack() {
                    @Override
                    public void onButtonClicked(Dialog dialog, int position, Object tag) {
                        if (position == 1) {
                            is_cross = "0";
                            item_id = listToString(mid);
                            approval();
                        }
                    }

                    @Override
                    public void onCancelDialog(Dialog dialog, Object tag) {
                        dialog.dismiss();
                    }
                }, true, null);
                break;

        }
    }

    /**
     * 时间选择对话框
     */
    private void timeDialog() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date data) {
                // The chosen date is formatted as yyyy-MM-dd, shown in tvData and kept in time as
                // the date filter, then page 1 is reloaded with it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                tvData.setText(sdf.format(data));
                time = sdf.format(data);
                loadData(1);
            }
        });

        dialog.show();
    }

    /**
     * The adapter calls this for a row's pass or reject button, and the button's tag holds the row
     * position as an Integer, which selects the item id from mdata. Single-row actions share
     * is_cross and item_id with the batch path, so each call overwrites both before approval runs.
     */
    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_no://不通过审批
                is_cross = "0";
                Integer index = (Integer) v.getTag();
                item_id = mdata.get(index).getItem_id();
                approval();
                break;
            case R.id.tv_yes://通过审批
                is_cross = "1";
                Integer index1 = (Integer) v.getTag();
                item_id = mdata.get(index1).getItem_id();
                approval();
                break;
        }
    }
}
