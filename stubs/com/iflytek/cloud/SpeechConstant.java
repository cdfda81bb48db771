/*
 * Part of a small replacement for iFlytek's speech SDK (com.iflytek.cloud): the names of the
 * recogniser's parameters (the app also passes them as these literals).
 */
package com.iflytek.cloud;

public class SpeechConstant {

	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String RESULT_TYPE = "result_type";
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	public static final String VAD_BOS = "vad_bos";
	public static final String VAD_EOS = "vad_eos";
	public static final String ASR_PTT = "asr_ptt";
	public static final String AUDIO_FORMAT = "audio_format";
	public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
