/*
 * Part of a small replacement for Umeng's sign-in and share SDK (com.umeng.socialize): a web page
 * to share, with its title, description and thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb {

	final String url;
	private String title;
	private String description;
	private UMImage thumb;

	public UMWeb(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
