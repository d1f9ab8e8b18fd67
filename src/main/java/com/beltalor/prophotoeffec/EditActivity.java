/*
 * Shows a photo passed in through the intent extras and lets the user pick one of a scrolling row
 * of frame styles, then saves the resulting image as a PNG in the public Pictures folder.
 * setupFrameList builds one tile per id in the shared Jazzy state. Each tile gets one of two click
 * listeners, chosen by Jazzy.isNewFlow. Locked tiles open the video screen, and onActivityResult
 * unlocks them. The legacy path runs ProcessImageTask, which posts the image through postImage,
 * keeps the reply in responseBody and loads the output image named by its status field.
 * uploadEditedImage and fetchResultImage do a similar upload-and-poll through ImageUploader. Ad
 * dialogs and banners fill the wait, and onResultShown enables saving once a result is on screen.
 */
package com.beltalor.prophotoeffec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import ads.HandlerAdListener;
import common.AdLoader;
import common.BitmapScaler;
import common.ImageBlender;
import common.ImageUploader;
import common.QualityConfig;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import iloader.BitmapLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Acts as the click listener for the back and save buttons only; frame tiles use one of the two
 * listener fields instead.
 */
public class EditActivity extends Activity implements OnClickListener {

	LinearLayout mainLayout, frameListLayout, bottomLayout;
	FrameLayout photoFrame, adBar;
	FrameLayout[] frameContainers;
	ImageView[] frameImages, selectIcons, lockIcons;
	ImageView editedImageView, savedImageView, backButton, saveButton;
	HorizontalScrollView scrollView;
	ProgressBar progressBar, saveProgressBar;
	SeekBar seekBar;
	TextView noInternetText;

	/**
	 * Shared singleton state read throughout: frame ids and lock codes, screen size, the
	 * interstitial counter and limit, the server address and the parsed upload and result
	 * responses.
	 */
	Jazzy appState = Jazzy.getInstance();
	Animation slideAnimation;

	Handler nativeAdHandler;
	Handler saveAdHandler;
	Handler adHandler;
	String savedImagePath;
	FrameLayout nativeAdFrame, startAppFrame, saveAdBar;
	Dialog nativeDialog, saveDialog;
	/**
	 * Per-frame image cache, indexed like ids; a null entry makes a tap start processing, a
	 * non-null one is shown directly.
	 */
	Bitmap[] frameBitmaps;
	Bitmap sourceBitmap, editedBitmap;
	/**
	 * -1 means no frame has been chosen yet; applyAlpha checks for it before indexing
	 * frameBitmaps.
	 */
	int selectedIndex = -1, appliedIndex = -1;
	/**
	 * Cleared when ProcessImageTask starts and set again when it finishes, whether or not a result
	 * was found.
	 */
	boolean resultReady = false;
	TextView descText;

	/**
	 * Click handling for the legacy flow: it walks every tile, acts on the tapped one and clears
	 * the selection background of the tiles the loop passes before returning.
	 */
	private View.OnClickListener legacyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Without a network nothing is selected; the no-internet banner slides in, but only if
			// it is hidden, so repeated taps don't restart the animation.
			if (Jazzy.isNetworkConnected(getApplicationContext())) {
				for (int i = 0; i < frameImages.length; i++) {
					if (v == frameImages[i]) {

						// A lock of "0" means the frame is unlocked. Any other lock opens the
						// video screen, and the frame is unlocked when that screen returns
						// RESULT_OK.
						if (appState.locks[i].equalsIgnoreCase("0")) {

							noInternetText.setVisibility(View.GONE);
							selectedIndex = i;
							// Resets the blend slider for the newly chosen frame so it starts from
							// 100.
							seekBar.setProgress(100);

							// No cached image for this frame, so a new ProcessImageTask fetches
							// it; the early return leaves the icons of later tiles untouched.
							if (frameBitmaps[i] == null) {
								processTask = new ProcessImageTask();
								processTask.execute();
								return;
							} else {

								/**
								 * Show from cache stored bitmap
								 */

								for (int j = 0; j < frameImages.length; j++)
									selectIcons[j].setBackgroundResource(0);

								// Records which cached frame is on screen; all selection icons
								// were cleared just above so only this one is highlighted.
								appliedIndex = i;
								editedImageView
										.setImageBitmap(frameBitmaps[appliedIndex]);
								selectIcons[appliedIndex]
										.setBackgroundResource(R.drawable.selected);
								return;
							}
						} else {
							// Remembers which tile to unlock, since the result arrives later in
							// onActivityResult.
							pendingIndex = i;
							Intent intent = new Intent(EditActivity.this,
									VideoScreen.class);
							// Request code 701 is the one onActivityResult checks before
							// unlocking.
							startActivityForResult(intent, 701);
						}
					} else
						selectIcons[i].setBackgroundResource(0);
				}
			} else {

				if (noInternetText.getVisibility() == View.GONE) {
					noInternetText.setVisibility(View.VISIBLE);
					noInternetText.startAnimation(slideAnimation);
				}
			}
		}
	};

	/**
	 * Function to handle the click event for frame images 
	 */
	private View.OnClickListener newClickListener = new OnClickListener() {

		// Click handling for the new flow; unlike the legacy one it never returns early, so the
		// loop clears the highlight on every tile other than the tapped one.
		@Override
		public void onClick(View v) {

			if (Jazzy.isNetworkConnected(getApplicationContext())) {
				for (int i = 0; i < frameImages.length; i++) {
					if (v == frameImages[i]) {

						if (appState.locks[i].equalsIgnoreCase("0")) {

							// Each tap on an unlocked frame counts toward an interstitial: with a
							// limit of 3, the fourth tap pushes count to 4, resets it to 0 and
							// shows the ad.
							appState.count++;
							if (appState.count > appState.limit) {
								appState.count = 0;
								appState.showInterstitial(
										getApplicationContext(), false);
							}

							noInternetText.setVisibility(View.GONE);

							selectIcons[i]
									.setBackgroundResource(R.drawable.selected);

							// No cached image yet: the blend work is handed to
							// ImageBlender.process with this activity.
							if (frameBitmaps[i] == null) {

								selectedIndex = i;
								seekBar.setProgress(100);

								ImageBlender.process(EditActivity.this);

							} else if (selectedIndex != i) {

								// Reached only for a cached frame that differs from the current
								// one; tapping the already selected cached frame changes nothing.
								selectedIndex = i;
								seekBar.setProgress(100);

								editedBitmap = frameBitmaps[selectedIndex];
								editedImageView.setImageBitmap(editedBitmap);
							}
						} else {

							pendingIndex = i;
							Intent intent = new Intent(EditActivity.this,
									VideoScreen.class);
							startActivityForResult(intent, 701);
						}
					} else
						selectIcons[i].setBackgroundResource(0);
				}
			} else {

				if (noInternetText.getVisibility() == View.GONE) {
					noInternetText.setVisibility(View.VISIBLE);
					noInternetText.startAnimation(slideAnimation);
				}
			}
		}
	};

	ProcessImageTask processTask;
	Timer progressTimer;

	/**
	 * Lays out every view in proportion to the screen, loads the source photo, builds the frame
	 * row and starts the banner ad; saving stays disabled until a result is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dp);
		
		// Keeps the display awake while the user edits and waits for results.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		// Shows an interstitial as soon as the editor opens.
		appState.showInterstitial(getApplicationContext(), true);

		// load and display imageLoader options
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Memory and disk caching for the server result images that ImageLoader displays into
		// editedImageView.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		
		mainLayout = (LinearLayout) findViewById(R.id.main_linear);
		backButton = (ImageView) findViewById(R.id.back_btn);
		saveButton = (ImageView) findViewById(R.id.save_btn);
		photoFrame = (FrameLayout) findViewById(R.id.photo_frame);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalview);
		frameListLayout = (LinearLayout) findViewById(R.id.linear_scroll);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);
		adBar = (FrameLayout) findViewById(R.id.adbar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		editedImageView = (ImageView) findViewById(R.id.edited_image);
		seekBar = (SeekBar) findViewById(R.id.seekBarAlpha);
		noInternetText = (TextView) findViewById(R.id.internet);
		noInternetText.setVisibility(View.GONE);

		slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.from_toptobottom);

		LayoutParams params;
		LinearLayout.LayoutParams lParams;

		// Sizes scale from a 720 by 1280 reference with integer division; on a 1920 pixel tall
		// screen the frame strip gets 200 * 1920 / 1280 = 300 px.
		int height = 200 * appState.screenHeight / 1280;
		lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		scrollView.setLayoutParams(lParams);

		int buttonSize = 90 * appState.screenHeight / 1280;
		params = new LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.LEFT);
		backButton.setLayoutParams(params);

		params = new LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.RIGHT);
		saveButton.setLayoutParams(params);

		// Width-based sizes use the same ratio idea: on a 1080 px wide screen the spinner is 120 *
		// 1080 / 720 = 180 px square.
		int progressSize = 120 * appState.screenWidth / 720;
		params = new LayoutParams(progressSize, progressSize, Gravity.CENTER);
		progressBar.setLayoutParams(params);

		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, Gravity.CENTER);
		photoFrame.setLayoutParams(params);

		// The slider spans 710/720 of the screen width, so 1065 px on a 1080 px screen, centered.
		int width = 710 * appState.screenWidth / 720;
		params = new LayoutParams(width, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		int margin = 10 * appState.screenHeight / 1280;
		params.topMargin = margin;
		params.bottomMargin = margin;
		seekBar.setLayoutParams(params);

		margin = 30 * appState.screenWidth / 720;
		seekBar.setPadding(margin, 0, margin, 0);

		height = 70 * appState.screenHeight / 1280;
		params = new LayoutParams(LayoutParams.FILL_PARENT, height, Gravity.TOP);
		noInternetText.setLayoutParams(params);

		int textSize = 40 * appState.screenWidth / 720;
		noInternetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		 
		// Save is disabled and dimmed and the slider hidden until onResultShown turns them back
		// on.
		saveButton.setEnabled(false);

		ViewHelper.setAlpha(saveButton, 0.5f);
		seekBar.setVisibility(View.GONE);
		setupFrameList();

		seekBar.setOnSeekBarChangeListener(new AlphaSeekListener(this));

		// Relaxes StrictMode for the UI thread so disk and network calls made on it are not
		// flagged; the guard skips the call below API 10.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		try {

			// Expects "path", "orientation" and "imageUri" extras; if any step throws, the error
			// is printed, the remaining fields stay null and the spinner stays visible.
			Bundle extras = getIntent().getExtras();

			sourceBitmap = BitmapLoader.load(extras.getString("path"),
					extras.getInt("orientation"));
			editedImageView.setImageBitmap(sourceBitmap);
			progressBar.setVisibility(View.GONE);

			imageUri = Uri.parse(extras.getString("imageUri"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	 

		// Each finger lift on the frame strip counts toward the interstitial limit, just like a
		// frame tap.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction()==MotionEvent.ACTION_UP) {

					appState.count++;
					if (appState.count > appState.limit) {
						appState.count = 0;
						appState.showInterstitial(getApplicationContext(),
								false);
					}
				}

				// Returning false lets the scroll view still handle the touch, so scrolling works
				// as normal.
				return false;
			}
		});

		// The bar stays hidden here; the banner's listener reports through adHandler to
		// AdHandlerCallback.
		adBar.setVisibility(View.GONE);
		adHandler = new Handler(new AdHandlerCallback(this));
		AdView bannerView = new AdView(this);
		bannerView.setAdUnitId(getResources().getString(R.string.banner_id));
		bannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		bannerView.setAdListener(new HandlerAdListener(this, adHandler));
		adBar.addView(bannerView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL));
		bannerView.loadAd(new AdRequest.Builder().build());

		// Read by uploadEditedImage to choose the upload size and request options.
		qualityConfig = new QualityConfig(this);

		adLoader = new AdLoader(this);
		adLoader.setListener(new AdLoaderCallback(this));

		// Offline at launch shows the banner at once, without the slide animation used on taps.
		if (!Jazzy.isNetworkConnected(getApplicationContext()))
			noInternetText.setVisibility(View.VISIBLE);

	}

	AdLoader adLoader;
	QualityConfig qualityConfig;
 

	/**
	 * Function to build the frame list views 
	 */
	private void setupFrameList() {
		// Every per-frame array is sized from ids, and locks is indexed the same way, so locks
		// must have at least as many entries as ids.
		frameContainers = new FrameLayout[appState.ids.size()];
		frameImages = new ImageView[appState.ids.size()];
		selectIcons = new ImageView[appState.ids.size()];
		frameBitmaps = new Bitmap[appState.ids.size()];
		lockIcons = new ImageView[appState.ids.size()];

		LayoutParams params;
		TextView name;

		// Tiles are square at 180/720 of the screen width, so 270 px on a 1080 px screen, with
		// 7/720 margins on each side.
		int width = 180 * appState.screenWidth / 720;
		int nameHeight = 40 * appState.screenWidth / 720;

		// One tile per id: inflate it, size it, show or hide its lock, load its thumbnail and
		// attach the flow's click listener.
		for (int i = 0; i < appState.ids.size(); i++) {

			View view = getLayoutInflater().inflate(
					R.layout.frame_list_item_new, null);

			frameContainers[i] = (FrameLayout) view.findViewById(R.id.frame);
			selectIcons[i] = (ImageView) view.findViewById(R.id.select);
			frameImages[i] = (ImageView) view.findViewById(R.id.image);
			name = (TextView) view.findViewById(R.id.name);
			lockIcons[i] = (ImageView) view.findViewById(R.id.lock);

			// Selection is shown through this view's background resource, so the view itself
			// always stays visible.
			selectIcons[i].setVisibility(View.VISIBLE);

			params = new LayoutParams(width, width, Gravity.CENTER);
			params.leftMargin = 7 * appState.screenWidth / 720;
			params.rightMargin = 7 * appState.screenWidth / 720;
			frameContainers[i].setLayoutParams(params);

			params = new LayoutParams(LayoutParams.FILL_PARENT, nameHeight,
					Gravity.BOTTOM);
			name.setLayoutParams(params);
			
			 

			// Only the exact code "0" (any case) hides the lock; any other value keeps the tile
			// locked.
			if (appState.locks[i].equalsIgnoreCase("0")) {
				lockIcons[i].setVisibility(View.GONE);
			} else {
				lockIcons[i].setVisibility(View.VISIBLE);
			}

			// The thumbnail comes from the URL Jazzy builds for this id; the callback ignores both
			// success and error.
			Picasso.with(getApplicationContext())
					.load(Jazzy.getDownloadUrl(appState.ids.get(i)))
					.into(frameImages[i], new Callback() {

						@Override
						public void onError() {
						}

						@Override
						public void onSuccess() {
						}
					});

			// The flow is fixed per tile when the row is built, not checked again on each tap.
			if (Jazzy.isNewFlow())
				frameImages[i].setOnClickListener(newClickListener);
			else
				frameImages[i].setOnClickListener(legacyClickListener);

			frameListLayout.addView(view);
		}
	}

	/**
	 * Index of the locked tile waiting for the video screen; starts at 0 until a locked tile is
	 * tapped.
	 */
	int pendingIndex = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from request 701 unlocks; a cancelled video leaves the tile
		// locked. The whole lock array is saved as its Arrays.toString text, such as "[0, 1, 0]".
		if (requestCode == 701 && resultCode == RESULT_OK) {
			appState.locks[pendingIndex] = "0";
			Jazzy.setLockCode(Arrays.toString(appState.locks));
			lockIcons[pendingIndex].setVisibility(View.GONE);
		}
	}

	DisplayImageOptions displayOptions;

	/**
	 * Blends the selected frame over the full size source image
	 */
	void applyAlpha(int progress) {
		// Reloads the source from imageUri capped at 1920 on every call and blends the cached
		// frame over it at the given strength; with no selection or no cached frame nothing
		// changes.
		if (selectedIndex != -1) {
			Bitmap frame = frameBitmaps[selectedIndex];
			if (frame != null) {
				editedBitmap = ImageBlender.blend(BitmapScaler.scale(imageUri,
						getContentResolver(), 1920), frame, progress);
				editedImageView.setImageBitmap(editedBitmap);
			}
		}
	}

	/**
	 * Empty on purpose, so the hardware back key is ignored and only the back button leaves, after
	 * an interstitial.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Back shows an interstitial and closes; save writes editedBitmap to disk and opens the share
	 * dialog.
	 */
	@Override
	public void onClick(View v) {

		if (v == backButton) {

			appState.showInterstitial(getApplicationContext(), false);

			finish();
		}

		else if (v == saveButton) {

			// Saving is local, yet it still needs a network connection; offline, the no-internet
			// banner slides in instead.
			if (Jazzy.isNetworkConnected(getApplicationContext())) {

				noInternetText.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);

				// Files go into a "Photo Lab" folder under the public Pictures directory, created
				// on first save.
				File dir = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"Photo Lab");
				if (!dir.exists())
					dir.mkdirs();
				// The name carries a to-the-second timestamp, so two saves within the same second
				// write to the same path.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
				String name = "photo_art_" + timeStamp + ".png";
				savedImagePath = dir.getPath() + File.separator + name;

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(savedImagePath);
					// PNG is lossless, so the quality value of 100 has no effect; editedBitmap
					// must already hold a result, which the disabled save button enforces until
					// onResultShown.
					editedBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fos);
					fos.flush();
					fos.close();

					try {
						// From API 19 only the new file is scanned into the media store; older
						// versions get a mounted broadcast for the whole Pictures folder.
						if (Build.VERSION.SDK_INT >= 19) {
							Intent mediaScanIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri contentUri = Uri.fromFile(new File(savedImagePath));
							mediaScanIntent.setData(contentUri);
							sendBroadcast(mediaScanIntent);
						} else {
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED, Uri
											.parse("file://"
													+ Environment
															.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The save dialog is built and sized only once, then reused on later saves
					// with only its image and ad refreshed.
					if (saveDialog == null) {

						saveDialog = new Dialog(EditActivity.this,
								R.style.Theme_Transparent);
						saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						saveDialog.setContentView(R.layout.save_dialog);
						saveDialog.setCancelable(false);

						LinearLayout main_linear = (LinearLayout) saveDialog
								.findViewById(R.id.main_linear);
						FrameLayout top_linear = (FrameLayout) saveDialog
								.findViewById(R.id.top_linear);
						ImageView home = (ImageView) saveDialog
								.findViewById(R.id.home);
						TextView title = (TextView) saveDialog
								.findViewById(R.id.title);
						ImageView close = (ImageView) saveDialog
								.findViewById(R.id.close);
						FrameLayout image_frame = (FrameLayout) saveDialog
								.findViewById(R.id.image_frame);
						savedImageView = (ImageView) saveDialog
								.findViewById(R.id.image);
						saveProgressBar = (ProgressBar) saveDialog
								.findViewById(R.id.progressBar1);
						saveAdBar = (FrameLayout) saveDialog
								.findViewById(R.id.adbar);

						LinearLayout button_linear = (LinearLayout) saveDialog
								.findViewById(R.id.button_linear);
						LinearLayout whatsapp_btn = (LinearLayout) saveDialog
								.findViewById(R.id.whatsapp_btn);
						ImageView whatsappIcon = (ImageView) saveDialog
								.findViewById(R.id.whatsappicon);
						TextView whatsappText = (TextView) saveDialog
								.findViewById(R.id.whatsapptext);

						LinearLayout share_btn = (LinearLayout) saveDialog
								.findViewById(R.id.share_btn);
						ImageView shareIcon = (ImageView) saveDialog
								.findViewById(R.id.shareicon);
						TextView shareText = (TextView) saveDialog
								.findViewById(R.id.sharetext);

						LinearLayout rate_btn = (LinearLayout) saveDialog
								.findViewById(R.id.rate_btn);
						ImageView rateIcon = (ImageView) saveDialog
								.findViewById(R.id.rateicon);
						TextView rateText = (TextView) saveDialog
								.findViewById(R.id.ratetext);

						title.setPadding(
								15 * appState.screenWidth / 720, 0, 0, 0);

						// Dialog sizes follow the same 720 by 1280 reference scaling as the main
						// layout.
						int height = 100 * appState.screenHeight / 1280;
						top_linear
								.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										height));

						button_linear
								.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
						button_linear
								.setPadding(0, 15 * appState.screenHeight
										/ 1280, 0,
										25 * appState.screenHeight / 1280);

						height = 80 * appState.screenWidth / 720;
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								height, height);
						params.bottomMargin = 5 * appState.screenWidth / 720;

						whatsappIcon.setLayoutParams(params);
						shareIcon.setLayoutParams(params);
						rateIcon.setLayoutParams(params);

						// The preview area is a square as wide as the screen.
						height = appState.screenWidth;
						image_frame
								.setLayoutParams(new LinearLayout.LayoutParams(
										height, height));

						height = 80 * appState.screenHeight / 1280;
						LayoutParams lParams = new LayoutParams(height,
								height, Gravity.CENTER_VERTICAL
										| Gravity.RIGHT);

						lParams.rightMargin = 15 * appState.screenWidth / 720;

						close.setLayoutParams(lParams);

						height = 90 * appState.screenHeight / 1280;
						lParams = new LayoutParams(height, height,
								Gravity.CENTER_VERTICAL | Gravity.LEFT);
						lParams.leftMargin = 15 * appState.screenWidth / 720;

						home.setLayoutParams(lParams);

						main_linear
								.setLayoutParams(new LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT,
										Gravity.CENTER));

						savedImageView
								.setLayoutParams(new LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT,
										Gravity.CENTER));

						height = appState.screenWidth / 10;
						lParams = new LayoutParams(height, height,
								Gravity.CENTER);

						saveProgressBar.setLayoutParams(lParams);

						title.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scale(40));
						whatsappText.setTextSize(TypedValue.COMPLEX_UNIT_PX,appState.scale(27));
						shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX,appState.scale(30));
						rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scale(30));
						 
						// Each dialog button gets a listener holding this activity, so the
						// listeners can reach the saved path and the dialogs.
						rate_btn.setOnClickListener(new RateClickListener(this));
						close.setOnClickListener( new CloseClickListener(this));
						home.setOnClickListener( new HomeClickListener(this));
						whatsapp_btn.setOnClickListener( new WhatsAppClickListener(this));
						share_btn.setOnClickListener( new ShareClickListener(this));									
								

						 
					}

					// Every save drops the previous banner and adds a fresh one, hidden until
					// SaveAdHandlerCallback hears from its listener.
					saveAdBar.removeAllViews();
					saveAdBar.setVisibility(View.GONE);

					
					saveAdHandler = new Handler(  		 new SaveAdHandlerCallback(this) );
					AdView saveBannerView = new AdView(this);
					saveBannerView.setAdUnitId(getResources().getString(R.string.banner_id));
					saveBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
					saveBannerView.setAdListener(new HandlerAdListener(this, saveAdHandler));
					saveAdBar.addView(saveBannerView,
							new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT,
									Gravity.CENTER_HORIZONTAL));
					saveBannerView.loadAd(new AdRequest.Builder().build());

				

					// Swaps the main spinner for the dialog's own while Picasso loads the saved
					// file into the preview.
					progressBar.setVisibility(View.GONE);
					saveProgressBar.setVisibility(View.VISIBLE);

					Picasso.with(getApplicationContext()).load(new File(savedImagePath))
							.into(savedImageView, new ImageLoadListener(this));

					appState.showInterstitial(getApplicationContext(), true);

					if (saveDialog != null && !saveDialog.isShowing())
						saveDialog.show();

				} catch (IOException e) {
					e.printStackTrace();
					// A write failure hides the spinner and tells the user; the dialog is not
					// shown.
					progressBar.setVisibility(View.GONE);
					Toast.makeText(EditActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
				} finally {
					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}

			} else {

				if (noInternetText.getVisibility() == View.GONE) {
					noInternetText.setVisibility(View.VISIBLE);
					noInternetText.startAnimation(slideAnimation);
				}
			}
		}

	}

	String sessionId = "";

	/**
	 * Content URI of the source photo; applyAlpha and uploadEditedImage rescale from it rather
	 * than from sourceBitmap.
	 */
	Uri imageUri;

	/**
	 * Raw reply of the last postImage, or "" when the post failed; ProcessImageTask and
	 * DeleteImageTask both parse its "status" field.
	 */
	String responseBody = "";

	/**
	 * Opens the waiting dialog, uploads the rescaled source with the selected frame's id and, on
	 * success, stores the parsed response and polls for the result. selectedIndex must already
	 * point at a frame, since ids.get is called with it.
	 */
	public final void uploadEditedImage() {

		showNativeAdDialog();

		/**
		 * Load and resize the image 
		 */
		
		Bitmap bitmap = BitmapScaler.scale(imageUri,
				getContentResolver(), qualityConfig.isHighQuality() ? 1920 : 1080);
		// The long edge is capped at 1920 for high quality and 1080 otherwise.
		ImageUploader.upload(getApplicationContext(), bitmap, sessionId, imageUri, 16L, appState.ids.get(selectedIndex), 
				qualityConfig.getOptions(), new AsyncHttpResponseHandler() {  

					@Override
					public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
						appState.uploadResponse = Jazzy.parseResponse(response);
						// Waits 2.5 seconds before the first poll, then runs fetchResultImage on
						// the UI thread.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										fetchResultImage();
									}
								});

							}
						}, 2500);

					}

					@Override
					public final void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
						e.printStackTrace();

						// A failed upload closes the waiting dialog; tapping the frame again
						// uploads again.
						nativeDialog.dismiss();
					}
				});
	}

	/**
	 * Polls for the processed image using the numeric id from appState.getDataField; Long.valueOf
	 * throws if that field is not a number.
	 */
	public final void fetchResultImage() {
		
		String id = appState.getDataField();
		
		ImageUploader.fetchResult(sessionId, Long.valueOf(id), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				appState.resultResponse = Jazzy.parseResponse(response);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Until the response carries an image id the poll repeats at once, with no
						// delay or limit; once it does, ImageLoader shows the image and
						// ResultImageListener takes over.
						if (appState.hasImageId())
							ImageLoader
									.getInstance()
									.displayImage(appState.getImageUrl(),
											editedImageView, displayOptions,
											new ResultImageListener(
													EditActivity.this));
						else
							fetchResultImage();
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
				e.printStackTrace();
				// A network failure also closes the waiting dialog.
				nativeDialog.dismiss();
			}
		});
	}

	/**
	 * Asks the package manager for the WhatsApp package; a missing package lands in the catch and
	 * gives false.
	 */
	final boolean isWhatsAppInstalled() {
		boolean status;

		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
			status = true;
		} catch (NameNotFoundException e) {
			status = false;
		}

		return status;
	}

	/**
	 * Shows the non-cancelable waiting dialog, building it once, and fills it with a randomly
	 * chosen ad on each call.
	 */
	private void showNativeAdDialog() {
		

		if (nativeDialog == null) {

			nativeDialog = new Dialog(EditActivity.this,
					R.style.Theme_Transparent);
			nativeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			nativeDialog.setContentView(R.layout.native_dialog_dp);
			nativeDialog.setCancelable(false);

			LinearLayout main_linear = (LinearLayout) nativeDialog
					.findViewById(R.id.main_linear);
			nativeAdFrame = (FrameLayout) nativeDialog
					.findViewById(R.id.native_frame);

			startAppFrame = (FrameLayout) nativeDialog
					.findViewById(R.id.startapp_frame);

			LinearLayout loader_linear = (LinearLayout) nativeDialog
					.findViewById(R.id.loader_linear);

			descText = (TextView) nativeDialog.findViewById(R.id.desc);

			loader_linear.setVisibility(View.VISIBLE);

			main_linear.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));

			int size = 80 * appState.screenHeight / 1280;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					size, size);
			params.rightMargin = 15 * appState.screenWidth / 720;

			int height = 100 * appState.screenHeight / 1280;
			loader_linear
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, height));

			descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scale(40));
		}

		
		// Draws 0 to 6: 0, 1 or 4 load a native express ad (3 in 7), 2 or 3 a banner (2 in 7), 5 a
		// Facebook banner (1 in 7), and 6 shows the startApp frame instead.
		int val = new Random().nextInt(7);

		nativeAdFrame.setVisibility(View.GONE);
		startAppFrame.setVisibility(View.GONE);

		if (val == 0 || val == 1 || val == 4) {

			nativeAdFrame.setVisibility(View.VISIBLE);
			nativeAdFrame.removeAllViews();

			// The frame is hidden again after the ad is added, leaving NativeAdListener or
			// NativeAdHandlerCallback to decide when it appears.
			nativeAdFrame.setVisibility(View.GONE);

			NativeExpressAdView adView = new NativeExpressAdView(getApplicationContext());

			adView.setAdUnitId(getResources().getString(R.string.native_id));
			adView.setAdSize(new com.google.android.gms.ads.AdSize(
					LayoutParams.MATCH_PARENT, 150));
			adView.setAdListener(new NativeAdListener(this));

			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL);
			params.bottomMargin = 10 * appState.screenHeight / 1280;
			nativeAdFrame.addView(adView, params);
			adView.loadAd(new AdRequest.Builder().build());

		}  else if (val == 2 || val == 3) {

			nativeAdFrame.setVisibility(View.VISIBLE);
			nativeAdFrame.removeAllViews();

			nativeAdFrame.setVisibility(View.GONE);

			nativeAdHandler = new Handler(new NativeAdHandlerCallback(this));
			AdView bannerView = new AdView(this);
			bannerView.setAdUnitId(getResources().getString(R.string.banner_id));
			bannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
			bannerView.setAdListener(new HandlerAdListener(this, nativeAdHandler));
			nativeAdFrame
					.addView(bannerView,
							new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT,
									Gravity.CENTER_HORIZONTAL));
			bannerView.loadAd(new AdRequest.Builder().build());

		} else if (val==5){
			
			// Unlike the other ad branches, the Facebook banner's frame stays visible while the ad
			// loads; a failure to create it is only printed.
			nativeAdFrame.setVisibility(View.VISIBLE);
			nativeAdFrame.removeAllViews();
			com.facebook.ads.AdView adView;
	
				// Instantiate an AdView view
				try {
					adView = new com.facebook.ads.AdView(EditActivity.this, getResources().getString(R.string.banner_id_fb), AdSize.BANNER_HEIGHT_50);
					adView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
	
					// Add the ad view to the ad frame
					nativeAdFrame.addView(adView);
	
					// Request an ad
					adView.loadAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
	
		}
		else{
			startAppFrame.setVisibility(View.VISIBLE);
		}
		

		// Shows the dialog only if it is not already up, so repeated calls just swap the ad.
		if (nativeDialog != null)
			if (!nativeDialog.isShowing())
				nativeDialog.show();

	}

	/**
	 * Enables saving and the alpha seek bar once the result is shown
	 */
	void onResultShown() {
		// Closing the waiting dialog here ends the wait that uploadEditedImage and
		// ProcessImageTask started.
		saveButton.setEnabled(true);
		ViewHelper.setAlpha(saveButton, 1.0f);
		seekBar.setVisibility(View.VISIBLE);
		if (nativeDialog != null && nativeDialog.isShowing())
			nativeDialog.dismiss();
	}

	/**
	 * Cancels any running timer first so only one exists, then runs ProgressTimerTask every 15
	 * seconds after a first 15 second delay, on the timer's own thread.
	 */
	void startProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		progressTimer = new Timer();
		progressTimer.scheduleAtFixedRate(new ProgressTimerTask(this), 15000, 15000);
	}

	/**
	 * Safe to call when no timer exists; the null check makes it a no-op then.
	 */
	void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	/**
	 * Turns a bitmap into form-ready text: JPEG at quality 100, then Base64, then URL-encoded with
	 * the charset named in resources; if that charset is unsupported it returns "".
	 */
	private String encodeBitmap(Bitmap bm) {

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bao);

		String encodedImage = "";
		try {
			encodedImage = URLEncoder.encode(
					Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT),
					getResources().getString(R.string.utf));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return encodedImage;
	}

	/**
	 * Posts the source image with the selected style and stores the server response, or an empty
	 * one when the post fails
	 */
	void postImage() {
		// Runs on ProcessImageTask's background thread and needs sourceBitmap and selectedIndex
		// already set.
		String data = "";
		// The style number is one more than the index, so the first frame, index 0, sends suffix
		// 1.
		String style = getResources().getString(R.string.style) + (selectedIndex + 1);
		String styleName = getResources().getString(R.string.dra);
		String url = appState.serverUrl + getResources().getString(R.string.final_url);

		// Indexes 0 to 20 use final_url with one style name, 21 to 40 use frame_url with another,
		// and anything above 40 keeps the defaults set just above.
		if (selectedIndex <= 20) {
			url = appState.serverUrl + getResources().getString(R.string.final_url);
			styleName = getResources().getString(R.string.nped);
		} else if (selectedIndex <= 40) {
			url = appState.serverUrl + getResources().getString(R.string.frame_url);
			styleName = getResources().getString(R.string.ats);
		}

		System.out.println("WWWW STYLE: " + style);
		System.out.println("WWWW name: " + styleName);
		System.out.println("WWWW url: " + url);

		try {
			// The body is three form fields, each led by "&": the encoded image, the style and the
			// style name.
			data = "&" + URLEncoder.encode(getResources().getString(R.string.images), getResources().getString(R.string.utf))
					+ getResources().getString(R.string.data) + encodeBitmap(sourceBitmap);
			data = data + "&" + URLEncoder.encode(getResources().getString(R.string.style), getResources().getString(R.string.utf))
					+ "=" + style;
			data = data + "&" + URLEncoder.encode(getResources().getString(R.string.namee), getResources().getString(R.string.utf))
					+ "=" + styleName;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Gives up connecting after 10 seconds; any failure in the request leaves responseBody
			// empty.
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// The header length uses the platform's default charset while the writer uses the
			// charset from resources; they agree as long as the body is plain ASCII.
			conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setDoOutput(true);
			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), getResources().getString(R.string.utf)));
			wr.write(data);
			wr.flush();
			wr.close();

			// Get Response
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			StringBuilder response = new StringBuilder();

			// Lines are joined without separators, so a multi-line reply becomes one string for
			// JSON parsing.
			while ((line = rd.readLine()) != null)
				response.append(line);
			rd.close();

			responseBody = response.toString();
		} catch (Exception e) {
			e.printStackTrace();
			responseBody = "";
		}
	}

	
	/**
	 * Background task that asks the server to delete the image named by the "status" field of
	 * responseBody; the reply is read and discarded, and any failure is only printed.
	 */
	final class DeleteImageTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {

			try {

				// Throws when responseBody is empty or lacks "status", which skips the delete
				// request.
				JSONObject object = new JSONObject(responseBody);
				String statusCode = object.getString("status");

				String data = "&" + URLEncoder.encode("imgdel", getResources().getString(R.string.utf)) + "=" + statusCode;

				URL url = new URL(appState.serverUrl + getResources().getString(R.string.delete_url));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setDoOutput(true);
				BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), getResources().getString(R.string.utf)));
				wr.write(data);
				wr.flush();
				wr.close();

				// Get Response
				InputStream is = conn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				String line;
				StringBuffer response = new StringBuffer();

				while ((line = rd.readLine()) != null)
					response.append(line);
				rd.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Legacy processing: onPreExecute prepares the UI, doInBackground posts the image, and
	 * onPostExecute loads the styled result or closes the dialog.
	 */
	final class ProcessImageTask extends AsyncTask<String, Void, String> {

		/**
		 * Runs on the UI thread before the post: resets the ready flag, starts the progress timer,
		 * shows the plain source and opens the waiting dialog.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			resultReady = false;
			startProgressTimer();
			editedImageView.setImageBitmap(sourceBitmap);
			showNativeAdDialog();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// Read the server address first when it is not known yet
				if (appState.serverUrl.equals("")) {
					// The address is read from the URL in the txt_url resource; each line read
					// becomes serverUrl and triggers a post, so with several lines the last line's
					// post decides responseBody.
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							((HttpURLConnection) new URL(getResources().getString(R.string.txt_url))
									.openConnection()).getInputStream()));
					String line;
					try {
						while ((line = reader.readLine()) != null) {
							appState.serverUrl = line;
							postImage();
						}
					} finally {
						reader.close();
					}
					// Returns straight after the address lines, so the post below is not repeated.
					return null;
				}

				postImage();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Marks processing as finished and stops the timer before trying to show the result,
			// on the UI thread.
			resultReady = true;
			stopProgressTimer();

			try {
				// The image key comes from the "status" field of the last post's response; if the
				// post failed, the response is empty and parsing throws, so no result image is
				// loaded and the waiting dialog closes.
				String status = new JSONObject(responseBody).getString("status");
				String url = appState.serverUrl + getResources().getString(R.string.output_url) + status;
				ImageLoader.getInstance().displayImage(url, editedImageView, displayOptions,
						new OutputImageListener(this));
			} catch (Exception e) {
				e.printStackTrace();
				nativeDialog.dismiss();
			}
		}
	}

}
