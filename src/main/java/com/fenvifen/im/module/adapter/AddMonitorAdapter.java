/*
 * Shows monitoring items (groups, devices and cameras) as rows with an icon and a name, optionally
 * capped at a maximum count. getView reuses rows through a Holder. bindData picks the icon from
 * the item type, group level, device type and online state. setAnimation plays a scale-in
 * animation the first time a higher position appears. Camera rows also show a checkable broadcast
 * toggle, and all toggles report through one shared listener to an OnCameraBroadcastListener.
 */
package com.fenvifen.im.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvifen.avconsdk.data.bean.AvcMonCameraItem;
import com.fenvifen.avconsdk.data.bean.AvcMonDevItem;
import com.fenvifen.avconsdk.data.bean.AvcMonGroupItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomItem;
import com.fenvifen.im.R;
import com.fenvifen.im.view.CheckedImageView;

import java.util.List;

public class AddMonitorAdapter extends BaseAdapter {

    /**
     * Means no cap. setLimitCount also maps any value below it to this value.
     */
    private static final int NOT_LIMIT = -1;
    private List<AvcMonItem> mList;
    private LayoutInflater mInflater;
    private int mLimitCount = NOT_LIMIT;
    private int mColumnWidth;
    /**
     * The highest position animated so far. Only rows past it animate, so scrolling back up plays
     * no animation, and setList does not reset it.
     */
    private int lastPosition = -1;

    private OnCameraBroadcastListener mOnCameraBroadcastListener;
    // 复用监听器
    private CheckedImageView.OnCheckedChangeListener onCheckedChangeListener = new CheckedImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CheckedImageView iv, boolean isChecked) {
            // With no broadcast listener set, toggles change state with no online check and no
            // callback.
            if (mOnCameraBroadcastListener != null) {
                int position = (int) iv.getTag();
                AvcMonCameraItem item = (AvcMonCameraItem) mList.get(position);
                // An offline camera cannot be toggled: the view is set back to unchecked, a toast
                // is shown and the broadcast listener is not told.
                if (!item.isOnline()) {
                    iv.setChecked(false, false);
                    Toast.makeText(iv.getContext(), R.string.channel_offline, Toast.LENGTH_SHORT).show();
                } else {
                    mOnCameraBroadcastListener.onCameraBroadcast(item, isChecked, iv, position);
                }
            }
        }
    };

    public AddMonitorAdapter(Context context, List<AvcMonItem> dataList) {
        this.mList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<AvcMonItem> list) {
        mList = list;
    }

    // 需在创建 item 之前调用
    public void setColumnWidth(int columnWidth) {
        // Holder reads this width only when a row is first inflated, so rows created earlier keep
        // their old width.
        this.mColumnWidth = columnWidth;
    }

    /**
     * 设置 Adapter 显示资源的最大数量 (-1 表示不限制)
     *
     * @param count
     */
    public void setLimitCount(int count) {
        // Any value below -1 becomes -1 (no cap), and 0 allows zero rows. For example,
        // setLimitCount(-5) removes the cap.
        if (count < NOT_LIMIT)
            mLimitCount = NOT_LIMIT;
        else
            mLimitCount = count;
    }

    @Override
    public int getCount() {
        if (mList == null)
            return 0;

        if (mLimitCount == NOT_LIMIT) {
            return mList.size();
        }

        // With a cap, the count is the smaller of the cap and the list size: cap 3 with 10 items
        // gives 3, and cap 20 with 10 items gives 10.
        if (mLimitCount > mList.size()) {
            return mList.size();
        } else {
            return mLimitCount;
        }

    }

    @Override
    public AvcRoomItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_dev_list, null);
            // The Holder is built once per inflated row and kept in the tag, so recycled rows skip
            // the view lookups.
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindData(position, holder);
        // This is called on every bind, but only positions above lastPosition animate.
        setAnimation(convertView, position);
        return convertView;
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

    private void bindData(int position, Holder holder) {
        AvcRoomItem item = mList.get(position);
        // A type not matched here leaves the icon and name as the recycled row last showed them.
        switch (item.getmType()) {
            case ROOM_ITEM_GROUP:
                AvcMonGroupItem gitem = (AvcMonGroupItem) item;
                // A group at level 0 gets a different icon from groups at any other level.
                if (gitem.getmLevel() == 0) {
                    holder.ivIcon.setImageResource(R.mipmap.ic_mon_resource);
                } else {
                    holder.ivIcon.setImageResource(R.mipmap.ic_meeting_mon_group);
                }
                holder.tvName.setText(item.getmName());
                break;
            case ROOM_ITEM_DEV:
                holder.tvName.setText(item.getmName());
                AvcMonDevItem devItem = (AvcMonDevItem) item;
                // Device type 3 uses the camera icons and every other device type uses the NVR
                // icons, each in an online or offline form.
                if (devItem.getmDevType() == 3) {
                    if (item.isOnline()) {
                        holder.ivIcon.setImageResource(R.mipmap.ic_dev_cammer_online);
                    } else {
                        holder.ivIcon.setImageResource(R.mipmap.ic_dev_camera_offline);
                    }
                } else {
                    if (item.isOnline()) {
                        holder.ivIcon.setImageResource(R.mipmap.ic_meeting_nvr_online);
                    } else {
                        holder.ivIcon.setImageResource(R.mipmap.ic_meeting_nvr_offline);
                    }
                }
                break;
            case ROOM_ITEM_CAMERA:
                AvcMonCameraItem Ditem = (AvcMonCameraItem) item;
                if (Ditem.isOnline()) {
                    holder.ivIcon.setImageResource(R.mipmap.ic_dev_cammer_online);
                } else {
                    holder.ivIcon.setImageResource(R.mipmap.ic_dev_camera_offline);
                }

                holder.tvName.setText(Ditem.getmName());
                break;
        }

        boolean isShowCheckIv = (AvcRoomItem.RoomItemType.ROOM_ITEM_CAMERA == item.getmType());
        // GONE rather than INVISIBLE, so rows that are not cameras take no space for the toggle.
        holder.checkIvBroadState.setVisibility(isShowCheckIv ? View.VISIBLE : View.GONE);

        if (isShowCheckIv && item instanceof AvcMonCameraItem) {
            AvcMonCameraItem camera = (AvcMonCameraItem) item;
            // The checked state is reloaded from the item on each bind, so a recycled toggle never
            // keeps the previous row's state.
            holder.checkIvBroadState.setChecked(camera.isBroadcast(), false);
        }
        // The tag is set even on hidden toggles, so it always matches the current row. The
        // listener is cleared for rows that are not cameras, so a view reused from a camera row
        // cannot fire for a group or device.
        holder.checkIvBroadState.setTag(position);
        holder.checkIvBroadState.setOnCheckedChangeListener(isShowCheckIv ? onCheckedChangeListener : null);
    }

    public void setOnCameraBroadcastListener(OnCameraBroadcastListener listener) {
        this.mOnCameraBroadcastListener = listener;
    }

    /**
     * Called after an online camera's toggle changes, with the new checked state, the toggle view
     * and its row position.
     */
    public interface OnCameraBroadcastListener {
        void onCameraBroadcast(AvcMonCameraItem cameraItem, boolean isBroadcast, CheckedImageView iv, int position);
    }

    /**
     * An inner (non-static) class, so its constructor can read the adapter's mColumnWidth.
     */
    class Holder {
        ImageView ivIcon;// 宽度为mColumnWidth
        TextView tvName;
        CheckedImageView checkIvBroadState;// 广播状态

        public Holder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_monitor_header);
            tvName = (TextView) view.findViewById(R.id.tv_monitor_name);
            checkIvBroadState = (CheckedImageView) view.findViewById(R.id.check_iv_mon_broad_state);


            // The icon width follows the column width and the height comes from a fixed dimension
            // resource. This runs once per inflated row, not on rebinds.
            ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
            params.width = mColumnWidth;
            params.height = view.getResources().getDimensionPixelSize(R.dimen.meeting_add_dev_item_height);
            ivIcon.setLayoutParams(params);
        }
    }
}
