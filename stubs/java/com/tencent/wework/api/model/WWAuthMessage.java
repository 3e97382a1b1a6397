package com.tencent.wework.api.model;

/**
 * Stand-in for WeCom (WeChat Work, lib_wwapi) WWAuthMessage: a sign-in request and its answer
 * (errCode 0 signed in with code, -1 cancelled, 1 failed, as the app reads it).
 */
public class WWAuthMessage {

	public static class Req extends BaseMessage {
		public String sch;
		public String appId;
		public String agentId;
		public String state;

		@Override
		public String toString() {
			return "WWAuthMessage.Req{sch=" + sch + ", appId=" + appId + ", agentId=" + agentId + ", state=" + state + "}";
		}
	}

	public static class Resp extends BaseMessage {
		public String code;
		public int errCode;
	}
}
