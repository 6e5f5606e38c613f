/*
 * Converts images and files: a bitmap to JPEG bytes behind a stream, a file to one-line Base64
 * text, and a local path to a decoded bitmap.
 */
package com.tormenix.thinktank.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TransformUtils {

	public static InputStream Bitmap2InputStream(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// quality runs 0 to 100; the whole JPEG is held in memory before the stream is returned.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * 文件内容的 Base64
	 */
	public static String encodeBase64File(String path) throws Exception {
		// The whole file is read into memory at once, and any read error goes to the caller.
		return Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
	}

	/**
	 * 读不出图片时返回 null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * Same result as encodeBase64File for the same path.
	 */
	public static String imgToBase64(String path) throws Exception {
		return encodeBase64File(path);
	}
}
