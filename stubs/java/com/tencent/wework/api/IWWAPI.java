package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

/**
 * Stand-in for WeCom (WeChat Work, lib_wwapi) IWWAPI; see WWAPIFactory.
 */
public interface IWWAPI {
	boolean registerApp(String schema);

	boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
