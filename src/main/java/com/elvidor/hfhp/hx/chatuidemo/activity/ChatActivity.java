/*
 * Shows one conversation as plain text rows and sends typed text to the same user name. The list
 * is rebuilt from the whole conversation when the screen is created and after each successful
 * send. Each row's sender is turned into a nick through the contact map held by the chat helper.
 */
package com.elvidor.hfhp.hx.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.hx.applib.controller.DemoHXSDKHelper;
import com.elvidor.hfhp.hx.applib.controller.HXSDKHelper;
import com.elvidor.hfhp.hx.chatuidemo.domain.User;

import java.util.Map;

/**
 * The chat screen: the conversation with the user whose phone number comes as "userId", and a box
 * to send them a text. Contacts known to the chat are shown by nick.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	private String toChatUsername;
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText et_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// The same user name sets the title, opens the conversation and addresses every message
		// sent from this screen.
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.tv_chat_title)).setText(nick(toChatUsername));
		et_message = (EditText) findViewById(R.id.et_chat_message);
		findViewById(R.id.btn_chat_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_chat_messages)).setAdapter(adapter);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		showMessages();
	}

	@Override
	public void onClick(View v) {
		String text = et_message.getText().toString().trim();
		// A box that is empty or holds only whitespace sends nothing.
		if (text.length() == 0) {
			return;
		}
		EMMessage message = new EMMessage(toChatUsername, new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback may run off the UI thread, so the box is cleared and the list
				// rebuilt on that thread. On failure the typed text stays in the box and only a
				// toast shows the error.
				runOnUiThread(new Runnable() {
					public void run() {
						et_message.setText("");
						showMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						toast(error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void showMessages() {
		// Clears the list and re-adds every message, so each call walks the whole conversation;
		// each row reads "nick: text".
		adapter.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			adapter.add(nick(message.getFrom()) + ": " + message.getBody().getMessage());
		}
	}

	/** The contact's nick, or the user name when the chat doesn't know them. */
	private String nick(String username) {
		// The contact map can be null, for example after logout clears it; then the raw user name
		// is shown.
		Map<String, User> contacts = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
		User user = contacts == null ? null : contacts.get(username);
		return user == null || user.getNick() == null ? username : user.getNick();
	}
}
