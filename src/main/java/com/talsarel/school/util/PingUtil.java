package com.talsarel.school.util;

import java.io.IOException;

/**
 * 用系统 ping 命令测试地址是否可达（会阻塞，须在子线程调用）
 */
public class PingUtil {

	/**
	 * 发一个包
	 * @param ip 地址
	 * @param timeout 最多等待的秒数，如 "3" 或 "2s"
	 * @return 收到回应时为 true
	 */
	public static boolean ping(String ip, String timeout) {
		String seconds = timeout.replaceAll("[^0-9]", "");
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "ping", "-c", "1", "-w",
					seconds.length() > 0 ? seconds : "1", ip });
			return process.waitFor() == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}
}
