/*
 * Tests GamePayImpl's purchases. Google Play billing is bound through Robolectric to an
 * InAppBillingService object. Without the Play Store, payments switch to ElexPay, and Elex orders
 * are kept as encrypted files that checkLostOrderInLocal replays. Every order reaches the engine
 * as JSON in the second argument of nativeCallCpp, and delivered() polls for it.
 * installPlayStore() must run before start(), so the service is bindable when the activity comes
 * up. setUp() clears the singleton so each test's GamePayImpl is built anew.
 */
package com.dorrano.happyfarm.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import air.com.elextech.happyfarm.AppEntry;

import com.android.vending.billing.InAppBillingService;
import com.dorrano.happyfarm.pay.platform.PlatformPayElexPay;
import com.dorrano.happyfarm.pay.platform.PlatformPayImplMarket;
import com.dorrano.happyfarm.util.EncryptUtil;
import com.web337.payment.v3.android.Payelex;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * A Google order for this item expects gross 100 and an Elex backup expects 0.99, so the tests
	 * tell the two numbers apart.
	 */
	private final PayItemData coins = new PayItemData("coin_1", 100, 0.99, "USD", "100 coins", "42");
	private InAppBillingService play;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		// The static instance is set to null by reflection, so getInstance() builds a fresh object
		// for this test's activity and services.
		Field instance = GamePayImpl.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Engine.clear();
	}

	private void installPlayStore() {
		Application app = RuntimeEnvironment.getApplication();
		// The component is registered with an intent filter for the BIND action, and the shadow
		// application hands back play when that intent is bound. Without this, the test at
		// switchesToElexPayOnceWithoutPlayStore shows that ElexPay is used instead.
		ComponentName service = new ComponentName("com.android.vending", InAppBillingService.class.getName());
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
		play = new InAppBillingService(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, play);
	}

	private void start() {
		game = Robolectric.buildActivity(AppEntry.class).setup().get();
	}

	/** The next order the engine receives, or null when none comes within a second. */
	private JSONObject delivered() throws Exception {
		// Fifty rounds of idle plus a 20 ms wait come to about one second. A hit clears Engine, so
		// the next call sees only newer orders.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Engine.Call call = Engine.await("nativeCallCpp", 20);
			if (call != null) {
				Engine.clear();
				return new JSONObject((String) call.arg(1));
			}
		}
		return null;
	}

	/** A buy whose purchase screen answers, as the billing service says, with that request code. */
	private JSONObject buyOnGoogle(int requestCode) throws Exception {
		GamePayImpl.getInstance().onSubmitPayAction(coins);
		Intent data = new Intent();
		// The result code handed to onActivityResult is whatever closePurchaseScreen returns, and
		// data is the same intent it was given.
		shadowOf(game).callOnActivityResult(requestCode, play.closePurchaseScreen(data), data);
		return delivered();
	}

	private File billing() {
		return game.getDir("billing", 0);
	}

	@Test
	public void buysThroughGooglePlay() throws Exception {
		installPlayStore();
		start();
		// Before setPaying(true) the purchase screen leads to no delivered order.
		assertNull(buyOnGoogle(10001));
		play.setPaying(true);
		JSONObject order = buyOnGoogle(10001);
		assertEquals("V3", order.get("version"));
		assertEquals("googlecheckout", order.get("channel"));
		assertEquals(100, order.getInt("gross"));
		assertEquals("USD", order.get("currency"));
		assertTrue(order.getString("signedData").contains("coin_1"));
		assertFalse(order.getString("signature").isEmpty());
	}

	@Test
	public void consumedPurchaseLeavesTheInventory() throws Exception {
		installPlayStore();
		start();
		play.setPaying(true);
		// Consuming by the delivered orderId must take the purchase out of what the lost-order
		// check finds.
		GamePayImpl.getInstance().consumeOrderInGoogle(buyOnGoogle(10001).getString("orderId"));
		GamePayImpl.getInstance().checkLostOrderInGoogle();
		assertNull(delivered());
	}

	@Test
	public void lostGooglePurchaseIsReportedAgain() throws Exception {
		installPlayStore();
		start();
		play.setPaying(true);
		// With request code 10002 nothing is delivered, but the purchase is still owned, so the
		// lost-order check delivers it afterwards.
		assertNull(buyOnGoogle(10002));
		GamePayImpl.getInstance().checkLostOrderInGoogle();
		assertTrue(delivered().getString("signedData").contains("coin_1"));
	}

	@Test
	public void cancelledPurchaseScreenDeliversNothing() throws Exception {
		installPlayStore();
		start();
		play.setPaying(true);
		GamePayImpl.getInstance().onSubmitPayAction(coins);
		Intent data = new Intent();
		play.closePurchaseScreen(data);
		// The service's own answer is dropped and RESULT_CANCELED is passed instead, which must
		// deliver nothing.
		shadowOf(game).callOnActivityResult(10001, Activity.RESULT_CANCELED, data);
		assertNull(delivered());
	}

	@Test
	public void ownedPurchaseOfUnofferedProductIsReplayedAtStartWithNoGross() throws Exception {
		installPlayStore();
		play.setPaying(true);
		// gem_9 is bought on the service before the game starts and is not an offered item. It is
		// expected to be replayed at start with gross 0.
		play.getBuyIntent(3, "air.com.elextech.happyfarm", "gem_9", "inapp", "");
		play.closePurchaseScreen(new Intent());
		start();
		assertEquals(0, delivered().getInt("gross"));
	}

	@Test
	public void switchesToElexPayOnceWithoutPlayStore() throws Exception {
		start();
		GamePayImpl.getInstance().onSubmitPayAction(coins);
		assertTrue(ElexPay.getInstance().getPlatformPayImpl() instanceof PlatformPayElexPay);
		PlatformPayImplMarket market = new PlatformPayImplMarket();
		// After the first submit switched to PlatformPayElexPay, the implementation is replaced
		// with a market one. The second submit must leave it in place, so the switch happens only
		// once.
		ElexPay.getInstance().setPlatformPayImpl(market);
		GamePayImpl.getInstance().onSubmitPayAction(coins);
		assertSame(market, ElexPay.getInstance().getPlatformPayImpl());
	}

	@Test
	public void elexPayKeepsThePaidOrderAsEncryptedBackup() throws Exception {
		start();
		GamePayImpl.getInstance().onSubmitPayAction(coins);
		// Without payNext, the first Elex submit leaves no backup file.
		assertEquals(0, billing().list().length);
		Payelex.payNext();
		GamePayImpl.getInstance().onSubmitPayAction(coins);
		File[] backups = billing().listFiles();
		assertEquals(1, backups.length);
		// The record is decoded and split on "#_#". Field 0 is the order id, field 1 the product
		// and field 4 the channel.
		String[] record = new String(EncryptUtil.decode(Files.readAllBytes(backups[0].toPath()))).split("#_#");
		assertEquals("coin_1", record[1]);
		assertEquals("pay_self", record[4]);
		ElexPay.getInstance().setPlatformPayImpl(new PlatformPayImplMarket());
		GamePayImpl.getInstance().checkLostOrderInLocal();
		JSONObject order = delivered();
		assertEquals(record[0], order.get("orderId"));
		assertEquals("pay_self", order.get("channel"));
		// A full record replays the price, 0.99. The short record in the next test replays the
		// product's 100 coins instead.
		assertEquals(0.99, order.getDouble("gross"), 1e-6);
		GamePayImpl.getInstance().deleteBakOrderInLocal(order.getString("orderId"));
		assertEquals(0, billing().list().length);
	}

	@Test
	public void shortLocalRecordIsReplayedWithTheProductsCoins() throws Exception {
		start();
		File backup = new File(billing(), "o1");
		// The record has only three fields: the order id o1, the product coin_1 and USD. The file
		// name matches the order id, which is how deleteBakOrderInLocal("o1") below finds it.
		Files.write(backup.toPath(), EncryptUtil.encode("o1#_#coin_1#_#USD".getBytes()));
		GamePayImpl.getInstance().checkLostOrderInLocal();
		JSONObject order = delivered();
		assertEquals("o1", order.get("orderId"));
		assertEquals(100, order.getInt("gross"));
		GamePayImpl.getInstance().deleteBakOrderInLocal("o1");
		assertFalse(backup.exists());
	}
}
