package com.talsarel.school.util;

/**
 * DownloadManager 下载完成的回调
 */
public interface DownloadListener2 {
	/**
	 * @param filePath 本地文件路径
	 */
	void finishDownload(String filePath);
}
