/*
 * Draws each tree node as a list row by inflating or reusing a row view. It colours a circle badge
 * by row position, puts the first character of the name in that badge, and picks the arrow icon by
 * whether the node has children. The constructor only forwards its arguments to the base adapter,
 * so its exceptions come from there.
 */
package com.elvidor.hfhp.util.tree.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.util.tree.bean.Node;
import com.elvidor.hfhp.util.tree.bean.TreeListViewAdapter;

import java.util.List;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T>
{

	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException
	{
		super(mTree, context, datas, defaultExpandLevel);


	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent)
	{
		// A null convertView means no recycled row exists, so the row is inflated and its child
		// views are cached in a holder stored as the tag; a recycled row reuses that tag.
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			viewHolder.id_treenode_cricle = (TextView) convertView
			.findViewById(R.id.id_treenode_cricle);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// cycle through five circle backgrounds by row position
		int num = position%5;
		// Every remainder from 0 to 4 sets a background, so a recycled row never keeps an old
		// colour; for example, position 7 gives 7 % 5 = 2 and uses org_03.
		if(num == 1){
			viewHolder.id_treenode_cricle.setBackgroundResource(R.drawable.org_02);
		}else if(num ==2){
			viewHolder.id_treenode_cricle.setBackgroundResource(R.drawable.org_03);
		}else if(num == 3){
			viewHolder.id_treenode_cricle.setBackgroundResource(R.drawable.org_04);
		}else if(num ==4){
			viewHolder.id_treenode_cricle.setBackgroundResource(R.drawable.org_05);
		}else if(num ==0){
			viewHolder.id_treenode_cricle.setBackgroundResource(R.drawable.org_01);
		}
		
		// Requires a name of at least one character, because substring(0, 1) takes its first
		// character for the badge.
		viewHolder.id_treenode_cricle.setText(node.getName().substring(0, 1));
		viewHolder.label.setText(node.getName());
		// A node with an empty child list gets open_org and any other node gets open_down.
		if(node.getChildren().size()==0){
			viewHolder.icon.setImageResource(R.drawable.open_org);
		}else{
			viewHolder.icon.setImageResource(R.drawable.open_down);
		}
		
		
		
		
		return convertView;
	}

	/**
	 * Caches the three child views so each inflated row looks them up once rather than on every
	 * bind.
	 */
	private final class ViewHolder
	{
		ImageView icon;

		TextView label;
		
		TextView id_treenode_cricle;
		
		
		
	}

}
