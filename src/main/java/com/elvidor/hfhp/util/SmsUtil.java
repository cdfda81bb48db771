/*
 * Hashes the timestamp followed by the mobile number, as UTF-8 bytes, with MD5 and writes each
 * byte as two lower-case hex digits.
 */
package com.elvidor.hfhp.util;

import java.security.MessageDigest;

/**
 * 短信验证码请求的签名：时间戳（秒，10 位）与手机号码的 MD5（32 位小写十六进制）
 */
public class SmsUtil {

	public String Sign(String timestamp, String mobile) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((timestamp + mobile).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
