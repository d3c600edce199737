package com.dorrano.happyfarm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;
import com.dorrano.happyfarm.Main;

/**
 * Static wrapper around PlusClient. activeApp must run before any other method, because they all
 * use mPlusClient without a null check.
 */
public class MyGooglePlusUtil
{
    /* Request code used to invoke sign in user interactions. */
    private static final int REQUEST_CODE_SIGN_IN = 1;

    /* Client for accessing Plus. */
    public static PlusClient mPlusClient;

    /**
     * The last connection failure, kept so GooglePlusLogin can start its resolution. It is null
     * until a connect has failed.
     */
    public static ConnectionResult mConnectionResult;
    
    private static ConnectionListener listener = new ConnectionListener();
    
    static public void activeApp()
    {
        // The same listener object serves as the connection callbacks, the failure listener and
        // the revoke listener.
        mPlusClient = new PlusClient.Builder(GameContext.getActivityInstance().getApplicationContext(), listener, listener)
                .setActions("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity")
                .setScopes(Scopes.PLUS_LOGIN)    // Space separated list of scopes
                .build();
    }
    /**
     * Method to handle results from activities launched for result. Plus Clients use this to retrieve the appropriate
     * success or failure callbacks from actions.
     *
     * @param requestCode The request code that was given when the intent launched.
     * @param responseCode The response code set by the activity that was launched.
     * @param intentData The intent from the activity that was launched.
     */
    static public void onActivityResult(int requestCode, int responseCode, Intent intentData) {
        /* Determine which request we're responding to. */
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            /* Check if the response is "ok" to indicate that the user took action and we should continue. */
            if (responseCode == Activity.RESULT_OK && !mPlusClient.isConnected() && !mPlusClient.isConnecting()) {
                /* If we're not connected, not connecting, and received an ok result, connect now. */
                mPlusClient.connect();

            }
        }
    }
    static public void gpConnect()
    {
        mPlusClient.connect();
    }
    
    static public void gpDisconnect()
    {
        mPlusClient.disconnect();
    }
    
    static public void GooglePlusLogin() {
        // If Play services are unavailable, an error dialog is shown on the UI thread and native
        // code is told the user is not logged in. Otherwise login acts only if a failure was
        // recorded: it starts that failure's resolution, and onActivityResult connects on
        // RESULT_OK. With no recorded failure, this does nothing.
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Main.getInstance());
        if (status != ConnectionResult.SUCCESS) {
        	Activity activity = GameContext.getActivityInstance();
        	activity.runOnUiThread(new Runnable() {
    
        		@Override
        		public void run() {
        			try {
        				// The status is read again inside the runnable; the outer value is not
        				// reused.
        				final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Main.getInstance());
        				Dialog dlg = GooglePlayServicesUtil.getErrorDialog(status, Main.getInstance(), 0);
        				dlg.show();
        				nativeSetIsLogin(false);
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        	});
        } else {
        	try {
	        	if(mConnectionResult != null) {
	            	mConnectionResult.startResolutionForResult(GameContext.getActivityInstance(), REQUEST_CODE_SIGN_IN);
	        	}
        	} catch (IntentSender.SendIntentException e) {
                // Try connecting again.
            	mPlusClient.connect();
        	}
        }

    }
    
    static public void GooglePlusLogout()
    {
        // Access is revoked only while connected. onAccessRevoked then connects again.
        if(mPlusClient.isConnected())
            mPlusClient.revokeAccessAndDisconnect(listener);
    }
    
    static public boolean GooglePlusIsLogin()
    {
        return mPlusClient.isConnected();
    }
    
    static public void GooglePlusGetUserId()
    {
        // This gives a useful account name only once the client is connected.
        nativeSetGPlusUid(mPlusClient.getAccountName());
    }
    
	//--------------------------------------------------------------------------------------
	// native function
	//--------------------------------------------------------------------------------------
    static  public native void  nativeSetGPlusUid(String uid);
    static  public native void  nativeSetIsLogin(boolean isLogin);
    
    static class ConnectionListener implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        PlusClient.OnAccessRevokedListener
    {

        @Override
        public void onConnectionFailed(ConnectionResult result)
        {
            mConnectionResult = result;
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // The toast prefers the display name and falls back to the account name. Native code
            // always receives the account name.
            Person user = mPlusClient.getCurrentPerson();
            String str = mPlusClient.getAccountName();
            if(user != null)
            {
                str = user.getDisplayName();
            }
            Toast.makeText(GameContext.getActivityInstance(), str + " is connected.", Toast.LENGTH_LONG).show();
            
            // The native calls are posted to the UI thread, and their exceptions are only printed.
            GameContext.getActivityInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      try {
                          nativeSetIsLogin(true);
                          nativeSetGPlusUid(mPlusClient.getAccountName());
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
          });
        }

        @Override
        public void onDisconnected() {
            mPlusClient.disconnect();
        }

        @Override
        public void onAccessRevoked(ConnectionResult status) {
            // After a revoke the client always reconnects. On an unsuccessful revoke it
            // disconnects first.
            if (!status.isSuccess()) {
                
                mPlusClient.disconnect();
            }
            mPlusClient.connect();
        }
    }

}
