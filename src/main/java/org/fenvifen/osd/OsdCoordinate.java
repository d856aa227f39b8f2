package org.fenvifen.osd;

/**
 * Top-left corner of an OSD text, as fractions (0..1) of the frame width and height.
 */
public class OsdCoordinate {
  public float xRate;
  public float yRate;
}
