/*
 * Wraps a Dialog that cannot be cancelled and holds a title, an info text, an agree button and a
 * cancel button. The constructor sets the content view before initUI looks up the views, and
 * initUI must run before initData, which reads and decorates those views. initData turns part of
 * the info text into a clickable link. It also sends the link, agree and cancel taps to a single
 * DialogClickListen. Each tap checks for the listener when it happens, so setDialogClickListen may
 * be called after construction. The chained setters and show return the instance.
 */
package com.fenvifen.meeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvifen.im.R;

public class PrivacyHintDialog {

    private Dialog mDialog;
    private TextView txtTitle,txtInfo,txtAgreen,txtCancle;
    private DialogClickListen dialogClickListen;

    public PrivacyHintDialog(Context context) {
        this(context, R.style.AvcProgressDialogTheme);
    }

    public PrivacyHintDialog(Context context, int theme) {
        // The theme comes from the caller or defaults to the progress dialog style.
        mDialog = new Dialog(context, theme);
        mDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.layout_privacy_hint_dialog, null));
        // The window's current attributes are copied into fresh params and applied again.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window win = mDialog.getWindow();
        params.copyFrom(win.getAttributes());
        win.setAttributes(params);
        mDialog.setCancelable(false);
        initUI();
        initData();
    }

    private void initData() {
        final String txtString = txtInfo.getText().toString();
        // The click is forwarded only when a listener has been set; without one the link does
        // nothing.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (dialogClickListen != null) {
                    dialogClickListen.OnLinkListener();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text is drawn in a fixed colour parsed from a hex string and underlined.
                ds.setColor(Color.parseColor("#ff33b5e5"));
                ds.setUnderlineText(true);
            }
        };
        SpannableString spannable = new SpannableString(txtString);
        // The span covers the six characters ending 29 before the end: for text of length 120 that
        // is indices 85 to 91. Text shorter than 35 characters gives a negative start, and setSpan
        // throws.
        spannable.setSpan(clickableSpan, txtString.length()-35, txtString.length()-29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtInfo.setText(spannable);
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        txtInfo.setMovementMethod(LinkMovementMethod.getInstance());

        txtAgreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListen != null) {
                    dialogClickListen.OnOKListener();
                }
            }
        });
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogClickListen!=null){
                    dialogClickListen.OnOnCancelListener();
                }
            }
        });
    }

    private void initUI() {
        txtTitle = (TextView) mDialog.findViewById(R.id.txt_title);
        txtInfo = (TextView) mDialog.findViewById(R.id.txt_info);
        txtAgreen = (TextView) mDialog.findViewById(R.id.txt_agreen);
        txtCancle = (TextView) mDialog.findViewById(R.id.txt_cancle);
    }

    /**
     * 设置触摸对话框外围是否关闭对话框
     *
     * @param cancel 是否关闭
     * @return
     */
    public PrivacyHintDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置是否允许关闭对话框
     *
     * @param cancel 是否允许关闭
     * @return
     */
    public PrivacyHintDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    /**
     * 显示对话框
     *
     * @return
     */
    public PrivacyHintDialog show() {
        mDialog.show();
        return this;
    }

    /**
     * 判断对话框是否正在显示
     *
     * @return
     */
    public boolean isShowing() {
        // Returns false instead of failing when no dialog exists.
        if (null != mDialog) return mDialog.isShowing();
        return false;
    }

    /**
     * 销毁对话框
     */
    public void dismiss() {
        // Dismisses only while showing, so calling it twice is harmless.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setDialogClickListen(DialogClickListen dialogClickListen) {
        this.dialogClickListen = dialogClickListen;
    }

    /**
     * One callback each for the agree button, the cancel button and the inline link.
     */
    public interface DialogClickListen {
        void OnOKListener();

        void OnOnCancelListener();

        void OnLinkListener();
    }

}
