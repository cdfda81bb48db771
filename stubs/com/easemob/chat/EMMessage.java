package com.easemob.chat;

/**
 * A small replacement for the Easemob chat library's message: a text to one user. The sender is
 * set when EMChatManager sends it.
 */
public class EMMessage {

	private String from;
	private final String to;
	private final TextMessageBody body;

	public EMMessage(String to, TextMessageBody body) {
		this.to = to;
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public TextMessageBody getBody() {
		return body;
	}
}
