package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native microphone capture of com.fenvifen.zhardcodec.zAudioCapture:
 * it starts and stops, and captures nothing. It keeps whether the microphone is muted.
 */
@Implements(com.fenvifen.zhardcodec.zAudioCapture.class)
public class ShadowZAudioCapture {
  /** Whether the microphone of the capture running last is muted. */
  public static volatile boolean sMuted;

  @Implementation protected void init(int isPrivate) {}
  @Implementation protected void startCapture(int type) { sMuted = false; }
  @Implementation protected void stopCapture() {}
  @Implementation protected void registerCallback(com.fenvifen.zhardcodec.zAudioCaptureCallback cb) {}
  @Implementation protected void deinit() {}
  @Implementation protected void setMicMute(boolean isMute) { sMuted = isMute; }
}
