package com.b.a;

import android.view.View;

/**
 * Stand-in for the view animation helper under its shrunk name: sets a view's alpha.
 */
public final class a {
	public static void a(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
