/*
 * Initializes Parse once per process at application start, reading the app id and key from the
 * manifest meta-data under PARSE_ID and PARSE_KEY. Any failure is caught and printed, so startup
 * continues without Parse.
 */
package air.com.elextech.happyfarm;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseUser;

public class App extends Application {
	@Override
	public void onCreate() {
		Log.d("APP", "enter onCreate");
		super.onCreate();
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			String strAppId = bundle.getString("PARSE_ID");
			String strAppKey = bundle.getString("PARSE_KEY");

			Parse.initialize(this, strAppId, strAppKey);
			Log.d("APP", "Init Parse");

			ParseUser.enableAutomaticUser();

			ParseACL defaultACL = new ParseACL();

			// With the true flag, each new object gets this empty ACL plus read and write access
			// for the current user.
			ParseACL.setDefaultACL(defaultACL, true);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
