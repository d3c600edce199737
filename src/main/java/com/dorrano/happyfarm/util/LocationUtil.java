/*
 * Provides the device location as a "latitude,longitude" string and a bitmask of enabled
 * providers, using static state and a LocationManager fetched lazily from the game activity.
 * getLocation returns the cached mLocation once it is set and otherwise reads the last known GPS
 * or network fix. Only the listener made by initListener fills the cache, so initListener must run
 * before registerLocationUpdateListener. On its first fix the listener stores the value,
 * unregisters itself and posts a GETLOCATION notification to native code.
 */
package com.dorrano.happyfarm.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import cocos2dx.ext.Native;

public class LocationUtil {
    private static final String TAG = "LocationUtil";
    private static LocationManager manager = null;
    //保留上一次获得的有效GPS结果
    private static String mLocation = null;
    private static long mLastUpdateTime = 0;
    private static boolean mListenerRegistered = false;
    private static LocationListener mLocationListener = null;
	
    private static LocationManager getManager(){
		if(LocationUtil.manager == null)
			LocationUtil.manager = (LocationManager)GameContext.getActivityInstance().getSystemService(Context.LOCATION_SERVICE);
		
		return LocationUtil.manager;
	}
    
	/**
	 * The fallback result is not cached, so each call queries the manager again until the listener
	 * has stored a fix.
	 */
	public static String getLocation(){
		if(LocationUtil.mLocation != null)
			return LocationUtil.mLocation;
		
		String ret;
		StringBuilder sb = new StringBuilder();
        double latitude, longitude;
        latitude = longitude = 0;
		Location location = null;
		LocationManager manager = getManager();
		try {
			if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if(location!=null){
		        	latitude = location.getLatitude();//纬度
		        	longitude = location.getLongitude();//经度
		        }
			}
			
			// Network is tried when GPS is disabled or has no last fix; a disabled network
			// provider is only logged, and its last known location is still read.
			if (location == null ) {
				if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					Log.d(TAG, "network provider disabled");
				}

				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				
				if(location!=null){
		        	latitude = location.getLatitude();//纬度
		        	longitude = location.getLongitude();//经度
		        };
			}
		} catch (Exception e) {
			// Any exception, such as a SecurityException without location permission, is logged
			// and the method goes on with whatever location it has found.
			Log.d(TAG, e.getMessage());
		}
        
        // No fix gives an empty string; a fix at 37.5, -122.25 gives "37.5,-122.25".
        if(location == null){
        	Log.d(TAG, "get location fail");
        	ret = "";
        }else{
	        sb.append(latitude).append(',').append(longitude);
	        ret = sb.toString(); 
        }
        return ret;
	}
	
	public static String getLocationProviderState(){
		// Bit 0x01 marks GPS enabled and 0x02 network enabled, returned as a decimal string: both
		// give "3", network only gives "2", neither gives "0".
		int ret = 0;
		if(getManager().isProviderEnabled(LocationManager.GPS_PROVIDER)){
			ret |= 0x01;
		}
		if (getManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			ret |= 0x02;
		}
		
		return String.valueOf(ret);
	}
	
	/**
	 * register location update listener
	 *
	 * 只支持 GPS和network
	 */
	public static void registerLocationUpdateListener(){
		// The flag makes repeated calls do nothing until removeLocationListener or a received fix
		// clears it.
		if(mListenerRegistered) return ;
		
		if(mLocationListener == null){
			Log.e(TAG, "location listener not init");
		}else{
			try{
				if(LocationUtil.isGPSOpened()){
					// Updates are requested at most every 1000 ms with no minimum distance, from
					// GPS if it is enabled and otherwise from network.
					getManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
					Log.d(TAG, "Register GPS_PROVIDER location listener");
				}else{
					getManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener);
					Log.d(TAG, "Register NETWORK_PROVIDER location listener");
				}
				// Set only if the request did not throw, so a failed registration can be retried.
				mListenerRegistered = true;
			}catch(Exception e){
				Log.d(TAG, "requestLocationUpdates error: " + e.getMessage());
			}
		}

	}
	
	public static void removeLocationListener(){
		if(mListenerRegistered){
			Log.d(TAG, "remove location listener");
			getManager().removeUpdates(mLocationListener);
			mListenerRegistered = false;
		}
	}
	
	public static boolean isGPSOpened(){
		return getManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void initListener(){
		if(mLocationListener == null){
			mLocationListener = new LocationListener(){

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					Log.d(TAG, "onStatusChanged, provider = " + provider);
				}

				@Override
				public void onProviderEnabled(String provider) {
					Log.d(TAG, "onProviderEnabled, provider = " + provider);
					
				}

				@Override
				public void onProviderDisabled(String provider) {
					Log.d(TAG, "onProviderDisabled, provider = " + provider);
				}

				@Override
				public void onLocationChanged(Location location) {
					// Each fix replaces the cache and then unregisters the listener, so each
					// registration yields a single update.
					double latitude = location.getLatitude();  
		            double longitude = location.getLongitude();  
		            Log.d(TAG, "latitude: "+latitude+", longitude: "+longitude);  
		            
		            LocationUtil.mLocation = latitude + "," + longitude;
		            LocationUtil.removeLocationListener();
		            

					Native.postNotification("GETLOCATION");
		            mLastUpdateTime = System.currentTimeMillis();
				}
				
			};
		}
	}

}
