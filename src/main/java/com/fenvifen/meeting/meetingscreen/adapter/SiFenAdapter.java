/*
 * Draws one page of up to four meeting members in a two-by-two grid, where data maps a cell index
 * to a MeetingAvcPlayer. For a video member, binding configures the player's stream settings,
 * creates its SurfaceView and puts that view in the cell with the member's name. An audio-only
 * member shows just a name label, and a cell with no member is cleared. Taps are reported through
 * ClickLinsting with the cell index. The SurfaceHolder callbacks only log.
 */
package com.fenvifen.meeting.meetingscreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.torsaren.player.user.avcPlayer;

import java.util.Map;

public class SiFenAdapter extends RecyclerView.Adapter<SiFenAdapter.MyViewHolder> implements SurfaceHolder.Callback {
    private Map<Integer, MeetingAvcPlayer> data;
    private Context context;
    private ClickLinsting clickLinsting;
    private SurfaceView surfaceView;

    public SiFenAdapter(Map<Integer, MeetingAvcPlayer> data, Context context) {
        this.data = data;
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sifen_item, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // Each row takes half the parent's height, so two rows fill the grid; for example, an 800
        // px parent gives 400 px cells. The value depends on the parent already having been laid
        // out.
        layoutParams.height = parent.getHeight() / 2;
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        Log.d("TAG1", "si onBindViewHolder:" + position);

        // Lookups go by key, not by order. With keys {0, 2}, size is 2: position 1 gets null and
        // clears the cell, while position 2 is still shown because key 2 exists.
        if (position < data.size() || data.containsKey(position)) {
            MeetingAvcPlayer meetingAvcPlayer = data.get(position);
            if (meetingAvcPlayer != null) {
                // isShowAudioFlag false means the member has video; true takes the audio-only
                // branch.
                if (!meetingAvcPlayer.isShowAudioFlag()) {
                    Log.d("TAG1", "si 不为空 非音频" + position);
                    holder.itemVideoRootFlChild.setVisibility(View.VISIBLE);
                    holder.txtAudioFlag.setVisibility(View.GONE);
                    // isSoft picks software decoding; otherwise hardware decoding is used.
                    if (meetingAvcPlayer.isSoft()) {
                        meetingAvcPlayer.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);
                    } else {
                        meetingAvcPlayer.setVideoType(avcPlayer.Video_Type.HARD_H264_PRIV);
                    }
                    // 协议音频类型
                    meetingAvcPlayer.setAudioType(null);
                    // 播放模式
                    meetingAvcPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);
                    // 播放类型
                    meetingAvcPlayer.setSourceType(avcPlayer.Source_Type.STREAM);
                    meetingAvcPlayer.setDisplayMode(0);
                    // 创建SurfaceView

                    SurfaceView surfaceView = meetingAvcPlayer.create(context);
                    FrameLayout itemVideoRootFlChild = holder.itemVideoRootFlChild;
                    itemVideoRootFlChild.removeAllViews();
                    itemVideoRootFlChild.addView(surfaceView);

                    holder.name.setVisibility(View.VISIBLE);

                    holder.name.setText(meetingAvcPlayer.getName());
                } else {
                    Log.d("TAG1", "si 不为空 音频" + position);
                    holder.itemVideoRootFlChild.removeAllViews();
                    holder.itemVideoRootFlChild.setVisibility(View.GONE);
                    holder.name.setVisibility(View.GONE);
                    holder.txtAudioFlag.setVisibility(View.VISIBLE);
                    holder.txtAudioFlag.setText(meetingAvcPlayer.getName());

                }
            } else {
                // The key exists but maps to null. The video container is emptied but keeps its
                // visibility, and both labels are hidden.
                Log.d("TAG1", "si 为空" + position);

                holder.itemVideoRootFlChild.removeAllViews();
                holder.name.setVisibility(View.GONE);
                holder.txtAudioFlag.setVisibility(View.GONE);
            }
        } else {
            // No entry at this position: the labels are hidden, and the video container is emptied
            // and hidden as well.
            Log.d("TAG1", "osition > data.size() " + position);
            holder.txtAudioFlag.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.itemVideoRootFlChild.removeAllViews();
            holder.itemVideoRootFlChild.setVisibility(View.GONE);

        }
        // The listener is set again on every bind and captures that bind's position, so a recycled
        // view reports its current cell (0 to 3).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLinsting != null) {
                    clickLinsting.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always four cells, whatever the size of data; positions without a member fall into the
        // empty branches and render blank.
        return 4;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemVideoRootFl;
        /**
         * 视频播放view包裹
         */
        private FrameLayout itemVideoRootFlChild;
        /**
         * 设备名字
         */
        private TextView name;
        /**
         * 音频标识
         */
        private TextView txtAudioFlag;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemVideoRootFl = (FrameLayout) itemView.findViewById(R.id.item_video_root_fl);
            itemVideoRootFlChild = (FrameLayout) itemView.findViewById(R.id.item_video_root_fl_child);
            name = (TextView) itemView.findViewById(R.id.name);
            txtAudioFlag = (TextView) itemView.findViewById(R.id.txt_audio_flag);
        }
    }

    public void setClickLinsting(ClickLinsting clickLinsting) {
        this.clickLinsting = clickLinsting;
    }

    public interface ClickLinsting {
        void click(int position);
    }

    /**
     * All three surface callbacks only log the holder and do not touch the players.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("TAG1", "surfaceCreated " + holder.toString());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("TAG1", "surfaceChanged " + holder.toString());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("TAG1", "surfaceDestroyed " + holder.toString());
    }

}
