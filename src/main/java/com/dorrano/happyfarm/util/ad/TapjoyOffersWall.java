/*
 * Wraps the Tapjoy SDK in one lazily created shared object that connects to Tapjoy and then shows
 * its offers wall. showOffersWall checks a connected flag. If the flag is unset, it only starts a
 * connection request. The SDK's connectSuccess callback then sets the flag, so a later call opens
 * the wall. The object serves as its own connect and offers listener, so every SDK callback lands
 * on the shared instance.
 */
package com.dorrano.happyfarm.util.ad;

import android.content.Context;
import android.util.Log;

import cocos2dx.ext.Device;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.dorrano.happyfarm.util.GameContext;

import java.util.Hashtable;

public class TapjoyOffersWall implements TapjoyOffersNotifier, TapjoyConnectNotifier
{
	private static TapjoyOffersWall _TapjoyOffersWall = null;
	private TapjoyOffersNotifier offersNotifier = this;
	private TapjoyConnectNotifier connectNotifier = this;
	public Context applicationContext;

	public String gameuid = "3006";
	private Boolean _connected = false;


	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TapjoyOffersWall getInstance(){
        if(_TapjoyOffersWall ==null){
        	_TapjoyOffersWall = new TapjoyOffersWall();
        }
        return _TapjoyOffersWall;
	}
	
	/**
	 * The offers-wall result callbacks ignore both success and failure.
	 */
	@Override
	public void getOffersResponse() {
	}

	@Override
	public void getOffersResponseFailed(String error) {
	}
	
	public void connectTapjoy(){
		Log.d("TapjoyOffersWall:", "connectTapjoy" );
		// The connect flags turn SDK logging off and send the device uid as the user id.
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("enable_logging", "false");
        String appId = "YOUR_TAPJOY_APP_ID";
        String secretKey="YOUR_TAPJOY_SECRET_KEY";
		connectFlags.put("user_id", Device.getUid());
		
		// The context comes from the running game activity, so that activity must exist before
		// connecting.
		Context applicationContext =GameContext.getActivityInstance().getApplicationContext();
		
        // The result arrives asynchronously through connectSuccess or connectFail on this object.
        TapjoyConnect.requestTapjoyConnect(applicationContext,appId, secretKey, connectFlags,connectNotifier );
	}
	
	// When not yet connected, only starts the connection; the wall is shown on a later call.
	public void showOffersWall(){
		Log.d("TapjoyOffersWall:", "showOffersWall1" );
		if(!_connected){
			connectTapjoy();
			return;
		}
		// Sets the user id to gameuid, replacing the device uid given in the connect flags.
		TapjoyConnect.getTapjoyConnectInstance().setUserID(gameuid);
		TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID("YOUR_TAPJOY_APP_ID", true, offersNotifier);
		Log.d("TapjoyOffersWall:", "showOffersWall2" );
	}



	@Override
	public void connectFail() {
		Log.d("TapjoyOffersWall:", "connectFail" );
	}



	@Override
	public void connectSuccess() {
		// The flag is never cleared, so every later show skips the connect step.
		_connected = true;
		Log.d("TapjoyOffersWall:", "connectSuccess" );
	}
}
