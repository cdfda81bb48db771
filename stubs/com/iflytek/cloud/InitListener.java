/*
 * Part of a small replacement for iFlytek's speech SDK (com.iflytek.cloud): told how starting the
 * engine went (the stand-in always answers ErrorCode.SUCCESS).
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
