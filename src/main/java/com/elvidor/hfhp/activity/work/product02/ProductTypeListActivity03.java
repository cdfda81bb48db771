/*
 * Shows a company's product categories from a remote endpoint and lets the user pick, add, rename
 * or delete them; picking a category ends the activity with its id and name as the result, under
 * "key" and "val". load() fetches the list, shows its last entry as a separate default row and
 * binds the rest through SlideAdapter. Add, rename and delete send their own requests; on success
 * each clears mList and calls load() again. When the deleted or renamed id equals the "key" extra
 * received at start, an "add_product" broadcast carries the id and name to use instead. mList,
 * DefaultID and key are the state these paths share.
 */
package com.elvidor.hfhp.activity.work.product02;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.SilderListView;
import com.elvidor.hfhp.view.SliderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Category picker screen; it is also the click listener for the title bar and default row, and
 * onClick dispatches on view id.
 */
public class ProductTypeListActivity03 extends BaseActivity implements
		OnClickListener {

	private SilderListView lv;
	private SlideAdapter adapter;
	private LinearLayout ly_left_back;
	private TextView tv_title, tv_right;
	private TextView tvDefaultName;
	private LinearLayout LLDefaultName;
	/**
	 * Categories listed below the default row; load() replaces this reference, and the adapter
	 * reads its count and items from it directly.
	 */
	List<Item> mList = new ArrayList<Item>();
	/**
	 * Caches one row's child views so getView can rebind a recycled SliderView without repeating
	 * the lookups.
	 */
	private static class ViewHolder {
		public TextView tv_name;
		public ImageView img_edit;
		public ViewGroup deleteHolder;
		public LinearLayout ll;

		ViewHolder(View view) {
			img_edit = (ImageView) view.findViewById(R.id.item_imgEdit);
			tv_name = (TextView) view.findViewById(R.id.item_tvName);
			// Area revealed when a row slides; getView attaches the delete action to it.
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			ll = (LinearLayout) view.findViewById(R.id.item_ll);
		}
	}
	/**
	 * Id of the default category, taken from the last entry of the fetched list; empty until the
	 * first successful load.
	 */
	String DefaultID = "";
	String val = "";
	/**
	 * Id the caller passed at start; delete and rename compare it with the affected id to decide
	 * whether to broadcast.
	 */
	String key ="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protype_list03);
		// Read before load() runs, so key is already set when any later delete or rename response
		// compares against it.
		val = getIntent().getStringExtra("val");
		key = getIntent().getStringExtra("key");
		initView();
		load();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("产品类别");
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("新增");
		tv_right.setVisibility(View.VISIBLE);
		tvDefaultName = (TextView) findViewById(R.id.tvDefaultName);
		LLDefaultName = (LinearLayout) findViewById(R.id.LLDefaultName);
		lv = (SilderListView) findViewById(R.id.lv);
		ly_left_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		LLDefaultName.setOnClickListener(this);
		// 添加数据.
		adapter = new SlideAdapter(mList);
		// Binds the still-empty list so the view has an adapter before the first response arrives.
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match mList because the adapter reads mList directly: tapping row 0
				// returns mList.get(0)'s id and name.
				goBace(mList.get(position).id, mList.get(position).category_name);


			}
		});
	}




	/**
	 * 请求远程数据.
	 */
	private void load(){
		// The request is asynchronous, so load() returns at once and the handler below fills the
		// screen later.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		
		// Modal wait dialog; both callbacks dismiss it first, so it closes whether or not parsing
		// later succeeds.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.sample.example/apis/crm/product/category-list01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						JSONObject obj;

						try {
							obj = new JSONObject(new String(responseBody));
							if (!JsonUtil.isSuccess(obj)) {
								JsonUtil.toastWrongMsg(ProductTypeListActivity03.this, obj);
								return;
							}
							// mList now refers to a new list parsed from the result array; the
							// list object the adapter was built with is no longer used.
							mList = JSON.parseArray(obj.getString("result"),
									Item.class);


							// The last element is the default: with entries A, B, D, D fills the
							// default row and DefaultID, and A and B stay listed. With an empty
							// result, get(-1) throws and the catch leaves the screen as it was.
							tvDefaultName.setText(mList.get(mList.size()-1).category_name);
							DefaultID=mList.get(mList.size()-1).id;
							LLDefaultName.setVisibility(View.VISIBLE);
							mList.remove(mList.size()-1);
							// 添加数据.
							adapter = new SlideAdapter(mList);
							// A new adapter is built around the new list object, and setting it
							// makes the list redraw.
							lv.setAdapter(adapter);

						} catch (Exception e) {
							// Parse errors and missing fields reach only the stack trace; the user
							// sees just the dialog close.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						// On a network or HTTP failure the list keeps its current rows.
						Toast.makeText(ProductTypeListActivity03.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Ends the activity with RESULT_OK, passing the category id as "key" and its name as "val",
	 * the same extra names this activity reads at start.
	 */
	private void goBace(String s,String name){
		Intent data = new Intent();
		data.putExtra("key", s);
		data.putExtra("val", name);
		setResult(RESULT_OK, data);
		finish();
	}
	/**
	 * Confirmation dialog: the positive button calls del(id), and both buttons close the dialog.
	 */
	private void dialoDel(final String id){
		final View dialogView = View.inflate(this, R.layout.dialog_del, null);
		final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title); 
		final Button negativeButton = (Button) dialogView.findViewById(R.id.tv_left);
		final Button positiveButton = (Button) dialogView.findViewById(R.id.tv_right);
		tvTitle.setText("确定删除吗");

		final Dialog dialog = new Dialog(this,R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();

		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				del(id);
				dialog.cancel();
			}
		});
	}

	//删除
	private void del(final String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		// A five-second timeout is set for this request only; the other requests keep the client's
		// default.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.sample.example/apis/crm/product/delete-product-category", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					final JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {


						toast("删除成功");
						// Clearing first empties the visible rows at once, so no old row can be
						// tapped while load() fetches again.
						mList.clear();
						adapter.notifyDataSetChanged();
						load();

						// When the caller's current category was deleted, the broadcast points
						// listeners to the default category. DefaultID and the default name still
						// hold the values from the earlier load, because load() has not completed
						// yet.
						if (key.equals(id)){
							Intent intent = new Intent("add_product");
							intent.putExtra("flag", "1");
							intent.putExtra("key", DefaultID);
							intent.putExtra("val", tvDefaultName.getText().toString().trim());
							sendBroadcast(intent);

						}

					}else  JsonUtil.toastWrongMsg(ProductTypeListActivity03.this, obj);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * 增加产品类别
	 */
	private void addProductType(String name){
		// Blank names are rejected before any request; the dialog passes trimmed text, so a name
		// of only spaces also stops here.
		if (TextUtils.isEmpty(name)) {
			toast("请输入产品类别");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("category_name", name);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		// On success the list is fetched again rather than extended locally, so the server's order
		// and default entry are shown.
		client.post("http://app.sample.example/apis/crm/product/add-product-category", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(responseBody));
							if (!JsonUtil.isSuccess(obj)) {
								JsonUtil.toastWrongMsg(ProductTypeListActivity03.this, obj);
								return;
							}
							mList.clear();
							adapter.notifyDataSetChanged();

							load();


						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// A failure here only closes the wait dialog, with no toast.
						dlg.dismiss();
					}
				});
	}
	/**
	 * 修改
	 */
	private void UpdateProductType(final String id, final String name){
		if (TextUtils.isEmpty(name)) {
			toast("请输入产品类别");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The category being renamed is identified by item_id.
		params.put("item_id", id);
		params.put("category_name", name);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.sample.example/apis/crm/product/update-product-category", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(responseBody));
							if (!JsonUtil.isSuccess(obj)) {
								JsonUtil.toastWrongMsg(ProductTypeListActivity03.this, obj);
								return;
							}
							mList.clear();
							adapter.notifyDataSetChanged();
							load();
							// When the renamed category is the caller's current one, the broadcast
							// sends the same id with the new name so listeners can update their
							// label.
							if (key.equals(id)){
								Intent intent = new Intent("add_product");
								intent.putExtra("flag", "1");
								intent.putExtra("key", id);
								intent.putExtra("val", name);
								sendBroadcast(intent);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						dlg.dismiss();
					}
				});
	}

	/**
	 * One edit dialog serves both cases: an empty id means add, any other id renames that
	 * category, and text is the prefilled name.
	 */
	private void dialog(final String id,String text){

		final View dialogView = View.inflate(this, R.layout.dialog_edit, null);
		final EditText et = (EditText) dialogView.findViewById(R.id.et_title);
		final Button negativeButton = (Button) dialogView.findViewById(R.id.tv_left);
		final Button positiveButton = (Button) dialogView.findViewById(R.id.tv_right);
		et.setHint("请输入产品类别");
		et.setText(text);
		// Puts the cursor after the prefilled text; text must not be null.
		et.setSelection(text.length());
		final Dialog  dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();

		// The keyboard is requested 200 ms after the dialog is shown; the TimerTask runs on a
		// timer thread, not the UI thread.
		Timer time = new Timer();
		time.schedule(new TimerTask() {

			@Override
			public void run() {
				showKeyboard(et);
			}
		}, 200);

		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (id.isEmpty()){
					addProductType(et.getText().toString().trim());
				}else UpdateProductType(id,et.getText().toString().trim());

				// The dialog closes right after the request starts, without waiting for the
				// response.
				dialog.cancel();	
			}
		});
	}
	//获取焦点，并弹出键盘
	public void showKeyboard(EditText et) {
		// The field is made focusable before requestFocus so it can take focus in touch mode;
		// showSoftInput then targets the focused field.
		if (et != null) {
			//设置可获得焦点
			et.setFocusable(true);
			et.setFocusableInTouchMode(true);
			//请求获得焦点
			et.requestFocus();
			//调用系统输入法
			InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with request code 200 reloads the list; other results are
		// ignored.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 200:
			load();
			break;
		}
	}

	/**
	 * Wraps each row layout in a SliderView so the row can slide to reveal its delete area.
	 */
	class SlideAdapter extends BaseAdapter {
		LayoutInflater mInfalter = LayoutInflater
				.from(ProductTypeListActivity03.this);
		List<Item> data;
		public SlideAdapter(List<Item> mList2) {
			data = mList2;
		}

		@Override
		public int getCount() {
			// The count comes from the activity's mList, not from the data field, so it follows
			// whatever list mList refers to at the time.
			return mList.size();
		}
		/**
		 * Swaps the data field and redraws; getCount and getItem still read mList.
		 */
		public void update(List<Item> mlist){
			data = mlist;
			notifyDataSetChanged();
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
			final Item item = (Item) getItem(position);

			ViewHolder holder;
			// Recycled views are SliderViews built below, so the cast holds for views this adapter
			// created.
			SliderView sliderView = (SliderView) convertView;
			if (sliderView == null) {
				View itemView = mInfalter.inflate(
						R.layout.item_add_product_type, null);
				sliderView = new SliderView(ProductTypeListActivity03.this);
				sliderView.setContentView(itemView);
				holder = new ViewHolder(sliderView);
				// The holder is kept as the tag, so a reused row skips findViewById.
				sliderView.setTag(holder);
			} else {
				holder = (ViewHolder) sliderView.getTag();
			}
			holder.tv_name.setText(item.category_name);
			// The listeners are set again on every bind, replacing those of the row's earlier
			// item, so each click acts on the item now shown.
			holder.img_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog(item.id,item.category_name);
				}
			});
			holder.deleteHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The slide-out delete area calls del directly, with no confirmation dialog.
					del(item.id);
				}
			});

			return sliderView;
		}

	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// Back returns RESULT_OK without data, so the caller receives no key or val.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.titlebar_right_Txt:
			// An empty id and empty text open the edit dialog in add mode.
			dialog("","");
			break;
		case R.id.LLDefaultName:
			// The default row returns DefaultID and the default name as displayed.
			goBace(DefaultID, tvDefaultName.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * One category from the result array; fastjson fills the public fields by name.
	 */
	public static class Item {
		public String id;
		public String category_name;

	}
}
