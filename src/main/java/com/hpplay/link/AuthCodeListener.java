package com.hpplay.link;

import app.listener.AuthorizationCodeListener;
import app.root.SystemUtil;

/**
 * 验证码获取成功请求响应
 */
class AuthCodeListener implements AuthorizationCodeListener {
    final VideoPlayRequest request;

    AuthCodeListener(VideoPlayRequest request){
        this.request = request;
    }
    // 验证码获取成功响应
    // @param code 验证码
    @Override
    public void onAuthorizationCode(String code) {
        // The code is hashed and stored as the control's channel. The original command is then
        // resent with the request's retryListener, retryRequestId, url and startPosition.
        code = SystemUtil.prefixedMd5Hex(code);
        this.request.control.channel = code;
        this.request.control.sendCommand(this.request.retryListener, this.request.retryRequestId, this.request.url, this.request.startPosition,
                this.request.control.channel);
    }
}
