package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native side of org.zalrefen.video.ZRecCamera: new recording
 * parameters are taken and not used.
 */
@Implements(org.zalrefen.video.ZRecCamera.class)
public class ShadowZRecCamera {
  @Implementation protected void ResetParams(int w, int h, int btr, int fps, long sane) {}
}
