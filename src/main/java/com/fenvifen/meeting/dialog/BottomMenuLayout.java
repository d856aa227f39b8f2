/*
 * Builds the bottom-menu view in code and styles its window, for both bottom-menu fragments. build
 * returns a vertical LinearLayout holding an optional title row, a ListView fed by the caller's
 * adapter, and a cancel row. The callers' handlers are wired straight onto the list and the cancel
 * button. placeAtBottom is meant to be called once the dialog window exists, so the view sits at
 * the bottom at full width.
 */
package com.fenvifen.meeting.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.utils.DimensionUtils;

/**
 * The view of the bottom menus: an optional title, the rows, and a cancel button below them.
 */
final class BottomMenuLayout {

	private BottomMenuLayout() {
	}

	static View build(Context context, String title, ListAdapter adapter,
					  AdapterView.OnItemClickListener onItemClick, View.OnClickListener onCancel) {
		// Sizes are given in dp and cast to whole pixels; pad is used for the outer padding and
		// the gap above cancel, and rowHeight for the title and cancel rows.
		int pad = (int) DimensionUtils.getSizeDp(10);
		int rowHeight = (int) DimensionUtils.getSizeDp(48);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		// A null title adds no row at all; CommonBottomMenuFragment always passes null.
		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			titleView.setTextColor(ContextCompat.getColor(context, R.color.gray));
			titleView.setBackgroundResource(R.drawable.bottom_menu_top_btn_selector);
			root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		}

		ListView listView = new ListView(context);
		// No separator lines are drawn between rows.
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClick);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = new TextView(context);
		cancel.setText(R.string.cancel);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		cancel.setTextColor(ContextCompat.getColor(context, R.color._1A86FF));
		cancel.setBackgroundResource(R.drawable.bottom_menu_btn_selector);
		// The fragment's handler decides what cancel does; both fragments only dismiss.
		cancel.setOnClickListener(onCancel);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		// Separates the cancel row from the list by the same pad used around the whole menu.
		cancelParams.topMargin = pad;
		root.addView(cancel, cancelParams);
		return root;
	}

	/**
	 * Full width at the bottom of the screen, over a transparent window.
	 */
	static void placeAtBottom(Window window) {
		// A null window, such as one from a dialog without a window, is ignored.
		if (window == null) {
			return;
		}
		// Transparent so the default dialog background does not show around the padded rows.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		// Full screen width, and only as tall as the menu needs.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
