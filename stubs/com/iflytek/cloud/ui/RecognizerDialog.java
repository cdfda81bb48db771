/*
 * Part of a small replacement for iFlytek's speech SDK (com.iflytek.cloud): the dictation dialog.
 * show() opens a plain dialog and runs one listening session of the stand-in SpeechRecognizer
 * (which recognises only text handed to it with SpeechRecognizer.giveNextResult); the outcome goes
 * to the listener and the dialog closes.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

	private final SpeechRecognizer recognizer;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
		TextView text = new TextView(context);
		text.setText("请开始说话…");
		setContentView(text);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		recognizer.startListening(new RecognizerListener() {
			@Override
			public void onBeginOfSpeech() {
			}

			@Override
			public void onError(SpeechError error) {
				dismiss();
				if (listener != null) {
					listener.onError(error);
				}
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				dismiss();
				if (listener != null) {
					listener.onResult(results, isLast);
				}
			}

			@Override
			public void onVolumeChanged(int volume, byte[] data) {
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		});
	}
}
