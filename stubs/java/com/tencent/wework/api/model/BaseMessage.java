package com.tencent.wework.api.model;

/**
 * Stand-in for WeCom (WeChat Work, lib_wwapi) BaseMessage: a request to WeCom or its answer.
 */
public abstract class BaseMessage {
}
