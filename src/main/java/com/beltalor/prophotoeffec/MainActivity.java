/*
 * Runs a one-screen photo overlay editor. The image named by the launching intent's data URI is
 * resolved to a file path, decoded off the UI thread at roughly screen size with its EXIF
 * orientation applied, and placed in the PhotoSortrView. Above the photo, selectedFrame shows a
 * full-size drawable picked from one of eight thumbnail strips; that drawable is decoded into
 * currentBitmap, which the rotate and flip buttons transform and which the seek bar fades and the
 * color picker tints. The effect strip instead replaces the photo with a BitmapFilter result that
 * EffectTask computes from sourceBitmap. Saving draws the whole photoFrame into a PNG in the
 * public Pictures folder and opens a dialog with a preview and share actions.
 */
package com.beltalor.prophotoeffec;

import ads.HandlerAdListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import dreams.touchview.PhotoSortrView;

import iloader.BitmapUtils;
import iloader.ImageLoader;
import iloader.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity implements View.OnClickListener{

	ImageView backButton,saveButton;
	LinearLayout mainLayout;
	HorizontalScrollView horizontalView;
	LinearLayout threedLayout,branchLayout,smokeLayout,maskLayout,pixelLayout,shapeLayout,flareLayout,effectLayout;
	LinearLayout bottomLayout,buttonsLayout,alphaLayout,twoButtonLayout;
	Button threedButton, branchButton, cloudButton, pixelButton, maskButton, shapeButton, flareButton, 
	 effectButton,colorButton,alphaButton,rotateButton,flipButton,flipButton2;
	 FrameLayout photoFrame;
	 ImageView selectedFrame;
	 /**
	  * Each category keeps three parallel arrays indexed by thumbnail position: the inflated item
	  * frame, the thumbnail image that receives clicks, and the select view whose background marks
	  * the current choice. The length sets how many numbered drawables are looked up. Here 19
	  * means thumb_threed1 to thumb_threed19 for the thumbnails and threed1 to threed19 for the
	  * overlays.
	  */
	 FrameLayout[] threedFrames = new FrameLayout[19];
	 ImageView[] threedImages = new ImageView[19];
	 ImageView[] threedSelects = new ImageView[19];

	 FrameLayout[] branchFrames = new FrameLayout[10];
	 ImageView[] branchImages = new ImageView[10];
	 ImageView[] branchSelects = new ImageView[10];

	 FrameLayout[] smokeFrames = new FrameLayout[5];
	 ImageView[] smokeImages = new ImageView[5];
	 ImageView[] smokeSelects = new ImageView[5];

	 FrameLayout[] pixelFrames = new FrameLayout[25];
	 ImageView[] pixelImages = new ImageView[25];
	 ImageView[] pixelSelects = new ImageView[25];

	 FrameLayout[] shapeFrames = new FrameLayout[15];
	 ImageView[] shapeImages = new ImageView[15];
	 ImageView[] shapeSelects = new ImageView[15];

	 FrameLayout[] maskFrames = new FrameLayout[12];
	 ImageView[] maskImages = new ImageView[12];
	 ImageView[] maskSelects = new ImageView[12];

	 /**
	  * At 62 this is the longest strip, and loadThumbnails uses its length as the bound of its
	  * single loop.
	  */
	 FrameLayout[] flareFrames = new FrameLayout[62];
	 ImageView[] flareImages = new ImageView[62];
	 ImageView[] flareSelects = new ImageView[62];

	 FrameLayout[] effectFrames = new FrameLayout[20];
	 ImageView[] effectImages = new ImageView[20];
	 ImageView[] effectSelects = new ImageView[20];

	/**
	 * Shared singleton that supplies the screen size in pixels for every layout calculation below,
	 * plus the tap counter, its limit and the interstitial call used by tickAdCounter.
	 */
	Jazzy jazzy = Jazzy.getInstance();
	Handler handler;
	Dialog colorDialog,saveDialog;
	ColorPicker colorPicker;
	/**
	 * Overlay bitmap currently shown in selectedFrame. showResource replaces it with a freshly
	 * decoded drawable, and rotate and flip replace it with a transformed copy.
	 */
	Bitmap currentBitmap;
	/**
	 * sourceBitmap holds the decoded photo and stays null until LoadImageTask finishes;
	 * effectBitmap holds the most recent EffectTask result.
	 */
	Bitmap sourceBitmap,effectBitmap;
	PhotoSortrView photoSortrView;
	ProgressBar progressBar,saveProgress;
	FrameLayout adBar,adFrame;
	/**
	 * Written by the LoadImageTask constructor and read by decodeBitmap; it is null when the URI
	 * matched none of the resolution branches.
	 */
	public String imagePath;
	LoadingHelper loader;
	Handler saveHandler;
	SeekBar bottomSeekBar;
	ImageView savedImage;
	private Uri dataUri;
	String savedPath;
	/**
	 * Filter index that EffectTask.doInBackground reads when the task runs, not when it is
	 * created. It holds the last effect thumbnail position tapped other than 0.
	 */
	int effectIndex=0;
	/**
	 * True only while the flare category is selected. Color picks are ignored then, and alpha
	 * changes clear the tint.
	 */
	boolean flareActive = false;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sss);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		jazzy.showInterstitial(getApplicationContext(), true);
		loader = new LoadingHelper(MainActivity.this);
		mainLayout = (LinearLayout)findViewById(R.id.main_linear);
		backButton = (ImageView)findViewById(R.id.back_btn);
		saveButton = (ImageView)findViewById(R.id.save_btn);
		photoFrame = (FrameLayout)findViewById(R.id.photo_frame);
		horizontalView = (HorizontalScrollView)findViewById(R.id.horizontalview);
		threedLayout = (LinearLayout)findViewById(R.id.linear_scroll_threed);
		branchLayout = (LinearLayout)findViewById(R.id.linear_scroll_branch);
		smokeLayout = (LinearLayout)findViewById(R.id.linear_scroll_smoke);
		maskLayout = (LinearLayout)findViewById(R.id.linear_scroll_mask);
		pixelLayout = (LinearLayout)findViewById(R.id.linear_scroll_pixel);
		shapeLayout = (LinearLayout)findViewById(R.id.linear_scroll_shape);
		flareLayout = (LinearLayout)findViewById(R.id.linear_scroll_flare);
		effectLayout = (LinearLayout)findViewById(R.id.linear_scroll_effect);
		bottomLayout = (LinearLayout)findViewById(R.id.bottom_linear);
		adBar = (FrameLayout)findViewById(R.id.adbar);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		buttonsLayout = (LinearLayout)findViewById(R.id.linear_buttons);
		threedButton = (Button)findViewById(R.id.threed_btn);
		branchButton = (Button)findViewById(R.id.branch_btn);
		cloudButton = (Button)findViewById(R.id.cloud_btn);
		pixelButton = (Button)findViewById(R.id.pixel_btn);
		maskButton = (Button)findViewById(R.id.mask_btn);
		shapeButton = (Button)findViewById(R.id.shape_btn);
		flareButton = (Button)findViewById(R.id.flare_btn);
		effectButton = (Button)findViewById(R.id.effect_btn);
		selectedFrame = (ImageView)findViewById(R.id.selected_frame);
		photoSortrView = (PhotoSortrView)findViewById(R.id.photoSortrView1);
		alphaLayout = (LinearLayout)findViewById(R.id.alpha_linear);
		twoButtonLayout = (LinearLayout)findViewById(R.id.two_button_linear);
		bottomSeekBar = (SeekBar)findViewById(R.id.seekBarBottom);
		colorButton = (Button)findViewById(R.id.color_btn);
		alphaButton = (Button)findViewById(R.id.alpha_btn);
		rotateButton = (Button)findViewById(R.id.rotate_btn);
		flipButton = (Button)findViewById(R.id.flip_btn);
		flipButton2 = (Button)findViewById(R.id.flip_btn1);

		// The 0–100 range maps to alpha by dividing by 100. The starting value 60 matches the 0.6
		// alpha set on the overlay just below, so the slider and the overlay agree before the
		// first touch.
		bottomSeekBar.setMax(100);
		bottomSeekBar.setProgress(60);
		ViewHelper.setAlpha(selectedFrame, 0.6F);
		bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 35 gives 0.35. The 100.0 forces floating-point division; with progress
				// / 100 in ints every value below 100 would give 0.
				float alpha = (float) (progress / 100.0);
				// In flare mode the filter stays cleared at any alpha, so flares keep untinted.
				if(flareActive){
					selectedFrame.setColorFilter(0);
				}
				ViewHelper.setAlpha(selectedFrame, alpha);

			}
		});


		// Sizes are written for a 720x1280 reference screen and scaled by the real size in pixels.
		// Multiplying before dividing keeps integer precision: a 1920-pixel-high screen gives
		// 1920*120/1280 = 180 px for the strip height, whereas 120/1280 on its own would be 0.
		LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, jazzy.screenHeight * 120/1280);
		scrollParam.bottomMargin = jazzy.screenHeight * 10/1280;
		scrollParam.topMargin = jazzy.screenHeight * 10/1280;
		horizontalView.setLayoutParams(scrollParam);

		FrameLayout.LayoutParams backParam = new FrameLayout.LayoutParams(jazzy.screenHeight * 80/1280, jazzy.screenHeight * 80/1280,Gravity.TOP | Gravity.LEFT);
		backParam.topMargin = jazzy.screenHeight * 10/1280;
		backParam.leftMargin = jazzy.screenHeight * 10/1280;
		backButton.setLayoutParams(backParam);

		FrameLayout.LayoutParams saveParam = new FrameLayout.LayoutParams(jazzy.screenHeight * 80/1280, jazzy.screenHeight * 80/1280,Gravity.TOP | Gravity.RIGHT);
		saveParam.topMargin = jazzy.screenHeight * 10/1280;
		saveParam.rightMargin = jazzy.screenHeight * 10/1280;
		saveButton.setLayoutParams(saveParam);

		FrameLayout.LayoutParams progParam = new FrameLayout.LayoutParams(jazzy.screenWidth * 120/720, jazzy.screenWidth * 120/720,Gravity.CENTER);
		progressBar.setLayoutParams(progParam);

		// The photo frame is a square 710/720 of the screen width, so 1080*710/720 = 1065 px on a
		// 1080-wide screen. Because saving draws this frame, the saved PNG is square too.
		FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(jazzy.screenWidth * 710/720, jazzy.screenWidth * 710/720,Gravity.CENTER_HORIZONTAL);
		frameParam.topMargin = jazzy.screenHeight * 10/1280;
		photoFrame.setLayoutParams(frameParam);

		LinearLayout.LayoutParams buttonsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, jazzy.screenHeight * 100/1280);
		buttonsLayout.setLayoutParams(buttonsParam);

		// Each category button is an eighth of the screen width, so all eight buttons fit across
		// one row.
		LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(jazzy.screenWidth/8,jazzy.screenWidth/8);
		threedButton.setLayoutParams(buttonParam);
		branchButton.setLayoutParams(buttonParam);
		cloudButton.setLayoutParams(buttonParam);
		maskButton.setLayoutParams(buttonParam);
		pixelButton.setLayoutParams(buttonParam);
		shapeButton.setLayoutParams(buttonParam);
		flareButton.setLayoutParams(buttonParam);
		effectButton.setLayoutParams(buttonParam);

		LinearLayout.LayoutParams alphaParam = new LinearLayout.LayoutParams(jazzy.screenWidth  * 710/720,LinearLayout.LayoutParams.WRAP_CONTENT);
		alphaLayout.setLayoutParams(alphaParam);
		LinearLayout.LayoutParams buttonParam2 = new LinearLayout.LayoutParams(jazzy.screenWidth  * 710/720,jazzy.screenHeight * 80/1280);
		twoButtonLayout.setLayoutParams(buttonParam2);
		LinearLayout.LayoutParams seekParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
		bottomSeekBar.setLayoutParams(seekParam);
		bottomSeekBar.setPadding(jazzy.screenWidth  * 30/720,jazzy.screenHeight * 10/1280,jazzy.screenWidth  * 30/720,jazzy.screenHeight * 10/1280);

		LinearLayout.LayoutParams bParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
		bParam.topMargin = jazzy.screenHeight * 10/1280;
		bParam.rightMargin = jazzy.screenWidth  * 10/720;
		colorButton.setLayoutParams(bParam);
		rotateButton.setLayoutParams(bParam);
		flipButton.setLayoutParams(bParam);

		LinearLayout.LayoutParams b2Param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
		b2Param.topMargin = jazzy.screenHeight * 10/1280;
		flipButton2.setLayoutParams(b2Param);

		LinearLayout.LayoutParams b3Param = new LinearLayout.LayoutParams(jazzy.screenWidth  * 120/720, LinearLayout.LayoutParams.MATCH_PARENT);
		alphaButton.setLayoutParams(b3Param);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		threedButton.setOnClickListener(this);
		branchButton.setOnClickListener(this);
		cloudButton.setOnClickListener(this);
		maskButton.setOnClickListener(this);
		pixelButton.setOnClickListener(this);
		shapeButton.setOnClickListener(this);
		flareButton.setOnClickListener(this);
		effectButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		flipButton.setOnClickListener(this);
		flipButton2.setOnClickListener(this);

		// COMPLEX_UNIT_PX makes the scaled value a raw pixel size, so the text scales with the
		// screen like the views around it instead of going through density conversion.
		colorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, jazzy.screenWidth * 30 /720);
		alphaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, jazzy.screenWidth * 30 /720);
		rotateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, jazzy.screenWidth * 30 /720);
		flipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, jazzy.screenWidth * 30 /720);
		flipButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, jazzy.screenWidth * 30 /720);

		progressBar.setVisibility(View.GONE);
		// Must run before selectCategory below, because that call writes to threedSelects[0] and
		// the other arrays that this method fills.
		loadThumbnails();
		// Read before the task is constructed, because the LoadImageTask constructor resolves
		// dataUri into imagePath.
		dataUri = this.getIntent().getData();
		// The try also covers the constructor. Any exception thrown while resolving the URI lands
		// in this catch, and the task then never executes.
		try{
			new LoadImageTask().execute();
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// Opens on the first category, which decodes threed1 into the overlay and highlights its
		// first thumbnail.
		selectCategory("threed");
		horizontalView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// A finished scroll gesture on the strip counts as one ad tick. Returning false
				// lets the scroll view still handle the touch itself.
				if (action == MotionEvent.ACTION_UP) {
					tickAdCounter();
				}
				return false;
			}
		});



		// The banner bar stays hidden until the handler below receives a message with what equal
		// to 20 from the ad listener it is given to.
		adBar.setVisibility(View.GONE);
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Any message with a different what sets mainLayout's bottom margin to 0.
				if(msg.what == 20){
					adBar.setVisibility(View.VISIBLE);
				}
				else{
					FrameLayout.LayoutParams fParam = (FrameLayout.LayoutParams)mainLayout.getLayoutParams();
					fParam.bottomMargin = 0;
					mainLayout.setLayoutParams(fParam); 
				}
				return false;
			}
		});

		// The banner is built in code and added to adBar, and HandlerAdListener reports its events
		// through the handler defined above.
		AdView adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.banner_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdListener(new HandlerAdListener(MainActivity.this, handler));
		adBar.addView(adView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		AdRequest adReq = new AdRequest.Builder().build();
		adView.loadAd(adReq);
	}

	/**
	 * Inflates one frame_list_item per thumbnail for all eight strips in a single loop. The loop
	 * runs to the flare length of 62, and each block is guarded by its own array length, so from i
	 * = 5 the smoke block is skipped while the longer strips go on. Every frame shares one
	 * LayoutParams object of 120/720 of the screen width, which is 180 px square with 10 px side
	 * margins (1080*7/720 = 10) on a 1080-wide screen.
	 */
	private void loadThumbnails() {
		FrameLayout.LayoutParams fParam = new FrameLayout.LayoutParams(jazzy.screenWidth  * 120/720,jazzy.screenWidth  * 120/720,Gravity.CENTER);
		fParam.leftMargin = jazzy.screenWidth * 7/720;
		fParam.rightMargin = jazzy.screenWidth * 7/720;
		for(int i = 0; i < flareFrames.length; i++) {
			if(i < threedFrames.length){
				View convertView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
				threedFrames[i] = (FrameLayout)convertView.findViewById(R.id.frame);
				threedSelects[i] = (ImageView)convertView.findViewById(R.id.select);
				threedImages[i] = (ImageView)convertView.findViewById(R.id.image);
				ImageView im = (ImageView)convertView.findViewById(R.id.image_selected);
				// The threed, branch, smoke, mask and effect items get a white backing here, while
				// the pixel, shape and flare items get a black one.
				im.setBackgroundColor(Color.parseColor("#ffffff"));
				threedSelects[i].setVisibility(View.VISIBLE);
				threedFrames[i].setLayoutParams(fParam);
				// The thumbnail for position i is the drawable named by the prefix plus i+1, so i
				// = 0 loads thumb_threed1.
				threedImages[i].setImageResource(getThumbId(threedThumbPrefix,i));
				threedImages[i].setOnClickListener(threedClickListener);
				threedLayout.addView(convertView);
			}
			if(i < branchFrames.length){
				View convertView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
				branchFrames[i] = (FrameLayout)convertView.findViewById(R.id.frame);
				branchSelects[i] = (ImageView)convertView.findViewById(R.id.select);
				branchImages[i] = (ImageView)convertView.findViewById(R.id.image);
				ImageView im = (ImageView)convertView.findViewById(R.id.image_selected);
				im.setBackgroundColor(Color.parseColor("#ffffff"));
				branchSelects[i].setVisibility(View.VISIBLE);
				branchFrames[i].setLayoutParams(fParam);
				branchImages[i].setImageResource(getThumbId(branchThumbPrefix,i));
				branchImages[i].setOnClickListener(branchClickListener);
				branchLayout.addView(convertView);
			}
			if(i < smokeFrames.length){
				View convertView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
				smokeFrames[i] = (FrameLayout)convertView.findViewById(R.id.frame);
				smokeSelects[i] = (ImageView)convertView.findViewById(R.id.select);
				smokeImages[i] = (ImageView)convertView.findViewById(R.id.image);
				ImageView im = (ImageView)convertView.findViewById(R.id.image_selected);
				im.setBackgroundColor(Color.parseColor("#ffffff"));
				smokeSelects[i].setVisibility(View.VISIBLE);
				smokeFrames[i].setLayoutParams(fParam);
				smokeImages[i].setImageResource(getThumbId(smokeThumbPrefix,i));
				smokeImages[i].setOnClickListener(smokeClickListener);
				smokeLayout.addView(convertView);
			}
			if(i < maskFrames.length){
				View convertView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
				maskFrames[i] = (FrameLayout)convertView.findViewById(R.id.frame);
				maskSelects[i] = (ImageView)convertView.findViewById(R.id.select);
				maskImages[i] = (ImageView)convertView.findViewById(R.id.image);
				ImageView im = (ImageView)convertView.findViewById(R.id.image_selected);
				im.setBackgroundColor(Color.parseColor("#ffffff"));
				maskSelects[i].setVisibility(View.VISIBLE);
				maskFrames[i].setLayoutParams(fParam);
				maskImages[i].setImageResource(getThumbId(maskThumbPrefix,i));
				maskImages[i].setOnClickListener(maskClickListener);
				maskLayout.addView(convertView);
			}
			if(i < pixelFrames.length){
				View convertView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
				pixelFrames[i] = (FrameLayout)convertView.findViewById(R.id.frame);
				pixelSelects[i] = (ImageView)convertView.findViewById(R.id.select);
				pixelImages[i] = (ImageView)convertView.findViewById(R.id.image);
				ImageView im = (ImageView)convertView.findViewById(R.id.image_selected);
				im.setBackgroundColor(Color.parseColor("#000000"));
				pixelSelects[i].setVisibility(View.VISIBLE);
				pixelFrames[i].setLayoutParams(fParam);
				pixelImages[i].setImageResource(getThumbId(pixelThumbPrefix,i));
				pixelImages[i].setOnClickListener(pixelClickListener);
				pixelLayout.addView(convertView);
			}
			if(i < shapeFrames.length){
				View convertView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
				shapeFrames[i] = (FrameLayout)convertView.findViewById(R.id.frame);
				shapeSelects[i] = (ImageView)convertView.findViewById(R.id.select);
				shapeImages[i] = (ImageView)convertView.findViewById(R.id.image);
				ImageView im = (ImageView)convertView.findViewById(R.id.image_selected);
				im.setBackgroundColor(Color.parseColor("#000000"));
				shapeSelects[i].setVisibility(View.VISIBLE);
				shapeFrames[i].setLayoutParams(fParam);
				shapeImages[i].setImageResource(getThumbId(shapeThumbPrefix,i));
				shapeImages[i].setOnClickListener(shapeClickListener);
				shapeLayout.addView(convertView);
			}
			if(i < flareFrames.length){
				View convertView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
				flareFrames[i] = (FrameLayout)convertView.findViewById(R.id.frame);
				flareSelects[i] = (ImageView)convertView.findViewById(R.id.select);
				flareImages[i] = (ImageView)convertView.findViewById(R.id.image);
				ImageView im = (ImageView)convertView.findViewById(R.id.image_selected);
				im.setBackgroundColor(Color.parseColor("#000000"));
				flareSelects[i].setVisibility(View.VISIBLE);
				flareFrames[i].setLayoutParams(fParam);
				flareImages[i].setImageResource(getThumbId(flareThumbPrefix,i));
				flareImages[i].setOnClickListener(flareClickListener);
				flareLayout.addView(convertView);
			}
			if(i < effectFrames.length){
				View convertView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
				effectFrames[i] = (FrameLayout)convertView.findViewById(R.id.frame);
				effectSelects[i] = (ImageView)convertView.findViewById(R.id.select);
				effectImages[i] = (ImageView)convertView.findViewById(R.id.image);
				ImageView im = (ImageView)convertView.findViewById(R.id.image_selected);
				im.setBackgroundColor(Color.parseColor("#ffffff"));
				// Effect select markers start GONE, while the other strips start VISIBLE with an
				// empty background until highlighted.
				effectSelects[i].setVisibility(View.GONE);
				effectFrames[i].setLayoutParams(fParam);
				// effectType serves as the thumbnail prefix, so the effect thumbnails are effect1
				// to effect20.
				effectImages[i].setImageResource(getThumbId(effectType,i));
				effectImages[i].setOnClickListener(effectClickListener);
				effectLayout.addView(convertView);
			}
		}

	}

	/**
	 * Left empty, so the system back key does nothing here. The screen is left through backButton,
	 * which also requests an interstitial before finishing.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by comparing the view reference with each stored button, so only
		// views registered in onCreate reach these branches.
		if(v == backButton){
			jazzy.showInterstitial(getApplicationContext(), false);
			finish();
		}
		else if(v == saveButton){
			tickAdCounter();
			// A bitmap the size of photoFrame is drawn from the frame itself. The PNG therefore
			// holds exactly what is on screen: the photo as positioned in PhotoSortrView plus the
			// overlay with its current alpha, tint, rotation and flip.
			Bitmap bitmap = Bitmap.createBitmap(photoFrame.getWidth(),photoFrame.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			photoFrame.draw(canvas);
			String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
			File mainfolder=new File(picturesPath+"/Photo Lab");
			// mkdirs creates any missing parent folders. If it fails, the FileOutputStream below
			// throws and the IOException catch shows the failure toast.
			if(!mainfolder.exists())mainfolder.mkdirs();

			// The name has second resolution. Two saves within the same second produce the same
			// file name, and the stream below replaces the earlier file.
			SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date now = new Date();
			String imageFileName = "photo_"+timeStampFormat.format(now)+".png";
			File imageFile = new File(mainfolder.getPath()+File.separator+imageFileName);

			// Kept in a field because the share buttons in the dialog read it when clicked, so
			// they always refer to the latest save.
			savedPath = imageFile.toString();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(savedPath);
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
				fos.close();
				try{
					// Asks the media scanner to index the new file so it shows up in galleries.
					// Older API levels instead send a mounted broadcast for the whole Pictures
					// folder. Failures here are only logged and do not stop the dialog.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			        Uri contentUri = Uri.fromFile(new File(savedPath));
			        mediaScanIntent.setData(contentUri);
			        this.sendBroadcast(mediaScanIntent);
					}
					else{
						Uri storageUri = Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
						Intent  intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,storageUri);
				        sendBroadcast(intent);
					}

				}
				catch(Exception e){
					e.printStackTrace();
				}

				// The dialog and its views are built once and reused. Later saves skip this block
				// and only refresh the banner and the preview.
				if(saveDialog == null){
					saveDialog = new Dialog(MainActivity.this, R.style.Theme_Transparent);
					saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					saveDialog.setContentView(R.layout.save_dialog);
					saveDialog.setCancelable(false);

					LinearLayout mainLayout = (LinearLayout)saveDialog.findViewById(R.id.main_linear);
					FrameLayout topLayout = (FrameLayout)saveDialog.findViewById(R.id.top_linear);
					ImageView homeButton = (ImageView)saveDialog.findViewById(R.id.home);
					TextView titleText = (TextView)saveDialog.findViewById(R.id.title);
					ImageView closeButton = (ImageView)saveDialog.findViewById(R.id.close);
					FrameLayout imageFrame = (FrameLayout)saveDialog.findViewById(R.id.image_frame);
					savedImage = (ImageView)saveDialog.findViewById(R.id.image);
					saveProgress  = (ProgressBar)saveDialog.findViewById(R.id.progressBar1);
					adFrame = (FrameLayout)saveDialog.findViewById(R.id.adbar);
					LinearLayout buttonLinear =  (LinearLayout)saveDialog.findViewById(R.id.button_linear);
					LinearLayout whatsappButton =  (LinearLayout)saveDialog.findViewById(R.id.whatsapp_btn);
					ImageView whatsappIcon =  (ImageView) saveDialog.findViewById(R.id.whatsappicon);
					TextView whatsappText =  (TextView) saveDialog.findViewById(R.id.whatsapptext);
					LinearLayout shareButton =  (LinearLayout) saveDialog.findViewById(R.id.share_btn);
					ImageView shareIcon =  (ImageView) saveDialog.findViewById(R.id.shareicon);
					TextView shareText =  (TextView) saveDialog.findViewById(R.id.sharetext);
					LinearLayout rateButton =  (LinearLayout) saveDialog.findViewById(R.id.rate_btn);
					ImageView rateIcon =  (ImageView) saveDialog.findViewById(R.id.rateicon);
					TextView rateText =  (TextView) saveDialog.findViewById(R.id.ratetext);



					titleText.setPadding(jazzy.screenWidth * 15/720, 0, 0, 0);
					topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, jazzy.screenHeight * 100/1280));
					buttonLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					buttonLinear.setPadding(0, jazzy.screenHeight * 15/1280, 0, jazzy.screenHeight * 25/1280);
					LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams( jazzy.screenWidth * 80/720,  jazzy.screenWidth * 80/720);
					iconParam.bottomMargin = jazzy.screenWidth * 5/720;
					whatsappIcon.setLayoutParams(iconParam);
					shareIcon.setLayoutParams(iconParam);
					rateIcon.setLayoutParams(iconParam);

					// The preview area is a square of the full screen width.
					imageFrame.setLayoutParams(new LinearLayout.LayoutParams(jazzy.screenWidth,jazzy.screenWidth));
					FrameLayout.LayoutParams tParam = new FrameLayout.LayoutParams(jazzy.screenHeight * 80/1280,jazzy.screenHeight * 80/1280,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					tParam.rightMargin = jazzy.screenWidth * 15/720;
					closeButton.setLayoutParams(tParam);

					FrameLayout.LayoutParams t1Param = new FrameLayout.LayoutParams( jazzy.screenHeight * 80/1280, jazzy.screenHeight * 80/1280, Gravity.LEFT | Gravity.CENTER_VERTICAL);
					t1Param.leftMargin = jazzy.screenWidth * 15/720;
					homeButton.setLayoutParams(t1Param);
					FrameLayout.LayoutParams dParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
					mainLayout.setLayoutParams(dParam);
					FrameLayout.LayoutParams prgParam = new FrameLayout.LayoutParams(jazzy.screenWidth/10,jazzy.screenWidth/10,Gravity.CENTER);
					saveProgress.setLayoutParams(prgParam);

					titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, jazzy.scale(40));
					whatsappText.setTextSize(TypedValue.COMPLEX_UNIT_PX, jazzy.scale(27));
					shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, jazzy.scale(30));
					rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, jazzy.scale(30));

					rateButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// Opens the app's store page through the market scheme and falls
								// back to the web URL when no activity handles that scheme.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
							} catch (android.content.ActivityNotFoundException anfe) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
							}
						}
					});

					closeButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							saveDialog.dismiss();
						}
					});

					homeButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							saveDialog.dismiss();
							// Dismisses the dialog and brings up the home screen. This activity is
							// not finished, so it stays in its task.
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						}
					});

					whatsappButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// isWhatsappInstalled is checked before setting the target package,
							// because an explicit package that is absent would leave the intent
							// with no receiver.
							if(isWhatsappInstalled()){
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("image/*");
								share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.whatsapp_text));
								// The stream is a file URI built from savedPath at click time, so
								// it points to the most recent save.
								share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+savedPath));
								share.setPackage("com.whatsapp");
								try{
									startActivity(share);
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
							else{
								Toast.makeText(MainActivity.this, "WhatsApp is not Installed" , Toast.LENGTH_LONG).show();
							}

						}
					});

					shareButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("image/*");
							share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.whatsapp_text));
							share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+savedPath));
							try{
								startActivity(share);
							}
							catch(Exception e){
								e.printStackTrace();
							}

						}
					});
				}


				// Each save clears the previous banner and hides the frame until the new ad's
				// listener sends what 20 through saveHandler.
				adFrame.removeAllViews();
				adFrame.setVisibility(View.GONE);
				// A new handler is created per save. Its else branch zeroes adFrame's own bottom
				// margin, unlike the screen handler, which changes mainLayout.
				saveHandler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						if(msg.what == 20){
							adFrame.setVisibility(View.VISIBLE);
						}
						else{
							FrameLayout.LayoutParams fParam = (FrameLayout.LayoutParams)adFrame.getLayoutParams();
							fParam.bottomMargin = 0;
							adFrame.setLayoutParams(fParam); 
						}
						return false;
					}
				});

				AdView adView = new AdView(this);
				adView.setAdUnitId(getResources().getString(R.string.banner_id));
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdListener(new HandlerAdListener(MainActivity.this, saveHandler));
				adFrame.addView(adView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
				AdRequest adReq = new AdRequest.Builder().build();
				adView.loadAd(adReq);

				// The spinner shows while the preview loads and is hidden by either callback, so a
				// failed load does not leave it spinning.
				saveProgress.setVisibility(View.VISIBLE);

				Picasso.with(getApplicationContext()).load(new File(savedPath)).fit().centerInside().into(savedImage, new Callback(){

					@Override
					public void onError() {
						saveProgress.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess() {
						saveProgress.setVisibility(View.GONE);
					}

				});

				// An interstitial is requested and the dialog is shown only when it is not already
				// open, so repeated saves reuse the one dialog.
				jazzy.showInterstitial(getApplicationContext(), false);
				if(saveDialog != null && !saveDialog.isShowing()){
					saveDialog.show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "Image could not be saved" , Toast.LENGTH_LONG).show();
			} finally {
				// Covers the path where an exception comes before the close inside the try.
				// Closing a stream that is already closed has no effect.
				if(fos != null){
					try {
						fos.close();
					}
					catch(IOException e){
						e.printStackTrace();
					}
				}
			}


		}
		else if(v == threedButton){
			// Each category button counts one ad tick and passes the matching key, so "b", "c" and
			// "m" here must equal branchKey, smokeKey and maskKey.
			tickAdCounter();
			selectCategory("threed");
		}
		else if(v == branchButton){
			tickAdCounter();
			selectCategory("b");
		}
		else if(v == cloudButton){
			tickAdCounter();
			selectCategory("c");
		}
		else if(v == maskButton){
			tickAdCounter();
			selectCategory("m");
		}
		else if(v == pixelButton){
			tickAdCounter();
			selectCategory("p");
		}
		else if(v == shapeButton){
			tickAdCounter();
			selectCategory("shape");
		}
		else if(v == flareButton){
			tickAdCounter();
			selectCategory("flare");
		}
		else if(v == effectButton){
			tickAdCounter();
			selectCategory("effect");
		}
		else if(v == colorButton){
			// The picker dialog is built on first use and kept in the field, so its listeners and
			// the last picked color survive between openings.
			if(colorDialog == null){
				colorDialog = new Dialog(MainActivity.this, R.style.Theme_TransparentNew);
				colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				colorDialog.setContentView(R.layout.picker);
				colorDialog.setCancelable(true);
				colorDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

				colorPicker = (ColorPicker) colorDialog.findViewById(R.id.picker);
				SVBar svBar = (SVBar) colorDialog.findViewById(R.id.svbar);
				ImageView closeButton = (ImageView)colorDialog.findViewById(R.id.close);
				colorPicker.addSVBar(svBar);

				closeButton.setLayoutParams(new FrameLayout.LayoutParams(jazzy.screenHeight * 80/1280,jazzy.screenHeight * 80/1280,Gravity.RIGHT | Gravity.TOP));

				closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						colorDialog.dismiss();

					}
				});

				colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {

					@Override
					public void onColorChanged(int color) {

						colorDialog.dismiss();

						// A pick is ignored while flares are shown, so flares stay untinted.
						// Otherwise the color is stored in colorFilter, which showResource and
						// selectCategory apply again on every later overlay change.
						if(!flareActive){
							colorFilter = color;
							selectedFrame.setColorFilter(colorFilter);
						}
					}
				});
			}

			// Sets the picker's old-center color to its current color before showing, so the
			// dialog opens with the last pick as the old color.
			int color = colorPicker.getColor();
			colorPicker.setOldCenterColor(color);

			if(colorDialog != null && !colorDialog.isShowing()){
				colorDialog.show();	
			}
		}
		else if(v == rotateButton){
			// Each tap rotates the current overlay by another 90 degrees into a new bitmap, so
			// four taps return to the start. Alpha and tint live on the ImageView and carry over.
			Bitmap src = currentBitmap;
			Matrix matrix = new Matrix(); 
			matrix.postRotate(90); 
			currentBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true); 
			selectedFrame.setImageBitmap(currentBitmap);
		}
		else if(v == flipButton){

			// flipButton mirrors left to right and flipButton2 mirrors top to bottom; see
			// flipBitmap.
			flipBitmap(false);
		}
		else if(v == flipButton2){

			flipBitmap(true);
		}
	} 


	/**
	 * Stored tint for the overlay. ImageView.setColorFilter(int) uses SRC_ATOP, so the starting
	 * value 0, a fully transparent color, leaves the drawable unchanged until a color is picked.
	 */
	int colorFilter = 0x0;
	/**
	 * Decodes the drawable into currentBitmap, which drops any rotate or flip. With refresh set
	 * the tint is cleared, as the flare paths need; otherwise the stored colorFilter is applied
	 * again.
	 */
	private void showResource(int resId,boolean refresh) {
		currentBitmap = BitmapFactory.decodeResource(this.getResources(), resId);
		selectedFrame.setImageBitmap(currentBitmap);
		if(refresh)
			selectedFrame.setColorFilter(0);
		else
			selectedFrame.setColorFilter(colorFilter);
	}


	/**
	 * The same pattern is shared by every strip listener. It scans the strip for the tapped view,
	 * marks that index, clears the rest, and shows the full-size drawable named by the category
	 * key plus index+1, so thumbnail i = 4 shows threed5.
	 */
	private View.OnClickListener threedClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for(int i = 0; i < threedImages.length; i++) {
				if(v == threedImages[i]) {
					tickAdCounter();
					int imgId = getThumbId(threedKey,i);
					threedSelects[i].setBackgroundResource(R.drawable.selected);
					showResource(imgId,false);
					highlightSelected(threedKey,i);
				}
				else {
					threedSelects[i].setBackgroundResource(0);
				}
			}
		}
	};

	private View.OnClickListener branchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for(int i = 0; i < branchImages.length; i++) {
				if(v == branchImages[i]) {
					tickAdCounter();
					int imgId = getThumbId(branchKey,i);
					branchSelects[i].setBackgroundResource(R.drawable.selected);
					showResource(imgId,false);
					highlightSelected(branchKey,i);
				}
				else {
					branchSelects[i].setBackgroundResource(0);
				}
			}
		}
	};


	/**
	 * The smoke strip shows drawables c1 to c5 through smokeKey.
	 */
	private View.OnClickListener smokeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for(int i = 0; i < smokeImages.length; i++) {
				if(v == smokeImages[i]) {
					tickAdCounter();
					int imgId = getThumbId(smokeKey,i);
					smokeSelects[i].setBackgroundResource(R.drawable.selected);
					showResource(imgId,false);
					highlightSelected(smokeKey,i);
				}
				else {
					smokeSelects[i].setBackgroundResource(0);
				}
			}
		}
	};


	private View.OnClickListener maskClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for(int i = 0; i < maskImages.length; i++) {
				if(v == maskImages[i]) {
					tickAdCounter();
					int imgId = getThumbId(maskKey,i);
					maskSelects[i].setBackgroundResource(R.drawable.selected);
					showResource(imgId,false);
					highlightSelected(maskKey,i);
				}
				else {
					maskSelects[i].setBackgroundResource(0);
				}
			}
		}
	};


	private View.OnClickListener pixelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for(int i = 0; i < pixelImages.length; i++) {
				if(v == pixelImages[i]) {
					tickAdCounter();
					int imgId = getThumbId(pixelKey,i);
					pixelSelects[i].setBackgroundResource(R.drawable.selected);
					showResource(imgId,false);
					highlightSelected(pixelKey,i);
				}
				else {
					pixelSelects[i].setBackgroundResource(0);
				}
			}
		}
	};


	private View.OnClickListener shapeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for(int i = 0; i < shapeImages.length; i++) {
				if(v == shapeImages[i]) {
					tickAdCounter();
					int imgId = getThumbId(shapeKey,i);
					shapeSelects[i].setBackgroundResource(R.drawable.selected);
					showResource(imgId,false);
					highlightSelected(shapeKey,i);
				}
				else {
					shapeSelects[i].setBackgroundResource(0);
				}
			}
		}
	};


	/**
	 * Differs from the other strips only in passing refresh true, so a flare overlay is shown with
	 * its tint cleared.
	 */
	private View.OnClickListener flareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for(int i = 0; i < flareImages.length; i++) {
				if(v == flareImages[i]) {
					tickAdCounter();
					int imgId = getThumbId(flareKey,i);
					flareSelects[i].setBackgroundResource(R.drawable.selected);
					showResource(imgId,true);
					highlightSelected(flareKey,i);
				}
				else {
					flareSelects[i].setBackgroundResource(0);
				}
			}
		}
	};


	/**
	 * Effect taps change the photo in PhotoSortrView rather than the overlay. Both paths call
	 * clearImages before addImage, so the view holds a single image.
	 */
	private View.OnClickListener effectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for(int i = 0; i < effectImages.length; i++) {
				if(v == effectImages[i]) {
					tickAdCounter();
					effectSelects[i].setBackgroundResource(R.drawable.selected);
					highlightSelected(effectKey,i);
					// Position 0 puts the unfiltered sourceBitmap back without running a filter.
					if(i == 0){
						photoSortrView.clearImages();
						photoSortrView.addImage(MainActivity.this, sourceBitmap);
					}
					else{
						// The index is stored before execute because EffectTask reads it from the
						// field.
						effectIndex = i;
						new EffectTask().execute();
					}

				}
				else {
					effectSelects[i].setBackgroundResource(0);
				}
			}
		}
	};

	/**
	 * Switches the visible strip. It hides all eight strips, resets all button backgrounds,
	 * applies the stored tint again, and then shows the chosen strip and marks its button. Most
	 * branches also load and mark that strip's first overlay. An unknown key leaves every strip
	 * hidden and the overlay as it was.
	 */
	private void selectCategory(String cat) {
		threedLayout.setVisibility(View.GONE);
		branchLayout.setVisibility(View.GONE);
		maskLayout.setVisibility(View.GONE);
		smokeLayout.setVisibility(View.GONE);
		pixelLayout.setVisibility(View.GONE);
		shapeLayout.setVisibility(View.GONE);
		flareLayout.setVisibility(View.GONE);
		effectLayout.setVisibility(View.GONE);

		// Every button gets its unchosen background first, so only the branch below that matches
		// cat switches its own button to the chosen drawable.
		threedButton.setBackgroundResource(R.drawable.threed_selected);
		pixelButton.setBackgroundResource(R.drawable.pixel_selected);
		shapeButton.setBackgroundResource(R.drawable.shape_selected);
		flareButton.setBackgroundResource(R.drawable.flare_selected);
		effectButton.setBackgroundResource(R.drawable.effect_selected);
		branchButton.setBackgroundResource(R.drawable.branch);
		cloudButton.setBackgroundResource(R.drawable.smoke_selected);
		maskButton.setBackgroundResource(R.drawable.mask_selected);

		// The color button is visible by default and hidden again only by the flare and effect
		// branches, which ignore or clear the tint.
		colorButton.setVisibility(View.VISIBLE);
		selectedFrame.setColorFilter(colorFilter);
		// cat serves both as the key compared here and as the prefix of the full-size drawable, so
		// getThumbId(cat, 0) gives threed1.
		if(cat.equals(threedKey)) {
			flareActive = false;
			threedLayout.setVisibility(View.VISIBLE);
			threedButton.setBackgroundResource(R.drawable.threed_default);
			int imgId = getThumbId(cat,0);
			showResource(imgId,false);
			highlightSelected(cat,0);
			threedSelects[0].setBackgroundResource(R.drawable.selected);
		}
		else if(cat.equals(pixelKey)) {
			flareActive = false;
			pixelLayout.setVisibility(View.VISIBLE);
			pixelButton.setBackgroundResource(R.drawable.pixel_default);
			int imgId = getThumbId(cat,0);
			showResource(imgId,false);
			highlightSelected(cat,0);
			pixelSelects[0].setBackgroundResource(R.drawable.selected);
		}
		else if(cat.equals(shapeKey)) {
			flareActive = false;
			shapeLayout.setVisibility(View.VISIBLE);
			shapeButton.setBackgroundResource(R.drawable.shape_default);
			int imgId = getThumbId(cat,0);
			showResource(imgId,false);
			highlightSelected(cat,0);
			pixelSelects[0].setBackgroundResource(R.drawable.selected);
		}
		else if(cat.equals(flareKey)) {
			// Flares are the only category that sets the flag. With it set, color picks are
			// skipped and alpha changes keep the filter cleared.
			flareActive = true;
			flareLayout.setVisibility(View.VISIBLE);
			flareButton.setBackgroundResource(R.drawable.flare_default);
			int imgId = getThumbId(cat,0);
			showResource(imgId,true);
			highlightSelected(cat,0);
			pixelSelects[0].setBackgroundResource(R.drawable.selected);
			colorButton.setVisibility(View.GONE);
		}
		else if(cat.equals(effectKey)) {
			// The effect branch loads no overlay and leaves flareActive as it was, so the last
			// overlay stays on screen above the filtered photo.
			effectLayout.setVisibility(View.VISIBLE);
			effectButton.setBackgroundResource(R.drawable.effect_default);
			colorButton.setVisibility(View.GONE);
			if(flareActive){
				// Color.TRANSPARENT is 0, so this overrides the colorFilter applied a few lines
				// above and keeps a previously chosen flare untinted.
				selectedFrame.setColorFilter(Color.TRANSPARENT);
			}
		}
		else if(cat.equals(branchKey)) {
			flareActive = false;
			branchLayout.setVisibility(View.VISIBLE);
			branchButton.setBackgroundResource(R.drawable.branck_defualt);
			int imgId = getThumbId(cat,0);
			showResource(imgId,false);
			highlightSelected(cat,0);
			branchSelects[0].setBackgroundResource(R.drawable.selected);
		}
		else if(cat.equals(smokeKey)) {
			flareActive = false;
			smokeLayout.setVisibility(View.VISIBLE);
			cloudButton.setBackgroundResource(R.drawable.smoke_default);
			int imgId = getThumbId(cat,0);
			showResource(imgId,false);
			highlightSelected(cat,0);
			smokeSelects[0].setBackgroundResource(R.drawable.selected);
		}
		else if(cat.equals(maskKey)) {
			flareActive = false;
			maskLayout.setVisibility(View.VISIBLE);
			maskButton.setBackgroundResource(R.drawable.mask_default);
			int imgId = getThumbId(cat,0);
			showResource(imgId,false);
			highlightSelected(cat,0);				
			maskSelects[0].setBackgroundResource(R.drawable.selected);
		}
		// Posted so the scroll runs after the newly visible strip is laid out. Scrolling right
		// away could act on the old content width.
		horizontalView.post(new Runnable() {
			public void run() {
				horizontalView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * Marks one index in the strip for cat and clears the background of every other select view.
	 * An index past the end clears the whole strip, and an unknown key changes nothing.
	 */
	private void highlightSelected(String cat,int index) {
		if(cat.equals(threedKey)) {
			for(int i = 0; i < threedFrames.length; i++) {
				if(i == index) {
					threedSelects[i].setBackgroundResource(R.drawable.selected);
				}
				else {
					threedSelects[i].setBackgroundResource(0);
				}
			}
		}
		else if(cat.equals(branchKey)) {
			for(int i = 0; i < branchFrames.length; i++) {
				if(i == index) {
					branchSelects[i].setBackgroundResource(R.drawable.selected);
				}
				else {
					branchSelects[i].setBackgroundResource(0);
				}
			}
		}
		else if(cat.equals(smokeKey)) {
			for(int i = 0; i < smokeFrames.length; i++) {
				if(i == index) {
					smokeSelects[i].setBackgroundResource(R.drawable.selected);
				}
				else {
					smokeSelects[i].setBackgroundResource(0);
				}
			}
		}
		else if(cat.equals(maskKey)) {
			for(int i = 0; i < maskFrames.length; i++) {
				if(i == index) {
					maskSelects[i].setBackgroundResource(R.drawable.selected);
				}
				else {
					maskSelects[i].setBackgroundResource(0);
				}
			}
		}
		else if(cat.equals(pixelKey)) {
			for(int i = 0; i < pixelFrames.length; i++) {
				if(i == index) {
					pixelSelects[i].setBackgroundResource(R.drawable.selected);
				}
				else {
					pixelSelects[i].setBackgroundResource(0);
				}
			}
		}
		else if(cat.equals(shapeKey)) {
			for(int i = 0; i < shapeFrames.length; i++) {
				if(i == index) {
					shapeSelects[i].setBackgroundResource(R.drawable.selected);
				}
				else {
					shapeSelects[i].setBackgroundResource(0);
				}
			}
		}
		else if(cat.equals(flareKey)) {
			for(int i = 0; i < flareFrames.length; i++) {
				if(i == index) {
					flareSelects[i].setBackgroundResource(R.drawable.selected);
				}
				else {
					flareSelects[i].setBackgroundResource(0);
				}
			}
		}
		else if(cat.equals(effectKey)) {
			for(int i = 0; i < effectFrames.length; i++) {
				if(i == index) {
					effectSelects[i].setBackgroundResource(R.drawable.selected);
				}
				else {
					effectSelects[i].setBackgroundResource(0);
				}
			}
		}
	}

	/**
	 * Category keys. They are passed to selectCategory and highlightSelected and double as the
	 * prefixes of the full-size overlay drawables.
	 */
	private final String threedKey = "threed";
	private final String pixelKey = "p";
	private final String shapeKey = "shape";
	private final String flareKey = "flare";
	private final String effectKey = "effect";
	private final String branchKey = "b";
	private final String smokeKey = "c";
	private final String maskKey = "m";

	/**
	 * Thumbnail prefixes for loadThumbnails. The flare prefix ends in an underscore, so its
	 * thumbnails are flare_thumb_1 and up while the overlays are flare1 and up.
	 */
	private final String threedThumbPrefix = "thumb_threed";
	private final String pixelThumbPrefix = "thumb_p";
	private final String shapeThumbPrefix = "thumb_shape";
	private final String flareThumbPrefix = "flare_thumb_";
	private final String effectType = "effect";
	private final String branchThumbPrefix = "thumb_b";
	private final String smokeThumbPrefix = "thumb_c";
	private final String maskThumbPrefix = "thumb_m";


	/**
	 * Counts taps in the shared counter and shows an interstitial once the count goes past the
	 * limit, then starts over from 0. With a limit of 3, taps one to three do nothing and the
	 * fourth shows the ad, so it repeats every limit+1 ticks.
	 */
	final void tickAdCounter() {
		jazzy.count++;
		if(jazzy.count > jazzy.limit) {
			jazzy.count = 0;
			jazzy.showInterstitial(getApplicationContext(), false);
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
	 * is the only path that yields false.
	 */
	final boolean isWhatsappInstalled() {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			app_installed = false;
		}
		return app_installed;
	}


	/**
	 * Looks up a drawable by name at run time. The index is zero-based and the names start at 1,
	 * so ("thumb_p", 0) gives thumb_p1. getIdentifier returns 0 for a name that does not exist.
	 */
	private int getThumbId(String prefix,int index) {
		return getResources().getIdentifier(prefix + (index+1),"drawable",getPackageName());
	}

	/**
	 * Loads the picked photo. The constructor turns the URI into a file path on the thread that
	 * creates the task, doInBackground decodes the file, and onPostExecute hands the bitmap to
	 * PhotoSortrView on the UI thread.
	 */
	private final class LoadImageTask extends AsyncTask<Void,Void,Bitmap> {
		DisplayMetrics metrics;
		ImageLoader resolver;

		public LoadImageTask(){
			Uri contentUri = null;
			String path = null;
			// Display metrics are captured here and set the size limits that decodeBitmap scales
			// down to.
			metrics = getResources().getDisplayMetrics();
			Context context = getApplicationContext();
			Uri uri = dataUri;
			// resolve the picked uri to a file path
			if(Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)){
				if("com.ianhanniballake.localstorage.documents".equals(uri.getAuthority())){
					path = DocumentsContract.getDocumentId(uri);
				}
				else if("com.android.externalstorage.documents".equals(uri.getAuthority())){
					// A document id such as "primary:DCIM/a.jpg" splits into a volume and a
					// relative path. Only the primary volume is resolved, giving the external
					// storage directory plus "/DCIM/a.jpg"; other volumes leave path null.
					String[] split = DocumentsContract.getDocumentId(uri).split(":");
					if("primary".equalsIgnoreCase(split[0])){
						path = Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				}
				else if("com.android.providers.downloads.documents".equals(uri.getAuthority())){
					String documentId = DocumentsContract.getDocumentId(uri);
					// A "raw:" id carries the file path and an "msf:" id a media store id. Other
					// downloads document ids are parsed as a long and appended to the public
					// downloads content URI before querying its data column.
					if(documentId.startsWith("raw:")){
						// For "raw:/storage/emulated/0/Download/a.jpg", dropping the first four
						// characters leaves the absolute path.
						path = documentId.substring(4);
					}
					else if(documentId.startsWith("msf:")){
						path = PathUtils.getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{documentId.substring(4)});
					}
					else{
						path = PathUtils.getDataColumn(context,
								ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
								Long.valueOf(documentId)), null, null);
					}
				}
				else if("com.android.providers.media.documents".equals(uri.getAuthority())){
					// An id such as "image:42" yields the type "image", which picks the images
					// table, and the row id "42" for the _id query. An unknown type leaves
					// contentUri null.
					String[] split = DocumentsContract.getDocumentId(uri).split(":");
					String type = split[0];
					if("image".equals(type)){
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					}
					else if("video".equals(type)){
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					}
					else if("audio".equals(type)){
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}
					path = PathUtils.getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
				}
			}
			else if("content".equalsIgnoreCase(uri.getScheme())){
				// For this authority the last path segment is used directly as the file path.
				// Other content URIs are resolved by querying their data column.
				path = "com.google.android.apps.photos.content".equals(uri.getAuthority()) ? uri.getLastPathSegment()
						: PathUtils.getDataColumn(context, uri, null, null);
			}
			else if("file".equalsIgnoreCase(uri.getScheme())){
				path = uri.getPath();
			}
			// If no branch matched, the path stays null, and the decode then fails and reports
			// through the toast in onPostExecute.
			imagePath = path;
			resolver = new ImageLoader();
		}
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return decodeBitmap();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			progressBar.setVisibility(View.GONE);
			// A null result, from any decode failure, only produces a toast. sourceBitmap then
			// stays null, and the effect strip has no photo to filter.
			if(result != null){
				try {
					sourceBitmap = result;
					photoSortrView.addImage(MainActivity.this,sourceBitmap);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				Toast.makeText(MainActivity.this, "Image could not be loaded" , Toast.LENGTH_LONG).show();
			}
		}



		/**
		 * Decodes in two passes. The first reads only the bounds to choose a power-of-two sample
		 * size, and the second decodes at that size. The EXIF orientation is then applied by
		 * rotating or mirroring. Any exception along the way yields null.
		 */
		private Bitmap decodeBitmap() {
			Bitmap bmp;
			try {
				int inSampleSize = 1;
				String filePath = imagePath;

				BitmapFactory.Options bitmap_options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills
				// outWidth and outHeight.
				bitmap_options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(filePath,bitmap_options);

				int rawWidth  = bitmap_options.outWidth;
				int rawHeight = bitmap_options.outHeight;

				int maxWidth = metrics.widthPixels;
				int maxHeight = metrics.heightPixels;

				// For a 6000x8000 photo on a 1080x1920 screen, the halves are 3000 and 4000. The
				// loop moves through 1 to 2, since 4000 > 1920 and 3000 > 1080, then to 4, since
				// 2000 > 1920 and 1500 > 1080, and stops because 1000 is not above 1920. The
				// decode is then 1500x2000.
				if(rawHeight > maxHeight || rawWidth > maxWidth)
				{
					int halfWidth = rawWidth / 2;
					int halfHeight = rawHeight / 2;

					// largest power of two that keeps both halves above the screen size
					while((halfHeight/inSampleSize) > maxHeight && (halfWidth/inSampleSize) > maxWidth)
					{
						inSampleSize *= 2;
					}		
				}
				bitmap_options.inSampleSize = inSampleSize;

				bitmap_options.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(filePath,bitmap_options);

				ExifInterface exif = new ExifInterface(filePath);

				// A missing tag defaults to 1, ORIENTATION_NORMAL. Values not listed below leave
				// the bitmap as decoded.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

				switch (orientation) 
				{
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					bmp = BitmapUtils.rotate(bmp,90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					bmp = BitmapUtils.rotate(bmp,180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					bmp = BitmapUtils.rotate(bmp,270);
					break;
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					bmp = BitmapUtils.flip(bmp,true,false);
					break;
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					bmp = BitmapUtils.flip(bmp,false,true);

				}


			}
			catch (Exception e) {
				// Covers failures from the decode, from reading EXIF and from the rotate or flip
				// helpers alike, so the caller sees only null.
				bmp = null;
			}
			return bmp;
		}
	}

	/**
	 * Runs one BitmapFilter style on sourceBitmap in the background while the loader dialog is
	 * shown, then shows the result as the only image in PhotoSortrView. The style is read from
	 * effectIndex and the result is passed through the effectBitmap field rather than the task's
	 * String result.
	 */
	private final class EffectTask extends AsyncTask<String, String, String> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
			try {
				if(loader.dialog != null && !loader.dialog.isShowing()){
					loader.dialog.show();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
	    }

		@Override
		protected String doInBackground(String... params) {
			Bitmap bmp = null;
			
				// Most styles take only their index, so they reach the default branch. The listed
				// cases pass fixed extra arguments, and two of them derive those arguments from
				// the photo size.
				switch (effectIndex) {

				default:
					bmp = BitmapFilter.changeStyle(sourceBitmap, effectIndex);
					break;
				case 3:
					bmp = BitmapFilter.changeStyle(sourceBitmap, 3, 5);
					break;
				case 12:
					int width = sourceBitmap.getWidth();
					int height = sourceBitmap.getHeight();
					// For a 900x1200 photo the extra arguments are 300, 600 and 450.
					bmp = BitmapFilter.changeStyle(sourceBitmap, 12, width / 3, height / 2,
							width / 2);
					break;
				case 18:
					bmp = BitmapFilter.changeStyle(sourceBitmap, 18, 10, 1);
					break;
				case 4:
					bmp = BitmapFilter.changeStyle(sourceBitmap, 4, 5);
					break;
				case 5:
					bmp = BitmapFilter.changeStyle(sourceBitmap, 5, 200, 100, 50);
					break;
				case 6:
					bmp = BitmapFilter.changeStyle(sourceBitmap, 6, 10);
					break;
				case 13:
					// For a photo 1000 wide the argument is 1000 / 2.0 * 95.0 / 100.0 = 475.0.
					bmp = BitmapFilter.changeStyle(sourceBitmap, 13, sourceBitmap
							.getWidth() / 2.0 * 95.0 / 100.0);
					break;
				case 15:
					bmp = BitmapFilter.changeStyle(sourceBitmap, 15, 1.2);
					break;
				case 16:
					bmp = BitmapFilter.changeStyle(sourceBitmap, 16, 0.6);
					break;
				}

				// Stored in a field so that onPostExecute can read it on the UI thread.
				effectBitmap = bmp;

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(loader.dialog != null && loader.dialog.isShowing()){
				try {
					loader.dialog.dismiss();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			// Clearing first leaves the filtered bitmap as the only image, replacing the original
			// or an earlier effect.
			photoSortrView.clearImages();
			photoSortrView.addImage(MainActivity.this, effectBitmap);
		}

}

	/**
	 * Mirrors currentBitmap into a new bitmap. A scale of -1 on x swaps left and right, and -1 on
	 * y swaps top and bottom. The tint and alpha stay because they belong to the ImageView, not
	 * the bitmap.
	 */
	private void flipBitmap(boolean vertical){
		Bitmap src = currentBitmap;
		Matrix matrix = new Matrix(); 
		if(vertical){
			matrix.preScale(1.0f, -1.0f);
		}
		else{
			matrix.preScale(-1.0f, 1.0f);
		}
		currentBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true); 
		selectedFrame.setImageBitmap(currentBitmap);
	}

}
