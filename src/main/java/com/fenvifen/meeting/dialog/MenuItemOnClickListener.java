package com.fenvifen.meeting.dialog;

import android.view.View;

/**
 * A click listener of one menu row; a row that has one handles its own clicks.
 */
public interface MenuItemOnClickListener extends View.OnClickListener {
}
