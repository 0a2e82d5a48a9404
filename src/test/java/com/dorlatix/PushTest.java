/*
 * Calls MoEngage's PushHandlerImpl the way its SDK would: registering for a push token, deleting
 * it, and handing it GCM intents and bundles. Results are read back through ConfigurationProvider
 * for the stored token and through PushManager's message listener for the last payload. A payload
 * handled off the main thread reaches the listener directly. On the main thread the handler starts
 * MoEPushWorker instead, and runStartedWorker must build that service and drain it before anything
 * is checked. NoInstanceID shadows MoEHelperUtils so that one test takes the path for devices
 * without instance ID.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.config.ConfigurationProvider;
import com.moengage.push.MoEPushWorker;
import com.moengage.push.PushManager;
import com.moengage.push.gcm.PushHandlerImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/** Calls PushHandlerImpl as the MoEngage SDK would. */
public class PushTest extends ShopTest {

	/** A device whose Play services offer no instance ID. */
	@Implements(MoEHelperUtils.class)
	public static class NoInstanceID {
		/**
		 * Replaces the static check so the handler sees instance ID as unavailable.
		 */
		@Implementation
		public static boolean canUseInstanceID() {
			return false;
		}
	}

	/**
	 * JUnit creates a new test instance per test, so each test gets its own handler.
	 */
	final PushHandlerImpl handler = new PushHandlerImpl();
	final Context app = RuntimeEnvironment.getApplication();

	String storedToken() {
		return ConfigurationProvider.getInstance().getGCMToken(app);
	}

	Bundle lastPayload() {
		return PushManager.getInstance(app).getMessageListener().getLastPayload();
	}

	static Intent message(String title) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", title);
	}

	/**
	 * join waits for the thread, so the payload has been handled, off the main looper, before the
	 * assertions run.
	 */
	void offMainThread(Runnable call) throws InterruptedException {
		Thread thread = new Thread(call);
		thread.start();
		thread.join();
	}

	/** Runs the service the handler started, as the system would, until its worker is idle. */
	void runStartedWorker() {
		// Robolectric records started services instead of running them, so the recorded intent is
		// taken and must name MoEPushWorker.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MoEPushWorker.class.getName(), started.getComponent().getClassName());
		// startCommand hands the intent to the IntentService, which queues the work on its own
		// looper.
		Robolectric.buildService(MoEPushWorker.class, started).create().startCommand(0, 1);
		// An IntentService names its worker thread after its class, so this loop finds that looper
		// and idles it to run the queued work.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			Thread thread = looper.getThread();
			if (thread.isAlive() && thread.getName().equals("IntentService[MoEPushWorker]"))
				shadowOf(looper).idle();
		}
	}

	@Test
	public void registerWithInstanceIdHandsTokenToPushManager() {
		String token = handler.registerForGCM(app);
		assertNotNull(token);
		assertEquals(token, storedToken());
		assertEquals(true, ConfigurationProvider.getInstance().isDeviceRegistered(app));
	}

	@Test
	@Config(shadows = NoInstanceID.class)
	public void withoutInstanceIdRegistersThroughGcmAndDeleteUnregisters() {
		String token = handler.registerForPushToken(app);
		assertNotNull(token);
		assertEquals(token, storedToken());

		// Deleting the token clears the stored one, and the next registration must return a
		// different token.
		handler.deleteGCMToken(app, null);
		assertNull(storedToken());
		assertNotEquals(token, handler.registerForPushToken(app));
	}

	@Test
	public void deleteTokenWithInstanceIdGivesANewTokenNextTime() {
		String token = handler.registerForPushToken(app);
		handler.deleteGCMToken(app, null);
		assertNotEquals(token, handler.registerForPushToken(app));
	}

	@Test
	public void payloadOffMainThreadReachesListener() throws Exception {
		offMainThread(() -> handler.handleGCMPayload(app, message("Sale")));
		assertEquals("Sale", lastPayload().getString("title"));

		final Bundle bundle = new Bundle();
		bundle.putString("title", "Bundle sale");
		offMainThread(() -> handler.handleGCMPayload(app, bundle));
		assertEquals("Bundle sale", lastPayload().getString("title"));
	}

	@Test
	public void payloadOnMainThreadGoesToMoEPushWorker() {
		Bundle bundle = new Bundle();
		bundle.putString("title", "Bundle on main");
		handler.handleGCMPayload(app, bundle);
		// On the main thread nothing reaches the listener until the started worker has run.
		runStartedWorker();
		assertEquals("Bundle on main", lastPayload().getString("title"));

		handler.handleGCMPayload(app, message("Main sale"));
		runStartedWorker();
		assertEquals("Main sale", lastPayload().getString("title"));
	}

	@Test
	public void otherMessageTypesAreIgnored() throws Exception {
		offMainThread(() -> handler.handleGCMPayload(app, message("First")));
		Bundle before = lastPayload();
		// A deleted_messages type is ignored both off and on the main thread: the listener keeps
		// the very same Bundle, and no service is started.
		final Intent deleted = message("Gone").putExtra("message_type", "deleted_messages");
		offMainThread(() -> handler.handleGCMPayload(app, deleted));
		handler.handleGCMPayload(app, deleted);
		assertSame(before, lastPayload());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void registrationIntentStoresTokenOnOrOffMainThread() throws Exception {
		final Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("registration_id", "reg-off-main");
		offMainThread(() -> handler.handleGCMPayload(app, registration));
		assertEquals("reg-off-main", storedToken());

		// putExtra replaces the id on the same intent. On the main thread the new id is stored
		// only once the worker runs.
		handler.handleGCMPayload(app, registration.putExtra("registration_id", "reg-main"));
		assertFalse("reg-main".equals(storedToken()));
		runStartedWorker();
		assertEquals("reg-main", storedToken());
	}
}
