package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native in-place YUV conversions of com.fenvifen.zhardcodec.zDataConvert:
 * frames are left as they are.
 */
@Implements(com.fenvifen.zhardcodec.zDataConvert.class)
public class ShadowZDataConvert {
  @Implementation protected static void nativeNv12ToNv21(byte[] data, int width, int height) {}
  @Implementation protected static void nativeNv21ToYv12(byte[] data, int width, int height) {}
  @Implementation protected static void nativeVerticalMirrorForNv21ToNv12(byte[] data, int width, int height) {}
  @Implementation protected static void nativeHorizontalMirrorForNv21ToNv21(byte[] data, int width, int height) {}
  @Implementation protected static void nativeHorizontalAndVerticalMirrorForNv21ToNv12(byte[] data, int width, int height) {}
}
