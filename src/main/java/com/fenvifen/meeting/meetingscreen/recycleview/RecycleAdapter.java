/*
 * Binds one player per list item: each bind clears the item's video container and, when the slot
 * holds a player, configures that player for hardware-decoded real-time streaming, creates its
 * SurfaceView and adds it to the container. The item count is the size of the shared map, and
 * positions are looked up as keys in it.
 */
package com.fenvifen.meeting.meetingscreen.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvifen.im.R;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.torsaren.player.user.avcPlayer;

import java.util.Map;

/**
 * 自定义适配器
 */

public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.MyViewHolder> {
    private static  final  String  TAG = RecycleAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Keyed by adapter position; getItemCount returns the map size, so positions 0 to size-1 are
     * looked up as keys.
     */
    private Map<Integer, MeetingAvcPlayer> data;
    private PlayListener playListener;

    public RecycleAdapter(Map<Integer, MeetingAvcPlayer> data,Context context){
        this.data=data;
        this.mContext=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_layout_item, parent,false);
        MyViewHolder holder=new MyViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Log.d(TAG,"onBindViewHolder:"+position);
        // A MeetingAvcPlayer is assigned here to the avcPlayer type without a cast, so it is an
        // avcPlayer and the player setters below apply to it.
        avcPlayer streamAgreement = data.get(position);
        // Emptying the container first keeps a recycled holder from showing an earlier surface; a
        // null slot leaves the item blank.
        holder.itemVideoRootFlChild.removeAllViews();
        if (streamAgreement!=null){
            /** 必设，播放模式 */
            streamAgreement.setVideoType(avcPlayer.Video_Type.HARD_H264_PRIV);// 硬解码方式
            streamAgreement.setAudioType(null);
            streamAgreement.setPlayMode(avcPlayer.Play_Mode.REAL);
            streamAgreement.setSourceType(avcPlayer.Source_Type.STREAM);
            /** 必设，显示模式，1 无画面缩放并且在黑屏区绘制, 2 无画面缩放且无黑屏区绘制 */
            streamAgreement.setDisplayMode(2);

            // 创建流视频,并添加到布局中
            final SurfaceView surface = streamAgreement.create(mContext);

            holder.itemVideoRootFlChild.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.itemVideoRootFlChild.addView(surface);
        }



    }

    @Override
    public int getItemCount() {
        Log.d(TAG,"getItemCount:"+data.size());
        return data.size();
    }

    public void setPlayListener(PlayListener playListener){
        this.playListener=playListener;
    }

    interface  PlayListener{
        void playPosition(int position, RelativeLayout layout);
    }

    /**
     * Caches the three child views once per holder so that binds do not search the item's views
     * again.
     */
    class  MyViewHolder extends RecyclerView.ViewHolder{

        private FrameLayout itemVideoRootFl;
        private FrameLayout itemVideoRootFlChild;
        private RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            itemVideoRootFl = (FrameLayout) itemView.findViewById(R.id.item_video_root_fl);
            itemVideoRootFlChild = (FrameLayout) itemView.findViewById(R.id.item_video_root_fl_child);
        }
    }
}
