/*
 * Manages an AdMob smart banner placed along the bottom of a caller-supplied RelativeLayout, plus
 * a single interstitial ad, both held in static fields. initAdmod must run first: it stores the
 * Activity, builds the banner, starts its load and hides it, then creates the interstitial and
 * starts its first load. displayerAd, hideAd and showInterstitialAd post their view work to the UI
 * thread through that stored Activity. The interstitial listener reloads after each close so a
 * fresh ad can be ready for the next showInterstitialAd call.
 */
package com.dorrano.happyfarm.util.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmodUtil {
	private static Activity act;
	private static RelativeLayout m_admodView = null;
	private static AdView adView;
	
	public static void initAdmod(Context ctx, RelativeLayout view){
		 Log.d("initAdmod","initAdmod");
		// The Context must be an Activity or this cast throws; the stored Activity is later used
		// for runOnUiThread and for creating the interstitial.
		act=(Activity) ctx;
		 m_admodView = view;
	        adView = new AdView(act);
	        AdSize bannerAdSize = AdSize.SMART_BANNER;
	        adView.setAdSize(bannerAdSize);
	       adView.setAdUnitId(AD_UNIT_ID);
	        AdRequest adRequest=new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	        adView.setBackgroundColor(Color.BLACK);

	        RelativeLayout.LayoutParams adParams =
	                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	                // Full width and wrap-content height, pinned to the parent's bottom edge.
	                adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        m_admodView.addView(adView,adParams);
	        // Overrides the black background set above, so the banner area is transparent.
	        adView.setBackgroundColor(Color.TRANSPARENT);
	        // The banner stays hidden until displayerAd is called.
	        adView.setVisibility(View.GONE);
	        Log.d("initAdmod","initAdmod2");
	        // Banner callbacks only log; a failed banner load is not retried here.
	        adView.setAdListener(new AdListener() {
	            
	            @Override
	            public void onAdLoaded() {
	                Log.d("admob_onAdLoaded","admob_onAdLoaded");
	                
	            }
	            
	            @Override
	            public void onAdOpened() {
	        
	                Log.d("admob_onAdOpened","admob_onAdOpened");
	            }
	            
	            @Override
	            public void onAdFailedToLoad(int errorCode) {
	                Log.d("admob_errorcode",""+errorCode);
	            }
	        });
	        initLoadAd();
	}
	  public static void displayerAd() {
		  // Visibility changes are posted to the UI thread; act and adView come from initAdmod, so
		  // it must have run first.
		  act.runOnUiThread(new Runnable() {  
			   
	            @Override  
	            public void run() {  
	            	adView.setVisibility(View.VISIBLE);
	            }   
	        });  
    }  
    public static void hideAd() {  
    	act.runOnUiThread(new Runnable() {  
    		   
            @Override  
            public void run() {  
            	adView.setVisibility(View.GONE);
            }   
        });  
    }  
	
    /**
     * Reads visibility directly, so right after displayerAd or hideAd it may still show the old
     * state until the posted Runnable runs.
     */
    public static boolean adIsView(){
    	if(adView!=null&&adView.getVisibility()==View.VISIBLE){ 
    		return true;
    	}else{
    		return false;
    	}
    }
    private static InterstitialAd interstitialAd;
    private static void initLoadAd(){
        interstitialAd=new InterstitialAd(act);
            interstitialAd.setAdUnitId(LOAD_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("showLoadAd","onAdLoaded");
            }
            
            @Override 
            public void onAdFailedToLoad(int errorCode) {
                // Translates the code through getErrorReason, e.g. ERROR_CODE_NO_FILL yields
                // "onAdFailedToLoad (No fill)".
                String message=String.format("onAdFailedToLoad (%s)",
                        getErrorReason(errorCode));
                // 發生了一個錯誤;显示错误消息
                Log.d("showLoadAd","onAdFailedToLoad:"+message);
            }

            @Override
            public void onAdClosed() {
                // 關閉後重新加載下一個插頁式廣告
                loadAd();
            }
        });
     loadAd();
    }
    
    /**
     * Each call builds a fresh AdRequest; it serves both the first load and the reload after every
     * close.
     */
    private static void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        // 開始加載插頁式廣告請求
        interstitialAd.loadAd(adRequest);
    }
    
    public static void showInterstitialAd(){
    	act.runOnUiThread(new Runnable() {  
    		   
            @Override  
            public void run() {  
            	// If no ad has finished loading, the call does nothing and the show is not queued
            	// for later.
            	if(interstitialAd.isLoaded()){
	        		interstitialAd.show();		
	        	}
            }   
        });  
    }
    
    private static final String LOAD_AD_UNIT_ID="YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Codes outside the four listed constants map to the empty string, producing "onAdFailedToLoad
     * ()".
     */
    private static String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            errorReason = "Internal error";
            break;
        case AdRequest.ERROR_CODE_INVALID_REQUEST:
            errorReason = "Invalid request";
            break;
        case AdRequest.ERROR_CODE_NETWORK_ERROR:
            errorReason = "Network Error";
            break;
        case AdRequest.ERROR_CODE_NO_FILL:
            errorReason = "No fill";
            break;
        }
        return errorReason;
     }
	
}
