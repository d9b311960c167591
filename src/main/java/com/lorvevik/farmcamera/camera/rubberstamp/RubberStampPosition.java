package com.lorvevik.farmcamera.camera.rubberstamp;

/**
 * Corner of the picture the stamp text is anchored to.
 */
public enum RubberStampPosition {
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
