/*
 * Builds a themed alert dialog whose inflated layout holds a message text and a radio group for
 * how the invited user joins. Setters configure the shared AlertDialog.Builder before the dialog
 * exists. The title and the outside-touch flag are also held in fields and applied to the live
 * dialog after the first show(). show() creates the dialog once and reuses it on later calls.
 * isAsPresider reports the selected option, typically read from a button listener.
 */
package com.fenvifen.im.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvifen.im.R;

/**
 * 控制样式{view}+{dialog_invite_user_enter_room.xml}
 */
public class InviteUserDialog {
    private final AlertDialog.Builder mBuilder;
    /**
     * Null until the first show(); kept afterwards so the same dialog can be shown again.
     */
    private AlertDialog mDialog;
    private TextView mTvMessage;
    private RadioGroup mRadioGroup;
    /**
     * Held here since the builder has no outside-touch setter; show() applies it after creating
     * the dialog.
     */
    private boolean mCancelTouchOutside = true;
    private CharSequence mTitle;


    public InviteUserDialog(Activity context) {
        this(context,"");
    }

    public InviteUserDialog(Activity context, @StringRes int titleId) {
        this(context, context.getResources().getString(titleId));
    }

    /**
     * 原生，扩展：入会方式
     */
    public InviteUserDialog(Activity context, String title) {
        mBuilder = new AlertDialog.Builder(context, R.style.Theme_Invite_Join_Meeting_Dialog);
        // Routed through setTitle so the builder and mTitle start with the same text.
        setTitle(title);
        View dialogView= LayoutInflater.from(context).inflate(R.layout.dialog_invite_user_enter_room,null);
        mBuilder.setView(dialogView);
        mTvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        mRadioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_type);
    }


    public Context getContext() {
        return mBuilder.getContext();
    }

    public InviteUserDialog setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        mTitle = title;
        if (mDialog != null) {
            mDialog.setTitle(title);
        }
        return this;
    }

    public InviteUserDialog setTitle(@StringRes int title) {
        mBuilder.setTitle(title);
        // Resolved to text so getTitle returns a string whichever overload set the title.
        mTitle = mBuilder.getContext().getString(title);
        if (mDialog != null) {
            mDialog.setTitle(title);
        }
        return this;
    }

    CharSequence getTitle() {
        return mTitle;
    }

    public boolean isAsPresider() {
        // True only when radio_btn_master is checked; any other choice or no selection (-1) gives
        // false.
        int btnId = mRadioGroup.getCheckedRadioButtonId();
        if (btnId == R.id.radio_btn_master) {
            return true;
        } else {
            return false;
        }
    }

    public InviteUserDialog setMessage(CharSequence message) {
        mTvMessage.setText(message);
        return this;
    }

    public InviteUserDialog setMessage(@StringRes int message) {
        mTvMessage.setText(message);
        return this;
    }

    public InviteUserDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }


    public InviteUserDialog setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(textId,listener);
        return this;
    }
    public InviteUserDialog setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textId,listener);
        return this;
    }


    public InviteUserDialog setCanceledOnTouchOutside(boolean cancel) {
        mCancelTouchOutside = cancel;
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(mCancelTouchOutside);
        }
        return this;
    }

    public InviteUserDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mBuilder.setOnCancelListener(listener);
        return this;
    }

    public InviteUserDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mBuilder.setOnDismissListener(listener);
        return this;
    }

    /**
     * 不支持自动消失，参数被忽略
     */
    public InviteUserDialog setAutoDismissTime(int dismissTime) {
        return this;
    }



    public void show() {

        if (mDialog == null) {
            // The first call creates and displays the dialog through the builder; later builder
            // changes, such as buttons, no longer reach it.
            mDialog = mBuilder.show();
            mDialog.setCanceledOnTouchOutside(mCancelTouchOutside);
        }
        // Runs on every call, so a dismissed dialog reappears with its earlier state, including
        // the radio selection.
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
