/*
 * Builds a themed alert dialog whose inflated layout holds a message text and a radio group for
 * how the user joins. It also closes itself after a countdown. Most setters configure the shared
 * AlertDialog.Builder before show(). The title and the outside-touch flag are also kept in fields
 * and pushed onto the live dialog once it exists. show() creates the dialog once and starts a
 * MyHandler, which rewrites the title every second with a red remaining-seconds suffix and
 * dismisses the dialog when the count passes zero. The caller reads the chosen option through
 * isAgreeAsPresider, typically from a button listener.
 */
package com.fenvifen.im.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvifen.im.R;

import java.lang.ref.WeakReference;

/**
 * 控制样式{view}+{dialog_apply_enter_room.xml}
 */
public class ApplyJoniRoomDialog {
    private final AlertDialog.Builder mBuilder;
    /**
     * Null until the first show(); after that, setTitle and setCanceledOnTouchOutside also apply
     * their changes directly to this live dialog.
     */
    private AlertDialog mDialog;
    private TextView mTvMessage;
    private RadioGroup mRadioGroup;
    /**
     * Kept here because the builder has no outside-touch setting; show() applies it to the dialog
     * it creates.
     */
    private boolean mCancelTouchOutside = true;
    /**
     * Plain title text that MyHandler reads as the base of the countdown, so it must be set before
     * show().
     */
    private CharSequence mTitle;


    public ApplyJoniRoomDialog(Activity context) {
        this(context,"");
    }

    public ApplyJoniRoomDialog(Activity context, @StringRes int titleId) {
        this(context, context.getResources().getString(titleId));
    }

    /**
     * 原生，扩展：自动消失、入会方式
     */
    public ApplyJoniRoomDialog(Activity context, String title) {
        mBuilder = new AlertDialog.Builder(context, R.style.Theme_Apply_Join_Meeting_Dialog);
        setTitle(title);
        View dialogView= LayoutInflater.from(context).inflate(R.layout.dialog_apply_enter_room,null);
        mBuilder.setView(dialogView);
        mTvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        mRadioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_type);
    }


    public Context getContext() {
        return mBuilder.getContext();
    }

    public ApplyJoniRoomDialog setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        mTitle = title;
        if (mDialog != null) {
            mDialog.setTitle(title);
        }
        return this;
    }

    public ApplyJoniRoomDialog setTitle(@StringRes int title) {
        mBuilder.setTitle(title);
        mTitle = mBuilder.getContext().getString(title);
        if (mDialog != null) {
            mDialog.setTitle(title);
        }
        return this;
    }

    CharSequence getTitle() {
        return mTitle;
    }

    public boolean isAgreeAsPresider() {
        // True only when radio_btn_master is checked; another button or no selection (-1) gives
        // false.
        int btnId = mRadioGroup.getCheckedRadioButtonId();
        if (btnId == R.id.radio_btn_master) {
            return true;
        } else {
            return false;
        }
    }

    public ApplyJoniRoomDialog setMessage(CharSequence message) {
        mTvMessage.setText(message);
        return this;
    }

    public ApplyJoniRoomDialog setMessage(@StringRes int message) {
        mTvMessage.setText(message);
        return this;
    }

    public ApplyJoniRoomDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }


    public ApplyJoniRoomDialog setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(textId,listener);
        return this;
    }
    public ApplyJoniRoomDialog setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textId,listener);
        return this;
    }


    public ApplyJoniRoomDialog setCanceledOnTouchOutside(boolean cancel) {
        mCancelTouchOutside = cancel;
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(mCancelTouchOutside);
        }
        return this;
    }

    public ApplyJoniRoomDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mBuilder.setOnCancelListener(listener);
        return this;
    }

    public ApplyJoniRoomDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mBuilder.setOnDismissListener(listener);
        return this;
    }

    /**
     * Read only in show(), so changing it after the dialog is shown does not affect a running
     * countdown.
     */
    private int mAutoDismissTime = 25; //default 25 second auto-dismiss the dialog

    public ApplyJoniRoomDialog setAutoDismissTime(int dismissTime) {
        mAutoDismissTime = dismissTime;
        return this;
    }

    public void show() {

        if (mDialog == null) {
            // Builder.show() both creates and displays the dialog; the null check makes later
            // calls do nothing.
            mDialog = mBuilder.show();
            mDialog.setCanceledOnTouchOutside(mCancelTouchOutside);
            // The handler binds to the looper of the calling thread, so show() must run on a
            // thread with a looper, normally the main thread. The first message is sent without
            // delay so the countdown appears at once.
            new MyHandler(this, mAutoDismissTime).sendEmptyMessage(0);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * 每秒在标题后显示倒计时，倒计时结束后关闭弹窗
     */
    static final class MyHandler extends Handler {

        /**
         * Weak so a pending delayed message does not keep the wrapper alive; once it is collected
         * the loop stops.
         */
        private final WeakReference<ApplyJoniRoomDialog> mRefDialog;
        private final CharSequence mRawTitle;
        private int mTime;

        MyHandler(ApplyJoniRoomDialog dialog, int second) {
            mRefDialog = new WeakReference<>(dialog);
            mTime = second;

            // Captured once because each tick calls setTitle with the decorated text, which
            // overwrites mTitle; building from this raw copy keeps suffixes from piling up.
            mRawTitle = dialog.getTitle() == null ? "" : dialog.getTitle();
        }

        @Override
        public void handleMessage(Message msg) {
            final ApplyJoniRoomDialog dialog = mRefDialog.get();
            if (dialog == null) {
                return;
            }
            // With the default 25, the title shows (25) down to (0), one per second. The 27th
            // message, about 26 seconds after show, finds -1 and dismisses.
            if (mTime < 0) {
                dialog.dismiss();
                return;
            }
            StringBuilder str = new StringBuilder(mRawTitle);
            str.append("(").append(mTime).append(")");
            SpannableString spanStr = new SpannableString(str);
            // Only the suffix is red: for the title "Join" (length 4) the text is "Join(25)" and
            // the span covers indices 4 to 8.
            spanStr.setSpan(new ForegroundColorSpan(Color.RED), mRawTitle.length(), str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            dialog.setTitle(spanStr);
            mTime--;
            // Reposts itself every 1000 ms; the chain ends only at the dismiss branch or when the
            // weak reference is cleared.
            sendEmptyMessageDelayed(0, 1000);
        }
    }
}
