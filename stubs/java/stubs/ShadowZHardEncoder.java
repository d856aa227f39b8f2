package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native side of com.fenvifen.zhardcodec.zHardEncoder: encoded
 * frames handed back to it are dropped.
 */
@Implements(com.fenvifen.zhardcodec.zHardEncoder.class)
public class ShadowZHardEncoder {
  @Implementation protected void encodeFrameResult(int handler, byte[] data, int len, int isIFrame, int ts, int width, int height) {}
}
