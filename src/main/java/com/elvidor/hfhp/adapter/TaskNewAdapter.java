/*
 * Binds each TaskListBean in the list to a recycled item_new_task row, caching its child views in
 * a ViewHoler stored as the row's tag. For each row it loads the head picture with Picasso, fills
 * in the title, end time, name, member count and level, and colours the level by its code. The
 * state label becomes a "开始任务" button only when the bean's is_publisher is "1" and its
 * finish_status is "0". Tapping that button passes the task id, the publisher and the label view
 * to the SendTaskListener registered through setOnSendTaskListener. Every other row shows
 * finish_status_str as plain text.
 */
package com.elvidor.hfhp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.TaskListBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class TaskNewAdapter extends BaseAdapter {

	private Context mContext;
	private List<TaskListBean> mList;
	/**
	 * Used only by the "开始任务" button's click handler, so setOnSendTaskListener must be called
	 * before such a row can be tapped.
	 */
	private SendTaskListener mSendTaskListener;

	public TaskNewAdapter(Context context, List<TaskListBean> list) {
		mContext = context;
		mList = list;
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
		// The row id is just the position, so ids shift whenever items are added to or removed
		// from the list.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler hoder;
		// Declared final so that the click handler created below binds to this row's bean rather
		// than to whatever the view shows later.
		final TaskListBean bean = mList.get(position);
		if (convertView == null) {
			hoder = new ViewHoler();
			// Inflating with a null root means the layout's own root layout parameters are not
			// applied against the ListView.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_new_task, null);
			hoder.tv_task_name = (TextView) convertView
					.findViewById(R.id.tv_task_name);
			hoder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			hoder.iv_head = (ImageCircleView) convertView.findViewById(R.id.iv_head);
			hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hoder.tv_mem = (TextView) convertView.findViewById(R.id.tv_mem);
			hoder.tv_my_state = (TextView) convertView.findViewById(R.id.tv_my_state);
			hoder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			hoder.line = convertView.findViewById(R.id.line);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoler) convertView.getTag();
		}
		// If any step of binding throws, the stack trace is printed and the row is returned with
		// only the steps before the failure applied.
		try {
			Picasso.with(mContext)
					.load("http://app-server.example/"+bean.getHead_pic())
					.into(hoder.iv_head);
			hoder.tv_task_name.setText(bean.getTitle());
			hoder.tv_time.setText(bean.getEnd_time());
			hoder.tv_name.setText(bean.getName());
			hoder.tv_mem.setText(" 共"+bean.getTask_users_count()+"人参与");
			hoder.tv_state.setText(bean.getMy_finish_status());//任务状态
			
			String level=bean.getLevel();//任务等级
			// A level other than "1", "2" or "3", including null, leaves tv_level with the colour
			// it already had, which on a recycled view comes from an earlier row.
			if("1".equals(level)){
				hoder.tv_level.setTextColor(mContext.getResources().getColor(R.color.tv_color_03));
			}else if("2".equals(level)){
				hoder.tv_level.setTextColor(mContext.getResources().getColor(R.color.approval_money));
			}else if("3".equals(level)){
				hoder.tv_level.setTextColor(mContext.getResources().getColor(R.color.product02));
			}
			hoder.tv_level.setText("["+bean.getLevel_str()+"]");
			// A recycled view may still carry the listener from an earlier publisher row, so the
			// listener is cleared before this row decides whether it needs one. Setting a listener
			// again makes the view clickable.
			hoder.tv_state.setOnClickListener(null);
			hoder.tv_state.setClickable(false);
			if("1".equals(bean.getIs_publisher())){
				if("0".equals(bean.getFinish_status())){
					hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product02));
					hoder.tv_state.setBackgroundResource(R.drawable.circle_white_bg_01);
					hoder.tv_state.setText("开始任务");
					// A final copy lets the anonymous listener reach this row's label, which the
					// callback receives so the caller can update it after starting the task.
					final ViewHoler viewHoler = hoder;
					hoder.tv_state.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mSendTaskListener.onSendTaskListener(bean.getTask_id(),
									bean.getPublisher(),viewHoler.tv_state);
						}
					});
				}else{
					// A publisher whose finish_status is anything but "0" sees the status text on
					// a white background with no click handling.
					hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product01));
					hoder.tv_state.setBackgroundResource(R.color.white);
					hoder.tv_state.setText(bean.getFinish_status_str());
				}
			}else{
				// Rows where the user is not the publisher always show the status text on a white
				// background.
				hoder.tv_state.setBackgroundResource(R.color.white);
				hoder.tv_state.setTextColor(mContext.getResources().getColor(R.color.product01));
				hoder.tv_state.setText(bean.getFinish_status_str());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Holds the child views looked up once at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHoler {
		private TextView tv_task_name;
		private TextView tv_state;
		private TextView tv_my_state;
		private ImageCircleView iv_head;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_mem;
		private View line;
		private TextView tv_level;
	}
	
	/**
	 * 开始任务点击监听
	 * @param mSendTaskListener
	 */
	public void setOnSendTaskListener(SendTaskListener mSendTaskListener){
		// Replaces any earlier listener. Rows that are already shown use the new one on their next
		// click, because the handler reads this field when it is clicked.
		this.mSendTaskListener = mSendTaskListener;
	}
	
	/**
	 * The callback receives the label view along with the ids, so the receiver can change that
	 * label directly.
	 */
	public interface SendTaskListener{
		public void onSendTaskListener(String task_id,String publisher,TextView tv_state);
	}

}
