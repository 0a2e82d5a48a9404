package com.dorlatix.ccavenue_paymentgateway;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Makes one HTTP request and returns the answer's body, or null on failure.
 */
public class ServiceHandler {
	public final static int GET = 1;
	public final static int POST = 2;

	public ServiceHandler() {
	}

	/**
	 * method is GET (params go in the query string) or POST (params go as a form); params may
	 * be null.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				httpResponse = httpClient.execute(httpPost);
			} else if (method == GET) {
				if (params != null) {
					url += "?" + URLEncodedUtils.format(params, "UTF-8");
				}
				httpResponse = httpClient.execute(new HttpGet(url));
			} else {
				return null;
			}
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			Log.e("ServiceHandler", "" + e);
			return null;
		}
	}
}
