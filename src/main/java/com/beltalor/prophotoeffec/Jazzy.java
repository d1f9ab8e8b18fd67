package com.beltalor.prophotoeffec;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * App-wide state shared by every screen: screen size, the saved image names, the mode, the
 * interstitial counter, the art frames with their locks and the art server's answers.
 */
public final class Jazzy {

	/**
	 * Created eagerly, but its fields stay empty until init runs. preferences() needs the context
	 * that init sets.
	 */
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
	ArrayList<Integer> ids = new ArrayList<Integer>();
	/** "0" marks an unlocked frame, anything else a locked one. */
	String[] locks;
	JSONObject uploadResponse, resultResponse;
	/** The art server's base address, "" until it is read from txt_url. */
	String serverUrl = "";

	/**
	 * Keeps the application context and reads the screen size and the frames; StartActivity calls
	 * it before any screen uses them. A saved lock code overrides the default locks.
	 */
	void init(Context appContext) {
		context = appContext;
		Resources resources = appContext.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		ids.clear();
		// The ids are cleared first, so running init again on a later StartActivity launch never
		// duplicates them.
		for (int id : resources.getIntArray(R.array.frame_ids))
			ids.add(id);
		locks = resources.getStringArray(R.array.frame_locks);
		String lockCode = preferences().getString(LOCK_CODE, null);
		// The saved code is Arrays.toString output, e.g. "[0, 1, 0]". The brackets are cut off and
		// ", " splits it into "0", "1", "0".
		if (lockCode != null)
			locks = lockCode.substring(1, lockCode.length() - 1).split(", ");
	}

	static final String LOCK_CODE = "lock_code", NEW_FLOW = "new_flow";

	static SharedPreferences preferences() {
		// This throws until init has set the context.
		return instance.context.getSharedPreferences("jazzy", Context.MODE_PRIVATE);
	}

	/** Saves the locks in their Arrays.toString form, which init reads back. */
	static void setLockCode(String lockCode) {
		preferences().edit().putString(LOCK_CODE, lockCode).apply();
	}

	static boolean isNetworkConnected(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network at all the value is null, which counts as offline.
		return network != null && network.isConnected();
	}

	/** The frame's thumbnail on the art server. */
	static String getDownloadUrl(int id) {
		return instance.context.getString(R.string.thumb_url) + id;
	}

	/** Whether frames take the new upload flow rather than the legacy post. */
	static boolean isNewFlow() {
		// A stored NEW_FLOW flag wins. Otherwise the bundled new_flow resource is the default.
		return preferences().getBoolean(NEW_FLOW, instance.context.getResources().getBoolean(R.bool.new_flow));
	}

	/** The server's JSON answer; an unreadable one gives an empty object. */
	static JSONObject parseResponse(byte[] response) {
		try {
			// Any failure, including a null array or JSON that is not an object, ends in an empty
			// object, so callers never get null.
			return new JSONObject(new String(response, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	/** The upload's job id. */
	String getDataField() {
		// uploadResponse must already be set. optString gives "" when data is missing.
		return uploadResponse.optString("data");
	}

	boolean hasImageId() {
		return resultResponse.has("image_id");
	}

	String getImageUrl() {
		return resultResponse.optString("image_url");
	}

	/**
	 * With prepare true a new interstitial is loaded; with false a loaded one is shown and the
	 * next one is prepared.
	 */
	void showInterstitial(Context context, boolean prepare) {
		// After a show, a fresh ad is always loaded, so the next call has one ready. An ad that
		// has not loaded yet is replaced, not waited for.
		if (!prepare && interstitial != null && interstitial.isLoaded())
			interstitial.show();
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getResources().getString(R.string.interstitial_id));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	int scale(int n) {
		// Sizes are laid out for a 720 px wide screen. At 1080 px, scale(100) = 100 * 1080 / 720 =
		// 150. Multiplying before dividing keeps the precision.
		return n * screenWidth / 720;
	}
}
