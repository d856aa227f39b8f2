package com.fenvifen.im.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * 带倒计时自动关闭的对话框
 */
public class InvitedRoomDialog {

    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    /**
     * Countdown start in seconds. It is read only when show() first creates the dialog, so later
     * changes do not reach a countdown that is already running.
     */
    private int mAutoDismissTime = 25;
    /**
     * Kept here because the builder has no touch-outside setting. It is applied to the dialog
     * whenever one exists.
     */
    private boolean mCancelTouchOutside = true;
    private CharSequence mTitle;

    public InvitedRoomDialog(Activity context, String roomInfo) {
        mBuilder = new AlertDialog.Builder(context);
        setTitle(roomInfo);
    }

    public InvitedRoomDialog(Context context, @StringRes int roomIntInfo) {
        mBuilder = new AlertDialog.Builder(context);
        setTitle(roomIntInfo);
    }

    public InvitedRoomDialog(Activity context) {
        this(context, "");
    }

    /**
     * 获取创建该Dialog的Context
     * @return context
     */
    public Context getContext() {
        return mBuilder.getContext();
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public InvitedRoomDialog setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        this.mTitle = title;

        // Dialog Title with timer
        if (mDialog != null) {
            mDialog.setTitle(title);
        }
        return this;
    }

    /**
     * 设置标题
     * @param resourceId 字符串资源Id
     * @return {@link InvitedRoomDialog}
     */
    public InvitedRoomDialog setTitle(@StringRes int resourceId) {
        mBuilder.setTitle(resourceId);
        // The resource is resolved to text so getTitle() and the countdown handler have a
        // CharSequence to prefix.
        mTitle = mBuilder.getContext().getString(resourceId);

        if (mDialog != null) {
            mDialog.setTitle(resourceId);
        }
        return this;
    }

    /**
     * 获取标题
     * @return 标题
     */
    CharSequence getTitle() {
        return this.mTitle;
    }

    /**
     * 设置消息内容
     * @param message 消息内容
     * @return {@link InvitedRoomDialog}
     */
    public InvitedRoomDialog setMessage(String message) {
        mBuilder.setMessage(message);
        return this;
    }

    /**
     * 设置消息内容
     * @param resourceId 字符串资源Id
     * @return {@link InvitedRoomDialog}
     */
    public InvitedRoomDialog setMessage(@StringRes int resourceId) {
        mBuilder.setMessage(resourceId);
        return this;
    }

    /**
     * 点"返回"键是否取消Dialog
     * @param cancelable 设为true，可取消；否则false
     * @return {@link InvitedRoomDialog}
     * @see {@link AlertDialog.Builder#setCancelable(boolean)}
     */
    public InvitedRoomDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置Positive按钮
     * @param resourceId 按钮上显示的字,只能TextId --> {@link StringRes}
     * @param listener   OnClickListener
     * @return {@link InvitedRoomDialog}
     * @see {@link AlertDialog.Builder#setPositiveButton(int, DialogInterface.OnClickListener)}
     */
    public InvitedRoomDialog setPositiveButton(@StringRes int resourceId, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(resourceId, listener);
        return this;
    }

    /**
     * 设置Negative按钮
     * @param resourceId 按钮上显示的字，只能TextId --> {@link StringRes}
     * @param listener   OnClickListener
     * @return {@link InvitedRoomDialog}
     * @see {@link AlertDialog.Builder#setNegativeButton(int, DialogInterface.OnClickListener)}
     */
    public InvitedRoomDialog setNegativeButton(@StringRes int resourceId, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(resourceId, listener);
        return this;
    }

    /**
     * 点击Dialog外部区域时是否取消Dialog
     * @param cancel true为取消；否则false
     * @return {@link InvitedRoomDialog}
     * @see {@link AlertDialog#setCanceledOnTouchOutside(boolean)}
     */
    public InvitedRoomDialog setCanceledOnTouchOutside(boolean cancel) {
        this.mCancelTouchOutside = cancel;
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(mCancelTouchOutside);
        }
        return this;
    }

    /**
     * 设置OnCancelListener，当cancel事件将被触发，表明dialog将要消失
     * @param onCancelListener {@link DialogInterface.OnCancelListener}
     * @return {@link InvitedRoomDialog}
     * @see {@link AlertDialog.Builder#setOnCancelListener(DialogInterface.OnCancelListener)}
     */
    public InvitedRoomDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mBuilder.setOnCancelListener(onCancelListener);
        return this;
    }

    /**
     * 设置OnDismissListener,当dismiss事件将被触发，表明dialog将要消失
     * @param onDismissListener {@link DialogInterface.OnDismissListener}
     * @return {@link InvitedRoomDialog}
     * @see {@link AlertDialog.Builder#setOnDismissListener(DialogInterface.OnDismissListener)}
     */
    public InvitedRoomDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mBuilder.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * 设置自动销毁对话框时间
     * @param autoDismissTime 销毁时间 单位：秒
     * @return {@link InvitedRoomDialog}
     */
    public InvitedRoomDialog setAutoDismissTime(int autoDismissTime) {
        // A value below zero makes the first tick dismiss the dialog at once.
        this.mAutoDismissTime = autoDismissTime;
        return this;
    }

    /**
     * 显示Dialog而且Dialog有倒计时Running
     * @return {@link InvitedRoomDialog}
     * @see {@link AlertDialog.Builder#show()}
     */
    public InvitedRoomDialog show() {
        // Only the first call builds the dialog and starts the countdown. Later calls do not show
        // a dismissed dialog again; they only reapply the touch-outside setting.
        if (mDialog == null) {
            mDialog = mBuilder.show();
            // The handler binds to the calling thread's Looper, so show() must run on a thread
            // that has one, normally the main thread.
            MyHandler runHandler = new MyHandler(this, mAutoDismissTime);
            runHandler.sendEmptyMessage(0);
        }
        // Set let this Dialog cancel it's show when click out side of it.
        mDialog.setCanceledOnTouchOutside(mCancelTouchOutside);
        return this;
    }

    /**
     * 判断Dialog是否处于显示状态
     * @return true is showing; otherwise false
     */
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 销毁Dialog
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * 倒计时Handler
     */
    static final class MyHandler extends Handler {

        /**
         * Held strongly so the countdown runs to its end even when the caller keeps no reference
         * to the wrapper; the tick chain stops once the dialog is dismissed at the end.
         */
        private final InvitedRoomDialog mRoomDialog;
        /**
         * Captured once because each tick calls setTitle, which overwrites mTitle. Reading the
         * title again would stack suffixes like "Room(25)(24)".
         */
        private final CharSequence mRawTitle;
        private int mTime;

        MyHandler(InvitedRoomDialog dialog, int autoDismissTime) {
            this.mRoomDialog = dialog;
            this.mTime = autoDismissTime;
            this.mRawTitle = (dialog.getTitle() == null) ? "" : dialog.getTitle();
        }

        @Override
        public void handleMessage(Message msg) {

            // With a start of 25 the title counts from (25) down to (0). The 27th message, about
            // 26 seconds after show(), dismisses the dialog.
            if (mTime < 0) {
                mRoomDialog.dismiss();
                return;
            }

            StringBuilder tb = new StringBuilder(mRawTitle);
            tb.append("(").append(mTime).append(")");

            SpannableString wholeStr = new SpannableString(tb);
            // Red covers only the "(N)" suffix. For "Room(5)" the span runs from 4 to 7.
            wholeStr.setSpan(new ForegroundColorSpan(Color.RED),
                    mRawTitle.length(), tb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // A title the caller sets in the meantime is replaced on the next tick by mRawTitle
            // plus the count.
            mRoomDialog.setTitle(wholeStr);

            mTime--;
            sendEmptyMessageDelayed(0, 1000);
        }
    }
}
