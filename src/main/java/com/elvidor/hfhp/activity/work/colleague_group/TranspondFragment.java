/*
 * Fragment listing the people who forwarded a post, taken from the JSON array in its "AllForward"
 * argument. onCreateView parses that text with fastjson into mList. onViewCreated attaches an
 * adapter that shows each entry's name and its head picture, which Picasso loads from the server
 * base address plus head_pic. mList is emptied again when the fragment is destroyed.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.GroupAllForwardBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说详情的转发列表：参数 AllForward（JSON）里每个转发人的头像和名字
 */
public class TranspondFragment extends Fragment {
    /**
     * Lives as long as the fragment, which may outlast its view, hence the clear in onCreateView.
     */
    private List<GroupAllForwardBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this clear, recreating the view would append the same forwarders a second time.
        mList.clear();
        // The creator must set the arguments Bundle. A missing "AllForward" key only leaves the
        // list empty.
        String allForward = getArguments().getString("AllForward");
        if (allForward != null) {
            mList.addAll(JSON.parseArray(allForward, GroupAllForwardBean.class));
        }
        return inflater.inflate(R.layout.fragment_transpond, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv_transpond = (ListView) view.findViewById(R.id.lv_transpond);
        lv_transpond.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are, and the name and picture are rebound on
                // every call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_like_num, parent, false);
                }
                GroupAllForwardBean bean = mList.get(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
                // head_pic is appended to the base address, so the bean holds a path relative to
                // it.
                Picasso.with(getContext()).load("http://app.example/" + bean.getHead_pic())
                        .into((ImageCircleView) convertView.findViewById(R.id.iv_head));
                return convertView;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptied on destroy as well as before each parse.
        mList.clear();
    }
}
