package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.beltalor.prophotoeffec.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;

/**
 * The new flow's calls to the art server: upload a photo for a frame, then ask for the job's
 * result. Answers come to the handler on the calling thread's looper.
 */
public final class ImageUploader {
	/**
	 * One client is shared by every upload and result call.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();
	/** Read from the settings on upload; a result is only asked for after one. */
	private static String resultUrl;

	private ImageUploader() {
	}

	public static void upload(Context context, Bitmap bitmap, String sessionId, Uri uri, long appId, long frameId,
			String options, AsyncHttpResponseHandler handler) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG at quality 90, then Base64 with NO_WRAP so the field carries no line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		RequestParams params = new RequestParams();
		params.put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
		params.put("session_id", sessionId);
		params.put("uri", uri.toString());
		params.put("app_id", appId);
		params.put("frame_id", frameId);
		params.put("options", options);
		// Set before posting, so the address is ready when the upload's answer comes back.
		resultUrl = context.getString(R.string.result_url);
		client.post(context, context.getString(R.string.upload_url), params, handler);
	}

	/**
	 * Only the session and the id are sent. The photo is not uploaded again.
	 */
	public static void fetchResult(String sessionId, long id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("session_id", sessionId);
		params.put("id", id);
		client.get(resultUrl, params, handler);
	}
}
