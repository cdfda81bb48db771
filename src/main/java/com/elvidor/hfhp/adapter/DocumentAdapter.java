/*
 * Binds each DocumentBean to a list row showing its title, category name, author name, creation
 * time and a circular avatar loaded by Picasso. Rows are recycled through a ViewHoler tag that is
 * created when the row is first inflated.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.DocumentBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class DocumentAdapter extends BaseAdapter {

    private Context mContext;
    private List<DocumentBean> mList;

    /**
     * The list is kept by reference, so it must be non-null, and the owner must call
     * notifyDataSetChanged after changing it.
     */
    public DocumentAdapter(Context mContext, List<DocumentBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        ViewHoler holder = null;
        if (convertView == null) {
            holder = new ViewHoler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_document, null);
            holder.tv_document_name = (TextView) convertView.findViewById(R.id.tv_document_name);
            holder.tv_document_type = (TextView) convertView.findViewById(R.id.tv_document_type);
            holder.iv_head = (ImageCircleView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoler) convertView.getTag();
        }
        // Every text field is set on each bind, so a recycled row never keeps a previous
        // document's values.
        DocumentBean documentBean = mList.get(position);
        holder.tv_document_name.setText(documentBean.getTitle());
        holder.tv_document_type.setText(documentBean.getCate_name());
        holder.tv_name.setText(documentBean.getName());
        holder.tv_time.setText(documentBean.getCreated_at());
        // The avatar address is a fixed server prefix joined to head_pic, and img_def is shown
        // while loading and when the load fails.
        Picasso.with(mContext).load("http://app.company.example/"+documentBean.getHead_pic()).placeholder(R.drawable.img_def).
                error(R.drawable.img_def).into(holder.iv_head);
        return convertView;
    }

    class ViewHoler {
        private TextView tv_document_name, tv_document_type ,tv_name ,tv_my_state ,tv_time;
        private View line;
        private ImageCircleView iv_head;
    }
}
