package com.valretix.bean;

/**
 * Where a click on a native ad went down and up, in view pixels.
 */
public class MotionEventWrapper {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
}
