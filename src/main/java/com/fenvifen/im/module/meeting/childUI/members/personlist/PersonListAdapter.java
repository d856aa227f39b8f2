/*
 * Adapter for the meeting's member list: each AvcRoomMember row shows its name, a role label, mic
 * and camera state taken from the broadcast type, and, on the user's own row only, the
 * screen-share state, with an avatar loaded through Glide from a userId-to-URL map. getView reuses
 * row views through a ViewHolder kept in the view's tag. Binding the user's own row also updates
 * mIsPresider, which decides clicks: a presider can click any row, anyone else only their own row.
 * updateSingleRow refreshes just the screen-share icon of one visible row without binding it
 * again.
 */
package com.fenvifen.im.module.meeting.childUI.members.personlist;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.im.App;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PersonListAdapter extends BaseAdapter {

    private ItemClickListener mListener;

    /**
     * The member list and the URL map are held by reference; the caller changes them and then asks
     * the adapter to redraw.
     */
    private final List<AvcRoomMember> mMemberList;
    private final ArrayMap<String,String> mIconUrlMap;
    private int mColumnWidth;
    /**
     * Starts as the constructor's value and is overwritten whenever the user's own row is bound,
     * so it follows the role shown in the latest data.
     */
    private boolean mIsPresider;

    private final String myUserId;

    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public PersonListAdapter(List<AvcRoomMember> list,  boolean isPresider,ArrayMap<String,String> iconUrlList) {
        mMemberList = list;
        mIsPresider=isPresider;
        // The SDK's current user must be available when the adapter is built, because the id is
        // read once here.
        myUserId = App.getApp().getSdk().getMyself().getUserId();
        mIconUrlMap=iconUrlList;
    }

    private ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    private void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the click handler can report the row's position through
        // getAdapterPosition.
        holder.position = position;
        final AvcRoomMember fenvifenUserInfo = mMemberList.get(position);
        final String userId = fenvifenUserInfo.getmMID();
        final boolean presenter=fenvifenUserInfo.isPresider();
        final boolean isMe = TextUtils.equals(myUserId, userId);
        // String.valueOf turns a null name into the text "null" instead of failing.
        holder.txtName.setText(String.valueOf(fenvifenUserInfo.getmName()));
        //如果前面是主持人，自己是主持人
        if(presenter){
            if(isMe){
                holder.txtIdentify.setText("(主持人，我)");
                // Binding the user's own row is what tells the adapter whether the user is
                // presider; getMyIdentify returns this value.
                mIsPresider=true;
            }else{
                holder.txtIdentify.setText("(主持人)");
            }
        }else{
            //如果是普通与会者；
            if(isMe){
                holder.txtIdentify.setText("(与会者，我)");
                mIsPresider=false;
            }else{
                holder.txtIdentify.setText("(与会者)");
            }
        }
        //如果是自己屏幕分享显示屏幕分享选中图片；
        if (isMe) {
            //更新屏幕共享选中状态
            if(MeetingActivity.videoStatus){
                holder.imgPhoto.setSelected(true);
            }else{
                holder.imgPhoto.setSelected(false);
            }
            holder.imgPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.imgPhoto.setVisibility(View.GONE);
        }
        String broadcastType = fenvifenUserInfo.getmBroadcastType();
        //摄像头和麦克风的选中状态
        if(!TextUtils.isEmpty(broadcastType)&&broadcastType.contains("audio")){
            holder.imgMic.setSelected(true);
        }else{
            holder.imgMic.setSelected(false);
        }
        if(!TextUtils.isEmpty(broadcastType)&&broadcastType.contains("video")){
            holder.imgVideo.setSelected(true);
        }else{
            holder.imgVideo.setSelected(false);
        }
        loadUserIcon(userId, holder.imgUser);
        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Checked when the click happens, so it uses the latest mIsPresider even if it
                    // changed after this row was bound.
                    if(mIsPresider||isMe){
                        mListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        if (mMemberList == null) {
            return 0;
        }
        return mMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMemberList == null ? null : mMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view;
        // A new row view is inflated only when none is offered for reuse; reused rows get their
        // holder back from the tag set here.
        if (convertView == null) {
            vh = onCreateViewHolder(parent, 0);
            view = vh.itemView;
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        onBindViewHolder(vh, position);

        return view;
    }

    class ViewHolder {
        View itemView;
        int position;
        //头像
        ImageView imgUser;
        //名字
        TextView txtName;
        //主持人标志
        TextView txtIdentify;
        //更多功能标志
        ImageView imgNext;
        //摄像头、麦克风、屏幕共享和举手状态
        ImageView imgVideo,imgMic,imgPhoto,imgHand;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            itemView = inflater.inflate(R.layout.item_person_list, parent, false);
            imgUser = itemView.findViewById(R.id.img_user);
            txtName = itemView.findViewById(R.id.txt_name);
            txtIdentify = itemView.findViewById(R.id.txt_identify);
            imgHand=itemView.findViewById(R.id.img_hand);
            imgMic=itemView.findViewById(R.id.img_mic);
            imgVideo=itemView.findViewById(R.id.img_video);
            imgNext=itemView.findViewById(R.id.img_next);
            imgPhoto=itemView.findViewById(R.id.img_photo);
        }

        int getAdapterPosition() {
            return position;
        }
    }

    private void loadUserIcon(String userId, ImageView imageView) {
        String url =  mIconUrlMap.get(userId);
        // Disk caching is turned off for avatars; the same user icon is drawn for the placeholder
        // and on error, and users missing from the map load a null URL.
        GlideApp.with(imageView).load(url).placeholder(R.mipmap.btn_user).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.btn_user)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }
    /**
     * Reflects the role shown on the user's own row the last time it was bound.
     */
    public boolean getMyIdentify(){
        return  mIsPresider;
    }

    /***
     * 更新单条数据
     * @param mListView 需要更新的listview
     * @param position 需要更新的position
     */
    public void updateSingleRow(ListView mListView, int position) {

        if (mListView != null) {
            int start = mListView.getFirstVisiblePosition();
            int end = mListView.getChildCount();
            // Only rows on screen have a child view; for example, with the first visible position
            // 10 and 5 children, positions 10 to 14 are updated and 15 is skipped.
            if (position - start >= 0 && position - start < end) {
                View view = mListView.getChildAt(position - start);
                // The holder comes from the tag set in getView, so only the screen-share icon
                // changes and the rest of the row stays as it was.
                ViewHolder vh = (ViewHolder) view.getTag();
                System.out.println("posi = " + position);
                //更新屏幕分享选中状态
                if(MeetingActivity.videoStatus){
                    vh.imgPhoto.setSelected(true);
                }else{
                    vh.imgPhoto.setSelected(false);
                }
            }
        }
    }
}
