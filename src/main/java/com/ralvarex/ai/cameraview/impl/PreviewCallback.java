/*
 * Receives the raw bytes of each camera preview frame, one call per frame.
 */
package com.ralvarex.ai.cameraview.impl;

public interface PreviewCallback {
    void onPreviewFrame(byte[] data);
}
