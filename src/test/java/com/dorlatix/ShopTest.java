package com.dorlatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shop.ShopServer;

/** Starts the shop stand-in once per JVM; AsyncTasks finish within one idle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

	@BeforeClass
	public static void startShop() {
		ShopServer.start();
	}

	@Before
	public void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void shopAnswersAgain() {
		ShopServer.clearAnswers();
	}

	/** Runs the main looper until nothing is left, tasks posted by tasks included. */
	protected static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
