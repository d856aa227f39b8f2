/*
 * Shows meeting members as square photos with names and marks the local user's own entry. getView
 * splits the work into create and bind steps, like RecyclerView. onCreateViewHolder inflates a row
 * and sizes its photo to the column width. onBindViewHolder fills in the name and loads the photo
 * through Glide from a map of member id to URL. It also sets click handling and plays a scale-in
 * animation for new positions. Only a presider can click other members' rows, and those clicks go
 * to an ItemClickListener.
 */
package com.fenvifen.im.module.adapter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.im.App;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 会议成员列表使用 Adapter
 */

public class InMeetingListAdapter extends BaseAdapter {

    private int mColumnWidth;
    private final List<AvcRoomMember> mMemberList;
    private final boolean mIsPresider;
    /**
     * Read once at construction from the SDK's own user, then compared with each member's id to
     * mark the local user's row.
     */
    private final String myUserId;
    /**
     * Held by reference, so entries the caller adds later appear on the next bind.
     */
    private final ArrayMap<String, String> mIconUrlMap;// 用户ID 和头像 URL 的对应关系 。
    private int lastPosition = -1;
    private ItemClickListener mListener;

    public InMeetingListAdapter(List<AvcRoomMember> list, boolean isPresider, ArrayMap<String, String> iconUrlMap) {
        this.mMemberList = list;
        this.mIsPresider = isPresider;
        this.myUserId = App.getApp().getSdk().getMyself().getUserId();
        this.mIconUrlMap = iconUrlMap;
    }

    public void setColumnWidth(int columnWidth) {
        this.mColumnWidth = columnWidth;
    }

    //onCreateViewHolder相当于ListView中的getView方法创建convertView
    private ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        // The photo is forced square at the column width. Sizes are set only here, so
        // setColumnWidth must be called before rows are created.
        ViewGroup.LayoutParams lp = holder.ivPhoto.getLayoutParams();
        lp.width = mColumnWidth;
        lp.height = mColumnWidth;
        holder.ivPhoto.setLayoutParams(lp);
        holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return holder;
    }

    private void onBindViewHolder(final ViewHolder holder, final int position) {
        // Stored on the holder because holders and their views are reused across positions, so the
        // click handler must read the latest bound position.
        holder.position = position;
        final AvcRoomMember member = mMemberList.get(position);
        String mid = member.getmMID();
        boolean isMyself = TextUtils.equals(myUserId, mid);

        // String.valueOf turns a null name into the text "null".
        holder.tvName.setText(String.valueOf(member.getmName()));
        if (isMyself) {
            // The local user's name is followed by the R.string.my text in parentheses.
            holder.tvName.append("(");
            holder.tvName.append(holder.tvName.getContext().getResources().getString(R.string.my));
            holder.tvName.append(")");
        }

        loadUserIcon(mid, holder.ivPhoto);

        // A row is clickable only when the local user is presider and the row is someone else.
        // Otherwise the listener is cleared, so a reused view keeps no handler from its earlier
        // row.
        if (!mIsPresider || isMyself) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getAdapterPosition returns the position stored by the latest bind of
                        // this holder.
                        mListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }

        setAnimation(holder.itemView, position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // 如果当前的position>上一个position 说明是向下滚动 需要执行动画
        if (position > lastPosition) {
            // 添加弹入动画
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.anim_scale_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AvcRoomMember getItem(int position) {
        return mMemberList.get(position);
    }

    @Override
    public int getCount() {
        if (mMemberList == null)
            return 0;
        else
            return mMemberList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, 0);
            view = holder.itemView;
            // The holder is kept in the tag so recycled views rebind without new view lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        onBindViewHolder(holder, position);
        return view;
    }

    private void loadUserIcon(String uid, ImageView imageView) {
        String url = mIconUrlMap.get(uid);
        // DiskCacheStrategy.NONE skips the disk cache, so photos are fetched again rather than
        // read from disk. The default head icon covers both loading and failure.
        GlideApp.with(imageView).load(url)
                .placeholder(R.mipmap.ic_user_default_headicon_online)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_user_default_headicon_online)
                .into(imageView);
    }

    /**
     * Plays the part of RecyclerView.ViewHolder for a BaseAdapter: itemView is the row root and
     * position is updated on each bind.
     */
    class ViewHolder {
        final TextView tvName;
        final ImageView ivPhoto;

        int position;
        View itemView;

        int getAdapterPosition() {
            return position;
        }

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            itemView = inflater.inflate(R.layout.item_meeting_in_meeting_member, parent, false);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View itemView, int position);

        void onItemViewClick(View v, int adapterPosition);
    }
}
