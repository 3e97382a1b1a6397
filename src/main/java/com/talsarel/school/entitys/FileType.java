package com.talsarel.school.entitys;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 根据文件扩展名取 MIME 类型，用于以其它应用打开本地文件
 */
public class FileType {

	/**
	 * 未知或没有扩展名时返回通配类型，让系统列出所有可打开的应用
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// No dot, or a dot as the last character as in "report.", means there is no extension.
		if (dot < 0 || dot == name.length() - 1) {
			return "*/*";
		}
		// Lowercased, so "A.PDF" is looked up as "pdf".
		String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}
}
