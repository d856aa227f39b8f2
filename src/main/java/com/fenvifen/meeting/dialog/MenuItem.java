package com.fenvifen.meeting.dialog;

/**
 * One row of a bottom menu: its text, a type the caller may use to tell rows apart, its style and
 * an optional click listener of its own.
 */
public class MenuItem {

	public enum MenuItemStyle {
		COMMON, STRESS
	}

	private String text;
	private int type;
	private MenuItemStyle style = MenuItemStyle.COMMON;
	private MenuItemOnClickListener menuItemOnClickListener;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MenuItemStyle getStyle() {
		return style;
	}

	public void setStyle(MenuItemStyle style) {
		this.style = style;
	}

	public MenuItemOnClickListener getMenuItemOnClickListener() {
		return menuItemOnClickListener;
	}

	public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
		this.menuItemOnClickListener = menuItemOnClickListener;
	}
}
