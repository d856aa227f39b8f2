/*
 * Shows organisation entries (groups, departments and members) as cells for an AdapterView, each
 * wrapped in a CheckableLayout with a checkbox in the top-end corner. The host view's choice state
 * reaches that checkbox through Checkable, so the checkbox itself never takes touches. getCount
 * caps the visible rows at mLimitCount. getView reuses cached holders and binds each row by type:
 * groups and departments show online or online/total counts, while members get an avatar from
 * mIconUrlMap through Glide, grey text and a greyscale avatar when offline, and a suffix for the
 * current user. The icon is sized square from mColumnWidth on every bind.
 */
package com.fenvifen.im.module.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.im.App;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.fenvifen.im.utils.DimensionUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Locale;

public class MeetingOrgAdapter extends ArrayAdapter<AvcOrgItem> {
    /**
     * Kept for reading string resources when the current user's row gets its suffix appended.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Side length in pixels applied to every row icon. It stays 0 until setColumnWidth is called,
     * so callers set it before rows are bound.
     */
    private int mColumnWidth;

    private static final int NOT_LIMIT = -1;// 不限制
    private int mLimitCount = NOT_LIMIT;
    private boolean mIsMultipleChoice = false;

    /**
     * Highest position animated so far; it only grows, so each position plays the scale-in
     * animation once per adapter instance.
     */
    private int lastPosition = -1;

    private final String mMyUserId;
    private final ArrayMap<String, String> mIconUrlMap;
    private final Resources mResources;

    private boolean showOnlineOnly;

    public MeetingOrgAdapter(Context context,int textViewResourceId,List<AvcOrgItem> listItem, ArrayMap<String, String> iconUrlMap) {
        super(context, R.layout.item_meeting_org, listItem);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mIconUrlMap = iconUrlMap;
        // The current user's id is read once here, so the SDK must already know "myself" when the
        // adapter is built; getView compares member ids against it.
        mMyUserId = App.getApp().getSdk().getMyself().getUserId();
        mResources = getContext().getResources();
    }


    /**
     * Any value below -1 is folded into NOT_LIMIT; for example, -7 becomes -1, meaning unlimited.
     * A limit of 0 shows no rows.
     */
    public void setLimitCount(int limitCount){
        if(limitCount < NOT_LIMIT)
            limitCount = NOT_LIMIT;
        mLimitCount = limitCount;
    }

    public void setColumnWidth(int columnWidth){
        mColumnWidth = columnWidth;
    }

    @Override
    public int getCount() {

        if(mLimitCount == NOT_LIMIT)
            return super.getCount();

        if(mLimitCount > super.getCount())
            return super.getCount();

        return mLimitCount;
    }

    /**
     * Returns the item's id, or null when getItem yields null for that position.
     */
    public String getItemUserId(int pos){
        AvcOrgItem item = getItem(pos);

        if(item == null)
            return null;

        return item.getId();
    }

    @Override
    public int getItemViewType(int position) {
        AvcOrgItem item = getItem(position);
        if(item == null)
            return 0;

        return item.getType().ordinal();
    }

    public void setMultipleChoice(boolean isMultipleChoice){
        mIsMultipleChoice = isMultipleChoice;
    }

    public boolean isMultipleChoice(){
        return mIsMultipleChoice;
    }

    /**
     * Caches the child views found once per created row, so recycled rows skip findViewById.
     */
    class Holder {
        TextView departNum;
        TextView tvName;
        ImageView ivIcon;
        CheckBox checkView;
    }

    public void setShowOnlineOnly(boolean showOnlineOnly) {
        this.showOnlineOnly = showOnlineOnly;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Holder vh;
        if(convertView == null){
            CheckableLayout checkableLayout = new CheckableLayout(mInflater.getContext());
            convertView = checkableLayout;
            checkableLayout.addView(mInflater.inflate(R.layout.item_meeting_org,null),  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            AppCompatCheckBox checkBox = new AppCompatCheckBox(mInflater.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.END;
            // Converts 4 dp to pixels for the checkbox's top and end margins.
            int dec4 = (int) DimensionUtils.getSizeDp(4);
            params.topMargin = params.rightMargin = dec4;
            checkableLayout.addView(checkBox, params);

            // The checkbox is made non-clickable and non-focusable so taps reach the row. Its tick
            // changes only through CheckableLayout.setChecked.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            checkBox.setFocusableInTouchMode(false);

            checkBox.setButtonDrawable(R.drawable.bg_meeting_multi_choice_sector);
            checkBox.setGravity(Gravity.TOP);

            // Links the checkbox to the layout so setChecked from the list mirrors into it.
            checkableLayout.setCheckBox(checkBox);

            vh = new Holder();
            vh.checkView = checkBox;
            vh.ivIcon = convertView.findViewById(R.id.iv_org_icon);
            vh.tvName = convertView.findViewById(R.id.tv_name);
            vh.departNum = convertView.findViewById(R.id.tv_member_num);

            convertView.setTag(vh);
        } else { // 否则使用ViewHolder
            vh = (Holder) convertView.getTag();
        }

        AvcOrgItem item = getItem(position);

        // A null item leaves the recycled row showing whatever it last displayed.
        if(item == null)
            return convertView;

        int onlines = item.getOnlines();
        int allContacts = item.getAllContacts();
        String depNumStr = null;

        // Only groups and departments get a count string. For example, 3 online out of 10 contacts
        // gives "3" when showOnlineOnly is set and "3/10" otherwise. Members keep depNumStr as
        // null.
        if(item.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_GROUP || item.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_DEPART){
            if(showOnlineOnly){
                depNumStr = String.format(Locale.getDefault(), "%d", onlines);
            }else {
                depNumStr = String.format(Locale.getDefault(), "%d/%d", onlines, allContacts);
            }
        }

        // Hidden by default on every bind; only member rows in multiple-choice mode show it again.
        vh.checkView.setVisibility(View.GONE);

        if (item.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_GROUP) {
            vh.departNum.setVisibility(View.VISIBLE);

            vh.ivIcon.setImageResource(R.mipmap.ic_meeting_org);
            vh.ivIcon.setScaleType(ImageView.ScaleType.CENTER);
            // Clears any greyscale filter a recycled member row may have left on the icon.
            vh.ivIcon.setColorFilter(null);

            vh.tvName.setTextColor(mResources.getColor(R.color.black));
            vh.tvName.setText(item.getName());
            vh.departNum.setText(depNumStr);

        } else if (item.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_DEPART) {
            vh.departNum.setVisibility(View.VISIBLE);

            vh.ivIcon.setImageResource(R.mipmap.ic_meeting_org);
            vh.ivIcon.setColorFilter(null);

            vh.ivIcon.setScaleType(ImageView.ScaleType.CENTER);
            vh.tvName.setTextColor(mResources.getColor(R.color.black));
            vh.tvName.setText(item.getName());
            vh.departNum.setText(depNumStr);

        } else if (item.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {
            // For members, depNumStr is null here, so the count text is cleared and then hidden.
            vh.departNum.setText(depNumStr);
            vh.departNum.setVisibility(View.GONE);

            vh.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vh.tvName.setText(item.getName());

            if(mIsMultipleChoice){
                vh.checkView.setVisibility(View.VISIBLE);
            }

            // A null filter clears any greyscale from a recycled row, so online members show full
            // colour.
            ColorFilter cf = null;
            // After setText, the current user's name gets the "my" string appended in parentheses.
            if(TextUtils.equals(item.getId(),mMyUserId)) {
                vh.tvName.append("(");
                vh.tvName.append(mContext.getResources().getString(R.string.my));
                vh.tvName.append(")");
            }

            boolean online = item.isOnline();
            @ColorInt int nameColor = mResources.getColor(online ? R.color.black : R.color.grayBlue);
            vh.tvName.setTextColor(nameColor);

            if(!online){
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 renders the offline member's avatar in greyscale.
                cm.setSaturation(0);// 设置饱和度
                cf = new ColorMatrixColorFilter(cm);
            }

            vh.ivIcon.setColorFilter(cf);

            loadUserIcon(item.getId(), vh.ivIcon);
        }

        // Runs for every type. It assumes the inflated icon already has layout params, and makes
        // it mColumnWidth by mColumnWidth.
        ViewGroup.LayoutParams layoutParams = vh.ivIcon.getLayoutParams();
        layoutParams.width = mColumnWidth;
        layoutParams.height = mColumnWidth;
        vh.ivIcon.setLayoutParams(layoutParams);

        // The bound item is stored on the name view's tag for callers that read it from the row.
        vh.tvName.setTag(item);

        setAnimation(convertView,position);
        return convertView;
    }

    private void setAnimation(View view,int position ){

        if(position > lastPosition){
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_scale_in);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    //加载用户头像
    private void loadUserIcon(String accid, ImageView imageView ){

        String icon = mIconUrlMap.get(accid);

        GlideApp.with(imageView)
                .load(icon)
                .placeholder(R.mipmap.ic_user_default_headicon_online)//图片未加载成功前的占位图片
                .error(R.mipmap.ic_user_default_headicon_online)//图片加载失败占位图片。
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);

    }

    /**
     * Row root that implements Checkable, so list choice modes can mark it. It stores the state
     * itself and forwards it to the attached checkbox when one is set.
     */
    private static class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;

        public void setCheckBox(CheckBox checkBox) {
            mCheckBox = checkBox;
        }

        private CheckBox mCheckBox;

        public CheckableLayout(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            // The state is kept even without a checkbox, so isChecked and toggle stay consistent
            // before setCheckBox runs.
            mChecked = checked;
            if(mCheckBox!=null) {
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
}
