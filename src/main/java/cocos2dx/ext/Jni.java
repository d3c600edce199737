/*
 * Exposes the build's debug flag as a static field for the engine to read.
 */
package cocos2dx.ext;

import air.com.elextech.happyfarm.BuildConfig;

public class Jni {
	public static boolean isDebugMode = BuildConfig.DEBUG;
}
