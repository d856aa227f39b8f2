package com.torsaren.video.harddec;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An EGL14 display, config and GLES 2.0 context (shared with a given context) with one surface to
 * make current. The decoder uses it to own a texture for its SurfaceTexture.
 */
public class EglCore {
	public enum EglConfigType {
		// Off-screen pbuffer surfaces.
		PIXEL_BUFFER,
		// On-screen window surfaces.
		PLAIN
	}

	private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
	private EGLConfig eglConfig;
	private final EglConfigType configType;

	public EglCore(EGLContext sharedContext, EglConfigType configType) {
		this.configType = configType;
		eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (eglDisplay == EGL14.EGL_NO_DISPLAY)
			throw new RuntimeException("eglGetDisplay failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
		int[] version = new int[2];
		if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1))
			throw new RuntimeException("eglInitialize failed: 0x" + Integer.toHexString(EGL14.eglGetError()));

		int surfaceType = configType == EglConfigType.PIXEL_BUFFER ? EGL14.EGL_PBUFFER_BIT : EGL14.EGL_WINDOW_BIT;
		int[] attribs = {
				EGL14.EGL_RED_SIZE, 8,
				EGL14.EGL_GREEN_SIZE, 8,
				EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_SURFACE_TYPE, surfaceType,
				EGL14.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0)
			throw new RuntimeException("eglChooseConfig failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
		eglConfig = configs[0];

		int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
		eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig,
				sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttribs, 0);
		if (eglContext == EGL14.EGL_NO_CONTEXT)
			throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
	}

	/** A 1x1 pbuffer, enough to make the context current. */
	public void createDummySurface() {
		if (eglSurface != EGL14.EGL_NO_SURFACE)
			throw new RuntimeException("surface already created");
		int[] attribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
		eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, attribs, 0);
		if (eglSurface == EGL14.EGL_NO_SURFACE)
			throw new RuntimeException("eglCreatePbufferSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
	}

	public void makeCurrent() {
		if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext))
			throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
	}

	public void release() {
		if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
			EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			if (eglSurface != EGL14.EGL_NO_SURFACE)
				EGL14.eglDestroySurface(eglDisplay, eglSurface);
			EGL14.eglDestroyContext(eglDisplay, eglContext);
			EGL14.eglReleaseThread();
			EGL14.eglTerminate(eglDisplay);
		}
		eglSurface = EGL14.EGL_NO_SURFACE;
		eglContext = EGL14.EGL_NO_CONTEXT;
		eglDisplay = EGL14.EGL_NO_DISPLAY;
		eglConfig = null;
	}
}
