/*
 * Gives the engine device facts, an id and the app's version name, both read through the running
 * game activity's application context.
 */
package cocos2dx.ext;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorrano.happyfarm.util.GameContext;

import java.util.UUID;

public class Device {

	/** The device's id, or, where it has none, one made once and kept in the app's preferences. */
	public static String getUid() {
		Context context = GameContext.getActivityInstance().getApplicationContext();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null or empty, and only then is the preference fallback used.
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = prefs.getString("uid", null);
		// Only the first call with no stored uid makes one, and later calls in this process read
		// it back from the in-memory preferences.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("uid", id).apply();
		}
		return id;
	}

	public static String getVersionName() {
		Context context = GameContext.getActivityInstance().getApplicationContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The empty name is what the engine gets when the package lookup fails.
			return "";
		}
	}
}
