/*
 * Feeds MenuItem entries into a list as styled text rows, much like the common adapter. Its
 * background choice has only two cases: every row but the last is a middle row, and the last is a
 * bottom row. The divider is shown on the first row and hidden on the last. So a one-item list
 * gets the bottom background with its divider hidden, because position 0 is also the last.
 */
package com.fenvifen.meeting.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvifen.im.R;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<MenuItem> menuItems;
	private Context context;
	public MenuItemAdapter(Context context,List<MenuItem> menuItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.menuItems=menuItems;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		if ((position < menuItems.size()) && (position >= 0)) {
			return menuItems.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so text, background, colour and listener are all reapplied each time.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.menu_item, null);
		}
		MenuItem menuItem=menuItems.get(position);
		TextView menuBtn = (TextView) convertView.findViewById(R.id.menu_item);
		View viewLine=convertView.findViewById(R.id.viewLine);
		menuBtn.setText(menuItem.getText());
		if(position==0){
			viewLine.setVisibility(View.VISIBLE);
		}		
		// For three items, positions 0 and 1 take the middle background and position 2 the bottom
		// one.
		if(position<menuItems.size()-1){
			menuBtn.setBackgroundResource(R.drawable.bottom_menu_mid_btn_selector);
		}else{
			menuBtn.setBackgroundResource(R.drawable.bottom_menu_bottom_btn_selector);
			viewLine.setVisibility(View.GONE);
		}
		
		if(menuItem.getStyle() == MenuItem.MenuItemStyle.STRESS){
			menuBtn.setTextColor(ContextCompat.getColor(context, R.color.gray));
		}else{
			menuBtn.setTextColor(ContextCompat.getColor(context, R.color._1A86FF));
		}
		MenuItemOnClickListener menuItemOnClickListener=menuItem.getMenuItemOnClickListener();
		// The old listener is dropped and the row made unclickable first, so a reused view never
		// keeps another item's handler. Only a non-null listener is then attached.
		menuBtn.setOnClickListener(null);
		// setOnClickListener makes the row clickable; without a listener the list handles the tap.
		menuBtn.setClickable(false);
		if(menuItemOnClickListener!=null){
			menuBtn.setOnClickListener(menuItemOnClickListener);
		}		
		return convertView;
	}

}
