/*
 * A swipeable full-screen view of the jazzy.names list that the grid shows, opened at the INDEX
 * extra. It adds previous and next buttons, sharing, an attach action for the com.whatsapp
 * package, and banner bars. onPageSelected keeps currentIndex equal to the selected page, and
 * sharing and the attach action read that index. Sizes come from Jazzy's screen dimensions against
 * a 720x1280 reference. Finger lifts on the pager and previous/next taps go through maybeShowAd.
 * It uses the same jazzy.count and jazzy.limit as the grid's touch listener, so interstitial
 * spacing carries across both screens.
 */
package com.beltalor.prophotoeffec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class DownloadImageActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Given to the banner's HandlerAdListener; messages it receives are handled by
	 * AdMessageHandler.
	 */
	Handler handler;

	ViewPager pager;
	/**
	 * Index into jazzy.names of the page on screen; seeded from the INDEX extra, then updated by
	 * onPageSelected.
	 */
	int currentIndex = 0;
	ImageView backButton;
	Jazzy jazzy = Jazzy.getInstance();
	ImagePagerAdapter adapter;
	TextView titleText, shareText, whatsappText;
	FrameLayout adBar;
	LinearLayout shareButton, whatsappButton;
	FrameLayout topFrame;
	LinearLayout bottomLayout;
	Button previousButton, nextButton;
	ImageView whatsappIcon, shareIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		topFrame = (FrameLayout) findViewById(R.id.top_frame);
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title_text);
		pager = (ViewPager) findViewById(R.id.pager);
		previousButton = (Button) findViewById(R.id.previous);
		nextButton = (Button) findViewById(R.id.next);
		adBar = (FrameLayout) findViewById(R.id.ad_bar);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);

		shareText = (TextView) findViewById(R.id.sharetext);
		whatsappText = (TextView) findViewById(R.id.whatsapptext);
		shareButton = (LinearLayout) findViewById(R.id.share_btn);
		whatsappButton = (LinearLayout) findViewById(R.id.whatsapp_btn);
		shareIcon = (ImageView) findViewById(R.id.shareicon);
		whatsappIcon = (ImageView) findViewById(R.id.whatsappicon);
		// A 1080 px wide screen gives a 40*1080/720 = 60 px title.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * jazzy.screenWidth
				/ 720);
		shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * jazzy.screenWidth
				/ 720);
		whatsappText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35
				* jazzy.screenWidth / 720);

		LinearLayout.LayoutParams topframe = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				100 * jazzy.screenHeight / 1280);
		topFrame.setLayoutParams(topframe);

		LinearLayout.LayoutParams bottomLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomLayout.setLayoutParams(bottomLayoutParam);
		bottomLayout.setPadding(0, 10 * jazzy.screenHeight / 1280, 0,
				10 * jazzy.screenHeight / 1280);

		// Buttons keep a 2:3 width-to-height ratio: at 1920 px high, htBtn = 180 and wdBtn =
		// 80*180/120 = 120.
		int htBtn = 120 * jazzy.screenHeight / 1280;
		int wdBtn = 80 * htBtn / 120;
		FrameLayout.LayoutParams previousParam = new FrameLayout.LayoutParams(wdBtn, htBtn,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		previousButton.setLayoutParams(previousParam);

		FrameLayout.LayoutParams nextParam = new FrameLayout.LayoutParams(wdBtn, htBtn, Gravity.RIGHT
				| Gravity.CENTER_VERTICAL);
		nextButton.setLayoutParams(nextParam);


		int htIcon = 80 * jazzy.screenHeight / 1280;

		// One LayoutParams object is shared by both icons, so changing it resizes both.
		LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(htIcon, htIcon);
		iconParam.bottomMargin = 5 * jazzy.screenHeight / 1280;
		shareIcon.setLayoutParams(iconParam);
		whatsappIcon.setLayoutParams(iconParam);

		int backHt = 80 * jazzy.screenHeight / 1280;
		FrameLayout.LayoutParams backParam = new FrameLayout.LayoutParams(backHt, backHt, Gravity.LEFT
				| Gravity.CENTER_VERTICAL);
		backParam.leftMargin = 10 * jazzy.screenHeight / 1280;
		backButton.setLayoutParams(backParam);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		whatsappButton.setOnClickListener(this);

		adapter = new ImagePagerAdapter();

		pager.setAdapter(adapter);

		// getExtras() is null unless extras were put on the intent, so this screen must be started
		// with extras as DownloadGrid does; a missing INDEX key reads as 0.
		currentIndex = getIntent().getExtras().getInt("INDEX");
		// Must follow setAdapter so the pager has pages to select; ViewPager clamps an index
		// outside the list to the nearest valid page.
		pager.setCurrentItem(currentIndex);

		// Takes no space until AdMessageHandler receives a message with what 123.
		adBar.setVisibility(View.GONE);

		handler = new Handler(new AdMessageHandler(DownloadImageActivity.this));

		com.google.android.gms.ads.AdView bottomAd = new com.google.android.gms.ads.AdView(
				DownloadImageActivity.this);
		bottomAd.setAdUnitId(getResources().getString(R.string.banner_id));
		bottomAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		bottomAd.setAdListener(new HandlerAdListener(DownloadImageActivity.this, handler));

		final FrameLayout.LayoutParams layoutParamsBottomAd = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);

		adBar.addView(bottomAd, layoutParamsBottomAd);
		AdRequest adRequest = new AdRequest.Builder().build();
		bottomAd.loadAd(adRequest);

		FrameLayout facebookBar = (FrameLayout) findViewById(R.id.adbar_facebook);
		// Failures while creating or loading the Facebook banner are only logged and leave that
		// bar empty.
		try {
			AdView facebookAdView = new AdView(DownloadImageActivity.this,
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

		// setCurrentItem above runs before this listener is attached, so the starting index comes
		// from the extra, not from this callback.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;

			}

		});

		jazzy.showInterstitial(getApplicationContext(), true);

		// Returning false leaves the swipe to the pager; each finger lift counts once toward the
		// interstitial, whether or not the page changes.
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					maybeShowAd();
				}
				return false;
			}
		});
		
		// Only art mode changes the title; otherwise the layout's text stays.
		if(jazzy.artEffectMode)
			titleText.setText("Photo Art");
	}

	@Override
	public void onClick(View v) {

		if (v == shareButton) {
			// Sends the store link for this package as text and the current image as a file URI
			// built from its absolute path.
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType("image/text");
			sharingIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					"http://play.google.com/store/apps/details?id="
							+ getPackageName());
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.parse("file:///" + jazzy.names.get(currentIndex)));
			startActivity(Intent.createChooser(sharingIntent,
					"Share Image by..."));

		} else if (v == previousButton) {

			// The tap is counted before paging; on the first or last page ViewPager clamps the
			// target, so the tap counts even though the page stays.
			maybeShowAd();
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		} else if (v == nextButton) {
			maybeShowAd();
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		} else if (v == backButton) {
			// Passes true here, while the system back key passes false.
			jazzy.showInterstitial(getApplicationContext(), true);
			finish();
		} else if (v == whatsappButton) {

			// Reaches the toast both when the package is absent and when building or starting the
			// intent throws.
			if (isWhatsappInstalled()) {
				try {
					String file = jazzy.names.get(currentIndex);
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					// Takes the text after the last dot, so "/x/a.jpg" gives "jpg", which
					// MimeTypeMap maps to image/jpeg; with no dot, lastIndexOf gives -1 and the
					// whole path is looked up, usually giving a null type.
					String extension = file.substring(file.lastIndexOf('.') + 1);
					String mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(extension);
					intent.setDataAndType(
							Uri.parse("file:///" + jazzy.names.get(currentIndex)), mimeType);
					intent.putExtra("mimeType", mimeType);
					// Limits the chooser's targets to the com.whatsapp package.
					intent.setPackage("com.whatsapp");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(intent, "Set As"));
					// Returning here skips the not-installed toast after a successful start.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Toast.makeText(getApplicationContext(), "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * With limit 3, count runs 1, 2, 3, then 4 > 3 resets it to 0 and shows an ad, so one
	 * interstitial per limit+1 calls; GridTouchListener advances the same counter.
	 */
	private void maybeShowAd() {
		jazzy.count++;
		if (jazzy.count > jazzy.limit) {
			jazzy.count = 0;
			jazzy.showInterstitial(getApplicationContext(), false);
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is finished by the default handler before the interstitial call.
		super.onBackPressed();

		jazzy.showInterstitial(getApplicationContext(), false);
	}

	/**
	 * Creates a fresh view for every page with no recycling; the returned view is both the child
	 * and the page key, which isViewFromObject and destroyItem rely on.
	 */
	private final class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return jazzy.names.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			final View imageLayout = getLayoutInflater().inflate(
					R.layout.image_list_item, view, false);
			assert imageLayout != null;
			FrameLayout frameImg = (FrameLayout) imageLayout
					.findViewById(R.id.main_frame);
			final ImageView image = (ImageView) imageLayout
					.findViewById(R.id.image);

			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.progressBar1);

			FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
					Gravity.CENTER);
			frameImg.setLayoutParams(frameParam);

			FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			// A 7 px margin at 1280 high; at 1920 it is 7*1920/1280 = 10.5, truncated to 10.
			imgParam.topMargin = 7 * jazzy.screenHeight / 1280;
			imgParam.bottomMargin = 7 * jazzy.screenHeight / 1280;
			imgParam.leftMargin = 7 * jazzy.screenHeight / 1280;
			imgParam.rightMargin = 7 * jazzy.screenHeight / 1280;
			image.setLayoutParams(imgParam);
			// The spinner side is a seventh of the width, 102 px on a 720 px screen.
			int progressWd = jazzy.screenWidth / 7;
			FrameLayout.LayoutParams progressParam = new FrameLayout.LayoutParams(progressWd,
					progressWd, Gravity.CENTER);
			progressBar.setLayoutParams(progressParam);
			Picasso
					.with(getApplicationContext())
					.load(new File(jazzy.names.get(position)))
					.fit()
					.centerInside()
					.into(image, new Callback() {

						@Override
						public void onSuccess() {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							// A failed decode leaves the spinner showing over an empty image.
							progressBar.setVisibility(View.VISIBLE);
						}
					});

			// The adapter itself must add the page to the container before returning it.
			view.addView(imageLayout, 0);

			return imageLayout;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned once the page leaves the pager's kept
			// range.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}

	
	private boolean isWhatsappInstalled() {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when no package by that name is
			// installed, which is the only case reported as false.
			pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
