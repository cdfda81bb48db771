/*
 * Records one video with MediaRecorder, previewed on the SurfaceView, and returns its path. The
 * recorder field is the screen's state: null means idle, so a tap starts, and non-null means
 * recording, so a tap stops. A clean stop returns the path as "filepath" with RESULT_OK and
 * closes. A stop with nothing captured, or leaving the screen, releases the recorder and deletes
 * the file, while a failed start only releases it.
 */
package com.elvidor.hfhp.activity.house;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.util.ToastUtil;

import java.io.File;

/**
 * 录制楼盘视频：第一次点击开始录制，再点击停止，并返回视频文件路径（filepath）
 */
public class AudioRecodeActivity extends BaseActivity implements View.OnClickListener {
    private SurfaceView sv;
    private TextView tvRecord;
    private MediaRecorder recorder;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recode);
        ((TextView) findViewById(R.id.tv_title)).setText("录制视频");
        sv = (SurfaceView) findViewById(R.id.sv);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        tvRecord.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        } else if (recorder == null) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    private void startRecord() {
        // If either permission is missing, both are requested under request code 1, and this tap
        // records nothing.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files folder is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The current time in milliseconds gives each recording its own file name.
        filePath = new File(dir, "vedio_" + System.currentTimeMillis() + ".mp4").getPath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: sources, output format, encoders, output file, then
            // prepare and start. Setting them out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(filePath);
            recorder.setPreviewDisplay(sv.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            tvRecord.setText("停止");
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing sets recorder back to null, so the next tap tries a fresh start.
            releaseRecorder();
            ToastUtil.showToast(context, "无法录制", Toast.LENGTH_SHORT);
        }
    }

    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing was recorded.
            releaseRecorder();
            // The empty file is removed and the label reset, so the next tap starts a new
            // recording.
            new File(filePath).delete();
            tvRecord.setText("录制");
            return;
        }
        // The recorder is freed before the result goes back, so its camera and microphone are
        // released before the caller resumes.
        releaseRecorder();
        Intent intent = new Intent();
        intent.putExtra("filepath", filePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // Nulling the field after release means a second call does nothing, and it tells
            // onClick that the screen is idle.
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops an unfinished recording.
        if (recorder != null) {
            releaseRecorder();
            new File(filePath).delete();
            tvRecord.setText("录制");
        }
    }
}
