package org.fenvifen.osd;

import android.graphics.Paint;

import com.torsaren.video.osd.DefaultOsdWatermarker;
import com.torsaren.video.osd.OsdWatermarker;

/**
 * Burns OSD text into NV21 frames through OsdWatermarker and tells the size in pixels of the box
 * it draws, so callers can place it.
 */
public class OsdUtils {
  private final OsdWatermarker mWatermarker = new DefaultOsdWatermarker();
  private final Paint mPaint = new Paint();

  public byte[] addWaterMarkInNV21Data(byte[] nv21, int width, int height, String text, int textColor, int textSize, float xRate, float yRate) {
    return mWatermarker.addWaterMark(nv21, width, height, text, textColor, textSize, xRate, yRate);
  }

  // The box is the text width plus half a text height, drawn at size*5/4 (as addWaterMark does).
  public int getOsdTextWidth(String text, int textSize) {
    mPaint.setTextSize(textSize * 5 / 4);
    return (int) Math.ceil(mPaint.measureText(text) + mPaint.getTextSize() / 2);
  }

  public int getOsdTextHeight(String text, int textSize) {
    mPaint.setTextSize(textSize * 5 / 4);
    return (int) Math.ceil(mPaint.getTextSize());
  }
}
