/*
 * Shows one participant's live video in a full-window dialog and reports taps back to its creator.
 * The constructor receives the player and a view group whose current size becomes the dialog's
 * size. onCreateView inflates the container, and onActivityCreated then styles the window,
 * attaches the player's surface and installs listeners. Touches go through a gesture detector that
 * maps single and double taps to CallbackListener calls. Dismissal is forwarded to the same
 * listener, which should be set through setDismissListener before the dialog is shown, because
 * initData asks it for a key frame.
 */
package com.fenvifen.meeting.meetingscreen.function;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvifen.im.R;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.torsaren.player.user.avcPlayer;

public class SingleScreenFragment extends DialogFragment {

    private View view;
    private FrameLayout itemVideoRootFlChild;
    private FrameLayout itemVideoRootFl;
    private MeetingAvcPlayer mAvcPlayer;
    private ViewGroup viewGroup;
    private CallbackListener callbackListener;

    public SingleScreenFragment() {

    }

    /**
     * Holds the player and size reference in fields only, so a fragment rebuilt by the system
     * through the empty constructor has neither: no surface is attached and the window keeps its
     * default size.
     */
    @SuppressLint("ValidFragment")
    public SingleScreenFragment(MeetingAvcPlayer meetingAvcPlayer, ViewGroup viewGroup) {
        this.mAvcPlayer = meetingAvcPlayer;
        this.viewGroup = viewGroup;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must come before super.onActivityCreated, which sets the dialog's content view; a window
        // feature cannot be requested after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.black)));
        if (viewGroup != null) {
            // Copies the view group's size at this moment, so the dialog covers the same area as
            // that view.
            getDialog().getWindow().setLayout(viewGroup.getWidth(), viewGroup.getHeight());
        }
        initData();
        initListener();
    }

    private void initListener() {
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Installing this listener replaces the fragment itself as the dialog's dismiss
                // listener, so the fragment's own onDismiss is called here by hand before the
                // callback.
                SingleScreenFragment.this.onDismiss(dialog);
                if (callbackListener != null)
                    callbackListener.dismiss();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Consuming every event, including the first down, lets the detector see whole tap
                // sequences; without it, later events of a gesture would not reach this view.
                return true;
            }
        });
    }

    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (callbackListener != null) {
                callbackListener.onClick();
            }
            return super.onSingleTapConfirmed(e);
        }


        /**
         * 双击的第二下Touch down时触发
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (callbackListener != null) {
                // Fires on the second touch down of a double tap; with no listener set, the tap is
                // ignored.
                callbackListener.doubleClick();
                return super.onDoubleTap(e);
            }
            return super.onDoubleTap(e);
        }


        /**
         * 双击的第二下Touch down和up时触发
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is looked up here and used later by initData, which relies on onCreateView
        // having run before onActivityCreated.
        view = inflater.inflate(R.layout.fragment_single_screen, container, false);
        itemVideoRootFl = (FrameLayout) view.findViewById(R.id.item_video_root_fl);
        itemVideoRootFlChild = (FrameLayout) view.findViewById(R.id.item_video_root_fl_child);
        return view;
    }

    private void initData() {
        getDialog().setCanceledOnTouchOutside(true);
        if (mAvcPlayer != null) {
            Log.d("TAG", "fragment 不为空");
            // Chooses software or hardware H.264 decoding from the player's own setting, then
            // configures a live stream with no audio before the surface is created.
            if (mAvcPlayer.isSoft()) {
                mAvcPlayer.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);
            } else {
                mAvcPlayer.setVideoType(avcPlayer.Video_Type.HARD_H264_PRIV);
            }
            mAvcPlayer.setAudioType(null);
            mAvcPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);
            mAvcPlayer.setSourceType(avcPlayer.Source_Type.STREAM);
            mAvcPlayer.setDisplayMode(0);
            SurfaceView surfaceView = mAvcPlayer.create(getActivity());
            // Clearing the container first leaves exactly one video surface in it, even if this
            // runs again for the same view.
            itemVideoRootFlChild.removeAllViews();
            itemVideoRootFlChild.addView(surfaceView);
        }
        if (callbackListener != null) {
            // Runs even when no player was given, as long as a listener is set.
            callbackListener.requestKeyFrame();
        }
    }

    public void setDismissListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        /**
         * 灰度调节
         */
        lp.dimAmount = 0;
        // The dim flag is on but the amount is 0, so whatever is behind the dialog is not
        // darkened.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
    }

    public interface CallbackListener {
        void onClick();

        void doubleClick();

        void dismiss();

        /**
         * 请求关键帧
         */
        void requestKeyFrame();

    }
}
