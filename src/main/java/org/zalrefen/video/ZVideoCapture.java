/*
 * Wraps an android.hardware.Camera so that NV21 preview frames can be captured, stamped with
 * optional text overlays and passed to native code through ProvideCameraFrame. StartCapture
 * records the requested size, frame rate and bitrate and marks capture as started, and
 * surfaceChanged marks the surface as ready; tryStartCapture starts the preview only when both
 * have happened and the preview is not already running. Each filled buffer then reaches
 * onPreviewFrame, which throttles frames to the capture rate, runs addOsdText and hands the frame
 * to native code while mContext is positive. mCaptureLock serializes start, stop and
 * configuration, and mPreviewBufferLock guards the state that onPreviewFrame reads. The facing
 * flag and camera index are static, so all instances share them.
 */
package org.zalrefen.video;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.fenvifen.osd.OsdCoordinate;
import org.fenvifen.osd.OsdOption;
import org.fenvifen.osd.OsdUtils;
import org.zalrefen.jni.ZWidgetMgr;
import org.zalrefen.utils.ZLog;
import org.zalrefen.video.camera.CameraUtilsWrapper;

/**
 * <p>设备采集视频的包装类</p>
 */

@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
public class ZVideoCapture implements Camera.PreviewCallback, SurfaceHolder.Callback {

  /**
   * Highest supported preview frame rate, filled in by setSupportMaxPrewFrameRate; it is static,
   * so the last instance to call that method sets it for every instance.
   */
  public static int mMaxFrameRate;
  private static final String TAG = "AvcCamera";
  public static int[] mMaxVideoSizes;
  public static boolean useFrontFacingCamera = false;
  /**
   * Static index of the open camera, shared by every instance; 0 is the default camera opened by
   * Camera.open(), and openFrontFacingCamera may set another index.
   */
  private static int mCameraIndex = 0;
  private static final int PIXEL_FORMAT = ImageFormat.NV21;

  private ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice mCurrentDevice = null;

  private boolean _isCaptureStarted = false;
  private boolean _isCaptureRunning = false;
  private boolean _isSurfaceReady = false;

  private int mCaptureWidth = -1;
  private int mCaptureHeight = -1;
  private int mCaptureFPS = -1;
  private int mCaptureBitrate = -1;
  private int mCaptureRotate;

  private CameraUtilsWrapper mCameraUtils;
  /**
   * Guards the fields that onPreviewFrame reads on the camera callback thread: the running flag,
   * the expected frame size, mContext and the OSD map.
   */
  private ReentrantLock mPreviewBufferLock = new ReentrantLock();
  private ReentrantLock mCaptureLock = new ReentrantLock();
  private PixelFormat mPixelFormat = new PixelFormat();

  private SurfaceHolder mSurfaceHolder = null;
  /**
   * Set once tryStartCapture has registered the preview buffers; onPreviewFrame re-queues a buffer
   * only while this is true.
   */
  private boolean _ownsBuffers;

  /**
   * 一次性预留的采集缓存帧个数
   */
  private final int numCaptureBuffers = 3;
  /**
   * <p>根据分辨率动态算出的一帧数据大小</p>
   */
  private int mExpectedFrameSize = 0;
  private int mOrientation = 0;
  /**
   * <p>保存当前实例实现类的地址</p>
   */
  private long mContext = 0;
  /**
   * Earliest wall-clock time, in milliseconds, at which onPreviewFrame may pass the next frame to
   * native code.
   */
  private long mProvideTime = 0;
  private int mID = 0;
  private SurfaceHolder mLocalPreview = null;
  private Camera mCamera;

  /**
   * OSD
   */
  private LinkedHashMap<OsdOption, OsdCoordinate> mOsdMap = new LinkedHashMap<>(4);
  private OsdUtils mOsdUtils = new OsdUtils();
  private OsdFrameData mOsdFrameData = new OsdFrameData();
  /**
   * Pixel offset added to every OSD position in addOsdText; at 0 it has no effect.
   */
  private static final int OSD_START_OFFSET = 0;

  /**
   * Opening a device whose index is non-zero sets the shared front-facing flag, and index 0 clears
   * it, so the most recently built instance decides the facing for all instances.
   */
  public ZVideoCapture(int id, long context, Camera cam,
                       ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice device) {
    this.mID = id;
    this.mContext = context;
    this.mCamera = cam;
    this.mCurrentDevice = device;
    this.mCameraUtils = CameraUtilsWrapper.getInstance();
    mCameraIndex = mCurrentDevice.index;
    useFrontFacingCamera = (0 == mCameraIndex ? false : true);
  }

  /**
   * 析构函数
   */
  public static void DeleteVideoCaptureAndroid(ZVideoCapture vppCaptureAndroid) {
    // Stops the preview, releases the camera and zeroes mContext so that onPreviewFrame no longer
    // passes frames to native code, then detaches from the local preview surface.
    ZLog.d(TAG, "DeleteVideoCaptureAndroid");
    vppCaptureAndroid.StopCapture();
    if (vppCaptureAndroid != null && vppCaptureAndroid.mCamera != null) {
      vppCaptureAndroid.mCamera.release();
      vppCaptureAndroid.mCamera = null;
    }
    // Delete the capture module object reference
    vppCaptureAndroid.mContext = 0;
    if (vppCaptureAndroid.mLocalPreview != null) {
      vppCaptureAndroid.mLocalPreview.removeCallback(vppCaptureAndroid);
    }
  }

  public int getID() {
    return mID;
  }

  /**
   * Replaces every overlay under the preview lock, so onPreviewFrame never sees a half-built map.
   * An option is kept only if it shows time or has text, has a positive text size and has a
   * non-transparent colour. Its coordinate is left null so that addOsdText computes it lazily, and
   * clearing the map also drops coordinates cached earlier.
   */
  @Keep
  public void setOsdOption(@Nullable OsdOption... options) {
    mPreviewBufferLock.lock();
    mOsdMap.clear();
    if (options != null) {
      for (OsdOption option : options) {
        if (option != null && (option.enableTime || !TextUtils.isEmpty(option.text)) && option.textSize > 0 && Color.alpha(option.textColor) > 0) {
          mOsdMap.put(option, null);
        }
      }
    }
    mPreviewBufferLock.unlock();
  }

  /**
   * 尝试视图窗口的采集预览
   *
   * @param w 预览宽
   * @param h 预览高
   * @param f 预览帧率
   * @return -1失败  0成功
   */
  @SuppressLint("WrongConstant")
  private int tryStartCapture(int w, int h, int f) {
    // Always returns 0 while the preview is running, the surface is not ready or StartCapture has
    // not been called, so StartCapture and surfaceChanged can both call it and the second of the
    // two actually starts the preview.
    if (mCamera == null) {
      ZLog.e(TAG, "Camera not initialized %d" + mID);
      return -1;
    }
    ZLog.d(TAG, "tryStartCapture " + w + " height " + h + " frame rate " + f + " isCaptureRunning " + _isCaptureRunning + " isSurfaceReady " + _isSurfaceReady + " isCaptureStarted " + _isCaptureStarted);

    if (_isCaptureRunning || !_isSurfaceReady || !_isCaptureStarted) {
      return 0;
    }
    try {
      mCamera.setPreviewDisplay(mSurfaceHolder);
      ZCaptureCapability capability = new ZCaptureCapability();
      capability.width = w;
      capability.height = h;
      capability.maxFPS = f;

      PixelFormat.getPixelFormatInfo(PIXEL_FORMAT, mPixelFormat);

      Camera.Parameters parameters = mCamera.getParameters();
      parameters.setPreviewSize(capability.width, capability.height);
      parameters.setPreviewFormat(PIXEL_FORMAT);
      parameters.setPreviewFrameRate(capability.maxFPS);
      mCamera.setParameters(parameters);

      // NV21 uses 12 bits per pixel, so a 640x480 frame needs 640*480*12/8 = 460800 bytes;
      // onPreviewFrame drops any buffer whose length differs from this size.
      int bufSize = w * h * mPixelFormat.bitsPerPixel / 8;
      mCameraUtils.setCallback(this, numCaptureBuffers, bufSize, mCamera);
      _ownsBuffers = true;
      mCamera.startPreview();
      mPreviewBufferLock.lock();
      mExpectedFrameSize = bufSize;
      _isCaptureRunning = true;
      mPreviewBufferLock.unlock();
    } catch (Exception ex) {
      ZLog.e(TAG, "Failed to start camera");
      return -1;
    }
    _isCaptureRunning = true;
    return 0;
  }

  public boolean isCaptureRunning() {
    return _isCaptureStarted;
  }

  /**
   * 启动相机采集
   *
   * @param w    宽
   * @param h    高
   * @param f    帧率
   * @param rate 比特率
   * @return 0 - 成功 -1 - 失败
   */
  public int StartCapture(int w, int h, int f, int rate) {
    // Without a local renderer a dummy texture is attached instead of a surface. The requested
    // parameters are stored under mCaptureLock, so surfaceChanged can start the preview later with
    // the same values.
    ZLog.d(TAG, "StartCapture width " + w + " height " + h + " frame rate " + f);
    mLocalPreview = ZRender.GetLocalRenderer();
    if (mLocalPreview != null) {
      mLocalPreview.addCallback(this);
    } else {
      mCaptureLock.lock();
      mCameraUtils.setDummyTexture(mCamera);
      mCaptureLock.unlock();
    }
    mCaptureLock.lock();
    _isCaptureStarted = true;
    mCaptureWidth = w;
    mCaptureHeight = h;
    mCaptureFPS = f;
    mCaptureBitrate = rate;

    int res = tryStartCapture(mCaptureWidth, mCaptureHeight, mCaptureFPS);
    mCaptureLock.unlock();

    return res;
  }

  /**
   * <p>屏蔽摄像头</p>
   */
  public void forbidCamera() {
    // Stops the preview and releases the camera; afterwards mCamera stays null until
    // changeCameraSize or ToggleCamera opens a camera again.
    if (mCamera != null) {
      StopCapture();
      mCamera.release();
      mCamera = null;
    }
  }

  /**
   * 切换预览窗口的一些配置
   *
   * @param width   视频窗口宽
   * @param height  视频窗口高
   * @param frame   帧率
   * @param rate    比特率
   */
  public void changeCameraSize(int width, int height, int frame, int rate){
    // Reopens the camera with the same facing and restarts capture with the new size, rate and
    // bitrate. A reflection failure is only printed, and StartCapture runs either way.
    if (mCamera != null) {
      StopCapture();
      mCamera.release();
      mCamera = null;
    }
    try {
      if (!useFrontFacingCamera) {
        mCamera = Camera.open();
        mCameraIndex = 0;
      } else {
        mCamera = openFrontFacingCamera();
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    StartCapture(width, height, frame, rate);
  }

  /**
   * 摄像头切换采集
   *
   * @param w 宽
   * @param h 高
   * @param f 帧率
   * @param rate 比特率
   */
  public void ToggleCamera(int w, int h, int f, int rate){
    // Opens the camera facing the other way, and only after StartCapture flips the shared flag, so
    // SetPreviewRotation still sees the facing of the camera that is actually open. On a
    // reflection failure it returns early, leaving mCamera null and the flag unchanged.
    if (mCamera != null) {
      StopCapture();
      mCamera.release();
      mCamera = null;
    }
    try {
      if (useFrontFacingCamera) {
        mCamera = Camera.open();                   //打开后置摄像头
        mCameraIndex = 0;
      } else {
        mCamera = openFrontFacingCamera(); // 打开前置摄像头
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      return;
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      return;
    } catch (InvocationTargetException e) {
      e.printStackTrace();
      return;
    }

    StartCapture(w,h,f,rate);
    useFrontFacingCamera = !useFrontFacingCamera;
  }

  /**
   * 停止采集
   *
   * @return 0 - 成功 -1 - 失败
   */
  public int StopCapture() {
    // The running flag is cleared under the preview lock before the preview stops, so any frame
    // still in flight is dropped by onPreviewFrame. When stopPreview or unsetCallback throws, it
    // returns -1 and _isCaptureStarted stays true.
    int res = 0;
    ZLog.d(TAG, "StopCapture");
    try {
      mPreviewBufferLock.lock();
      _isCaptureRunning = false;
      mPreviewBufferLock.unlock();
      mCamera.stopPreview();
      mCameraUtils.unsetCallback(mCamera);
    } catch (Exception ex) {
      ZLog.e(TAG, "Failed to stop camera");
      return -1;
    }
    _isCaptureStarted = false;
    return res;
  }
  // 绑定Surface
  public void attachSurface4Jni(String ID) {
    // ID is parsed as a decimal long and becomes mContext; a positive value turns on frame
    // delivery in onPreviewFrame.
    ZLog.d(TAG, "AttachSurface4Jni ID:" + ID);
    mPreviewBufferLock.lock();
    mContext = Long.valueOf(ID);
    mPreviewBufferLock.unlock();
  }

  /**
   * detach surface
   */
  // detach
  public void detachSurface4Jni() {
    // Setting mContext to 0 stops onPreviewFrame from calling ProvideCameraFrame while buffers
    // keep being recycled.
    ZLog.d(TAG, "DetachSurface4Jni");
    mPreviewBufferLock.lock();
    mContext = 0;
    mPreviewBufferLock.unlock();
  }

  /**
   * native
   * @param data      视频帧数据
   * @param length    视频帧数据长度
   * @param width     视频帧的宽
   * @param height    视频帧的高
   * @param rate      视频帧的比特率
   * @param rotation  视频帧采集旋转的值
   * @param context   native的实例对象
   */
  native void ProvideCameraFrame(byte[] data, int length, int width, int height, int rate, int rotation, long context);

  /**
   * Output is imageHeight wide and imageWidth tall. Y is read column by column from the rightmost
   * column down to column 0, each column top to bottom. Each interleaved chroma row is imageWidth
   * bytes, with imageHeight/2 such rows; chroma pairs are walked from the rightmost pair leftward,
   * and the two bytes of each pair keep their order. For a 4x2 frame, wh is 8, the buffer is 12
   * bytes, and chroma goes to indices 8 to 11.
   */
  private byte[] rotateYUVDegree270(byte[] src, int imageWidth, int imageHeight) {
    byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
    int wh = imageWidth * imageHeight;

    //旋转Y
    int k = 0;
    for (int i = imageWidth - 1; i >= 0; i--) {
      for (int j = 0; j < imageHeight; j++) {
        yuv[k++] = src[j * imageWidth + i];
      }
    }

    //旋转U V 一同处理了 ，没有分开处理
    int k2 = wh;
    for (int i = imageWidth - 1; i > 0; i -= 2) {
      for (int j = 0; j < imageHeight / 2; j++) {
        yuv[k2++] = src[wh + j * imageWidth + i - 1];
        yuv[k2++] = src[wh + j * imageWidth + i];
      }
    }
    return yuv;
  }

  /**
   * Output is imageHeight wide and imageWidth tall. Y is read column by column from column 0, each
   * column bottom to top. Chroma pairs are written backwards from the last byte, which is why k
   * starts at wh*3/2-1; the byte at i is written first and the one at i-1 second, so each pair
   * keeps its order in the final buffer.
   */
  private byte[] rotateYUVDegree90(byte[] src, int imageWidth, int imageHeight) {
    byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
    int wh = imageWidth * imageHeight;

    //旋转Y
    int k = 0;
    for (int i = 0; i < imageWidth; i++) {
      for (int j = imageHeight - 1; j >= 0; j--) {
        yuv[k] = src[j * imageWidth + i];
        k++;
      }
    }

    //旋转U V，从末尾倒序写入
    k = wh * 3 / 2 - 1;
    for (int i = imageWidth - 1; i > 0; i -= 2) {
      for (int j = 0; j < imageHeight / 2; j++) {
        yuv[k] = src[wh + j * imageWidth + i];
        k--;
        yuv[k] = src[wh + j * imageWidth + (i - 1)];
        k--;
      }
    }
    return yuv;
  }

  /**
   * Reverses the Y plane byte by byte, then copies the chroma pairs from the last pair to the
   * first, writing i-1 before i, so the order inside each pair survives while the dimensions stay
   * the same.
   */
  private byte[] rotateYUVDegree180(byte[] src, int imageWidth, int imageHeight) {
    byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
    int i = 0;
    int count = 0;
    for (i = imageWidth * imageHeight - 1; i >= 0; i--) {
      yuv[count] = src[i];
      count++;
    }
    for (i = imageWidth * imageHeight * 3 / 2 - 1; i >= imageWidth
        * imageHeight; i -= 2) {
      yuv[count++] = src[i - 1];
      yuv[count++] = src[i];
    }
    return yuv;
  }

  /**
   * Runs for each filled preview buffer while holding the preview lock. It drops the frame unless
   * capture is running and the length matches mExpectedFrameSize.
   */
  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    mPreviewBufferLock.lock();

    if (!_isCaptureRunning
        || data == null // 要保证有数据
        || data.length != mExpectedFrameSize
        ) {
      mPreviewBufferLock.unlock();
      return;
    }

    // With mCaptureFPS at 0 the first frame is dropped and the rate becomes 1, so later frames
    // come at most once per 1000 ms. At 15 fps frameSlip is 1000/15 = 66 ms, and frames arriving
    // before mProvideTime are skipped but still re-queued below.
    if (mContext > 0) {
      // OSD
      if (mCaptureFPS == 0) {
        mCaptureFPS++;
        mPreviewBufferLock.unlock();
        return;
      } else {
        // 毫秒 为单位
        int frameSlip = (1000 / mCaptureFPS);
        long current = System.currentTimeMillis();
        if (mProvideTime <= current) {
          OsdFrameData osdFrameData = addOsdText(data, current);
          mProvideTime = current + frameSlip;
          ProvideCameraFrame(osdFrameData.data, mExpectedFrameSize, osdFrameData.width, osdFrameData.height, mCaptureBitrate, osdFrameData.rotate, mContext);
        }
      }
    }

    if (_ownsBuffers) {
      mCameraUtils.addCallbackBuffer(camera, data);
    }
    mPreviewBufferLock.unlock();
  }

  /**
   * OSD相关，返回添加OSD水印文字的NV21数据
   */
  private OsdFrameData addOsdText(byte[] frameData, long timestamp) {
    // Fills the single shared mOsdFrameData, so each call overwrites the result of the previous
    // one. With no overlays the frame goes out unchanged along with mCaptureRotate. Otherwise it
    // is first rotated upright, swapping width and height for 90 and 270, and reported with
    // rotation 0.
    mOsdFrameData.data = frameData;
    mOsdFrameData.rotate = mCaptureRotate;
    mOsdFrameData.width = mCaptureWidth;
    mOsdFrameData.height = mCaptureHeight;
    if (mOsdMap.isEmpty()) {
      return mOsdFrameData;
    }
    mOsdFrameData.width = mCaptureWidth;
    mOsdFrameData.height = mCaptureHeight;
    // image already rotate, must re-rotate
    if (mCaptureRotate == 90) {
      mOsdFrameData.data = rotateYUVDegree90(frameData, mOsdFrameData.width, mOsdFrameData.height);
      mOsdFrameData.width = mCaptureHeight;
      mOsdFrameData.height = mCaptureWidth;
    } else if (mCaptureRotate == 180) {
      mOsdFrameData.data = rotateYUVDegree180(frameData, mOsdFrameData.width, mOsdFrameData.height);
    } else if (mCaptureRotate == 270) {
      mOsdFrameData.data = rotateYUVDegree270(frameData, mOsdFrameData.width, mOsdFrameData.height);
      mOsdFrameData.width = mCaptureHeight;
      mOsdFrameData.height = mCaptureWidth;
    }
    mOsdFrameData.rotate = 0;
    for (OsdOption key : mOsdMap.keySet()) {
      if (key == null || (TextUtils.isEmpty(key.text) && !key.enableTime) || key.textSize <= 0) {
        continue;
      }
      // Builds the time text, then a space and the option text, and trims the result: time "12:00"
      // and text "cam" give "12:00 cam", and time alone gives "12:00".
      String osdtext = "";
      if (key.enableTime) {
        osdtext = DateFormat.format(key.dateFormat, timestamp).toString();
      }
      osdtext += " " + (key.text == null ? "" : key.text);
      osdtext = osdtext.trim();
      OsdCoordinate coordinate = null;
      try {
        coordinate = mOsdMap.get(key);
      } catch (Exception e) {
      }
      // 新建
      if (coordinate == null && !osdtext.isEmpty()) {
        coordinate = new OsdCoordinate();
        switch (key.position) {
          case TOP_CENTER:
            coordinate.xRate = ((mOsdFrameData.width - mOsdUtils.getOsdTextWidth(osdtext, key.textSize)) * 1.0f / 2f + OSD_START_OFFSET) / mOsdFrameData.width;
            coordinate.yRate = (0 + OSD_START_OFFSET) * 1.0f / mOsdFrameData.height;
            break;
          case TOP_RIGHT:
            coordinate.xRate = (mOsdFrameData.width - mOsdUtils.getOsdTextWidth(osdtext, key.textSize) + OSD_START_OFFSET) * 1.0f / mOsdFrameData.width;
            coordinate.yRate = (0 + OSD_START_OFFSET) * 1.0f / mOsdFrameData.height;
            break;
          case BOTTOM_LEFT:
            coordinate.xRate = (0 + OSD_START_OFFSET) * 1.0f / mOsdFrameData.width;
            coordinate.yRate = (mOsdFrameData.height - mOsdUtils.getOsdTextHeight(osdtext, key.textSize) + OSD_START_OFFSET) * 1.0f / mOsdFrameData.height;
            break;
          case BOTTOM_RIGHT:
            coordinate.xRate = (mOsdFrameData.width - mOsdUtils.getOsdTextWidth(osdtext, key.textSize) + OSD_START_OFFSET) * 1.0f / mOsdFrameData.width;
            coordinate.yRate = (mOsdFrameData.height - mOsdUtils.getOsdTextHeight(osdtext, key.textSize) + OSD_START_OFFSET) * 1.0f / mOsdFrameData.height;
            break;
          case BOTTOM_CENTER:
            coordinate.xRate = ((mOsdFrameData.width - mOsdUtils.getOsdTextWidth(osdtext, key.textSize)) * 1.0f / 2f + OSD_START_OFFSET) / mOsdFrameData.width;
            coordinate.yRate = (mOsdFrameData.height - mOsdUtils.getOsdTextHeight(osdtext, key.textSize) + OSD_START_OFFSET) * 1.0f / mOsdFrameData.height;
            break;
          default:
            coordinate.xRate = (0 + OSD_START_OFFSET) * 1.0f / mOsdFrameData.width;
            coordinate.yRate = (0 + OSD_START_OFFSET) * 1.0f / mOsdFrameData.height;
            break;
        }
        mOsdMap.put(key, coordinate);
      }
      // The empty check also guards against a null coordinate, since a coordinate is only created
      // when the text is not empty.
      if (!osdtext.isEmpty()) {
        mOsdFrameData.data = mOsdUtils.addWaterMarkInNV21Data(
            mOsdFrameData.data, mOsdFrameData.width, mOsdFrameData.height
            , osdtext, key.textColor, key.textSize, coordinate.xRate, coordinate.yRate
        );
      }
    }

    return mOsdFrameData;
  }

  /**
   * 设置预览的角度
   */
  public void SetPreviewRotation(int rotation) {
    // Holds both locks while it restarts a running preview; both locks are ReentrantLocks, so the
    // StopCapture and StartCapture calls inside can take them again on the same thread.
    // mCaptureRotate keeps the unadjusted rotation for addOsdText.
    ZLog.v(TAG, "SetPreviewRotation:" + rotation);
    if (mCamera != null) {
      mCaptureLock.lock();
      mPreviewBufferLock.lock();
      // The facing flag set when the camera was opened decides the direction.
      // A front camera counts rotation the other way, so 90 becomes 270. 0 stays 0 because 360 %
      // 360 is 0.
      final int displayRotation = useFrontFacingCamera ? (360 - rotation) % 360 : rotation;
      this.mCaptureRotate = rotation;
      mCameraUtils.setDisplayOrientation(mCamera, displayRotation);
      if (_isCaptureRunning) {
        int w = mCaptureWidth;
        int h = mCaptureHeight;
        int f = mCaptureFPS;
        int rate = mCaptureBitrate;
        StopCapture();
        StartCapture(w, h, f, rate);
      }
      mPreviewBufferLock.unlock();
      mCaptureLock.unlock();
    }
  }

  /**
   * 监听SurfaceHolder改变
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
                             int height) {
    // Records the new holder and retries the start, so a StartCapture call made before the surface
    // existed takes effect here.
    ZLog.d(TAG, "VideoCaptureAndroid::surfaceChanged");
    mCaptureLock.lock();
    _isSurfaceReady = true;
    mSurfaceHolder = holder;
    tryStartCapture(mCaptureWidth, mCaptureHeight, mCaptureFPS);
    mCaptureLock.unlock();
  }

  /**
   * Registers this object with ZWidgetMgr under "AvcCamera#" plus mID, the same key that
   * surfaceDestroyed removes.
   */
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    ZLog.d(TAG, "VideoCaptureAndroid::surfaceCreated");
    ZWidgetMgr.the(null).setJavaObject(this, TAG + "#" + mID);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    ZLog.d(TAG, "VideoCaptureAndroid::surfaceDestroyed");
    _isSurfaceReady = false;
    mSurfaceHolder = null;
    // A started capture stays started, so the next surface starts the preview again.
    boolean started = _isCaptureStarted;
    StopCapture();
    _isCaptureStarted = started;
    ZWidgetMgr.the(null).removeJavaObject(TAG + "#" + mID);
  }

  /**
   * 反射获取前置摄像头
   *
   * @return Camera对象
   * @throws IllegalArgumentException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   */
  private static Camera openFrontFacingCamera() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // First asks the Camera class, through reflection, for the camera count; when there is more
    // than one camera it opens the last index, so with 2 cameras it opens index 1. Errors in that
    // step are only printed. It then tries the classes that FrontFacingCameraMapper found, then
    // the DualCameraSwitch method, and otherwise opens the default camera and sets its "camera-id"
    // parameter to 2.
    Camera camera = null;
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      try {
        Integer cameraInfoClassIndex = null;
        Method getNumberOfCamerasMethod = Camera.class.getDeclaredMethod("getNumberOfCameras");
        if (getNumberOfCamerasMethod != null) {
          cameraInfoClassIndex = (Integer) getNumberOfCamerasMethod.invoke(null);
          if (cameraInfoClassIndex.intValue() > 1) {
            Method openMethod = Camera.class.getDeclaredMethod("open", Integer.TYPE);
            camera = (Camera) openMethod.invoke(null, cameraInfoClassIndex.intValue() - 1);
            if (camera != null) {
              mCameraIndex = cameraInfoClassIndex.intValue() - 1;
              return camera;
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    camera = FrontFacingCameraMapper.getPreferredCamera();
    if (camera != null) {
      return camera;
    }
    if (camera == null && FrontFacingCameraSwitcher.getSwitcher() != null) {
      camera = Camera.open();
      mCameraIndex = 0;
      FrontFacingCameraSwitcher.getSwitcher().invoke(camera, 1);
    } else if (camera == null) {
      camera = Camera.open();
      mCameraIndex = 0;
      Camera.Parameters parameters = camera.getParameters();
      parameters.set("camera-id", 2);
      camera.setParameters(parameters);
    }
    return camera;
  }

  /**
   * 获取摄像头的maxSize，[0]为最大高，[1]为最大宽
   */
  public void setSupportMaxPrewSize() {
    // Takes the largest height and the largest width separately, so the pair need not be one
    // supported size: sizes 1280x720 and 960x960 give [960, 1280].
    if (mCamera == null) {
      return;
    }
    Camera.Parameters params = mCamera.getParameters();
    List<Camera.Size> sizes = params.getSupportedPreviewSizes();
    int[] maxSizes = {0, 0};
    for (Camera.Size size : sizes) {
      int height = size.height;
      int width = size.width;
      if (height > maxSizes[0]) {
        maxSizes[0] = height;
      }
      if (width > maxSizes[1]) {
        maxSizes[1] = width;
      }
    }
    mMaxVideoSizes = maxSizes;
  }

  /**
   * 获取摄像头的MaxPrewFrameRate
   */
  public void setSupportMaxPrewFrameRate() {
    // Keeps the largest value from getSupportedPreviewFrameRates in the static mMaxFrameRate; it
    // stays 0 if the list is empty.
    if (mCamera == null) {
      return;
    }
    Camera.Parameters params = mCamera.getParameters();
    List<Integer> frames = params.getSupportedPreviewFrameRates();
    int maxFrame = 0;
    for (int frame : frames) {
      if (frame > maxFrame) {
        maxFrame = frame;
      }
    }
    mMaxFrameRate = maxFrame;
  }

  /**
   * <p>强制摄像头切换封装</p>
   */
  static class FrontFacingCameraSwitcher {

    /**
     * Looked up once when the class loads; it stays null if Camera has no public
     * DualCameraSwitch(int) method, and openFrontFacingCamera then uses another path.
     */
    private static Method DualCameraSwitchMethod = null;
    static {
      try {
        Class<?> camClass = Class.forName("android.hardware.Camera");
        DualCameraSwitchMethod = camClass.getMethod("DualCameraSwitch", int.class);
      } catch (Exception e) {
        ZLog.d(TAG, e.toString());
      }
    }

    static Method getSwitcher(){
      return DualCameraSwitchMethod;
    }
  }

  /**
   * 特殊手机强制前摄像头
   */
  static class FrontFacingCameraMapper {

    /**
     * Holds one class and method name pair to probe by reflection for a no-argument method that
     * returns a Camera.
     */
    private final String className;
    private final String methodName;
    private static int preferredIndex = -1;
    /**
     * Probed in array order; the static block below must stay after this field, because static
     * initializers run in textual order.
     */
    static FrontFacingCameraMapper[] Map = new FrontFacingCameraMapper[] {
        new FrontFacingCameraMapper("android.hardware.HtcFrontFacingCamera",
            "getCamera"),
        new FrontFacingCameraMapper(
            "com.sprint.hardware.twinCamDevice.FrontFacingCamera",
            "getFrontFacingCamera"),
        new FrontFacingCameraMapper("android.hardware.CameraSlave", "open") };

    FrontFacingCameraMapper(String theClassName, String theMethodName) {
      className = theClassName;
      methodName = theMethodName;
    }

    static {
      // preferredIndex becomes the first entry whose class and no-argument method both resolve,
      // and stays -1 if none does.
      int index = 0;
      for (FrontFacingCameraMapper mapping : Map) {
        try {
          Class<?> cameraClass = Class.forName(mapping.className);
          Method method = cameraClass.getDeclaredMethod(mapping.methodName);
          preferredIndex = index;
          break;
        } catch (Exception e) {
          ZLog.d(TAG, e.toString());
        }
        ++index;
      }
    }

    /**
     * Invokes the chosen static method with no arguments; it returns null if no entry matched or
     * the call throws.
     */
    static Camera getPreferredCamera() {
      if (preferredIndex == -1) {
        return null;
      }
      try {
        Class<?> cameraClass = Class.forName(Map[preferredIndex].className);
        Method method = cameraClass
            .getDeclaredMethod(Map[preferredIndex].methodName);
        return (Camera) method.invoke(null);
      } catch (Exception e) {
        ZLog.e(TAG, e.toString());
      }
      return null;
    }

  }

  /**
   * osd数据
   */
  class OsdFrameData {
    /**
     * NV21 bytes, either the camera buffer itself or a rotated copy with text drawn on it,
     * together with the size and rotation passed to ProvideCameraFrame.
     */
    byte[] data;
    int rotate = 0;
    int width;
    int height;

    OsdFrameData() {
    }
  }
}
