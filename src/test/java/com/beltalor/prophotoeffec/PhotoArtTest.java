/*
 * Robolectric tests for the art editor, run against an ArtServer started before each test on the
 * port given in txt_url. Each test picks a test JPEG 120 pixels wide through the launcher into
 * EditActivity. It then taps frames and polls with waitFor until the background post, upload or
 * image load has settled. Together they cover the frame strip and locks, both processing flows,
 * alpha blending, rewarded unlocking, saving through the save dialog, and network failures. The
 * Jazzy singleton and the reward stub outlive each test, so their fields are reset around it.
 */
package com.beltalor.prophotoeffec;

import static com.beltalor.prophotoeffec.PhotoEffectsTest.jpeg;
import static com.beltalor.prophotoeffec.PhotoEffectsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import artserver.ArtServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoArtTest {

	Jazzy jazzy = Jazzy.getInstance();
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ArtServer.start(Uri.parse(context.getString(R.string.txt_url)).getPort());
		// Clearing serverUrl makes the next screen read the address from txt_url again, and count
		// 0 restarts the interstitial counter.
		jazzy.serverUrl = "";
		jazzy.count = 0;
	}

	@After
	public void tearDown() {
		// Resetting to false means VideoScreen closes without a reward unless a test asks for one.
		RewardedVideoAd.rewards = false;
	}

	static EditActivity art() throws Exception {
		return PhotoEffectsTest.pick(R.id.photo_art, Uri.fromFile(jpeg(120, 90, 0)), EditActivity.class);
	}

	/** Taps an unlocked frame and waits until its result is shown. */
	static void tapAndWait(EditActivity activity, int frame) throws Exception {
		activity.frameImages[frame].performClick();
		// The waiting dialog opens as soon as the frame is clicked, and the result arrives later,
		// so the cached bitmap and the closed dialog are polled for together.
		assertTrue(activity.nativeDialog.isShowing());
		waitFor(() -> activity.frameBitmaps[frame] != null && !activity.nativeDialog.isShowing());
	}

	static String status(EditActivity activity) throws Exception {
		// The status field of the last post's JSON answer names the output file on the server.
		return new JSONObject(activity.responseBody).getString("status");
	}

	static int status(String url) throws Exception {
		// Only the HTTP response code matters here; it is used to watch the output disappear.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	static void assertColour(int expected, int actual) {
		// The shifts 0, 8 and 16 compare the blue, green and red bytes within 4, ignoring alpha,
		// because blending rounds each channel.
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 4);
	}

	@Test
	public void photoAndFrameStripWithServerThumbnailsAndLocks() throws Exception {
		EditActivity activity = art();
		assertEquals(120, activity.sourceBitmap.getWidth());
		// With the default locks, only frames 3, 25 and 43 are locked.
		assertEquals(45, activity.frameListLayout.getChildCount());
		// There is nothing to save until a result is shown, so the button starts disabled and half
		// transparent.
		assertFalse(activity.saveButton.isEnabled());
		assertEquals(0.5f, activity.saveButton.getAlpha(), 0.001);
		for (int i = 0; i < 45; i++)
			assertEquals(i == 3 || i == 25 || i == 43 ? View.VISIBLE : View.GONE, activity.lockIcons[i].getVisibility());
		// Thumbnails load in the background, so the test waits for the last frame's thumbnail. A
		// visible banner then shows that message 20 reached AdHandlerCallback.
		waitFor(() -> activity.frameImages[44].getDrawable() != null);
		assertEquals(View.VISIBLE, activity.adBar.getVisibility());
	}

	@Test
	public void legacyFlowPostsShowsCachesAndDeletesTheOutput() throws Exception {
		EditActivity activity = art();
		activity.frameImages[0].performClick();
		assertTrue(activity.nativeDialog.isShowing());
		// Running the timer step by hand while no result is ready sets the still-working text
		// deterministically.
		new ProgressTimerTask(activity).run();
		waitFor(() -> activity.frameBitmaps[0] != null && !activity.nativeDialog.isShowing());
		// Showing the result clears the timer.
		assertNull(activity.progressTimer);
		assertEquals(context.getString(R.string.still_working), activity.descText.getText().toString());
		assertTrue(status(activity).startsWith("final_nped_"));
		assertSame(activity.frameBitmaps[0], activity.editedBitmap);
		assertNotNull(activity.selectIcons[0].getBackground());
		assertTrue(activity.saveButton.isEnabled());
		assertEquals(View.VISIBLE, activity.seekBar.getVisibility());
		// After the output is shown, DeleteImageTask removes it from the server, and polling for a
		// 404 confirms this.
		String output = jazzy.serverUrl + context.getString(R.string.output_url) + status(activity);
		waitFor(() -> {
			try {
				return status(output) == 404;
			} catch (Exception e) {
				return false;
			}
		});

		// Tapping a frame whose result is cached starts no new task and just shows the cached
		// bitmap.
		EditActivity.ProcessImageTask task = activity.processTask;
		activity.frameImages[0].performClick();
		assertSame(task, activity.processTask);
		assertSame(activity.frameBitmaps[0], ((android.graphics.drawable.BitmapDrawable) activity.editedImageView
				.getDrawable()).getBitmap());
	}

	@Test
	public void postImagePicksTheAddressAndNameByFrameRange() throws Exception {
		EditActivity activity = art();
		// Frames 21 and 40 bound the frame_ats_ range, 41 falls into final_dra_, and 20 falls back
		// to final_nped_ like frame 0.
		tapAndWait(activity, 21);
		assertTrue(status(activity).startsWith("frame_ats_"));
		tapAndWait(activity, 40);
		assertTrue(status(activity).startsWith("frame_ats_"));
		tapAndWait(activity, 41);
		assertTrue(status(activity).startsWith("final_dra_"));
		tapAndWait(activity, 20);
		assertTrue(status(activity).startsWith("final_nped_"));
	}

	@Test
	public void newFlowUploadsPollsAndShowsTheResult() throws Exception {
		// init gives Jazzy a context before preferences() is used. NEW_FLOW true makes isNewFlow
		// choose upload-then-poll over the legacy post.
		jazzy.init(context);
		Jazzy.preferences().edit().putBoolean(Jazzy.NEW_FLOW, true).commit();
		EditActivity activity = art();
		tapAndWait(activity, 2);
		assertSame(activity.frameBitmaps[2], activity.editedBitmap);
		assertTrue(jazzy.getImageUrl().contains("/output/img"));
		assertTrue(activity.saveButton.isEnabled());

		// A failed upload, then a failed result call, close the wait instead of calling again.
		int port = Uri.parse(context.getString(R.string.txt_url)).getPort();
		// With the server stopped the upload fails, and the waiting dialog must still close.
		ArtServer.stop();
		activity.frameImages[4].performClick();
		waitFor(() -> !activity.nativeDialog.isShowing());
		ArtServer.start(port);
		// Clearing uploadResponse shows when the upload has answered. Stopping the server after
		// that makes the result call fail.
		jazzy.uploadResponse = null;
		activity.frameImages[5].performClick();
		waitFor(() -> jazzy.uploadResponse != null);
		ArtServer.stop();
		waitFor(() -> !activity.nativeDialog.isShowing());
		ArtServer.start(port);
		// Neither failed tap leaves a cached bitmap.
		assertNull(activity.frameBitmaps[4]);
		assertNull(activity.frameBitmaps[5]);
	}

	@Test
	public void alphaBarBlendsTheResultOverThePhoto() throws Exception {
		EditActivity activity = art();
		tapAndWait(activity, 1);
		// The test photo is taken to be Color.GRAY at the centre pixel (60, 45) of the 120x90
		// image.
		int photo = Color.GRAY, result = activity.frameBitmaps[1].getPixel(60, 45);
		activity.seekBar.setProgress(50);
		int half = activity.editedBitmap.getPixel(60, 45);
		// At 50 the result is drawn at alpha 50*255/100 = 127, so each channel lands near the mean
		// of photo and result.
		assertColour(Color.rgb((Color.red(photo) + Color.red(result)) / 2, (Color.green(photo) + Color.green(result)) / 2,
				(Color.blue(photo) + Color.blue(result)) / 2), half);
		// Progress 0 gives alpha 0 and leaves the photo unchanged, while 100 gives alpha 255 and
		// the result covers it.
		activity.seekBar.setProgress(0);
		assertColour(photo, activity.editedBitmap.getPixel(60, 45));
		activity.seekBar.setProgress(100);
		assertColour(result, activity.editedBitmap.getPixel(60, 45));
	}

	/** Taps the locked frame and plays VideoScreen, handing its result back. */
	static void unlock(EditActivity activity, int frame) {
		activity.frameImages[frame].performClick();
		// A locked frame starts VideoScreen for a result instead of processing.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(VideoScreen.class.getName(), intent.getComponent().getClassName());
		VideoScreen video = Robolectric.buildActivity(VideoScreen.class, intent).setup().get();
		// Idling the main looper lets the stub's callbacks run, so VideoScreen finishes.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(video.isFinishing());
		// This hands VideoScreen's result code back as the system would.
		shadowOf(activity).receiveResult(intent, shadowOf(video).getResultCode(), null);
	}

	@Test
	public void lockedFrameUnlocksOnlyWithTheRewardAndStaysUnlocked() throws Exception {
		EditActivity activity = art();
		unlock(activity, 3);
		// Without the reward the result stays RESULT_CANCELED, so the lock and its "1" remain.
		assertEquals(View.VISIBLE, activity.lockIcons[3].getVisibility());
		assertEquals("1", jazzy.locks[3]);

		RewardedVideoAd.rewards = true;
		unlock(activity, 3);
		assertEquals(View.GONE, activity.lockIcons[3].getVisibility());
		// A fresh EditActivity rereads the saved lock code, so frame 3 stays unlocked while frame
		// 25 stays locked.
		EditActivity again = art();
		assertEquals(View.GONE, again.lockIcons[3].getVisibility());
		assertEquals(View.VISIBLE, again.lockIcons[25].getVisibility());
	}

	@Test
	public void saveWritesTheArtAndTheDialogWorks() throws Exception {
		EditActivity activity = art();
		tapAndWait(activity, 0);
		activity.saveButton.performClick();
		File saved = new File(activity.savedImagePath);
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Photo Lab"), saved.getParentFile());
		// The saved name is photo_art_ followed by eight digits, then six digits.
		assertTrue(saved.getName().matches("photo_art_\\d{8}_\\d{6}\\.png"));
		assertTrue(activity.saveDialog.isShowing());
		// The preview loads in the background, and the Picasso callback hides the spinner.
		waitFor(() -> activity.saveProgressBar.getVisibility() == View.GONE);
		assertNotNull(activity.savedImageView.getDrawable());

		activity.saveDialog.findViewById(R.id.share_btn).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("file://" + activity.savedImagePath), share.getParcelableExtra(Intent.EXTRA_STREAM));
		activity.saveDialog.findViewById(R.id.whatsapp_btn).performClick();
		// The target app is not installed under Robolectric, so the toast is shown instead of a
		// share.
		assertEquals("WhatsApp is not Installed", ShadowToast.getTextOfLatestToast());
		activity.saveDialog.findViewById(R.id.rate_btn).performClick();
		// The market intent starts without an exception here, so the web fallback is not used.
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		activity.saveDialog.findViewById(R.id.close).performClick();
		assertFalse(activity.saveDialog.isShowing());
		activity.saveButton.performClick();
		activity.saveDialog.findViewById(R.id.home).performClick();
		assertFalse(activity.saveDialog.isShowing());
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// Opening the saved-art grid must list the new file's path in Jazzy.names.
		SavedImagesTest.open(SavedImagesTest.start(), R.id.my_art, DownloadGrid.class);
		assertTrue(jazzy.names.contains(activity.savedImagePath));
	}

	@Test
	public void withoutNetworkTapAndSaveOnlyShowTheNoInternetText() throws Exception {
		EditActivity activity = art();
		tapAndWait(activity, 0);
		// Clearing the active network makes isNetworkConnected return false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.frameImages[1].performClick();
		assertEquals(View.VISIBLE, activity.noInternetText.getVisibility());
		// Both the tap and the save stop at the no-internet text, so the selection, the shown
		// result, the dialog and the saved path all stay as they were.
		assertEquals(0, activity.selectedIndex);
		assertSame(activity.frameBitmaps[0], activity.editedBitmap);
		activity.saveButton.performClick();
		assertNull(activity.saveDialog);
		assertNull(activity.savedImagePath);
	}

	@Test
	public void failedPostLeavesNoResult() throws Exception {
		EditActivity activity = art();
		// No server answers on port 1 here, so the post fails.
		jazzy.serverUrl = "http://127.0.0.1:1/";
		activity.frameImages[0].performClick();
		waitFor(() -> activity.resultReady);
		// resultReady is set once the post ends, and idling then runs the UI work it posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(activity.frameBitmaps[0]);
		assertFalse(activity.saveButton.isEnabled());
		assertSame(activity.sourceBitmap, ((android.graphics.drawable.BitmapDrawable) activity.editedImageView
				.getDrawable()).getBitmap());
		assertFalse(activity.nativeDialog.isShowing());

		// After a good post, a failed one keeps no stale response to show.
		jazzy.serverUrl = "";
		tapAndWait(activity, 1);
		jazzy.serverUrl = "http://127.0.0.1:1/";
		activity.frameImages[2].performClick();
		waitFor(() -> activity.resultReady);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// responseBody is reset to an empty string rather than keeping frame 1's answer.
		assertEquals("", activity.responseBody);
		assertNull(activity.frameBitmaps[2]);
		assertFalse(activity.nativeDialog.isShowing());
	}
}
