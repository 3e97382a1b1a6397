package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

/**
 * Stand-in for WeCom (WeChat Work, lib_wwapi) IWWAPIEventHandler: answers from WeCom.
 */
public interface IWWAPIEventHandler {
	void handleResp(BaseMessage resp);
}
