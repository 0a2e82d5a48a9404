package com.dorlatix.buyers;

public class Constants {

	// File name of the downloaded update, also its name on the server (/app/<App_Name>)
	public static final String App_Name = "DorlaTix.apk";

	// Preference key under which the size of the downloaded APK (in MB) is kept
	public static final String APK_Size = "APK_Size";

	// Tell BuyersTextWatcher which login field it watches
	public static final int user_email = 1;
	public static final int user_password = 2;

}
