/*
 * Holds one drawn stroke as a serializable record: its points, a line mode string, a width and an
 * optional boxed colour, with getters and setters that fastjson reads when toString renders the
 * object as JSON.
 */
package com.talsarel.school.modules.drawingboard.drawing.graffiti;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

public class Trajectory implements Serializable{
    public ArrayList<SerPointF> serPointFs;
    /**
     * Defaults to the lower-cased form of the constant's name; setLineMode stores its argument
     * exactly as given, without lowering it.
     */
    public String lineMode = "DEFAULT_LINE".toLowerCase();
    public float trajectoryWidth;
    /**
     * Boxed, so it stays null until a colour is set.
     */
    public Integer colorHex;

    public Integer getColorHex() {
        return colorHex;
    }

    public String getLineMode() {
        return lineMode;
    }

    public ArrayList<SerPointF> getSerPointFs() {
        return serPointFs;
    }

    public float getTrajectoryWidth() {
        return trajectoryWidth;
    }

    public void setColorHex(Integer colorHex) {
        this.colorHex = colorHex;
    }

    public void setLineMode(String lineMode) {
        this.lineMode = lineMode;
    }

    public void setSerPointFs(ArrayList<SerPointF> serPointFs) {
        this.serPointFs = serPointFs;
    }

    public void setTrajectoryWidth(float trajectoryWidth) {
        this.trajectoryWidth = trajectoryWidth;
    }

    @Override
    public String toString() {
        String str = "";
        try {
            // Any exception during serialization is swallowed, and the method then returns the
            // empty string.
            str = JSON.toJSONString(this);
        } catch (Exception e) {

        }
        return str;
    }
}
