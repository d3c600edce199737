/*
 * Robolectric tests that boot the app and its AppEntry activity. They check that Parse has a user
 * and an installation at start-up, and that a full activity life logs no throwable. They also
 * check that leaving the game schedules reminder alarms, which later show as notifications and are
 * cleared on return, and that an uncaught crash is logged under "Tracker" and passed to the
 * handler installed before. The tests share only the Application taken from RuntimeEnvironment,
 * and each test builds its own activity.
 */
package air.com.elextech.happyfarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void appStartsParseWithAutomaticUser() throws Exception {
		// Nothing has called onCreate here, so these assertions need Robolectric's own start of
		// the application to have set up Parse already.
		assertNotNull(ParseUser.getCurrentUser());
		assertNotNull(ParseInstallation.getCurrentInstallation());
		// without the meta-data, start-up only logs
		app.getPackageManager().getApplicationInfo(app.getPackageName(), 128).metaData.clear();
		// No assertion follows, so the test passes as long as this second onCreate does not throw.
		app.onCreate();
	}

	@Test
	public void gameActivityLifeJoinsEveryPart() {
		ActivityController<AppEntry> game = Robolectric.buildActivity(AppEntry.class).setup();
		// setup() is expected to install the app's own handler as the process-wide default, which
		// crashIsRecordedAndPassedOn then relies on.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionHandler);
		assertNotNull(AppEntry.uiHelper);
		game.pause().stop().destroy();
		// Any log entry that carries a throwable fails the test, with its tag and message as the
		// failure text, so an exception that is caught and only logged during create, pause, stop
		// or destroy still shows up.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertNull(item.tag + ": " + item.msg, item.throwable);
		}
	}

	@Test
	public void leaveRemindersShowWhenDueAndAreReplacedAndCleared() {
		ActivityController<AppEntry> game = Robolectric.buildActivity(AppEntry.class).setup().pause().stop();
		game.restart().stop();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Auto-scheduling is still off, so these alarms are only recorded and not fired. After two
		// stops the test expects exactly three.
		assertEquals(3, alarms.getScheduledAlarms().size());

		ShadowAlarmManager.setAutoSchedule(true);
		game.restart().stop();
		// Advancing one minute past seven days lets every reminder up to the one tagged for seven
		// days fire, with a little slack for scheduling time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(7).plusMinutes(1));
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> tags = new ArrayList<String>();
		for (StatusBarNotification shown : notes.getActiveNotifications()) {
			tags.add(shown.getTag());
			assertEquals("My Farm", shown.getNotification().extras.getString("android.title"));
		}
		// The notification manager gives no promised order, so the tags are sorted before they are
		// compared.
		tags.sort(null);
		// Only two tags are expected after the second leave, so the reminders from the earlier
		// stop must have been replaced rather than added to.
		assertEquals(List.of("farm_leave_days_3", "farm_leave_days_7"), tags);

		game.restart();
		assertEquals(0, notes.getActiveNotifications().length);
	}

	@Test
	public void crashIsRecordedAndPassedOn() throws Exception {
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		// This is set before setup(), so it is the earlier handler that the app's handler must
		// pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		Robolectric.buildActivity(AppEntry.class).setup();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		// join() makes sure the handler has already run on the crashing thread before the
		// assertions read passedOn.
		crashing.join();
		assertEquals("boom", passedOn.get(0).getMessage());
		// The check compares by identity, so the logged throwable must be the very object passed
		// on, not a wrapper or a copy.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).throwable == passedOn.get(0));
	}
}
