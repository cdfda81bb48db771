/*
 * Shows a paged list of leads awaiting approval, lets the user open one lead's detail screen, and
 * offers a batch mode to select leads and approve or reject them together. The first time the
 * fragment becomes visible, load(1) fetches page 1 and paint() replaces the list. Pull-up
 * increments page and load(2) appends through paintMore(), while pull-down clears and reloads page
 * 1. In batch mode, row taps fill state (row positions) and cueIds (lead ids), and the pass or
 * dismiss buttons send those ids to approval(). After a successful approval the fragment leaves
 * batch mode and reloads. mList is shared by the fragment and its adapter.
 */
package com.elvidor.hfhp.activity.work.receiver_approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ClueBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_WaitApprovalReceiverClue extends Fragment implements View.OnClickListener, XListView.IXListViewListener{
    private XListView        lv;
    private LinearLayout     ll_deal;
    private TextView         tv_edit, tv_all,tv_pass,tv_dismiss;
    /**
     * Runs the delayed refresh and load-more tasks on the thread that created the fragment.
     */
    private Handler          mHandler=new Handler();
    /**
     * IsFirst limits the automatic load to the first visibility; isAll means the next tv_all tap
     * selects everything; isCheckBox true means normal mode, where row checkboxes are hidden and a
     * tap opens the detail screen.
     */
    Boolean                  IsFirst = true,isAll=true,isCheckBox=true;
    /**
     * paint() hands this same list object to the adapter, so changes here are what the adapter
     * shows.
     */
    private List<ClueBean>   mList= new ArrayList<ClueBean>();
    private MyAdapter        adapter;
    View                     view;
    /**
     * Maps a row position to true for each checked row, and a missing key means unchecked; getView
     * reads it so recycled row views show the right checkbox state.
     */
    HashMap<Integer, Boolean> state=new HashMap<Integer, Boolean>();
    /**
     * Lead ids of the checked rows in the order they were checked; they are comma-joined when the
     * user approves or rejects.
     */
    ArrayList<String>         cueIds=new ArrayList<String>();
    /**
     * 1-based page sent to the server: load(1) resets it to 1, onLoadMore raises it before
     * load(2), and a failed load(2) lowers it again.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in a field because the load callbacks look up ll_noData through it.
        view = inflater.inflate(R.layout.fragment_wait_approval_receiver_clue, null);
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Loads page 1 only on the first call that reports the fragment visible; later visibility
        // changes keep the list already loaded.
        if(isVisibleToUser){
            if(IsFirst){
                load(1);
                IsFirst = !IsFirst;
            }
        }
}
    
    //初始化View控件
    private void initView(View v){
        lv     = (XListView) v.findViewById(R.id.lv);
        ll_deal= (LinearLayout) v.findViewById(R.id.ll_deal);
        tv_edit= (TextView) v.findViewById(R.id.tv_edit);
        tv_all = (TextView) v.findViewById(R.id.tv_all);
        tv_pass= (TextView) v.findViewById(R.id.tv_pass);
        tv_dismiss= (TextView) v.findViewById(R.id.tv_dismiss);
    }

    //初始化事件
    private void initEvent(){
        tv_edit.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_pass.setOnClickListener(this);
        tv_dismiss.setOnClickListener(this);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }
    
    /**
     * http请求
     **/
    private void load(final int type){
        AsyncHttpClient ahc = new AsyncHttpClient();
        // Timeout in milliseconds (5 seconds).
        ahc.setTimeout(5000);
        RequestParams rp = new RequestParams();
        rp.put("user_id",SharedPrefUtil.getUserID());
        rp.put("company_id",SharedPrefUtil.getCompID());
        if(1 == type){
            page = 1;
        }
        rp.put("page",page);
        // The dialog is dismissed first thing in both the success and failure callbacks.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        ahc.get("http://crm.example/apis/crm/leads/approve-leads-list", rp, new AsyncHttpResponseHandler(){
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
                dlg.dismiss();
                try{
                    JSONObject obj = new JSONObject(new String(arg2));
                    // A response that isn't a success hides the list and shows the empty view,
                    // whichever type was requested.
                    if(JsonUtil.isSuccess(obj)){
                        if(1 == type){
                            mList.clear();
                            List<ClueBean> values = JSON.parseArray(obj.getString("result"), ClueBean.class);
                            // An empty first page shows the no-data layout instead of an empty
                            // list.
                            if(values.size() == 0){
                                lv.setVisibility(View.GONE);
                                view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                            }else{
                                paint(values);
                                lv.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
                            }
                        }else if(2 == type){
                            List<ClueBean> values = JSON.parseArray(obj.getString("result"), ClueBean.class);
                            if(values.size() == 0){
                                // On an empty later page the user gets a toast and the rows
                                // already shown stay.
                                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                            }else{
                                paintMore(values);
                            }
                        }
                    }else{
                        lv.setVisibility(View.GONE);
                        view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3){
                dlg.dismiss();
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                // Rolling page back means the next pull-up asks for the same page again.
                if(2 == type){
                    page--;
                    return;
                }
                // A failed first-page load shows an empty adapter, but the list view stays
                // visible.
                mList.clear();
                List<ClueBean> values = new ArrayList<ClueBean>();
                paint(values);
            }
        });
    }
    
    /**
     * 初始化界面
     **/
    private void paint(List<ClueBean> values){
        // Copies values into mList, then builds a new adapter around mList itself, so the fragment
        // and adapter share one list.
        mList.clear();
        for(int i = 0; i < values.size(); i++){
            mList.add(values.get(i));
        }
        adapter = new MyAdapter(mList, getActivity());
        lv.setAdapter(adapter);
    }

    private void paintMore(List<ClueBean> values){
        for(int i = 0; i < values.size(); i++){
            mList.add(values.get(i));
        }
        // Jumps to the end of the list so the newly appended rows come into view.
        if(1 != page){
            lv.setSelection(lv.getCount());
        }
        
        // Relies on the adapter that an earlier paint() created.
        adapter.update(mList);
    }
    
    
    /**
     * http批量审核
     **/
    private void approval(String status,String leadsIds){
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("user_id",SharedPrefUtil.getUserID());
        rp.put("company_id",SharedPrefUtil.getCompID());
        rp.put("leads_id",leadsIds);
        rp.put("status",status);
        final ProgressDialog dlg=ProgressDialog.show(getActivity(), "", "请稍等");
        ahc.get("http://crm.example/apis/crm/leads/approve-leads", rp,new AsyncHttpResponseHandler() {
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject obj =new JSONObject(new String(arg2));
                    // Called on every parsed response before the success check.
                    JsonUtil.toastWrongMsg(getActivity(), obj);
                    if(JsonUtil.isSuccess(obj)){
                        // Batch mode is left first, which clears state and cueIds, so positions
                        // checked in the old list don't mark rows in the reloaded one.
                        cancelEdit();
                        load(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Clears before refilling so ids aren't added twice. For example, three rows give state
     * {0,1,2} and cueIds holding their three lead ids.
     */
    private void selectAll(){
        state.clear();
        cueIds.clear();
        for(int i=0;i<mList.size();i++){
            state.put(i, true);
            cueIds.add(mList.get(i).getLeads_id());
        }
        if(adapter != null){
            adapter.update(mList);
        }
    }
    /**
     * Clears the selection but keeps the rows; the adapter redraws so every checkbox shows
     * unchecked.
     */
    private void clearAll(){
        cueIds.clear();
        state.clear();
        if(adapter != null){
            adapter.update(mList);
        }
    }
    
    
    /**
     * 批量审批实现事件
     * **/
    public void edit(){
        // Enters batch mode with an empty selection and swaps the host activity's title bar left
        // views, so the activity layout must contain titlebar_left_ll and titlebar_left_Txt.
        isCheckBox = false;
        state.clear();
        cueIds.clear();;
        if(adapter != null){
            adapter.update(mList);
        }
        
        tv_edit.setVisibility(View.GONE);
        ll_deal.setVisibility(View.VISIBLE);
        
        getActivity().findViewById(R.id.titlebar_left_ll).setVisibility(View.GONE);
        getActivity().findViewById(R.id.titlebar_left_Txt).setVisibility(View.VISIBLE);
    }
    /**
     * Leaves batch mode with an empty selection; resetting isAll makes the next tv_all tap select
     * all.
     */
    public void cancelEdit(){
        isCheckBox = true;
        state.clear();
        cueIds.clear();
        if(adapter != null){
            adapter.update(mList);
        }
        
        tv_edit.setVisibility(View.VISIBLE);
        ll_deal.setVisibility(View.GONE);
        isAll = true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 comes from a row tap in normal mode; only an OK result from that screen
        // reloads page 1.
        if(resultCode != getActivity().RESULT_OK){return;}
        switch(requestCode){
            case 200:   //界面刷新
                load(1);
                break;
        }
    }

    /**
     * onClick 事件
     */
    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.titlebar_left_Txt://批量动作取消
                cancelEdit();
                break;
            case R.id.tv_edit://批量动作
                edit();
                break;
            case R.id.tv_all://全选全不选
                // isAll alternates with each tap; the label shows the action the next tap will
                // take.
                if(isAll){
                    selectAll();
                    tv_all.setText("全不选");
                }else{
                    clearAll();
                    tv_all.setText("全选");
                }
                isAll = !isAll;
                break;
            case R.id.tv_pass://批量通过
                // With nothing selected, the user is prompted and no request is sent.
                if(cueIds.size() == 0){
                    Toast.makeText(getActivity(), "请选择线索", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Joins the ids with commas, so ["11","12","13"] becomes "11,12,13".
                String leadsIds1 = cueIds.get(0);
                if(cueIds.size() > 1){
                    for(int i = 1; i < cueIds.size(); i++){
                        leadsIds1 += "," + cueIds.get(i);
                    }
                }
                approval("1",leadsIds1);//1为通过
                break;
            case R.id.tv_dismiss://批量拒绝
                if(cueIds.size() == 0){
                    Toast.makeText(getActivity(), "请选择线索", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same joining as for approval, sent with status "2".
                String leadsIds2 = cueIds.get(0);
                if(cueIds.size() > 1){
                    for(int i = 1; i < cueIds.size(); i++){
                        leadsIds2 += "," + cueIds.get(i);
                    }
                }
                approval("2",leadsIds2);//2为拒绝
                break;
            default:
                break;
        }
    }

    /**
     * Stops the pull-to-refresh header and load-more footer animations; it is called right after
     * the request starts, not when the response arrives.
     */
    private void onLoad(){
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(){
    	// After 500 ms the rows are emptied before page 1 is requested, so the list stays blank
    	// until the response comes.
    	mHandler.postDelayed(new Runnable(){
    		public void run(){
    		    mList.clear();
    		    page = 1;
    		    if(adapter != null){
    		        adapter.clear();
    		    }
    			load(1);
    			onLoad();
    		}
    	}, 500);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(){
        mHandler.postDelayed(new Runnable(){
            public void run(){
                // page is raised before the request; load's failure callback undoes this.
                page++;
                load(2);
                onLoad();
            }
        }, 500);
    }
    
    /**
     * Holds the child views of one row so recycled rows skip findViewById; it is stored with
     * setTag.
     */
    private static class ViewHolder
    {
         ImageView img;
         TextView  tv_userName,tv_clueName;
         ImageCircleView imgHead;
         CheckBox        cb;
    }
    /**
     * 待处理的线索填充数据
     * **/
    public class MyAdapter extends BaseAdapter{
        Context         mContext;
        List<ClueBean>  data;

        MyAdapter(List<ClueBean> data,Context context){
            super();
            this.mContext = context;
            this.data=data;
        }
        public void clear(){
            data.clear();
            notifyDataSetChanged();
        }
        public void update(List<ClueBean> data){
            // Swaps the list reference and redraws; callers pass mList, so the list stays shared.
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount(){
            return data.size();
        }

        @Override
        public Object getItem(int position){
            return data.get(position);
        }

        @Override
        public long getItemId(int position){
            // The row position serves as the item id.
            return position;
        }
        
        @Override
        public View getView(final int position,View convertView,ViewGroup parent){
            final ClueBean item = (ClueBean)getItem(position);
            ViewHolder vh;
            
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clue_wait_approval, null);
                vh = new ViewHolder();
                vh.imgHead    =(ImageCircleView)convertView.findViewById(R.id.item_imgHead);
                vh.tv_userName=(TextView)convertView.findViewById(R.id.item_tv_userName);
                vh.tv_clueName=(TextView)convertView.findViewById(R.id.item_tv_clueName);
                vh.cb         =(CheckBox)convertView.findViewById(R.id.item_cb);
                vh.img        =(ImageView)convertView.findViewById(R.id.item_img);
                convertView.setTag(vh);
            }else{vh = (ViewHolder)convertView.getTag();}
            if(position == 0){
                convertView.setVisibility(View.VISIBLE);
            }
            // head_pic is treated as a path under the server base URL.
            Picasso.with(getActivity()).load("http://crm.example/"+item.getHead_pic()).into(vh.imgHead);
            vh.tv_userName.setText(item.getApply_user_name());
            vh.tv_clueName.setText(item.getContacts_name());
            
            // The checkbox and the plain icon never show together; isCheckBox picks which one is
            // visible.
            if (isCheckBox){//非批量情况下使图标可见
                vh.cb.setVisibility(View.GONE);
                vh.img.setVisibility(View.VISIBLE);
            }else{
                vh.cb.setVisibility(View.VISIBLE);
                vh.img.setVisibility(View.GONE);
            }
            // Recycled views keep their old checkbox state, so it is reset from state on every
            // bind.
            vh.cb.setChecked((state.get(position)!=null?true:false));
            
            final ViewHolder vh2 = vh;
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Normal mode opens the detail screen with request 200, which onActivityResult
                    // uses to reload; batch mode toggles this row's selection.
                    if (isCheckBox) {
                        Intent intent=new Intent();
                            intent.putExtra("itemID",item.getId());
                            intent.putExtra("clueID",item.getLeads_id());
                            intent.putExtra("userID",item.getApply_user_id());
                            intent.setClass(getActivity(), ClueInfoActivity02.class);
                            startActivityForResult(intent,200);
                    }else{
                        // Toggling follows the checkbox shown and keeps cueIds and state in step;
                        // cueIds.remove drops the first entry equal to this lead id.
                        if(vh2.cb.isChecked()==true){
                            vh2.cb.setChecked(false);
                            cueIds.remove(item.getLeads_id());
                            state.remove(position);
                        }else{
                            vh2.cb.setChecked(true);
                            cueIds.add(item.getLeads_id());
                            state.put(position, true);
                        }
                    }
                }
            });       
            return convertView;
        }
    }
}
