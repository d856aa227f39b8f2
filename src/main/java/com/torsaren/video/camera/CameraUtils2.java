package com.torsaren.video.camera;

import android.hardware.Camera;

import com.torsaren.display.Logger;

import java.util.List;

/**
 * Camera names and choice of preview size and frame-rate range, for the android.hardware.Camera
 * API. A name holds "front" or "back" for those cameras, "external" for others (such as UVC).
 */
public class CameraUtils2 {
    private static final String TAG = "qlCameraUtils";

    /** The marker interface of preview callbacks. */
    public interface Callback {
    }

    /** A capture size and a frame-rate range, in frames per second times 1000. */
    public static class CaptureFormat {
        public int width;
        public int height;
        public final int minFramerate;
        public final int maxFramerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.minFramerate = minFramerate;
            this.maxFramerate = maxFramerate;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof CaptureFormat))
                return false;
            CaptureFormat other = (CaptureFormat) obj;
            return width == other.width && height == other.height
                    && minFramerate == other.minFramerate && maxFramerate == other.maxFramerate;
        }

        @Override
        public int hashCode() {
            return ((width * 31 + height) * 31 + minFramerate) * 31 + maxFramerate;
        }
    }

    /** "Camera 1, Facing front, Orientation 270", or null if the camera can't be read. */
    public static String getDeviceName(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
        } catch (RuntimeException e) {
            Logger.error(TAG, "getCameraInfo failed on index " + index + ": " + e);
            return null;
        }
        String facing;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            facing = "front";
        else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            facing = "back";
        else
            facing = "external";
        return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    public static String getCameraName(int index) {
        return getDeviceName(index);
    }

    /**
     * The supported range nearest to a steady fixed rate: both ends as close as can be to
     * framerate (fps times 1000). {0, 0} when the camera lists none.
     */
    public static int[] chooseFpsRange(Camera.Parameters parameters, int framerate) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        int[] best = new int[]{0, 0};
        if (ranges == null)
            return best;
        long bestDiff = Long.MAX_VALUE;
        for (int[] range : ranges) {
            int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            long diff = Math.abs((long) max - framerate) + Math.abs((long) min - framerate);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = new int[]{min, max};
            }
        }
        return best;
    }

    /** The size nearest to width x height, or null if there are none. */
    public static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes == null)
            return null;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
