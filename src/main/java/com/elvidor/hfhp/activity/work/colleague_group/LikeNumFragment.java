/*
 * Shows the members who liked an item; it parses a JSON array string passed as the "zanMember"
 * argument and lists the members through LikeNumAdapter.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.LikeNumAdapter;
import com.elvidor.hfhp.beans.GroupZanMemberBean;

import java.util.ArrayList;
import java.util.List;

public class LikeNumFragment extends Fragment {
    private List<GroupZanMemberBean> mList = new ArrayList<>();
    private String mZanMember;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first so that rebuilding the view does not duplicate entries; arguments must be
        // set, and a missing key leaves the list empty.
        mList.clear();
        mZanMember = getArguments().getString("zanMember");
        if (mZanMember != null) {
            List<GroupZanMemberBean> list = JSON.parseArray(mZanMember,GroupZanMemberBean.class);
            mList.addAll(list);
        }
        return inflater.inflate(R.layout.fragment_like_num, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //点赞人
        ListView lv_like = (ListView)view.findViewById(R.id.lv_like);
        // Bound here, after onCreateView has filled mList, so the adapter starts with the parsed
        // members.
        LikeNumAdapter adapter = new LikeNumAdapter(getContext(),mList);
        lv_like.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mList.clear();
    }
}
