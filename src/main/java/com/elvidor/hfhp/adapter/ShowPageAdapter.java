/*
 * Pages through image URLs, with one zoomable photo view and progress bar per page; Glide loads
 * each image and caches both source and transformed results on disk. instantiateItem returns the
 * page view itself, which isViewFromObject compares by identity and destroyItem removes from the
 * container. drawableToBitmap is a standalone static helper.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.hx.chatuidemo.widget.photoview.PhotoView;

import java.util.ArrayList;

public class ShowPageAdapter extends PagerAdapter {

    private ArrayList<String> mDatas;
    private Context mContext;
    /**
     * Every instantiateItem call overwrites these two fields, so they hold only the most recently
     * created page's views.
     */
    private PhotoView mPv_photo;
    private ProgressBar mProgress;

    public ShowPageAdapter(ArrayList<String> mDatas, Context context) {
        this.mDatas = mDatas;
        mContext = context;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.view_pager_show_image, null);
        mPv_photo = (PhotoView) layoutView.findViewById(R.id.pv_photo);
        mProgress = (ProgressBar) layoutView.findViewById(R.id.progress);
        // The local copy ties the callback to this page's bar, since the field may point at
        // another page by the time loading finishes.
        final ProgressBar progress = mProgress;

        Glide.with(mContext).load(mDatas.get(position)).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false keeps Glide's normal failure handling, and the progress bar
                // stays visible in this case.
                return false;
            }
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPv_photo);


        container.addView(layoutView);
        return layoutView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable must report a positive intrinsic width and height, since createBitmap
        // rejects sizes of zero or less.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
