/*
 * Provides a SurfaceView for hardware-decoded video whose Surface is exposed to native code. While
 * its surface exists, the view is registered with ZWidgetMgr under a key built from its tag, and
 * getSurface4Jni hands out the holder's Surface.
 */
package org.zalrefen.video;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

import org.zalrefen.jni.ZWidgetMgr;

public class ZSurfaceHWRender extends SurfaceView
implements SurfaceHolder.Callback {
	private SurfaceHolder surfaceHolder;
	public ZSurfaceHWRender(Context context){
		super(context);
		surfaceHolder=getHolder();
		if(surfaceHolder!=null)
			surfaceHolder.addCallback(this);

	}
	
	/**
	 * Checks only the libcodec_sdk.so path, not the RK libraries that ZRender.initRender also
	 * accepts.
	 */
	public static boolean IsSupported(Context c){
		String sLibPath = String.format("/data/data/%s/lib/libcodec_sdk.so", c.getPackageName());
		File fLib = new File(sLibPath);
		return fLib.exists();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height)
	{
		// Pins the buffer to the size just reported.
		holder.setFixedSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
    	// Lets the buffer follow the layout until surfaceChanged fixes its size.
    	holder.setSizeFromLayout();
    	
    	// The tag must stay unchanged until surfaceDestroyed, which rebuilds the same key; a null
    	// tag gives "AvcSurfaceHW#null".
    	ZWidgetMgr.the(null).setJavaObject(this, "AvcSurfaceHW#" + getTag());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		ZWidgetMgr.the(null).removeJavaObject("AvcSurfaceHW#" + getTag());

	}

	public Surface getSurface4Jni(){
		// Null only when getHolder returned null in the constructor.
		if(surfaceHolder == null)
			return null;
		return surfaceHolder.getSurface();
	}
}
