package stubs;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.voiceengine.HeadsetManager;

/**
 * Stand-in (test only) for the native audio settings of com.fenvifen.zhardcodec.zAudioManager:
 * as the voice engine does, it sets up and drives org.webrtc.voiceengine.HeadsetManager.
 */
@Implements(com.fenvifen.zhardcodec.zAudioManager.class)
public class ShadowZAudioManager {
  @Implementation
  protected static void init(Context ctx) {
    HeadsetManager.getHeadsetManager().init(ctx);
  }

  @Implementation
  protected static int setLoudSpeakerStatus(boolean enable) {
    return HeadsetManager.getHeadsetManager().setLoudspeakerStatus(enable);
  }
}
