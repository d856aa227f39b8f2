package org.fenvifen.osd;

import android.graphics.Color;

/**
 * One OSD text burnt into the captured frames: an optional clock, a fixed text, their size,
 * colour and place. Callers set only what they change; the defaults show.
 */
public class OsdOption {
  public boolean enableTime = false;
  public String text;
  // Text size in frame pixels.
  public int textSize = 24;
  // ARGB colour.
  public int textColor = Color.WHITE;
  public OsdPosition position = OsdPosition.TOP_LEFT;
  // Pattern for android.text.format.DateFormat.
  public CharSequence dateFormat = "yyyy-MM-dd HH:mm:ss";
}
