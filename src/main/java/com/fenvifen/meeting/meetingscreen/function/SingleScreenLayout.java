/*
 * Embeds one participant's live video and name as a view and forwards single and double taps to a
 * CallbackListener. All setup happens in the constructor: it inflates the layout into this view,
 * attaches the player's surface, shows the player's name and asks the listener for a key frame. A
 * gesture detector, created from a field initializer before the constructor body runs, receives
 * every touch on the content. A double tap clears this view's children before notifying the
 * listener.
 */
package com.fenvifen.meeting.meetingscreen.function;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.torsaren.player.user.avcPlayer;

public class SingleScreenLayout extends FrameLayout {

    private static final String TAG = "SingleScreenLayout";
    private Context mContext;
    private View mContentView;
    private LayoutInflater mInflater;
    private FrameLayout itemVideoRootFlChild;
    private MeetingAvcPlayer mAvcPlayer;
    private FrameLayout itemVideoRootFl;
    private CallbackListener callbackListener;
    private TextView txtName;

    public SingleScreenLayout(Context context, MeetingAvcPlayer meetingAvcPlayer, CallbackListener callbackListener) {
        super(context);
        Log.d("TAG", "SingleScreenLayout");
        this.mAvcPlayer = meetingAvcPlayer;
        this.callbackListener = callbackListener;
        // The listener is stored before initViews, so the key-frame request made there reaches it;
        // setting a listener later through setCallbackListener does not trigger that request.
        initViews(context);
    }

    private void initViews(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Passing this view as parent with attach set to true adds the inflated content directly
        // as a child of this layout.
        mContentView = mInflater.inflate(R.layout.layout_single_screen, this, true);
        itemVideoRootFl = (FrameLayout) mContentView.findViewById(R.id.item_video_root_fl);
        itemVideoRootFlChild = (FrameLayout) mContentView.findViewById(R.id.item_video_root_fl_child);
        txtName = (TextView) mContentView.findViewById(R.id.name);

        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true keeps the whole gesture sequence flowing to this view so the
                // detector can tell single taps from double taps.
                return true;
            }
        });

        if (mAvcPlayer != null) {
            Log.d("TAG", "fragment 不为空");
            if (mAvcPlayer.isSoft()) {
                mAvcPlayer.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);
            } else {
                mAvcPlayer.setVideoType(avcPlayer.Video_Type.HARD_H264_PRIV);
            }
            mAvcPlayer.setAudioType(null);
            mAvcPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);
            mAvcPlayer.setSourceType(avcPlayer.Source_Type.STREAM);
            mAvcPlayer.setDisplayMode(0);
            // The surface is built from the same context passed to the constructor, then replaces
            // anything already in the child container.
            SurfaceView surfaceView = mAvcPlayer.create(mContext);
            itemVideoRootFlChild.removeAllViews();
            itemVideoRootFlChild.addView(surfaceView);
            txtName.setText(mAvcPlayer.getName());
        }
        if (callbackListener != null) {
            callbackListener.requestKeyFrame();
        }
    }

    /**
     * Field initializers run after super(context) and before the constructor body, so getContext()
     * already returns the layout's context here and the detector exists before the touch listener
     * uses it.
     */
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
                // Removes the inflated content, video surface included, before the callback runs,
                // so this layout shows nothing afterwards; with no listener set, the view is left
                // untouched.
                removeAllViews();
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

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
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
