/*
 * Single DES in ECB mode without padding. It encrypts or decrypts one byte array with a key built
 * through DESKeySpec and SecretKeyFactory.
 */
package com.talsarel.school.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES（ECB，不补位）：数据长度须为 8 的倍数
 */
public class DesCipher {

	/**
	 * @param key 8 字节密钥
	 * @param data 数据
	 * @param mode 1 加密，0 解密
	 */
	public byte[] DesEncrypt(byte[] key, byte[] data, int mode) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Checked crypto failures, such as a key shorter than 8 bytes or a bad data length,
			// surface as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
}
