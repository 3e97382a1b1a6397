package org.tbbj.framework.protocol;

/**
 * A failed request: the framework's own codes below, or the ERRCODE/ERRMSG the server sent.
 */
public class ErrorResponse implements BaseResponse {

	/** 网络不可用 */
	public static final int NO_NETWORK = 100001;
	/** 连接服务器失败 */
	public static final int CONNECT_FAILED = 100002;
	/** 连接服务器超时 */
	public static final int TIMEOUT = 100003;
	/** 服务器发生未处理的异常 (HTTP status not 2xx) */
	public static final int SERVER_ERROR = 100004;
	/** 暂无数据 (STATUS 2) */
	public static final int NO_DATA = 100005;
	/** 数据解析错误 */
	public static final int PARSE_ERROR = 100006;

	private int errorType;
	private String errorDesc;

	public ErrorResponse(int errorType) {
		this(errorType, null);
	}

	public ErrorResponse(int errorType, String errorDesc) {
		this.errorType = errorType;
		this.errorDesc = errorDesc != null ? errorDesc : describe(errorType);
	}

	public int getErrorType() {
		return errorType;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	private static String describe(int errorType) {
		switch (errorType) {
		case NO_NETWORK:
			return "网络不可用，请检查网络设置";
		case CONNECT_FAILED:
			return "您当前的网络好像有些问题";
		case TIMEOUT:
			return "连接服务器超时。";
		case SERVER_ERROR:
			return "服务器发生未处理的异常。";
		case NO_DATA:
			return "暂无数据";
		case PARSE_ERROR:
			return "数据解析错误";
		default:
			return "未知错误(" + errorType + ")";
		}
	}
}
