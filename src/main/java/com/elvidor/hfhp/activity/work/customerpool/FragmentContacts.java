/*
 * Shows the contact people of one customer company in a list and lets the user edit, delete or add
 * each one through server requests. The customer id and type come from the host activity's intent
 * when the view is built. LoadData fills the shared mlist, which the adapter holds by reference,
 * so each refresh clears that list, notifies the adapter and reloads. Row buttons store the chosen
 * contact's id in itemId before opening a confirm dialog, whose confirm button then sends the
 * delete or add request for that id. Editing opens another activity with request code 600, and an
 * OK result triggers a reload.
 */
package com.elvidor.hfhp.activity.work.customerpool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customer.EditCantactsActivity;
import com.elvidor.hfhp.beans.ContactsBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentContacts extends Fragment {
	Context mContext;
	View view;
	private mListView listView;

	/**
	 * Taken from the "customer_id" intent extra; sent as custorm_id both when loading contacts and
	 * when adding one.
	 */
	String customerId = "";
	/**
	 * Id of the contact a row action targets; row click handlers set it and the dialog confirm
	 * buttons read it, so it must be set before dialogAdd or dialogGetOut is shown.
	 */
	String itemId = "";
	/**
	 * Taken from the "type" intent extra and sent only with the add request.
	 */
	String type = "";
	MyAdapter adapter;
	/**
	 * The same list instance the adapter wraps, so changes made here appear once
	 * notifyDataSetChanged is called.
	 */
	List<ContactsBean> mlist = new ArrayList<ContactsBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_contact, null);
		// Read from the host activity's intent, so every fragment in that activity works on the
		// same customer.
		customerId = this.getActivity().getIntent().getStringExtra("customer_id");
		type = getActivity().getIntent().getStringExtra("type");
		mContext = this.getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		listView = (mListView) view.findViewById(R.id.lv);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is first created when a row is added, so a non-empty list means it exists;
		// on the first resume the list is empty and the still-null adapter is never touched.
		if (mlist.size() != 0) {
			mlist.clear();
			adapter.notifyDataSetChanged();
		}
		// Reloads on every resume, including a return from the edit screen.
		LoadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit returns early and leaves the list unchanged.
		if (resultCode == Activity.RESULT_OK) {
		} else {
			return;
		}
		switch (requestCode) {
		// 600 is the request code the edit button uses in getView.
		case 600:
			// Emptying the list first means the old rows disappear while the reload request runs.
			mlist.clear();
			adapter.notifyDataSetChanged();
			LoadData();

			break;
		default:
			break;
		}

	}

	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("custorm_id", customerId);
		params.put("company_id", SharedPrefUtil.getCompID());
		// Modal progress dialog that stays open until one of the two callbacks dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.sample.example/apis/crm/customer/company-contanct", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
				dlg.dismiss();
				try {
					// "result" is read before the success check, so a reply without that array
					// throws, and the exception is only logged.
					JSONObject json = new JSONObject(new String(arg2));
					JSONArray jsa = json.getJSONArray("result");
					if (JsonUtil.isSuccess(json)) {
						// Clearing again here means this response replaces the rows instead of
						// adding to them.
						mlist.clear();
						// Every field read below must be present in each contact object; a missing
						// key throws and ends the loop, which keeps the rows already added.
						for (int i = 0; i < jsa.length(); i++) {
							JSONObject jso = jsa.getJSONObject(i);
							ContactsBean bean = new ContactsBean();
							bean.setContact_rate(jso.getString("contact_rate"));
							bean.setEmail(jso.getString("email"));
							bean.setId(jso.getString("id"));
							bean.setMobile(jso.getString("mobile"));
							bean.setPosition(jso.getString("position"));
							bean.setQq(jso.getString("qq"));
							bean.setSex(jso.getString("sex"));
							bean.setUsername(jso.getString("username"));
							bean.setWeixin(jso.getString("weixin"));
							mlist.add(bean);
							// A new adapter over the same mlist is attached after each row, and an
							// empty result array means no adapter is created at all.
							setAdapter();
							adapter.notifyDataSetChanged();

						}
					} else {
						// JsonUtil builds the toast from the failed response.
						JsonUtil.toastWrongMsg(getActivity(), json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
				// The dialog is dismissed before parsing, so it also closes when the body is
				// absent or not JSON.
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					json.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Non-static inner class, so row click handlers can set the fragment's itemId and call its
	 * dialog and request methods.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		/**
		 * Holds the fragment's list by reference, not a copy.
		 */
		List<ContactsBean> mlist;

		public MyAdapter(Context context, List<ContactsBean> mlist) {
			this.mContext = context;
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
			// The row position serves as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			ContactsBean bean = mlist.get(pos);
			// Only freshly inflated rows look up their views; recycled rows reuse the ViewHolder
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comtacts, null);
				holder = new ViewHolder();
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
				holder = (ViewHolder) convertView.getTag();
			}
			if (mlist.size() != 0) {
				holder.tv_cusname.setText(bean.getUsername());
				holder.tv_cus_postion.setText(bean.getPosition());
				holder.tv_phone_number.setText(bean.getMobile());
				holder.tv_qq.setText(bean.getQq());
				holder.tv_weichat.setText(bean.getWeixin());
				holder.tv_e_mail.setText(bean.getEmail());
				// The contact rate is shown with a suffix appended, for example "7" becomes
				// "7天一次".
				holder.tv_phuas.setText(bean.getContact_rate() + "天一次");
				// Sex codes "1" and "2" each pick one fixed label.
				if ("1".equals(bean.getSex())) {
					holder.tv_cus_sex.setText("男");
				} else if ("2".equals(bean.getSex())) {
					holder.tv_cus_sex.setText("女");
				}

			}
			itemId = mlist.get(pos).getId();
			// Each handler captures the final pos and reads mlist when clicked, so it uses the
			// list contents at click time.
			holder.tv_add_cantacts.setOnClickListener(new OnClickListener() {

				@SuppressLint("ShowToast")
				@Override
				public void onClick(View arg0) {
					// act on the clicked row, not the last one rendered
					itemId = mlist.get(pos).getId();
					dialogAdd();
				}
			});
			holder.tv_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Every field of the clicked contact is copied into intent extras under the
					// keys set below.
					String username = mlist.get(pos).getUsername();
					String sex = mlist.get(pos).getSex();
					String mobile = mlist.get(pos).getMobile();
					String id = mlist.get(pos).getId();
					String email = mlist.get(pos).getEmail();
					String contact_rate = mlist.get(pos).getContact_rate();
					String position = mlist.get(pos).getPosition();
					String qq = mlist.get(pos).getQq();
					String weixin = mlist.get(pos).getWeixin();
					Intent editIntent = new Intent();
					editIntent.putExtra("username", username);
					editIntent.putExtra("sex", sex);
					editIntent.putExtra("mobile", mobile);
					editIntent.putExtra("mail", email);
					editIntent.putExtra("pinc", contact_rate);
					editIntent.putExtra("postion", position);
					editIntent.putExtra("qq", qq);
					editIntent.putExtra("weichat", weixin);
					editIntent.putExtra("id", id);
					editIntent.setClass(getActivity(), EditCantactsActivity.class);
					// Started from the fragment, so the result comes back to this fragment's
					// onActivityResult with code 600.
					startActivityForResult(editIntent, 600);
				}
			});
			holder.tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					itemId = mlist.get(pos).getId();
					dialogGetOut();
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row's views, with one holder per inflated row view, so getView avoids repeated
	 * findViewById calls.
	 */
	private static class ViewHolder {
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

	/**
	 * Builds the delete confirmation; the left button only closes it and the right button deletes
	 * the contact in itemId and then closes it.
	 */
	private void dialogGetOut() {
		View outView = View.inflate(getActivity(), R.layout.dialog_del, null);
		TextView tv_title = (TextView) outView.findViewById(R.id.tv_title);
		Button tv_left = (Button) outView.findViewById(R.id.tv_left);
		Button tv_right = (Button) outView.findViewById(R.id.tv_right);
		tv_title.setText(getResources().getString(R.string.confrim_delete));
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(outView);
		dialog.show();

		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// itemId is read when confirm is pressed, not when the dialog was opened.
				deleteComCantacts(itemId);
				dialog.cancel();
			}
		});
	}

	/**
	 * Uses the same layout as the delete dialog with a different title; confirm sends the add
	 * request for itemId.
	 */
	private void dialogAdd() {
		View outView = View.inflate(getActivity(), R.layout.dialog_del, null);
		TextView tv_title = (TextView) outView.findViewById(R.id.tv_title);
		Button tv_left = (Button) outView.findViewById(R.id.tv_left);
		Button tv_right = (Button) outView.findViewById(R.id.tv_right);
		tv_title.setText("是否加入通讯录");
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(outView);
		dialog.show();

		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddComCantacts(itemId);
				dialog.cancel();
			}
		});
	}

	/**
	 * Deletes one contact; on success the list is cleared and reloaded so the removed row
	 * disappears.
	 */
	private void deleteComCantacts(String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("contanct_id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.sample.example/apis/crm/customer/delete-company-contanct", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						mlist.clear();
						adapter.notifyDataSetChanged();
						LoadData();
					} else {
						JsonUtil.toastWrongMsg(getActivity(), json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					json.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Sends the contact together with the company, customer, user and type; on either outcome the
	 * response message is toasted and the list is not reloaded.
	 */
	private void AddComCantacts(String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("contanct_id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customerId);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("type", type);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.sample.example/apis/crm/customer/transform-custorm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						JsonUtil.toastWrongMsg(getActivity(), json);
					} else {
						JsonUtil.toastWrongMsg(getActivity(), json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					json.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Builds a new adapter over mlist and attaches it in place of any earlier adapter.
	 */
	private void setAdapter() {
		adapter = new MyAdapter(getActivity(), mlist);
		listView.setAdapter(adapter);
	}
}
