/*
 * Binds a list of colleague-circle posts to list rows and sends the like, special-focus and delete
 * requests that those rows trigger. getView inflates a row or recycles one through ViewHolder. It
 * then fills the author line, the likes grid, the image grids, the forward block and the comment
 * list from the bean at that position, and attaches click listeners that call the two callback
 * interfaces. Both listeners must be set before a row is clicked, because the handlers call them
 * without a null check. The three request methods change the bean or the list on success and call
 * notifyDataSetChanged, so getView redraws every row from the changed data.
 */
package com.elvidor.hfhp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.beans.ColleagueGroupBean;
import com.elvidor.hfhp.beans.ColleagueLastImgBean;
import com.elvidor.hfhp.beans.GolleagueHalfCommentBean;
import com.elvidor.hfhp.beans.GroupZanMemberBean;
import com.elvidor.hfhp.util.AnimUtils;
import com.elvidor.hfhp.util.ColleagueGroup.SmileUtils;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageView;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the adapter itself can be registered on row views; its
 * onClick acts only on the ll_like_number id.
 */
public class ColleagueGroupAdapter extends BaseAdapter implements OnClickListener{
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so clear and the
	 * removal in delete change the caller's list too.
	 */
	private List<ColleagueGroupBean> mList = new ArrayList<ColleagueGroupBean>();
	/**
	 * mUserID and mCompID are sent as user_id and company_id in each of the three requests.
	 */
	private String mUserID;
	private String mCompID;
	/**
	 * Reassigned on every getView call, so it refers to the comment adapter of whichever row was
	 * bound last; the comment click handler calls setContext on this field.
	 */
	private HalfCommentAdapter mAdapter;
	private OnFunctionClickListener mOnFunctionClickListener;
	private ToActivityClickListener mToActivityClickListener;
	/**
	 * mName and mContent are set through setContext and are handed to the comment adapter when a
	 * comment area is clicked.
	 */
	private String mName;
	private String mContent;
	/**
	 * Rebuilt from the current row's lastImg JSON on each getView call; the image click handlers
	 * build their own lists instead of reading this field.
	 */
	ArrayList<String> listSuImg = new ArrayList<String>();
	ArrayList<String> listForwardImg = new ArrayList<String>();
	
	/**
	 * Row actions report to the host through these callbacks; likeClick, spcialFocusClick and
	 * deleteClick are called before the adapter starts its own request.
	 */
	public interface OnFunctionClickListener{
		void likeClick();
		void spcialFocusClick();
		void deleteClick();
		void transmitClick(String talkId, String status);
		/**
		 * Receives the row's bean, its position, the comment list shown in the row and the row's
		 * main layout.
		 */
		void commentClick(ColleagueGroupBean talkId,int position,List<GolleagueHalfCommentBean> commentList,LinearLayout main);
		void toTaskClick(String content);
		void likeNumberClick();
		void postImagePosition(int position,ArrayList<String> listSuImg);
		void postForImagePosition(int position,ArrayList<String> listSuImg);
	}
	/**
	 * Empties the backing list in place and redraws, leaving zero rows.
	 */
	public void clear(){
		mList.clear();
		notifyDataSetChanged();
	}
	/**
	 * Navigation callbacks; each receives the post id and group id as strings taken from the bean.
	 */
	public interface ToActivityClickListener{
		void toTalkDetialClick(String talkId, String status);
		void moreToTalkDetialClick(String talkId, String status);
	}
	
	public ColleagueGroupAdapter(Context mContext, List<ColleagueGroupBean> mList, String mUserID, String mCompID) {
		this.mContext = mContext;
		this.mList = mList;
		this.mUserID = mUserID;
		this.mCompID = mCompID;
	}
	/**
	 * Stores the name and content that the next comment click passes to the comment adapter.
	 */
	public void setContext(String name,String content){
		this.mName = name;
		this.mContent = content;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder viewHolder;
		// A row is inflated only when there is no recycled view; the holder kept in the tag lets
		// recycled rows skip all findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_colleague_group, null);
			viewHolder = new ViewHolder();
			viewHolder.mImg_head = (ImageCircleView) convertView.findViewById(R.id.img_head);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.name);		
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
			viewHolder.mSource = (TextView) convertView.findViewById(R.id.source);
			viewHolder.mDelete = (TextView) convertView.findViewById(R.id.delete);
			viewHolder.mContent = (TextView) convertView.findViewById(R.id.content);
			viewHolder.mForwardContent = (TextView) convertView.findViewById(R.id.tv_forward_content);
			viewHolder.mAddress = (TextView) convertView.findViewById(R.id.tv_addr);
			viewHolder.mLike_number = (TextView) convertView.findViewById(R.id.tv_like_num);
			viewHolder.mFile_name = (TextView) convertView.findViewById(R.id.tv_file_name);
			viewHolder.mFile_name02 = (TextView) convertView.findViewById(R.id.tv_file_name02);
			viewHolder.mFile_name03 = (TextView) convertView.findViewById(R.id.tv_file_name03);
			viewHolder.mTv_comment_more =  (TextView) convertView.findViewById(R.id.tv_comment_more);
			viewHolder.mLike_hand = (ImageView) convertView.findViewById(R.id.rb_like_hand);
			viewHolder.mSpecial_focus = (ImageView) convertView.findViewById(R.id.rb_special_focus);
			viewHolder.mLl_file =  (LinearLayout) convertView.findViewById(R.id.ll_file);
			viewHolder.mLl_file_name =  (LinearLayout) convertView.findViewById(R.id.ll_file_name);
			viewHolder.mLl_file_name02 =  (LinearLayout) convertView.findViewById(R.id.ll_file_name02);
			viewHolder.mLl_file_name03 =  (LinearLayout) convertView.findViewById(R.id.ll_file_name03);
			viewHolder.mLl_addr = (LinearLayout) convertView.findViewById(R.id.ll_addr);
			viewHolder.mLl_transmit = (LinearLayout) convertView.findViewById(R.id.ll_transmit);
			viewHolder.mLl_toTask = (LinearLayout) convertView.findViewById(R.id.ll_toTask);
			viewHolder.mLl_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			viewHolder.mLl_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
			viewHolder.mLl_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
			viewHolder.mLl_like_number = (LinearLayout) convertView.findViewById(R.id.ll_like_number);
			viewHolder.mLl_forward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
			viewHolder.mRl_like_more = (RelativeLayout) convertView.findViewById(R.id.rl_like_more);
			viewHolder.mRl_comment_more =  (RelativeLayout) convertView.findViewById(R.id.rl_comment_more);
			viewHolder.mMultiImageView = (MultiImageView) convertView.findViewById(R.id.multi_imageview);
			viewHolder.mForwardMultiImageView = (MultiImageView) convertView.findViewById(R.id.multi_forward_multi_imageview);
			viewHolder.mGv_like = (GridView) convertView.findViewById(R.id.gv_like);
			viewHolder.mLv_comment = (ListView) convertView.findViewById(R.id.lv_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Any exception while binding is printed and the view is still returned, so fields after
		// the failing step keep the values of the recycled row.
		try {
			final ColleagueGroupBean groupBean = mList.get(position);
			// head_pic is a relative path appended to the fixed server prefix.
			ImageLoader.getInstance().displayImage("http://app.example/"+groupBean.getHead_pic(),
					viewHolder.mImg_head, BaseApplication.getDefaultOptions());
			viewHolder.mName.setText(groupBean.getName());
			viewHolder.mTime.setText(groupBean.getCreated_at());
			viewHolder.mSource.setText(groupBean.getSource());
			String content = groupBean.getContent();
			// Content is run through SmileUtils.getSmiledText so that emoticon text is shown as a
			// Spannable.
			Spannable smiledText = SmileUtils.getSmiledText(mContext, content);
			viewHolder.mContent.setText(smiledText);
			viewHolder.mAddress.setText(groupBean.getAddress());
			// The delete label shows only when is_my_send equals 1.
			viewHolder.mDelete.setVisibility(groupBean.getIs_my_send()==1?View.VISIBLE:View.GONE);
			// The address row hides only for an exact empty string; a null address leaves it
			// visible, because "".equals(null) is false.
			viewHolder.mLl_addr.setVisibility("".equals(groupBean.getAddress())?View.GONE:View.VISIBLE);
			
			// AllShuoFabulous holds a JSON array of like members; a null parse result becomes an
			// empty list so the size checks below work.
			List<GroupZanMemberBean> listLike = JSON.parseArray(groupBean.getAllShuoFabulous(),GroupZanMemberBean.class);
			if (listLike == null) {
				listLike = new ArrayList<GroupZanMemberBean>();
			}
			viewHolder.mLl_like_number.setVisibility(listLike.size()==0?View.GONE:View.VISIBLE);
			viewHolder.mLl_like_number.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mToActivityClickListener.toTalkDetialClick(groupBean.getId(),groupBean.getGroup_id());
				}
			});
			// The like-member grid gets an adapter only when there are likes; the more row shows
			// from nine members up, so 8 hides it and 9 shows it.
			if(listLike.size()>0){
				GroupHalfZanMemberAdapter adapter = new GroupHalfZanMemberAdapter(mContext, listLike);
				viewHolder.mGv_like.setAdapter(adapter);
				if (listLike.size()<9) {
					viewHolder.mRl_like_more.setVisibility(View.GONE);
				}else{
					viewHolder.mRl_like_more.setVisibility(View.VISIBLE);
				}
			}
			//动态获取后台图片地址点击后传到下个页面的listSuImg
			listSuImg.clear();
			// Each lastImg entry's url is prefixed with the server address; two entries give two
			// full URLs in the order of the JSON array.
			List<ColleagueLastImgBean> listAll = JSON.parseArray(groupBean.getLastImg(), ColleagueLastImgBean.class);
			for(int i = 0;i < listAll.size();i++){
				String url = listAll.get(i).getUrl();
				listSuImg.add("http://app.example/"+url);
			}
			
			// Visibility depends on the img field being empty, not on how many URLs were parsed.
			viewHolder.mMultiImageView.setVisibility(TextUtils.isEmpty(groupBean.getImg())?View.GONE:View.VISIBLE);
			// A single image is drawn with aspect ratio 1.
			if(listSuImg.size()==1){
				viewHolder.mMultiImageView.setAspectRation(1F);
			}
			viewHolder.mMultiImageView.setUrls(listSuImg);
			viewHolder.mMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
				

				@Override
				public void onItemClick(View view, int curPosition) {
					try {
						//动态获取到多张图片传到下个页面的listSuImg
						List<ColleagueLastImgBean> listAll = JSON.parseArray(mList.get(position).getLastImg(), ColleagueLastImgBean.class);
						ArrayList<String> listSuImg = new ArrayList<String>();
						for(int i =0; i<listAll.size();i++){
							String url = listAll.get(i).getUrl();
							listSuImg.add("http://app.example/"+url);
						}
						
						mOnFunctionClickListener.postImagePosition(curPosition,listSuImg);
					} catch (Exception e) {
					e.printStackTrace();
				}
				}
			});
			
			// IsFabulous 0 means the current user has not liked the post and picks the plain hand
			// icon.
			if (groupBean.getIsFabulous()==0) {
				viewHolder.mLike_hand.setBackgroundResource(R.drawable.group_like);
			}else{
				viewHolder.mLike_hand.setBackgroundResource(R.drawable.group_like_1);
			}
			// Appending "" turns the int count into text; passing the int to setText would treat
			// it as a string resource id.
			viewHolder.mLike_number.setText(groupBean.getCountFabulous()+"");
			viewHolder.mLl_like.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnFunctionClickListener.likeClick();
					AnimUtils.rotateyAnimRun(viewHolder.mLike_hand);
					// The flag is chosen from the state at click time: 1 sends a like, 2 takes it
					// back.
					if (groupBean.getIsFabulous()==0) {
						likeOrNot(groupBean,1);
					}else{
						likeOrNot(groupBean,2);
					}
				}
			});
			// The special-focus button is hidden on the current user's own posts and otherwise
			// shows its focused or unfocused icon.
			if (TextUtils.equals(groupBean.getUser_id(), SharedPrefUtil.getUserID())) {
				viewHolder.mSpecial_focus.setVisibility(View.GONE);
			}else{
				viewHolder.mSpecial_focus.setVisibility(View.VISIBLE);
				if (groupBean.getIs_special_focus() == 0) {
					viewHolder.mSpecial_focus.setBackgroundResource(R.drawable.group_focus);
				}else{
					viewHolder.mSpecial_focus.setBackgroundResource(R.drawable.group_focused);
				}
			}
 			
			viewHolder.mSpecial_focus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						mOnFunctionClickListener.spcialFocusClick();
						// As with likes, flag 1 adds special focus and 2 removes it, decided from
						// is_special_focus at the moment of the click.
						if (groupBean.getIs_special_focus() == 0) {
							spcialFocusOrNot(groupBean,1);
						}else{
							spcialFocusOrNot(groupBean,2);
						}
				}
			});
			viewHolder.mDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mOnFunctionClickListener.deleteClick();
					View view = View.inflate(mContext, R.layout.dialog_del, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_title);
					Button left = (Button) view.findViewById(R.id.tv_left);
					Button right = (Button) view.findViewById(R.id.tv_right);
					tv.setText(R.string.determine_delete);
					
					// A confirmation dialog built from dialog_del: the left button only closes it,
					// the right one sends the delete and then closes it.
					final Dialog dialog = new Dialog(mContext, R.style.friend_dialog);
					dialog.setContentView(view);
					dialog.show();
					
					left.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					right.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The id and group id strings are parsed to ints; a non-numeric value
							// throws here, before the dialog is cancelled.
							delete(Integer.parseInt(groupBean.getId()),Integer.parseInt(groupBean.getGroup_id()),position);
							dialog.cancel();
						}
					});
					
				}
			});
			viewHolder.mContent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mToActivityClickListener.toTalkDetialClick(groupBean.getId(),
							groupBean.getGroup_id());
				}
			});
			
			viewHolder.mLl_toTask.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mOnFunctionClickListener.toTaskClick(groupBean.getContent());
				}
			});
			viewHolder.mLl_transmit.setOnClickListener(this);
			viewHolder.mRl_like_more.setOnClickListener(this);
			/*转发部分======================================================================*/
			String contentForward = groupBean.getForward_content();
			// Forward text is shown as "@name：" followed by the smiley-processed content; with
			// empty content only the prefix is set.
			if (!"".equals(contentForward)) {
				viewHolder.mLl_forward.setVisibility(View.VISIBLE);
				Spannable smiledTextt = SmileUtils.getSmiledText(mContext, contentForward);
				viewHolder.mForwardContent.setText("@"+groupBean.getForward_name()+"："); 
				viewHolder.mForwardContent.append(smiledTextt);
			}else{
				viewHolder.mForwardContent.setText("@"+groupBean.getForward_name()+"："); 
			}
			//动态获取后台图片地址点击后传到下个页面的listForwardImg
			listForwardImg.clear();
			List<ColleagueLastImgBean> listCForwardImg = JSON.parseArray(groupBean.getForwardLastImg(), ColleagueLastImgBean.class);
			for(int i = 0;i < listCForwardImg.size();i++){
				String url = listCForwardImg.get(i).getUrl();
				listForwardImg.add("http://app.example/"+url);
			}
			
			// The forward block hides only when there are neither forward images nor forward text.
			if(listForwardImg.size()==0&&"".equals(contentForward)){
				viewHolder.mLl_forward.setVisibility(View.GONE);
			}else{
				viewHolder.mLl_forward.setVisibility(View.VISIBLE);
			}
			// The forward image view shows one image at aspect ratio 1, several images at their
			// default layout, and hides when there are none.
			viewHolder.mForwardMultiImageView.setVisibility(View.VISIBLE);
			if(listForwardImg.size()==1){
				viewHolder.mForwardMultiImageView.setAspectRation(1F);
			}else if(listForwardImg.size()==0){
				viewHolder.mForwardMultiImageView.setVisibility(View.GONE);
			}
			viewHolder.mForwardMultiImageView.setUrls(listForwardImg);
			try {
			viewHolder.mForwardMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int curPosition) {
					//动态获取到多张图片传到下个页面的listForwardImg
					List<ColleagueLastImgBean> listAll = JSON.parseArray(mList.get(position).getForwardLastImg(), ColleagueLastImgBean.class);
					ArrayList<String> listForwardImg = new ArrayList<String>();
					for(int i =0; i<listAll.size();i++){
						String url = listAll.get(i).getUrl();
						listForwardImg.add("http://app.example/"+url);
					}
					mOnFunctionClickListener.postForImagePosition(curPosition,listForwardImg);
					listForwardImg.clear();
				}
			});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null comment list is replaced with an empty one so the size check and
			// HalfCommentAdapter get a list to work with.
			final List<GolleagueHalfCommentBean> commentBean = groupBean.getAllCommentList() != null
					? groupBean.getAllCommentList() : new ArrayList<GolleagueHalfCommentBean>();
			// More than five comments shows the more link with the total, for example 7 comments
			// gives "查看全部的7条评论" (view all 7 comments); five or fewer hides it.
			if (commentBean.size()>5) {
				viewHolder.mRl_comment_more.setVisibility(View.VISIBLE);
				int size = commentBean.size();
				viewHolder.mTv_comment_more.setText("查看全部的"+size+"条评论");
				viewHolder.mRl_comment_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mToActivityClickListener.moreToTalkDetialClick(groupBean.getId(), groupBean.getGroup_id());
					}
				});
			}else{
				viewHolder.mRl_comment_more.setVisibility(View.GONE);
			}
			mAdapter = new HalfCommentAdapter(mContext,commentBean);
			viewHolder.mLv_comment.setAdapter(mAdapter);
			viewHolder.mLl_comment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Calls the host first, then gives the stored name and content to the comment
					// adapter and redraws both the comment list and this adapter.
					mOnFunctionClickListener.commentClick(groupBean,position,commentBean,viewHolder.mLl_main);
					GolleagueHalfCommentBean colleagueCommentBean = new GolleagueHalfCommentBean();
					colleagueCommentBean.setName(mName);
					colleagueCommentBean.setContent(mContent);
					mAdapter.setContext(mName,mContent);
					mAdapter.notifyDataSetChanged();
					notifyDataSetChanged();
				}
			});
			// setOnClickListener replaces the earlier registration of the adapter itself, so a
			// transmit click goes to this handler and calls transmitClick with the post id and
			// group id.
			viewHolder.mLl_transmit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						ColleagueGroupBean bean = mList.get(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mOnFunctionClickListener.transmitClick(groupBean.getId(),
							groupBean.getGroup_id());
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Must be called before any row is clicked, since every action handler calls this listener
	 * directly.
	 */
	public void setOnFunctionClickListener(
			OnFunctionClickListener onFunctionClickListener) {
		this.mOnFunctionClickListener = onFunctionClickListener;
	}
	/**
	 * Used by the content, like-number and more-comments clicks to open the post detail.
	 */
	public void setToActivityClickListener(
			ToActivityClickListener mToActivityClickListener) {
		this.mToActivityClickListener = mToActivityClickListener;
	}

	
	/**
	 * Sends a GET with the user, company, flag, the post author as focus_user_id and the group id.
	 */
	private void spcialFocusOrNot(final ColleagueGroupBean groupBean,final int flag){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("flag", flag);
		params.put("focus_user_id", groupBean.getUser_id());
		params.put("group_id", groupBean.getGroup_id());
		httpClient.get("http://app.example/apis/circle/special-fabulous", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body must parse as JSON; after JsonUtil.toastWrongMsg sees it, the local
					// flag is set from the request flag (1 for flag 1, 0 otherwise) whatever the
					// server returned inside it.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(mContext, jsonObject);
					if (flag==1) {
						groupBean.setIs_special_focus(1);
						notifyDataSetChanged();
					}else{
						groupBean.setIs_special_focus(0);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On network failure only a toast asking the user to check the network is shown,
				// and the bean keeps its state.
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Sends a GET with the user, company, post id, post author and flag to the like endpoint.
	 */
	private void likeOrNot(final ColleagueGroupBean groupBean,final int flag){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("s_id", groupBean.getId());
		params.put("s_create_user_id", groupBean.getUser_id());
		params.put("flag", flag);
		httpClient.get("http://app.example/apis/circle/fabulous-shuo-shuo", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(mContext, jsonObject);
					// Flag 1 marks the post liked and raises the count, for example 3 to 4; flag 2
					// unmarks it and lowers the count, 4 to 3, before the rows redraw.
					if (flag==1) {
						groupBean.setIsFabulous(1);
						groupBean.setCountFabulous(groupBean.getCountFabulous()+1);
						notifyDataSetChanged();
					}else{
						groupBean.setIsFabulous(0);
						groupBean.setCountFabulous(groupBean.getCountFabulous()-1);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}	private void delete(final int id,final int group_id, final int position){
		// delete sends the post id and group id as ints with the user and company ids, and on a
		// JSON response removes the row locally.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("s_id", id);
		params.put("group_id", group_id);
		httpClient.get("http://app.example/apis/circle/delete-shuo-shuo", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(mContext, jsonObject);
					// Removes by the position captured when the row was bound, so the list must
					// not have changed order since then.
					mList.remove(position);
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * holder
	 */
	private static class ViewHolder {
		private ImageCircleView mImg_head;
		private TextView mName;
		private TextView mTime;
		private TextView mSource;
		private TextView mDelete;
		private TextView mContent;
		private TextView mAddress;
		private TextView mLike_number;
		private TextView mFile_name;
		private TextView mFile_name02;
		private TextView mFile_name03;
		private TextView mTv_comment_more;
		private LinearLayout mLl_addr;
		private LinearLayout mLl_like;
		private LinearLayout mLl_transmit;
		private LinearLayout mLl_toTask;
		private LinearLayout mLl_comment;
		private LinearLayout mLl_main;
		private LinearLayout mLl_like_number;
		private LinearLayout mLl_forward;
		private MultiImageView mForwardMultiImageView;
		private ImageView mLike_hand;
		private ImageView mSpecial_focus;
		private LinearLayout mLl_file;
		private LinearLayout mLl_file_name;
		private LinearLayout mLl_file_name02;
		private LinearLayout mLl_file_name03;
		private RelativeLayout mRl_like_more;
		private RelativeLayout mRl_comment_more;
		private MultiImageView mMultiImageView;
		
		private GridView mGv_like;
		private ListView mLv_comment;
		private TextView mForwardContent;
	}

	/**
	 * Only the ll_like_number id calls back through likeNumberClick; the transmit and like-more
	 * views registered with this listener fall into the default case and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_like_number:
			mOnFunctionClickListener.likeNumberClick();
			break;
		default:
			break;
		}
	}
}
