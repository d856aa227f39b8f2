/*
 * Displays software-decoded video in a GLSurfaceView that is its own renderer: each GL callback
 * passes a native handle to native code, which sets up GL state for the surface size and then
 * draws. Creating and destroying the surface opens and closes a zSoftDecoder and reports flag
 * events to a listener. A VideoSizeMeasurer sets the view's measured size from a scale mode. A
 * lock shared by onSurfaceChanged and onDrawFrame guards the handle and the ready flag, and native
 * setup is retried on each draw until it succeeds.
 */
package com.torsaren.video.softdec;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fenvifen.zhardcodec.zSoftDecoder;
import com.fenvifen.zhardcodec.zSoftDecoderInterface;
import com.torsaren.display.PlayerEvents;
import com.torsaren.display.VideoSizeMeasurer;
import com.torsaren.player.user.avcPlayerInterface;
import com.torsaren.video.PlayerInfoCallback;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * 软解OPENGL渲染类
 * 
 */
public class ZGLES20RenderBak extends GLSurfaceView implements GLSurfaceView.Renderer, zSoftDecoderInterface, PlayerInfoCallback {
	private String surfaceName="AvcGL2Surface";
	/**
	 * Set by the GL surface callbacks and cleared in surfaceDestroyed, so onDrawFrame stops
	 * calling native code once the surface is gone.
	 */
	private boolean surfaceReady=false;
	/**
	 * True only after CreateOpenGLNative has returned 0 for the current handle; onDrawFrame checks
	 * it before DrawNative.
	 */
	private boolean nativeReady=false;
	/**
	 * Held around every native GL call so that setup and drawing never overlap on the same handle.
	 */
	private ReentrantLock renderLock=new ReentrantLock();
	
	/**
	 * Zero means there is no native renderer, and both GL callbacks then skip native calls.
	 */
	private long nativeHandle=0;
	private int surfaceWidth=0, surfaceHeight=0;
	private zSoftDecoder softDecoder;
	private boolean outputEnabled=false;
	
	public void setPrivateMode(boolean enable) { }
	public void setVASyncMode(boolean enable) { }
	
	private int[] videoSize=null;
	private PlayerEvents.Listener decoderListener=null;
	private boolean autoVideoCheck=false;
	private avcPlayerInterface playerInterface=null;
	private Object playerContext=null;
	

	public ZGLES20RenderBak(Context context) {
		super(context);		
		// translucent is a static false here, so the opaque path runs: an RGB 5-6-5 config with no
		// alpha, and redraws only on request.
		if(translucent) getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLContextFactory(new ContextFactory());
		if(translucent) {
			this.setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 0, 0));
		} else {
			this.setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));
		}
		this.setRenderer(this);
		if(!translucent) this.setRenderMode(RENDERMODE_WHEN_DIRTY);
		
		outputEnabled=false;
		
		videoScaler=new VideoSizeMeasurer(this);
		// Applies scale mode 3 before the first layout; see setRotation.
		setRotation(2);
	}
	
	private VideoSizeMeasurer videoScaler=null;
	
	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		if(videoScaler!=null) {
			videoScaler.onMeasure(wSpec, hSpec);
			setMeasuredDimension(videoScaler.getMeasuredWidth(), videoScaler.getMeasuredHeight());
		} else {
			super.onMeasure(wSpec, hSpec);
		}
	}
	
	private int orientation=0;
	
	/**
	 * Despite the name, this sets a scale mode rather than rotating the picture. A negative
	 * argument changes nothing but still returns true. Any other value resets the scaler rotation
	 * to 0 and picks a scale mode: setRotation(1) gives mode 1, while setRotation(2) or
	 * setRotation(7) give mode 3.
	 */
	public boolean setRotation(int degrees) {
		orientation=degrees;
		
		if(videoScaler!=null) {
			if(orientation>=0) {
				videoScaler.setRotation(0);
				
				// 0/1 选择对应缩放模式，其余取值使用模式3
				int scaleType=3;
				if(degrees==0) scaleType=0;
				else if(degrees==1) scaleType=1;
				else if(degrees==2) scaleType=3;
				videoScaler.setScaleMode(scaleType);
				
				orientation=-1;
				
				// requestLayout is posted to the view's thread so that onMeasure runs again with
				// the new scale mode.
				this.post(new Runnable() {
					@Override
					public void run() {
						requestLayout();
					}
				});
			}
		}
		
		return true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		surfaceReady=true;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceReady=true;
		surfaceWidth=width;
		surfaceHeight=height;
		renderLock.lock();
		// A return of 0 from native setup means success; a failure leaves nativeReady false, and
		// onDrawFrame tries again.
		if(nativeHandle!=0 && CreateOpenGLNative(nativeHandle, surfaceWidth, surfaceHeight)==0) { nativeReady=true; }
		renderLock.unlock();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		renderLock.lock();
		if(nativeHandle!=0 && surfaceReady) {
			// Each early return releases the lock first; otherwise a failed setup would leave
			// renderLock held and block the next callback.
			if(!nativeReady) { if(CreateOpenGLNative(nativeHandle, surfaceWidth, surfaceHeight)==0) { nativeReady=true; } else { renderLock.unlock(); return; } }
			DrawNative(nativeHandle);
			renderLock.unlock();
			return;
		}
		renderLock.unlock();
	}
	
	/**
	 * 解码器数据回调，此处不做处理
	 * @param data 数据
	 * @param size 长度
	 */
	@Override
	public void callback(byte[] data, int size) {
	}
	
	/**
	 * Surface创建回调，创建并打开软解码器
	 * @param holder Surface持有对象
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		
		softDecoder=new zSoftDecoder(this);
		// The decoder gets this view as its callback interface. The other arguments are passed as
		// fixed values.
		if(softDecoder!=null) softDecoder.Open(0, 0, this, 1920, 1080);
		if(decoderListener!=null) decoderListener.onFlagEvent(null, true);
		if(decoderListener!=null) decoderListener.onSecondaryFlag(null, true);
	}
	
	/**
	 * Surface销毁回调，关闭软解码器
	 * @param holder Surface持有对象
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		
		surfaceReady=false;
		// The listener hears about the closing only when a decoder was actually open.
		if(closeDecoder()) {
			if(decoderListener!=null) decoderListener.onTertiaryFlag(null, true);
		}
	}
	
	/**
	 * 主动调用解码器Close方法，以释放软解码器资源
	 * @return 解码器存在并已关闭时返回true
	 */
	public boolean closeDecoder() {
		if(softDecoder!=null) {
			softDecoder.Close();
			softDecoder=null;
			return true;
		}
		return false;
	}
	
	/**
	 * 获得解码出视频源尺寸宽度
	 * @return 解码出视频源尺寸宽度，如果还没有解码出视频头，则返回0
	 */
	public int getVideoSizeWidth() {
		// videoSize holds the width at index 0 and the height at index 1.
		return videoSize!=null ? videoSize[0] : 0;
	}
	
	/**
	 * 获得解码出视频源尺寸高度
	 * @return 解码出视频源尺寸高度，如果还没有解码出视频头，则返回0
	 */
	public int getVideoSizeHeight() {
		return videoSize!=null ? videoSize[1] : 0;
	}
	
	/**
	 * Check for EGL errors. Log an error if an EGL error has occurred.
	 * @param msg error message to display if an EGL error has occurred.
	 * @param egl the EGL interface to use.
	 */
	private static void checkEglError(String msg, EGL10 egl) {
		int error;
		// eglGetError returns the oldest pending error and clears it, so the loop logs every
		// queued error until EGL_SUCCESS comes back.
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e("TAG", String.format("%s: EGL error: 0x%x", msg, error));
		}
	}

	private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
		private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
			// 0x3098 is the EGL_CONTEXT_CLIENT_VERSION key, and the value 2 requests an OpenGL ES
			// 2.0 context.
			int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
			EGLContext context=egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
			checkEglError("ContextFactory eglCreateContext", egl);
			return context;
		}
		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context) { egl.eglDestroyContext(display, context); }
	}

	private static boolean translucent=false;
	private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
		protected int redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize;
	    /**
	     * A one-element scratch buffer reused by getConfigAttrib for every query.
	     */
	    private int[] mValue=new int[1];
	    public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
	        redSize=red; greenSize=green; blueSize=blue; alphaSize=alpha; depthSize=depth; stencilSize=stencil;
	    }
	    
	    /**
	     * The EGL_OPENGL_ES2_BIT renderable-type flag, which limits the choice to configs that can
	     * render OpenGL ES 2.
	     */
	    private static int EGL_OPENGL_ES2_BIT=4;
	    private static int[] n_configAttribs2={ EGL10.EGL_RED_SIZE,8, EGL10.EGL_GREEN_SIZE,8, EGL10.EGL_BLUE_SIZE,8, EGL10.EGL_ALPHA_SIZE,8, EGL10.EGL_DEPTH_SIZE,0, EGL10.EGL_STENCIL_SIZE,0, EGL10.EGL_RENDERABLE_TYPE,EGL_OPENGL_ES2_BIT,EGL10.EGL_NONE };
	    private static int[] s_configAttribs2={ EGL10.EGL_RED_SIZE,4, EGL10.EGL_GREEN_SIZE,4, EGL10.EGL_BLUE_SIZE,4, EGL10.EGL_RENDERABLE_TYPE,EGL_OPENGL_ES2_BIT,EGL10.EGL_NONE };
	    
		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
	        int[] num_config=new int[1];
	        // The first query passes no array and only counts the matching configs; the second
	        // call fills an array of that size.
	        egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);
	        int numConfigs=num_config[0];
	        if(numConfigs<=0) { Log.e("ZGLES20Render", ""+numConfigs); throw new IllegalArgumentException("No configs match configSpec"); }
	        EGLConfig[] configs=new EGLConfig[numConfigs];
	        egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);
	        return chooseBestConfig(egl, display, configs);
	    }

	    /**
	     * Returns the first config whose depth and stencil are at least the requested sizes and
	     * whose RGBA sizes match them exactly. With 5,6,5,0 an RGB565 config is chosen, but an
	     * 8888 config is skipped. Returns null if no config matches.
	     */
	    public EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
	        for(EGLConfig config:configs) {
	            int d=getConfigAttrib(egl, display, config,EGL10.EGL_DEPTH_SIZE, 0);
	            int s=getConfigAttrib(egl, display, config,EGL10.EGL_STENCIL_SIZE, 0);
	            if((d>=depthSize)&&(s>=stencilSize)) {
	                int r=getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
	                int g=getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
	                int b=getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
	                int a=getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
	                if((r==redSize)&&(g==greenSize)&&(b==blueSize)&&(a==alphaSize)) return config;
	            }
	        }
	        return null;
	    }
	    
	    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
	    	// If the attribute query fails, the default value is returned instead.
	    	if(egl.eglGetConfigAttrib(display, config, attribute, mValue)) return mValue[0];
	        return defaultValue;
	    }
	}
	
	public static enum VideoCodec { VIDEO_CODEC_H264,VIDEO_CODEC_H265 };
	
	private VideoCodec decodeMode; 
	/**
	 * The argument is matched against enum ordinals: 0 selects H264 and 1 selects H265. Any other
	 * value leaves decodeMode unchanged.
	 */
	public void setDecMode(int arg) {
		if(arg==VideoCodec.VIDEO_CODEC_H264.ordinal()) {
			decodeMode=VideoCodec.VIDEO_CODEC_H264;
		} else if(arg==VideoCodec.VIDEO_CODEC_H265.ordinal()) {
			decodeMode=VideoCodec.VIDEO_CODEC_H265;
		}
	}
	
	public void setIsAutoVideoCheck(boolean enable) {
		autoVideoCheck=enable;
	}
	
	@Override
	public void playerSendInfo(int what, String info) {
		// Info is dropped while no player interface is set; otherwise it is forwarded together
		// with playerContext.
		if(playerInterface!=null) {
			playerInterface.playerSendInfo(what, info, playerContext);
		}
	}


	/**
	 * Returns 0 on success, which is the only result the callers treat as ready.
	 */
	private native int CreateOpenGLNative(long handle,int width,int height);
    private native void DrawNative(long handle);
}
