package app.root;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) cipher of the data channel: AES/CBC/PKCS5 with a
 * 16-character key and IV, Base64 text. aesEncrypt turns a seed into such a key (the first 16
 * hex digits of its MD5). A failure gives back the text unchanged.
 */
public class CryptoUtil {

    public static String aesEncrypt(String seed) {
        return SystemUtil.prefixedMd5Hex(seed).substring(0, 16);
    }

    public static String encrypt(String key, String text, String iv) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error("CryptoUtil", "encrypt: " + e);
            return text;
        }
    }

    public static String decrypt(String key, String text, String iv) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error("CryptoUtil", "decrypt: " + e);
            return text;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
