/*
 * Shows the contact list held in SimpleBaseAdapter's datas. Each row has the name with job, work
 * status, a circular avatar, an admin badge and a department header with a head count. When
 * SharedPrefUtil.getType() is "1", department headers appear only where the department changes and
 * a row tap opens UserInfoActivity. For any other type, headers stay hidden and taps do nothing.
 * The adapter also filters by name prefix: results replace datas, while the filter keeps searching
 * the list it was created with.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.contacts.UserInfoActivity;
import com.elvidor.hfhp.beans.ContactEntity;
import com.elvidor.hfhp.util.CircleTransform;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends SimpleBaseAdapter<ContactEntity> implements
		Filterable {

	public ContactAdapter(Context context, List<ContactEntity> datas) {
		super(context, datas);
	}

	class viewHolder {
		ImageView iv_admin,iv;
		TextView tv_dept, tv_name, tv_state;
		RelativeLayout rl_item;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		viewHolder vh;
		if (view == null) {
			// Inflated against the parent without attaching, so the ListView adds the row itself
			// while the layout parameters still apply.
			view = layoutInflater.inflate(R.layout.fragment_contact_item,
					parent, false);
			vh = new viewHolder();
			vh.tv_dept = (TextView) view.findViewById(R.id.tv_dept);
			vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
			vh.tv_state = (TextView) view.findViewById(R.id.tv_state);
			vh.iv = (ImageView) view.findViewById(R.id.iv);
			vh.iv_admin = (ImageView) view.findViewById(R.id.iv_admin);
			vh.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
			view.setTag(vh);
		} else {
			vh = (viewHolder) view.getTag();
		}

		vh.tv_name.setText(datas.get(position).getName() + "("
				+ datas.get(position).getJobname() + ")");
		vh.tv_state.setText(datas.get(position).getWork_status());
		String url = "http://app.hfhp.com/"+datas.get(position).getHead_pic();
		// img_def covers both the loading and the failure states, and CircleTransform crops the
		// avatar round.
		Picasso.with(c)
				.load(url)
				.placeholder(R.drawable.img_def)
				.error(R.drawable.img_def)
				.transform(new CircleTransform())
				.into(vh.iv);
		// Turns off Picasso's debug source indicators on the shared instance.
		Picasso.with(c).setIndicatorsEnabled(false);
		
		// Builds text such as "Sales  (5人)" from the department name and its count.
		vh.tv_dept.setText(datas.get(position).getDepartmentame() +"  ("+ datas.get(position).getCount()+"人)");

		// Only an is_admin value of exactly "1" shows the badge.
		if("1".equals(datas.get(position).getIs_admin())){
			vh.iv_admin.setVisibility(View.VISIBLE);
		}else{
			vh.iv_admin.setVisibility(View.GONE);
		}
		
		
		final String dpName = datas.get(position).getDepartmentame();
		vh.tv_dept.setClickable(false);
		if(SharedPrefUtil.getType().equals("1")){
			// Row 0 always shows its header, and later rows hide it when the previous department
			// matches. If the previous department is empty, visibility is left as the reused view
			// had it.
			if (position == 0) {
				vh.tv_dept.setVisibility(View.VISIBLE);
			} else {
				if (!TextUtils.isEmpty(datas.get(position - 1).getDepartmentame())) {
					if (dpName.equals(datas.get(position - 1).getDepartmentame())) {
						vh.tv_dept.setVisibility(View.GONE);
					} else {
						vh.tv_dept.setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			vh.tv_dept.setVisibility(View.GONE);
		}

		//联系人列表跳转至个人信息
		vh.rl_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("1".equals(SharedPrefUtil.getType())){
					Intent intent = new Intent(c, UserInfoActivity.class);
						// datas is read when the tap happens, so the id comes from whatever list
						// is in place at that moment.
						intent.putExtra("id", datas.get(position).getUser_id());
						c.startActivity(intent);
				}
			}
		});

		return view;
	}

	@Override
	public Filter getFilter() {
		// Created once with the datas list current at that time. Later calls reuse that same
		// filter and its source list.
		if (filter == null) {
			filter = new PersonFilter(datas);
		}
		return filter;
	}

	class PersonFilter extends Filter {
		private List<ContactEntity> original;

		public PersonFilter(List<ContactEntity> persons) {
			this.original = persons;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<ContactEntity> persons = new ArrayList<ContactEntity>();
			// no constraint given, just return all the data. (no search)
			if (constraint == null || constraint.length() == 0) {
				results.count = original.size();
				results.values = original;
			} else { // do the search
				for (ContactEntity p : original) {
					// Case-insensitive prefix match: the query "li" matches "Lisa" but not "Eli".
					if (p.getName().toUpperCase()
							.startsWith(constraint.toString().toUpperCase()))
						persons.add(p);
				}
				results.values = persons;
				results.count = persons.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The result list replaces datas, and notifyDataSetChanged redraws the rows from it.
			datas = (List<ContactEntity>) results.values;
			notifyDataSetChanged();
		}
	}

	private PersonFilter filter;
}
