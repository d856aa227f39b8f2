package stubs;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native software encoder of com.fenvifen.zhardcodec.zSoftEncoder:
 * it opens and takes frames, and puts out nothing.
 */
@Implements(com.fenvifen.zhardcodec.zSoftEncoder.class)
public class ShadowZSoftEncoder {
  @Implementation protected void init(int api) {}
  @Implementation protected void registerCallback(@ClassName("com.fenvifen.zhardcodec.zSoftEncoderCallback") Object cb) {}
  @Implementation protected void open(int codectype, int pixelFormat, int width, int height, int fps, int bitrateKbps, int keyframeSecond) {}
  @Implementation protected void encode(byte[] data, int size, int width, int height, long pts) {}
  @Implementation protected void requestKeyFrame() {}
  @Implementation protected void setBitrate(int bitrateKbps) {}
  @Implementation protected void close() {}
  @Implementation protected void deinit() {}
}
