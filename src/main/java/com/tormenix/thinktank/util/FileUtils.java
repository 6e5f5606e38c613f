/*
 * Small path helpers that split a name or extension off a path string, test for a regular file,
 * and copy a stream into a file.
 */
package com.tormenix.thinktank.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * 扩展名，不含点；没有时返回 ""
	 */
	public static String getFileExtension(String path) {
		String name = getFileName(path);
		// For a/b.tar.gz the name is b.tar.gz and the last dot gives gz; a name ending in a dot
		// gives "" as well.
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * 路径或网址的最后一段
	 */
	public static String getFileName(String path) {
		// With no slash lastIndexOf gives -1, so the whole path comes back.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static boolean isFileExist(String path) {
		return new File(path).isFile();
	}

	public static boolean writeFile(String path, InputStream in) {
		File file = new File(path);
		// Missing parent folders are made first; a failed mkdirs is ignored and shows up as an
		// exception when the stream opens, giving false.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
