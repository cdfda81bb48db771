/*
 * Lists the current user's leads that were sent back, with paging. The first load waits until the
 * fragment first becomes visible. Pull-to-refresh resets page to 1 and replaces the list (type 1),
 * and load-more raises page and appends to it (type 2). mList, page and adapter are shared across
 * these paths: paint builds the adapter around mList, and later pages are appended to mList.
 * Tapping a row opens ClueInfoActivity04 with that lead's id.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.clue.ClueInfoActivity04;
import com.elvidor.hfhp.beans.ClueBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_DismissReceiverClue extends Fragment implements XListView.IXListViewListener {

    XListView lv;
    MyAdapter adapter;

    /**
     * Posts refresh and load-more work 500 ms later on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Ensures the lazy first load in setUserVisibleHint happens once.
     */
    Boolean IsFirst = true;
    /**
     * After paint, this is the same list object the adapter holds, so items added here show once
     * the adapter is notified.
     */
    List<ClueBean> mList = new ArrayList<ClueBean>();
    /**
     * Page number sent to the server: it starts at 1, onLoadMore raises it and onRefresh resets
     * it.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root is kept in the view field because the load callback uses it to toggle the
        // ll_noData panel.
        view = inflater.inflate(R.layout.fragment_dismiss_clue, null);

        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list loads on the first visible call only; flipping IsFirst stops later visibility
        // changes from reloading it.
        if (isVisibleToUser && IsFirst) {
            load(1);
            IsFirst = !IsFirst;
        }
    }

    View view;

    private void initView(View view) {
        lv = (XListView) view.findViewById(R.id.lv);
        // This fragment handles both pull-down refresh and bottom load-more through its listener
        // methods.
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }

    // 我-被打回的领导审核线索 /apis/crm/leadslist/my-return-leads user_id company_id page
    private void load(final int type) {
        // type 1 replaces the list and type 2 appends to it. The page sent is the field's current
        // value, and type does not change it.
        final String url = "http://app.example/apis/crm/leadslist/my-return-leads";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);


        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(body));

                    if (JsonUtil.isSuccess(object)) {
                        if (1 == type) {
                            mList.clear();

                            List<ClueBean> list = JSON.parseArray(
                                    object.getString("result"), ClueBean.class);

                            // An empty first page hides the list and shows the no-data panel
                            // instead.
                            if (list.size() == 0) {
                                lv.setVisibility(View.GONE);
                                view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                            } else {
                                // paint builds a new adapter, so the list gets an adapter only
                                // from a type-1 reply that has items.
                                paint(list);
                                lv.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
                            }

                        } else if (2 == type) {
                            List<ClueBean> list = JSON.parseArray(
                                    object.getString("result"), ClueBean.class);
                            // An empty later page only shows a toast; page keeps its raised value,
                            // so after page 3 comes back empty the next load-more asks for page 4.
                            if (list.size() == 0) {
                                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                            } else {
                                paintMore(list);
                            }
                        }
                    } else {
                        // A reply the server marks as unsuccessful shows the no-data panel for
                        // either type.
                        lv.setVisibility(View.GONE);
                        view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body,
                                  Throwable e) {
                dlg.dismiss();
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the items into mList and binds a fresh adapter to that same list.
     */
    private void paint(List<ClueBean> list) {
        mList.clear();

        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
        adapter = new MyAdapter(getActivity(), mList);
        lv.setAdapter(adapter);
    }

    private void paintMore(List<ClueBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
        // After appending, jumps to the last row; when reached by load-more, page is already at
        // least 2.
        if (1 != page) {
            lv.setSelection(lv.getCount());
        }
        // Passes the same mList reference and relies on paint having created the adapter.
        adapter.update(mList);
    }

    /**
     * Stops the header and footer indicators right after the request starts, not when the reply
     * arrives.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears mList and, through the shared reference, the adapter's data, then
                // restarts from page 1.
                mList.clear();
                page = 1;
                // the adapter only exists after a first successful load
                if (adapter != null) {
                    adapter.clear();
                }
                load(1);
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is raised before the request, so the request asks for the next page.
                page++;
                load(2);
                onLoad();
            }
        }, 500);
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so clear() empties the
     * caller's list as well.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<ClueBean> data;

        MyAdapter(Context context, List<ClueBean> data) {
            this.mContext = context;
            this.data = data;
        }

        public void clear() {
            data.clear();
            notifyDataSetChanged();
        }

        public void update(List<ClueBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ClueBean item = (ClueBean) getItem(position);

            ViewHolder holder = null;
            // Rows are inflated once and then reused; the holder, stored as the tag, saves
            // repeated view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_select, null);
                holder = new ViewHolder();
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.item_tv_content);
                holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only row 0 is forced visible; other rows keep the visibility of their inflated or
            // reused view.
            if (position == 0) {
                convertView.setVisibility(View.VISIBLE);
            }

            // The shared item_select layout is shown without its checkbox and with its image.
            holder.cb.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);

            holder.tv_content.setText(item.getContacts_name());

            // A new listener is set on every bind and holds the current item, so a reused row
            // opens the lead it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("clueID", item.getId());
                    intent.setClass(getActivity(),
                            ClueInfoActivity04.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tv_content;
        CheckBox cb;
        ImageView img;
    }

}
