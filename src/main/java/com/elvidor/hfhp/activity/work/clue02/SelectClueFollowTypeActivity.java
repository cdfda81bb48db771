/*
 * Shows a fixed list of seven follow-up methods and returns the one the user taps to the activity
 * that started it. onCreate looks up the views, then initData builds one Item per position from
 * the parallel key and val arrays and hands that list to the inner MyAdapter. Each row's click
 * listener calls goBace. goBace puts the chosen code under extra "key" and its label under extra
 * "val", sets RESULT_OK and finishes. A caller therefore has to start this screen with
 * startActivityForResult and read those two extras.
 */
package com.elvidor.hfhp.activity.work.clue02;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

/**
 * 跟进方式选择Activity
 *
 */
public class SelectClueFollowTypeActivity extends BaseActivity
{
	private LinearLayout ll_goback;
	private TextView tv_title;
	
	private ListView lv;
	private MyAdapter adapter;
	/**
	 * Backing list for the adapter; initData fills it once, and MyAdapter keeps this same
	 * reference.
	 */
	private ArrayList<Item> list = new ArrayList<Item>();
	
	
    /**
     * One choice: key is the code sent back to the caller, val is the label shown in the row.
     */
    public static class Item
    {
        public String key, val;
    }
	
	//数据
	public static final String KEY_01 = "1";
	public static final String KEY_02 = "2";
	public static final String KEY_03 = "3";
	public static final String KEY_04 = "4";
	public static final String KEY_05 = "5";
	public static final String KEY_06 = "6";
	public static final String KEY_07 = "7";
	
	public static final String VAL_01 = "电话";
	public static final String VAL_02 = "QQ";
	public static final String VAL_03 = "微信";
	public static final String VAL_04 = "上门拜访";
	public static final String VAL_05 = "邮件";
	public static final String VAL_06 = "短信";
	public static final String VAL_07 = "其他";
	
	/*
	1:电话，2:QQ，3:微信，4:上门拜访，5:邮件，6:短信, 7:其他
	 */
	String[] key = {KEY_01, KEY_02, KEY_03, KEY_04, KEY_05, KEY_06, KEY_07};
	/**
	 * Paired with key by index, so val must be at least as long as key; initData loops over
	 * key.length, and a shorter val would throw ArrayIndexOutOfBoundsException.
	 */
	String[] val = {VAL_01, VAL_02, VAL_03, VAL_04, VAL_05, VAL_06, VAL_07};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_clue_source);

		// initView must run before initData, because initData calls lv.setAdapter and lv is only
		// assigned in initView.
		initView();
		initEvent();
		initData();
	}

	private void initView()
	{
        doTitle();
        lv = (ListView) findViewById(R.id.lv);

	}

	private void doTitle()
	{
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("跟进方式");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
    
    private void initData()
    {
        // Builds rows in array order; for example i = 3 yields key "4" with val "上门拜访".
        for (int i = 0; i < key.length; i++)
        {
            Item item = new Item();
            item.key = key[i];
            item.val = val[i];
            list.add(item);
        }
        adapter = new MyAdapter(list, this);
        lv.setAdapter(adapter);
    }
	
	/**
	 * 选择方式后，将数据回传
	 * @param key
	 * @param val
	 */
    private void goBace(String key, String val)
    {
        // Tapping the QQ row, for example, returns key "2" and val "QQ".
        Intent intent = new Intent();
        intent.putExtra("key", key);
        intent.putExtra("val", val);
        
        // setResult comes before finish so the result is delivered when the activity closes.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

	/**
	 * Only the title-bar back container is handled here; any other id falls through to default and
	 * does nothing.
	 */
	public void onClick(View v) 
	{
        int id = v.getId();
        switch (id)
        {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                
                break;

            default:
                break;
        }		
	}
	
	/**
	 * 只管初始化事件
	 */
	private void initEvent()
	{

	}
    
    
    /****************************************** 适配器 *****************************************/
    public class MyAdapter extends BaseAdapter
    {
        /**
         * Holds the caller's list reference rather than a copy, so later changes to that list show
         * after a data refresh.
         */
        private ArrayList<Item> mItemList;
        private Context mContext;

        public MyAdapter(ArrayList<Item> itemList, Context context)
        {
            this.mItemList = itemList;
            this.mContext = context;
        }

        /**
         * Replaces the backing list and asks the ListView to redraw; null is allowed and gives an
         * empty list through getCount.
         */
        public void update(ArrayList<Item> itemList)
        {
            this.mItemList = itemList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // A null list reports zero rows, so getView is never asked for a position.
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return mItemList != null ? mItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final Item item = mItemList.get(position);
            ViewHolder holder = null;
            // A fresh row layout is inflated and its child views are cached in a ViewHolder tag
            // only when no recycled view is offered; otherwise the cached holder is reused.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);

                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The row image is hidden on every bind, since this list shows text only.
            holder.img.setVisibility(View.GONE);

            holder.tv.setText(item.val);

            // The listener is reassigned on every bind, so a recycled row always reports the item
            // at its current position through the captured final item.
            holder.ll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    goBace(item.key, item.val);
                }
            });

            return convertView;
        }
    }

    private static class ViewHolder
    {
        LinearLayout ll;
        TextView tv;
        ImageView img;
    }

}
