package org.zalrefen.video;

import org.zalrefen.utils.ZLog;
import org.zalrefen.video.camera.CameraUtilsWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of the device, each with a unique name and the capture sizes it supports. The list
 * is read once, when the object is made.
 */
public class ZVideoCaptureDeviceInfo {
	private static final String TAG = "AvcCameraInfo";

	/** One camera: its index for Camera.open, its name and what it can capture. */
	public static class AndroidVideoCaptureDevice {
		public int index = 0;
		public String deviceUniqueName;
		public ZCaptureCapability[] captureCapabilies = new ZCaptureCapability[0];
	}

	private final List<AndroidVideoCaptureDevice> deviceList = new ArrayList<AndroidVideoCaptureDevice>();

	public ZVideoCaptureDeviceInfo() {
		try {
			CameraUtilsWrapper.getInstance().Init(this, deviceList);
		} catch (Exception e) {
			ZLog.e(TAG, "Failed to init camera list " + e);
		}
	}

	public int NumberOfDevices() {
		return deviceList.size();
	}

	public String GetDeviceUniqueName(int deviceNumber) {
		if (deviceNumber < 0 || deviceNumber >= deviceList.size())
			return null;
		return deviceList.get(deviceNumber).deviceUniqueName;
	}

	public ZCaptureCapability[] GetCapabilityArray(String deviceUniqueName) {
		AndroidVideoCaptureDevice device = getDevice(deviceUniqueName);
		return device == null ? null : device.captureCapabilies;
	}

	/** The largest size the camera captures, or null for an unknown camera. */
	public ZCaptureCapability GetBestCapability(String deviceUniqueName) {
		ZCaptureCapability[] capabilities = GetCapabilityArray(deviceUniqueName);
		if (capabilities == null)
			return null;
		ZCaptureCapability best = null;
		for (ZCaptureCapability capability : capabilities) {
			if (best == null || capability.width * capability.height > best.width * best.height)
				best = capability;
		}
		return best;
	}

	private AndroidVideoCaptureDevice getDevice(String deviceUniqueName) {
		if (deviceUniqueName == null)
			return null;
		for (AndroidVideoCaptureDevice device : deviceList) {
			if (deviceUniqueName.equals(device.deviceUniqueName))
				return device;
		}
		return null;
	}
}
