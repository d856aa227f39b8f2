/*
 * Binds ResourceCard entries to RecyclerView cards showing the card name, a local window number
 * and broadcast or receive indicators for audio and video. A card without a room card item is
 * shown blank, with all indicators hidden and long-press disabled. onBindViewHolder stores the
 * bind-time position as a tag on the card and its indicators. Two shared listener objects read
 * that tag and forward it to the externally set click and long-click callbacks. Holders also
 * receive the isRecMps flag when created.
 */
package com.fenvifen.im.module.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.ResourceCard;
import com.fenvifen.items.AvcMMSType;

import java.util.List;

/**
 * 设备卡片适配器
 */
public class MemberCardAdapter extends RecyclerView.Adapter<MemberCardAdapter.CardViewHolder> {
    private final boolean mIsRecMps;
    private final List<ResourceCard> mCardList;
    private onItemClickListener mOnItemClickListener;
    private onItemLongClickListener mLongClickListener;
    /**
     * Highest position animated so far; positions at or below it are not animated again.
     */
    private int lastPosition = -1;

    public MemberCardAdapter(boolean isRecMps, List<ResourceCard> cardEntityList) {
        this.mCardList = cardEntityList;
        this.mIsRecMps = isRecMps;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(onItemLongClickListener listener) {
        this.mLongClickListener = listener;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is told isRecMps at creation, which sets the receive icons' initial
        // visibility; onBindViewHolder then sets them again from each card's channels.
        CardViewHolder holder = new CardViewHolder(LayoutInflater.from(parent.getContext()), parent);

        holder.setIsRecMps(mIsRecMps);

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        ResourceCard card = mCardList.get(position);

        AvcRoomCardItem cardItem = card.getRoomCardItem();

        if(cardItem == null){
            holder.tvWin.setText(null);
            holder.tvCardName.setText(null);

            holder.tvBroadcastAudioState.setVisibility(View.GONE);
            holder.tvBroadcastVideoState.setVisibility(View.GONE);

            holder.ivRecAudioState.setVisibility(View.GONE);
            holder.ivRecVideoState.setVisibility(View.GONE);

        }else {
            int win = card.getLocalWindow();
            // Only window numbers of 1 or more are shown. For example, 2 shows "2", while 0 or a
            // negative number clears the text.
            holder.tvWin.setText(win >= 1 ?  ""  + win : null);

            holder.tvCardName.setText(cardItem.getmName());

            boolean broadcastAudio = card.isBroadcastChannel(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD);
            boolean broadcastVideo = card.isBroadcastChannel(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID);
            boolean recAudio = card.isReceiveChannel(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD);
            boolean recVideo = card.isReceiveChannel(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID);

            holder.tvBroadcastAudioState.setVisibility(broadcastAudio ? View.VISIBLE : View.GONE);
            holder.tvBroadcastVideoState.setVisibility(broadcastVideo ? View.VISIBLE : View.GONE);

            holder.ivRecAudioState.setVisibility(recAudio ? View.VISIBLE : View.GONE);
            holder.ivRecVideoState.setVisibility(recVideo ? View.VISIBLE : View.GONE);
        }

        // The position is stored as an Integer tag; the shared listeners unbox it to report which
        // card was tapped.
        holder.itemView.setTag(position);

        holder.ivRecAudioState.setTag(position);
        holder.ivRecVideoState.setTag(position);
        holder.tvBroadcastVideoState.setTag(position);
        holder.tvBroadcastAudioState.setTag(position);

        // Reassigned on every bind, so a recycled holder loses click handling once no click
        // listener is set.
        holder.itemView.setOnClickListener(mOnItemClickListener != null ? onViewClickListener : null);

        // Long-press is attached only when a listener exists and the card has a room item;
        // otherwise any handler from a previous bind is removed.
        if (mLongClickListener != null && cardItem != null) {
            holder.itemView.setOnLongClickListener(onViewLongClickListener);
        } else {
            holder.itemView.setOnLongClickListener(null);
        }


    }

    /**
     * One listener instance is shared by all cards; it identifies the card only through the view's
     * tag.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
            }
        }
    };

    private View.OnLongClickListener onViewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long-press unconsumed when no listener is set; after
            // forwarding, it returns true to consume it.
            if (mLongClickListener == null) return false;
            mLongClickListener.onItemLongClick(view, (Integer) view.getTag());
            return true;
        }
    };

    private void setAnimation(View view, int position) {

        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_member_card_right_in);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a null list never reaches onBindViewHolder.
        return mCardList == null ? 0 : mCardList.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCardName;
        final TextView tvWin;
        final TextView tvBroadcastAudioState;
        final TextView tvBroadcastVideoState;
        final ImageView ivRecAudioState;
        final ImageView ivRecVideoState;

        CardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_meeting_member_card, parent, false));

            tvCardName = itemView.findViewById(R.id.tv_card_name);
            tvWin = itemView.findViewById(R.id.tv_win);
            tvBroadcastAudioState = itemView.findViewById(R.id.tv_broadcast_audio_status);
            tvBroadcastVideoState = itemView.findViewById(R.id.tv_broadcast_video_status);
            ivRecAudioState = itemView.findViewById(R.id.iv_rec_audio_status);
            ivRecVideoState = itemView.findViewById(R.id.iv_rec_video_status);

            // The indicators are set non-clickable so they do not take taps meant for the whole
            // card.
            tvBroadcastAudioState.setClickable(false);
            tvBroadcastVideoState.setClickable(false);
            ivRecAudioState.setClickable(false);
            ivRecVideoState.setClickable(false);

        }

        public void setIsRecMps(boolean isRecMps) {
            ivRecAudioState.setVisibility(isRecMps ? View.GONE : View.VISIBLE);
            ivRecVideoState.setVisibility(isRecMps ? View.GONE : View.VISIBLE);
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface onItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
