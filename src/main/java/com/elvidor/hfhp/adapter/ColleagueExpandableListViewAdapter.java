/*
 * Shows colleagues grouped by department in an ExpandableListView. groupList holds department
 * names, and itemList holds, at the same index, that department's member beans. A group row shows
 * the name and an arrow whose drawable follows the expanded state. A child row shows a member's
 * work status, a circular avatar loaded asynchronously through the shared ImageLoader, and the
 * name. Taps and long presses on a child pass the user id, plus the name on a long press, to a
 * ChildClickListener that must be set first. Both view methods reuse convertView through a holder
 * stored as its tag.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.tarena.utils.ImageCircleView;

import java.util.List;

/**
 * 同事通讯录 扩展适配器
 * 
 *
 */
public class ColleagueExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> groupList;
    private List<List<AddAdminiBean>> itemList;
    private GridView gridView;
    private ChildClickListener mChildClickListener;

    /**
     * @param context
     * @param groupList 部门名字的集合
     * @param itemList 部门人集合
     */
    public ColleagueExpandableListViewAdapter(Context context, List<String> groupList,
            List<List<AddAdminiBean>> itemList) {
        mContext = context;
        this.groupList = groupList;
        this.itemList = itemList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }


    @Override
    public int getChildrenCount(int i) {
        // groupList and itemList must be the same length, because child counts are looked up by
        // the group index.
        return itemList.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return groupList.get(i);
    }

    @Override
    public Object getChild(int i, int i2) {
        return itemList.get(i2);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i2) {
        return i2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 父组件
    @Override
    public View getGroupView(int i, boolean isExpanded, View contentView, ViewGroup viewGroup) {
        ViewHolderGroup holderGroup;
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.expandablelist_colleague_head, null);
            holderGroup = new ViewHolderGroup();
            holderGroup.item_tv_dept = (TextView) contentView.findViewById(R.id.item_tv_dept);
            holderGroup.iv_group = (ImageView) contentView.findViewById(R.id.iv_group);
            contentView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) contentView.getTag();
        }
        // The arrow drawable is set on every bind, so a recycled group row never keeps the arrow
        // from its previous state.
        if (isExpanded) {
            holderGroup.iv_group.setImageResource(R.drawable.down_gary02);
        } else {
            holderGroup.iv_group.setImageResource(R.drawable.up_gary02);
        }
        holderGroup.item_tv_dept.setText(groupList.get(i)); // 取得分类名
        return contentView;
    }

    // 子组件
    @Override
    public View getChildView(final int i, final int i2, boolean b, View contentView,
            ViewGroup viewGroup) {
        // The bean is fetched before the try block, so an index past the group's list throws here
        // instead of being caught below.
        final AddAdminiBean item = itemList.get(i).get(i2);
        ViewHolderChild holder;
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.expandablelist_colleague_body, null);
            holder = new ViewHolderChild();
            holder.tv_name =
                    (TextView) contentView.findViewById(R.id.item_tv_name);
            holder.item_ll =
                    (LinearLayout) contentView.findViewById(R.id.item_ll);
            holder.tv_pos =
                    (TextView) contentView.findViewById(R.id.item_tv_pos);
            holder.tv_mood =
                    (TextView) contentView.findViewById(R.id.item_tv_mood);
            holder.img = (ImageCircleView) contentView.findViewById(R.id.item_img);
            holder.img_admin = (ImageView) contentView.findViewById(R.id.item_img_admin);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolderChild) contentView.getTag();
        }
        // Any exception while filling the row, such as a null field on the bean, is printed, and
        // the row is still returned, possibly only partly filled.
        try {
            holder.tv_mood.setText(item.getWork_status());
            // The avatar address is the fixed base plus head_pic. It is kept as the ImageView's
            // tag, and displayImage reads it back from that tag.
            holder.img.setTag("http://app.example/" + item.getHead_pic());
            if (holder.img.getTag().equals("http://app.example/" + item.getHead_pic())){
                ImageLoader.getInstance().displayImage((String) holder.img.getTag(), holder.img, BaseApplication.getDefaultOptions());
            }
            // A member whose department name differs from its group's name keeps a row but has
            // item_ll hidden. The name is written only on the matching branch.
            if (item.getDepartmentame().equals(groupList.get(i))){
                holder.tv_name.setText(item.getName());
                holder.item_ll.setVisibility(View.VISIBLE);
            }else {
                holder.item_ll.setVisibility(View.GONE);
            }
            // These handlers sit on the row itself and capture this bind's item. Because
            // isChildSelectable returns false, the list does not treat children as selectable, and
            // taps are handled here.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChildClickListener.setChildClickListener(item.getUser_id());
                }
            });
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mChildClickListener.setLongChildClickListener(item.getUser_id(),item.getName());
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return  true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentView;

    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return false;// false:子组件不可点击
    }

    class ViewHolderGroup {
        TextView item_tv_dept; // 部门
        ImageView iv_group; // 图标
    }

    class ViewHolderChild {
        TextView tv_name; // 个人头衔
        TextView tv_pos; // 个人职务
        TextView tv_mood;
        ImageCircleView img; // 头像
        ImageView img_admin;//管理员
        LinearLayout item_ll;
    }

    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        mChildClickListener = onChildClickListener;
    }

    /**
     * Receives the user id of the tapped member, and the name as well on a long press.
     */
    public interface ChildClickListener {//小段号点击事件    通信录
        public void setChildClickListener(String member_str);//正常点击

        public void setLongChildClickListener(String member_str,String name);//长按执行事件

    }

}
