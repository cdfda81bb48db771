/*
 * Checks a server for a newer build of the installed app and, when one exists, leads the user from
 * a details dialog to the download handled by UpdateManager02. checkUpdate02 is the entry point.
 * It stores the context in the shared field and requests the version record asynchronously. It
 * then compares the record's version_code with the installed versionCode and shows either the
 * update dialog or the no-update alert. Confirming in the update dialog reads the record's url and
 * hands it to UpdateManager02, which downloads and installs.
 */
package com.elvidor.hfhp.activity.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.util.JsonUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApp {
	
	/**
	 * Set only by checkUpdate02, so noUpdate and getVersion depend on that method having run
	 * first.
	 */
	private Context context=null;
	
	public void noUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage("没有新版本");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Builds an UpdateManager02 for this URL and starts it at once; the manager shows its own
	 * progress dialog and downloads on a background thread.
	 */
	private void update(String apkUrl,Context context) {
		UpdateManager02 updateMan = new UpdateManager02(context, apkUrl);
		updateMan.startDownload();
	}


	// 获取当前软件的版本名
	private String getVersion() {
		// Returns null when the package lookup fails, and otherwise the versionName string, not
		// the numeric versionCode that checkUpdate02 compares.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return packageInfo.versionName;
	}
	  /**
	   * Any failure in the lookup is printed and yields null; in checkUpdate02 the resulting
	   * NullPointerException is caught by its handler, so no dialog appears.
	   */
	  public static PackageInfo getPackageInfo(Context context) {
	        PackageInfo pi = null;
	        try {
	            PackageManager pm = context.getPackageManager();
	            pi = pm.getPackageInfo(context.getPackageName(),
	                    PackageManager.GET_CONFIGURATIONS);
	            return pi;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }

	/**
	 * Strips the dots and compares the rest as integers: "1.2.3" becomes 123 and "1.3.0" becomes
	 * 130, so the result is true; a null or non-numeric string lands in the catch and gives false.
	 */
	private boolean hasNewVersion(String oldVer, String newVer) {
		boolean bHasNew = false;
		try {
			int nOldVer = Integer.parseInt(oldVer.replace(".", ""));
			int nNewVer = Integer.parseInt(newVer.replace(".", ""));

			if (nOldVer < nNewVer) {
				bHasNew = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bHasNew;
	}

	public void checkUpdate02(final Context con,final int flag) {
		context=con;
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Fixed query parameters mobile=0 and type=9 select the version record to fetch.
		params.put("mobile", "0");
		params.put("type", "9");
		client.get("http://app.vendor.example/apis/common/app-version01", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						JSONObject json;
						try {
							// Any parse error, missing key or non-numeric version_code in this
							// block is caught below, and the user then sees no dialog at all.
							json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								// The result field holds the record as a JSON string, so it is
								// parsed a second time here.
								JSONObject result=new JSONObject(json.getString("result"));
								String newverStr = result.getString("version_code");
								int vercode=getPackageInfo(con).versionCode;
								int newver = Integer .parseInt(newverStr);
								
								// Only a strictly greater server code offers the update; an equal
								// code counts as up to date.
								if (newver > vercode) {
									doYouWantUpdate(result, con);
								}else {
									noUpdate();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// A failed request shows nothing to the user.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});
	}
	
	/**
	 * Each of content, version and size must be present; getString throws before the dialog is
	 * shown if one is missing.
	 */
	public void doYouWantUpdate(JSONObject result,final Context con) throws JSONException{
		final JSONObject json=result;
		View view=View.inflate(con, R.layout.update_app_dialog, null);
		Button ok=(Button) view.findViewById(R.id.ok);
		Button cancel=(Button) view.findViewById(R.id.cancel);
		TextView note_tv=(TextView) view.findViewById(R.id.note_tv);
		TextView version_tv=(TextView) view.findViewById(R.id.version_tv);
		TextView size_tv=(TextView) view.findViewById(R.id.size_tv);
		note_tv.setText(result.getString("content"));
		version_tv.setText(result.getString("version"));
		size_tv.setText(result.getString("size"));
		
		final Dialog dialog = new Dialog(con,R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		// Together with the key listener below, this leaves the two buttons as the only way to
		// close the dialog.
		dialog.setCancelable(false);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String apkUrl;
				try {
					// The url is read only on confirmation; if it is missing, the exception is
					// printed, no download starts, and the dialog still closes.
					apkUrl = json.getString("url");
					update(apkUrl, con);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// 屏蔽所有按键，对话框只能通过按钮关闭
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode,
	                KeyEvent event) {
	            if(keyCode ==KeyEvent.KEYCODE_SEARCH){
	                return true;
	            }else{
	                return true;
	            }
	     
	        }
	    });
	}
	
	private static class Res {
		public String ver;
		public String url;
		public String size;
		public String note;
	}

}
