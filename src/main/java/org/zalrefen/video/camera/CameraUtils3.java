/*
 * Provides a CameraUtilsWrapper in which each override takes no action: setup, texture, callback,
 * buffer and orientation calls return without touching the camera or capture object, and opening a
 * camera yields null.
 */
package org.zalrefen.video.camera;

import android.hardware.Camera;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.zalrefen.video.ZVideoCapture;
import org.zalrefen.video.ZVideoCaptureDeviceInfo;

public class CameraUtils3  extends CameraUtilsWrapper {
	
	/**
	 * Keeps the parent's reflection-related exception list, though the empty body throws none of
	 * them.
	 */
	@Override
	public void Init(ZVideoCaptureDeviceInfo zdeviceinfo, List<ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice> deviceList) throws SecurityException, IllegalArgumentException,
	  NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException {
	}

	@Override
	public void setDummyTexture(Camera camera) {
	}

	@Override
	public void setCallback(ZVideoCapture capture, int handle, int fps, Camera camera){
	}

	@Override
	public void addCallbackBuffer(Camera camera, byte[] data) {
	}

	@Override
	public void unsetCallback(Camera camera) {

	}

	@Override
	public Camera openCamera (int id) {
		// Every id, valid or not, gives null here.
		return null;
	}

	@Override
	public void setDisplayOrientation(Camera mCamera, int displayRotation) {
	}

}
