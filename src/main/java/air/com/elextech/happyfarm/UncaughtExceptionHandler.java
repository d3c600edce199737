/*
 * Reports a crash to Tracker, then passes it on to the handler that was the default when this one
 * was made.
 */
package air.com.elextech.happyfarm;

import android.content.Context;

import cocos2dx.ext.Tracker;

/**
 * Records an uncaught exception, then hands it to the handler that was the default before, so the
 * process ends as it would have.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public UncaughtExceptionHandler(Context context) {
		// The application context lives as long as the process, so the handler does not keep an
		// activity alive.
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// a newer game activity replaces the handler of an older one rather than chaining to it
		this.previous = current instanceof UncaughtExceptionHandler ? ((UncaughtExceptionHandler) current).previous : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Errors and other non-Exception throwables are wrapped to fit the Exception parameter of
		// reportException.
		Tracker.reportException(context, ex instanceof Exception ? (Exception) ex : new Exception(ex));
		// With no earlier default, the crash is only reported here.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
