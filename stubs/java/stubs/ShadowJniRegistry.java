package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only): com.fenvifen.zhardcodec.jniRegistry loads the media libraries (Avrecord,
 * voice_engine, Avmedia); here their natives are shadows, so nothing is loaded.
 */
@Implements(com.fenvifen.zhardcodec.jniRegistry.class)
public class ShadowJniRegistry {
  @Implementation protected static void __staticInitializer__() {}
}
