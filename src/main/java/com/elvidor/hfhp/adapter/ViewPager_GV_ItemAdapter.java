/*
 * Fills one page of the gift GridView that SendGift_HomeActivity shows inside a ViewPager. The
 * paging constructor copies the gifts from the page's first index to the end of the list. getCount
 * then limits the grid to pageItemCount items, or to the remainder on the last page. Tapping a
 * gift clears the flag of every gift held by this page, sets the tapped one to "1", and redraws.
 * It then calls the activity's getSelectedItemCountById and add, and broadcasts a "data" intent
 * carrying the gift's id, score, picture and name.
 */
package com.elvidor.hfhp.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SendGift_HomeActivity;
import com.elvidor.hfhp.beans.SendGiftsBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ViewPager_GV_ItemAdapter extends BaseAdapter {

	private List<SendGiftsBean> list_info;
	private SendGift_HomeActivity context;
	/**
	 * Only the paging constructor sets these. getCount divides by pageItemCount.
	 */
	private int pageItemCount;// 每页显示的item个数
	private int index, totalSize;// 当前页 ，数据总数
	private int clickTemp = -1;

	// ------------------构造方法--------------------------//

	/** 获取VP 里面的GridView的适配器 */
	public ViewPager_GV_ItemAdapter(SendGift_HomeActivity context, List<?> list_info) {
		this.context = context;
		// Keeps the caller's list as it is, with no page slicing.
		this.list_info = (List<SendGiftsBean>) list_info;
	}

	/** 获取VP 的适配器 */
	public ViewPager_GV_ItemAdapter(SendGift_HomeActivity context, List<?> list, int index, int pageItemCount) {
		this.context = context;
		this.index = index;
		this.pageItemCount = pageItemCount;
		list_info = new ArrayList<SendGiftsBean>();
		totalSize = list.size();

		// With 10 gifts, pageItemCount 8 and index 1, this copies items 8 and 9. Index 0 copies
		// all 10, but getCount shows only the first 8.
		for (int i = index * pageItemCount; i < list.size(); i++) {
			list_info.add((SendGiftsBean) list.get(i));
		}
	}

	/** 更新数据 */
	public void update(List<SendGiftsBean> list_info) {
		// The new list runs from this page's first item on, as the constructor's copy does; totalSize
		// follows it, so getCount shows at most pageItemCount of its items.
		this.list_info = list_info;
		// With index 1, pageItemCount 8 and a new list of 3 items, totalSize is 11, so getCount
		// returns 11 - 8 = 3.
		totalSize = index * pageItemCount + list_info.size();
		this.notifyDataSetChanged();
	}

	// -----------------------与GridView相关------------------------//

	/** 获取GridView的item个数 */
	@Override
	public int getCount() {

		// sum + 1 is the index of the last page in the integer division. With totalSize 10 and
		// pageItemCount 8, sum is 0, so page 0 returns 8 and page 1 returns 10 - 8 = 2. With
		// totalSize 16, sum is 1, so page 1 is not treated as the last page and returns 8.
		int sum = totalSize / pageItemCount - 1;
		if (index == sum + 1) {
			return totalSize - pageItemCount * index;
		} else {
			return pageItemCount;
		}
	}

	@Override
	public Object getItem(int position) {
		return list_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copies let the click handler refer to this position and this bean.
		final int pos = position;
		final SendGiftsBean bean = (SendGiftsBean) getItem(pos);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_gift, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_gv_item_icon);
			holder.tv_gv_item_name = (TextView) convertView.findViewById(R.id.tv_gv_item_name);
			holder.tv_gv_item_num = (TextView) convertView.findViewById(R.id.tv_gv_item_num);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		"0".equals(list_info.get(position).getFlag());
		holder.updateViews(pos, null);
		holder.ll.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// 清除所有选中状态，再选中当前项
				for (int i=0;i<list_info.size();i++) {
					SendGiftsBean giftsBean = list_info.get(i);
					giftsBean.setFlag("0");
				}
				SendGiftsBean giftsBean = list_info.get(pos);
				giftsBean.setFlag("1");
				// Redraws this page after the flag change. The grid's other pages are not
				// refreshed here.
				ViewPager_GV_ItemAdapter.this.notifyDataSetChanged();

				// 广播发送点击事件
				String gift_id = bean.getId();
				String score = bean.getGift_score();
				String gift_pic = bean.getGift_pic();
				String gift_name = bean.getGift_name();
				
				// The id must be a decimal integer string. Otherwise parseInt throws
				// NumberFormatException, and neither add nor the broadcast runs.
				context.getSelectedItemCountById(Integer.parseInt(bean.getId()));
				context.add(bean);
				Intent intent = new Intent();
				// Any receiver registered for the action "data" receives the four string extras
				// set below.
				intent.setAction("data");
				intent.putExtra("gift_id", gift_id);
				intent.putExtra("score", score);
				intent.putExtra("gift_pic", gift_pic);
				intent.putExtra("gift_name", gift_name);
				context.sendBroadcast(intent);
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_gv_item_name;
		TextView tv_gv_item_num;
		LinearLayout ll;

		protected void updateViews(int position, Object item) {
			// The picture path is the server base plus "uploads/gift/" plus the bean's gift_pic.
			// The text shows the name and the score followed by "点币".
			Picasso.with(context).load("http://app-server.example/" + "uploads/gift/" + (list_info.get(position)).getGift_pic()).into(iv_icon);
			tv_gv_item_name.setText((list_info.get(position)).getGift_name());
			tv_gv_item_num.setText((list_info.get(position)).getGift_score() + "点币");
		}
	}
}
