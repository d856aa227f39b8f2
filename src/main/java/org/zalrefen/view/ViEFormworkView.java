/*
 * An image view that keeps its own selected flag, shows one of two background drawables to match
 * it, and fires a click on each touch release.
 */
package org.zalrefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ViEFormworkView extends ImageView {
	/**
	 * isSelected and setSelected use only this field; the overrides do not pass it to the base
	 * view.
	 */
	private boolean mIsSelected;

	public ViEFormworkView(Context context) {
		super(context);
		// Sets the unselected background at construction.
		setSelected(false);
	}

	@Override
	public boolean isSelected() {
		return mIsSelected;
	}

	@Override
	public void setSelected(boolean selected) {
		mIsSelected = selected;
		if (mIsSelected) {
			setBackgroundResource(R.drawable.img_form_z);
		} else {
			setBackgroundResource(R.drawable.img_form_y);
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every event, so a click fires on each lift, even one outside the
		// view.
		if (event.getAction() == MotionEvent.ACTION_UP)
			super.performClick();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
