/* Stand-in for the engine's side of FBUtil's native methods (see Engine). */
package standin.engine;

import com.dorrano.happyfarm.util.FBFriendPoj;
import com.dorrano.happyfarm.util.FBUtil;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric sends each of FBUtil's native methods here, where the call's name and arguments go
 * to Engine.record and the method returns, so nothing reaches the engine library.
 */
@Implements(value = FBUtil.class, isInAndroidSdk = false)
public class ShadowFBUtil {

	@Implementation
	public static void nativeSetFBUid(String uid) {
		Engine.record("nativeSetFBUid", uid);
	}

	@Implementation
	public static void nativeSendFriendsList(ArrayList<FBFriendPoj> fbFriendPojs) {
		Engine.record("nativeSendFriendsList", fbFriendPojs);
	}

	@Implementation
	public static void nativeSendFBMeAndFriendsList(String uid, String username, ArrayList<FBFriendPoj> fbAppFriendPojs) {
		Engine.record("nativeSendFBMeAndFriendsList", uid, username, fbAppFriendPojs);
	}

	@Implementation
	public static void nativeSetRequestResult(int result) {
		Engine.record("nativeSetRequestResult", result);
	}

	@Implementation
	public static void nativeCallCpp(String name, String data) {
		Engine.record("nativeCallCpp", name, data);
	}

	@Implementation
	public static void nativeFeedSuccess(String type, int result) {
		Engine.record("nativeFeedSuccess", type, result);
	}

	@Implementation
	public static void nativeShareSuccess(boolean success) {
		Engine.record("nativeShareSuccess", success);
	}

	@Implementation
	public static void nativeSetIsLogin(boolean isLogin) {
		Engine.record("nativeSetIsLogin", isLogin);
	}

	@Implementation
	public static void nativeSendHeadImgUrl(String headImgUrl) {
		Engine.record("nativeSendHeadImgUrl", headImgUrl);
	}
}
