package com.beltalor.prophotoeffec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: picks a photo for the effects editor, or opens the saved photos and the saved art.
 */
public class StartActivity extends Activity implements View.OnClickListener {

	static final int PICK_FOR_EFFECTS = 1;
	Jazzy jazzy = Jazzy.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jazzy.init(getApplicationContext());
		setContentView(R.layout.activity_start);
		findViewById(R.id.photo_effects).setOnClickListener(this);
		findViewById(R.id.my_photos).setOnClickListener(this);
		findViewById(R.id.my_art).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.photo_effects) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_FOR_EFFECTS);
		}
		if (id == R.id.my_photos || id == R.id.my_art) {
			jazzy.artEffectMode = id == R.id.my_art;
			startActivity(new Intent(this, DownloadGrid.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		if (requestCode == PICK_FOR_EFFECTS)
			startActivity(new Intent(this, MainActivity.class).setData(data.getData()));
	}
}
