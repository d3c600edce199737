/*
 * Tests MyGooglePlusUtil's static sign-in. start() can add a Google account and install the
 * com.google.android.gms package before building AppEntry, then idles so that connection callbacks
 * run. Results are read from Engine's nativeSetIsLogin and nativeSetGPlusUid calls, toasts and
 * dialogs. mConnectionResult is reset before each test so nothing carries over from an earlier
 * one.
 */
package com.dorrano.happyfarm.util;

import static com.dorrano.happyfarm.util.MyGooglePlusUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import air.com.elextech.happyfarm.AppEntry;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import standin.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class MyGooglePlusUtilTest {
	ActivityController<AppEntry> c;

	@Before
	public void reset() {
		Engine.clear();
		mConnectionResult = null;
	}

	void start(boolean account, boolean gms) {
		if (account)
			account();
		if (gms) {
			PackageInfo p = new PackageInfo();
			p.packageName = "com.google.android.gms";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		}
		c = Robolectric.buildActivity(AppEntry.class).setup();
		idle();
	}

	static void account() {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@x.com", "com.google"));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Object last(String name) {
		// Returns the first argument of the latest call of that name, or null when there is none.
		java.util.List<Engine.Call> l = Engine.calls(name);
		return l.isEmpty() ? null : l.get(l.size() - 1).arg(0);
	}

	void signIn(int result) {
		GooglePlusLogin();
		ShadowActivity a = shadowOf(c.get());
		ShadowActivity.IntentForResult i = a.getNextStartedActivityForResult();
		// Login must start the account chooser with request code 1, and the given result is then
		// fed back to it.
		assertEquals(1, i.requestCode);
		assertTrue(i.intent.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
		a.receiveResult(i.intent, result, new Intent());
		idle();
	}

	@Test
	public void startConnectsAndStopDisconnects() {
		start(true, false);
		// An account alone, without the gms package, is enough to connect at start.
		assertEquals("ann is connected.", ShadowToast.getTextOfLatestToast());
		assertEquals(true, last("nativeSetIsLogin"));
		assertEquals("ann@x.com", last("nativeSetGPlusUid"));
		c.stop();
		// Stopping the activity must disconnect.
		assertFalse(GooglePlusIsLogin());
	}

	@Test
	public void loginWithoutPlayServicesShowsErrorAndFails() {
		start(true, false);
		Engine.clear();
		GooglePlusLogin();
		idle();
		// With no gms package, login shows an error dialog and reports false to the engine.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(false, last("nativeSetIsLogin"));
	}

	@Test
	public void loginStartsAccountChooserAndOkConnects() {
		start(false, true);
		// The account is added only after start, so the chooser must be gone through. Cancelling
		// it leaves the user logged out and OK connects.
		account();
		signIn(Activity.RESULT_CANCELED);
		assertFalse(GooglePlusIsLogin());
		signIn(Activity.RESULT_OK);
		assertTrue(GooglePlusIsLogin());
		assertEquals("ann@x.com", last("nativeSetGPlusUid"));
	}

	@Test
	public void loginWithNoFailureRecordedDoesNothing() {
		start(true, true);
		GooglePlusLogin();
		// With an account and gms the user is already connected, so login starts no activity.
		assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
	}

	@Test
	public void logoutRevokesUntilSignedInAgain() {
		start(true, true);
		GooglePlusLogout();
		idle();
		assertFalse(GooglePlusIsLogin());
		// After logout, a stop and restart must not reconnect on its own. Only an explicit sign-in
		// does.
		c.stop().restart();
		idle();
		assertFalse(GooglePlusIsLogin());
		signIn(Activity.RESULT_OK);
		assertTrue(GooglePlusIsLogin());
	}

	@Test
	public void logoutWhileNotConnectedKeepsGrant() {
		start(false, false);
		GooglePlusLogout();
		account();
		// A logout while not connected must not block a later connect once an account exists.
		gpConnect();
		idle();
		assertTrue(GooglePlusIsLogin());
	}

	@Test
	public void isLoginFollowsConnectionAndUserIdIsAccount() {
		start(true, false);
		gpDisconnect();
		assertFalse(GooglePlusIsLogin());
		gpConnect();
		// The connection completes only when the main looper runs, so isLogin stays false until
		// idle().
		assertFalse(GooglePlusIsLogin());
		idle();
		assertTrue(GooglePlusIsLogin());
		Engine.clear();
		GooglePlusGetUserId();
		assertEquals("ann@x.com", last("nativeSetGPlusUid"));
	}
}
