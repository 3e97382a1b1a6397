package com.talsarel.school.modules.drawingboard.drawing.graffiti;

import java.io.Serializable;

/**
 * A point of a stroke, in the coordinates of the view it was drawn on.
 */
public class SerPointF implements Serializable {
    public float floatX;
    public float floatY;

    public SerPointF() {
    }

    public SerPointF(float floatX, float floatY) {
        this.floatX = floatX;
        this.floatY = floatY;
    }
}
