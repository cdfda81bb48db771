/*
 * Shows one to three full-size images in a ViewPager, built from a "url" extra split on '#'. The
 * parts are image paths, and when there are more than two parts the last one is the 1-based index
 * of the image to open. Each used path becomes a Fragment_Big_Image with a "path" argument, and
 * the three indicator views img1 to img3 mark the current page. initDate must run before initView,
 * because the pager reads the fragment list and the start index that initDate fills in.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;

import java.util.ArrayList;

public class BigImageActivity extends BaseActivity {

	private ViewPager mViewPager;

	private ImageView mImg1, mImg2, mImg3;
	/**
	 * 1-based index of the starting image; it stays 0 when the extra has fewer than three parts.
	 */
	private int mCurrentImg = 0;
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_full_img);
		initDate();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initDate() {
		String url = getIntent().getStringExtra("url");
		// split drops trailing empty strings, so "a#b#2" gives three parts but "a#" gives one.
		String[] urlS = url.split("#");
		int count = urlS.length;
		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		mImg3 = (ImageView) findViewById(R.id.img3);
		mFragmentList.clear();
		Fragment_Big_Image fragment1 = new Fragment_Big_Image();
		Fragment_Big_Image fragment2 = new Fragment_Big_Image();
		Fragment_Big_Image fragment3 = new Fragment_Big_Image();
		// 第一个图片
		if (urlS[0] != null && !"".equals(urlS[0])) {
			Bundle bundle1 = new Bundle();
			bundle1.putString("path", urlS[0]);
			fragment1.setArguments(bundle1);
			mFragmentList.add(fragment1);
		}
		if (count > 2) {
			//记录当前图片的位置
			mCurrentImg = Integer.valueOf(urlS[urlS.length - 1]);
			// Four or more parts, such as "a#b#c#3", add the second and third images; any parts
			// between the third path and the index are ignored.
			if (count > 3) {
				// 第二个图片
				if (urlS[1] != null && !"".equals(urlS[1])) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("path", urlS[1]);
					fragment2.setArguments(bundle2);
					mFragmentList.add(fragment2);
					mImg2.setVisibility(View.VISIBLE);
					mImg1.setVisibility(View.VISIBLE);
				}
				// 第三个图片
				if (urlS[2] != null && !"".equals(urlS[2])) {
					Bundle bundle3 = new Bundle();
					bundle3.putString("path", urlS[2]);
					fragment3.setArguments(bundle3);
					mFragmentList.add(fragment3);
					mImg3.setVisibility(View.VISIBLE);
				}
			} else if (count > 2) {
				if (urlS[1] != null && !"".equals(urlS[1])) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("path", urlS[1]);
					fragment2.setArguments(bundle2);
					mFragmentList.add(fragment2);
					mImg2.setVisibility(View.VISIBLE);
					mImg1.setVisibility(View.VISIBLE);
				}
			}
			// Marks the starting dot; an index outside 1 to 3 leaves every dot unchanged.
			switch (mCurrentImg) {
			case 1:
				mImg1.setImageResource(R.drawable.img_checked_flag);
				break;
			case 2:
				mImg2.setImageResource(R.drawable.img_checked_flag);
				break;
			case 3:
				mImg3.setImageResource(R.drawable.img_checked_flag);
				break;

			default:
				break;
			}
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.iv);
		MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mAdapter);
		// A limit equal to the page count keeps all pages alive, so swiping never rebuilds a
		// fragment.
		mViewPager.setOffscreenPageLimit(mFragmentList.size());
		// Converts the 1-based index to a pager position: index 2 opens page 1, and with the
		// default 0 this passes -1.
		mViewPager.setCurrentItem(mCurrentImg - 1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Only the selected page's dot is marked; there are never more than three pages,
				// so positions above 2 do not occur.
				switch (arg0) {
				case 0:
					mImg1.setImageResource(R.drawable.img_checked_flag);
					mImg2.setImageResource(R.drawable.img_uncheck_flag);
					mImg3.setImageResource(R.drawable.img_uncheck_flag);
					break;
				case 1:
					mImg1.setImageResource(R.drawable.img_uncheck_flag);
					mImg2.setImageResource(R.drawable.img_checked_flag);
					mImg3.setImageResource(R.drawable.img_uncheck_flag);
					break;
				case 2:
					mImg1.setImageResource(R.drawable.img_uncheck_flag);
					mImg2.setImageResource(R.drawable.img_uncheck_flag);
					mImg3.setImageResource(R.drawable.img_checked_flag);
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
