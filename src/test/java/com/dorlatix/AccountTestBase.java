package com.dorlatix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.ListView;

import com.dorlatix.buyers.MainActivity;
import com.dorlatix.register_login.Register_Login_Fragment;
import com.wholesalerajamarket.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;

/** What the account tests share: the shop over HTTP, fresh numbers, the login screen. */
public abstract class AccountTestBase extends ShopTest {
	private static final AtomicLong next = new AtomicLong(System.currentTimeMillis() % 100000000L);

	/** A mobile number no test has registered yet. */
	static String freshPhone() {
		return "7" + String.format("%09d", next.incrementAndGet() % 1000000000L);
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The texts the SMS gateway got for the number, as the buyer's phone shows them. */
	static JSONArray sms(String phone) throws Exception {
		return new JSONArray(get("http://shop.example/api/outbox?phone=" + phone));
	}

	static String passwordIn(String text) {
		return text.substring(text.lastIndexOf(' ') + 1);
	}

	/** One form post to the shop, as another device would make it. */
	static JSONObject shop(String... pairs) throws Exception {
		StringBuilder form = new StringBuilder("key=K");
		for (int i = 0; i < pairs.length; i += 2)
			form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example/buyerapi.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** The login screen as the Account tab of the main screen opens it. */
	static Register_Login_Fragment loginFromAccountTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.account).performClick();
		return open(Register_Login_Fragment.class);
	}

	/** The login screen as the drawer's account row opens it when nobody is signed in. */
	static Register_Login_Fragment loginFromDrawer() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		((ListView) main.findViewById(R.id.navigation_drawer_listview)).getChildAt(1).performClick();
		return open(Register_Login_Fragment.class);
	}

	/** Starts the activity the app asked to start last. */
	static <T extends Activity> T open(Class<T> type) {
		Intent next = nextActivity();
		Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return a;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the app's CustomToast shown last. */
	static String customToast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_error);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
