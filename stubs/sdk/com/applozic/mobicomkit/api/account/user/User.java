// Stand-in for the Applozic chat SDK's User: the chat account the app logs in with, held in fields.
package com.applozic.mobicomkit.api.account.user;

public class User {
	private String userId;
	private String password;
	private String displayName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
