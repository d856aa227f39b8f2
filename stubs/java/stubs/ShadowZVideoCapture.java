package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native frame sink of org.zalrefen.video.ZVideoCapture: camera
 * frames handed to it are dropped.
 */
@Implements(org.zalrefen.video.ZVideoCapture.class)
public class ShadowZVideoCapture {
  @Implementation protected void ProvideCameraFrame(byte[] data, int length, int width, int height, int rate, int rotation, long context) {}
}
