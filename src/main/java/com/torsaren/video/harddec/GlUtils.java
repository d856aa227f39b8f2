package com.torsaren.video.harddec;

import android.opengl.GLES20;

/**
 * Small GLES 2.0 helpers.
 */
public class GlUtils {
	/** A new texture of the given target, linear-filtered and clamped to its edges. */
	public static int createTexture(int target) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		int id = textures[0];
		GLES20.glBindTexture(target, id);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR)
			throw new RuntimeException("createTexture: glError 0x" + Integer.toHexString(error));
		return id;
	}
}
