/*
 * Shows the company contact list with a live search box. onCreateView inflates the layout, wires
 * up the search field and starts LoadData. LoadData posts the user and company ids and, on a "200"
 * code, flattens and parses the result into ContactEntity items for a new ContactAdapter, putting
 * the count in the title. Typing filters through the adapter's filter once the adapter exists, and
 * the clear button empties the field and hides the keyboard. The request is tagged with the
 * fragment, so onDestroyView can cancel it and undo the ButterKnife binding.
 */
package com.elvidor.hfhp.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseFragment;
import com.elvidor.hfhp.adapter.ContactAdapter;
import com.elvidor.hfhp.beans.ContactEntity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 联系人列表页
 * 
 * 
 */

public class ContactFragment extends BaseFragment {

	private ContactAdapter adapter;
	private ListView lv;
	private View view;
	private TextView tv_title;
	private EditText query;
	private ImageButton clearSearch;
	private InputMethodManager inputMethodManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contact1, container, false);
		ButterKnife.bind(this, view);
		// Must follow the inflate, since initSerch looks its views up in view.
		initSerch();
		lv = (ListView) view.findViewById(R.id.lv);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		LoadData();
		return view;
	}

	// 初始化搜索
	private void initSerch() {
		query = (EditText) view.findViewById(R.id.query);
		clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// adapter is null until the list arrives, so text typed earlier does not filter,
				// and the new adapter starts unfiltered even if the box already holds text.
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE, so the clear button keeps its layout space.
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing fires onTextChanged with empty text, which resets the filter and hides
				// this button.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
	}

	// 点击清除的软键盘隐藏
	private void hideSoftKeyboard() {
		// Skips the call when the window's soft input mode is already state-hidden. Hiding needs a
		// focused view to supply a window token.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void LoadData() {
		showWaitDialog("加载中...", true, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		OkHttpUtils.post().url("http://app.company.example/apis/address-book/address-list01")
				.params(params).tag(this).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						dismissDialog();
						// The dialog is dismissed first; the toast is shown only while the
						// fragment is still attached, because getActivity returns null after
						// detach.
						if (getActivity() == null)
							return;
						Toast.makeText(getActivity(), "请检查网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						dismissDialog();
						JSONObject jo = JSONObject.parseObject(response);
						String status = jo.getString("code");
						// Any other code is ignored, which leaves the list empty and the title
						// unchanged.
						if (status.equals("200")) {
							String result = JSONObject.parseObject(response)
									.getString("result");
							result = JsonUtil.flatten(result);
							List<ContactEntity> list = JSON.parseArray(result,
									ContactEntity.class);
							try {
								adapter = new ContactAdapter(getActivity(),
										list);
								lv.setAdapter(adapter);
								// The title carries the count; for example, 12 parsed contacts
								// show 联系人(12人).
								tv_title.setText("联系人(" + list.size() + "人)");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		// Cancels a pending request so its callbacks cannot touch views of the destroyed layout.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
