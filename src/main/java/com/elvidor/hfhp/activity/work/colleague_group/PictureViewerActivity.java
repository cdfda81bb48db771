/*
 * Full-screen pager of remote pictures. The addresses come from the "ImageStandardUrls" extra, or
 * an empty list when it is absent. Each page is an ImageView created when the pager asks for it,
 * filled by Picasso and removed again when the pager drops it. The pager then jumps to the
 * "position" extra, which defaults to 0.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 查看图片: the pictures at the "ImageStandardUrls" addresses, one per page, opening on "position";
 * a tap on a picture closes the viewer.
 */
public class PictureViewerActivity extends BaseActivity {

    private ArrayList<String> mUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_viewer);
        mUrls = getIntent().getStringArrayListExtra("ImageStandardUrls");
        // A missing extra becomes an empty list, so getCount returns 0 instead of throwing.
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        ViewPager pager = (ViewPager) findViewById(R.id.vp_picture);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check matches page and view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView img = new ImageView(PictureViewerActivity.this);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tap on a picture closes the whole viewer.
                        finish();
                    }
                });
                Picasso.with(PictureViewerActivity.this).load(mUrls.get(position)).into(img);
                // The adapter must attach the view itself; the pager only receives the returned
                // key.
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView above; object is the ImageView that instantiateItem returned.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index to the existing pages, so a position past the end opens the
        // last picture.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
