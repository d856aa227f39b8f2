/*
 * Draws a text cell that takes no touches and whose background drawable shows two things: whether
 * it is selected (red frame or white frame) and which kind of broadcast it carries (fill colour).
 * setSelected and setBroadcastType each store their value and then call updateBackground, so the
 * drawable always matches the latest pair. Touches pass to the parent, which can use
 * checkDoubleClick to spot a second tap.
 */
package org.zalrefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.TextView;

public class ViETemplateView extends TextView {

	private boolean mIsSelected;
	private long mLastClickTime = 0;
	private String mBroadType = null;

	public ViETemplateView(Context context) {
		super(context);
		setSelected(false);
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setBroadcastType(String type) {
		mBroadType = type;
		updateBackground();
	}

	public void setSelected(boolean selected) {
		mIsSelected = selected;
		updateBackground();
	}
	
	/**
	 * Reports a double click when the gap since the last recorded click is strictly between 150
	 * and 800 in the caller's time unit, and a hit leaves the stored time unchanged. Example: with
	 * the last click at 1000, a call at 1300 gives a gap of 300 and returns true. A call at 1100
	 * gives 100, returns false and records 1100 as the new start.
	 */
	public boolean checkDoubleClick(long time) {
		if (time - mLastClickTime > 150 && time - mLastClickTime < 800) {
			return true;
		} else {
			mLastClickTime = time;
			return false;
		}
	}

	protected void updateBackground() {
		if (mIsSelected) {
			if (null != mBroadType) {
				// Audio and video are tested before the other keywords, so a type containing both
				// "audio" and "chat" gets the green fill. A type matching no keyword gets the same
				// yellow as "media".
				if (mBroadType.contains("audio") || mBroadType.contains("video")) {
					if (mBroadType.contains("audio") && mBroadType.contains("video")) {
						setBackgroundResource(R.drawable.bg_frame_red_bg_yellow);
					} else if (mBroadType.contains("audio")) {
						setBackgroundResource(R.drawable.bg_frame_red_bg_green);
					} else if (mBroadType.contains("video")) {
						setBackgroundResource(R.drawable.bg_frame_red_bg_blue);
					}
				} else if (mBroadType.contains("chat") || mBroadType.contains("whiteBroad") || mBroadType.contains("docShare")) {
					setBackgroundResource(R.drawable.bg_frame_red_bg_grayblue);
				} else if (mBroadType.contains("scrnShare")) {
					setBackgroundResource(R.drawable.bg_frame_red_bg_blue);
				} else if (mBroadType.contains("media")) {
					setBackgroundResource(R.drawable.bg_frame_red_bg_yellow);
				} else {
					setBackgroundResource(R.drawable.bg_frame_red_bg_yellow);
				}

			} else {
				setBackgroundResource(R.drawable.bg_frame_red_bg_black);
			}
		} else {
			if (null != mBroadType) {
				if (mBroadType.contains("audio") || mBroadType.contains("video")) {
					if (mBroadType.contains("audio") && mBroadType.contains("video")) {
						setBackgroundResource(R.drawable.bg_frame_white_bg_yellow);
					} else if (mBroadType.contains("audio")) {
						setBackgroundResource(R.drawable.bg_frame_white_bg_green);
					} else if (mBroadType.contains("video")) {
						setBackgroundResource(R.drawable.bg_frame_white_bg_blue);
					}
				} else if (mBroadType.contains("chat") || mBroadType.contains("whiteBroad") || mBroadType.contains("docShare")) {
					setBackgroundResource(R.drawable.bg_frame_white_bg_grayblue);
				} else if (mBroadType.contains("scrnShare")) {
					setBackgroundResource(R.drawable.bg_frame_white_bg_blue);
				} else if (mBroadType.contains("media")) {
					setBackgroundResource(R.drawable.bg_frame_white_bg_yellow);
				} else {
					setBackgroundResource(R.drawable.bg_frame_white_bg_yellow);
				}

			} else {
				setBackgroundResource(R.drawable.bg_frame_white_bg_black);
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves every touch unconsumed, so it goes on to the parent view.
		return false;
	}
}
