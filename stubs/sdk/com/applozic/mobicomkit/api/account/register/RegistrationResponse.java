// Stand-in for the Applozic chat SDK's RegistrationResponse: the outcome of a chat login, as a message.
package com.applozic.mobicomkit.api.account.register;

public class RegistrationResponse {
	private String message;

	public RegistrationResponse(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
