/*
 * Supplies the pages of a home-screen image carousel shown in a ViewPager. getCount reports
 * Integer.MAX_VALUE, so paging practically never hits an end. instantiateItem maps any page
 * position back to an ADInfo by taking it modulo the list size, inflates a page and loads its
 * picture with Picasso; destroyItem removes that page again. refreshDatas swaps the list, and
 * POSITION_NONE from getItemPosition makes the pager rebuild its pages after that change.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ADInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页轮播图
 */
public class HomeVpAdapter extends PagerAdapter {
    List<ADInfo> datas;
    private LayoutInflater layoutInflater;
    private Context context;

    public HomeVpAdapter(Context context, List<ADInfo> datas) {
        this.datas = datas;
        this.context = context;
        // The inflater is created once from the context and reused for every page.
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 刷新数据源
     *
     * @param datas
     */
    public void refreshDatas(List<ADInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.fragment_home_header_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.viewpager_item_img);
        // With 3 banners, page 7 shows banner 7 % 3 = 1. The list must not be empty, because a
        // size of zero makes the modulo divide by zero. The unprefixed path is also stored as the
        // image's tag.
        imageView.setTag(datas.get(position%datas.size()).getUrl());
        String url_img="http://images.example/" + datas.get(position%datas.size()).getUrl();
        Picasso.with(context).load(url_img).placeholder(R.drawable.item_img_def).error(R.drawable.item_img_def).into(imageView);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // effectively endless paging; positions wrap around the data size
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged in
        // refreshDatas rebuilds the visible pages from the new list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check
        // matches a view to its key.
        return view == object;
    }
}
