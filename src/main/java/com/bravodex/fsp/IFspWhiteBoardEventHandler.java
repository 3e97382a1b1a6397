package com.bravodex.fsp;

public interface IFspWhiteBoardEventHandler {
	/**
	 * FspBoardImpl forwards the create outcome here unchanged from its native callback, with
	 * errCode and errDescription as native code reports them.
	 */
	void onWhiteBoardCreateResult(String boardId, String errDescription, int errCode);

	/**
	 * boardInfo: 画图板信息
	 *
	 * 画图板信息更新时通知，以便外部UI决定何时刷新画图板UI
	 */
	void onWhiteBoardInfoUpdate(WhiteBoardInfo boardInfo);

	/**
	 * 画图板推流成功通知
	 * @param boardId 画图板id
	 * @param streamKey 流url
	 */
	void onWhiteBoardPublishStart(String boardId, String streamKey);

	/**
	 * 画图板推流停止通知
	 */
	void onWhiteBoardPublishStop(String boardId);
}
