package com.a.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * android-async-http's response handler under its shrunk name, handing on to
 * AsyncHttpResponseHandler: a(byte[]) gets a successful body, a(Throwable) a failure.
 */
public abstract class c_2 extends AsyncHttpResponseHandler {

	public abstract void a(byte[] response);

	public abstract void a(Throwable error);

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		a(responseBody);
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		a(error);
	}
}
