/*
 * Lists the company's documents page by page, with a search box. loadData posts the user, the
 * company, the current key and the page number; a reply for page "1" replaces mList, any later
 * page appends to it, and the shared adapter is notified either way. Pull-to-refresh and a search
 * reset page to 1, load-more increments it, and a failed later page steps it back. Tapping a row
 * opens the document's file URL in whichever app handles it.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.DocumentAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.DocumentBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DocumentActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	@Bind(R.id.titlebar_left_ll)
	LinearLayout mTitlebarLeftLl;
	@Bind(R.id.titlebar_title)
	TextView mTitlebarTitle;
	@Bind(R.id.et_search)
	EditText mEtSearch;
	@Bind(R.id.lv_document)
	XListView mLvDocument;
	private String mUserID;
	private String mCompID;
	private InputMethodManager inputMethodManager;
	/**
	 * Sent with every request, first page or later, so load-more continues the current search.
	 */
	private String key = "";
	private DocumentAdapter mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_new);
		ButterKnife.bind(this);
		inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mUserID = SharedPrefUtil.getUserID();
		mCompID = SharedPrefUtil.getCompID();
		initView();
		loadData("1");
		initserch();

	}

	private void initserch() {
		//搜索框按下搜索键时搜索
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String text = mEtSearch.getText().toString().trim();
					// Blank input is ignored but the action is still consumed, and the previous
					// key then stays in force.
					if(StringUtils.notBlank(text)){
						key = text;
						page = 1;
						loadData("1");
						hideSoftKeyboard();
					}
					return true;
				}
				return false;
			}
		});
	}
	private void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Shared with mAdapter. It changes only inside loadData's reply callback, and the adapter is
	 * notified after each change.
	 */
	private List<DocumentBean> mList = new ArrayList<>();

	private void loadData(final String page) {
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		OkHttpUtils
				.post()
				.url("http://app.docs-host.example/apis/user/document-list")
				.addParams("user_id", mUserID)
				.addParams("company_id", mCompID)
				.addParams("key",key)
				.addParams("page", page)
				.build()
				.execute(
						new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								dlg.dismiss();
								// Undoes the increment made in onLoadMore, so the next load-more
								// asks for the same page again. For example, a failed page 3 sets
								// page back to 2, and the retry requests 3.
								if(!"1".equals(page)){
									DocumentActivity.this.page--;
								}
								Toast.makeText(DocumentActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResponse(String response, int id) {
								dlg.dismiss();
								// Clearing waits for the reply, so the old rows stay visible while
								// the request is in flight.
								if("1".equals(page)){
									mList.clear();
									mAdapter.notifyDataSetChanged();
								}
								String code = JSONObject.parseObject(response).getString("code");
								String result = JSONObject.parseObject(response).getString("result");
								// result is parsed as a DocumentBean array only on code "200". Any
								// other code shows the server's message and leaves the list as it
								// is, which is empty after a page-1 clear.
								if("200".equals(code)){
									List<DocumentBean> list = JSON.parseArray(result, DocumentBean.class);
									mList.addAll(list);
									mAdapter.notifyDataSetChanged();
								}else{
									String message = JSONObject.parseObject(response).getString("message");
									Toast.makeText(DocumentActivity.this, message, Toast.LENGTH_SHORT).show();
								}
							}
						});
	}

	private void initView() {
		mTitlebarLeftLl.setVisibility(View.VISIBLE);
		mTitlebarTitle.setVisibility(View.VISIBLE);
		mTitlebarTitle.setText("文档");
		mAdapter = new DocumentAdapter(this, mList);
		mLvDocument.setAdapter(mAdapter);
		mLvDocument.setPullLoadEnable(true);
		mLvDocument.setXListViewListener(this);
		mLvDocument.setOnItemClickListener(this);


	}


	@OnClick(R.id.titlebar_left_ll)
	public void onClick() {
		finish();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData("1");
		// The pull indicators stop as soon as the request is sent; the progress dialog is what
		// stays up until the reply.
		onLoad();
	}

	int page = 1;
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is raised before the request is sent, which is why onError has to lower it
				// again.
				page++;
				loadData(page + "");
				onLoad();
			}
		},500);
	}

	private void onLoad() {
		mLvDocument.stopRefresh();
		mLvDocument.stopLoadMore();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		// position runs one ahead of mList, so position 1 maps to mList index 0. doc_path is
		// relative to the host and is appended to the base address.
		String url = "http://app.docs-host.example/" + mList.get(position -1).getDoc_path();
		Intent intent = new Intent("android.intent.action.VIEW",   Uri.parse(url));
			startActivity(intent);
	}
}
