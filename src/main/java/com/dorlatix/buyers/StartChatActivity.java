/*
 * Routes a chat request: a buyer without both phone and status in Login Status is sent to the
 * login screen with from=chat recorded in MyPrefs, while a signed-in buyer opens the Applozic
 * conversation list with its start-new button shown. Any Context works, since both intents carry
 * the new-task flag.
 */
package com.dorlatix.buyers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.applozic.mobicomkit.uiwidgets.ApplozicSetting;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.dorlatix.register_login.Register_Login_Fragment;

public class StartChatActivity {
	public void startChatActivity(final Context context) {
		SharedPreferences loginPref = context.getSharedPreferences(
				"Login Status", Context.MODE_PRIVATE);

		if (!loginPref.contains("phone") || !loginPref.contains("status")) {

			Intent in = new Intent(context, Register_Login_Fragment.class);
			SharedPreferences myPrefs = context.getSharedPreferences(
					"MyPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = myPrefs.edit();
			editor.putString("from", "chat");
			// apply writes to disk in the background, but the new value is visible at once to
			// readers of the same preferences in this process.
			editor.apply();
			// Required here and below because the context passed in may not be an Activity.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		} else {
			ApplozicSetting.getInstance(context).showStartNewButton();
			Intent in = new Intent(context, ConversationActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}

	}
}
