/*
 * Shows one image full-screen and closes when the user taps the layout. The intent extras decide
 * the source: flag "0" picks one of four bundled certificate example drawables by type, and flag
 * "1" loads img_url from the app server with Picasso. onCreate reads the extras, finds the views
 * and wires the tap before loading the image, since doIt needs img.
 */
package com.elvidor.hfhp.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.squareup.picasso.Picasso;

public class BigPhotoActivity extends BaseActivity implements View.OnClickListener{
	String flag="";
	String type="";
	String img_url="";
	
	private LinearLayout ll;
	public ImageView img;
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);
        initData();
        initView();
        initEvent();
        doIt();
    }
    private void initData() {
    	flag=getIntent().getStringExtra("flag");
    	type=getIntent().getStringExtra("type");
    	img_url=getIntent().getStringExtra("img_url");
    	
	}

	private void initView() {
    	ll = (LinearLayout) findViewById(R.id.ll);
    	img = (ImageView) findViewById(R.id.img);
	}

	private void initEvent() {
    	ll.setOnClickListener(this);
	}

	private void doIt() {
		// Extras absent from the intent are null, and "0".equals(null) is false, so a missing flag
		// or an unmatched type leaves the image empty.
		if ("0".equals(flag)) {
			if ("0".equals(type)) {
				img.setImageResource(R.drawable.comp_cert_example01);
			}else if ("1".equals(type)) {
				img.setImageResource(R.drawable.comp_cert_example02);
			}else if ("2".equals(type)) {
				img.setImageResource(R.drawable.comp_cert_example03);
			}else if ("3".equals(type)) {
				img.setImageResource(R.drawable.comp_cert_example04);
			}
			
		}else if ("1".equals(flag)) {
			Picasso.with(this)
			.load("http://app.vendor.example/"+img_url).into(img);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll:
			ActivityUtil.finish(this);
			break;


		default:
			break;
		}
	}
}
