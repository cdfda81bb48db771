/*
 * Shows the last guide page; tapping its image opens MainActivity and closes the host activity.
 * The image view exists only after onCreateView, so setGuideImageView works only after that.
 * readBitMap is a standalone helper that decodes a raw resource with a lower-memory pixel format.
 */
package com.elvidor.hfhp.activity.start;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.io.InputStream;

public class Guide03Fragment extends Fragment{
	
	
	private ImageView ivGuide;
	
	private TextView tvGo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means layout_ attributes on the layout's root element are
		// not applied.
		View view = inflater.inflate(R.layout.fragment_guide_03, null);
		ivGuide = (ImageView) view.findViewById(R.id.ic_guide_03);
		tvGo = (TextView) view.findViewById(R.id.tv_go);
		ivGuide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ActivityUtil.startActivity(getActivity(), MainActivity.class);
				// Finishing the host keeps Back from returning to the guide.
				getActivity().finish();
			}
		});
		return view;
	}
	
	public static Bitmap readBitMap(Context context, int resId) {  
	    BitmapFactory.Options opt = new BitmapFactory.Options();  
	    // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha channel.
	    opt.inPreferredConfig = Bitmap.Config.RGB_565;   
	    opt.inPurgeable = true;  
	    opt.inInputShareable = true;   
	    //获取资源图片  
	    InputStream is = context.getResources().openRawResource(resId);  
	    return BitmapFactory.decodeStream(is, null, opt);  
	} 
	
	
	/**
	 * ivGuide is assigned in onCreateView; calling this earlier throws a NullPointerException.
	 */
	public void setGuideImageView(int resId){
		ivGuide.setImageResource(resId);
	}

}
