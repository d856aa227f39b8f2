package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native H.264/H.265 helpers of com.fenvifen.zhardcodec.zCodecUtils:
 * it finds an IDR slice by its start code; it parses no SPS, so sizes come from elsewhere.
 */
@Implements(com.fenvifen.zhardcodec.zCodecUtils.class)
public class ShadowZCodecUtils {
  /** Index of the 4-byte start code (00 00 00 01) of the first H.264 NAL unit of this type, or -1. */
  static int findNal(byte[] data, int len, int type) {
    if (data == null) return -1;
    for (int i = 0; i + 4 < Math.min(len, data.length); i++) {
      if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 0 && data[i + 3] == 1 && (data[i + 4] & 0x1f) == type) return i;
    }
    return -1;
  }

  @Implementation protected static int findIIndexFromH264Frame(byte[] data, int len) { return findNal(data, len, 5); }
  @Implementation protected static byte[] findSPSBuffFromH264Frame(byte[] data, int len) { return null; }
  @Implementation protected static byte[] findSPSBuffFromH265Frame(byte[] data, int len) { return null; }
  @Implementation protected static int[] findSPSInfoFromh264SPSBuff(byte[] buf, int len) { return null; }
  @Implementation protected static int[] findSPSInfoFromh265SPSBuff(byte[] buf, int len) { return null; }
}
