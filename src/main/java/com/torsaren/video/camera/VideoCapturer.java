/*
 * Drives a legacy Android camera. selectDevice picks a camera by name or by facing, and
 * startCapture opens it onto a SurfaceView or an internally made GL texture. startPreview then
 * sets size, fps range and format but leaves the preview stopped until resumePreview starts it.
 * Each preview frame may be mirrored or rotated and given an OSD watermark before it goes to the
 * overridable onFrame hook. captureFormat and the callback buffer are shared between setup and the
 * frame callback, and switchCamera chains stop, select, start and resume, reopening the previous
 * camera when the new one cannot match its size and fps.
 */
package com.torsaren.video.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.opengl.GLES20;
import android.view.SurfaceView;

import com.fenvifen.zhardcodec.TurboJpegLib;
import com.fenvifen.zhardcodec.zDataConvert;
import com.torsaren.display.Logger;
import com.torsaren.video.camera.CameraUtils2.CaptureFormat;
import com.torsaren.video.osd.DefaultOsdWatermarker;

import java.io.IOException;
import java.util.List;

public class VideoCapturer implements Camera.PreviewCallback   {
    private final String logTag = "qlVideoCapturerAndroid";
    private Camera camera; // Only non-null while capturing.
    private int cameraId = -1;
    private int previewFormat = -1;
    /**
     * selectDevice also stores 2 for a camera that is neither front nor back, and switchCamera
     * treats any value other than 0 or 1 as the "uvc" camera.
     */
    private int cameraFacing = -1; // 0->后置，1->前置

    private CameraInfo cameraInfo;
    /**
     * Size and fps range currently applied, with fps in thousandths as the camera API reports it.
     * It is null before configuration and after release, so getWidth, getHeight and getFps need a
     * capture that has already started.
     */
    private CaptureFormat captureFormat;
    private SurfaceView surfaceView = null;
    private boolean startPending = false;// preview configured but not yet started
    private boolean frameEnabled = true;// whether incoming frames are handled

    // Backup preview buffers while capturing.
    private byte[] callbackBuffer = null;
    /**
     * GL texture name behind surfaceTexture when preview goes to a texture instead of a view;
     * GLES20 calls need a current GL context on the calling thread.
     */
    private int[] textureIds;
    private SurfaceTexture surfaceTexture;


    // Used to indicate camera fps.
    private int frameCount = 0;
    /**
     * Frames counted in the last closed window of about one second. It stays 0 until the first
     * window closes, and onFrame is not called while it is 0.
     */
    private long measuredFps = 0;
    private long fpsWindowStart = 0;


    /**
     * Millisecond base taken from the first frame ever received; timestamps given to onFrame are
     * relative to it and releasing the camera does not reset it.
     */
    private long startTimeMs = 0;

    /**
     * When true, startPreview requests exactly the caller's width and height instead of the chosen
     * supported size.
     */
    private boolean customSize = false;

    /**
     * Guards the OSD fields, which setOsdText writes and onPreviewFrame reads from the camera
     * callback.
     */
    private final String lock = "lock"; private String osdText = "";
    private int osdSize = 36;
    private float osdX = 0, osdY = 0;
    private int osdColor = 0xffff0000;
    private DefaultOsdWatermarker osdOverlay;

    /**
     * Enabled by resumePreview and disabled on release; startPreview lets it add its settings
     * after the base parameters.
     */
    private CameraParamsController parameterAdjuster;

    private boolean matchByName = true;
    private boolean useCallbackBuffer = true;
    private boolean preferNv21 = true;

    /**
     * Selects the per-frame transform in onPreviewFrame: 1 to 3 mirror in place, 4 and 5 rotate
     * into a new array with width and height swapped, and 0 leaves the frame as it is.
     */
    private int captureType = 0;
    private int lastWidth = 0;
    private long lastTimestamp = 0;
    private int lastFacing = 0;
    private boolean formatSupported = true;

    private byte[] scratchRotated = null;
    private byte[] scratchOut = null;
    private byte[] scratchBuffer = null;

    /**
     * useCallbackBuffer picks buffered versus plain preview callbacks everywhere, matchByName
     * picks which matching mode selectDevice uses, and preferNv21 picks NV21 over YV12 when
     * startPreview chooses a format.
     */
    public VideoCapturer(boolean useCallbackBuffer, boolean matchByName, boolean preferNv21) {
        super();
        parameterAdjuster = new CameraParamsController();
        this.useCallbackBuffer = useCallbackBuffer;
        this.matchByName = matchByName;
        this.preferNv21 = preferNv21;
    }


    /**
     * Hook called once per handled frame after measuredFps becomes nonzero; timeStampMS counts
     * from the first frame. It does nothing here, so subclasses override it to consume frames.
     */
    protected void onFrame(byte[] data, Camera camera, int width, int height, int pixelFormat, int cameraFacing, long timeStampMS) {

    }

    /**
     * A negative size, x or y keeps the previous value, while text and color are always replaced;
     * null or empty text turns the overlay off for later frames.
     */
    public void setOsdText(String text, int size, int color, float x, float y) {
        synchronized (lock) {
            osdText = text;
            osdColor = color;
            if (size >= 0)
                osdSize = size;
            if (x >= 0)
                osdX = x;
            if (y >= 0)
                osdY = y;
        }
    }

    /**
     * Returns false when no camera is open; otherwise the controller merges low and high into the
     * current parameters, which are applied at once.
     */
    public boolean setPreviewRange(int low, int high) {
        if(camera != null) {
            Parameters parameters = parameterAdjuster.updateParameter(camera.getParameters(),low, high);
            camera.setParameters(parameters);
            return true;
        }
        return false;
    }

    /**
     * An empty name selects camera 0 without touching cameraFacing, and null returns false. If
     * nothing matches, cameraId and cameraFacing keep their old values and the method returns
     * false.
     */
    public synchronized boolean selectDevice(String deviceName) {
        Logger.debug(logTag, "init: " + deviceName);
        surfaceView = null;
        textureIds    = null;

        if (deviceName == null)
            return false;

        if (deviceName.isEmpty()) {
            cameraId = 0;
            return true;
        }

        // First front or back camera seen, used when no camera matches the requested keyword. On a
        // device that has only a back camera at id 0, a request for "front" still returns true and
        // selects camera 0 with facing 0.
        int fallbackId = -1;
        int fallbackFacing = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Logger.debug(logTag, "Camera.getNumberOfCameras() : " + Camera.getNumberOfCameras());
            // Name mode takes the first camera whose CameraUtils2 name contains deviceName and
            // reads the facing from words in that name.
            if (matchByName) {
                String name = CameraUtils2.getDeviceName(i);
                Logger.debug(logTag, "existing_device : " + name);
                if (name != null && name.contains(deviceName)) {
                    Logger.debug(logTag, "found this.mID: " + i);
                    cameraId = i;
                    if (name.contains("front"))
                        cameraFacing = 1;
                    else if (name.contains("back"))
                        cameraFacing = 0;
                    else
                        cameraFacing = 2;

                    return true;
                }
            }
            else {
                CameraInfo cameraInfo = new CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                Logger.debug(logTag, "test this.mID: " + i);
                Logger.debug(logTag, "test deviceName: " + deviceName);
                Logger.debug(logTag, "test cameraInfo.facing: " + cameraInfo.facing);
                if ((cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) && deviceName.contains("front")) {
                    cameraFacing = 1;
                    cameraId = i;
                    Logger.debug(logTag, "test Found camera front ID = " + i);
                    return true;
                } else if ((cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) && deviceName.contains("back")) {
                    cameraFacing = 0;
                    cameraId = i;
                    Logger.debug(logTag, "test Found camera back ID = " + i);
                    return true;
                } else if ((cameraInfo.facing != CameraInfo.CAMERA_FACING_BACK) && (cameraInfo.facing != CameraInfo.CAMERA_FACING_FRONT) && deviceName.contains("uvc")) {
                    cameraFacing = 2;
                    cameraId = i;
                    Logger.debug(logTag, "test Found camera uvc ID = " + i);
                    return true;
                } else {
                    Logger.debug(logTag, "test Found camera only care cameraInfo.facing");
                    if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        if (fallbackId < 0) {
                            fallbackFacing = 1;
                            fallbackId = i;
                        }
                        Logger.debug(logTag, "test Found camera only care cameraInfo.facing front ID = " + i);
                    } else if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                        if (fallbackId < 0) {
                            fallbackFacing = 0;
                            fallbackId = i;
                        }
                        Logger.debug(logTag, "test Found camera only care cameraInfo.facing back ID = " + i);
                    } else {
                        // A camera that is neither front nor back, met when "uvc" was not
                        // requested, ends the scan; a fallback found before it is still used.
                        break;
                    }
                }
            }
        }
        if (fallbackId >= 0) {
            cameraFacing = fallbackFacing;
            cameraId = fallbackId;
            return true;
        }
        return false;
    }

    /**
     * Moves a running preview from the internal texture to the given view. The callback is
     * detached and the preview stopped before the texture is freed, and the callback is registered
     * again before the preview restarts. Any exception is swallowed and does nothing when the
     * camera or the view is null.
     */
    public void setPreviewSurface(SurfaceView view) {
        if((null != camera) && (null != view)) {
            try {
                if (useCallbackBuffer)
                    camera.setPreviewCallbackWithBuffer(null);
                else
                    camera.setPreviewCallback(null);
                camera.stopPreview();
                try {
                    camera.setPreviewTexture(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (null != textureIds && 0 != textureIds[0]){
                    int[] temp = new int[1];
                    temp[0] = textureIds[0];
                    GLES20.glDeleteTextures(1, temp, 0);
                    textureIds[0] = 0;
                    textureIds = null;
                }
                if (null != surfaceTexture) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                surfaceView = view;
                camera.setPreviewDisplay(surfaceView.getHolder());
                if (useCallbackBuffer) {
                    // One 12-bit-per-pixel NV21 or YV12 frame; 1280x720 gives 1280*720*3/2 =
                    // 1,382,400 bytes.
                    callbackBuffer = new byte[captureFormat.width * captureFormat.height * 3 / 2];
                    camera.addCallbackBuffer(callbackBuffer);
                    camera.setPreviewCallbackWithBuffer(this);
                }
                else
                    camera.setPreviewCallback(this);
                camera.startPreview();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Inverse of setPreviewSurface: it acts only while the preview is on a view, detaching the
     * view and continuing on a newly generated texture.
     */
    public void restartWithTexture() {
        if((null != surfaceView) && (null != camera)) {
            try {
                if (useCallbackBuffer)
                    camera.setPreviewCallbackWithBuffer(null);
                else
                    camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.setPreviewDisplay(null);
                surfaceView = null;
                textureIds = new int[1];
                GLES20.glGenTextures(1, textureIds, 0);
                surfaceTexture = new SurfaceTexture(textureIds[0]);
                try {
                    camera.setPreviewTexture(surfaceTexture);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (useCallbackBuffer) {
                    callbackBuffer = new byte[captureFormat.width * captureFormat.height * 3 / 2];
                    camera.addCallbackBuffer(callbackBuffer);
                    camera.setPreviewCallbackWithBuffer(this);
                }
                else
                    camera.setPreviewCallback(this);
                camera.startPreview();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Starts the preview only after startPreview has set a new configuration and marked it
     * pending, and returns false otherwise. This includes the case where the format search failed
     * or the requested format equalled the current one.
     */
    public boolean resumePreview() {
        if (startPending) {
            camera.startPreview();
            parameterAdjuster.enable();
            startPending = false;

            return true;
        }
        return false;
    }

    /**
     * Reads the current size and fps first, so a capture must be running. Front and back swap with
     * each other, while a "uvc" camera reopens as "uvc". It returns the name that ends up running,
     * or "" if the preview could not be resumed, and frames are ignored until the switch ends.
     */
    public String switchCamera() {

        frameEnabled = false;

        SurfaceView view = surfaceView;
        int w = getWidth();
        int h = getHeight();
        int fps = getFps();

        String fromCam = "uvc";
        String toCam = "uvc";
        if (cameraFacing == 1) {

            fromCam = "front";
            toCam = "back";
        } else if (cameraFacing == 0) {
            fromCam = "back";
            toCam = "front";
        }
        boolean ret;
        // Detaches the view from the old camera before release so startCapture can attach it to
        // the new camera.
        restartWithTexture();
        try {
            stopCapture();
        } catch (Exception e) {
        }

        // If the target facing cannot be found, the same camera reopens and the result names it.
        if (!selectDevice(toCam)) {
            selectDevice(fromCam);
            toCam = fromCam;
        }

        startCapture(w, h, fps, view);

        // The new camera did not take the previous settings: reopen the previous camera
        if (captureFormat == null || w != getWidth() || h != getHeight() || fps != getFps()) {
            restartWithTexture();
            try {
                stopCapture();
            } catch (Exception e) {
            }
            selectDevice(fromCam);
            startCapture(w, h, fps, view);
            ret = resumePreview();
            toCam = fromCam;
        } else {
            ret = resumePreview();
        }

        frameEnabled = true;
        return ret ? toCam : "";
    }


    /**
     * True means the camera opened and a preview target was attached. Whether configuration
     * succeeded shows only in captureFormat and in resumePreview's result, and the preview itself
     * is not running yet. A RuntimeException, such as from Camera.open, returns false.
     */
    public boolean startCapture(int w, int h, int fps, SurfaceView view) {
        try {
            Logger.debug(logTag, "startCaptureOnCameraThread Opening mCamera " + cameraId);
            camera = Camera.open(cameraId);
            Logger.debug(logTag, "startCaptureOnCameraThread 0000");
            cameraInfo = new CameraInfo();
            Logger.debug(logTag, "startCaptureOnCameraThread 1111");
            Camera.getCameraInfo(cameraId, cameraInfo);
            Logger.debug(logTag, "startCaptureOnCameraThread 2222");
            if (view == null){
                textureIds = new int[1];
                GLES20.glGenTextures(1, textureIds, 0);
                surfaceTexture = new SurfaceTexture(textureIds[0]);
                try {
                    camera.setPreviewTexture(surfaceTexture);
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error(logTag, "setPreviewTexture failed");
                    camera.release();
                    camera = null;
                    return false;
                }
            }
            else {
                surfaceView = view;
                try {
                    camera.setPreviewDisplay(surfaceView.getHolder());
                } catch (Exception e) {
                    Logger.error(logTag, "setPreviewDisplay failed");
                    camera.release();
                    camera = null;
                    return false;
                }
            }

            Logger.debug(logTag, "Camera orientation: " + cameraInfo.orientation);

            startPreview(w, h, fps);
            return true;
        }
        catch (final RuntimeException e) {
            Logger.error(logTag, "setCapture failed");
        }
        return false;
    }

    public void setCaptureType(int typeParam) {
        Logger.verbose(logTag, "setCaptureType:" + typeParam);
        captureType = typeParam;
    }

    /**
     * Changes only how the preview is drawn on screen; the frames given to onPreviewFrame keep the
     * sensor orientation.
     */
    public void setPreviewRotation(int rotation) {
        Logger.verbose(logTag, "setPreviewRotation:" + rotation);
        if(camera == null) return;
        camera.setDisplayOrientation(rotation);
    }

    /**
     * Synchronized with selectDevice so a release and a device change do not interleave.
     */
    public synchronized void stopCapture() {
        releaseCamera();
    }

    /**
     * Stops the preview before detaching the callback, clears captureFormat, then frees the
     * texture and SurfaceTexture before releasing the camera. The controller is disabled even when
     * no camera was open.
     */
    private void releaseCamera() {
        Logger.debug(logTag, "stopCaptureOnCameraThread");
        if (camera != null) {
            try {
                Logger.debug(logTag, "Stop preview.");
                camera.stopPreview();
                if (useCallbackBuffer)
                    camera.setPreviewCallbackWithBuffer(null);
                else
                    camera.setPreviewCallback(null);
                captureFormat = null;

                camera.setPreviewTexture(null);
                if (null != textureIds && 0 != textureIds[0]){
                    int[] temp = new int[1];
                    temp[0] = textureIds[0];
                    GLES20.glDeleteTextures(1, temp, 0);
                    textureIds[0] = 0;
                    textureIds = null;
                }
                if (null != surfaceTexture) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                Logger.debug(logTag, "Release mCamera.");
                camera.release();
                camera = null;
            } catch (IOException e) {
                Logger.error(logTag, "Failed to stop mCamera");
            }
        }

        parameterAdjuster.disable();
    }

    public int getWidth() { return captureFormat.width; }
    public int getHeight() { return captureFormat.height; }
    /**
     * minFramerate is stored times 1000, so a range of 15000 to 30000 reports 15; switchCamera
     * compares this minimum.
     */
    public int getFps() { return captureFormat.minFramerate / 1000;}

    /**
     * Returns early, leaving everything unchanged, when no camera is open.
     */
    private void startPreview(int w, int h, int fps) {
        Logger.warning(logTag, "startPreviewOnCameraThread requested: " + w + "x" + h + "@" + fps);
        if (camera == null) {
            Logger.error(logTag, "Calling startPreviewOnCameraThread on stopped mCamera.");
            return;
        }

        Parameters parameters = camera.getParameters();
        // fps is passed scaled by 1000 to match the API's range units.
        int[] range = CameraUtils2.chooseFpsRange(parameters, fps * 1000);
        Size size = CameraUtils2.chooseSize(parameters.getSupportedPreviewSizes(), w, h);
        for(Size s : parameters.getSupportedPreviewSizes()) {
            Logger.warning(logTag, "support Size = " + s.width + "*" + s.height);
        }
        CaptureFormat captureFormat = new CaptureFormat(size.width, size.height, range[0], range[1]);
        // An equal format means nothing is reconfigured and startPending is not set, so
        // resumePreview then returns false.
        if(!captureFormat.equals(this.captureFormat)) {

            Logger.debug(logTag, "isVideoStabilizationSupported: " + parameters.isVideoStabilizationSupported());

            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }

			if (captureFormat.maxFramerate > 0) {
				parameters.setPreviewFpsRange(captureFormat.minFramerate, captureFormat.maxFramerate);

                Logger.debug(logTag, "mCaptureFormat.minFramerate: " + captureFormat.minFramerate);
                Logger.debug(logTag, "mCaptureFormat.maxFramerate: " + captureFormat.maxFramerate);
			}

            if(customSize) {
                captureFormat.width = w;
                captureFormat.height = h;
            }
			parameters.setPreviewSize(captureFormat.width, captureFormat.height);
			Logger.warning(logTag, "mCaptureFormat.width: " + captureFormat.width);
			Logger.warning(logTag, "mCaptureFormat.height: " + captureFormat.height);

			// Takes the first supported format equal to the preferred one. previewFormat is a
			// field, so a value found in an earlier call remains when this search finds nothing.
			List<Integer> formats = parameters.getSupportedPreviewFormats();
			for (int i=0;i<formats.size();++i) {
                int imgFormat = formats.get(i);
                if (preferNv21) {
                    if (imgFormat == ImageFormat.NV21) {
                        previewFormat = ImageFormat.NV21;
                        break;
                    }
                } else {
                    if (imgFormat == ImageFormat.YV12) {
                        previewFormat = ImageFormat.YV12;
                        break;
                    }
                }
			}

			if (previewFormat >= 0) {
				parameters.setPreviewFormat(previewFormat);
				if (previewFormat == ImageFormat.NV21) {
					Logger.debug(logTag, "Video capture set captureformat NV21");
				} else if (previewFormat == ImageFormat.YV12) {
					Logger.debug(logTag, "Video capture set captureformat YV12");
				} else {
					Logger.debug(logTag, "Video capture format cannot find property");
					return;
				}
			} else {
				// Returns before captureFormat is assigned, which switchCamera detects as a failed
				// open.
				Logger.error(logTag, "cannot find ImageFormat");
				return;
			}

			Size resolution = CameraUtils2.chooseSize(parameters.getSupportedPictureSizes(), w, h);
			parameters.setPictureSize(resolution.width, resolution.height);

            // A camera that is already configured is stopped and detached before its parameters
            // change.
            if(this.captureFormat != null) {
                camera.stopPreview();
                if (useCallbackBuffer)
                    camera.setPreviewCallbackWithBuffer(null);
                else
                    camera.setPreviewCallback(null);
            }
            Logger.debug(logTag, "Start capturing: " + captureFormat);
            // Assigned before setParameters, so onPreviewFrame and the getters see the new size
            // from here on.
            this.captureFormat = captureFormat;

            // Base parameters go in first; the controller may return a second adjusted set, where
            // null means there is nothing more to apply.
            camera.setParameters(parameters);
            parameters = parameterAdjuster.applySettings(parameters);
            if(parameters != null) {
                camera.setParameters(parameters);
            }

            if (useCallbackBuffer) {
                callbackBuffer = new byte[captureFormat.width * captureFormat.height * 3 / 2];
                camera.addCallbackBuffer(callbackBuffer);
                camera.setPreviewCallbackWithBuffer(this);
            }
            else
                camera.setPreviewCallback(this);
            // preview is started later by resumePreview()
            startPending = true;
        }
    }

    /**
     * Allocates a frame-sized output and a frame-sized temporary on every call; the caller treats
     * the result as having width and height swapped.
     */
    private byte[] rotateNv21(byte[] data, int width, int height) {
        int frameSize = width * height * 3 / 2;
        byte[] outBuffer = new byte[frameSize];
        byte[] tmpBuffer = new byte[frameSize];
        TurboJpegLib.nv21rotate(data, width, height, tmpBuffer, outBuffer, 1);
        return outBuffer;
    }

    private byte[] rotateNv21Flipped(byte[] data, int width, int height) {
        int frameSize = width * height * 3 / 2;
        byte[] outBuffer = new byte[frameSize];
        byte[] tmpBuffer = new byte[frameSize];
        TurboJpegLib.nv21rotate(data, width, height, tmpBuffer, outBuffer, 3);
        return outBuffer;
    }

    /**
     * Runs once per preview frame. It measures fps, transforms the frame, adds the OSD and hands
     * it to onFrame, then always requeues the shared buffer, even while frames are disabled.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        if (startTimeMs == 0) startTimeMs = System.nanoTime() / 1000000;

        // Each window starts on the first frame after a reset and closes on the first frame one
        // second or more later. For example, 30 frames in that time give measuredFps = 30, and
        // counting then starts over.
        if (fpsWindowStart == 0) {
            fpsWindowStart = System.nanoTime();
        } else if (System.nanoTime() - fpsWindowStart >= 1000 * 1000 * 1000 && frameCount != 0) {
            Logger.debug(logTag, "preview data fps  = " + frameCount);
            measuredFps = frameCount;
            fpsWindowStart = 0;
            frameCount = 0;
        }


        byte[] frameData = data;
        int frameWidth = captureFormat.width;
        int frameHeight = captureFormat.height;
        if(frameEnabled) {

            if(this.captureType == 1) {
                // The mirrors change data in place, which is the callback buffer itself; it is
                // queued again afterwards.
                zDataConvert.nativeHorizontalMirrorForNv21ToNv21(data, captureFormat.width, captureFormat.height);
            } else if (this.captureType == 2) {
                // The mirror writes NV12, so a second pass converts it back to NV21 in the same
                // array.
                zDataConvert.nativeVerticalMirrorForNv21ToNv12(data, captureFormat.width, captureFormat.height);
                zDataConvert.nativeNv12ToNv21(data, captureFormat.width, captureFormat.height);
            } else if (this.captureType == 3) {
                zDataConvert.nativeHorizontalAndVerticalMirrorForNv21ToNv12(data, captureFormat.width, captureFormat.height);
                zDataConvert.nativeNv12ToNv21(data, captureFormat.width, captureFormat.height);
            } else if (this.captureType == 4) {
                frameData = rotateNv21(data, captureFormat.width, captureFormat.height);
                frameWidth = captureFormat.height;
                frameHeight = captureFormat.width;
            } else if (this.captureType == 5) {
                frameData = rotateNv21Flipped(data, captureFormat.width, captureFormat.height);

                zDataConvert.nativeHorizontalMirrorForNv21ToNv21(frameData, captureFormat.height, captureFormat.width);

                frameWidth = captureFormat.height;
                frameHeight = captureFormat.width;
            } else if (this.captureType != 0) {
                int facing = this.cameraFacing;
            }

            // The overlay uses the transformed dimensions, and a null result falls back to the
            // frame without the mark.
            byte[] osdData = frameData;
            synchronized (lock) {
                if(osdText != null && !osdText.equals("")) {
                    if (null == osdOverlay) {
                        osdOverlay = new DefaultOsdWatermarker();
                    }
                    osdData = osdOverlay.addWaterMark(frameData, frameWidth, frameHeight, osdText, osdColor, osdSize, osdX, osdY);
                    if(osdData == null) osdData = frameData;
                }
            }


            // Milliseconds since the first frame, using System.nanoTime, so wall-clock changes do
            // not affect it.
            long captureTimeMs = System.nanoTime() / 1000000 - startTimeMs;
            if (measuredFps != 0)
                onFrame(osdData, camera, captureFormat.width, captureFormat.height, previewFormat, this.cameraFacing, captureTimeMs);

            ++frameCount;

        }
        // With buffered callbacks the camera only fills queued buffers, so skipping this step
        // would stop all later frames.
        if (callbackBuffer != null && useCallbackBuffer)
            this.camera.addCallbackBuffer(this.callbackBuffer);

    }

}
