/*
 * Runs an Android camera for preview and for H.264 recording whose output native code reads
 * through a local socket. init starts a ViECameraThread, obtains its Handler, and posts camera and
 * recorder work to that thread. startEncode4Jni stops the preview, opens a socket pair, starts a
 * MediaRecorder writing into the sender end and returns the receiver's descriptor. stopEncode4Jni
 * stops the recorder, then either restarts the preview or releases the camera, and closes the
 * sockets. mRecorded keeps the surface callbacks away from the camera while recording, and
 * attachSurface4Jni sets the native handle that ResetParams receives.
 */
package org.zalrefen.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Exchanger;
import java.util.concurrent.locks.ReentrantLock;

import org.zalrefen.jni.ZWidgetMgr;

public class ZRecCamera implements SurfaceHolder.Callback {
	private String TAG ="AvcCameraRec";

	/**
	 * Native handle parsed from attachSurface4Jni; 0 means detached, and ResetParams is only
	 * called while it is positive.
	 */
	private long mNativeObject = 0;
	private  ReentrantLock mNativeFunctionLock = new ReentrantLock(); 
	
	native void ResetParams(int w, int h, int btr, int fps, long sane);
	native void ProvideSpsPps(byte[] sps, int sps_len, byte[] pps, int pps_len, long sane);
	
	/**
	 * True between startEncode4Jni and stopEncode4Jni, so surfaceCreated and surfaceDestroyed
	 * leave the camera to the recorder.
	 */
	private boolean mRecorded = false;
	private Context mContext = null;
	private Camera mCamera = null;
	
	private SurfaceHolder mLocalPreview = null;
	private SurfaceTexture dummySurfaceTexture;
	protected Handler cameraThreadHandler;
	protected ViECameraThread cameraThread;
	
	private int mCamId;
	private int mWidth;
	private int mHeight;
	private int mBitrate;
	private int mFps;

	private float mAspectRatio;
	
	private LocalSocket mSockReceiver = null;
	private LocalSocket mSockSender = null;
	private LocalServerSocket mSockLocalServer = null;

	private MediaRecorder mMediaRecorder = null;
	private final Camera.CameraInfo info;
	
	/**
	 * isFront selects camera id 1, otherwise id 0. The exact request 1280x720 at bitrate 2048 is
	 * recorded as 1920x1080 instead.
	 */
	public ZRecCamera(Context context, int width, int height, int fps, int btr, boolean isFront) {
		mCamId = isFront ? 1 : 0;
		mContext = context;
		mWidth = width;
		mHeight = height;
		mBitrate = btr;
		mFps = fps;
        if (mWidth == 1280 && mHeight == 720 && mBitrate == 2048) {
            mWidth = 1920;
            mHeight = 1080;
        }
        info = new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(mCamId, info);
		init();
	}
	
	public void init() {
		mLocalPreview = ZRender.GetLocalRenderer();
		if (mLocalPreview != null) {
			mLocalPreview.addCallback(this);
			mLocalPreview.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// The camera thread hands its Handler back through this exchanger; every later post
		// depends on cameraThreadHandler being set here.
		final Exchanger<Handler> exchanger = new Exchanger<Handler>();
		cameraThread = new ViECameraThread(exchanger);
		cameraThread.start();
		cameraThreadHandler = ViECameraThread.exchange(exchanger, null);
	};

	public void stopRecord() {
		cameraThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				stopEncodeOnCameraThread();
			}
		});
	}
	
	public void release() {
		cameraThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				stopEncodeOnCameraThread();
				stopPreviewOnCameraThread(true);
			}
		});
	}
	
	public void setCameraFocus(Camera.AutoFocusCallback autoFocusCallback){
		if(mCamera == null){
			return;
		}
		// Autofocus is only triggered in AUTO or MACRO focus mode; other modes are left alone.
		if(mCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO) ||
		   mCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_MACRO)){
			mCamera.autoFocus(autoFocusCallback);
		}
	}
	
	/**
	 * Opens the camera if needed and binds the preview surface. If binding fails, the camera is
	 * released and left null.
	 */
	protected void startPreview() {
	    if (mCamera == null) {
	    	mCamera = Camera.open(mCamId);
	    }
		try {
			mCamera.setPreviewDisplay(mLocalPreview);
		} catch (IOException e) {
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
			return;
		}
    	Camera.Parameters pars = mCamera.getParameters();
    	// Fills videoPreSizes, so getVideoSize returns null until a preview has started.
    	videoPreSizes = pars.getSupportedPreviewSizes();
    	pars.setPreviewFrameRate(10);
    	mCamera.setParameters(pars);
		mCamera.startPreview();
	}
	
	protected void stopPreview(boolean releaseCamera) {
		if (mCamera == null) {
			return;
		}
		mCamera.stopPreview();
		if (releaseCamera) {
			mCamera.release();
			mCamera = null;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	/**
	 * Called on the surface's thread rather than the camera thread; it also registers this object
	 * with ZWidgetMgr under TAG.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mRecorded) {
			startPreview();
		}
		ZWidgetMgr.the(null).setJavaObject(this, TAG);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (!mRecorded) {
			stopPreview(true);
		}
		ZWidgetMgr.the(null).removeJavaObject(TAG);
	}
	
	List<Camera.Size> videoPreSizes = null;
	public List<Camera.Size> getVideoSize() {
		return videoPreSizes;
	}

	/**
	 * Applies the same 1280x720 at 2048 to 1920x1080 substitution as the constructor and forwards
	 * the values to native code only when a handle is attached.
	 */
	public void setVideoParams(int width, int height, int fps, int btr) {
		mWidth = width;
		mHeight = height;
		mBitrate = btr;
		mFps = fps;
		if (this.mWidth == 1280 && this.mHeight == 720 && this.mBitrate == 2048) {
            this.mWidth = 1920;
            this.mHeight = 1080;
        }
		if (mNativeObject > 0) {
			ResetParams(this.mWidth, this.mHeight, this.mBitrate, this.mFps, mNativeObject);
		}
	}

	/** Called from native code.
	 * 
	 * @param width
	 * @param height
	 * @param fps
	 * @param btr
	 * @return the receiving socket's descriptor, or null on failure
	 */
	protected FileDescriptor startEncode4Jni(final int width, final int height, final int fps, final int btr) {
		// Blocks the native caller until the camera thread supplies the receiver descriptor, or
		// null if sockets or the recorder could not start. The preview is stopped without
		// releasing the camera so that MediaRecorder can take the same camera.
		final Exchanger<FileDescriptor> result = new Exchanger<FileDescriptor>();
		cameraThreadHandler.post(new Runnable() {			
			@Override
			public void run() {
				stopPreviewOnCameraThread(false);				// no release camera
				startLocalSocket();
				startEncodeOnCameraThread(width, height, fps, btr, result);
			}
		});
		mRecorded = true;
		return ViECameraThread.exchange(result, null);
	}
	
	/** Called from native code.
	 * 
	 * @param waitForCameraThread
	 * @param releaseCamera
	 * @return
	 */
	protected boolean stopEncode4Jni(boolean waitForCameraThread, final boolean releaseCamera) {
		// With waitForCameraThread false no exchanger is created and the call returns true at
		// once. Otherwise it returns what the camera thread reports: true after a release, or the
		// outcome of restarting the preview.
		final Exchanger<Boolean> result = waitForCameraThread ? new Exchanger<Boolean>() : null;
		cameraThreadHandler.post(new Runnable() {			
			@Override
			public void run() {
				stopEncodeOnCameraThread();
				if (releaseCamera) {
					stopPreviewOnCameraThread(releaseCamera);	// release camera
					ViECameraThread.exchange(result, true);
				} else {
					startPreviewOnCameraThread(result);			// restart preview
				}
				// The 100 ms pause runs after the recorder is stopped and the preview is handled,
				// so the sockets are closed last.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				stopLocalSocket();
			}
		});
		mRecorded = false;
		return waitForCameraThread ? ViECameraThread.exchange(result, false) : true;
	}

	/** By jni, called from JNI layer.
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	protected boolean checkAvcc4Jni(int width, int height){
		// Always reports false.
		return false;
	}

	/** By jni, called from JNI layer.
	 * 
	 * @param width
	 * @param height
	 * @param sps
	 * @param pps
	 */
	protected void saveSpsPps4Jni(int width, int height, byte[] sps, byte[] pps){
		if(mContext != null){
			H264Utils h264Utils = new H264Utils(mContext, Context.MODE_PRIVATE, width, height);
			// The size passed here keys the cache, and 44 is stored as the param value read back
			// by getStartMdat.
			h264Utils.saveSPSAndPPS(sps, pps, 44);
		}
	}

	public void attachSurface4Jni(String id) {
		Log.d(TAG, "ViERecCamera: attachSurface4Jni ID:" + id);
		// The lock guards mNativeObject against detachSurface4Jni, so ResetParams never receives a
		// handle that is being cleared. An id that does not parse as a long throws before the lock
		// is released.
		mNativeFunctionLock.lock();
		mNativeObject = Long.valueOf(id);
		if (mNativeObject > 0) {
			ResetParams(mWidth, mHeight, mBitrate, mFps, mNativeObject);
		}
		mNativeFunctionLock.unlock();
	}
	
	public void detachSurface4Jni() {
		Log.d(TAG, "ViERecCamera: detachSurface4Jni");
		mNativeFunctionLock.lock();
		mNativeObject = 0;
		mNativeFunctionLock.unlock();
	}

		/** Called on camera thread to start preview, and notify by {@code exchanger} if is given.
	 * 
	 * @param exchanger
	 */
	private void startPreviewOnCameraThread(Exchanger<Boolean> exchanger) {
	    // Full setup only runs when no camera is open; an existing camera just restarts its
	    // preview.
	    if (mCamera == null) {
	    	mCamera = Camera.open(mCamId);
			try {
				if (mLocalPreview != null) {
					mLocalPreview.addCallback(this);
					// The display is bound only if the holder's surface is valid; with no holder
					// at all, a SurfaceTexture stands in so the preview can still run.
					if(mLocalPreview.getSurface() != null && mLocalPreview.getSurface().isValid())
					{
						mCamera.setPreviewDisplay(mLocalPreview);
					}
				} else {
					// Without a preview surface, attach a dummy SurfaceTexture
					// so the camera still runs its preview.
					try {
						dummySurfaceTexture = new SurfaceTexture(42);
						mCamera.setPreviewTexture(dummySurfaceTexture);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			} catch (IOException e) {
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
				if (exchanger != null) {
					ViECameraThread.exchange(exchanger, false);
				}
				return;
			}
			if (mContext != null) {
				Configuration config = mContext.getResources().getConfiguration();
				// In portrait the preview is turned 90 degrees.
				if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
					setPreviewRotationOnCameraThread(90);
				}
			}
	    }
		mCamera.startPreview();
		if (exchanger != null) {
			ViECameraThread.exchange(exchanger, true);
		}
	}
	
	private void setPreviewRotationOnCameraThread(int degrees) {
		Log.v(TAG, "setPreviewRotation:" + degrees);
		if (mCamera == null) {
			return;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front cameras are mirrored, so the angle is reversed: 90 becomes 270, and 0 stays 0
			// because 360 % 360 is 0.
			degrees = (360 - degrees) % 360;
		}
		mCamera.setDisplayOrientation(degrees);
	}

	/** Called on camera thread to stop preview.
	 * 
	 * @param releaseCamera
	 * @return
	 */
	private boolean stopPreviewOnCameraThread(boolean releaseCamera) {
		if (mCamera != null) {
			mCamera.stopPreview();
			if (releaseCamera) {			// release
				mCamera.release();
				mCamera = null;
			}
		}
		return true;
	}
	
	/** Called on camera thread to start encode, and notify by {@code exchanger}. 
	 * 
	 * @param width
	 * @param height
	 * @param fps
	 * @param btr
	 * @param exchanger
	 */
	private void startEncodeOnCameraThread(int width, int height, int fps, int btr, Exchanger<FileDescriptor> exchanger) {
		// mSockSender is null when startLocalSocket failed, so null is handed back and no recorder
		// is made.
		if (mSockSender == null) {
			ViECameraThread.exchange(exchanger, null);
			return;
		}
		// Start MediaRecorder
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
			if (mCamera != null) {
				// The camera must be unlocked before MediaRecorder can use it;
				// stopEncodeOnCameraThread locks it again.
				mCamera.unlock();
			}
			mMediaRecorder.setCamera(mCamera);
			if (mLocalPreview != null) {
				mMediaRecorder.setPreviewDisplay(mLocalPreview.getSurface());
			}
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mMediaRecorder.setVideoSize(width, height);
			// The frame rate is fixed at 15 here, and btr is taken as kilobits: 2048 gives
			// 2,048,000 bps.
			mMediaRecorder.setVideoFrameRate(15);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setVideoEncodingBitRate(btr * 1000);
			// The recorder writes into the sender socket, and the receiver's descriptor goes back
			// to native code to read the stream.
			mMediaRecorder.setOutputFile(mSockSender.getFileDescriptor());
			try {
				mMediaRecorder.prepare();
		        mMediaRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				releaseRecorderOnCameraThread();
				ViECameraThread.exchange(exchanger, null);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				releaseRecorderOnCameraThread();
				ViECameraThread.exchange(exchanger, null);
				return;
			}
		}
		// If a recorder already exists, it is reused and the receiver descriptor is returned
		// again.
		ViECameraThread.exchange(exchanger, mSockReceiver.getFileDescriptor());
	}
	
	/** Called on camera thread to stop encode.
	 */
	private void stopEncodeOnCameraThread() {
		// Stop MediaRecorder
		if (mMediaRecorder != null) {
			mMediaRecorder.stop();
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			mCamera.lock();
		}
	}
	
	/**
	 * Cleanup after prepare or start fails: stop is skipped because the recorder never started.
	 */
	private void releaseRecorderOnCameraThread() {
		mMediaRecorder.reset();
		mMediaRecorder.release();
		mMediaRecorder = null;
		if (mCamera != null) {
			mCamera.lock();
		}
	}
	
	/**
	 * Any previous socket pair is closed first. The receiver connects to an abstract-namespace
	 * server, and accept yields the sender end. Buffers are 30 * 1024 = 30720 bytes; on failure
	 * all three fields end up null.
	 */
	private void startLocalSocket() {
		stopLocalSocket();
		mSockReceiver = new LocalSocket();
		try {
			mSockLocalServer = new LocalServerSocket("VideoCamera_avc264");
			mSockReceiver.connect(new LocalSocketAddress("VideoCamera_avc264"));
			mSockReceiver.setSendBufferSize(30 * 1024);
			mSockReceiver.setReceiveBufferSize(30 * 1024);
			
			mSockSender = mSockLocalServer.accept();
			mSockSender.setSendBufferSize(30 * 1024);
			mSockSender.setReceiveBufferSize(30 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
			stopLocalSocket();
		}
	}
	
	private void stopLocalSocket() {
		if (mSockLocalServer != null) {
			try {
				if (mSockSender != null) {
					mSockSender.close();
				}
				mSockReceiver.close();
				mSockLocalServer.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Clearing the fields in finally means a close failure still leaves no stale
				// sockets for the next startLocalSocket.
				mSockLocalServer = null;
				mSockReceiver = null;
				mSockSender = null;
			}
		}
	}
}
