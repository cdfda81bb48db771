/*
 * Loads the announcements that the current user has published for their company and shows them in
 * a list, with a no-data panel when there are none. load() sends a GET request with the user and
 * company ids, parses the "result" array into CompAnnounBean objects, stores them in mList and
 * calls paint(), which builds a fresh MyAdapter over that list. Tapping a row opens
 * CompAnnounInfoActivity for result with request code 200. When that activity returns RESULT_OK,
 * the host activity is refreshed and the list is loaded again. The root view saved in the field
 * view is needed by the callbacks, so onCreateView must run before any response arrives.
 */
package com.elvidor.hfhp.activity.work.comp_announcement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.CompAnnounBean;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_compAnnounSubmit extends Fragment implements View.OnClickListener {
    ViewGroup.LayoutParams para;
    ListView listview;
    MyAdapter adapter;
    /**
     * screenWidth is filled in onCreateView. Nothing in this class assigns listPosttion, so
     * paint() selects row 0.
     */
    int screenWidth, listPosttion;
    View view;
    /**
     * Starts true, so setUserVisibleHint triggers load() only the first time the fragment becomes
     * visible, and then flips it to false.
     */
    Boolean IsFirst = true;
    List<CompAnnounBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        screenWidth = MathUtil.getPhonePX(getActivity());
        // The root is kept in the field view because the response callbacks and paint() look up
        // ll_noData through it.
        view = inflater.inflate(R.layout.public_lv02, null);
        initView(view);
        // Loads on every view creation. When the fragment first becomes visible,
        // setUserVisibleHint can send a second request as well.
        load();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && IsFirst) {
            load();
            IsFirst = !IsFirst;
        }
    }

    private void initView(View view) {
        listview = (ListView) view.findViewById(R.id.lv);
    }

    private void load() {
        // Each call builds its own client, so two overlapping loads run independently, and
        // whichever response arrives last decides what mList holds.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("user_id", SharedPrefUtil.getUserID());//当前用户id
        param.put("company_id", SharedPrefUtil.getCompID());//公司id
        // The dialog is dismissed in both onSuccess and onFailure, so each request closes its own
        // dialog.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://app.example/apis/admin-notice/my-notice", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(obj)) {
                        // Clearing first empties the list that the previous adapter is still
                        // backed by. The next line then points mList at a new list from fastjson.
                        mList.clear();
                        mList = JSONArray.parseArray(obj.getString("result"), CompAnnounBean.class);
                        paint();
                    } else {
                        if (!"我发布的公告为空".equals(obj.getString("message"))) {

                        }
                        // On any unsuccessful reply, whatever the message, the list is hidden and
                        // the no-data panel is shown.
                        listview.setVisibility(View.GONE);
                        view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void paint() {
        // Both branches install a new adapter over the current mList, so the list never keeps rows
        // from a previous load. They differ only in which view is visible.
        if (mList.size() == 0) {
            adapter = new MyAdapter(getActivity(), mList);
            listview.setAdapter(adapter);
            listview.setVisibility(View.GONE);
            view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
        } else {
            adapter = new MyAdapter(getActivity(), mList);
            listview.setAdapter(adapter);
            listview.setSelection(listPosttion);
            listview.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        // 200 matches the request code used by the row click in MyAdapter.getView.
        if (requestCode == 200) {
            try {
                ((CompAnnouncementActivity) getActivity()).refresh();
                load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void refresh() throws Exception {
        load();
    }

    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<CompAnnounBean> data;

        MyAdapter(Context context, List<CompAnnounBean> data) {
            mContext = context;
            this.data = data;
        }

        /**
         * Empties the list passed to the constructor and then notifies through the fragment's
         * current adapter field, not through this instance.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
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
            // Row ids are just positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CompAnnounBean item = (CompAnnounBean) getItem(position);
            CompAnnounItemViewHolder holder = null;
            // Recycled rows reuse the holder stored in the tag, which saves repeating the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comp_announ, null);
                holder = new CompAnnounItemViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                holder.tv_date = (TextView) convertView.findViewById(R.id.item_tv_date);
                holder.img = (ImageCircleView) convertView.findViewById(R.id.item_img);
                holder.img_red = (ImageView) convertView.findViewById(R.id.item_img_red);
                holder.tv_title = (TextView) convertView.findViewById(R.id.item_tv_title);
                holder.tv_person = (TextView) convertView.findViewById(R.id.item_tv_person);
                holder.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
                convertView.setTag(holder);
            } else {
                holder = (CompAnnounItemViewHolder) convertView.getTag();
            }
            String date = item.getTime();
            // The date header shows on row 0 and is hidden when a row's time equals the previous
            // row's. For times A, A, B, headers show on rows 0 and 2. When the time is null or
            // "null", the visibility is left as the recycled view had it.
            if (!"null".equals(date) && date != null) {
                if (position == 0) {
                    holder.tv_date.setVisibility(View.VISIBLE);
                } else {
                    if (!("null".equals(data.get(position - 1)))) {
                        if (date.equals(data.get(position - 1).getTime())) {
                            holder.tv_date.setVisibility(View.GONE);
                        } else {
                            holder.tv_date.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // The text is set even when the header is hidden, so a later visible state shows the
            // right value.
            holder.tv_date.setText(item.getTime());
            holder.tv_person.setVisibility(View.GONE);
            holder.tv_title.setText(item.getTitle());

            // A literal "null" is shown as is. Other values are reformatted from "yyyy-MM-dd
            // HH:mm:ss" to "yyyy.MM.dd". On a ParseException the recycled view keeps its old text.
            if ("null".equals(item.getCreated_at())) {
                holder.tv_time.setText(item.getCreated_at());
            } else {
                try {
                    holder.tv_time.setText(DateUtil.changeDateStr(item.getCreated_at(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The avatar URL is the fixed base address with head_pic appended.
            Picasso.with(getActivity()).load("http://app.example/" + item.getHead_pic()).into(holder.img);
            // The listener is reassigned on every getView call, so it captures the item for this
            // position rather than one from a recycled row.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CompAnnounInfoActivity.class);
                    // The detail screen receives flag "0" and the announcement id, and its OK
                    // result triggers onActivityResult above.
                    intent.putExtra("flag", "0");
                    intent.putExtra("ID", item.getId());
                    startActivityForResult(intent, 200);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches each row's child views. img_red is looked up but not changed here.
     */
    private static class CompAnnounItemViewHolder {
        TextView tv_date, tv_person, tv_time, tv_title;
        ImageCircleView img;
        ImageView img_red;
        LinearLayout ll;
    }

}
