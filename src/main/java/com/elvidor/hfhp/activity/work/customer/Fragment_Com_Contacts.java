/*
 * Shows a customer's company contacts in a list fetched from a server, and lets the user edit a
 * contact, delete one, or add one to the address book. The customer id and type come from the host
 * activity's intent when the view is created. Each onResume clears the shared list and calls
 * LoadData, whose reply fills mlist and binds MyAdapter over that same list object. Row buttons
 * record the tapped contact in itemId, and a confirm dialog then sends a delete or add request. A
 * successful delete reloads the list, and the edit screen triggers a reload by returning RESULT_OK
 * for request code 600.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ContactsBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Com_Contacts extends Fragment {
	
	Context mContext;
	private mListView listView;
	MyAdapter adapter;
	View view;
	/**
	 * Read from the intent extra "customer_id" in onCreateView and sent as custorm_id in all three
	 * requests, so it must be set before any load.
	 */
	String custoemr_id = "";
	/**
	 * Contact id that the confirm dialogs act on. getView writes it for each bound row, the add
	 * and delete taps write it again, and it is read only when a confirm button is pressed.
	 */
	String itemId = "";
	/**
	 * Read from the intent extra "type" and sent only with the add request.
	 */
	String type = "";
	/**
	 * Shared with MyAdapter by reference, so clearing or filling it here changes what the list
	 * shows once notifyDataSetChanged runs. Every add is followed by setAdapter, so a non-empty
	 * list implies adapter is set.
	 */
	List<ContactsBean> mlist = new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root's XML layout params are not applied by this call.
		view = inflater.inflate(R.layout.fragment_contact, null);
		custoemr_id = getActivity().getIntent().getStringExtra("customer_id");
		type = getActivity().getIntent().getStringExtra("type");
		mContext = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		listView = (mListView) view.findViewById(R.id.lv);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The size check guards the adapter call: a non-empty list means setAdapter has run, while
		// an empty one may leave adapter null.
		if(mlist.size() != 0){
			mlist.clear();
			adapter.notifyDataSetChanged();
		}
		// Runs on every resume, including the first one after onCreateView.
		LoadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for request code 600, the code the edit button starts
		// EditCantactsActivity with, triggers a reload; other codes and cancelled results are
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 600:
				mlist.clear();
				adapter.notifyDataSetChanged();
				LoadData();
				
				break;
			}
		}
	}

	/**
	 * Replaces the contents of mlist when a successful reply arrives, so overlapping loads do not
	 * show rows twice. The adapter is only created once a first row arrives, so an empty result
	 * leaves it null.
	 */
	private void LoadData() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("custorm_id", custoemr_id);
		params.put("company_id", SharedPrefUtil.getCompID());

		// Modal dialog shown for the request's lifetime; both callbacks dismiss it.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		String url = "http://app.example/apis/crm/customer/company-contanct";

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();

				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));
					// The result array is read before the success check, so a reply without it
					// goes straight to the catch below and shows no toast.
					JSONArray jsonArray0 = jsonObject.getJSONArray("result");

					if (JsonUtil.isSuccess(jsonObject)) {
						mlist.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// Each element fills nine string fields of a bean. A missing key throws
						// into the catch, and rows parsed before it stay in mlist.
						for (int i = 0; i < jsonArray0.length(); i++) {
							JSONObject jsonObjectchild = jsonArray0
									.getJSONObject(i);

							ContactsBean bean = new ContactsBean();

							bean.setContact_rate(jsonObjectchild
									.getString("contact_rate"));
							bean.setEmail(jsonObjectchild.getString("email"));
							bean.setId(jsonObjectchild
									.getString("id"));
							bean.setMobile(jsonObjectchild.getString("mobile"));
							bean.setPosition(jsonObjectchild
									.getString("position"));
							bean.setQq(jsonObjectchild.getString("qq"));
							bean.setSex(jsonObjectchild.getString("sex"));
							bean.setUsername(jsonObjectchild
									.getString("username"));
							bean.setWeixin(jsonObjectchild.getString("weixin"));

							mlist.add(bean);

							// setAdapter builds a fresh MyAdapter over the same mlist and attaches
							// it after every row, so after the loop the list view holds the
							// adapter made for the last row.
							setAdapter();
							adapter.notifyDataSetChanged();

						}
					} else {
						// The server's error message is shown as a toast and the list keeps its
						// previous contents.
						JsonUtil.toastWrongMsg(
								getActivity(), jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();

				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));
					jsonObject.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Builds a confirm dialog from dialog_del: the left button only cancels, and the right one
	 * deletes the contact held in itemId at the moment of the press.
	 */
	private void dialogGetOut() {
		View view = View.inflate(getActivity(), R.layout.dialog_del, null);
		
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		Button btn1 = (Button) view.findViewById(R.id.tv_left);
		Button btn2 = (Button) view.findViewById(R.id.tv_right);
		
		
		title.setText(getResources().getString(R.string.confrim_delete));
		
		final Dialog  dialog = new Dialog(getActivity(), R.style.friend_dialog);
		
		dialog.setContentView(view);
		dialog.show();
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads itemId at press time, not when the dialog was built.
				deleteComCantacts(itemId);
				dialog.cancel();
			}
		});
	}

	/**
	 * 删除联系人
	 */
	private void deleteComCantacts(String dataId) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The contact and customer ids identify the row to remove; no company id is sent here.
		params.put("contanct_id", dataId);
		params.put("custorm_id", custoemr_id);
		
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		String url = "http://app.example/apis/crm/customer/delete-company-contanct";
		
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					
					if (JsonUtil.isSuccess(jsonObject)) {
						
						// Cleared before reloading so the list empties at once.
						mlist.clear();
						// adapter is set here, because this delete is reachable only from a bound
						// row's delete button.
						adapter.notifyDataSetChanged();
						LoadData();
					}else{
						JsonUtil.toastWrongMsg(
								getActivity(), jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				
				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));
					jsonObject.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * Same layout and button roles as dialogGetOut, with an address-book title; confirming sends
	 * itemId to AddComCantacts.
	 */
	private void dialogAdd() {
		View view = View.inflate(getActivity(), R.layout.dialog_del, null);
		
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		Button btn1 = (Button) view.findViewById(R.id.tv_left);
		Button btn2 = (Button) view.findViewById(R.id.tv_right);
		
		title.setText("是否加入通讯录");
		
		final Dialog  dialog = new Dialog(getActivity(), R.style.friend_dialog);
		
		dialog.setContentView(view);
		dialog.show();
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddComCantacts(itemId);
				dialog.cancel();
			}
		});
	}

	/**
	 * 加入通讯录
	 */
	private void AddComCantacts(String dataId) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Sends the contact, company, customer and user ids plus the intent's type to the
		// transform endpoint.
		params.put("contanct_id", dataId);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", custoemr_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("type",type);
		
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		String url = "http://app.example/apis/crm/customer/transform-custorm";
		
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					
					// A successful add changes nothing locally and the list is not reloaded; only
					// a failure is reported, by toast.
					if (!JsonUtil.isSuccess(jsonObject)) {
						JsonUtil.toastWrongMsg(
								getActivity(), jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				
				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));
					jsonObject.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// The adapter keeps the fragment's own mlist rather than a copy, so later clear and add
		// calls on the list are seen by it.
		adapter = new MyAdapter(getActivity(), mlist);
		listView.setAdapter(adapter);
	}

	/**
	 * 填充适配器
	 */
	class MyAdapter extends BaseAdapter {
		
		Context mContext;
		List<ContactsBean> mlist;
		
		public MyAdapter(Context mContext, List<ContactsBean> mlist) {
			this.mContext = mContext;
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the position as the id; the contact's server id lives in the bean instead.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			vh_schedule holder;
			ContactsBean contactsBean = mlist.get(position);
			// A row view is inflated only when no recycled view is offered; the holder stored in
			// the tag saves the findViewById lookups on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comtacts, null);
				holder = new vh_schedule();

				holder.tv_cusname = (TextView) convertView.findViewById(R.id.user_name);
				holder.tv_cus_sex = (TextView) convertView.findViewById(R.id.tv_sex);
				holder.tv_cus_postion = (TextView) convertView.findViewById(R.id.tv_postion);
				holder.tv_phone_number = (TextView) convertView.findViewById(R.id.phone_number);
				holder.tv_qq = (TextView) convertView.findViewById(R.id.tv_qq);
				holder.tv_weichat = (TextView) convertView.findViewById(R.id.tv_weichat);
				holder.tv_e_mail = (TextView) convertView.findViewById(R.id.tv_email);
				holder.tv_phuas = (TextView) convertView.findViewById(R.id.tv_phuas);
				
				holder.tv_add_cantacts = (TextView) convertView.findViewById(R.id.add_cantacts);
				holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				
				convertView.setTag(holder);
			} else {
				holder = (vh_schedule) convertView.getTag();
			}
			

			// Always true when reached, since mlist.get(position) above would already have thrown
			// on an empty list.
			if (mlist.size() != 0) {
				holder.tv_cusname.setText(contactsBean.getUsername());
				holder.tv_cus_postion.setText(contactsBean.getPosition());
				holder.tv_phone_number.setText(contactsBean.getMobile());
				holder.tv_qq.setText(contactsBean.getQq());
				holder.tv_weichat.setText(contactsBean.getWeixin());
				holder.tv_e_mail.setText(contactsBean.getEmail());
				// Appends a fixed suffix to the rate, for example "7" becomes "7天一次".
				holder.tv_phuas.setText(contactsBean.getContact_rate()+"天一次");
				
				// "1" and "2" map to the two labels; any other value leaves the text view
				// unchanged.
				if ("1".equals(contactsBean.getSex())) {
					holder.tv_cus_sex.setText("男");
				}else if("2".equals(contactsBean.getSex())){
					holder.tv_cus_sex.setText("女");
				}
			}
			
			final String id = mlist.get(position).getId();
			
			// Each bind overwrites itemId, so after scrolling it holds the last row drawn rather
			// than a tapped one.
			itemId = id;
		
			holder.tv_add_cantacts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// act on the tapped row, not the last one bound
					itemId = id;
					dialogAdd();
				}
			});
			
			holder.tv_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the row at tap time through the captured position, then passes every
					// field plus the customer id to the edit screen under these extra names.
					String name = mlist.get(position).getUsername();
					String sex = mlist.get(position).getSex();
					String mobile = mlist.get(position).getMobile();
					String contactId = mlist.get(position).getId();
					String email = mlist.get(position).getEmail();
					String rate = mlist.get(position).getContact_rate();
					String position1 = mlist.get(position).getPosition();
					String qq = mlist.get(position).getQq();
					String weixin = mlist.get(position).getWeixin();
					
					Intent intent = new Intent();
					intent.putExtra("username", name);
					intent.putExtra("customer_id", custoemr_id);
					intent.putExtra("sex", sex);
					intent.putExtra("mobile",mobile);
					intent.putExtra("mail", email);
					intent.putExtra("pinc", rate);
					intent.putExtra("postion", position1);
					intent.putExtra("qq", qq);
					intent.putExtra("weichat", weixin);
					intent.putExtra("id", contactId);
					intent.setClass(getActivity(), EditCantactsActivity.class);
					// Request code 600 routes the result back to onActivityResult, which reloads
					// the list on RESULT_OK.
					startActivityForResult(intent, 600);
				}
			});
			
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// act on the tapped row, not the last one bound
					itemId = id;
					dialogGetOut();
				}
			});
			
			return convertView;
		}

	}

	/**
	 * Caches a row's eight text fields and three action views so that recycled rows skip the view
	 * lookups.
	 */
	private static class vh_schedule {
		TextView tv_cusname;
		TextView tv_cus_sex;
		TextView tv_cus_postion;
		TextView tv_phone_number;
		TextView tv_qq;
		TextView tv_weichat;
		TextView tv_e_mail;
		TextView tv_phuas;
		
		
		TextView tv_add_cantacts;
		TextView tv_edit;
		TextView tv_delete;
	}


}
