package com.dorlatix.ccavenue_paymentgateway;

import java.util.Random;

public class ServiceUtility {

	/** "" for null, else the value's text. */
	public static Object chkNull(Object pData) {
		return (pData == null ? "" : pData.toString());
	}

	/** One "key=value&" pair of a parameter string. */
	public static String addToPostParams(String paramKey, String paramValue) {
		return paramKey + Constants.PARAMETER_EQUALS + paramValue + Constants.PARAMETER_SEP;
	}

	/** A random int in [min, max]. */
	public static int randInt(int min, int max) {
		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}
}
