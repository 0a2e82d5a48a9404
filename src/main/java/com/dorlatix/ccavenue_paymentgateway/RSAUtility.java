package com.dorlatix.ccavenue_paymentgateway;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the payment parameters with the merchant's RSA public key (Base64 of its X.509 form).
 */
public class RSAUtility {

	/** Base64 of the cipher text, or null when the key or the text cannot be used. */
	public static String encrypt(String plainText, String key) {
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.DEFAULT);
		} catch (Exception e) {
			Log.e("RSAUtility", "" + e);
		}
		return null;
	}
}
