/*
 * Builds a signed, time-limited login token in one static call; the expiry is computed from the
 * current clock, so each call yields a different token.
 */
package com.talsarel.school.modules.classroom.lineofclass;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录音视频平台的Token: Base64("appId:userId:过期时间(秒):签名"), 签名是以appSecret为密钥对
 * "appId:userId:过期时间"做的HMAC-SHA1(Base64)。Base64按76字符换行, 调用方去掉换行再用。
 */
public class TokenBuilder {

    // 有效期24小时
    private static final long EXPIRE_SECONDS = 24 * 60 * 60;

    public static String build(String appId, String appSecret, String userId) {
        // For example, at 1000 s since the epoch the content reads "appId:userId:87400", because
        // 86400 seconds are added.
        String content = appId + ":" + userId + ":" + (System.currentTimeMillis() / 1000 + EXPIRE_SECONDS);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(appSecret.getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the signature free of line breaks inside the joined string.
            String sign = Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            return Base64.encodeToString((content + ":" + sign).getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            // Checked crypto and encoding exceptions are rethrown unchecked, so callers get either
            // a token or an exception.
            throw new IllegalStateException("token build failed", e);
        }
    }
}
