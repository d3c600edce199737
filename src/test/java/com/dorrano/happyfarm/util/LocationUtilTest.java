/*
 * Tests LocationUtil's static state, which covers the provider state, the kept fix and the update
 * listener, against ShadowLocationManager. reset() clears that state by reflection and enables the
 * network provider, so each test builds AppEntry on a fresh start.
 */
package com.dorrano.happyfarm.util;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.com.elextech.happyfarm.AppEntry;
import android.location.*;
import android.os.Looper;
import java.lang.reflect.Field;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLocationManager;
import standin.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
	ShadowLocationManager lm;

	@Before
	public void reset() throws Exception {
		for (String f : new String[] { "manager", "mLocation", "mListenerRegistered" }) {
			Field v = LocationUtil.class.getDeclaredField(f);
			v.setAccessible(true);
			// Only "mListenerRegistered" ends in d and is set to false. "manager" and "mLocation"
			// are set to null.
			v.set(null, f.endsWith("d") ? false : null);
		}
		Engine.clear();
		lm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		lm.setProviderEnabled(NETWORK_PROVIDER, true);
	}

	Location fix(double lat, double lon) {
		// The provider label is always GPS, even where the fix is set as the network's last known
		// location. The checks read only the latitude and longitude.
		Location l = new Location(GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	@Test
	public void firstGpsFixIsKeptAndSent() {
		lm.setLastKnownLocation(GPS_PROVIDER, fix(1, 2));
		Robolectric.buildActivity(AppEntry.class).setup();
		// With both providers on, the state is "3". With network only it is "2" and with neither
		// it is "0", as the other test shows.
		assertEquals("3", LocationUtil.getLocationProviderState());
		assertEquals("1.0,2.0", LocationUtil.getLocation());
		lm.simulateLocation(fix(5, 6));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GETLOCATION", Engine.calls("postNotification").get(0).arg(0));
		// The first fix is sent to the engine as a GETLOCATION notification, and the listener is
		// removed right after it.
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
		lm.setLastKnownLocation(GPS_PROVIDER, fix(7, 8));
		// The fix that was kept stays, and later last-known locations are not read again.
		assertEquals("5.0,6.0", LocationUtil.getLocation());
	}

	@Test
	public void networkWithoutGpsAndPauseRemoves() {
		lm.setProviderEnabled(GPS_PROVIDER, false);
		var app = Robolectric.buildActivity(AppEntry.class).setup();
		// No fix exists yet, so the location is the empty string.
		assertEquals("", LocationUtil.getLocation());
		lm.setLastKnownLocation(NETWORK_PROVIDER, fix(3, 4));
		assertEquals("2", LocationUtil.getLocationProviderState());
		assertEquals("3.0,4.0", LocationUtil.getLocation());
		assertEquals(1, lm.getLocationUpdateListeners(NETWORK_PROVIDER).size());
		app.pause();
		// Pausing the activity must remove the network listener registered at setup.
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
		lm.setProviderEnabled(NETWORK_PROVIDER, false);
		assertEquals("0", LocationUtil.getLocationProviderState());
	}
}
