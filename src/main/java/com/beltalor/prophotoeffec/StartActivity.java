/*
 * The launcher screen sets up the shared Jazzy state, then routes four buttons. Two open the
 * system picker with a request code that records which editor gets the photo. onActivityResult
 * then sends the chosen URI to MainActivity, or resolves it to a file path plus EXIF rotation for
 * EditActivity. The other two buttons set Jazzy's artEffectMode and open DownloadGrid.
 */
package com.beltalor.prophotoeffec;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import iloader.PathUtils;

/**
 * The launcher: picks a photo for the effects or the art editor, or opens the saved photos and the
 * saved art.
 */
public class StartActivity extends Activity implements View.OnClickListener {

	static final int PICK_FOR_EFFECTS = 1, PICK_FOR_ART = 2;
	Jazzy jazzy = Jazzy.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any screen reads Jazzy's screen size, frames or preferences, and it
		// rereads the saved lock code on every onCreate.
		jazzy.init(getApplicationContext());
		setContentView(R.layout.activity_start);
		findViewById(R.id.photo_effects).setOnClickListener(this);
		findViewById(R.id.photo_art).setOnClickListener(this);
		findViewById(R.id.my_photos).setOnClickListener(this);
		findViewById(R.id.my_art).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.photo_effects || id == R.id.photo_art) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, id == R.id.photo_effects ? PICK_FOR_EFFECTS : PICK_FOR_ART);
		}
		if (id == R.id.my_photos || id == R.id.my_art) {
			// Both buttons open the same grid, and only this flag, true for my_art, tells them
			// apart.
			jazzy.artEffectMode = id == R.id.my_art;
			startActivity(new Intent(this, DownloadGrid.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that carries no URI, starts nothing.
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Uri uri = data.getData();
		if (requestCode == PICK_FOR_EFFECTS)
			startActivity(new Intent(this, MainActivity.class).setData(uri));
		else if (requestCode == PICK_FOR_ART) {
			// A file URI already holds its path, while other schemes are looked up in the
			// provider's _data column, which can give null.
			String path = "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath()
					: PathUtils.getDataColumn(this, uri, null, null);
			startActivity(new Intent(this, EditActivity.class).putExtra("path", path)
					.putExtra("orientation", rotation(path)).putExtra("imageUri", uri.toString()));
		}
	}

	/** The photo's EXIF rotation in degrees; 0 when it has none or can't be read. */
	static int rotation(String path) {
		try {
			// Any orientation other than the three plain rotations, mirrored ones included, falls
			// through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
