/*
 * Downloads an APK from a given URL into a fixed file under the external Download folder while
 * showing a modal progress dialog. It hands the file to the system installer only if the file
 * belongs to this app's package and carries the same signatures. startDownload builds the dialog
 * and starts a worker thread, which runs downLoadFile, then hasSameSignature, then either
 * InstallApk or a delete. Progress percentages travel from the worker to mHandler as Messages, and
 * the dialog is dismissed through that handler when the download ends.
 */
package com.elvidor.hfhp.activity.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvidor.hfhp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager02 {
	/**
	 * Computed once, when the class loads.
	 */
	public static final String rootDirectry = Environment.getExternalStorageDirectory().getPath() + "/Download";
	/**
	 * Fixed name, so every download overwrites the previous file.
	 */
	final String fileName = "office.apk";

	ProgressBar progressBar;
	public TextView progressTv;

	private Context context;
	private Dialog downloadDialog;
	
	private String apkUrl;
	public int progress;
	private Thread downLoadThread;

	public UpdateManager02(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}	

	/**
	 * 格式化时间输出
	 */
	public static String formatTime(int time) {
		// Splits seconds into minutes and remainder: 125 gives "2min 5s" and 45 gives "45s".
		String stime = "";
		if (time < 60) {
			stime = time + "s";
		} else {
			stime = time / 60 + "min " + time % 60 + "s";
		}

		return stime;
	}


	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that constructs this object. The worker thread sends progress here, with msg.arg1 carrying
	 * the percentage; reaching 100 closes the dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressTv.setText(msg.arg1 + "% ");
			if (msg.arg1 == 100) {
				downloadDialog.dismiss();
			}
		}

	};

	public void startDownload() {

		View dialog = LayoutInflater.from(context).inflate(R.layout.progress, null);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
		progressTv = (TextView) dialog.findViewById(R.id.tv);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(dialog);

		downloadDialog = builder.create();

		builder.setCancelable(false);
		// Outside touches must not close the dialog while the worker thread is writing the file.
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();

		// 下载期间屏蔽所有按键
		downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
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
		// Must come after the dialog fields are set, because the worker uses progressBar and
		// downloadDialog.
		downloadApk();

	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			File apkfile = downLoadFile();
			// The file is installed only when the signature check passes; any other downloaded
			// file is removed.
			if (apkfile != null && hasSameSignature(apkfile)) {
				InstallApk(apkfile);
			} else if (apkfile != null) {
				apkfile.delete();
			}
		}
	};

	private boolean hasSameSignature(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		// Rejects archives the package manager cannot parse, unsigned ones, and those with a
		// different package name before any signature comparison.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals requires the same number of signatures, in the same order, each equal.
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装APK文件
	 */
	public void InstallApk(File file) {
		Intent intent = new Intent();
		// Needed because the context may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public File downLoadFile() {
		File apkfile = null;

		File rootfile = new File(rootDirectry);
		if (!rootfile.exists()) {
			// mkdir creates only the last folder; its parent directories must already exist.
			rootfile.mkdir();
		}
		apkfile = new File(rootDirectry + "/" + fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
					.openConnection();
			InputStream is = conn.getInputStream();
			// Returns -1 when the server sends no length, and then no progress messages are sent
			// below.
			int totalfileSize = conn.getContentLength();

			progressBar.setMax(totalfileSize);

			FileOutputStream fos = new FileOutputStream(apkfile);
			byte[] buf = new byte[1024];
			conn.connect();
			Long time = System.currentTimeMillis();
			while (true) {
				if (is != null) {
					int nq = is.read(buf);
					// read returns -1 at the end of the stream, which ends the loop.
					if (nq <= 0) {
						break;
					}
					fos.write(buf, 0, nq);
					progressBar.setProgress((int) apkfile.length());
					Long nTime = System.currentTimeMillis();
					Long time0 = (nTime - time) / 1000;
					// Messages go out only after at least one whole second has passed and the
					// length is known. For example, 512000 of 1024000 bytes after 2 s gives obj
					// 250 (KB/s), arg1 50 and arg2 2.
					if (time0 != 0 && totalfileSize > 0) {
						Message msg = new Message();
						msg.obj = (int) (apkfile.length() / 1024 / time0);// 平均下载速度
						msg.arg1 = (int) (apkfile.length() * 100 / totalfileSize);// 下载进度和总进度百分比
						msg.arg2 = ((int) (nTime - time)) / 1000;// 下载时间
						mHandler.sendMessage(msg);
					}
				}

			}
			conn.disconnect();
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Posted on every path, including errors, because arg1 may never reach 100, for instance
		// with an unknown length or a download that finishes within a second.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				downloadDialog.dismiss();
			}
		});
		return apkfile;
	}
}
