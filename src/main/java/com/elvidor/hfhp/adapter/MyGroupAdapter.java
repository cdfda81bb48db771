/*
 * Lists MyGroupListBean entries by group name, reusing inflated rows through a ViewHolder kept as
 * the view's tag. The row at position 0 is bound differently from the others, because its
 * container is hidden.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.MyGroupListBean;

import java.util.List;

public class MyGroupAdapter extends BaseAdapter{
	private Context mContent;
	private List<MyGroupListBean> mList;
	public MyGroupAdapter(Context ctx,List<MyGroupListBean> list){
		mContent = ctx;
		mList  = list;
	}
	public int getCount(){

		return mList.size();
	}

	public Object getItem(int position){

		return mList.get(position);
	}

	public long getItemId(int position){
		return position;

	}

	class ViewHolder{
		public TextView mName;
		public View mline;
		public RelativeLayout mRl_my_group;
	}
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContent).inflate(R.layout.item_my_group_list, null);
			holder.mName =(TextView) convertView.findViewById(R.id.group_name);
			holder.mRl_my_group=(RelativeLayout) convertView.findViewById(R.id.rl_my_group);
			holder.mline=convertView.findViewById(R.id.line_01);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Any exception while binding is swallowed, so a failed bind returns the row still showing
		// what it last held.
		try {
			MyGroupListBean item = mList.get(position);

				// Visibility is reset to VISIBLE before the position check, because a recycled
				// view may come from row 0 with its container hidden.
				holder.mRl_my_group.setVisibility(View.VISIBLE);
				if(position==0){
					holder.mRl_my_group.setVisibility(View.GONE);
					holder.mline.setVisibility(View.GONE);        
				}
			
			holder.mName.setText(item.getGroup_name());
			holder.mline.setVisibility(View.VISIBLE);
		}catch (Exception e){
		}
		return convertView;
	}

}
