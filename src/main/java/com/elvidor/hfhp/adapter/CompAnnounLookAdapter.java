/*
 * Lists company notices and groups them under date headers. A row shows its header only when its
 * time differs from the time of the row above. Each row also shows the title, the creation time
 * reformatted to a short date and an avatar that Picasso loads from a fixed host plus the head_pic
 * path. A row tap hands the notice id to the listener set through setToAnnounDetialListener, which
 * must be set before a row is tapped.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.CompNoticeReadBean;
import com.elvidor.hfhp.util.DateUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.ParseException;
import java.util.List;

/**
 * 公司公告适配器
 */
public class CompAnnounLookAdapter extends BaseAdapter {
	private List<CompNoticeReadBean> mNoticeReadList;
	private Context mContext;
	public CompAnnounLookAdapter(Context context, List<CompNoticeReadBean> mNoticeReadList) {
		super();
		mContext = context;
		this.mNoticeReadList = mNoticeReadList;
	}
	@Override
	public int getCount() {
		return mNoticeReadList.size();
	}
	@Override
	public Object getItem(int position) {
		return mNoticeReadList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		viewHolder vh;
		// The item is read before the view is inflated or reused, so both branches below work on
		// the same bean.
		final CompNoticeReadBean item = (CompNoticeReadBean) getItem(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_comp_announ, null);
			vh = new viewHolder();
			vh.ll = (LinearLayout) view.findViewById(R.id.ll);
			vh.tv_date = (TextView) view.findViewById(R.id.item_tv_date);
			vh.img = (ImageCircleView) view.findViewById(R.id.item_img);
			vh.img_red = (ImageView) view.findViewById(R.id.item_img_red);
			vh.tv_title = (TextView) view.findViewById(R.id.item_tv_title);
			vh.tv_person = (TextView) view.findViewById(R.id.item_tv_person);
			vh.tv_time = (TextView) view.findViewById(R.id.item_tv_time);
			view.setTag(vh);
		} else {
			vh = (viewHolder) view.getTag();
		}
		
		String time = item.getTime();

        // When the time is null or the literal "null", header visibility is left as the reused
        // view had it. Otherwise row 0 always shows its header and later rows hide it when they
        // match the previous time: times A, A, B give headers on rows 0 and 2.
        if (!"null".equals(time)&&time!=null && null != time) {
            if (0 == position) {
                vh.tv_date.setVisibility(View.VISIBLE);
            } else if (!"null".equals(mNoticeReadList.get(position - 1))) {
                if (time.equals(mNoticeReadList.get(position - 1).getTime())) {
                	vh.tv_date.setVisibility(View.GONE);
                } else {
                	vh.tv_date.setVisibility(View.VISIBLE);
                }
            }
        }

		// The person field is hidden for every notice.
		vh.tv_person.setVisibility(View.GONE);
		vh.tv_date.setText(item.getTime());
		vh.tv_title.setText(item.getTitle());
		if (!"null".equals(item.getCreated_at())) {
			try {
				// Turns "yyyy-MM-dd HH:mm:ss" into "yyyy.MM.dd". If parsing fails, the stack trace
				// is printed and tv_time keeps its earlier text.
				vh.tv_time.setText(DateUtil.changeDateStr(item.getCreated_at(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// The literal "null" string is shown unchanged.
			vh.tv_time.setText(item.getCreated_at());
		}
		// head_pic is appended to the host prefix as a relative path.
		String url = "http://app.hfhp.com/" + item.getHead_pic();
		Picasso.with(mContext).load(url).into(vh.img);

		vh.ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mToAnnounDetialListener.announDetialListener(item.getId());
			}
		});

		return view;
	}

	private static class viewHolder {
		TextView tv_date, tv_title, tv_time, tv_person;
		ImageCircleView img;
		ImageView img_red;
		LinearLayout ll;
	}

	public void setToAnnounDetialListener(toAnnounDetialListener listener){
		this.mToAnnounDetialListener = listener;
	}
	private toAnnounDetialListener mToAnnounDetialListener;
	/**
	 * Carries only the notice id to whoever opens the detail screen.
	 */
	public interface toAnnounDetialListener {
		void announDetialListener(String id);
	}

}
