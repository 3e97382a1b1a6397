package com.tencent.mm.sdk.platformtools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for WeChat's old SDK (libammsdk) FileUtil, as FilePathGenerator uses it: copies a file,
 * deleting the source afterwards when asked to.
 */
public final class FileUtil {

	/** The number of bytes copied, or -1 when the copy failed. */
	public static long copy(String srcPath, String destPath, boolean deleteSource) {
		long copied = 0;
		try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				copied += n;
			}
		} catch (IOException e) {
			return -1;
		}
		if (deleteSource) {
			new java.io.File(srcPath).delete();
		}
		return copied;
	}
}
