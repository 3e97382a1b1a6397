package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart 2.x's ViewPortHandler (com.github.PhilJay:MPAndroidChart, not
 * served by the registry). The stand-in chart has no view port to describe; formatters get an
 * instance as the real ones do.
 */
public class ViewPortHandler {
}
