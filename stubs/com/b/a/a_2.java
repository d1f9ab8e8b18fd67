package com.b.a;

import android.view.View;

/**
 * Stand-in for the second copy of the view animation helper: sets a view's alpha.
 */
public final class a_2 {
	public static void a(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
