/*
 * Launches the start screen against a local art server, prints every visible text depth-first with
 * buttons marked, and saves a screenshot of the decor view.
 */
package com.beltalor.prophotoeffec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import artserver.ArtServer;

/**
 * The README's start command: starts the art server stand-in, opens StartActivity under
 * Robolectric, prints what it shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void start() throws Exception {
		// The port is taken from the app's txt_url string so the server listens where the app will
		// connect; a second start call leaves a running server as it is.
		ArtServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.txt_url)).getPort());
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		print(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// Fails if the target directory does not exist, as FileOutputStream does not create
		// folders.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	static void print(View view) {
		// Buttons are TextViews too, so the check adds a label; hidden views are skipped.
		if (view instanceof TextView && view.isShown())
			System.out.println((view instanceof android.widget.Button ? "[button] " : "") + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
