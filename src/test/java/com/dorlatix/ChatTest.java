/*
 * Checks how the product page's chat control and its menu item open ConversationActivity. Signed
 * out, chat goes through the login screen with "chat" recorded as the origin; signed in, it opens
 * the chat directly. Login state lives in the "Login Status" preferences and the current product
 * in "MyPrefs". productPage() fills MyPrefs as a product tap would before building the page.
 * open() asserts that the intent targets ConversationActivity and builds it, and its static views
 * are then read.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.dorlatix.buyers.StartChatActivity;
import com.dorlatix.product_view.Single_View_Pager;
import com.dorlatix.register_login.Register_Login_Fragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.moengage.config.ConfigurationProvider;
import com.wholesalerajamarket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends ShopTest {

	/** Opens S101's page as a product tap does: the product is stored in MyPrefs first. */
	static Single_View_Pager productPage() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit()
				.putString("name", "Red Shirt").putString("code", "S101").putString("price", "450")
				.putString("min_price", "380")
				.putString("image_url", "http://shop.example/media/thumb_red shirt.png").commit();
		Single_View_Pager page = Robolectric.buildActivity(Single_View_Pager.class).setup().get();
		idle();
		return page;
	}

	static ConversationActivity open(Intent chat) {
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		return Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
	}

	@Test
	public void signedOutChatLogsInThenOpensChatAndRegistersPush() throws Exception {
		productPage().findViewById(R.id.productChat).performClick();
		idle();
		Intent loginIntent = nextActivity();
		assertEquals(Register_Login_Fragment.class.getName(), loginIntent.getComponent().getClassName());
		Context app = RuntimeEnvironment.getApplication();
		// The value "chat" under "from" records where to go once the login succeeds.
		assertEquals("chat", app.getSharedPreferences("MyPrefs", 0).getString("from", null));

		Register_Login_Fragment login = Robolectric.buildActivity(Register_Login_Fragment.class,
				loginIntent).setup().get();
		idle();
		((TextView) login.findViewById(R.id.email)).setText("9876543210");
		((TextView) login.findViewById(R.id.pwd)).setText("ravi123");
		// Logging in with the seeded phone and password starts the chat screen next.
		login.findViewById(R.id.login).performClick();
		idle();

		open(nextActivity());
		assertEquals("You: Ravi Kumar (9876543210)", ConversationActivity.chat_user.getText().toString());
		assertEquals("Start a new conversation", ConversationActivity.chat_with.getText().toString());
		// GCMRegistrationUtils handed the sender's token to PushManager
		String token = InstanceID.getInstance(app).getToken(ConfigurationProvider.SENDER_ID,
				GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
		// The token that InstanceID gives for the sender ID must be the one stored in
		// ConfigurationProvider, and the device must count as registered.
		assertEquals(token, ConfigurationProvider.getInstance().getGCMToken(app));
		assertTrue(ConfigurationProvider.getInstance().isDeviceRegistered(app));
	}

	@Test
	public void signedInChatOpensProductTopicAndMenuChatOpensChatList() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Login Status", 0).edit()
				.putString("phone", "9876543210").putString("status", "active").commit();
		Single_View_Pager page = productPage();
		page.findViewById(R.id.productChat).performClick();
		idle();
		Intent chat = nextActivity();
		assertNotNull(chat);
		open(chat);
		assertEquals("Chat with Support Desk", ConversationActivity.chat_with.getText().toString());
		// The topic uses min_price, 380, not price, 450.
		assertEquals("Red Shirt(S101)\nRs.380", ConversationActivity.chat_topic.getText().toString());
		assertEquals("http://shop.example/media/thumb_red shirt.png",
				ConversationActivity.chat_product_image.getText().toString());

		// The page's menu chat item opens the chat list rather than a product topic.
		shadowOf(page).clickMenuItem(R.id.chat);
		open(nextActivity());
		assertEquals("Start a new conversation", ConversationActivity.chat_with.getText().toString());
	}

	@Test
	public void signedInChatFromTheAppContextOpensChat() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("Login Status", 0).edit().putString("phone", "9876543210")
				.putString("status", "active").commit();
		// Starting from the application context rather than an activity must still start
		// ConversationActivity.
		new StartChatActivity().startChatActivity(app);
		open(nextActivity());
	}
}
