/*
 * Part of a small replacement for iFlytek's speech SDK (com.iflytek.cloud): the code of success.
 */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;
}
