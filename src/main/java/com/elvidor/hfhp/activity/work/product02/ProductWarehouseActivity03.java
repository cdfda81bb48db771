/*
 * Shows a company's warehouses fetched from a server, lets the user pick one to return to the
 * caller, and lets them add, rename or delete warehouses. onCreate reads the "key" and "val"
 * extras, builds the views and calls load(). A successful load() takes the last entry of the
 * server list as the default warehouse, shows it in its own row and lists the rest through
 * SlideAdapter. Every successful add, rename or delete clears mList and calls load() again. When
 * the renamed or deleted id equals the incoming "key", an "add_product" broadcast with flag "2"
 * carries the replacement id and name.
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

public class ProductWarehouseActivity03 extends BaseActivity implements OnClickListener {
	private TextView tv_title;
	private TextView tv_right;

	/**
	 * Hidden until a load succeeds; tapping it returns DefaultID and the shown name through
	 * goBace.
	 */
	private LinearLayout LLDefaultName;// 默认
	private TextView tvDefaultName;// 默认仓库div

	private SilderListView lv;
	private SlideAdapter adapter;

	private LinearLayout ly_left_back;

	/**
	 * Shared by the item click listener, SlideAdapter (whose getCount and getItem read this field
	 * directly) and load(), which replaces it with a new list object.
	 */
	List<Item> mList = new ArrayList<Item>();

	/**
	 * fastjson fills these public fields by name from each object in the response's "result"
	 * array.
	 */
	public static class Item {
		public String id;
		public String store_name;
	}

	/**
	 * Id of the last entry of the most recent successful load; stays "" until then.
	 */
	String DefaultID = "";
	/**
	 * Read from the launching intent; if the extra is absent these become null.
	 */
	String val = "";
	/**
	 * Compared with the id passed to del and UpdateProductType to decide whether to send the
	 * "add_product" broadcast.
	 */
	String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protype_list03);
		val = this.getIntent().getStringExtra("val");
		key = this.getIntent().getStringExtra("key");
		initView();
		load();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("仓库");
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
		// Starts over the empty list; load() installs a new adapter once data arrives.
		adapter = new SlideAdapter(mList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index mList, which no longer holds the default entry because load()
				// removed it.
				goBace(mList.get(position).id, mList.get(position).store_name);
			}
		});
	}

	/**
	 * GET with the company id; the progress dialog is dismissed in both callbacks.
	 */
	private void load() {
		final AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.vendor.example/apis/crm/product/store-list01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						// mList now points to a new list, so a new adapter is built over it below.
						mList = JSON.parseArray(json.getString("result"), Item.class);
						// the last entry is the default warehouse
						tvDefaultName.setText(mList.get(mList.size() - 1).store_name);
						DefaultID = mList.get(mList.size() - 1).id;
						LLDefaultName.setVisibility(View.VISIBLE);
						mList.remove(mList.size() - 1);
						adapter = new SlideAdapter(mList);
						lv.setAdapter(adapter);

					} else {
						JsonUtil.toastWrongMsg(ProductWarehouseActivity03.this, json);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(ProductWarehouseActivity03.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Uses the same "key"/"val" extra names that onCreate reads, then closes with RESULT_OK.
	 */
	private void goBace(String id, String store_name) {
		Intent intent = new Intent();
		intent.putExtra("key", id);
		intent.putExtra("val", store_name);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Confirmation dialog: the right button runs del(id) and closes; the left button only closes.
	 */
	private void dialoDel(final String id) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				del(id);

				dialog.cancel();
			}
		});
	}

	private void del(final String id) {

		AsyncHttpClient client = new AsyncHttpClient();
		// Five seconds, in milliseconds.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://app.vendor.example/apis/crm/product/delete-product-store", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						toast("删除成功");
						// Empties the rows at once while the asynchronous reload runs.
						mList.clear();
						adapter.notifyDataSetChanged();
						load();
						// Because load() has not finished yet, DefaultID and the default name sent
						// here still come from the previous load.
						if (key.equals(id)) {
							Intent intent = new Intent("add_product");
							intent.putExtra("flag", "2");
							intent.putExtra("key", DefaultID);
							intent.putExtra("val", tvDefaultName.getText().toString().trim());
							sendBroadcast(intent);
						}

					} else {
						JsonUtil.toastWrongMsg(ProductWarehouseActivity03.this, json);
					}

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
	 * Rejects an empty name before any request is made; a network failure only dismisses the
	 * progress dialog, with no message.
	 */
	private void addProductType(String storeName) {
		if (TextUtils.isEmpty(storeName)) {
			toast("请输入仓库名称");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("store_name", storeName);
		params.put("company_id", SharedPrefUtil.getCompID());
		 final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.vendor.example/apis/crm/product/add-product-store", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				 dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						 mList.clear();
						 adapter.notifyDataSetChanged();
						 load();	
					} else {
						JsonUtil.toastWrongMsg(ProductWarehouseActivity03.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				 dlg.dismiss();
			}
		});

	}

	/**
	 * Same flow as addProductType, but the row is addressed by item_id and the broadcast carries
	 * the new name.
	 */
	private void UpdateProductType(final String id, final String text) {
		if (TextUtils.isEmpty(text)) {
			toast("请输入仓库名称");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("item_id", id);
		params.put("store_name", text);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.vendor.example/apis/crm/product/update-product-store", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {

						mList.clear();
						adapter.notifyDataSetChanged();
						load();
						if (key.equals(id)) {
							Intent intent = new Intent("add_product");
							intent.putExtra("flag", "2");
							intent.putExtra("key", id);
							intent.putExtra("val", text);
							sendBroadcast(intent);
						}
					} else {
						JsonUtil.toastWrongMsg(ProductWarehouseActivity03.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
			}
		});

	}

	/**
	 * One dialog serves both add and edit: the title bar passes ("", ""), and an edit icon passes
	 * the row's id and name.
	 */
	private void dialog(final String id, String name) {
		View view = View.inflate(this, R.layout.dialog_edit, null);
		final EditText et = (EditText) view.findViewById(R.id.et_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		et.setHint("请输入仓库名称");
		et.setText(name);
		// Puts the cursor after the prefilled name.
		et.setSelection(name.length());
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		// Shows the keyboard 200 ms after the dialog, calling showKeyboard from the Timer's own
		// thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				showKeyboard(et);
			}
		}, 200);

		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// an empty id means a new warehouse is being added
				if (id.isEmpty()) {
					// Text is trimmed first, so input made only of spaces becomes empty and is
					// rejected by the callee.
					addProductType(et.getText().toString().trim());
				} else {
					UpdateProductType(id, et.getText().toString().trim());
				}
				dialog.cancel();
			}
		});
	}

	/**
	 * Null input is ignored; otherwise focus is forced onto the field and the input method manager
	 * is asked to show the keyboard.
	 */
	public void showKeyboard(EditText edittext) {

		if (edittext != null) {
			edittext.setFocusable(true);
			edittext.setFocusableInTouchMode(true);
			edittext.requestFocus();
			InputMethodManager manager = (InputMethodManager) edittext.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(edittext, 0);
		}
	}

	/**
	 * Reloads only when resultCode is RESULT_OK and requestCode is 200; every other pair is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK: {
			switch (requestCode) {
			case 200: {
				load();
			}
				break;
			}
		}
			break;
		}
	}

	/**
	 * Holds the row views, found inside the SliderView, including the "holder" group that acts as
	 * the delete area.
	 */
	class ViewHolder {
		public ViewGroup deleteHolder;
		public TextView tv_name;
		public ImageView img_edit;
		public LinearLayout ll;

		ViewHolder(View view) {
			img_edit = (ImageView) view.findViewById(R.id.item_imgEdit);
			tv_name = (TextView) view.findViewById(R.id.item_tvName);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			ll = (LinearLayout) view.findViewById(R.id.item_ll);
		}
	}

	/**
	 * Items and count come from the activity's mList; update() replaces the data field and asks
	 * for a redraw.
	 */
	class SlideAdapter extends BaseAdapter {

		LayoutInflater mInfalter = LayoutInflater.from(ProductWarehouseActivity03.this);
		List<Item> data;

		public SlideAdapter(List<Item> data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		public void update(List<Item> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they shift whenever the list changes.
			return position;
		}

		/**
		 * A recycled convertView is cast to SliderView; the first time round, the inflated row is
		 * wrapped in a new SliderView and its holder is stored as the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = (Item) getItem(position);

			SliderView sliderView = (SliderView) convertView;
			ViewHolder holder;
			if (sliderView == null) {
				View itemView = mInfalter.inflate(R.layout.item_add_product_type, null);
				sliderView = new SliderView(ProductWarehouseActivity03.this);
				sliderView.setContentView(itemView);
				holder = new ViewHolder(sliderView);
				sliderView.setTag(holder);
			} else {

				holder = (ViewHolder) sliderView.getTag();

			}

			holder.tv_name.setText(item.store_name);
			// Listeners are set again on every call because a recycled row may now show a
			// different item.
			holder.img_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog(item.id, item.store_name);
				}

			});
			holder.deleteHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete area calls del directly, with no confirmation dialog.
					del(item.id);
				}

			});

			return sliderView;
		}

	}

	/**
	 * The back arrow sets RESULT_OK with no data; the default row returns DefaultID with the
	 * trimmed name shown in it.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.titlebar_right_Txt:
			dialog("", "");
			break;

		case R.id.titlebar_left_ll:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.LLDefaultName:
			goBace(DefaultID, tvDefaultName.getText().toString().trim());

			break;

		default:
			break;
		}

	}

}
