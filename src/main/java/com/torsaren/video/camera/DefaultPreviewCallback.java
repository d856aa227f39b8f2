package com.torsaren.video.camera;

/**
 * Empty implementation of {@link CameraUtils2.Callback}.
 */
public class DefaultPreviewCallback implements CameraUtils2.Callback {}
