package org.zalrefen.listener;

import android.view.MotionEvent;

/**
 * Touch events of a templated screen layout: every raw event, a window picked or missed, and a
 * double click on a window.
 */
public interface ZTouchListener {
	void onMotionEvent(MotionEvent event);

	void onSelectEvent(int screenId, int winIndex);

	void onRemoveEvent();

	void onDoubleClickEvent(int screenId, int winId);
}
