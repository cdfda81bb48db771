/*
 * Binds TaskSubBean sub-tasks to item_sub_task rows showing content, assignee and deadline, and a
 * state label. The logged-in user id is read once in the constructor. Each row compares that id
 * with the sub-task's task_user_id to choose one of two status tables. For the assignee, statuses
 * "1" and "4" turn the label into a button that passes the sub-task id to the finishClickListener
 * set through setOnFinishClickListener. Every other case shows a plain label.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.TaskSubBean;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.List;

public class TaskSubAdapter extends BaseAdapter {

	private Context mContext;
	private List<TaskSubBean> mList;
	private finishClickListener mFinishClickListener;
	/**
	 * Read once at construction and compared with equals in getView, so it must be non-null. A
	 * change of user is not seen until a new adapter is built.
	 */
	private final String mUserID;
	public TaskSubAdapter(Context mContext,List<TaskSubBean> list) {
		this.mContext=mContext;
		this.mList=list;
		mUserID = SharedPrefUtil.getUserID();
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
		ViewHolder hoder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_sub_task, null);
			hoder=new ViewHolder();
			hoder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			hoder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			hoder.tv_state=(TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(hoder);
		}else{
			hoder=(ViewHolder) convertView.getTag();
		}
		final TaskSubBean bean=mList.get(position);
		hoder.tv_content.setText(bean.getContent());
		// For example, name "A" and end_time "18:00" give "指派给：A 截止18:00".
		hoder.tv_time.setText("指派给："+bean.getName()+" 截止"+bean.getEnd_time());
		// Every bind first resets the label to disabled, white, with no listener, so a recycled
		// view cannot keep the button state of an earlier row. The clickable branches below turn
		// it back on.
		hoder.tv_state.setEnabled(false);
		hoder.tv_state.setBackgroundResource(R.color.white);
		hoder.tv_state.setOnClickListener(null);
		hoder.tv_state.setClickable(false);
		//当前登录用户是否为该子任务的执行人
		if(mUserID.equals(bean.getTask_user_id())){
			// A status outside "0" to "4" sets no text, so the label keeps whatever text the
			// recycled view last had.
			if("0".equals(bean.getStatus())){
				hoder.tv_state.setText("未开始");
				hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product01));
			}else if("1".equals(bean.getStatus())){
				hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product02));
				hoder.tv_state.setText("完成任务");
				hoder.tv_state.setBackgroundResource(R.drawable.circle_white_bg_01);
				hoder.tv_state.setEnabled(true);
				// Hands only the sub-task id to the listener. The listener must already be set
				// when the button is tapped.
				hoder.tv_state.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mFinishClickListener.onFinishClickListener(bean.getId());
					}
				});
			}else if("4".equals(bean.getStatus())){
				//逾期未完成
				hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product02));
				hoder.tv_state.setBackgroundResource(R.drawable.circle_white_bg_01);
				hoder.tv_state.setEnabled(true);
				hoder.tv_state.setText("逾期未完成");
				hoder.tv_state.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mFinishClickListener.onFinishClickListener(bean.getId());
					}
				});
			}else if("2".equals(bean.getStatus())){
				hoder.tv_state.setText("已完成");
				hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product01));
				hoder.tv_state.setEnabled(false);
				hoder.tv_state.setBackgroundResource(R.color.white);
			}else if("3".equals(bean.getStatus())){
				hoder.tv_state.setText("已逾期完成");
				hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product01));
				hoder.tv_state.setEnabled(false);
				hoder.tv_state.setBackgroundResource(R.color.white);
			}
		}else{
			// Non-assignees only ever see text. The colour defaults to product01 and changes to
			// product02 only for status "2".
			hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product01));
			if("0".equals(bean.getStatus())){
				hoder.tv_state.setText("未开始");
			}else if("1".equals(bean.getStatus())){
				hoder.tv_state.setText("进行中");
			}else if("2".equals(bean.getStatus())){
				hoder.tv_state.setText("已完成");
				hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product02));
			}else if("3".equals(bean.getStatus())){
				hoder.tv_state.setText("已逾期完成");
			}else if("4".equals(bean.getStatus())){
				hoder.tv_state.setText("逾期未完成");
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_content;
		private TextView tv_time;
		private TextView tv_state;
	}
	
	/**
	 * 点击完成任务监听
	 * @param mFinishClickListener
	 */
	public void setOnFinishClickListener(finishClickListener mFinishClickListener){
		// Replaces any earlier listener. Existing buttons read the field when they are clicked, so
		// they use the new one.
		this.mFinishClickListener = mFinishClickListener;
	}
	
	public interface finishClickListener{
		public void onFinishClickListener(String id);
	}

}
