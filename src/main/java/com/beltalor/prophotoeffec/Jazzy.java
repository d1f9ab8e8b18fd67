package com.beltalor.prophotoeffec;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * App-wide state shared by every screen: screen size, the saved image names, the mode and the
 * interstitial counter.
 */
public final class Jazzy {

	private static final Jazzy instance = new Jazzy();

	public static Jazzy getInstance() {
		return instance;
	}

	Context context;
	int screenWidth, screenHeight;
	ArrayList<String> names = new ArrayList<String>();
	boolean artEffectMode = false;
	int count = 0, limit = 3;
	InterstitialAd interstitial;

	/**
	 * Keeps the application context and reads the screen size; StartActivity calls it before any
	 * screen uses them.
	 */
	void init(Context appContext) {
		context = appContext;
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/**
	 * With prepare true a new interstitial is loaded; with false a loaded one is shown and the
	 * next one is prepared.
	 */
	void showInterstitial(Context context, boolean prepare) {
		if (!prepare && interstitial != null && interstitial.isLoaded())
			interstitial.show();
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getResources().getString(R.string.interstitial_id));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	int scale(int n) {
		return n * screenWidth / 720;
	}
}
