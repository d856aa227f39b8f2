package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native GL drawing of com.torsaren.video.softdec.ZGLES20Render:
 * setup succeeds (0) and drawing draws nothing.
 */
@Implements(com.torsaren.video.softdec.ZGLES20Render.class)
public class ShadowZGLES20Render {
  @Implementation protected int CreateOpenGLNative(long nativeObject, int width, int height) { return 0; }
  @Implementation protected void DrawNative(long nativeObject) {}
}
