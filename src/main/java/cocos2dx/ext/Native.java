/*
 * Declares the engine's native entry point that takes a notification by name.
 */
package cocos2dx.ext;

/** Notifications from the Java side to the engine. */
public class Native {
	public static native void postNotification(String name);
}
