/*
 * Tests the screens that list saved images: the My Photos and My Art grid and the full-screen
 * pager opened from it. Each test writes 40x40 red PNGs into Pictures/Photo Lab, opens the start
 * screen and taps a button; open then builds the launched activity from the captured intent and
 * runs pending main-thread work so lists are filled. The grid test checks which names each list
 * takes, the pager test walks next, previous, swipe, share and back, and the last test counts grid
 * swipes against Jazzy's limit to check the interstitial cycle.
 */
package com.beltalor.prophotoeffec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

	Jazzy jazzy = Jazzy.getInstance();
	File folder;

	@Before
	public void setUp() {
		// Reset so the ad-count test starts from zero swipes.
		jazzy.count = 0;
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Photo Lab");
	}

	/**
	 * mkdirs first because the folder may not exist yet. The name decides the list: a "photo_art_"
	 * name goes to My Art only.
	 */
	void save(String name) throws Exception {
		folder.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Taps the view and opens the screen that the tap starts. */
	static <T extends Activity> T open(Activity from, View tapped, Class<T> screen) {
		tapped.performClick();
		// Reads the intent the tap started and checks it targets the expected screen before
		// building it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, next).setup().get();
		// Runs pending main-thread tasks so the screen's lists and images are in place when the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		return open(from, from.findViewById(button), screen);
	}

	static StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	@Test
	public void myPhotosAndMyArtEachListTheirOwnFiles() throws Exception {
		save("photo_1.png");
		save("photo_2.png");
		save("photo_art_1.png");
		// Three files, but the "photo_art_" one is left out of My Photos, giving 2.
		DownloadGrid photos = open(start(), R.id.my_photos, DownloadGrid.class);
		assertEquals(2, photos.gridView.getAdapter().getCount());
		assertEquals(View.VISIBLE, photos.gridView.getVisibility());
		assertEquals(View.GONE, photos.noDataText.getVisibility());
		assertEquals(View.VISIBLE, photos.adBar.getVisibility());

		DownloadGrid art = open(start(), R.id.my_art, DownloadGrid.class);
		assertEquals(1, art.gridView.getAdapter().getCount());
		// After My Art opens, jazzy.names holds its single file first.
		assertTrue(jazzy.names.get(0).endsWith("photo_art_1.png"));
	}

	@Test
	public void noSavedImagesShowsTheNoDataTextAndTheNativeAd() {
		DownloadGrid grid = open(start(), R.id.my_photos, DownloadGrid.class);
		assertEquals(View.GONE, grid.gridView.getVisibility());
		assertEquals(View.VISIBLE, grid.noDataText.getVisibility());
		assertEquals(View.VISIBLE, grid.nativeBar.getVisibility());
	}

	@Test
	public void pagerOpensAtTheTappedImageMovesSharesAndLeaves() throws Exception {
		save("photo_1.png");
		save("photo_2.png");
		save("photo_3.png");
		DownloadGrid grid = open(start(), R.id.my_photos, DownloadGrid.class);
		// A real item view at position 1 is tapped, so the pager is started for that position.
		View item = grid.gridView.getAdapter().getView(1, null, grid.gridView);
		DownloadImageActivity pager = open(grid, item, DownloadImageActivity.class);
		assertEquals(1, pager.pager.getCurrentItem());
		assertEquals(View.VISIBLE, pager.adBar.getVisibility());
		ImageView image = pager.pager.findViewById(R.id.image);
		PhotoEffectsTest.waitFor(() -> image.getDrawable() != null);
		// Each page fills the pager's full height.
		assertEquals(pager.pager.getHeight(), ((View) image.getParent()).getHeight());

		pager.nextButton.performClick();
		assertEquals(2, pager.currentIndex);
		// With three images index 2 is the last, so another next click stays at 2.
		pager.nextButton.performClick();
		assertEquals(2, pager.currentIndex);
		// A right swipe from x 20 to 300 goes back one page, to index 1.
		swipe(pager.pager, 20, 300);
		assertEquals(1, pager.currentIndex);
		pager.previousButton.performClick();
		assertEquals(0, pager.currentIndex);

		pager.shareButton.performClick();
		Intent chooser = shadowOf(pager).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.parse("file:///" + jazzy.names.get(0)), share.getParcelableExtra(Intent.EXTRA_STREAM));

		pager.whatsappButton.performClick();
		assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());

		pager.backButton.performClick();
		assertTrue(pager.isFinishing());
	}

	/** Touches the view along its bottom edge, below the grid's items. */
	static void swipe(View view, float fromX, float toX) {
		// Down, move to the midpoint and up, 50 ms apart, on the bottom row so the touch lands
		// below the grid's items.
		long now = SystemClock.uptimeMillis();
		int y = view.getHeight() - 1;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void everyActionPastTheLimitShowsAnInterstitialAndRestartsTheCount() throws Exception {
		save("photo_1.png");
		DownloadGrid grid = open(start(), R.id.my_photos, DownloadGrid.class);
		InterstitialAd prepared = jazzy.interstitial;
		// Each zero-length swipe counts as one action; limit swipes bring the count to the limit
		// with the prepared ad still loaded.
		for (int i = 0; i < jazzy.limit; i++)
			swipe(grid.gridView, 10, 10);
		assertEquals(jazzy.limit, jazzy.count);
		assertTrue(prepared.isLoaded());
		// One more swipe passes the limit: the count restarts at 0, the prepared ad is used up,
		// and a new loaded one replaces it.
		swipe(grid.gridView, 10, 10);
		assertEquals(0, jazzy.count);
		assertFalse(prepared.isLoaded());
		assertNotSame(prepared, jazzy.interstitial);
		assertTrue(jazzy.interstitial.isLoaded());
	}
}
