/*
 * Fragment that lists a group's comments, parsed from a JSON string in its arguments, and hands
 * the user, company and group ids to its adapter. onCreateView fills mList before onViewCreated
 * builds the adapter over that same list, and onDestroy empties it. When the adapter reports a
 * comment action through onComent, the fragment forwards it, together with the adapter and the
 * replies, to the listener set through ToCommentListener.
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
import com.elvidor.hfhp.adapter.AllCommentAdapter;
import com.elvidor.hfhp.beans.ColleagueGroupAllReplayBean;
import com.elvidor.hfhp.beans.GroupAllCommentBean1;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends Fragment implements AllCommentAdapter.OnCommentFuncListener {

   private List<GroupAllCommentBean1> mCommentBeen;
   private String mGroup_id, mCompID, mUserID;
   private AllCommentAdapter mAdapter;
   private ArrayList<GroupAllCommentBean1> mList = new ArrayList<>();
   private OnToCommentListener mOnToCommentListener;

   public CommentFragment() {

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Bundle args = getArguments();
      // Any failure here is swallowed: null arguments, a missing key, or JSON that does not parse
      // into a list. On a fresh instance that leaves the list empty.
      try {
         String mComment = args.getString("AllComment");
         mGroup_id = args.getString("Group_id");
         mCommentBeen = JSON.parseArray(mComment, GroupAllCommentBean1.class);
         mList.clear();
         mList.addAll(mCommentBeen);
      } catch (Exception e) {

      }
      return inflater.inflate(R.layout.fragment_comment, container, false);
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      mUserID = SharedPrefUtil.getUserID();
      mCompID = SharedPrefUtil.getCompID();
      ListView lv_all_comment = ((ListView) view.findViewById(R.id.lv_all_comment));
      // The adapter holds mList itself, so later changes to that list show after a notify.
      mAdapter = new AllCommentAdapter(getContext(), mList, mUserID, mCompID, mGroup_id);
      lv_all_comment.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
      mAdapter.setOnCommentFuncListener(this);

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      mList.clear();
   }

   @Override
   public void onComent(GroupAllCommentBean1 communication, List<ColleagueGroupAllReplayBean> ReplyBeen) {
      // ToCommentListener must be called before the adapter reports a comment action; otherwise
      // this field is null and the call throws a NullPointerException.
      mOnToCommentListener.toComment(communication, mAdapter, ReplyBeen);
   }

   public void ToCommentListener(OnToCommentListener onToCommentListener) {
      mOnToCommentListener = onToCommentListener;
   }

   public interface OnToCommentListener {
      void toComment(GroupAllCommentBean1 communication, AllCommentAdapter adapter,
                     List<ColleagueGroupAllReplayBean> ReplyBeen);
   }
}
