// Stand-in for the Applozic chat SDK's UserLoginTask: an AsyncTask that keeps the user as the
// logged-in chat user in SharedPreferences and reports to the listener on the main thread; reaches
// no server.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.applozic.mobicomkit.api.account.register.RegistrationResponse;

public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

	public interface TaskListener {
		void onSuccess(RegistrationResponse registrationResponse, Context context);

		void onFailure(RegistrationResponse registrationResponse, Exception exception);
	}

	private User user;
	private TaskListener taskListener;
	private Context context;
	private Exception exception;
	private RegistrationResponse registrationResponse;

	public UserLoginTask(User user, TaskListener listener, Context context) {
		this.user = user;
		this.taskListener = listener;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Success here needs only a non-empty user id. The SDK task instead registers the user
		// with the chat server, whose reply can fail the login, and this stub checks no password.
		if (TextUtils.isEmpty(user.getUserId())) {
			exception = new IllegalArgumentException("User id is empty");
			registrationResponse = new RegistrationResponse(exception.getMessage());
			return false;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				UserClientService.USER_PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(UserClientService.USER_ID, user.getUserId());
		editor.putString(UserClientService.DISPLAY_NAME, user.getDisplayName());
		editor.commit();
		registrationResponse = new RegistrationResponse("Logged in as " + user.getUserId());
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			taskListener.onSuccess(registrationResponse, context);
		} else {
			taskListener.onFailure(registrationResponse, exception);
		}
	}
}
