/*
 * Shows conference rooms in a list. getView inflates item_conference once per new cell and caches
 * its child views in a ChildViewHolder, then fills the name, online and total member counts, and
 * start-stop time from the ConferenceItem at that position. The room-type tag is hidden for
 * temporary rooms and shown for advance rooms. setData swaps the backing list and refreshes it,
 * and a row slides in from the bottom only when a higher position than any before is bound.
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

import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.im.R;
import com.fenvifen.items.AvcMMSType;

import java.util.List;
import java.util.Locale;

public class RoomListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 布局装载器对象
	private Context context = null;

	private List<ConferenceItem> mettingList;// 会议对象集合

	public RoomListAdapter(Context context, List<ConferenceItem> mettingList) {
		mInflater = LayoutInflater.from(context);// 创建视图容器并设置上下文
		this.context = context;
		this.mettingList = mettingList;
	}

	@Override
    public int getCount() {
        return mettingList == null ? 0 : mettingList.size();// 获取会议列表长度
    }

	@Override
    public Object getItem(int position) {
        return mettingList == null ? null : mettingList.get(position);// 返回指定位置的会议对象
    }

	@Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			// 获得View层
			convertView = mInflater.inflate(R.layout.item_conference, null);
			// 构造对象
			holder = new ChildViewHolder();
			// 获得对象
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_room_item_pic);
            holder.ivMettingTag = (ImageView) convertView
                    .findViewById(R.id.iv_room_type);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_room_item_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.tv_room_member_count);
			holder.time = (TextView) convertView.findViewById(R.id.conf_txt_time);
			// 设置对象参数
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		ConferenceItem item = (ConferenceItem) getItem(position);
        // Room types other than temporary and advance leave the tag as the recycled view had it.
        if(item.getRoomType() == AvcMMSType.MMS_ROOM_TYPE.MRT_TEMPORARY.getValue()){
            holder.ivMettingTag.setVisibility(View.GONE);
        }else if(item.getRoomType() == AvcMMSType.MMS_ROOM_TYPE.MRT_ADVANCE.getValue()){
            holder.ivMettingTag.setVisibility(View.VISIBLE);
        }
		holder.title.setText(item.getRoomName());
        // Uses the default locale for the digits. For example, 3 online out of 10 shows as (3/10).
        holder.number.setText(String.format(Locale.getDefault(), "(%d/%d)", item.getOnlineNum(), item.getAllNum()));
		// Joins the start and stop strings with a hyphen, so values A and B show as A-B.
		holder.time.setText(String.format("%s-%s", item.getStartTime(), item.getStopTime()));

		setAnimation(convertView, position);	//设置View层显示动画
		return convertView;
	}

    /**
     * Highest position animated so far. setData does not reset it, so after new data only rows
     * beyond the old highest position animate.
     */
    private int lastPosition = -1;

	/**
	 *
	 * 会议列表控件组
	 *
	 */
	private class ChildViewHolder {
		ImageView icon;// 房间图标
        ImageView ivMettingTag; // 房间类型标识
		TextView title;// 房间标题
		TextView number;// 在线人数/总人数
		TextView time; // 会议开始结束时间
	}

	/**
	 *
	 * 更新自定义列表
	 *
	 */
	public void setData(List<ConferenceItem> mettingList) {
		// Keeps the caller's list reference. notifyDataSetChanged makes the list rebind its
		// visible rows against it.
		this.mettingList = mettingList;
		this.notifyDataSetChanged(); //列表数据变更
	}

	/**
	 * 设置显示动画
	 */
	private void setAnimation(View viewToAnimate, int position) {
		// If the bound view wasn't previously displayed on screen, it's animated
		if (position > lastPosition) {
			// For example, after rows 0 to 5 have animated, lastPosition is 5 and only row 6
			// onward animates.
			Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.anim_bottom_in);
			viewToAnimate.startAnimation(animation);
			lastPosition = position;
		}
	}
}
