package com.bravodex.fsp;

/**
 * Drawing board API. The setters and getters below act on a board that has been opened with open
 * first.
 */
public interface IFspWhiteBoard {
	/**
	 * Values for setCurOperateType and getCurOperateType. UNSET (0) is what FspBoardImpl's getters
	 * return for a null boardId.
	 */
	public static final int OPERATE_TYPE_UNSET = 0;
	public static final int OPERATE_TYPE_PRODUCE = 1;
	public static final int OPERATE_TYPE_SELECT = 2;
	public static final int OPERATE_TYPE_DELETE = 3;
	
	/**
	 * Values for setCurProduceGraphType and getCurProduceGraphType: a straight line or a freehand
	 * path.
	 */
	public static final int GRAPH_TYPE_UNSET = 0;
	public static final int GRAPH_TYPE_LINE = 1;
	public static final int GRAPH_TYPE_PATH = 2;
	
	/**
	 * 设置白板回调接口
	 * eventHandler: 白板回调接口
	 */
	void setEventHandler(IFspWhiteBoardEventHandler eventHandler);
    /**
     * 创造一个空白的画图板
	 * boardId: 空白画图板的id号，不能为null
	 * width: 画图板像素宽，必须大于0
	 * height: 画图板像素高，必须大于0
	 * pages: 画图板页数，必须大于0
	 *
	 * 返回: 0成功，其它失败
     */
    int createBlankWhiteBoard(String boardId, int width, int height, int pages);
	/**
	 * 创造一个关联文档的画图板
	 * docpath: 文档路径
	 *
	 * 返回：0成功，其它失败
	 */
	int createDocWhiteBoard(String docPath);

	/**
	 * 打开画图板
	 * boardId: 画图板id号
	 * boardView: 呈现画图板内容的view
	 *
	 * 返回: 0成功，其它失败
     */
	int open(String boardId, FspBoardView boardView);
    /**
     * 关闭画图板
	 * boardId: 画图板id号
	 *
	 * 返回: 0成功，其它失败
     */
	int close(String boardId);
    /**
     * 改变当前正在显示或编辑的画图板页
	 * boardId: 画图板id号
	 * pageId: 画图板页号，从0开始到画图页总页数-1
	 *
	 * PS:使用前需要先调用open打开画图板
     */
	void changeCurrentPage(String boardId, int pageId);
    /**
     * 设置画笔宽度
	 * boardId: 画图板id号
	 * width: 画笔宽度，单位像素
	 *
	 * PS:使用前需要先调用open打开画图板
     */
	void setLineWidth(String boardId, int width);
    /**
     * 设置画笔颜色
	 * boardId: 画图板id号
	 * color: 0xAARRGGBB,AA:透明度， RR:Red，GG:Green，BB:Blue
	 *
	 * PS:使用前需要先调用open打开画图板
     */
	void setLineColor(String boardId, int color);
    /**
     * 设置当前操作类型
	 * operateType: 操作类型，生成，选择，删除
	 *
	 * PS:使用前需要先调用open打开画图板
     */
	void setCurOperateType(String boardId, int operateType);
    /**
     * 设置当前图形类型
 	 * graphType: 当前图形类型，直线，手画
 	 *
 	 * PS:使用前需要先调用open打开画图板
	 */
	void setCurProduceGraphType(String boardId, int graphType);


	///同步调用接口

	/**
	 * 获取画图板当前画笔的宽度，像素为单位
	 * boardId: 画图板id号
	 *
	 * 返回: 画笔宽度
	 * PS:使用前需要先调用open打开画图板
	 */
	int getLineWidth(String boardId);
	/**
	 * 获取画图板当前画笔的颜色
	 * boardId: 画图板id号
	 *
	 * 返回: 画笔颜色
	 * PS:使用前需要先调用open打开画图板
	 */
	int getLineColor(String boardId);
    /**
     * 获取当前画图操作类型
	 * boardId: 画图板id号
	 *
	 * 返回:操作类型
	 * PS:使用前需要先调用open打开画图板
     */
	int getCurOperateType(String boardId);
    /**
     * 当前画图类型
	 * boardId: 画图板id号
	 *
	 * 返回:画图类型
	 * PS:使用前需要先调用open打开画图板
     */
	int getCurProduceGraphType(String boardId);
    /**
     * 当前正在显示或编辑画图板页码
	 * boardId: 画图板id号
	 *
	 * 返回:画图板页码，从0开始，到画图板页码总页数-1
	 * PS:使用前需要先调用open打开画图板
     */
	int getCurrentPageId(String boardId);
    /**
     * 画图板总页数
	 * boardId: 画图板id号
	 *
	 * 返回：画图板总页数
	 * PS:使用前需要先调用open打开画图板
     */
	int getPageCount(String boardId);
}
