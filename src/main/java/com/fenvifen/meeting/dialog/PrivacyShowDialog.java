/*
 * Shows a privacy page bundled in the app's assets inside a WebView. It sits in a cancellable
 * dialog sized to four fifths of the screen in each direction. The constructor builds the window,
 * then initUI finds the WebView and wires the close icon, and finally initData loads the page. The
 * close icon dismisses the dialog directly. The listener setters pass through to the wrapped
 * Dialog, so a dismiss listener also fires when the close icon is tapped.
 */
package com.fenvifen.meeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenvifen.im.R;
import com.fenvifen.im.utils.ScreenUtils;

public class PrivacyShowDialog {

    private Dialog mDialog;
    private ImageView imgClose;
    private WebView mWebView;
    public PrivacyShowDialog(Context context) {
        this(context, R.style.AvcProgressDialogTheme);
    }

    public PrivacyShowDialog(Context context, int theme) {
        mDialog = new Dialog(context, theme);
        mDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.layout_dialog_privacy, null));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window win = mDialog.getWindow();
        params.copyFrom(win.getAttributes());
        // Multiplying before dividing keeps integer precision: a 1080 by 1920 screen gives an 864
        // by 1536 window.
        params.width = ScreenUtils.getScreenWidth()*4/5;
        params.height = ScreenUtils.getScreenHeight()*4/5;
        win.setAttributes(params);
        // Back key cancelling is on here, unlike the hint dialog.
        mDialog.setCancelable(true);
        initUI();
        initData();
    }

    private void initData() {
        mWebView.loadUrl("file:///android_asset/privacy.html");
    }

    private void initUI() {
        mWebView = (WebView) mDialog.findViewById(R.id.webview);
        // The vertical scrollbar is hidden, but the page still scrolls.
        mWebView.setVerticalScrollBarEnabled(false);

        imgClose = (ImageView) mDialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 设置触摸对话框外围是否关闭对话框
     *
     * @param cancel 是否关闭
     * @return
     */
    public PrivacyShowDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置是否允许关闭对话框
     *
     * @param cancel 是否允许关闭
     * @return
     */
    public PrivacyShowDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    /**
     * 显示对话框
     *
     * @return
     */
    public PrivacyShowDialog show() {
        mDialog.show();
        return this;
    }

    /**
     * 判断对话框是否正在显示
     *
     * @return
     */
    public boolean isShowing() {
        if (null != mDialog) return mDialog.isShowing();
        return false;
    }

    /**
     * 销毁对话框
     */
    public void dismiss() {
        // Guarded so that dismissing an already hidden dialog does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The cancel listener fires on back-key or outside-touch cancels. The dismiss listener fires
     * on every dismissal, including the close icon.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mDialog.setOnShowListener(listener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mDialog.setOnKeyListener(listener);
    }

}
