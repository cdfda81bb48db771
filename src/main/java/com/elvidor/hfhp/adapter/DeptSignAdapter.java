/*
 * Feeds an expandable list in which each group row shows one label from groupList, and that
 * group's children are the SuborStfBean entries at the same index in itemList, so the two lists
 * must stay aligned. Group rows show an arrow image chosen by expansion state. Child rows show a
 * name with an employee-type suffix, a punch type, an optional bracketed punch time and a round
 * avatar loaded by Picasso. Taps and long presses on a child row are forwarded, with the row's
 * user id (and name for long presses), to the ChildClickListener registered through
 * setOnChildClickListener.
 */
package com.elvidor.hfhp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.SuborStfBean;
import com.elvidor.hfhp.util.CircleTransform;
import com.elvidor.hfhp.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DeptSignAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> groupList;
    private List<List<SuborStfBean>> itemList;

    /**
     * Callbacks for child rows: setChildClickListener receives the user id on a tap, and
     * setLongChildClickListener receives the user id and name on a long press.
     */
    public interface ChildClickListener{
        void setChildClickListener(String str);
        void setLongChildClickListener(String str,String name);
    }
    private ChildClickListener mChildClickListener;

    public void setOnChildClickListener(ChildClickListener mChildClickListener) {
        this.mChildClickListener = mChildClickListener;
    }

    /**
     * The lists are stored by reference, not copied, so later changes to them appear on the next
     * redraw; itemList.get(i) holds the children of groupList.get(i).
     */
    public DeptSignAdapter(Context mContext, List<String> groupList, List<List<SuborStfBean>> itemList) {
        this.mContext = mContext;
        this.groupList = groupList;
        this.itemList = itemList;
    }




    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Log.e("测试","测试" +itemList.get(groupPosition).size());

        // Children of group i come from itemList.get(i), so itemList needs at least as many
        // entries as groupList or this throws IndexOutOfBoundsException.
        return itemList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false, so they shift
        // whenever the lists are reordered.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        // The group layout is inflated only when no recycled view is offered, and its views are
        // cached in a ViewHolderGroup tag that recycled views reuse.
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.expandablelist_colleague_head, null);
            holder =new ViewHolderGroup();
            holder.item_tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
            holder.iv_group = (ImageView) convertView.findViewById(R.id.iv_group);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolderGroup) convertView.getTag();
        }
        // The arrow is set on every bind, in both branches, because a recycled row may still carry
        // the image from another group's state.
        if(isExpanded){
            holder.iv_group.setImageResource(R.drawable.down_gary02);
        }else{

            holder.iv_group.setImageResource(R.drawable.up_gary02);
        }


        holder.item_tv_dept.setText(groupList.get(groupPosition));

        return convertView;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final SuborStfBean item = itemList.get(groupPosition).get(childPosition);
        ViewHolderChild child;
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.item_dept_sign_list02, null);
            child= new ViewHolderChild();
            child.item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            child.item_tv_type = (TextView) convertView.findViewById(R.id.item_tv_type);
            child.item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
            child.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            child.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);

            convertView.setTag(child);
        }else{
            child = (ViewHolderChild) convertView.getTag();
        }
        // Any exception while binding is printed and swallowed, so a bad bean leaves a partly
        // bound row instead of crashing the list.
        try {
            child.item_tv_type.setText(item.getPunch_type());
            // A blank punch time clears the text so a recycled row does not keep the previous
            // time; otherwise the time is wrapped in parentheses, so 08:59 becomes (08:59).
            if (!StringUtils.notBlank(item.getPunch_time())){
                child.item_tv_time.setText("");
            }else{
                child.item_tv_time.setText("("+item.getPunch_time()+")");
            }
            // The avatar address is a fixed server prefix plus head_pic; img_def is shown while
            // loading and on failure, and CircleTransform crops the image round.
            String url = "http://app.company.example/"+item.getHead_pic();

            Picasso.with(mContext).load(url)
                    .placeholder(R.drawable.img_def)
                    .error(R.drawable.img_def)
                    .transform(new CircleTransform())
                    .into(child.item_img);

            item.getDepartname();
            // The suffix comes from getStringByType: type 2 appends its bracketed label, while a
            // type outside 1 to 3 appends nothing.
            child.item_tv_name.setText(item.getName()+getStringByType(item.getEmployee_type()));



            // Listeners are replaced on each bind, so a recycled row reports the current item's
            // user id. setOnChildClickListener must have been called before a row is tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChildClickListener.setChildClickListener(item.getUser_id());
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mChildClickListener.setLongChildClickListener(item.getUser_id(),item.getName());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list's own child-click handling, so taps are
        // handled by the row's own listeners.
        return false;
    }

    class ViewHolderChild{
        TextView item_tv_name;
        TextView item_tv_type;
        TextView item_tv_time;
        ImageView item_img;
        LinearLayout item_ll;
    }

    class ViewHolderGroup{
        TextView item_tv_dept;
        ImageView iv_group;
    }

    /**
     * Maps employee type 1, 2 or 3 to a fixed bracketed label; any other value, including 0,
     * yields an empty string.
     */
    public String getStringByType(int type){
        String s = "";
        switch (type){
            case 1:
                s="(培)";
                break;
            case 2:
                s="(务)";
                break;
            case 3:
                s="(正)";
                break;

        }
        return s;
    }
}
