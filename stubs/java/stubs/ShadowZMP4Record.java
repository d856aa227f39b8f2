package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native MP4 writer of com.fenvifen.zhardcodec.zMP4Record: it takes
 * the frames and writes no file.
 */
@Implements(com.fenvifen.zhardcodec.zMP4Record.class)
public class ShadowZMP4Record {
  @Implementation protected void init(int isPrivate) {}
  @Implementation protected void createFile(String file, int hasAudio, int width, int height, int fps) {}
  @Implementation protected int writeVideoFile(byte[] data, int len, long timediff) { return 0; }
  @Implementation protected int writeAudioFile(byte[] data, int len, long timediff) { return 0; }
  @Implementation protected void saveFile() {}
  @Implementation protected void deinit() {}
}
