/*
 * Gives the engine an Android string resource, read through the running game activity, so
 * Main.onCreate must already have run.
 */
package cocos2dx.ext;

import air.com.elextech.happyfarm.R;

import com.dorrano.happyfarm.util.GameContext;

public class CppCallJava {

	/** The game's Facebook fans page, a setting of the app (string resource fans_url). */
	public static String getFansUrl() {
		return GameContext.getActivityInstance().getString(R.string.fans_url);
	}
}
