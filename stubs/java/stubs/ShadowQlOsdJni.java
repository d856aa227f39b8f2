package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native OSD image helpers of com.torsaren.video.osd.qlOsdJni:
 * frames are left as they are.
 */
@Implements(com.torsaren.video.osd.qlOsdJni.class)
public class ShadowQlOsdJni {
  @Implementation protected static void ConvertBitmapToNV21(byte[] data, int[] pixels, int width, int height) {}
  @Implementation protected static void putTargetAreaYuvNV21(byte[] rectData, byte[] targetImg, int targetWidth, int targetHeight, int areaLeft, int areaTop, int areaWidth, int areaHeight) {}
}
