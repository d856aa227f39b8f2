package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native JPEG and rotation helpers of com.fenvifen.zhardcodec.TurboJpegLib:
 * they make nothing and report 0 bytes.
 */
@Implements(com.fenvifen.zhardcodec.TurboJpegLib.class)
public class ShadowTurboJpegLib {
  @Implementation protected static int yuv2jpeg(byte[] yuv, byte[] i420, int width, int height, int quality, byte[] jpeg, int outLen, int tailor) { return 0; }
  @Implementation protected static int nv21rotate(byte[] i420, int width, int height, byte[] i420Ro, byte[] nv21Ro, int degree) { return 0; }
}
