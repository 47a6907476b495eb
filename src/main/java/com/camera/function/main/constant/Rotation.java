package com.camera.function.main.constant;

/**
 * How far a camera frame is turned, clockwise, before it is upright.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
