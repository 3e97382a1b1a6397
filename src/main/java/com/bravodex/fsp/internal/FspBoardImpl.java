/*
 * Implements the whiteboard API by checking arguments in Java and forwarding to native methods,
 * while the private onNative methods turn native events into calls on the registered handler. It
 * tracks one open board id and its view: open binds the view to this object, and closing that same
 * id uninitialises the view and forgets both. Every setter and getter maps its property onto a
 * numeric parameter id passed to nativeSetIntParam or nativeGetIntParam.
 */
package com.bravodex.fsp.internal;

import com.bravodex.fsp.FspBoardView;
import com.bravodex.fsp.IFspWhiteBoard;
import com.bravodex.fsp.IFspWhiteBoardEventHandler;
import com.bravodex.fsp.WhiteBoardInfo;

public class FspBoardImpl implements IFspWhiteBoard {
    /**
     * Board kind passed as the first argument of nativeCreate.
     */
    private static final int WHITE_BOARD_BLANK = 0;
    private static final int WHITE_BOARD_DOCUMENT = 1;
    /**
     * Parameter ids shared by each setter and getter pair, for example 1 for line width in both
     * setLineWidth and getLineWidth.
     */
    private static final int WHITE_BOARD_INTPARAM_LINEWIDTH = 1;
    private static final int WHITE_BOARD_INTPARAM_LINECOLOR = 2;
    private static final int WHITE_BOARD_INTPARAM_PRODUCEGRAPH = 3;
    private static final int WHITE_BOARD_INTPARAM_OPERATETYPE = 4;
    private static final int WHITE_BOARD_INTPARAM_PAGECOUNT = 5;
    private static final int WHITE_BOARD_INTPARAM_CURPAGEID = 6;

    /**
     * Target of the onNative callbacks; while it is null those callbacks drop their events.
     */
    IFspWhiteBoardEventHandler m_eventHandler;
    /// 当前显示的画图
    String m_strCurOpendBoardId = "";
    /**
     * Never read or written by the Java code in this class.
     */
    private int mNativeContext;  /// 由native用
    /**
     * The view bound to the currently open board, or null when none is open.
     */
    FspBoardView m_boardView;

    public void setEventHandler(IFspWhiteBoardEventHandler eventHandler) {
        m_eventHandler = eventHandler;
    }

    public int createBlankWhiteBoard(String boardId, int width, int height, int pages) {
        // A null id or any non-positive size or page count returns 1 before native code is
        // reached, so a 0x600 board is refused.
        if(boardId == null || width <= 0 || height <= 0 || pages <= 0)
            return 1;
        return nativeCreate(WHITE_BOARD_BLANK, boardId, width, height, pages, "");
    }

    public int createDocWhiteBoard(String docPath)  {
        if(docPath == null)
            return 1;
        // A document board passes an empty id and zero sizes; only docPath carries information.
        return nativeCreate(WHITE_BOARD_DOCUMENT, "", 0, 0, 0, docPath);
    }

    public int open(String boardId, FspBoardView  boardView) {
        if(boardId == null || boardView == null)
            return 1;
        // Reopening the same id with the same view instance returns 0 without a native call; a
        // different view for the same id is rebound and reopened.
        if(boardId.equals(m_strCurOpendBoardId) && boardView == m_boardView)
            return 0;
        m_boardView = boardView;
        m_boardView.setFspBoardImpl(this);

        // The id is recorded before nativeOpen runs, so it stays the current board even when the
        // native open fails.
        m_strCurOpendBoardId = boardId;
        return nativeOpen(boardId, boardView);
    }

    public int close(String boardId){
        if(boardId == null)
            return 1;
        // Only closing the current board clears the tracked id and uninitialises its view; closing
        // any other id still goes to native code.
        if(boardId.equals(m_strCurOpendBoardId)) {
            m_strCurOpendBoardId = "";

            if (m_boardView != null) {
                m_boardView.unInit();
            }
            m_boardView = null;
        }

        return nativeClose(boardId);
    }

    public void changeCurrentPage(String boardId, int pageId) {
        if(boardId == null)
            return;
        // pageId is forwarded without a range check.
        nativeSetIntParam(boardId, WHITE_BOARD_INTPARAM_CURPAGEID, pageId);
    }

    public void setLineWidth(String boardId, int width) {
        if(boardId == null)
            return;
        nativeSetIntParam(boardId, WHITE_BOARD_INTPARAM_LINEWIDTH, width);
    }

    public void setLineColor(String boardId, int color) {
        if(boardId == null)
            return;
        nativeSetIntParam(boardId, WHITE_BOARD_INTPARAM_LINECOLOR, color);
    }

    public void setCurOperateType(String boardId, int operateType) {
        if(boardId == null)
            return;
        nativeSetIntParam(boardId, WHITE_BOARD_INTPARAM_OPERATETYPE, operateType);
    }

    public void setCurProduceGraphType(String boardId, int graphType) {
        if(boardId == null)
            return;
        nativeSetIntParam(boardId, WHITE_BOARD_INTPARAM_PRODUCEGRAPH, graphType);
    }

    public int getLineWidth(String boardId) {
        // A null id returns 0, which cannot be told apart from a real value of 0.
        if(boardId == null)
            return 0;
        return nativeGetIntParam(boardId, WHITE_BOARD_INTPARAM_LINEWIDTH);
    }

    public int getLineColor(String boardId) {
        if(boardId == null)
            return 0;
        return nativeGetIntParam(boardId, WHITE_BOARD_INTPARAM_LINECOLOR);
    }

    public int getCurOperateType(String boardId) {
        if(boardId == null)
            return 0;
        return nativeGetIntParam(boardId, WHITE_BOARD_INTPARAM_OPERATETYPE);
    }

    public int getCurProduceGraphType(String boardId) {
        if(boardId == null)
            return 0;
        return nativeGetIntParam(boardId, WHITE_BOARD_INTPARAM_PRODUCEGRAPH);
    }

    public int getCurrentPageId(String boardId) {
        if(boardId == null)
            return 0;
        return nativeGetIntParam(boardId, WHITE_BOARD_INTPARAM_CURPAGEID);
    }

    public int getPageCount(String boardId) {
        // Unlike the other getters there is no null check, so a null id is passed on to native
        // code.
        return nativeGetIntParam(boardId, WHITE_BOARD_INTPARAM_PAGECOUNT);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    /// for native
    private void onNativeCreateResult(String boardId, String errDescription, int errCode) {
        // Each native callback is dropped when no handler is set.
        if(m_eventHandler != null) {
            m_eventHandler.onWhiteBoardCreateResult(boardId, errDescription, errCode);
        }
    }

    private void onNativeSyncUpdate(String boardId, String name, int width, int height, int pages) {
        if(m_eventHandler != null) {
            // A new WhiteBoardInfo is built for every update, so the handler never receives an
            // object reused by a later call.
            WhiteBoardInfo tboard = new WhiteBoardInfo();
            tboard.boardId = boardId;
            tboard.name = name;
            tboard.width = width;
            tboard.height = height;
            tboard.pages = pages;

            m_eventHandler.onWhiteBoardInfoUpdate(tboard);
        }
    }

    private void onNativePublishStop(String boardId) {
        if(m_eventHandler != null) {
            m_eventHandler.onWhiteBoardPublishStop(boardId);
        }
    }

    private void onNativePublishStart(String boardId, String streamKey) {
        if(m_eventHandler != null) {
            m_eventHandler.onWhiteBoardPublishStart(boardId, streamKey);
        }
    }

    private native int nativeCreate(int boardType, String boardId, int width, int height, int pages, String docPath);
    private native int nativeOpen(String boardId, FspBoardView  boardView);
    private native int nativeClose(String boardId);
    private native int nativeSetIntParam(String boardId, int paramId, int param);
    private native int nativeGetIntParam(String boardId, int paramId);
}
