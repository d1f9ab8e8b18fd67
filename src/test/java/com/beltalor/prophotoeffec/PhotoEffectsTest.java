/*
 * Drives the photo-effects screen through Robolectric, from the start screen to saving. Each test
 * writes a grey JPEG to a temp file, taps a start-screen button, answers the image picker with a
 * URI and builds the activity the start screen launches. The chosen image is not always decoded by
 * the time setup returns, so waitFor advances the main looper and real time until sourceBitmap is
 * set. Tests then click category, tool, effect and save controls and check visibility, bitmaps,
 * pixels, toasts and started intents. The Jazzy object from getInstance is read for its ad count,
 * limit, interstitial and listed names.
 */
package com.beltalor.prophotoeffec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoEffectsTest {

	/**
	 * Read by the ad-count tests for count, limit and interstitial, and by the save test for the
	 * listed file names.
	 */
	Jazzy jazzy = Jazzy.getInstance();

	@Before
	public void setUp() {
		// Starts every test from a count of zero, so a fixed number of clicks past jazzy.limit
		// lands on a known count.
		jazzy.count = 0;
	}

	/** A grey JPEG of that size, with the EXIF orientation when it is not 0. */
	static File jpeg(int width, int height, int orientation) throws Exception {
		// Each call makes a new temp file, so tests never share an image.
		File file = File.createTempFile("pick", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The orientation is written after compression because Bitmap.compress stores no EXIF
		// orientation; saveAttributes rewrites the file in place.
		if (orientation != 0) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		}
		return file;
	}

	/**
	 * Polls up to 500 times, each round moving the main looper's clock 20 ms and sleeping 20 ms so
	 * other threads can progress, about ten seconds at most; the last assertTrue fails the test if
	 * the condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Taps a start button, answers the picker with the URI and opens the screen it starts. */
	static <T extends Activity> T pick(int button, Uri picked, Class<T> screen) {
		StartActivity start = SavedImagesTest.start();
		start.findViewById(button).performClick();
		// The picker is started for a result, so it is read from the result queue rather than from
		// getNextStartedActivity.
		Intent picker = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// Delivers RESULT_OK with the URI as if the user had chosen that image, which makes the
		// start screen launch the next screen.
		shadowOf(start).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume, so views are attached and measured before the test
		// reads them.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static MainActivity effects(Uri picked) throws Exception {
		MainActivity activity = pick(R.id.photo_effects, picked, MainActivity.class);
		// sourceBitmap may still be null when setup returns, so every effects test waits for it
		// before touching the screen.
		waitFor(() -> activity.sourceBitmap != null);
		return activity;
	}

	static int centerPixel(View view) {
		// The view must already be laid out; createBitmap rejects a zero width or height. For a
		// 320-wide, 470-high view the pixel read is (160, 235).
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	/** Serves one image row whose "_data" column names the picked file. */
	public static class ImageProvider extends ContentProvider {
		/**
		 * Static so a test can set it before Robolectric creates the provider; every query answers
		 * with this one path whatever the URI.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor has only the "_data" column, whatever projection the caller asks for.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * The remaining overrides return fixed values because the tests only query this provider.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void pickedPhotoShowsWithTheFirstThreedOverlay() throws Exception {
		MainActivity activity = effects(Uri.fromFile(jpeg(100, 60, 0)));
		assertEquals(100, activity.sourceBitmap.getWidth());
		assertEquals(View.VISIBLE, activity.threedLayout.getVisibility());
		// The 3D strip is filled with 19 entries as soon as the photo loads.
		assertEquals(19, activity.threedLayout.getChildCount());
		assertNotNull(activity.selectedFrame.getDrawable());
		assertEquals(View.VISIBLE, activity.adBar.getVisibility());
		// The overlay starts at 0.6 alpha, which the seek-bar test then lowers.
		assertEquals(0.6f, activity.selectedFrame.getAlpha(), 0.001);
	}

	@Test
	public void contentUriIsReadThroughItsDataColumnAndExifRotationApplies() throws Exception {
		// A 100x60 JPEG tagged as rotated 90 degrees, so a decode that honours EXIF yields 60x100.
		ImageProvider.path = jpeg(100, 60, ExifInterface.ORIENTATION_ROTATE_90).getPath();
		// Registered under the authority used in the content URI below, so the screen's query
		// reaches this provider.
		Robolectric.setupContentProvider(ImageProvider.class, "test.images");
		MainActivity activity = effects(Uri.parse("content://test.images/images/1"));
		// The file path comes from the provider's "_data" column, not from the URI itself.
		assertEquals(ImageProvider.path, activity.imagePath);
		assertEquals(60, activity.sourceBitmap.getWidth());
		assertEquals(100, activity.sourceBitmap.getHeight());
	}

	@Test
	public void downloadsDocumentWithAPathOrMediaIdLoads() throws Exception {
		String authority = "com.android.providers.downloads.documents";
		ResolveInfo documents = new ResolveInfo();
		documents.providerInfo = new android.content.pm.ProviderInfo();
		documents.providerInfo.authority = authority;
		// Registers a provider for the documents interface under this authority, so the platform
		// treats URIs with it as document URIs.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
		ImageProvider.path = jpeg(100, 60, 0).getPath();
		// A "raw:" document id carries the file path directly, so no provider query is needed.
		assertEquals(ImageProvider.path, effects(DocumentsContract.buildDocumentUri(authority, "raw:" + ImageProvider.path)).imagePath);
		// A "msf:" id is resolved through the "media" authority, so the provider is registered
		// there and answers with the same path for id 7.
		Robolectric.setupContentProvider(ImageProvider.class, "media");
		assertEquals(ImageProvider.path, effects(DocumentsContract.buildDocumentUri(authority, "msf:7")).imagePath);
	}

	@Test
	public void photoLargerThanTheScreenIsSubsampled() throws Exception {
		MainActivity activity = effects(Uri.fromFile(jpeg(1400, 2000, 0)));
		// 320x470 screen: halves of 700x1000 stay above it at sample 2, not at 4.
		assertEquals(350, activity.sourceBitmap.getWidth());
	}

	@Test
	public void eachCategoryShowsItsOwnStripAndFirstOverlay() throws Exception {
		MainActivity activity = effects(Uri.fromFile(jpeg(100, 60, 0)));
		// Buttons and strips are paired by index: button b must show strips[b] and hide the other
		// six, so cloudButton pairs with smokeLayout.
		View[] buttons = { activity.branchButton, activity.cloudButton, activity.maskButton, activity.pixelButton,
				activity.shapeButton, activity.flareButton, activity.threedButton };
		LinearLayout[] strips = { activity.branchLayout, activity.smokeLayout, activity.maskLayout,
				activity.pixelLayout, activity.shapeLayout, activity.flareLayout, activity.threedLayout };
		for (int b = 0; b < buttons.length; b++) {
			Bitmap before = activity.currentBitmap;
			buttons[b].performClick();
			for (LinearLayout strip : strips)
				assertEquals(strip == strips[b] ? View.VISIBLE : View.GONE, strip.getVisibility());
			// assertNotSame checks that each category click replaces currentBitmap with a new
			// object, not that its pixels differ.
			assertNotSame(before, activity.currentBitmap);
		}
		// The effects strip is the exception: it hides the 3D strip but leaves currentBitmap as
		// the same object.
		Bitmap before = activity.currentBitmap;
		activity.effectButton.performClick();
		assertEquals(View.VISIBLE, activity.effectLayout.getVisibility());
		assertEquals(View.GONE, activity.threedLayout.getVisibility());
		assertEquals(before, activity.currentBitmap);

		activity.threedButton.performClick();
		// Picking the third 3D overlay replaces the bitmap and moves the selection background from
		// index 0 to index 2.
		activity.threedImages[2].performClick();
		assertNotSame(before, activity.currentBitmap);
		assertNotNull(activity.threedSelects[2].getBackground());
		assertNull(activity.threedSelects[0].getBackground());
	}

	@Test
	public void alphaBarAndColourPickerChangeTheOverlayButFlaresStayUntinted() throws Exception {
		MainActivity activity = effects(Uri.fromFile(jpeg(100, 60, 0)));
		// Progress 30 gives alpha 0.3, matching the opening 0.6.
		activity.bottomSeekBar.setProgress(30);
		assertEquals(0.3f, activity.selectedFrame.getAlpha(), 0.001);

		activity.colorButton.performClick();
		assertTrue(activity.colorDialog.isShowing());
		activity.colorPicker.setColor(Color.BLUE);
		// Compared with the picker's own colour rather than Color.BLUE, so only the pass-through
		// to colorFilter is checked.
		assertEquals(activity.colorPicker.getColor(), activity.colorFilter);
		assertNotNull(activity.selectedFrame.getColorFilter());

		int tint = activity.colorFilter;
		// Flares hide the colour button, and even a forced click and a new colour leave
		// colorFilter at the earlier tint.
		activity.flareButton.performClick();
		assertEquals(View.GONE, activity.colorButton.getVisibility());
		activity.colorButton.performClick();
		activity.colorPicker.setColor(Color.GREEN);
		assertEquals(tint, activity.colorFilter);
	}

	@Test
	public void rotateTurnsTheOverlayAndFlipsMirrorIt() throws Exception {
		MainActivity activity = effects(Uri.fromFile(jpeg(100, 60, 0)));
		Bitmap start = activity.currentBitmap;
		int w = start.getWidth(), h = start.getHeight();
		// One turn swaps the overlay's width and height; three more bring it back upright, so the
		// flips below compare against the starting pixels.
		activity.rotateButton.performClick();
		assertEquals(h, activity.currentBitmap.getWidth());
		assertEquals(w, activity.currentBitmap.getHeight());
		activity.rotateButton.performClick();
		activity.rotateButton.performClick();
		activity.rotateButton.performClick();

		activity.flipButton.performClick();
		// A horizontal flip moves (5, 5) to (w - 6, 5); with w = 100 that is x = 94.
		assertEquals(start.getPixel(5, 5), activity.currentBitmap.getPixel(w - 6, 5));
		activity.flipButton2.performClick();
		// The second flip mirrors vertically on top of the first, so the same pixel ends at (w -
		// 6, h - 6).
		assertEquals(start.getPixel(5, 5), activity.currentBitmap.getPixel(w - 6, h - 6));
	}

	@Test
	public void effectsOneToNineteenChangeThePhotoAndZeroRestoresIt() throws Exception {
		MainActivity activity = effects(Uri.fromFile(jpeg(100, 60, 0)));
		// Hiding the overlay lets centerPixel read the photo alone.
		activity.selectedFrame.setVisibility(View.GONE);
		int source = centerPixel(activity.photoSortrView);
		activity.effectButton.performClick();
		for (int i = 1; i < 20; i++) {
			// Cleared so the checks below read the bitmap made by this click, not by the previous
			// one.
			activity.effectBitmap = null;
			activity.effectImages[i].performClick();
			// The loader dialog is up while an effect is computed; waiting for it to close means
			// the new bitmap is in place.
			assertTrue(activity.loader.dialog.isShowing());
			waitFor(() -> !activity.loader.dialog.isShowing());
			assertNotEquals(source, centerPixel(activity.photoSortrView));
			// (50, 30) is the centre of the 100x60 source, compared with the same point of the
			// effect result.
			assertNotEquals(activity.sourceBitmap.getPixel(50, 30), activity.effectBitmap.getPixel(50, 30));
		}
		// Effect 0 brings the view back to the untouched photo.
		activity.effectImages[0].performClick();
		assertEquals(source, centerPixel(activity.photoSortrView));
	}

	@Test
	public void saveWritesThePngAndTheDialogSharesRatesAndLeaves() throws Exception {
		MainActivity activity = effects(Uri.fromFile(jpeg(100, 60, 0)));
		activity.saveButton.performClick();
		// savedPath is set as soon as the click returns, so the file is written before the dialog
		// appears.
		File saved = new File(activity.savedPath);
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Photo Lab"), saved.getParentFile());
		// The name is "photo_", eight digits, "_", six digits and ".png".
		assertTrue(saved.getName().matches("photo_\\d{8}_\\d{6}\\.png"));
		Bitmap png = android.graphics.BitmapFactory.decodeFile(activity.savedPath);
		// The PNG is as wide as photoFrame, so saving draws the frame view rather than the source
		// bitmap.
		assertEquals(activity.photoFrame.getWidth(), png.getWidth());
		assertTrue(activity.saveDialog.isShowing());
		// The dialog's preview image is filled later, so the test waits for it.
		waitFor(() -> activity.savedImage.getDrawable() != null);

		activity.saveDialog.findViewById(R.id.share_btn).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.parse("file://" + activity.savedPath), share.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.saveDialog.findViewById(R.id.whatsapp_btn).performClick();
		// With the messaging app absent the screen only shows a toast.
		assertEquals("WhatsApp is not Installed", ShadowToast.getTextOfLatestToast());

		activity.saveDialog.findViewById(R.id.rate_btn).performClick();
		// With activity checks off, the first rate click starts a "market:" URI.
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		// With checks on, a start that nothing resolves throws, so the screen falls back to the
		// web store address, which the fake browser below can handle.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
				+ activity.getPackageName()));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		activity.saveDialog.findViewById(R.id.rate_btn).performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
		// Turned off again so later starts in this test are not checked.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		activity.saveDialog.findViewById(R.id.close).performClick();
		assertFalse(activity.saveDialog.isShowing());
		activity.saveButton.performClick();
		assertTrue(activity.saveDialog.isShowing());
		// Home closes the dialog and starts an intent in the home category.
		activity.saveDialog.findViewById(R.id.home).performClick();
		assertFalse(activity.saveDialog.isShowing());
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// Opening My Photos must list the file just saved.
		SavedImagesTest.open(SavedImagesTest.start(), R.id.my_photos, DownloadGrid.class);
		assertTrue(jazzy.names.contains(activity.savedPath));
	}

	@Test
	public void fourthActionShowsAnInterstitial() throws Exception {
		MainActivity activity = effects(Uri.fromFile(jpeg(100, 60, 0)));
		// Kept so the test can see that the prepared ad was used up once the count passed the
		// limit.
		InterstitialAd prepared = jazzy.interstitial;
		// limit + 1 clicks cross the limit once, so the count restarts at 0.
		for (int i = 0; i <= jazzy.limit; i++)
			activity.pixelButton.performClick();
		assertEquals(0, jazzy.count);
		assertFalse(prepared.isLoaded());
	}
}
