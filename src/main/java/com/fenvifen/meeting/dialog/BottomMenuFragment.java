/*
 * Shows a titled bottom menu as a framework DialogFragment. setTitle, setMenuItems and
 * setListItemListener must be called before the view is created, because onCreateView reads those
 * fields once to build the view through BottomMenuLayout with a MenuItemAdapter. onStart then
 * moves the dialog window to the bottom of the screen.
 */
package com.fenvifen.meeting.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled menu at the bottom of the screen (framework fragments). A tap on a row tells the
 * ListItemListener its position and closes the menu.
 */
public class BottomMenuFragment extends DialogFragment {

	public interface ListItemListener {
		void itemOnClick(int position);
	}

	private String title;
	private List<MenuItem> menuItems = new ArrayList<>();
	private ListItemListener listItemListener;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	public void setListItemListener(ListItemListener listItemListener) {
		this.listItemListener = listItemListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the dialog's own title bar; the title, if any, is drawn as a row by
		// BottomMenuLayout instead.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return BottomMenuLayout.build(getActivity(), title, new MenuItemAdapter(getActivity(), menuItems),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// With no listener set, a tap on a row only closes the menu.
						if (listItemListener != null) {
							listItemListener.itemOnClick(position);
						}
						dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog is null when the fragment is not shown as a dialog. The window is placed in
		// onStart because the dialog and its window exist by then.
		if (getDialog() != null) {
			BottomMenuLayout.placeAtBottom(getDialog().getWindow());
		}
	}
}
