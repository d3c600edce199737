/* Stand-in for the engine's side of cocos2dx.ext.Native (see Engine). */
package standin.engine;

import cocos2dx.ext.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Native.class, isInAndroidSdk = false)
public class ShadowNative {

	@Implementation
	public static void postNotification(String name) {
		Engine.record("postNotification", name);
	}
}
