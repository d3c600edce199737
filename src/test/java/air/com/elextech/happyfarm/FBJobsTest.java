/*
 * Tests of FBUtil's Facebook jobs against StandInGraph, with a user Ann whose friend Bob has the
 * app (picture p2) and whose friend Cy does not (picture p3). Results are read back from Engine's
 * record of native calls, toasts, dialogs and started activities. idle() drains the main looper.
 * gl() also lets the GL thread finish what was queued on it before idling, and calls() waits that
 * way and then reads the record. Order within each test matters, because login() clears Engine so
 * later assertions see only what came after it.
 */
package air.com.elextech.happyfarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dorrano.happyfarm.Main;
import com.dorrano.happyfarm.util.FBFriendPoj;
import com.dorrano.happyfarm.util.FBUtil;
import com.facebook.Session;
import com.facebook.StandInGraph;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class FBJobsTest {

	AppEntry app;

	@Before
	public void start() {
		// Every test starts from the same graph, with no active session, and the activity is set
		// up before Engine is cleared so start-up calls are not counted.
		StandInGraph.clear();
		StandInGraph.setUser("1", "Ann");
		StandInGraph.addFriend("2", "Bob", true, "p2");
		StandInGraph.addFriend("3", "Cy", false, "p3");
		Session.setActiveSession(null);
		app = Robolectric.buildActivity(AppEntry.class).setup().get();
		Engine.clear();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * This queues a countdown on the GL thread and waits up to two seconds for it, so that calls
	 * queued there earlier can reach Engine. The wait's result is ignored, so a stuck GL thread
	 * only delays the test and the assertions still run.
	 */
	static void gl() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Main.getInstance().runOnGLThread(done::countDown);
		done.await(2, TimeUnit.SECONDS);
		idle();
	}

	static String calls(String name) throws InterruptedException {
		gl();
		return Engine.calls(name).toString();
	}

	@SuppressWarnings("unchecked")
	static String ids(Object friends) {
		String s = "";
		for (FBFriendPoj f : (List<FBFriendPoj>) friends) {
			s += f.getUserid() + f.getUsername() + f.getPicture() + ";";
		}
		return s;
	}

	void login() {
		FBUtil.Login();
		idle();
		Engine.clear();
	}

	/**
	 * button1 and button2 are the platform's positive and negative dialog buttons, and they are
	 * clicked on whichever dialog was shown last.
	 */
	static void click(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}

	@Test
	public void loginSendsMeAndAppFriendsAndTokenIsKept() throws Exception {
		FBUtil.Login();
		idle();
		// Engine.Call prints a list argument by its size, so "1 items" means only Bob was sent and
		// Cy, without the app, was left out.
		assertEquals("[nativeSendFBMeAndFriendsList(1, Ann, 1 items)]", calls("nativeSendFBMeAndFriendsList"));
		// calls().get(0) is the first call of any name, so this relies on the login send being the
		// first call recorded since start() cleared Engine.
		assertEquals("2Bobnull;", ids(Engine.calls().get(0).arg(2)));
		Session.setActiveSession(null);
		// The session is dropped and a new activity is built, so isLogin must come back true from
		// the kept token.
		Robolectric.buildActivity(AppEntry.class).setup();
		assertTrue(FBUtil.isLogin());
		FBUtil.Logout();
		// After Logout the session is dropped again, so a kept token would show here as a wrong
		// true.
		Session.setActiveSession(null);
		assertFalse(FBUtil.isLogin());
	}

	@Test
	public void loginWithoutUserFails() throws Exception {
		StandInGraph.setUser(null, null);
		FBUtil.Login();
		idle();
		assertFalse(FBUtil.isLogin());
		assertEquals("[]", calls("nativeSendFBMeAndFriendsList"));
	}

	/**
	 * The expected record has three entries: the two back-to-back lookups give one, the lookup
	 * after idle gives one, the lookup with no user gives none, and the lookup after the user is
	 * restored gives one.
	 */
	@Test
	public void userIdOncePerLookup() throws Exception {
		login();
		FBUtil.getUserId();
		FBUtil.getUserId();
		idle();
		FBUtil.getUserId();
		idle();
		StandInGraph.setUser(null, null);
		FBUtil.getUserId();
		idle();
		StandInGraph.setUser("1", "Ann");
		FBUtil.getUserId();
		idle();
		assertEquals("[nativeSetFBUid(1), nativeSetFBUid(1), nativeSetFBUid(1)]", calls("nativeSetFBUid"));
	}

	@Test
	public void appFriendsAreOnlyTheInstalledOnes() throws Exception {
		login();
		FBUtil.getFriendsList(50);
		FBUtil.getMeAndAppFriendsList();
		idle();
		assertEquals("2Bobnull;", ids(Engine.calls("nativeSendFriendsList").get(0).arg(0)));
		assertEquals("2Bobnull;", ids(Engine.calls("nativeSendFBMeAndFriendsList").get(0).arg(2)));
	}

	@Test
	public void pairIsSentOnlyWhenMeAndFriendsBothCame() throws Exception {
		login();
		// The first request finds no user, so it must send no pair at all and must not send a half
		// pair.
		StandInGraph.setUser(null, null);
		FBUtil.getMeAndAppFriendsList();
		idle();
		StandInGraph.setUser("1", "Ann");
		FBUtil.getMeAndAppFriendsList();
		idle();
		assertEquals("[nativeSendFBMeAndFriendsList(1, Ann, 1 items)]", calls("nativeSendFBMeAndFriendsList"));
	}

	@Test
	public void invitableFriendsWithPicturesOnGlThread() throws Exception {
		login();
		FBUtil.getNoAPPFriendsList(10);
		idle();
		// Engine.await waits up to two seconds because this list arrives from another thread. Cy
		// is the only invitable friend and comes with his picture.
		assertEquals("3Cyp3;", ids(Engine.await("nativeSendFriendsList", 2000).arg(0)));
	}

	@Test
	public void storyPostedOneAtATime() throws Exception {
		login();
		FBUtil.publishStory("n", "c", "l", "d", "p", "t");
		FBUtil.publishStory("n", "c", "l", "d", "p", "t");
		idle();
		FBUtil.publishStory("n", "c", "l", "d", "p", "t");
		FBUtil.Logout();
		idle();
		// Of the two stories posted back to back only the first is recorded, as 1. The third,
		// posted just before Logout, is recorded as 0.
		assertEquals("[nativeFeedSuccess(t, 1), nativeFeedSuccess(t, 0)]", calls("nativeFeedSuccess"));
	}

	@Test
	public void feedDialogPostAndCancel() throws Exception {
		login();
		FBUtil.publishFeedDialog("n", "c", "l", "d", "p", "t");
		FBUtil.publishFeedDialog("n", "c", "l", "d", "p", "t");
		// The second dialog was opened while the first was still showing. The shown-dialog count
		// of 2 below means it opened no new dialog, so this click answers the first one.
		click(android.R.id.button1);
		assertEquals("Posted story, id: 1_1", ShadowToast.getTextOfLatestToast());
		FBUtil.publishFeedDialog("n", "c", "l", "d", "p", "t");
		click(android.R.id.button2);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("[nativeFeedSuccess(t, 1), nativeFeedSuccess(t, 0)]", calls("nativeFeedSuccess"));
	}

	@Test
	public void shareAsksPublishThenPresentsWithFacebookApp() throws Exception {
		login();
		FBUtil.publishShareDialog("n", "d", "", "p");
		FBUtil.publishShareDialog("n", "d", "", "p");
		idle();
		// Before the com.facebook.katana package is installed, neither share starts an activity
		// for a result.
		assertNull(shadowOf(app).getNextStartedActivityForResult());
		PackageInfo fb = new PackageInfo();
		fb.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(fb);
		for (String gesture : new String[] { "post", "cancel" }) {
			FBUtil.publishShareDialog("n", "d", "", "p");
			idle();
			IntentForResult share = shadowOf(app).getNextStartedActivityForResult();
			// The link is the fans page address, even though the link argument passed in is empty.
			assertEquals(app.getString(R.string.fans_url), share.intent.getStringExtra("link"));
			// The completion gestures post and then cancel must come back as nativeShareSuccess
			// true and then false.
			shadowOf(app).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("completionGesture", gesture));
		}
		assertEquals("[nativeShareSuccess(true), nativeShareSuccess(false)]", calls("nativeShareSuccess"));
	}

	@Test
	public void friendRequestResultCodes() throws Exception {
		login();
		FBFriendPoj bob = new FBFriendPoj();
		bob.setUserid("2");
		ArrayList<FBFriendPoj> to = new ArrayList<FBFriendPoj>();
		to.add(bob);
		// Three rounds: the positive button, the negative button, and the positive button after
		// Logout (the 0). The expected result codes are 1, 3 and 2 in that order.
		for (int button : new int[] { android.R.id.button1, android.R.id.button2, 0 }) {
			if (button == 0) {
				FBUtil.Logout();
			}
			FBUtil.sendFriendRequest(to, "hi");
			idle();
			click(button == 0 ? android.R.id.button1 : button);
		}
		assertEquals("[nativeSetRequestResult(1), nativeSetRequestResult(3), nativeSetRequestResult(2)]",
				calls("nativeSetRequestResult"));
	}

	@Test
	public void fansPageAddresses() {
		FBUtil.showFansWall("");
		FBUtil.showFansWall("x");
		FBUtil.showFansWall();
		FBUtil.showFansWall2("");
		FBUtil.showFansWall2("http://a");
		idle();
		String fans = app.getString(R.string.fans_url);
		// There are five calls but only four addresses. Each expected address is checked in start
		// order, and the final null shows that no fifth activity was started.
		for (String uri : new String[] { "http://a", fans + "?ref=ts", fans + "?ref=x", fans + "?ref=mailbox" }) {
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + uri, view.getAction() + view.getDataString());
		}
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void toastsShowOnUiThreadWhileGlThreadIsBusy() throws Exception {
		CountDownLatch busy = new CountDownLatch(1);
		// The GL thread is kept busy for up to two seconds, so the toasts must reach the UI
		// without passing through it. The finally block releases it so that later work on that
		// thread is not held up.
		Main.getInstance().runOnGLThread(() -> {
			try {
				busy.await(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		try {
			FBUtil.showToast("hi");
			idle();
			assertEquals("hi", ShadowToast.getTextOfLatestToast());
			FBUtil.showToast(R.string.app_name);
			idle();
			assertEquals("My Farm", ShadowToast.getTextOfLatestToast());
		} finally {
			busy.countDown();
		}
	}
}
