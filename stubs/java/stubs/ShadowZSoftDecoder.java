package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native software decoder of com.fenvifen.zhardcodec.zSoftDecoder:
 * it opens and takes frames, and draws nothing.
 */
@Implements(com.fenvifen.zhardcodec.zSoftDecoder.class)
public class ShadowZSoftDecoder {
  @Implementation protected void init(int sdkversion, int isPrivate) {}
  @Implementation protected void open(int codecid, int decoderid, int privateid, Object surface, int width, int height) {}
  @Implementation protected void close(int decoderID) {}
  @Implementation protected void deinit() {}
  @Implementation protected void decode(int decoderid, byte[] data, int len) {}
}
