/*
 * Wraps a plain Dialog that shows an animated LoadingView and an optional message, with chainable
 * setters forwarding to the dialog or the text view. show() starts the animation and decides
 * whether the message is visible; dismiss() stops it again, so the two pair up around each
 * display.
 */
package com.fenvifen.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.view.LoadingView;

/**
 * 自定义加载 ProgressDialog
 */
public class AvcProgressDialog {
    private Dialog mDialog;
    private LoadingView mLoadingView;
    private TextView mTvMessage;

    public AvcProgressDialog(Context context) {
        this(context, R.style.AvcProgressDialogTheme);
    }

    public AvcProgressDialog(Context context, int style) {
        mDialog = new Dialog(context, style);
        mDialog.setContentView(R.layout.avc_dlg_progress);
        // Views are looked up only after setContentView, since the dialog has no content before
        // then.
        initUI();
    }

    private void initUI() {
        mLoadingView = (LoadingView) mDialog.findViewById(R.id.loading_view);
        mTvMessage = (TextView) mDialog.findViewById(R.id.tv_message);
    }

    public AvcProgressDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AvcProgressDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public AvcProgressDialog show() {
        mLoadingView.start();
        // Visibility is decided only here from the trimmed text. A message set while the dialog is
        // already open stays hidden if the text was blank at show(), until the next show().
        final String text = mTvMessage.getText().toString().trim();
        if (text.isEmpty()) {
            mTvMessage.setVisibility(View.GONE);
        } else {
            mTvMessage.setVisibility(View.VISIBLE);
        }
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        // Stops the animation only while the dialog is showing, so dismissing a hidden dialog does
        // nothing.
        if (mDialog.isShowing()) {
            mLoadingView.stop();
            mDialog.dismiss();
        }
    }

    public AvcProgressDialog setMessage(CharSequence text) {
        mTvMessage.setText(text);
        return this;
    }

    public AvcProgressDialog setMessage(@StringRes int text) {
        mTvMessage.setText(text);
        return this;
    }


    public AvcProgressDialog setMessageTextColor(int color) {
        mTvMessage.setTextColor(color);
        return this;
    }

    public AvcProgressDialog setMessageTextSize(int size) {
        mTvMessage.setTextSize(size);
        return this;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mDialog.setOnCancelListener(cancelListener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDialog.setOnDismissListener(dismissListener);
    }

    public void setOnShowListener(DialogInterface.OnShowListener showListener) {
        mDialog.setOnShowListener(showListener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        mDialog.setOnKeyListener(keyListener);
    }

}
