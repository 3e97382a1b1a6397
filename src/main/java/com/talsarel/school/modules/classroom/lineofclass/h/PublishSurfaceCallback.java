/*
 * Implements SurfaceHolder.Callback with three empty methods, so registering it leaves surface
 * creation, resizing and destruction unhandled here.
 */
package com.talsarel.school.modules.classroom.lineofclass.h;

import android.view.SurfaceHolder;

/**
 * 本地预览SurfaceView的回调: 预览由音视频引擎在startPreviewVideo交给它的SurfaceView上绘制,
 * 表面的创建、变化和销毁在这里无需再处理
 */
public class PublishSurfaceCallback implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
