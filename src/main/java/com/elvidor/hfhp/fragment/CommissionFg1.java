/*
 * Shows a paged list of commission records fetched from the jie-yong-manage endpoint with type 0,
 * and lets the user submit an amount for one row. onCreateView binds the views, wraps the shared
 * mdata list in an adapter and calls initPtr. The refresh that initPtr starts calls loadData(1).
 * After that, the load-more listener asks for mPage, which each successful response moves forward.
 * Tapping a row reaches click through the adapter callback, which records the row and opens the
 * amount dialog. Confirming the dialog runs approval, which sends the amount to examine-client
 * and, on success, calls initPtr again to reload from page 1.
 */
package com.elvidor.hfhp.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.CommissionAdapter;
import com.elvidor.hfhp.activity.base.BaseFragment;
import com.elvidor.hfhp.activity.entity.CommissionEntity;
import com.elvidor.hfhp.util.JsonUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CommissionFg1 extends BaseFragment implements CommissionAdapter.Callback{

    private View view;
    @Bind(R.id.lv)
    ListViewFinal lv;
    /**
     * Next page to ask for on load more. It stays 1 until a response succeeds, then becomes the
     * loaded page plus one, so after page 1 loads it is 2.
     */
    private int mPage = 1;
    private CommissionAdapter adapter;
    /**
     * Rows shown by the adapter. The list is created once and then cleared and appended in place,
     * never replaced, because the adapter holds this same list object.
     */
    private List<CommissionEntity.ResultBean> mdata;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    /**
     * Row index read from the clicked view's tag in click.
     */
    private int postion;
    private String last_yongjin = "";
    /**
     * Customer id of the clicked row; approval sends it as item_id.
     */
    private String item_id = "";
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    /**
     * Amount field of the most recent dialog. Only showDialog assigns it, so approval depends on a
     * dialog having been shown first.
     */
    private EditText et_nickname;
    /**
     * Filter values sent on every list request as kehu_name, start_time and end_time; each starts
     * as an empty string.
     */
    private String kehu_name = "";
    private String start_time = "";
    private String end_time = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_commission, container, false);
        ButterKnife.bind(this, view);

        mdata = new ArrayList<>();

        // The adapter gets mdata itself and this fragment as its click callback, so changes to
        // mdata appear after notifyDataSetChanged.
        adapter = new CommissionAdapter(context,mdata,this);
        lv.setAdapter(adapter);
        initPtr();
        return view;
    }

    /**
     * Sets up pull-to-refresh and load-more, then starts an automatic refresh. Each refresh
     * reloads page 1, while load more asks for mPage.
     */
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
                loadData(1);
            }
        });

        //加载更多
        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(mPage);
            }
        });

        ptr.autoRefresh();
    }

    /**
     * Fetches one page of records. For page 1 it replaces mdata and stops the pull indicator; for
     * any other page it appends to mdata and stops the load-more footer.
     */
    private void loadData(final int page) {

        Map<String,String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        // Type is 0 here, while CommissionFg2 sends 1 to the same endpoint.
        map.put("type","0");
        map.put("page",page+"");
        map.put("start_time",start_time);
        map.put("end_time",end_time);
        map.put("kehu_name",kehu_name);

        OkHttpUtils.get()
                .url("http://app.agency.example/apis/room/build/jie-yong-manage")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        // These view calls sit in a try block because once onDestroyView has
                        // unbound lv and ptr they are null, and a late callback would throw a
                        // NullPointerException here.
                        try {
                            lv.showFailUI();
                            // Only the indicator that started this request is stopped: page 1
                            // comes from a refresh, and any other page comes from load more.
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
                        // Any code other than "200" leaves mdata untouched and only stops the
                        // indicator, in the else branch below.
                        if("200".equals(JsonUtil.codeOf(response))){
                            try {
                                List<CommissionEntity.ResultBean> newDatas = JSON.parseArray(JSONObject.parseObject(response).getString("result"), CommissionEntity.ResultBean.class);
                                // A null parse result is treated as an empty page, so the size
                                // checks below still run.
                                if (newDatas == null) {
                                    newDatas = new ArrayList<>();
                                }
                                // A first page replaces the list. With 0 rows, llEmpty becomes
                                // visible and ptr is hidden; with 1 or more rows, the reverse.
                                if (page == 1) {
                                    mdata.clear();
                                    ptr.refreshComplete();
                                    lv.setNoLoadMoreHideView(true);
                                    if(newDatas.size()==0){
                                        llEmpty.setVisibility(View.VISIBLE);
                                        ptr.setVisibility(View.GONE);
                                    }else{
                                        llEmpty.setVisibility(View.GONE);
                                        ptr.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    lv.onLoadMoreComplete();
                                    lv.setNoLoadMoreHideView(false);
                                }
                                // The cursor is set from the page that actually loaded, so a
                                // refresh after several load-mores resets it: loading page 1 sets
                                // mPage back to 2.
                                mPage = page+1;
                                mdata.addAll(newDatas);

                                // A page with fewer than 10 rows turns load more off. For example,
                                // 10 rows leaves it on, while 7 rows switches it off.
                                if (newDatas.size() < 10) {
                                    lv.setHasLoadMore(false);
                                } else {
                                    lv.setHasLoadMore(true);
                                }

                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (page == 1) {
                                    ptr.refreshComplete();
                                } else {
                                    lv.onLoadMoreComplete();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view binder nulls lv, ptr and llEmpty here, so network callbacks that arrive later
        // end up in the catch blocks above.
        ButterKnife.unbind(this);
    }

    @Override
    public void click(View view) {
        postion = (Integer)view.getTag();
        item_id = mdata.get(postion).getKehu_id();
        last_yongjin = mdata.get(postion).getJieyong_money();
        showDialog();
    }

    /**
     * Sends the entered amount for the selected row to examine-client with type 4 and is_cross 1,
     * behind a wait dialog that both callbacks dismiss.
     */
    private void approval() {
        showWaitDialog("加载中...", true, null);

        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("type", "4");
        map.put("item_id", item_id);
        // The amount sent is the trimmed text of the dialog's edit field.
        map.put("last_yongjin", et_nickname.getText().toString().trim());
        map.put("is_cross", "1");

        OkHttpUtils.get()
                .params(map)
                .url("http://app.agency.example/apis/room/build/examine-client")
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
                        JSONObject ob = JSONObject.parseObject(response);
                        String code = ob.getString("code");
                        String msg = ob.getString("message");
                        // Only a 200 code shows the server's message and reloads; for any other
                        // code the wait dialog simply closes.
                        if (code.equals("200")) {
                            try {
                                ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
                                // initPtr installs the handlers again and starts a new automatic
                                // refresh, which reloads page 1.
                                initPtr();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //结佣填写金额
    private void showDialog() {
        // 先得到构造器
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        // Giving the dialog an EditText view before show lets its window raise the soft keyboard
        // for the edit field in the layout set below.
        dialog.setView(new EditText(getActivity()));
        dialog.show();

        // The content is replaced after show because AlertDialog installs its own layout when it
        // is first shown, which would overwrite anything set earlier.
        Window window = dialog.getWindow();
        // 设置布局
        window.setContentView(R.layout.activity_jy_dialog);
        // 铺满窗口
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 设置弹窗展示的动画效果
        window.setWindowAnimations(R.style.AnimBottom);

        TextView tv_comit;


        // These ids must exist in activity_jy_dialog; otherwise findViewById returns null and the
        // setOnClickListener calls below throw.
        tv_comit = (TextView) window.findViewById(R.id.tv_comit);//确认按钮
        et_nickname = (EditText) window.findViewById(R.id.et_nickname);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                dialog.dismiss();
            }
        });

        tv_comit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // If StringUtils.notBlank rejects the input, the dialog stays open and shows a
                // toast. Otherwise the dialog closes before approval reads et_nickname.
                if (StringUtils.notBlank(et_nickname.getText().toString())) {
                    dialog.dismiss();
                    approval();
                } else {
                    ToastUtil.showToast(context, "结佣金额不能为空", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
