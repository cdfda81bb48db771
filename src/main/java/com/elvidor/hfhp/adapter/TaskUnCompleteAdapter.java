/*
 * Lists task members (TaskMemBerBean) in item_task_uncomplete rows, each showing "name (position)"
 * and an avatar loaded by Picasso with a default avatar as placeholder and on error. The click
 * string passed to the constructor decides whether every row shows a clock icon. When it does,
 * tapping the icon passes that member's user_id to the toColckListener set through
 * setToColckListener.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.TaskMemBerBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class TaskUnCompleteAdapter extends BaseAdapter {

	private  Context mContext;
	private  List<TaskMemBerBean> mList;
	private  toColckListener toColckListener;
	/**
	 * Fixed at construction. Only the exact string "0" shows the clock icons; null or any other
	 * value hides them on every row.
	 */
	private String mClick;
	
	public TaskUnCompleteAdapter(Context context,List<TaskMemBerBean> list,String click){
		this.mContext=context;
		this.mList=list;
		this.mClick=click;
	}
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
		ViewHolder holder ;
		final TaskMemBerBean bean = (TaskMemBerBean) getItem(position);
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_uncomplete, null);
			holder = new ViewHolder();
			holder.ll=(RelativeLayout) convertView.findViewById(R.id.ll);
			holder.img =(ImageCircleView) convertView.findViewById(R.id.item_img);
			holder.iv_clock=(ImageView) convertView.findViewById(R.id.iv_clock);
			holder.tv_title =(TextView) convertView.findViewById(R.id.item_tv_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, name "A" with position_name "B" shows "A (B)".
		holder.tv_title.setText(bean.getName()+" ("+bean.getPosition_name()+")");
		Picasso.with(mContext).load("http://app-server.example/"+bean.getHead_pic()).
			error(R.drawable.umeng_socialize_default_avatar)//加载错误图片
			.placeholder(R.drawable.umeng_socialize_default_avatar)//占位图
			.into(holder.img);
		if("0".equals(mClick)){
			holder.iv_clock.setVisibility(View.VISIBLE);
			// Each bind replaces the icon's listener with one bound to this row's bean, so a
			// recycled view reports the member it currently shows.
			holder.iv_clock.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toColckListener.colckListener(bean.getUser_id());
				}
			});
		}else{
			// The old listener is left on the icon, but a GONE view cannot be tapped.
			holder.iv_clock.setVisibility(View.GONE);
		}
			
		return convertView;
	}
	/**
	 * Static, so a holder carries no reference to the adapter.
	 */
	private static class ViewHolder{
		RelativeLayout ll;
		ImageCircleView img;
		ImageView iv_clock;
		TextView tv_title;
	}
	
	/**
	 * Must be set before an icon is tapped when click is "0", because the handler calls this
	 * listener directly.
	 */
	public void setToColckListener(toColckListener toColckListener){
		this.toColckListener = toColckListener;
	}
	
	public interface toColckListener{
		public void colckListener(String user_id);
	}

}
