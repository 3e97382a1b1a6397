/*
 * Callbacks, named for native callers, that a board view implements to start and end rendering,
 * set pen and font, draw strings, lines, paths and rectangles, and clear.
 */
package com.bravodex.fsp.internal;

public interface IFspBoardView {
    void onNativeBeginRender();

    void onNativeEndRender();

    void onNativeSetLine(int size, int color);

    void onNativeSetFont(String faceName, int size, int color);

    void onNativeDrawString(String content, int x, int y, int rotation, int duration);

    void onNativeDrawLine(int x0, int y0, int x1, int y1);

    void onNativeDrawPath(int[] x, int[] y, int[] control_type, int[] size, int[] duration, int[] type);

    void onNativeDrawRect(int x0, int y0, int x1, int y1);

    void onNativeClear(int index, int animation, int duration);
}
