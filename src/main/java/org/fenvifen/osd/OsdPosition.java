package org.fenvifen.osd;

/**
 * Where an OSD text sits on the captured frame.
 */
public enum OsdPosition {
  TOP_LEFT,
  TOP_CENTER,
  TOP_RIGHT,
  BOTTOM_LEFT,
  BOTTOM_CENTER,
  BOTTOM_RIGHT
}
