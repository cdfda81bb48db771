/*
 * Part of a small replacement for iFlytek's speech SDK (com.iflytek.cloud): what a
 * RecognizerDialog reports to.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
