/*
 * Picks and builds the video renderer view by probing for native codec libraries on disk.
 * initRender checks fixed library paths in order and stores the first match in static state.
 * isHardCodec, getHWCodecType and CreateRenderer(Context) read that state, so initRender should
 * run before them. The class also keeps one static holder for a push-buffer local surface, set by
 * CreateLocalRenderer and dropped by clearLocalRenderer.
 */
package org.zalrefen.video;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torsaren.video.softdec.ZGLES20Render;
import com.torsaren.video.softdec.ZSurfaceRender;

import java.io.File;

public class ZRender {
	/**
	 * Starts as HW_NoSupport, so CreateRenderer(Context) builds a software renderer until
	 * initRender finds a library.
	 */
	private static HWCodecType g_hwCodec = HWCodecType.HW_NoSupport;
	private static SurfaceHolder g_localRenderer;

	public static enum HWCodecType {
		HW_NoSupport, HW_OmxFenvifen, HW_RkCodec
	}


	public static void initRender(String s){
		// Reset first, so a repeat call that finds no library reports no support instead of
		// keeping an earlier result.
		g_hwCodec = HWCodecType.HW_NoSupport;
		//检测AVC硬编码库
		String sLibPath = String.format("/data/data/%s/lib/libcodec_sdk.so", s);
		File fLib = new File(sLibPath);
		if(fLib.exists()){
			g_hwCodec = HWCodecType.HW_OmxFenvifen;
			return;
		}
		//检测RK硬编码库
		sLibPath = String.format("/system/lib/libvpu.so");
		fLib = new File(sLibPath);
		if(fLib.exists()){
			sLibPath = String.format("/system/lib/libRKCodec_sdk.so");
			fLib = new File(sLibPath);
			if(fLib.exists()){
				g_hwCodec = HWCodecType.HW_RkCodec;
				return;
			}
			sLibPath = String.format("/data/data/%s/lib/libRKCodec_sdk.so", s);
			fLib = new File(sLibPath);
			if(fLib.exists()){
				g_hwCodec = HWCodecType.HW_RkCodec;
				return;
			}
		}
	}
	public static boolean isHardCodec(){
		return g_hwCodec != HWCodecType.HW_NoSupport ? true : false;
	}
	
	public static HWCodecType getHWCodecType(){
		return g_hwCodec;
	}

	public static SurfaceView CreateRenderer(Context c){
		return CreateRenderer(c, isHardCodec());
	}
	
	/**
	 * A true flag always gives the hardware view; otherwise the GLES 2.0 renderer is used when
	 * supported, else the plain surface renderer.
	 */
	public static SurfaceView CreateRenderer(Context c, boolean isHWRender){
		if(isHWRender)
			return new ZSurfaceHWRender(c);
		if(ZGLES20Render.IsSupported(c))
			return new ZGLES20Render(c);
		return new ZSurfaceRender(c);
	}
	
	public static SurfaceView CreateLocalRenderer(Context c){
		SurfaceView sView = new SurfaceView(c);
		// Kept static so GetLocalRenderer can return it later; a second call replaces the earlier
		// holder.
		g_localRenderer = sView.getHolder();
		g_localRenderer.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		return sView;
	}
	public static SurfaceHolder GetLocalRenderer(){
		return g_localRenderer;
	}
	public static void clearLocalRenderer(){
		g_localRenderer = null;
	}
}
