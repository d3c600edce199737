/* Stand-in for the engine's side of MyGooglePlusUtil's native methods (see Engine). */
package standin.engine;

import com.dorrano.happyfarm.util.MyGooglePlusUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MyGooglePlusUtil.class, isInAndroidSdk = false)
public class ShadowMyGooglePlusUtil {

	@Implementation
	public static void nativeSetGPlusUid(String uid) {
		Engine.record("nativeSetGPlusUid", uid);
	}

	@Implementation
	public static void nativeSetIsLogin(boolean isLogin) {
		Engine.record("nativeSetIsLogin", isLogin);
	}
}
