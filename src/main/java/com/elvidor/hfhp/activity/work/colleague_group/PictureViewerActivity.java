package com.elvidor.hfhp.activity.work.colleague_group;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览传入的图片（ImageStandardUrls），从第 position 张开始，点击图片返回
 */
public class PictureViewerActivity extends BaseActivity {

    private ArrayList<String> mUrls;
    private TextView mTv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_viewer);
        mUrls = getIntent().getStringArrayListExtra("ImageStandardUrls");
        int position = getIntent().getIntExtra("position", 0);
        mTv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PictureViewerActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Picasso.with(PictureViewerActivity.this).load(mUrls.get(position)).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        vp.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        mTv_index.setText((position + 1) + "/" + mUrls.size());
    }
}
