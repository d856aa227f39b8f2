/*
 * Shows a non-cancelable update prompt with a version label and a scrollable description, opening
 * on either a cancel/download choice panel or a download-progress panel. The constructor only
 * stores the text and the starting mode. The views exist only after onCreate inflates the layout,
 * which happens when the dialog is first shown. Button taps go through onClick to the single
 * CheckForAppUpdateListener, so that listener has to be set before the user can tap anything.
 * switchView and the progress bar getter let the download code move a shown dialog into its
 * progress state and drive the bar.
 */
package com.fenvifen.update;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.im.R;

public class CheckVersionDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private String versionCode;
    private String updateDescription;
    private String apkFileSize;

    private ImageView mImgTitle;// 标题图标
    private RelativeLayout mLayoutHint;
    private TextView mTxtNewVersion;// 最新版本提示
    private TextView mBtnVersion;// 最新版本编号
    private TextView mTxtInfo;// 更新信息
    private LinearLayout mLayoutSelect;// 选择框
    private RelativeLayout mCancelDownloadRl;//取消下载按钮
    private TextView mCancelDownloadTv;//取消下载按钮
    private TextView mDownloadAppTv;//下载安装按钮

    private RelativeLayout mLayoutLoad;// 下载进度
    private ProgressBar mProgressBar;// 进度条
    private Button mBtnCancel;// 取消下载
    /**
     * Chosen at construction: true opens straight on the progress panel and false on the choice
     * panel. switchView reads it but never changes it.
     */
    private boolean isLoad;

    public CheckVersionDialog(@NonNull Context context, String versionCode, String description, boolean isLoad) {
        super(context, R.style.CheckUpdateDialogStyle);
        this.context = context;
        this.versionCode = versionCode;
        this.updateDescription = description;
        this.isLoad = isLoad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.app_check_version_dialog, null);
        setContentView(view);

        // Back presses and taps outside do not close the dialog, so closing it is left to whoever
        // handles the listener callbacks.
        setCancelable(false);
        // Must come after setContentView, since initView looks up its views in the content just
        // set.
        initView();

    }

    private void initView() {
        mImgTitle = (ImageView) findViewById(R.id.img_title);

        mLayoutHint = (RelativeLayout) findViewById(R.id.layout_hint);
        mTxtNewVersion = (TextView) findViewById(R.id.txt_new_version);
        mBtnVersion = (TextView) findViewById(R.id.btn_version);
        mTxtInfo = (TextView) findViewById(R.id.txt_info);
        mLayoutSelect = (LinearLayout) findViewById(R.id.layout_select);
        mCancelDownloadRl = (RelativeLayout) findViewById(R.id.cancel_download_rl);
        mCancelDownloadTv = (TextView) findViewById(R.id.cancel_download_tv);
        mDownloadAppTv = (TextView) findViewById(R.id.download_app_tv);

        mLayoutLoad = (RelativeLayout) findViewById(R.id.layout_load);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

        // Lets a long description scroll inside its own TextView instead of stretching the dialog.
        mTxtInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

        mBtnVersion.setText(versionCode);
        mTxtInfo.setText(updateDescription);

        // Exactly one of the two panels is visible. For example, isLoad false shows the choice
        // panel and hides the progress panel until switchView swaps them.
        if (isLoad) {
            mLayoutSelect.setVisibility(View.GONE);
            mLayoutLoad.setVisibility(View.VISIBLE);
        } else {
            mLayoutSelect.setVisibility(View.VISIBLE);
            mLayoutLoad.setVisibility(View.GONE);
        }

        mCancelDownloadTv.setOnClickListener(this);
        mDownloadAppTv.setOnClickListener(this);

        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the choice panel's two buttons and the progress panel's cancel
        // button each map to one listener method.
        switch (v.getId()){
            case R.id.cancel_download_tv : //取消下载
                checkForAppUpdateListener.onCancelDownloadClickListener();
                break;
            case R.id.download_app_tv://下载
                checkForAppUpdateListener.onDownloadClickListener();
                break;
            case R.id.btn_cancel:
                checkForAppUpdateListener.onCancleDownloadProgressListener();

                break;
        }

    }

    private CheckForAppUpdateListener checkForAppUpdateListener;


    public void setCheckForAppUpdateListener(CheckForAppUpdateListener checkForAppUpdateListener) {
        this.checkForAppUpdateListener = checkForAppUpdateListener;
    }

    public interface CheckForAppUpdateListener{
        void onCancelDownloadClickListener();
        void onDownloadClickListener();
        void onCancleDownloadProgressListener();

    }


    /**
     * 设置显示的对话框视图为下载进度
     */
    public void switchView() {
        // Before the first show the view fields are still null, so a dialog that is not showing is
        // left alone.
        if (!this.isShowing()) {
            return;
        }
        // When the dialog was built with isLoad true, the progress panel is already visible and
        // nothing changes.
        if (!isLoad) {
            mLayoutSelect.setVisibility(View.GONE);
            mLayoutLoad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read by the download code when a download starts. It returns null before the dialog has
     * first been shown.
     */
    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }

    /**
     * Only replaces the reference the getter hands out; the bar inside the inflated layout is not
     * added, removed or changed.
     */
    public void setmProgressBar(ProgressBar progressBar) {
        this.mProgressBar = progressBar;
    }
}
