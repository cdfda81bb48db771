/*
 * Part of a small replacement for iFlytek's speech SDK (com.iflytek.cloud): one recognition
 * result, as JSON text (see SpeechRecognizer for its form).
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
