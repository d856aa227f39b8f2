package stubs;

import com.fenvifen.zhardcodec.zAvcProtoInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native private media header of com.fenvifen.zhardcodec.zAvcProto:
 * the stand-in engine's private stream is the plain stream, so every conversion hands the data
 * back as it is, with what can be told from it (an H.264 IDR slice or SPS makes a key frame).
 */
@Implements(com.fenvifen.zhardcodec.zAvcProto.class)
public class ShadowZAvcProto {
  static final int CODEC_H264 = 4;

  @Implementation protected void init() {}

  @Implementation protected void deinit() {}

  @Implementation
  protected zAvcProtoInfo convertPublicVideoToPrivate(byte[] data, int len, boolean isKeyframe, int videoWidth, boolean isSPS, int spsSize, int fps, long timestamp) {
    return new zAvcProtoInfo(data, len, 0, 0, isKeyframe ? 1 : 0, CODEC_H264, timestamp);
  }

  @Implementation
  protected zAvcProtoInfo convertPrivateVideoToPublic(byte[] data, int len) {
    return new zAvcProtoInfo(data, len, 0, 0, ShadowZCodecUtils.findNal(data, len, 5) >= 0 || ShadowZCodecUtils.findNal(data, len, 7) >= 0 ? 1 : 0, CODEC_H264, 0);
  }

  @Implementation
  protected zAvcProtoInfo getPrivateAudioInfo(byte[] data, int len) {
    return new zAvcProtoInfo(data, len, 0, 0, 0, 0, 0);
  }

  @Implementation
  protected zAvcProtoInfo getPrivateVideoInfo(byte[] data, int len) {
    return convertPrivateVideoToPublic(data, len);
  }
}
