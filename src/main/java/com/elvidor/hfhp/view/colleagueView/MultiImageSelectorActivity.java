/*
 * Shows device pictures newest first in a grid, optionally preceded by a camera cell, and keeps
 * the chosen paths in mSelected. It reads the options the builder put on the intent and loads
 * pictures once the media read permission is held or granted. Each tap selects or unselects a
 * picture within the limit, and the commit button's count and enabled state follow each change.
 * Finishing, by the button or after a camera shot, returns mSelected as the result.
 */
package com.elvidor.hfhp.view.colleagueView;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvidor.hfhp.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择页：相册中的图片按时间倒序排成三列，第一格可拍照
 *
 * Taps select or unselect a picture, up to the count given to MultiImageSelector; "完成" returns
 * the chosen paths as "select_result". A photo taken with the camera is returned at once, together
 * with the pictures already chosen.
 */
public class MultiImageSelectorActivity extends Activity {

	private static final int REQUEST_CAMERA = 100;
	private static final int REQUEST_READ_PERMISSION = 101;

	private final ArrayList<String> mImages = new ArrayList<>();
	private ArrayList<String> mSelected = new ArrayList<>();
	private boolean mShowCamera;
	private int mMaxCount;
	private File mCameraFile;

	private Button mCommit;
	private ImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mis_activity);
		// The photo's target path is restored if the activity is recreated while the camera is
		// open, so onActivityResult can still find the file.
		if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
			mCameraFile = new File(savedInstanceState.getString("camera_file"));
		}
		Intent intent = getIntent();
		mShowCamera = intent.getBooleanExtra(MultiImageSelector.EXTRA_SHOW_CAMERA, true);
		mMaxCount = intent.getIntExtra(MultiImageSelector.EXTRA_SELECT_COUNT, 9);
		ArrayList<String> origin = intent.getStringArrayListExtra(MultiImageSelector.EXTRA_DEFAULT_SELECTED_LIST);
		if (origin != null) {
			// Preselected paths count toward the limit and show as marked.
			mSelected.addAll(origin);
		}

		GridView grid = (GridView) findViewById(R.id.mis_grid);
		mAdapter = new ImageAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the camera cell shown, position 0 opens the camera. Other positions map to
				// pictures through the adapter's offset.
				if (mShowCamera && position == 0) {
					openCamera();
				} else {
					toggle((String) mAdapter.getItem(position));
				}
			}
		});
		mCommit = (Button) findViewById(R.id.mis_commit);
		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		updateCommit();

		// Android 13 and later use the media images permission; earlier versions use the storage
		// read permission.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			// The grid stays empty until onRequestPermissionsResult reports a grant; a denial
			// leaves it empty.
			ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_PERMISSION);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCameraFile != null) {
			outState.putString("camera_file", mCameraFile.getAbsolutePath());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_READ_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		}
	}

	/** 相册中的图片，新的在前 */
	private void loadImages() {
		// Clearing first makes a repeated load replace the list rather than append to it.
		mImages.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is the file path, the only column requested.
				mImages.add(cursor.getString(0));
			}
			cursor.close();
		}
		mAdapter.notifyDataSetChanged();
	}

	private void toggle(String path) {
		// Tapping a selected picture unselects it even at the limit. A new pick beyond the limit
		// shows a toast and changes nothing.
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mSelected.size() >= mMaxCount) {
			Toast.makeText(this, getString(R.string.mis_max_count, mMaxCount), Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSelected.add(path);
		}
		mAdapter.notifyDataSetChanged();
		updateCommit();
	}

	private void updateCommit() {
		// With 2 of 9 chosen, the label's format gets 2 and 9. The button is disabled while
		// nothing is chosen, so an empty result cannot be committed from it.
		mCommit.setText(getString(R.string.mis_commit, mSelected.size(), mMaxCount));
		mCommit.setEnabled(!mSelected.isEmpty());
	}

	private void openCamera() {
		// The photo is added on return, so the limit is checked before the camera is launched.
		if (mSelected.size() >= mMaxCount) {
			Toast.makeText(this, getString(R.string.mis_max_count, mMaxCount), Toast.LENGTH_SHORT).show();
			return;
		}
		// The photo goes to the app's own pictures folder under a time-based name. The camera gets
		// it through the FileProvider authority formed from the package name plus ".fileprovider".
		mCameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or a missing file changes nothing. On success the photo is appended
		// and the picker closes at once.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFile != null && mCameraFile.exists()) {
			mSelected.add(mCameraFile.getAbsolutePath());
			finishWithResult();
		}
	}

	private void finishWithResult() {
		Intent data = new Intent();
		// The result includes any preselected paths still chosen.
		data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, mSelected);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		/**
		 * 1 when the camera cell takes position 0, else 0. Every position lookup subtracts it.
		 */
		private int offset() {
			return mShowCamera ? 1 : 0;
		}

		@Override
		public int getCount() {
			return mImages.size() + offset();
		}

		@Override
		public Object getItem(int position) {
			// Null marks the camera cell.
			return position < offset() ? null : mImages.get(position - offset());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so both overlays and the image are reset below on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.mis_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.mis_image);
			String path = (String) getItem(position);
			convertView.findViewById(R.id.mis_camera).setVisibility(path == null ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.mis_mask).setVisibility(
					path != null && mSelected.contains(path) ? View.VISIBLE : View.GONE);
			if (path == null) {
				// Cancelling any pending load stops an earlier picture from landing in a reused
				// camera cell.
				Picasso.with(MultiImageSelectorActivity.this).cancelRequest(image);
				image.setImageDrawable(null);
			} else {
				Picasso.with(MultiImageSelectorActivity.this).load(new File(path)).fit().centerCrop().into(image);
			}
			return convertView;
		}
	}
}
