/*
 * Tests the ad helpers once AdEntry is set up: the AdmodUtil banner and interstitial,
 * TapjoyOffersWall, and the tracker logs. The TapjoyOffersWall singleton is reset before each
 * activity is built. idle() advances the main looper by one second so that delayed loads complete.
 * logged() asserts that some log line under a tag contains the given text.
 */
package com.dorrano.happyfarm.util.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.com.elextech.happyfarm.AppEntry;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cocos2dx.ext.Device;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	AppEntry app;

	@Before
	public void start() throws Exception {
		set(TapjoyOffersWall.class, "_TapjoyOffersWall", null);
		// The singleton reset above runs before setup, so the offers wall connects again for this
		// activity.
		app = Robolectric.buildActivity(AppEntry.class).setup().get();
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		// Sets a static field by reflection and writes null as its owner, so it works only on
		// static fields.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void idle() {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void logged(String tag, String text) {
		assertTrue(tag, ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text)));
	}

	@Test
	public void bannerShowsAndHides() {
		// The banner is expected as the last child of the activity's root layout.
		ViewGroup layout = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup ad = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
		idle();
		assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText());
		// The banner must be aligned to the parent's bottom and stay hidden until displayerAd is
		// called.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(View.GONE, ad.getVisibility());
		assertFalse(AdmodUtil.adIsView());
		AdmodUtil.displayerAd();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(AdmodUtil.adIsView());
		AdmodUtil.hideAd();
		assertFalse(AdmodUtil.adIsView());
	}

	@Test
	public void interstitialShowsOnceLoadedAndReloadsOnClose() {
		AdmodUtil.showInterstitialAd();
		// Before idle the interstitial has not loaded, so showing it opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		idle();
		AdmodUtil.showInterstitialAd();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ArrayList<View> close = new ArrayList<>();
		ad.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
		close.get(0).performClick();
		assertFalse(ad.isShowing());
		AdmodUtil.showInterstitialAd();
		// Right after close the ad is reloading, so showing again opens no new dialog. After the
		// next idle a different dialog must show.
		assertSame(ad, ShadowDialog.getLatestDialog());
		idle();
		AdmodUtil.showInterstitialAd();
		assertNotSame(ad, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offersWallConnectsThenShowsForGameUid() {
		ShadowApplication sa = shadowOf(app.getApplication());
		TapjoyOffersWall.getInstance().showOffersWall();
		logged("TapjoyConnect", "user " + Device.getUid());
		idle();
		// The first call only connects and logs the game uid. The offers activity starts on the
		// call after the connection completes.
		assertNull(sa.getNextStartedActivity());
		TapjoyOffersWall.getInstance().showOffersWall();
		assertEquals("3006", sa.getNextStartedActivity().getStringExtra("user"));
	}

	@Test
	public void installAndEventsAreTracked() {
		logged("KSTrack", "install");
		logged("MobileAppTracker", "install");
		logged("IMAdTracker", "download");
		// The install events are logged during setup. These calls then add an action and a
		// purchase line to the MobileAppTracker log.
		AdMobileAppTracker.mobileAppTrackAction("level_up");
		AdMobileAppTracker.mobileAppTrackPurchase(4.99, "USD");
		logged("MobileAppTracker", "level_up");
		logged("MobileAppTracker", "purchase revenue=4.99 currency=USD");
	}

	@Test
	public void eventsBeforeInitAreDropped() throws Exception {
		set(AdMobileAppTracker.class, "mobileAppTracker", null);
		// Clearing the logs drops setup's lines, so only the action after the tracker was set to
		// null could appear.
		ShadowLog.reset();
		AdMobileAppTracker.mobileAppTrackAction("level_up");
		assertTrue(ShadowLog.getLogsForTag("MobileAppTracker").isEmpty());
	}
}
