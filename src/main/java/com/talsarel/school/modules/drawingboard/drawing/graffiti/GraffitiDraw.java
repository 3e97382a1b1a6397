package com.talsarel.school.modules.drawingboard.drawing.graffiti;

import java.io.Serializable;

/**
 * One drawing step: a stroke (trajectory) or a picture (serBitmap), with the size of the view it
 * was drawn on so that it can be scaled onto a view of another size.
 */
public class GraffitiDraw implements Serializable {
    public float viewWidth;
    public float viewHeight;
    public Trajectory trajectory;
    public SerBitmap serBitmap;

    public GraffitiDraw() {
    }

    public GraffitiDraw(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
}
