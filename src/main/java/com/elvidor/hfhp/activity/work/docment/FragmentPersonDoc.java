/*
 * Shows the signed-in user's documents in a list loaded from the server, lets the user narrow it
 * by typing, and opens a detail screen for a tapped row. Each onResume empties mList and calls
 * personDocList, whose response handler passes the parsed items to paint, which appends them to
 * mList and binds the list. The search box's watcher filters mList by title into a separate list
 * and adapter. Taps read the row from whichever adapter is attached, so they work on both the full
 * list and the filtered one.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyAdapter;
import com.elvidor.hfhp.beans.DocMainBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人文档
 */

@SuppressLint("ShowToast")
public class FragmentPersonDoc extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	View view;
	public Context mContext;
	private EditText et_search;

	MyAdapter adapter;
	ListView lv;

	/**
	 * Holds the full, unfiltered documents. paint only appends to it, so it has to be emptied
	 * before each reload.
	 */
	ArrayList<DocMainBean> mList = new ArrayList<DocMainBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_doc_main, null);
		mContext = getActivity();
		initView(view);
		initEvent();
		return view;
	}

	public void onResume() {
		super.onResume();
		// Clearing before the request keeps documents from appearing twice, since paint appends
		// rather than replaces. The size check skips the notify when there is nothing to clear.
		if (mList.size() != 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		/***
		 * 个人文档
		 */
		personDocList();
	}

	private void initView(View view) {
		lv = (ListView) view.findViewById(R.id.lv);

		et_search = (EditText) view.findViewById(R.id.et_search);
		// The text watcher is attached before the adapter exists. It only fires on later edits, by
		// which time adapter and lv are both set.
		getSearch();

		adapter = new MyAdapter(mContext, mList);
		lv.setAdapter(adapter);
	}

	private void initEvent() {
		et_search.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_search:
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// getItemAtPosition goes through the attached adapter, so after filtering the position
		// maps into the filtered list, not into mList.
		String docID = ((DocMainBean) parent.getItemAtPosition(position)).getId();
		Intent intent = new Intent();
		intent.putExtra("id", docID);
		intent.putExtra("flag", "2");//个人文档
		intent.setClass(mContext, DocDetailActivity.class);
		startActivity(intent);
	}

	List<JsonUtil.Item> initListnew = new ArrayList<JsonUtil.Item>();

	@SuppressLint("ShowToast")
	private void personDocList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		String url = "http://api.example/apis/user/my-document-list";
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(obj)) {
						// JsonUtil.parse turns the "result" string into items whose val fields
						// each hold a JSON array of documents, which paint expands.
						initListnew = JsonUtil.parse(obj.getString("result"));
						paint(initListnew);
						lv.setVisibility(View.VISIBLE);
						// ll_noData is looked up in the host activity, not in this fragment's own
						// view.
						getActivity().findViewById(R.id.ll_noData)
								.setVisibility(View.GONE);
					} else {
						lv.setVisibility(View.GONE);
						getActivity().findViewById(R.id.ll_noData)
								.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Any parse error, including a missing "result" key, is only logged and leaves
					// the list as it was.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				dlg.dismiss();
				String msg = "";
				try {
					// With no response body, new String(null) throws and the catch swallows it, so
					// no toast is shown.
					JSONObject obj = new JSONObject(new String(arg2));
					msg = obj.getString("message");
					Toast.makeText(getActivity(), msg, 2000).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void paint(List<JsonUtil.Item> list) {

		List<DocMainBean> dateList = new ArrayList<DocMainBean>();

		// Each item's val is parsed as an array of DocMainBean, and all documents are appended to
		// mList in order. For example, two items holding 3 and 2 documents add 5 rows.
		for (int i = 0; i < list.size(); i++) {
			dateList.clear();
			dateList = JSONArray.parseArray(list.get(i).val, DocMainBean.class);
			for (int j = 0; j < dateList.size(); j++) {
				DocMainBean tempTract = dateList.get(j);

				mList.add(tempTract);
			}
		}

		// A fresh adapter over mList replaces any filtered adapter, so results that arrive after
		// the user has typed show the full list again.
		adapter = new MyAdapter(mContext, mList);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void getSearch() {

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String destr = s.toString();

				/***构建pattern***/
				String deStr = destr;
				if (destr.length() != 0) {
					String preDeStr = destr.substring(0, 1);
					String toStr = destr.substring(0, 1);
					deStr = deStr.replaceFirst(Pattern.quote(preDeStr), Matcher.quoteReplacement(toStr));
				}
				// Pattern.quote makes the typed text match literally, so characters such as "." or
				// "(" are not treated as regex syntax. An empty string matches every title, which
				// restores the full list.
				Pattern pattern = Pattern.compile(Pattern.quote(deStr));

				DocMainBean list_tempTract;
				List<DocMainBean> list_Tract = new ArrayList<DocMainBean>();
				// With mList empty the loop body never runs, and the adapter already attached
				// stays in place.
				for (int i = 0; i < mList.size(); i++) {// 查询组装数据
					list_tempTract = mList.get(i);

					String name = list_tempTract.getTitle();

					// find() looks for the text anywhere in the title and is case-sensitive. For
					// example, "plan" matches "2 plans" but not "Plan".
					Matcher isNum = pattern.matcher(name);
					if (isNum.find()) {
						list_Tract.add(list_tempTract);
					}

					adapter = new MyAdapter(getActivity(), list_Tract);
					lv.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

}
