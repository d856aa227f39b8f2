/*
 * Lets the user drag this RelativeLayout around its parent with one finger: a press inside its
 * visible area starts the drag, and each move shifts its layout bounds by the finger's offset.
 */
package org.zalrefen.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ZDragRLayout extends RelativeLayout {

	public ZDragRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int mPreviousx = 0;
	private int mPreviousy = 0;

	protected boolean checkIsSlectedIn(int x, int y) {
		Rect rect = new Rect();
		this.getLocalVisibleRect(rect);
		if (rect.contains(x, y))
			return true;
		return false;

	}

	/**
	 * 触摸拖动布局事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPreviousx = x;
			mPreviousy = y;
			if (!checkIsSlectedIn(x, y))
				return false;
			break;
		case MotionEvent.ACTION_MOVE:
			int offx = x - mPreviousx;
			int offy = y - mPreviousy;
			int left = this.getLeft();
			int top = this.getTop();
			if (offx != 0 || offy != 0) {
				int l = left + offx;
				int t = top + offy;
				int r = l + this.getWidth();
				int b = t + this.getHeight();
				this.layout(l, t, r, b);
			}
			// This leaves the stored point unchanged: event coordinates are local to the view, so
			// after the view shifts by the offset the finger sits at the original spot again.
			mPreviousx = (x - offx);
			mPreviousy = (y - offy);
			break;
		default:
			break;
		}
		return true;
	}
}
