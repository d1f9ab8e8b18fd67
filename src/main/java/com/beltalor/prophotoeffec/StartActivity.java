package com.beltalor.prophotoeffec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: leads to the saved photos and the saved art.
 */
public class StartActivity extends Activity implements View.OnClickListener {

	Jazzy jazzy = Jazzy.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jazzy.init(getApplicationContext());
		setContentView(R.layout.activity_start);
		findViewById(R.id.my_photos).setOnClickListener(this);
		findViewById(R.id.my_art).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.my_photos || id == R.id.my_art) {
			jazzy.artEffectMode = id == R.id.my_art;
			startActivity(new Intent(this, DownloadGrid.class));
		}
	}
}
