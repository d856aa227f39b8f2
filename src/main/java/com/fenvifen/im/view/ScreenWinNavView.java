/*
 * Shows one window tile: a window number, a name, a close icon, and indicators for broadcast and
 * receive audio and video, all taken from a CardState. setCardState stores the state, and
 * updateState pushes its name and four flags into the child views. updateState then works out the
 * idle flag, which is set when neither receive flag is on. updateBackground combines that flag
 * with the selected state to pick one of four backgrounds and to swap the idle panel for the
 * receive-state panel. setSelected runs the background choice again, so a focus change keeps the
 * background in step with the last known state.
 */
package com.fenvifen.im.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.bean.CardState;

@SuppressLint("AppCompatCustomView")
public class ScreenWinNavView extends FrameLayout {
    /**
     * Time of the last click that was not counted as a double click, in the caller's units; it
     * starts at 0.
     */
    private long mLastClickTime=0;

    private View mFlRoot;
    private TextView mTvWin;
    private TextView mTvName;
    private ImageView mIvClose;

    private ImageView mIvRecVideoState;

    private TextView mTvBroadAudioState;
    private TextView mTvBroadVideoState;
    private OnClickListener mOnClickListener;
    private OnViewClickListener mOnViewClickListener;
    @ViewDebug.ExportedProperty
    private String mBroadType = null;

    /**
     * Kept in a field so setSelected can redraw the background without reading the card state
     * again.
     */
    private boolean mIsIdle = true;
    private View mLlIdle;
    private View mLlReceiveState;
    private ImageView mIvRecAudioState;
    private CardState mCardState;

    public ScreenWinNavView(Context context) {
        super(context);
        init();
    }

    public ScreenWinNavView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenWinNavView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScreenWinNavView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.layout_screen_win, this);
        mFlRoot = view.findViewById(R.id.fl_rool);
        mTvWin = view.findViewById(R.id.tv_nav_win);
        mTvName = view.findViewById(R.id.tv_nav_name);
        mIvClose = view.findViewById(R.id.ibtn_nav_close);
        mIvRecAudioState = view.findViewById(R.id.iv_nav_rec_audio_status);
        mIvRecVideoState = view.findViewById(R.id.iv_nav_rec_video_status);
        mTvBroadAudioState = view.findViewById(R.id.tv_nav_broadcast_audio_status);
        mTvBroadVideoState = view.findViewById(R.id.tv_nav_broadcast_video_status);
        mLlReceiveState = view.findViewById(R.id.ll_receive_state);
        mLlIdle = view.findViewById(R.id.ll_idle);

        // In layout preview the close icon keeps the visibility set in the layout; at runtime it
        // stays hidden until setCloseIconVisibility shows it.
        if (!isInEditMode()) {
            mIvClose.setVisibility(GONE);
        }
        setSelected(false);

        // With no card state yet, the name is cleared, every indicator is hidden and the tile
        // shows as idle.
        updateState();
    }

    public void setCardState(CardState cardState) {
        mCardState = cardState;
        updateState();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateBackground(mIsIdle);
    }

    /**
     * 检测是否连续快速双击
     */
    public boolean checkDoubleClick(long time) {
        // A gap strictly between 150 and 800 counts as a double click and leaves the stored time
        // unchanged. For example, with the last time 1000, a call at 1300 gives a gap of 300 and
        // returns true. A call at 1100 gives a gap of 100, returns false and stores 1100.
        long past = time - mLastClickTime;
        if (past > 150 && past < 800) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }


    public void setWinIndex(int index) {
        mTvWin.setText(String.valueOf(index));
    }

    private void setReceiveAudioState(boolean isReceiveAudio) {
        mIvRecAudioState.setVisibility(isReceiveAudio ? VISIBLE : GONE);
    }
    private void setReceiveVideoState(boolean isReceiveVideo) {
        mIvRecVideoState.setVisibility(isReceiveVideo ? VISIBLE : GONE);
    }

    private void setBroadAudioState(boolean isBroadAudio) {
        mTvBroadAudioState.setVisibility(isBroadAudio? VISIBLE : GONE);
    }
    private void setBroadVideoState(boolean isBroadVideo) {
        mTvBroadVideoState.setVisibility(isBroadVideo? VISIBLE : GONE);
    }

    /**
     * Picks one of four backgrounds from idle × selected. The two panels are always toggled, but
     * the background is only set when the root view was found.
     */
    protected void updateBackground(boolean isIdle) {
        mLlReceiveState.setVisibility(isIdle ? GONE : VISIBLE);
        mLlIdle.setVisibility(isIdle ? VISIBLE : GONE);
        if (mFlRoot != null) {
            if (isIdle) {
                mFlRoot.setBackgroundResource(isSelected() ? R.drawable.bg_nav_screen_view_focus_idle : R.drawable.bg_nav_screen_view_idle);
            } else {
                mFlRoot.setBackgroundResource(isSelected() ? R.drawable.bg_nav_screen_view_focus : R.drawable.bg_nav_screen_view);
            }
        }
    }

    /**
     * A null card state counts as a null name and all four flags false.
     */
    private void updateState() {
        setName(mCardState != null ? mCardState.getName() : null);

        boolean isBroadcastAudio = mCardState != null && mCardState.isBroadcastAudio();
        boolean isBroadcastVideo = mCardState != null && mCardState.isBroadcastVideo();
        boolean isReceiveAudio = mCardState != null && mCardState.isReceiveAudio();
        boolean isReceiveVideo = mCardState != null && mCardState.isReceiveVideo();

        setBroadAudioState(isBroadcastAudio);
        setBroadVideoState(isBroadcastVideo);
        setReceiveAudioState(isReceiveAudio);
        setReceiveVideoState(isReceiveVideo);

        // Only the receive flags decide idleness; a tile that only broadcasts still counts as
        // idle.
        mIsIdle = !isReceiveAudio && !isReceiveVideo;
        updateBackground(mIsIdle);
    }

    //-----------------------设置接口-----------------------//
    public void setNameTextColor(int color) {
        mTvName.setTextColor(color);
    }

    public void setName(String name) {
        mTvName.setText(name);
    }

    public void setNameTextSize(int unit, float size) {
        mTvName.setTextSize(unit, size);
    }

    public void setCloseIconVisibility(boolean isVisible) {
        mIvClose.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setIcon(Drawable drawable) {
        mIvClose.setImageDrawable(drawable);
    }

    /**
     * Each call installs a fresh click listener on the close icon. With a null listener the icon
     * stays clickable, but its clicks do nothing.
     */
    public void setIconClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onIconClick(ScreenWinNavView.this, v);
                }
            }
        });
    }


    //-----------------------监听-----------------------//
    public interface OnViewClickListener {
        /**
         * root is the tile that owns the icon; iconView is its close ImageView.
         */
        void onIconClick(View root, View iconView);
    }
}
