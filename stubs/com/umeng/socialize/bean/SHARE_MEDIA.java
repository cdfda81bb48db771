/*
 * Part of a small replacement for Umeng's sign-in and share SDK (com.umeng.socialize): the
 * platforms the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
