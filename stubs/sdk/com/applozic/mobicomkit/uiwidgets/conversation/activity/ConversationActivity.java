// Stand-in for the Applozic chat SDK's ConversationActivity: a screen, built in code, that shows the
// logged-in chat user, whom the chat is with and the product topic from the extras; sends nothing.
package com.applozic.mobicomkit.uiwidgets.conversation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applozic.mobicomkit.api.account.user.User;
import com.applozic.mobicomkit.api.account.user.UserClientService;
import com.applozic.mobicomkit.uiwidgets.ApplozicSetting;

public class ConversationActivity extends Activity {
	/**
	 * Only this stub has these public static views. They keep what the most recently created
	 * screen shows, so tests can read it. The SDK's screen lists and sends real chat messages
	 * instead.
	 */
	public static TextView chat_user, chat_with, chat_topic, chat_product_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		chat_user = new TextView(this);
		chat_with = new TextView(this);
		chat_topic = new TextView(this);
		chat_product_image = new TextView(this);
		layout.addView(chat_user);
		layout.addView(chat_with);
		layout.addView(chat_topic);
		layout.addView(chat_product_image);
		setContentView(layout);

		User user = new UserClientService(this).getLoggedInUser();
		if (user == null) {
			chat_user.setText("Not logged in to chat");
		} else if (TextUtils.isEmpty(user.getDisplayName())) {
			chat_user.setText("You: " + user.getUserId());
		} else {
			chat_user.setText("You: " + user.getDisplayName() + " (" + user.getUserId() + ")");
		}

		Intent intent = getIntent();
		String withId = intent.getStringExtra("userId");
		String withName = intent.getStringExtra("displayName");
		if (!TextUtils.isEmpty(withName)) {
			chat_with.setText("Chat with " + withName);
		} else if (!TextUtils.isEmpty(withId)) {
			chat_with.setText("Chat with " + withId);
		} else if (ApplozicSetting.getInstance(this).isStartNewButtonVisible()) {
			chat_with.setText("Start a new conversation");
		} else {
			chat_with.setText("No conversation opened");
		}

		String topic = intent.getStringExtra("topicId");
		if (TextUtils.isEmpty(topic)) {
			chat_topic.setVisibility(View.GONE);
		} else {
			chat_topic.setText(topic);
		}
		String image = intent.getStringExtra("productImageUrl");
		if (TextUtils.isEmpty(image)) {
			chat_product_image.setVisibility(View.GONE);
		} else {
			chat_product_image.setText(image);
		}
	}
}
