/*
 * Shows the saved images in Pictures/Photo Lab as a grid and opens DownloadImageActivity at the
 * tapped position. The shared art-effect flag decides which files are listed. onCreate sizes the
 * header, back button and text from Jazzy's screen dimensions and attaches the Google and Facebook
 * banners. It then calls loadImages, which refills jazzy.names and either attaches a GridAdapter
 * or shows the no-data text with a native ad. The grid and the pager screen both index into
 * jazzy.names, so the list must stay unchanged between a tap and the pager reading it. The static
 * handler sends messages to GridMessageHandler, which can reveal the banner bar or refresh the
 * grid. GridTouchListener counts touches toward interstitials.
 */
package com.beltalor.prophotoeffec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class DownloadGrid extends Activity implements android.view.View.OnClickListener {

	ImageView backButton;
	/**
	 * Supplies the screen size, the art-effect flag, the names list and the interstitial counter
	 * that both screens read and write.
	 */
	Jazzy jazzy = Jazzy.getInstance();
	TextView topText, noDataText;
	GridView gridView;
	FrameLayout adBar;
	FrameLayout topFrame;
	/**
	 * Static, so it is reachable as DownloadGrid.handler without an instance; each onCreate
	 * replaces it, so it always targets the most recently created grid.
	 */
	public static Handler handler;
	FrameLayout nativeBar;
	/**
	 * Null until some names are found; GridMessageHandler creates it on first use and afterwards
	 * only calls notifyDataSetChanged.
	 */
	GridAdapter adapter;
	/**
	 * Kept as a field so onDestroy can release it; stays null if construction in onCreate throws.
	 */
	AdView facebookAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_grid);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		topFrame = (FrameLayout) findViewById(R.id.top_frame);
		backButton = (ImageView) findViewById(R.id.back);
		topText = (TextView) findViewById(R.id.top_text);
		noDataText = (TextView) findViewById(R.id.no_data);
		adBar = (FrameLayout) findViewById(R.id.ad_bar);
		gridView = (GridView) findViewById(R.id.gridView);

		nativeBar = (FrameLayout) findViewById(R.id.native_bar);

		// Sizes scale from a 720x1280 reference with integer division; a 1920-pixel-tall screen
		// gives a header of 100*1920/1280 = 150 px.
		LinearLayout.LayoutParams topframe = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				100 * jazzy.screenHeight / 1280);
		topFrame.setLayoutParams(topframe);

		FrameLayout.LayoutParams backParam = new FrameLayout.LayoutParams(
				80 * jazzy.screenHeight / 1280,
				80 * jazzy.screenHeight / 1280, Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
		backParam.leftMargin = 10 * jazzy.screenHeight / 1280;
		backButton.setLayoutParams(backParam);
		gridView.setVerticalSpacing(10 * jazzy.screenHeight / 1280);
		// Text scales by width instead: 1080 px wide gives 45*1080/720 = 67.5, truncated to 67 px.
		topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * jazzy.screenWidth
				/ 720);
		noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45
				* jazzy.screenWidth / 720);

		backButton.setOnClickListener(this);
		// The listener returns false, so scrolling and item clicks still receive every event it
		// counts.
		gridView.setOnTouchListener(new GridTouchListener(DownloadGrid.this));
		// Takes no space until the handler receives a message with what 123.
		adBar.setVisibility(View.GONE);

		// Must exist before the banner listener below, which is handed this handler.
		handler = new Handler(

new GridMessageHandler(DownloadGrid.this));

		com.google.android.gms.ads.AdView bottomAd = new com.google.android.gms.ads.AdView(
				DownloadGrid.this);
		bottomAd.setAdUnitId(getResources().getString(R.string.banner_id));
		bottomAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		bottomAd.setAdListener(new HandlerAdListener(DownloadGrid.this, handler));

		final FrameLayout.LayoutParams layoutParamsBottomAd = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);

		adBar.addView(bottomAd, layoutParamsBottomAd);
		AdRequest adRequest = new AdRequest.Builder().build();
		bottomAd.loadAd(adRequest);

		FrameLayout facebookBar = (FrameLayout) findViewById(R.id.adbar_facebook);
		// Any exception while creating or loading the Facebook banner is only logged and leaves
		// that bar empty; the Google banner above is unaffected.
		try {
			facebookAdView = new AdView(DownloadGrid.this,
					getResources().getString(R.string.banner_id_fb),
					AdSize.BANNER_HEIGHT_50);
			FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			facebookAdView.setLayoutParams(para);

			facebookBar.addView(facebookAdView);
			facebookAdView.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after both banners are attached; when no images are found it also adds a native ad
		// to nativeBar.
		loadImages();

		jazzy.showInterstitial(getApplicationContext(), true);
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where the Facebook banner constructor threw in onCreate.
		if (facebookAdView != null)
			facebookAdView.destroy();
		super.onDestroy();
	}

	private void loadImages() {
		// Cleared first so each call rebuilds the list and entries never pile up across calls; it
		// stays empty if the folder is missing, unreadable or empty.
		jazzy.names.clear();
		File f = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES)
				+ File.separator + "Photo Lab");
		if (f.isDirectory()) {
			// listFiles returns null on an I/O error, and its order is not guaranteed, so grid
			// order follows whatever the file system returns.
			File[] files = f.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					String fileName = files[i].getAbsolutePath();

					// art mode lists only "photo_art_" files, the normal mode lists all others
					if (jazzy.artEffectMode) {
						// The test runs on the absolute path, so the marker matching anywhere in
						// the path counts.
						if (fileName.contains("photo_art_")) {

							jazzy.names.add(fileName);
						}
					} else {
						if (!fileName.contains("photo_art_")) {

							jazzy.names.add(fileName);
						}
					}
				}
			}
		}

		// After this branch exactly one of gridView and noDataText is visible.
		if (jazzy.names.size() > 0) {

			adapter = new GridAdapter();
			gridView.setAdapter(adapter);
			gridView.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);

			// Stays hidden until NativeAdListener.onAdLoaded makes it visible, so a failed load
			// leaves no empty box.
			nativeBar.setVisibility(View.GONE);
			NativeExpressAdView adView = new NativeExpressAdView(
					getApplicationContext());
			adView.setAdUnitId(getResources().getString(R.string.native_id));
			// Width -1 is the library's full-width value; height is 150 dp.
			adView.setAdSize(new com.google.android.gms.ads.AdSize(-1, 150));

			adView.setAdListener(new NativeAdListener(this));

			final FrameLayout.LayoutParams adParas = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL);

			adParas.bottomMargin = 10 * jazzy.screenHeight / 1280;
			nativeBar.addView(adView, adParas);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow passes false to showInterstitial, unlike the true passed in onCreate, and
		// then closes the screen.
		if (v == backButton) {
			jazzy.showInterstitial(getApplicationContext(), false);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// The default onBackPressed finishes the activity before the interstitial call is made.
		super.onBackPressed();
		jazzy.showInterstitial(getApplicationContext(), false);
	}

	/**
	 * Serves jazzy.names by position; getItem and getItemId both return the position itself, so
	 * ids change whenever the list is rebuilt.
	 */
	final class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jazzy.names.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;

			// Layout parameters are set only when a cell is inflated; a recycled view keeps them
			// and only gets a new image and click listener.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.image_list_item, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.frame = (FrameLayout) convertView
						.findViewById(R.id.main_frame);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				viewHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);

				// Square cell of screenWidth/2.2, so 720 px wide gives 327.27, cast to 327 px.
				FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
						(int) (jazzy.screenWidth / 2.2),
						(int) (jazzy.screenWidth / 2.2), Gravity.CENTER);

				viewHolder.frame.setLayoutParams(frameParam);

				FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
						Gravity.CENTER);
				// Margins are 4 px at 1280 high and 6 px at 1920.
				imgParam.topMargin = 4 * jazzy.screenHeight / 1280;
				imgParam.bottomMargin = 4 * jazzy.screenHeight / 1280;
				imgParam.leftMargin = 4 * jazzy.screenHeight / 1280;
				imgParam.rightMargin = 4 * jazzy.screenHeight / 1280;
				viewHolder.image.setLayoutParams(imgParam);

				// A 60 px spinner on a 720 px wide screen.
				FrameLayout.LayoutParams progressParam = new FrameLayout.LayoutParams(
						jazzy.screenWidth / 12, jazzy.screenWidth / 12,
						Gravity.CENTER);
				viewHolder.progressBar.setLayoutParams(progressParam);

				viewHolder.image
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewHolder.frame.setBackgroundColor(getResources().getColor(
						R.color.back_color));
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ViewHolder finalHolder = viewHolder;
			// fit() defers decoding until the ImageView has a measured size and scales the file
			// down to it; centerInside keeps the whole picture within that size.
			Picasso
					.with(getApplicationContext())
					.load(new File(jazzy.names.get(position)))
					.fit()
					.centerInside()
					.into(viewHolder.image, new Callback() {

						@Override
						public void onSuccess() {
							finalHolder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							// On a load error the spinner is left showing rather than hidden.
							finalHolder.progressBar.setVisibility(View.VISIBLE);
						}
					});

			// A new listener is set on every bind, so a recycled view opens the position it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(DownloadGrid.this,
							DownloadImageActivity.class);
					// DownloadImageActivity requires this extra and uses it as an index into the
					// same jazzy.names.
					in.putExtra("INDEX", position);
					startActivity(in);

				}
			});

			return convertView;
		}

		/**
		 * Stored on each inflated cell with setTag, so findViewById runs only once per view.
		 */
		final class ViewHolder {
			FrameLayout frame;
			ImageView image;
			ProgressBar progressBar;

		}

	}
}
