/*
 * Builds a styled member-card menu dialog whose layout holds a title, broadcast and receive
 * toggles for audio and video, and a kick-out button. The constructor inflates the layout and
 * fixes toggle visibility from the presider and hide-receive flags, and setters then store the
 * member id, card index, channel sets and MCU version. Each show() rebuilds the checked and
 * visible state from those stored values, attaches the click handler, and shows a dialog that is
 * created once and reused. Clicks are only reported to the registered listeners with the requested
 * state, and onClick does not flip any toggle itself.
 */
package com.fenvifen.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.items.AvcMMSType;

import java.util.Set;

public class MemberCardMenuDialog implements View.OnClickListener {

    private TextView mTvTitle;
    private Button mBtnKickOut;
    /**
     * Fixed at construction and read by initView, to decide which toggles are shown or clickable,
     * and by initStatus.
     */
    private boolean mIsPresider;
    private String mMemberId;
    private int mCardIndex;
    /**
     * Receives taps on the two broadcast toggles; while it is null, those taps are ignored.
     */
    private OnClickListener mOnBroadcastClickListener;
    private OnClickListener mOnReceiveClickListener;
    private OnButtonClickListener mOnKickoutMemberListener; // kickout member
    private CheckedTextView mCheckTvBroadcastAudio;
    private CheckedTextView mCheckTvBroadcastVideo;
    private CheckedTextView mCheckTvReceiveAudio;
    private CheckedTextView mCheckTvReceiveVideo;

    /**
     * Channel types currently received for this member, filled by copying in setRecType;
     * initStatus checks the receive toggles from it.
     */
    private final ArraySet<AvcMMSType.MMS_CHLTYPE> mRecType = new ArraySet<>();
    /**
     * Channel types currently broadcast for this member; initStatus checks the broadcast toggles
     * from it, and those checks can also decide receive-toggle visibility.
     */
    private final ArraySet<AvcMMSType.MMS_CHLTYPE> mBroadcastType = new ArraySet<>();

    private final AlertDialog.Builder mBuilder;
    /**
     * Created from mBuilder on the first show() and reused afterwards; it is null until then,
     * which is why dismiss and isShowing check for null.
     */
    private Dialog mDialog;
    /**
     * Compared case-insensitively with "u7.6" in initStatus to switch the receive-toggle
     * visibility rule.
     */
    private String mMcuVersion;
    private boolean mHideReceiveButton;

    /**
     * 构造函数
     * @param context          Context
     * @param isPresiderMember 是否会议主持人
     */
    public MemberCardMenuDialog(@NonNull Context context, boolean isPresiderMember, boolean hideReceiveButton) {
        // Both flags must be set before initView below, which reads them to hide or lock toggles.
        this.mIsPresider = isPresiderMember;
        this.mHideReceiveButton = hideReceiveButton;

        mBuilder = new AlertDialog.Builder(context, R.style.MemberCardMenuDialogStyle);
        View view = View.inflate(context, R.layout.dialog_member_card_menu, null);
        mBuilder.setView(view);

        initView(view);
    }

    /**
     * Dialog的Title
     * @param title String
     */
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    /**
     * Copies the given channel types into the dialog's own set, replacing earlier ones, and null
     * leaves the set empty. The change appears only on the next show(), because initStatus reads
     * the set there.
     */
    public void setBroadcastType(@Nullable Set<AvcMMSType.MMS_CHLTYPE> showType) {
        this.mBroadcastType.clear();
        if (showType != null) {
            this.mBroadcastType.addAll(showType);
        }
    }

    /**
     * Dialog要展示的接收数据类型
     * @param showType Set类型，关联多个{@link AvcMMSType.MMS_CHLTYPE}
     */
    public void setRecType(@Nullable Set<AvcMMSType.MMS_CHLTYPE> showType) {
        // Follows the same rule as setBroadcastType: null clears the set, and the new values take
        // effect on the next show().
        this.mRecType.clear();
        if (showType != null) {
            this.mRecType.addAll(showType);
        }
    }

    /**
     * 设置Dialog回调中的MemberID
     * @param id String
     */
    public void setMemberId(String id) {
        this.mMemberId = id;
    }

    /**
     * 设置踢除按钮的显示状态
     * @param isShow true：显示 false：隐藏
     */
    public void setKickOutMemberButtonVisible(boolean isShow) {
        // Applies at once because the button view exists from construction on; show() does not
        // reset it.
        mBtnKickOut.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stored here and returned by getCardIndex; nothing else in this class reads it.
     */
    public void setCardIndex(int cardIndex) {
        this.mCardIndex = cardIndex;
    }

    public String getMemberId() {
        return this.mMemberId;
    }

    /**
     * 获取成员要更改的成员位置
     * @return card位置
     */
    public int getCardIndex() {
        return mCardIndex;
    }

    /**
     * 初始化UI
     * @param view 布局View
     */
    private void initView(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        mBtnKickOut = (Button) view.findViewById(R.id.btn_dialog_kick_out);
        mCheckTvBroadcastAudio = (CheckedTextView) view.findViewById(R.id.check_tv_dialog_broadcast_audio_status);
        mCheckTvBroadcastVideo = (CheckedTextView) view.findViewById(R.id.check_tv_dialog_broadcast_video_status);
        mCheckTvReceiveAudio = (CheckedTextView) view.findViewById(R.id.check_tv_dialog_rec_audio_status);
        mCheckTvReceiveVideo = (CheckedTextView) view.findViewById(R.id.check_tv_dialog_rec_video_status);

        // With receive toggles shown, a non-presider sees no broadcast toggles at all, though
        // their checked state still decides receive visibility in initStatus. With receive toggles
        // hidden, a non-presider sees the broadcast toggles as read-only status, visible but
        // neither clickable nor focusable.
        if (!mHideReceiveButton) {
            if (!mIsPresider) {
                mCheckTvBroadcastAudio.setVisibility(View.GONE);
                mCheckTvBroadcastVideo.setVisibility(View.GONE);
            }
        } else {
            mCheckTvReceiveAudio.setVisibility(View.GONE);
            mCheckTvReceiveVideo.setVisibility(View.GONE);
            if (!mIsPresider) {
                mCheckTvBroadcastAudio.setClickable(false);
                mCheckTvBroadcastAudio.setFocusable(false);
                mCheckTvBroadcastVideo.setClickable(false);
                mCheckTvBroadcastVideo.setFocusable(false);
            }
        }
    }

    /**
     * 初始化广播及接收数据状态
     */
    private void initStatus() {
        mCheckTvBroadcastAudio.setChecked(mBroadcastType.contains(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD));
        mCheckTvBroadcastVideo.setChecked(mBroadcastType.contains(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID));
        mCheckTvReceiveAudio.setChecked(mRecType.contains(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD));
        mCheckTvReceiveVideo.setChecked(mRecType.contains(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID));

        // For a non-presider with receive toggles shown, a receive toggle appears only when the
        // matching broadcast type is set. For example, a broadcast set of {AUD} shows receive
        // audio and hides receive video.
        if (!mHideReceiveButton && !mIsPresider) {
            mCheckTvReceiveAudio.setVisibility(mCheckTvBroadcastAudio.isChecked() ? View.VISIBLE : View.GONE);
            mCheckTvReceiveVideo.setVisibility(mCheckTvBroadcastVideo.isChecked() ? View.VISIBLE : View.GONE);
        }

        // For this MCU version the same rule also applies to presiders, and receive toggles still
        // stay gone when mHideReceiveButton is true.
        if ("u7.6".equalsIgnoreCase(mMcuVersion)) {
            mCheckTvReceiveAudio.setVisibility((!mHideReceiveButton && mCheckTvBroadcastAudio.isChecked()) ? View.VISIBLE : View.GONE);
            mCheckTvReceiveVideo.setVisibility((!mHideReceiveButton && mCheckTvBroadcastVideo.isChecked()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置控件监听器
     */
    private void setListener() {
        // Runs on every show(); setting the same listener again only replaces it.
        mCheckTvBroadcastAudio.setOnClickListener(this); // 音频广播
        mCheckTvBroadcastVideo.setOnClickListener(this); // 视频广播
        mCheckTvReceiveAudio.setOnClickListener(this);   // 音频接收
        mCheckTvReceiveVideo.setOnClickListener(this);   // 视频接收
        mBtnKickOut.setOnClickListener(this);            // 踢出会议
    }

    /**
     * 显示Dialog
     */
    public void show() {

        // The status is recomputed on each show, so the toggles match the latest sets and version
        // even when the dialog is reused.
        initStatus();

        setListener();

        if (mDialog == null) {
            mDialog = mBuilder.create();
        }

        // The window animation is set before every show(), and the null check guards the case
        // where getWindow returns null.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.MemberCardMenuDialogAnimator);
        }

        mDialog.show();
    }

    /**
     * 销毁Dialog
     */
    public void dismiss() {
        // Does nothing before the first show(), since no dialog exists yet.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_tv_dialog_broadcast_audio_status:
                if (mOnBroadcastClickListener != null) {
                    // The listener gets the opposite of the current checked state as the requested
                    // state. This method does not change the check, so the view keeps its state
                    // unless the listener updates it.
                    CheckedTextView checkedTextView = (CheckedTextView) v;
                    boolean state = !checkedTextView.isChecked();
                    mOnBroadcastClickListener.onClick(checkedTextView, state, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD);
                }
                break;
            case R.id.check_tv_dialog_broadcast_video_status:
                if (mOnBroadcastClickListener != null) {
                    CheckedTextView checkedTextView = (CheckedTextView) v;
                    boolean state = !checkedTextView.isChecked();
                    mOnBroadcastClickListener.onClick(checkedTextView, state, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID);
                }
                break;
            case R.id.check_tv_dialog_rec_audio_status:
                if (mOnReceiveClickListener != null) {
                    CheckedTextView checkedTextView = (CheckedTextView) v;
                    boolean state = !checkedTextView.isChecked();
                    mOnReceiveClickListener.onClick(checkedTextView, state, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD);
                }
                break;
            case R.id.check_tv_dialog_rec_video_status:
                if (mOnReceiveClickListener != null) {
                    CheckedTextView checkedTextView = (CheckedTextView) v;
                    boolean state = !checkedTextView.isChecked();
                    mOnReceiveClickListener.onClick(checkedTextView, state, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID);
                }
                break;
            case R.id.btn_dialog_kick_out:
                if (mOnKickoutMemberListener != null) {
                    // Hands over the reused dialog so the listener can dismiss it; the member id
                    // is whatever setMemberId last stored, and it is null if that was never
                    // called.
                    mOnKickoutMemberListener.onClick(mMemberId, v, mDialog);
                }
                break;
        }
    }

    public void setMcuVersion(String mVerssion) {
        this.mMcuVersion = mVerssion;
    }

    /**
     * isOpen is the state the user asked for, that is, the inverse of the toggle's checked state
     * at the moment of the click.
     */
    public interface OnClickListener {
        void onClick(CheckedTextView textView, boolean isOpen, AvcMMSType.MMS_CHLTYPE type);
    }

    /**
     * 音频接收,视频接收监听事件
     * @param mOnReceiveClickListener {@link OnClickListener}
     */
    public void setOnReceiveChangeListener(OnClickListener mOnReceiveClickListener) {
        this.mOnReceiveClickListener = mOnReceiveClickListener;
    }

    /**
     * 音频广播,视频广播监听事件
     * @param mOnBroadcastClickListener {@link OnClickListener}
     */
    public void setOnBroadcastChangeListener(OnClickListener mOnBroadcastClickListener) {
        this.mOnBroadcastClickListener = mOnBroadcastClickListener;
    }

    /**
     * 设置"删除成员"按下事件
     * @param listener {@link OnButtonClickListener}
     */
    public void setOnKickOutMemberListener(OnButtonClickListener listener){
        this.mOnKickoutMemberListener = listener;
    }

    /**
     * Button点击事件监听器
     */
    public interface OnButtonClickListener {

        /**
         * 按钮点击事件
         * @param memberId 会议成员ID
         * @param buttonView 按钮View
         * @param dialog     {@link Dialog}
         */
        void onClick(String memberId, View buttonView, Dialog dialog);
    }
}
