package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native audio player of com.fenvifen.zhardcodec.zAudioPlay:
 * takes the packets and plays nothing.
 */
@Implements(com.fenvifen.zhardcodec.zAudioPlay.class)
public class ShadowZAudioPlay {
  @Implementation protected void init(int sdkversion) {}
  @Implementation protected void deinit() {}
  @Implementation protected void startPlay() {}
  @Implementation protected void stopPlay() {}
  @Implementation protected void decode(byte[] data, int len) {}
}
