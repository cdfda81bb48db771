/*
 * Shows a paged list of customers fetched from a remote customer list endpoint in an XListView
 * with pull-to-refresh and pull-to-load-more. Every resume calls refreshData, which resets page to
 * 1 and calls loadData; onRefresh and onLoadMore post delayed runnables on mHandler that reset or
 * increment page before firing a request. Both loaders send user_id, company_id and page, then
 * turn each entry of the response's "result" array into a RejectedBean appended to mList.
 * MyAdapter holds that same mList instance and renders it, and a row tap opens a detail activity
 * chosen by the row's type. The state shared across these paths is mList, page and adapter.
 */
package com.elvidor.hfhp.activity.work.receiver_approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity02;
import com.elvidor.hfhp.beans.RejectedBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_DismissReceiverCustomer extends Fragment implements
        XListView.IXListViewListener {
    /**
     * Starts true and is flipped to false the first time setUserVisibleHint reports the fragment
     * as visible.
     */
    Boolean IsFirst = true;
    /**
     * One list instance shared by both loaders, the adapter (which is handed this same object) and
     * the row click handler, so any change here is what the list shows.
     */
    List<RejectedBean> mList = new ArrayList<RejectedBean>();
    View view;
    XListView lv;
    MyAdapter adapter;
    /**
     * The 1-based page number sent with each request; refreshData and onRefresh reset it to 1, and
     * onLoadMore increments it before loadMoreData runs.
     */
    int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_dismiss_customer, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning from a detail screen always shows page 1
        // again.
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (IsFirst) {
                IsFirst = !IsFirst;
            }
        }
    }

    private void initView(View view) {
        lv = (XListView) view.findViewById(R.id.lv);
        // The fragment is the listener, so pull-down calls onRefresh and pull-up calls onLoadMore.
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }

    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so a request slower than 5 seconds ends in onFailure.
        client.setTimeout(5 * 1000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        // A modal wait dialog is shown until one of the two callbacks dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
                "请稍等");
        client.get("http://api.example/apis/crm/customer/under-callback-list", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        Toast.makeText(getActivity(), "请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            // The array is read before the success flag is checked, so a response
                            // without "result" throws here and goes only to the catch's stack
                            // trace, not to toastWrongMsg.
                            JSONArray arr = json.getJSONArray("result");
                            if (JsonUtil.isSuccess(json) == true) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject temp = arr.getJSONObject(i);

                                    RejectedBean b = new RejectedBean();
                                    // getString throws on a missing key, which ends the loop; for
                                    // example, if the third entry lacks "username", only the first
                                    // two entries stay in mList.
                                    b.setCompany_name(temp
                                            .getString("company_name"));
                                    b.setHead_pic(temp.getString("head_pic"));
                                    b.setId(temp.getString("id"));
                                    b.setType(temp.getString("type"));
                                    b.setUsername(temp.getString("username"));
                                    mList.add(b);

                                    // The adapter wraps mList itself, so each attach shows every
                                    // row added so far, and after the loop the last adapter built
                                    // stays on the list.
                                    adapter = new MyAdapter(getActivity(),
                                            mList);
                                    lv.setAdapter(adapter);
                                }
                            } else
                                JsonUtil.toastWrongMsg(getActivity(), json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the same request as loadData for the page onLoadMore has already incremented, and also
     * scrolls to the new rows and refreshes the adapter.
     */
    private void loadMoreData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5 * 1000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
                "请稍等");
        client.get("http://api.example/apis/crm/customer/under-callback-list", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        Toast.makeText(getActivity(), "请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            JSONArray arr = json.getJSONArray("result");
                            if (JsonUtil.isSuccess(json) == true) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject temp = arr.getJSONObject(i);

                                    RejectedBean b = new RejectedBean();
                                    b.setCompany_name(temp
                                            .getString("company_name"));
                                    b.setHead_pic(temp.getString("head_pic"));
                                    b.setId(temp.getString("id"));
                                    b.setType(temp.getString("type"));
                                    b.setUsername(temp.getString("username"));
                                    mList.add(b);
                                    adapter = new MyAdapter(getActivity(),
                                            mList);
                                    lv.setAdapter(adapter);
                                }

                                // For any page after the first, jumps to the end of the list so
                                // the rows just appended are in view.
                                if (1 != page)
                                    lv.setSelection(lv.getCount());

                                // Passes the same mList the adapter already holds, so this only
                                // triggers a redraw.
                                adapter.update(mList);

                            } else {
                                JsonUtil.toastWrongMsg(getActivity(), json);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void refreshData() {
        page = 1;
        // A non-empty list means the success path has already built an adapter, so adapter is not
        // null when notified here.
        if (mList.size() != 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        loadData();
    }

    /**
     * Caches each row's view lookups in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tv_content;
        CheckBox cb;
        ImageView img;
        ImageView img_header_pic;

    }

    public class MyAdapter extends BaseAdapter {
        List<RejectedBean> data;
        Context mContext;

        MyAdapter(Context mContext, List<RejectedBean> data) {
            this.mContext = mContext;
            this.data = data;
        }

        /**
         * Clears the shared list and notifies through the fragment's adapter field, which is this
         * instance when onRefresh calls it.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        // 更新数据
        public void update(List<RejectedBean> data) {
            this.data = data;
            this.notifyDataSetChanged();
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
            // The position doubles as the row id, so ids change whenever the list is cleared or
            // reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RejectedBean bean = (RejectedBean) getItem(position);
            ViewHolder holder;
            // A null convertView means a fresh row is inflated and its holder stored; otherwise
            // the recycled row's holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_select, null);
                holder = new ViewHolder();

                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.item_tv_content);
                holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.img_header_pic = (ImageView) convertView
                        .findViewById(R.id.item_img_header);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == 0) {
                convertView.setVisibility(View.VISIBLE);

            }
            // Visibilities are reset on every bind because a recycled row keeps whatever state its
            // last item left.
            holder.img_header_pic.setVisibility(View.VISIBLE);
            holder.cb.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);

            // Type "1" shows the username and type "2" the company name; any other type leaves the
            // text from the row's previous item.
            if ("1".equals(bean.getType())) {
                holder.tv_content.setText(bean.getUsername());
            } else if ("2".equals(bean.getType())) {
                holder.tv_content.setText(bean.getCompany_name());
            }

            // head_pic is appended to the server's base address, and Picasso loads the result into
            // the header image.
            Picasso.with(getActivity())
                    .load("http://api.example/" + bean.getHead_pic())
                    .into(holder.img_header_pic);

            // The listener is rebuilt on each bind so it reads the current position; mList is the
            // adapter's data, so this looks up the same bean.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String customerID = mList.get(position).getId();
                    String type = mList.get(position).getType();
                    Intent intent = new Intent();
                    intent.putExtra("customer_id", customerID);
                    intent.putExtra("flag", "3");

                    // Type "1" opens CustomerInfoDetailActivity02 and type "2" opens
                    // CustomerInfoDetailActivity, both receiving customer_id and flag "3".
                    if ("1".equals(type)) {
                        intent.setClass(getActivity(),
                                CustomerInfoDetailActivity02.class);
                    } else if ("2".equals(type)) {
                        intent.setClass(getActivity(),
                                CustomerInfoDetailActivity.class);
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Stops the header and footer animations; the callers run it right after firing the request,
     * so the spinner stops before the response arrives.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Runs 500 ms later on the main thread through mHandler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Empties the list and resets to page 1 before the request, so the response
                // replaces rows rather than adding to old ones.
                mList.clear();
                page = 1;
                if (adapter != null) {
                    adapter.clear();
                }
                loadData();
                onLoad();
            }
        }, 500);

    }

    // 上拉加载
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The increment happens first, so the first load-more asks for page 2.
                page++;
                loadMoreData();
                onLoad();
            }
        }, 500);

    }

    /**
     * Besides the delayed runnables, it handles messages whose what is 998 and whose obj is a list
     * of an ImageView followed by a Bitmap; any other what is ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 998:// 下载新图片
                    List<Object> imgAndUrl = (List<Object>) msg.obj;
                    // Both entries must be present before they are cast, so a list with a null
                    // view or bitmap is skipped.
                    if ((imgAndUrl != null) && (imgAndUrl.get(0) != null)
                            && (imgAndUrl.get(1) != null)) {
                        ImageView imgShow = (ImageView) imgAndUrl.get(0);
                        // FIT_XY stretches the bitmap to the view's bounds without keeping its
                        // aspect ratio.
                        imgShow.setScaleType(ImageView.ScaleType.FIT_XY);
                        imgShow.setImageBitmap((Bitmap) imgAndUrl.get(1));
                    }
                    break;
            }
        }

        ;
    };
}
