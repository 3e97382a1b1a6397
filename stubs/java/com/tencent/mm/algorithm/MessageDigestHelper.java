package com.tencent.mm.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for WeChat's old SDK (libammsdk) MessageDigestHelper: the MD5 digest of the bytes, in
 * lower-case hex.
 */
public final class MessageDigestHelper {

	public static String getMessageDigest(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
