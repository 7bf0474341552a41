// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.utils;

/** The chart's drawing area; the stand-in's charts use their whole view. */
public class ViewPortHandler {
}
