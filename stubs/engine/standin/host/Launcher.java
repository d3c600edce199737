/*
 * The start: Robolectric stands in for the Android device. It boots the application from the
 * manifest and runs the game activity through create, start, resume, pause, stop and destroy, with
 * the engine's stand-in (standin.engine) answering the native calls.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import air.com.elextech.happyfarm.AppEntry;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.out.println(result.wasSuccessful() ? "game ran and closed" : "game failed");
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		ActivityController<AppEntry> game = Robolectric.buildActivity(AppEntry.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		game.pause().stop().destroy();
	}
}
