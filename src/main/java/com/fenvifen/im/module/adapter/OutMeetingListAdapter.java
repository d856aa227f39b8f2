/*
 * Feeds a grid of room members to an AdapterView. getView reuses or builds a ViewHolder, then
 * onBindViewHolder fills the name, photo and check box from the member at that position. Each cell
 * is a CheckableLayout that wraps the inflated member layout and a corner check box, so the list's
 * checked state reaches the check box through Checkable. Offline members get a greyscale photo and
 * the grayBlue name color, and online members get the black color. Photos are looked up by member
 * ID in the shared URL map and loaded through Glide, and a cell animates in only when a higher
 * position than any before is bound.
 */
package com.fenvifen.im.module.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.fenvifen.im.utils.DimensionUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class OutMeetingListAdapter extends BaseAdapter {

    private ItemClickListener mListener;
    private final List<AvcRoomMember> mMemberList;
    /**
     * Maps a member ID (as returned by getmMID) to that member's photo URL. The map is held by
     * reference and read at bind time, so entries the caller adds later are used on the next bind.
     */
    private final ArrayMap<String, String> mIconUrlMap;
    /**
     * Pixel size of each square photo. It is applied only when a view is created, so set it before
     * the first getView; cells that were already built keep their old size.
     */
    private int mColumnWidth;
    /**
     * When true, every bound cell shows its corner check box. The flag is read only at bind time,
     * so visible cells change only when they are bound again.
     */
    private boolean mIsMultipleChoice;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public OutMeetingListAdapter(List<AvcRoomMember> memberList, ArrayMap<String, String> map) {
        this.mMemberList = memberList;
        this.mIconUrlMap = map;
    }

    public void setColumnWidth(int columnWidth) {
        mColumnWidth = columnWidth;
    }

    public void setMultipleChoice(boolean isMultipleChoice) {
        mIsMultipleChoice = isMultipleChoice;
    }

    public boolean isMultipleChoice() {
        return mIsMultipleChoice;
    }

    /**
     * Returns the member ID at position, or null if the list holds a null element there. An
     * out-of-range position still throws from List.get.
     */
    public String getItemUserId(int position) {
        AvcRoomMember member = getItem(position);
        if (member == null) {
            return null;
        }
        return member.getmMID();
    }

    private ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Resources and both name colors are resolved on the first view created, then cached and
        // reused by every later bind.
        if (mResources == null) {
            mResources = parent.getResources();
            mOnlineColor = mResources.getColor(R.color.black);
            mOfflineColor = mResources.getColor(R.color.grayBlue);
        }
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        // Forces the photo into a mColumnWidth by mColumnWidth square. CENTER_CROP fills that
        // square by cropping the image's longer side.
        ViewGroup.LayoutParams lp = viewHolder.ivPhoto.getLayoutParams();
        lp.width = mColumnWidth;
        lp.height = mColumnWidth;
        viewHolder.ivPhoto.setLayoutParams(lp);
        viewHolder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return viewHolder;
    }

    private Resources mResources;
    private int mOnlineColor;
    private int mOfflineColor;

    private void onBindViewHolder(ViewHolder holder, int position) {
        // Visibility is set on every bind because a recycled view may still carry the state from
        // the other mode.
        holder.checkView.setVisibility(mIsMultipleChoice ? View.VISIBLE : View. GONE);
        AvcRoomMember member = mMemberList.get(position);
        holder.tvName.setText(String.valueOf(member.getmName()));
        // Stored so getAdapterPosition reports the row that this reused holder currently shows.
        holder.position = position;
        ColorMatrixColorFilter cf = null;
        boolean isOnline = member.isOnline();
        // Saturation 0 turns an offline member's photo greyscale. Online members get a null
        // filter, which also clears a filter left over from a recycled offline view.
        if (!isOnline) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            cf = new ColorMatrixColorFilter(cm);
        }
        holder.ivPhoto.setColorFilter(cf);
        final int color = isOnline ? mOnlineColor : mOfflineColor;
        holder.tvName.setTextColor(color);
        loadUserIcon(member.getmMID(), holder.ivPhoto);
        setAnimation(holder.itemView, position);
    }

    @Override
    public AvcRoomMember getItem(int position) {
        return mMemberList.get(position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder {

        CheckBox checkView;
        final TextView tvName;
        final ImageView ivPhoto;
        int position;
        View itemView;

        /**
         * Builds the cell by hand: the inflated member layout fills a CheckableLayout, and a check
         * box sits on top at the top-end corner with 4dp margins.
         */
        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            final CheckableLayout checkableLayout = new CheckableLayout(inflater.getContext());
            final View itemView = inflater.inflate(R.layout.item_meeting_out_meeting_member, parent, false);
            checkableLayout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            AppCompatCheckBox checkBox = new AppCompatCheckBox(inflater.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END | Gravity.TOP;
            final int margin = (int) DimensionUtils.getSizeDp(4);
            lp.topMargin = lp.rightMargin = margin;
            checkableLayout.addView(checkBox, lp);
            // The check box takes no clicks or focus, so taps go to the list item and its state
            // changes only through CheckableLayout.setChecked.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            checkBox.setFocusableInTouchMode(false);
            checkBox.setButtonDrawable(R.drawable.bg_meeting_multi_choice_sector);
            checkBox.setGravity(Gravity.TOP);
            checkableLayout.setCheckBox(checkBox);
            this.itemView = checkableLayout;
            tvName = itemView.findViewById(R.id.tv_name);
            ivPhoto = itemView.findViewById(R.id.iv_icon);
            checkView = checkBox;
        }
        int getAdapterPosition() {
            return position;
        }
    }

    @Override
    public int getCount() {
        if (null == mMemberList) {
            return 0;
        }
        return mMemberList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Highest position animated so far, shared by all getView calls. Starting at -1 lets position
     * 0 animate.
     */
    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A null convertView means no recycled cell is available, so one is built and its holder
        // kept in the view tag; otherwise the holder stored there is reused.
        if (convertView == null) {
            holder = onCreateViewHolder(parent, 0);
            view = holder.itemView;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return view;
    }

    /**
     * Placeholder and error both show the default head icon, so a member with no map entry or a
     * failing URL keeps that icon. DiskCacheStrategy.NONE keeps the photo out of Glide's disk
     * cache.
     */
    private void loadUserIcon(String mid, ImageView pic) {
        final String path = mIconUrlMap.get(mid);
        GlideApp.with(pic)
                .load(path)
                .placeholder(R.mipmap.ic_user_default_headicon_online)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_user_default_headicon_online)
                .into(pic);
    }


    /**
     * In a choice mode the list calls setChecked on Checkable item views, and this layout stores
     * the state and mirrors it into the attached check box.
     */
    private static class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;
        private CheckBox mCheckBox;

        public void setCheckBox(CheckBox checkBox) {
            mCheckBox = checkBox;
        }

        public CheckableLayout(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            mChecked = checked;
            // The check box is null if setChecked runs before setCheckBox; the state is still
            // stored in mChecked.
            if (null != mCheckBox) {
                mCheckBox.setChecked(mChecked);
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }

    /**
     * Example: binding 0, 1 and 2 animates each and leaves lastPosition at 2. Scrolling back to 1
     * shows no animation, and only position 3 or beyond animates again.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.anim_scale_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
