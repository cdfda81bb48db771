/*
 * Sends a text message through the Easemob chat manager as one user, then checks that sending
 * fails with the not-logged-in error after the app logs out. It then logs in as the recipient and
 * finds exactly that message in the conversation with the sender. Answer records each callback's
 * result, and the helpers read it straight after the call.
 */
package com.elvidor.hfhp.hx;

import static org.junit.Assert.assertEquals;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvidor.hfhp.application.BaseApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

	private static final String A = "13900000001";
	private static final String B = "13900000002";

	/** What a chat call answered: "ok", or the error code. */
	private static class Answer implements EMCallBack {
		/**
		 * Stays null until a callback has run.
		 */
		String result;

		public void onSuccess() {
			result = "ok";
		}

		public void onError(int code, String message) {
			result = "error " + code;
		}

		public void onProgress(int progress, String status) {
		}
	}

	/** Logs in as the login screens do: then loads groups and conversations. */
	private static void login(String phone) {
		Answer answer = new Answer();
		EMChatManager.getInstance().login(phone, "111111", answer);
		assertEquals("ok", answer.result);
		EMGroupManager.getInstance().loadAllGroups();
		EMChatManager.getInstance().loadAllConversations();
	}

	private static String send(String to, String text) {
		Answer answer = new Answer();
		EMChatManager.getInstance().sendMessage(new EMMessage(to, new TextMessageBody(text)), answer);
		return answer.result;
	}

	@Test
	public void textSentToAUserIsInTheirConversationOnceTheyLogIn() {
		login(A);
		assertEquals("ok", send(B, "hello B"));
		// The app's logout is used rather than the chat manager's, so the test covers what the app
		// does on logging out.
		BaseApplication.getInstance().logout(false, null);
		assertEquals("error " + EMChatManager.ERROR_NOT_LOGGED_IN, send(B, "after logout"));

		login(B);
		// The conversation is keyed by the other party, so user B finds A's message under A.
		List<EMMessage> messages = EMChatManager.getInstance().getConversation(A).getAllMessages();
		assertEquals(1, messages.size());
		assertEquals(A, messages.get(0).getFrom());
		assertEquals("hello B", messages.get(0).getBody().getMessage());
	}
}
