package com.easemob.chat;

/** A small replacement for the Easemob chat library's text body of a message: the text. */
public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
