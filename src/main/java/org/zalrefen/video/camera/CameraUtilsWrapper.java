package org.zalrefen.video.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.zalrefen.utils.ZLog;
import org.zalrefen.video.ZCaptureCapability;
import org.zalrefen.video.ZVideoCapture;
import org.zalrefen.video.ZVideoCaptureDeviceInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Camera calls that ZVideoCapture makes through one object. This class does them with the
 * android.hardware.Camera API (preview buffers handed back to the camera, a dummy texture when
 * nothing shows the preview); subclasses may do less.
 */
public class CameraUtilsWrapper {
	private static final String TAG = "AvcCameraUtils";
	private static CameraUtilsWrapper sInstance;

	// Kept so the texture lives as long as the camera uses it.
	private SurfaceTexture mDummyTexture;

	public static synchronized CameraUtilsWrapper getInstance() {
		if (sInstance == null)
			sInstance = new CameraUtilsWrapper();
		return sInstance;
	}

	/** Adds every camera of the device, with its preview sizes and top frame rate, to deviceList. */
	public void Init(ZVideoCaptureDeviceInfo zdeviceinfo, List<ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice> deviceList) throws SecurityException, IllegalArgumentException,
	  NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException {
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice device = new ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice();
			device.index = i;
			boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			device.deviceUniqueName = "Camera " + i + ", Facing " + (front ? "front" : "back") + ", Orientation " + info.orientation;
			Camera camera = null;
			try {
				camera = Camera.open(i);
				Camera.Parameters parameters = camera.getParameters();
				int maxFps = 0;
				List<Integer> rates = parameters.getSupportedPreviewFrameRates();
				if (rates != null) {
					for (int rate : rates) {
						if (rate > maxFps)
							maxFps = rate;
					}
				}
				List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
				device.captureCapabilies = new ZCaptureCapability[sizes == null ? 0 : sizes.size()];
				for (int j = 0; j < device.captureCapabilies.length; j++) {
					ZCaptureCapability capability = new ZCaptureCapability();
					capability.width = sizes.get(j).width;
					capability.height = sizes.get(j).height;
					capability.maxFPS = maxFps;
					device.captureCapabilies[j] = capability;
				}
			} catch (RuntimeException e) {
				ZLog.e(TAG, "Failed to read camera " + i + ": " + e);
			} finally {
				if (camera != null)
					camera.release();
			}
			deviceList.add(device);
		}
	}

	public void setDummyTexture(Camera camera) {
		if (camera == null)
			return;
		try {
			mDummyTexture = new SurfaceTexture(42);
			camera.setPreviewTexture(mDummyTexture);
		} catch (IOException e) {
			ZLog.e(TAG, "Failed to set dummy texture " + e);
		}
	}

	/** Gives the camera numBuffers preview buffers of bufSize bytes and sends frames to capture. */
	public void setCallback(ZVideoCapture capture, int numBuffers, int bufSize, Camera camera) {
		for (int i = 0; i < numBuffers; i++)
			camera.addCallbackBuffer(new byte[bufSize]);
		camera.setPreviewCallbackWithBuffer(capture);
	}

	public void addCallbackBuffer(Camera camera, byte[] data) {
		camera.addCallbackBuffer(data);
	}

	public void unsetCallback(Camera camera) {
		camera.setPreviewCallbackWithBuffer(null);
	}

	public Camera openCamera(int id) {
		return Camera.open(id);
	}

	public void setDisplayOrientation(Camera camera, int displayRotation) {
		camera.setDisplayOrientation(displayRotation);
	}
}
