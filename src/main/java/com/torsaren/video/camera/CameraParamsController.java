package com.torsaren.video.camera;

import android.hardware.Camera;

import com.torsaren.display.Logger;

import java.util.List;

/**
 * This class uses Android camera APIs to configure the camera settings, such as
 * white balance, color effect, antibanding, and zoom level.
 */

public class CameraParamsController implements Camera.AutoFocusCallback{
	private static final String TAG = "qlCameraEx";
	/**
	 * Class-wide defaults, copied into each instance only by the constructor. A value of -1 means
	 * the setting is left alone; for exposure, 0 plays that role.
	 */
	public static int defaultWhiteBalance = -1;
	public static int defaultColorEffect = -1;
	public static int defaultAntibanding = -1;
	public static int defaultZoom = -1;
	public static int defaultExposure = 0;
	
	/**
	 * Stored white balance indices point into this array, so reordering it changes what existing
	 * defaults and indices select. The same holds for the two tables below.
	 */
	public static final String[] whiteBalanceValues = new String[]{
		Camera.Parameters.WHITE_BALANCE_AUTO, Camera.Parameters.WHITE_BALANCE_INCANDESCENT,
		Camera.Parameters.WHITE_BALANCE_FLUORESCENT, Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT,
		Camera.Parameters.WHITE_BALANCE_DAYLIGHT, Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
		Camera.Parameters.WHITE_BALANCE_TWILIGHT, Camera.Parameters.WHITE_BALANCE_SHADE,
	};
	
	public static final String[] colorEffectValues = new String[]{
		Camera.Parameters.EFFECT_NONE, Camera.Parameters.EFFECT_MONO,
		Camera.Parameters.EFFECT_NEGATIVE, Camera.Parameters.EFFECT_SOLARIZE,
		Camera.Parameters.EFFECT_SEPIA, Camera.Parameters.EFFECT_POSTERIZE,
		Camera.Parameters.EFFECT_WHITEBOARD, Camera.Parameters.EFFECT_BLACKBOARD,
		Camera.Parameters.EFFECT_AQUA,
	};
	
	public static final String[] antibandingValues = new String[]{
		Camera.Parameters.ANTIBANDING_AUTO, Camera.Parameters.ANTIBANDING_50HZ,
		Camera.Parameters.ANTIBANDING_60HZ, Camera.Parameters.ANTIBANDING_OFF,
	};
	
	private int whiteBalanceIndex = -1;
	private int colorEffectIndex = -1;
	private int antibandingIndex = -1;
	private int zoomLevel = -1;
	private int exposureCompensation = 0;
	private boolean enabled = false;
	
	/**
	 * Sets the default value used by new instances for the given parameter
	 * type. The parameter type is an integer value corresponding to camera
	 * parameters, such as white balance, color effects, zoom and antibanding,
	 * while the value is an index into the value tables or a numeric level.
	 */
	public static void setDefault(int type, int value) {
		// Values are not range-checked here; out-of-range indices are skipped later when applied.
		// Focus mode (2) keeps no default, and unknown types are ignored.
		switch(type){
		case 2://FOCUS_MODE
			break;
		case 3://WHITE_BALANCE
			defaultWhiteBalance = value;
			break;
		case 4://COLOR_EFFECT
			defaultColorEffect = value;
			break;
		case 5://ZOOM
			defaultZoom = value;
			break;
		case 6://ANTIBANDING 
			defaultAntibanding = value;
			break;
		case 7://EXPOSURE_COMPENSATION
			defaultExposure = value;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Snapshot of the static defaults. Later setDefault calls do not reach this instance.
	 */
	public CameraParamsController(){
		whiteBalanceIndex = defaultWhiteBalance;
		colorEffectIndex = defaultColorEffect;
		antibandingIndex = defaultAntibanding;
		zoomLevel = defaultZoom;
		exposureCompensation = defaultExposure;
	}
	
	/**
	 * Gets camera parameters supported. The parameter type is an integer  
	 * value corresponding to camera parameters, such as focus mode, white 
	 * balance, and color effects, whereas the parameter value is a string 
	 * related to specific parameters (such as 
	 * Camera.Parameters.WHITE_BALANCE_AUTO). 
	 */
	public static int getSupportedValue(int type, String mPreferredCamera, String value) {
		// Returns -1 for a null or empty name, or when no camera name contains it. Otherwise
		// returns checkSupported's result for the first matching camera.
		Camera mCamera;
		int index = -1;
		
		boolean detect = false;

		if(mPreferredCamera == null ){
			return index;
		}

		if(!mPreferredCamera.isEmpty()) {
			for (int count=0; count<Camera.getNumberOfCameras(); count++) {
				String device = CameraUtils2.getCameraName(count);
				if(device != null) {
					if(device.contains(mPreferredCamera)) {
						if(device.contains("front")) {
							
						} else if(device.contains("back")) {
							
						}
						index = count;
						detect = true;
						break;
					}
				}
			}
		}
		
		if(detect == false)
			return index; 
		
		if (index != -1) {
   		 // Camera.open throws if the camera is already in use, so the caller must not hold it
   		 // open.
   		 mCamera = Camera.open(index);
   		 
   		 Camera.Parameters param = mCamera.getParameters();
   		 index = checkSupported(param, type, value);
   		 mCamera.release();
		}

		return index;
	}
	
	/**
	 * Checks whether cameras support the camera parameter settings. The 
	 * parameter type is an integer value corresponding to camera parameters, 
	 * such as white balance, color effect, antibanding, and zoom level. 
	 * The parameter value is string related to specific parameters (such 
	 * as Camera.Parameters.WHITE_BALANCE_AUTO).
	 */
	private static int checkSupported(Camera.Parameters mCameraparam, int type, String value) {
		// Returns 1 for a supported mode. Zoom (5) returns the maximum zoom, and exposure (7)
		// returns the max or min compensation. Anything else yields -1.
		int ret = -1;
		switch(type){
		case 2://FOCUS_MODE
			List<String> FocusModes = mCameraparam.getSupportedFocusModes();
			if(FocusModes != null && FocusModes.contains(value)) {
				ret = 1;
				Logger.debug(TAG, "Support FocusMode = "+ value);
			}
			break;
		case 3://WHITE_BALANCE
			List<String> whiteBalanceModes = mCameraparam.getSupportedWhiteBalance();
			if(whiteBalanceModes != null && whiteBalanceModes.contains(value)) {
				ret = 1;
				Logger.debug(TAG, "Support WhiteBalance = "+ value);
			} 
			break;
		case 4://COLOR_EFFECT
			List<String> colorEffectModes = mCameraparam.getSupportedColorEffects();
			if(colorEffectModes != null && colorEffectModes.contains(value)) {
				ret = 1;

				Logger.debug(TAG, "Support ColorEffect = "+ value);
			}

			break;
		case 5://ZOOM
			if(mCameraparam.isZoomSupported()){
				Logger.debug(TAG, "Support MaxZoom = "+ mCameraparam.getMaxZoom());
				ret = mCameraparam.getMaxZoom();
			}
			break;
		case 6://ANTIBANDING
			List<String> antibandingModes = mCameraparam.getSupportedAntibanding();
			if(antibandingModes != null && antibandingModes.contains(value))
				ret = 1;
			break;
		case 7://EXPOSURE_COMPENSATION
			// "max" is tested before "min". A null value throws NullPointerException here.
			if(value.contains("max"))
				ret = mCameraparam.getMaxExposureCompensation();
			else if(value.contains("min"))
				ret = mCameraparam.getMinExposureCompensation();
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Sets camera parameter settings. The parameter type is an integer 
	 * value corresponding to camera parameters, such as white balance, 
	 * color effects, antibanding, and zoom level. The parameter value 
	 * is string related to specific parameters (such as 
	 * Camera.Parameters.WHITE_BALANCE_AUTO).  
	 */
	private Camera.Parameters applyParameter(Camera.Parameters mCameraparam, int type, String value){
		// Values the camera does not list as supported are skipped silently. The passed object is
		// modified and then returned.
		switch(type){
		case 2://FOCUS_MODE
			List<String> FocusModes = mCameraparam.getSupportedFocusModes();
			if(FocusModes != null && FocusModes.contains(value)) {
				mCameraparam.setFocusMode(value);
				Logger.debug(TAG, "FocusMode = "+ value);
			}
			break;
		case 3://WHITE_BALANCE
			List<String> whiteBalanceModes = mCameraparam.getSupportedWhiteBalance();
			if(whiteBalanceModes != null && whiteBalanceModes.contains(value)) {
				mCameraparam.setWhiteBalance(value);
				Logger.debug(TAG, "WhiteBalance = "+ value);
			} 
			break;
		case 4://COLOR_EFFECT
			List<String> colorEffectModes = mCameraparam.getSupportedColorEffects();
			if(colorEffectModes != null && colorEffectModes.contains(value)) {
				mCameraparam.setColorEffect(value);
				Logger.debug(TAG, "ColorEffect = "+ value);
			}

			break;
		case 5://ZOOM
			if(mCameraparam.isZoomSupported()){
					Logger.debug(TAG, "isZoomSupport true");
					Logger.debug(TAG, "isZoomSupport mCameraparam.getMaxZoom() = "+ mCameraparam.getMaxZoom());
					try{
						// Only the upper bound is checked; applySettings and updateParameter pass
						// zoom only when it is at least 0. Non-numeric text is ignored.
						if(Integer.parseInt(value) <= mCameraparam.getMaxZoom()){
							mCameraparam.setZoom(Integer.parseInt(value));
							Logger.debug(TAG, "Zoom Rate= "+Integer.parseInt(value));
						}
					}catch (Exception e){
						// invalid values are ignored
					}
			}
			break;
		case 6://ANTIBANDING
			List<String> antibandingModes = mCameraparam.getSupportedAntibanding();
			if(antibandingModes != null && antibandingModes.contains(value)) {
				mCameraparam.setAntibanding(value);
				Logger.debug(TAG, "Antibanding = "+ value);
			}
			break;
		case 7://EXPOSURE_COMPENSATION
			try{
				// Both bounds are inclusive. Example: with min -12 and max 12, "12" is applied and
				// "13" is dropped.
				if(Integer.parseInt(value)<=mCameraparam.getMaxExposureCompensation() && Integer.parseInt(value)>=mCameraparam.getMinExposureCompensation()){
					mCameraparam.setExposureCompensation(Integer.parseInt(value));
					Logger.debug(TAG, "EXPOSURE_COMPENSATION = "+Integer.parseInt(value));
				}
			}catch (Exception e) {
				// invalid values are ignored
			}
			break;
		default:
			break;
		}
		return mCameraparam;
	}
	
	/**
	 * Enables camera parameter settings.
	 */
	public void enable() {
		enabled = true;
	}
	
	/**
	 * Disables camera parameter settings.
	 */
	public void disable() {
		enabled = false;
	}
	
	/**
	 * Applies all the current camera parameter settings.
	 */
	public Camera.Parameters applySettings(Camera.Parameters camParam) {
		// Continuous-video focus is requested on every call, and the enabled flag is not checked
		// here.
		Camera.Parameters param = setContinuousVideoFocus(camParam);
		
		if (whiteBalanceIndex>=0 && whiteBalanceIndex<whiteBalanceValues.length) {
			if (param.isAutoWhiteBalanceLockSupported())
				param.setAutoWhiteBalanceLock(false);
			param = applyParameter(param, 3, whiteBalanceValues[whiteBalanceIndex]);
		}
		if (colorEffectIndex>=0 && colorEffectIndex<colorEffectValues.length) {
			param = applyParameter(param, 4, colorEffectValues[colorEffectIndex]);
		}
		if (zoomLevel>=0) {
			param = applyParameter(param, 5, "" + zoomLevel);
		}
		// Zero is never written, so it cannot reset an earlier non-zero compensation through this
		// path.
		if (exposureCompensation!=0) {
			if (param.isAutoExposureLockSupported())
				param.setAutoExposureLock(false);
			param = applyParameter(param, 7, "" + exposureCompensation);
		}
		if (antibandingIndex>=0 && antibandingIndex<antibandingValues.length) {
			param = applyParameter(param, 6, antibandingValues[antibandingIndex]);
		}
		return param;
	}
	
	/**
	 * Updates camera parameter settings. The parameter type is 
	 * an integer value corresponding to camera parameters, such 
	 * as white balance, color effects, antibanding, and zoom 
	 * level. The value is stored and, while enabled, applied at once.
	 */
	public Camera.Parameters updateParameter(Camera.Parameters camParam, int type, int value){
		switch(type){
		case 3://WHITE_BALANCE
			whiteBalanceIndex = value;
			if (enabled) {
				if (whiteBalanceIndex>=0 && whiteBalanceIndex<whiteBalanceValues.length) {
					if (camParam.isAutoWhiteBalanceLockSupported())
						camParam.setAutoWhiteBalanceLock(false);
					return applyParameter(camParam, 3, whiteBalanceValues[whiteBalanceIndex]);
				}
			}
			break;
		case 4://COLOR_EFFECT
			colorEffectIndex = value;
			if (enabled) {
				if (colorEffectIndex>=0 && colorEffectIndex<colorEffectValues.length) {
					return applyParameter(camParam, 4, colorEffectValues[colorEffectIndex]);
				}
			}
			break;
		case 5://ZOOM
			zoomLevel = value;
			if (enabled) {
				if (zoomLevel>=0) {
					return applyParameter(camParam, 5, "" + zoomLevel);
				}
			}
			break;
		case 6://ANTIBANDING
			antibandingIndex = value;
			if (enabled) {
				if (antibandingIndex>=0 && antibandingIndex<antibandingValues.length) {
					return applyParameter(camParam, 6, antibandingValues[antibandingIndex]);
				}
			}
			break;
		case 7://EXPOSURE_COMPENSATION
			exposureCompensation = value;
			if (enabled) {
				if (exposureCompensation!=0 || camParam.getExposureCompensation()!=0) {
					if (camParam.isAutoExposureLockSupported())
						camParam.setAutoExposureLock(false);
					return applyParameter(camParam, 7, "" + exposureCompensation);
				}
			}
			break;
		default:
			break;
		}
		return camParam;
	}
	
	/**
	 * Leaves focus unchanged if continuous-video mode is not supported.
	 */
	public Camera.Parameters setContinuousVideoFocus(Camera.Parameters mCameraParam) {
		return applyParameter(mCameraParam, 2, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
	}
	
	@Override
	public void onAutoFocus(boolean result, Camera camera) {
		Logger.debug(TAG, "onAutoFocus result = "+ result);
		Logger.debug(TAG, "onAutoFocus camera = "+ camera);
	 }
}
