/*
 * Wraps one interstitial ad from the ads library as a process-wide singleton. init stores the
 * placement and callback and calls load, which creates the ad once, wires its listener and
 * requests a fill; the loaded flag means an ad object exists, not that content arrived. show calls
 * load again when no object exists, displays the ad if content is ready and otherwise asks for
 * another fill. release drops the singleton and destroys the ad, so the next getInstance starts
 * empty and needs init again.
 */
package com.wellevex.templetheme;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdManager {
	
	private static InterstitialAdManager instance;
	private InterstitialAd interstitialAd;
	
	public static InterstitialAdManager getInstance(){
		if (instance == null){
			instance = new InterstitialAdManager();
		}
		return instance;
	}
	
	public void release(){
		instance = null;
		if (interstitialAd != null){
			interstitialAd.destroy();
		}
		interstitialAd = null;	
	}
	
	private Context appContext;
	private String placementId;
	private String applicationId;
	/**
	 * Cleared after the first close or on any error; while it is null, load results are neither
	 * shown automatically nor reported.
	 */
	InterstitialCallback callback;
	
	public interface InterstitialCallback {
		public void onAdReady();
		public void onAdClosed();
	}
	
	public void init(Context context, String placementId, String applicationId, InterstitialCallback callback){
		this.appContext = context.getApplicationContext();
		this.placementId = placementId;
		this.applicationId = applicationId;
		this.callback = callback;
		load();
	}
	
	boolean loaded = false;
	
	public boolean show(){
		Log.e("haha", "showing....");
		if (!loaded){
			Log.e("haha", "0");
			load();
		}
		if (loaded){
			if (interstitialAd != null){
				if(interstitialAd.isAdLoaded()){
					Log.e("haha", "1");
					interstitialAd.show();
					return true;
				}else{
					try {
						interstitialAd.loadAd();						
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.e("haha", "2");
				}
			}
		}else{
			Log.e("haha", "3");
		}
		return false;
	}
	
	private void load(){
		if (!loaded){
			loaded = true;
			interstitialAd = new InterstitialAd(appContext, placementId);
			interstitialAd.setAdListener(new InterstitialAdListener() {

				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Requests the next fill right after dismissal so a later show can display
					// without waiting.
					ad.loadAd();
					if (callback != null){
						callback.onAdClosed();	
						callback = null;
					}
				}

				@Override
				public void onError(Ad ad, AdError error) {
					Log.e("facebook inter", "error " + error.getErrorMessage());
					// Any error drops the callback. Only a no-fill error discards the object and resets
					// loaded, so the next show or init starts over.
					callback = null;
					if (error.getErrorCode() == AdError.NO_FILL_ERROR_CODE){
						try {
							interstitialAd.destroy();
							interstitialAd = null;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						loaded = false;
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
					Log.e("facebook inter", "loaded");
					if (callback != null){
						// When a callback is set, a fresh load is shown at once and only then is
						// the callback told it is ready.
						show();	
						callback.onAdReady();	
					}
				}

				@Override
				public void onAdClicked(Ad ad) {
				}
			});

			try {
				interstitialAd.loadAd();						
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
