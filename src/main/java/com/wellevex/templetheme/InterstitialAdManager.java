package com.wellevex.templetheme;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.g;
import com.facebook.ads.h;

public class InterstitialAdManager {
	
	private static InterstitialAdManager instance;
	private g interstitialAd;
	
	public static InterstitialAdManager getInstance(){
		if (instance == null){
			instance = new InterstitialAdManager();
		}
		return instance;
	}
	
	/**
	 * Clearing the singleton means the next getInstance returns a fresh manager that needs init
	 * again.
	 */
	public void release(){
		instance = null;
		if (interstitialAd != null){
			interstitialAd.b();
		}
		interstitialAd = null;	
	}
	
	private Context appContext;
	private String placementId;
	private String applicationId;
	InterstitialCallback callback;
	
	public interface InterstitialCallback {
		public void onAdReady();
		public void onAdClosed();
	}
	
	public void init(Context context, String placementId, String applicationId, InterstitialCallback callback){
		// Keeps the application context so the manager does not hold the activity.
		this.appContext = context.getApplicationContext();
		this.placementId = placementId;
		this.applicationId = applicationId;
		this.callback = callback;
		load();
	}
	
	/**
	 * Set to true as soon as a load starts, not when it finishes, so repeated calls never create a
	 * second object.
	 */
	boolean loaded = false;
	
	public boolean show(){
		Log.e("haha", "showing....");
		// If no load has started, one is begun here. It is normally not ready yet, so the call
		// returns false.
		if (!loaded){
			Log.e("haha", "0");
			load();
		}
		if (loaded){
			if (interstitialAd != null){
				if(interstitialAd.c()){
					Log.e("haha", "1");
					interstitialAd.d();
					return true;
				}else{
					try {
						interstitialAd.a();						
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
			interstitialAd = new g(appContext, placementId);
			interstitialAd.a(new h() {

				@Override
				public void c(com.facebook.ads.a arg0) {
				}

				@Override
				public void d(com.facebook.ads.a arg0) {
					arg0.a();
					if (callback != null){
						callback.onAdClosed();	
						callback = null;
					}
				}

				@Override
				public void a(com.facebook.ads.a arg0, com.facebook.ads.b arg1) {
					Log.e("facebook inter", "error " + arg1.b());
					// Any error drops the callback. Only code 1001 discards the object and resets
					// loaded, so the next show or init starts over.
					callback = null;
					if (arg1.a() == 1001){
						try {
							interstitialAd.b();
							interstitialAd = null;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						loaded = false;
					}
				}

				@Override
				public void a(com.facebook.ads.a arg0) {
					Log.e("facebook inter", "loaded");
					// An immediate show only happens when a callback was given at init.
					// MainActivity passes null.
					if (callback != null){
						show();	
						callback.onAdReady();	
					}
				}

				@Override
				public void b(com.facebook.ads.a arg0) {
				}
			});

			try {
				interstitialAd.a();						
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
