package com.torsaren.video.camera;

import android.hardware.Camera;

import com.torsaren.video.FeatureFlags;

import java.util.ArrayList;

public class PreviewCallbackDispatcher extends VideoCapturer {

    private ArrayList<FrameListener> listeners;

    public PreviewCallbackDispatcher() {
        // The flags are read once, here. Changing FeatureFlags later does not affect an existing
        // dispatcher.
        super(FeatureFlags.featureFlagB, FeatureFlags.featureFlagA, FeatureFlags.featureFlagD);
        listeners = new ArrayList<>();
    }

    @Override
    public void onFrame(byte[] bytes, Camera camera, int rotation, int width, int height, int imageFormat, long frameTimestamp) {
        final ArrayList<FrameListener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (FrameListener listener : snapshot) {
            // Every listener gets the same array, and length is always the whole array's length.
            listener.onFrame(bytes, bytes.length, rotation, width, height, imageFormat, frameTimestamp);
        }
    }

    public interface FrameListener {
        public void onFrame(byte[] feed, int length, int rotation, int width, int height, int imageFormat, long frameTimestamp);
    }

    /**
     * Null is ignored; the same listener added twice is notified twice. Adding during an
     * onFrame loop is allowed; the new listener is notified from the next frame on.
     */
    public void addListener(FrameListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }
}
