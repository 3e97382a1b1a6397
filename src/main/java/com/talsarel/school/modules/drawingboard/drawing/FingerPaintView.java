/*
 * Wraps a DrawView inflated from a layout and forwards each drawing command to it, adding a JSON
 * export of the stored stroke entries. All drawing state lives in the inner DrawView; this class
 * holds only the reference it finds during init.
 */
package com.talsarel.school.modules.drawingboard.drawing;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.talsarel.school.R;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.GraffitiDraw;

import java.util.ArrayList;

/**
 * 触控绘制组件
 * <p>
 * 调用入口：控制绘制入口（清屏，清除虚线，不规范...）
 */
public class FingerPaintView extends LinearLayout {

    private DrawView paintView;                 //触控绘制层

    private Context context;

    public FingerPaintView(Context context) {
        super(context);
        init(context);
    }

    public FingerPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates the layout into this view; the DrawView lookup below depends on that layout
        // holding a DrawView with this id.
        LayoutInflater.from(context).inflate(R.layout.view_finger_paint, this, true);

        paintView = (DrawView) findViewById(R.id.drawView);
        // Sets the starting pen colour on the inner view.
        paintView.setPaintColor(Color.RED);
    }

    /**
     * 清除屏幕
     */
    public void clearAllPath() {
        paintView.clearDrawPath();
    }

    /**
     * 清除虚线效果
     */
    public void clearDottedPath() {
        paintView.clearDottedPath();
    }

    /**
     * 清除橡皮擦状态
     */
    public void clearXfermode() {
        paintView.clearXfermode();
    }

    /**
     * 绘制涂鸦数据
     * @param graffitiDraws
     */
    public void drawView(ArrayList<GraffitiDraw> graffitiDraws) {
        paintView.drawView(graffitiDraws);
    }

    /**
     * 启用橡皮擦功能
     */
    public void erasePath() {
        paintView.erasePath();
    }

    /** 获取绘制数据列表 */
    public ArrayList<GraffitiDraw> getDrawingView() {
        // Hands out the inner view's live list, so edits to it change what undo and replay use.
        return paintView.getGraffitiDraws();
    }

    /**
     * Serializes each stored entry with fastjson into one JSON array string; the field layout
     * follows how fastjson maps GraffitiDraw.
     */
    public String getJsonGraffitiDraws() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < paintView.getGraffitiDraws().size(); i++) {
            jsonArray.add(paintView.getGraffitiDraws().get(i));
        }
        return jsonArray.toString();
    }

    /**
     * 当前是否启用绘制功能
     */
    public boolean isDrawing() {
        return paintView.getIsDraw();
    }

    /***
     * 撤销步骤
     */
    public void previousStep() {
        paintView.previousStep();
    }

    /***
     * 返回下一步
     */
    public void returnPreviousStep() {
        // Redo: brings back the most recently undone entry through the inner view's nextStep.
        paintView.nextStep();
    }

    /**
     * 绘制功能控制开关
     * @param enabled
     */
    public void setDrawing(boolean enabled) {
        // Disabling takes effect at the next touch down; a gesture already under way still draws.
        paintView.setIsDraw(enabled);
    }

    /**
     * 设置涂鸦监听
     * @param listener
     */
    public void setIFingerPaintState(DrawView.FingerPaintListener listener) {
        paintView.setIFingerPaintState(listener);
    }

    /**
     * 设置当前画笔颜色
     * @param color 颜色
     */
    public void setPaintColor(int color) {
        paintView.setPaintColor(color);
    }


    /**
     * 绘制单个涂鸦数据
     * @param graffitiDraw
     */
    public void drawView(GraffitiDraw graffitiDraw) {
        paintView.drawView(graffitiDraw);
    }
}
