/*
 * Feeds a list of MenuItem entries into a list as tappable text rows, each inflated from one
 * shared row layout. The list is held by reference and read on every getCount and getView call.
 * getView styles each row from its position: a lone item, the first, middle and last rows each get
 * their own background. It also colours the text by the item's style and hooks up the item's own
 * click listener.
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

public class MenuCommonItemAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<MenuItem> menuItems;
	private Context context;
	public MenuCommonItemAdapter(Context context,List<MenuItem> menuItems) {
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
		// Out-of-range positions yield null rather than an exception.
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
		// Recycled rows are reused, so every visual property below is set on each call.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.menu_item, null);
		}
		MenuItem menuItem=menuItems.get(position);
		TextView menuBtn = (TextView) convertView.findViewById(R.id.menu_item);
		View viewLine=convertView.findViewById(R.id.viewLine);
		menuBtn.setText(menuItem.getText());
		// A one-item list gets the single background, so it never takes the top or bottom variant.
		if(menuItems.size()==1){
			menuBtn.setBackgroundResource(R.drawable.bottom_menu_btn_selector);
		}else{
			if(position==0){
				menuBtn.setBackgroundResource(R.drawable.bottom_menu_top_btn_selector);
				viewLine.setVisibility(View.VISIBLE);
			}else if(position<menuItems.size()-1){
				menuBtn.setBackgroundResource(R.drawable.bottom_menu_mid_btn_selector);
			}else{
				menuBtn.setBackgroundResource(R.drawable.bottom_menu_bottom_btn_selector);
				viewLine.setVisibility(View.GONE);
			}
		}
		// STRESS rows are drawn gray; every other style uses the blue colour resource.
		if(menuItem.getStyle() == MenuItem.MenuItemStyle.STRESS){
			menuBtn.setTextColor(ContextCompat.getColor(context, R.color.gray));
		}else{
			menuBtn.setTextColor(ContextCompat.getColor(context, R.color._1A86FF));
		}
		MenuItemOnClickListener menuItemOnClickListener=menuItem.getMenuItemOnClickListener();
		// A recycled row may still hold the previous item's listener, so it is cleared here.
		if(menuItemOnClickListener==null){
			menuBtn.setOnClickListener(null);
			// setOnClickListener makes the row clickable; without a listener the list handles the tap.
			menuBtn.setClickable(false);
		}else{
			menuBtn.setOnClickListener(menuItemOnClickListener);
		}		
		return convertView;
	}

}
