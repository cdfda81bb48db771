/*
 * Lets the user add work modules to a saved set. A fixed list of twenty modules is built from
 * three parallel arrays of title, icon and state. Titles found in the comma-separated string from
 * SharedPrefUtil.getWorkMoudular() are marked as added. Tapping "添加" on an unadded row posts the
 * stored string plus that title to the server. Only after the server reports success is the string
 * saved locally, the row marked as added and a "home" broadcast sent.
 */
package com.elvidor.hfhp.activity.home;

import android.app.ProgressDialog;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 管理应用
 */
public class SelectWorkModularActivity02 extends BaseActivity implements
		View.OnClickListener
{
	TextView tv_title;
	LinearLayout ll_goback;
	private ListView lv;
	MyAdapter adapter;
	/**
	 * mPhoto, mTitle and mType are parallel arrays indexed together when the items are built.
	 */
	private int mPhoto[];
	private String mTitle[];
	private int mType[];
	private ArrayList<Item> mList = new ArrayList<Item>();
	/**
	 * Holds the stored module titles after splitting, and is used only to set the initial states.
	 */
	String[] strLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_work_modular02);
		// Order matters: initView finds ll_goback before initEvent uses it, and initDate creates
		// the adapter that initDate02 updates.
		initView();
		initEvent();
		initDate();
		initDate02();
	}

	private void initView()
	{
		doTitle();
		lv = (ListView) findViewById(R.id.lv);
	}

	private void doTitle()
	{
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("管理应用");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

	}

	private void initEvent()
	{
		ll_goback.setOnClickListener(this);
	}

	private void initDate()
	{
		// 默认-未选中
		mType = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0 };
		mPhoto = new int[] { R.drawable.work_rc01, R.drawable.work_rw01,
				R.drawable.work_sq01, R.drawable.work_sp01,
				R.drawable.work_wcdk01, R.drawable.work_kqjl01,
				R.drawable.work_gzhb01, R.drawable.work_wd01,
				R.drawable.work_hys01, R.drawable.work_gstg01,
				R.drawable.work_xs01, R.drawable.work_kh01,
				R.drawable.work_ht01, R.drawable.work_cp01,
				R.drawable.work_phb01, R.drawable.work_ybp01,
				R.drawable.work_xsmb01, R.drawable.work_gjjl01,
				R.drawable.colleage_group
				,R.drawable.car_manager};
		mTitle = new String[] { "日程", "任务", "申请", "审批", "外出打卡", "考勤记录",
				"工作汇报", "文档", "会议室", "公司通告", "线索", "客户", "合同", "产品", "排行榜",
				"数据看板", "销售目标", "跟进记录","同事圈","车辆管理"};

		// The loop is bounded by mTitle, so any new title needs an icon and a state at the same
		// index or indexing throws.
		for (int i = 0; i < mTitle.length; i++)
		{
			Item item = new Item();
			item.title = mTitle[i];
			item.photo = mPhoto[i];
			item.type = mType[i];
			mList.add(item);
		}
		adapter = new MyAdapter(this, mList);
		lv.setAdapter(adapter);
	}

	/**
	 * 收藏btn状态
	 */
	private void initDate02()
	{
		// A stored value of "日程,任务" splits into two titles. A leading comma, as submit produces
		// when the stored value starts empty, gives an empty first entry that matches no title.
		strLocal = SharedPrefUtil.getWorkMoudular().split(",");
		// 查询mList和strLocal中相同的项，修改type的值
		if (strLocal.length > 0)
		{
			for (int i = 0; i < mList.size(); i++)
			{
				for (int j = 0; j < strLocal.length; j++)
				{
					// Matching is exact and case-sensitive, so stray spaces around a stored title
					// stop it from matching.
					if (strLocal[j].equals(mList.get(i).title))
						mList.get(i).type = 1;
				}
			}
		}
		adapter.update(mList);
	}

	/**
	 * 提交收藏数据
	 */
	private void submit(final int pos)
	{
		// The new title is appended to the current stored value before sending. Because only rows
		// in state 0 can submit, this screen does not append a title that is already marked.
		final String str = SharedPrefUtil.getWorkMoudular() + "," + mList.get(pos).title;
		String url = "http://api.housing-app.example/apis/user/modify-extra";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("extra_info", str);
		// The modal dialog stays up until one of the two callbacks dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(SelectWorkModularActivity02.this,
				"", "请稍等");
		client.post(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data)
			{
				dlg.dismiss();
				try
				{
					JSONObject json = new JSONObject(new String(data));
					if (JsonUtil.isSuccess(json))
					{
						// The local value is updated only after the server confirms, so a failed
						// request leaves the local and remote sets unchanged.
						SharedPrefUtil.setWorkMoudular(str);
						mList.get(pos).type = 1;
						adapter.update(mList);
						// Other components listening for the "home" action are told the module set
						// changed.
						sendBroadcast(new Intent("home"));
					}
				} catch (Exception e)
				{
					// A parse error is only printed; the dialog is already gone and the row keeps
					// its state.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] data,
					Throwable throwable)
			{
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.titlebar_left_ll:
			finish();
			break;
		}

	}

	public class MyAdapter extends BaseAdapter
	{
		Context mContext;
		List<Item> data;

		MyAdapter(Context context, List<Item> list)
		{
			mContext = context;
			data = list;
		}

		/**
		 * Swaps in the given list, which here is the same mList, and redraws every visible row.
		 */
		public void update(ArrayList<Item> list)
		{
			data = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			final Item mItem = (Item) getItem(position);
			ViewHolder vh;
			if (convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.item_select_work02,
						null);
				vh = new ViewHolder();
				vh.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.item_tv_name);
				vh.tv_type = (TextView) convertView
						.findViewById(R.id.item_tv_type);
				vh.img = (ImageView) convertView
						.findViewById(R.id.item_img);

				convertView.setTag(vh);
			} else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			// Row 0 is forced visible on each bind.
			if (0 == position)
			{
				convertView.setVisibility(View.VISIBLE);
			}
			vh.tv_name.setText(mItem.title);
			vh.img.setImageResource(mItem.photo);
			// State 0 gets the add button style and text; any other value gets the plain white
			// "已添加" label.
			if (mItem.type == 0)
			{
				vh.tv_type.setBackgroundResource(R.drawable.mainactivity_02_btn_bg04);
				vh.tv_type.setTextColor(getResources().getColor(
						R.color.product02));
				vh.tv_type.setText("添加");
			} else
			{
				vh.tv_type.setBackgroundResource(R.color.white);
				vh.tv_type.setTextColor(getResources().getColor(
						R.color.tv_color_03));
				vh.tv_type.setText("已添加");
			}
			vh.tv_type.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Rows already added ignore taps, which keeps the same title from being
					// appended twice from this screen.
					if (mItem.type == 0)
					{
						submit(position);
					}
				}
			});
			return convertView;
		}

	}


	private static class ViewHolder
	{
		LinearLayout ll;
		TextView tv_name;
		TextView tv_type;
		ImageView img;
	}

	/**
	 * The state field holds 0 for not added and 1 for added.
	 */
	public static class Item
	{
		public int photo;
		public String title;
		public int type;

	}
}
