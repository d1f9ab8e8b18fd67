package iloader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Resolves a content URI to the file path that its provider keeps in the "_data" column.
 */
public final class PathUtils {

	private PathUtils() {
	}

	/** The "_data" column of the first matching row, or null when there is none. */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = "_data";
		// try-with-resources closes the cursor. Any query failure is logged and gives null.
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
				selectionArgs, null)) {
			// A missing _data column throws inside the try, so it too ends in null.
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
