/*
 * Lists monitoring tree entries (groups, devices and cameras) with icons chosen by group level,
 * device type and online state. getCount caps the rows at an optional limit. Only camera rows show
 * a favourite toggle, which holds the row position as a tag. Tapping it passes the camera, the
 * toggle view and the position to OnFavoritesListener. setList swaps the backing list, and the
 * usual BaseAdapter refresh is needed for the view to redraw.
 */
package com.fenvifen.im.module.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.AvcMonCameraItem;
import com.fenvifen.avconsdk.data.bean.AvcMonDevItem;
import com.fenvifen.avconsdk.data.bean.AvcMonGroupItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomItem;
import com.fenvifen.im.R;
import com.fenvifen.im.view.CheckedImageView;

import java.util.List;

/**
 *  监控列表适配器
 *
 * **/
public class MonitorListAdapter extends BaseAdapter {

	/**
	 * The -1 sentinel means no row limit; setLimitCount folds smaller values into it.
	 */
	private static final int NOT_LIMIT = -1;// 不限制

	private List<AvcMonItem> mList;
	private LayoutInflater mInflater;
	private OnFavoritesListener mOnFavoritesListener;

	private int mLimitCount = NOT_LIMIT;

	private int lastPosition = -1;

	class Holder {
		ImageView ivIcon;
		TextView tvName;
		CheckedImageView checkIvAddFavorites;

		public Holder(View itemView) {
			ivIcon = itemView.findViewById(R.id.iv_monitor_header);
			tvName = itemView.findViewById(R.id.tv_monitor_name);

			checkIvAddFavorites = itemView.findViewById(R.id.check_iv_mon_add_favorites);
			ViewCompat.setTooltipText(checkIvAddFavorites, checkIvAddFavorites.getResources().getText(R.string.favorite));
		}
	}


	public MonitorListAdapter(Context context, List<AvcMonItem> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<AvcMonItem> list){
		this.mList = list;
	}

	/**
	 * Any value below -1 becomes unlimited; for example, -3 becomes -1. A limit of 0 shows
	 * nothing.
	 */
	public void setLimitCount(int myLimitCount){
		if(myLimitCount < NOT_LIMIT)
			myLimitCount = NOT_LIMIT;
		mLimitCount = myLimitCount;
	}

	@Override
	public int getCount() {
		if(mList == null)
			return 0;

		if(mLimitCount == NOT_LIMIT)
			return mList.size();

		if(mLimitCount > mList.size())
			return mList.size();

		return mLimitCount;
	}

	@Override
	public AvcRoomItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder vh;

		// New rows cache their holder as a tag; recycled rows reuse it, and bindData overwrites
		// icon, name and toggle state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_monitor_list, null);
			vh = new Holder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();
		}

		bindData(position, vh);
		setAnimation(convertView, position);
		return convertView;
	}

	private void setAnimation(View view, int position) {

		// Each position animates only the first time a position beyond all earlier ones is shown,
		// so scrolling back does not replay it.
		if (position > lastPosition) {
			Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_bottom_in);
			view.startAnimation(animation);
			lastPosition = position;
		}
	}

	private void bindData(int position, Holder vh) {
		// The casts below assume each type matches its class: groups are AvcMonGroupItem, devices
		// AvcMonDevItem and cameras AvcMonCameraItem.
		AvcRoomItem mon = mList.get(position);

		switch (mon.getmType()) {
			case ROOM_ITEM_GROUP:
				int level = ((AvcMonGroupItem) mon).getmLevel();

				// Level 0 gets the root icon; every other level gets the area icon.
				if (level == 0) {
					vh.ivIcon.setImageResource(R.mipmap.ic_dev_root);
				} else {
					vh.ivIcon.setImageResource(R.mipmap.ic_dev_area);
				}

				vh.tvName.setText(mon.getmName());

				break;
			case ROOM_ITEM_DEV:
				vh.tvName.setText(mon.getmName());

				int devType = ((AvcMonDevItem) mon).getmDevType();

				// Device type 3 uses the channel icons, like a camera; every other device type
				// uses the NVR icons. Both pick online or offline art.
				if (devType == 3) {
					if (mon.isOnline()) {
						vh.ivIcon.setImageResource(R.mipmap.ic_dev_channel_online);
					} else {
						vh.ivIcon.setImageResource(R.mipmap.ic_dev_channel_offline);
					}
				} else {
					if (mon.isOnline()) {
						vh.ivIcon.setImageResource(R.mipmap.ic_dev_nvr_online);
					} else {
						vh.ivIcon.setImageResource(R.mipmap.ic_dev_nvr_offline);
					}
				}
				break;
			case ROOM_ITEM_CAMERA:
				AvcMonCameraItem camera = (AvcMonCameraItem) mon;

				if (camera.isOnline()) {
					vh.ivIcon.setImageResource(R.mipmap.ic_dev_channel_online);
				} else {
					vh.ivIcon.setImageResource(R.mipmap.ic_dev_channel_offline);
				}

				vh.tvName.setText(camera.getmName());

				break;
		}

		boolean isCollectEnabled = false;
		vh.checkIvAddFavorites.setClickCheckable(isCollectEnabled);
		// The toggle is shown only for camera-type items that are also AvcMonCameraItem instances,
		// and it is checked from the camera's collect flag. All other rows hide it.
		isCollectEnabled = mon.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_CAMERA;
		if (isCollectEnabled && mon instanceof AvcMonCameraItem) {
			AvcMonCameraItem monCamara = (AvcMonCameraItem) mon;
			vh.checkIvAddFavorites.setVisibility(View.VISIBLE);
			vh.checkIvAddFavorites.setChecked(monCamara.getIsCollect());
		} else
			vh.checkIvAddFavorites.setVisibility(View.GONE);

		// The position tag lets the shared click listener find the camera in mList.
		vh.checkIvAddFavorites.setTag(position);
		vh.checkIvAddFavorites.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a registered listener, taps on the toggle are ignored.
			if (mOnFavoritesListener == null)
				return;

			int position = (int) v.getTag();
			// The cast relies on only camera rows having a visible toggle, so the tag always
			// points at an AvcMonCameraItem.
			AvcMonCameraItem camera = (AvcMonCameraItem) mList.get(position);
			mOnFavoritesListener.onClickFavorite(camera, (CheckedImageView) v, position);
		}
	};

	public interface OnFavoritesListener {

		/**
		 * 收藏或取消收藏
		 */
		void onClickFavorite(AvcMonCameraItem monCamera, CheckedImageView v, int position);
	}

	public void setOnFavoritesListener(OnFavoritesListener onFavoritesListener) {
		this.mOnFavoritesListener = onFavoritesListener;
	}
}
