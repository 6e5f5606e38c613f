/*
 * Resolves a picked image Uri to a file path, directly for file Uris and otherwise through the
 * media store's data column.
 */
package com.tormenix.thinktank.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {

	/**
	 * 图库返回的 Uri 对应的文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// The cursor closes when the block ends, including on the early return.
		try (Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		}
		// Also reached when the query gives no cursor or no row.
		return null;
	}
}
