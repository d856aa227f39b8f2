/*
 * Lists organization entries for picking meeting participants. Two item types get a name-only row;
 * the third gets a person row with online state, a check mark, an avatar and an invite button.
 * getItemViewType maps each item's type ordinal to one of three view types, and getView dispatches
 * to CommonOrgView or CommonOrgPersonnelView, each reusing its own view holder. Avatars are looked
 * up by user id in a URL map supplied by the caller and loaded through Glide. setLimitCount can
 * cap how many leading items are shown, and setInviteListening receives the item whose invite
 * button was tapped.
 */
package com.fenvifen.im.module.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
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
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.im.App;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class NewMeetingOrgAdapter extends ArrayAdapter<AvcOrgItem>
{

    /**
     * Sentinel value meaning there is no cap on the number of visible items.
     */
    private static final int NOT_LIMIT = -1;
    /**
     * Maps user id to avatar URL. The map is read each time a person row is bound, so entries the
     * caller adds later are used on the next refresh.
     */
    private final ArrayMap<String, String> mIconUrlMap;
    private final String mMyUserId;

    private LayoutInflater mInflater;
    private Context mContext;

    private InviteListening inviteListening;

    /**
     * 选择人数的上限
     */
    private int mLimitCount = NOT_LIMIT;

    private boolean mIsMultipleChoice = false;
    private boolean isHideCheckIcon;
    private boolean showOnlineOnly;
    private final Resources mResources;


    public NewMeetingOrgAdapter(Context context, final int resId, List<AvcOrgItem> objects, ArrayMap<String, String> iconUrlMap)
    {
        // Rows are inflated per view type in getView, so the layout given to the superclass here
        // does not shape the rows.
        super(context, R.layout.item_meeting_org, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mIconUrlMap = iconUrlMap;
        mMyUserId = App.getApp().getSdk().getMyself().getUserId();
        mResources = getContext().getResources();

    }

    public void setLimitCount(int limitCount)
    {
        // Any value below -1 is treated as no limit, so -5 behaves like -1, while 0 hides every
        // item.
        if (limitCount < NOT_LIMIT)
        {
            mLimitCount = NOT_LIMIT;
        }
        else
        {
            mLimitCount = limitCount;
        }
    }

    @Override
    public int getCount()
    {
        if (mLimitCount == NOT_LIMIT)
        {
            return super.getCount();
        }

        // Only the first mLimitCount items are shown. A limit of 3 over 10 items gives 3, and a
        // limit of 20 over 10 items gives 10.
        return mLimitCount > super.getCount() ? super.getCount() : mLimitCount;
    }

    public String getItemUserId(int position)
    {
        // Returns the id of whatever item is at the position, group row or person row alike, or
        // null when getItem returns null.
        final AvcOrgItem avcOrgUserItem = getItem(position);
        if (avcOrgUserItem == null)
        {
            return null;
        }
        return avcOrgUserItem.getId();
    }

    @Override
    public int getItemViewType(int position)
    {
        AvcOrgItem avcOrgItem = getItem(position);
        if (avcOrgItem == null)
        {
            return 0;
        }
        // The ordinal becomes the view type, so it must stay below the 3 returned by
        // getViewTypeCount for row recycling to work.
        return avcOrgItem.getType().ordinal();

    }



    public void setMultipleChoice(boolean multipleChoice)
    {
        mIsMultipleChoice = multipleChoice;

    }

    public boolean isMultipleChoice()
    {
        return mIsMultipleChoice;
    }

    /**
     * 设置是否仅显示在线用户
     */
    public void setShowOnlineOnly(boolean showOnlineOnly)
    {
        this.showOnlineOnly = showOnlineOnly;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        // Types 0 and 1 share the name-only row; type 2 gets the person row.
        switch (getItemViewType(position))
        {
            case 0:
                return CommonOrgView(position, convertView, parent);
            case 1:
                return CommonOrgView(position, convertView, parent);
            case 2:
                return CommonOrgPersonnelView(position, convertView, parent);
        }

        return null;
    }

    private View CommonOrgView(int position, View convertView, ViewGroup parent){

        View view;

        if (convertView == null)
        {
            view = mInflater.inflate(R.layout.item_common_org, parent, false);
            CommonOrgViewHolder holder = new CommonOrgViewHolder();
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);

            view.setTag(holder);
        }
        else
        {
            view = convertView;
        }

        // The tag check ensures that only a view built by this method is bound as a name-only row.
        if (view != null && view.getTag() instanceof CommonOrgViewHolder)
        {
            CommonOrgViewHolder holder = (CommonOrgViewHolder) view.getTag();

            AvcOrgItem item = getItem(position);

            holder.txtName.setText(item.getName());

        }

        return view;
    }

    private View CommonOrgPersonnelView(int position, View convertView, ViewGroup parent)
    {

        View view;

        if (convertView == null)
        {
            view = mInflater.inflate(R.layout.item_org_personnel, parent, false);
            CommonOrgPersonnelViewHolder holder = new CommonOrgPersonnelViewHolder();
            holder.imgCheck = (ImageView) view.findViewById(R.id.img_check);
            holder.imgUser = (ImageView) view.findViewById(R.id.img_user);
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.txtInvite = (TextView) view.findViewById(R.id.txt_invite);
            holder.txtOutline = (TextView) view.findViewById(R.id.txt_outline);

            view.setTag(holder);
        }
        else
        {
            view = convertView;
        }

        if (view != null && view.getTag() instanceof CommonOrgPersonnelViewHolder)
        {
            CommonOrgPersonnelViewHolder holder = (CommonOrgPersonnelViewHolder) view.getTag();

            final AvcOrgItem item = getItem(position);

            holder.txtName.setText(item.getName());

            final boolean its_online = item.isOnline();
            // Every item with view type 2 must be an AvcOrgUserItem, or this cast throws.
            final AvcOrgUserItem orgUserItem = ((AvcOrgUserItem) item);

            if (isHideCheckIcon)
            {
                holder.imgCheck.setVisibility(View.GONE);
            } else
            {
                holder.imgCheck.setVisibility(View.VISIBLE);
            }

            // Offline users get the disabled check icon, a grey 离线 label and no invite button,
            // whatever their check state is.
            if (!its_online)
            {
                holder.txtOutline.setText("离线");
                holder.txtOutline.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.imgCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icons_checked_dis));
                holder.txtInvite.setVisibility(View.GONE);
                holder.txtOutline.setVisibility(View.VISIBLE);
            }
            else
            {
                // An online user who is already in a meeting shows a red 会议中 label in place of the
                // invite button.
                if (orgUserItem.isMeeting())
                {
                    holder.txtOutline.setText("会议中");
                    holder.txtOutline.setTextColor(mContext.getResources().getColor(R.color._FB3143));
                    holder.txtInvite.setVisibility(View.GONE);
                    holder.txtOutline.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.txtInvite.setVisibility(View.VISIBLE);
                    holder.txtOutline.setVisibility(View.GONE);
                }

                // The check icon follows item.isCheck() only for online users; offline users keep
                // the disabled icon set above.
                if (item.isCheck())
                {
                    holder.imgCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_checked));
                }
                else
                {
                    holder.imgCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_circle));
                }

            }
            // The click listener is replaced on every bind, so a recycled row invites the user it
            // currently shows rather than the one it was first built for.
            holder.txtInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (inviteListening != null)
                    {
                        inviteListening.singelInvite(item);
                    }
                }
            });

            loadUserIcon(item.getId(),holder.imgUser);
        }

        return view;
    }

    private int lastPosition = -1;
    /**
     * Animates a row only when its position is beyond the highest position animated so far, so
     * scrolling back up does not replay the scale-in.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.anim_scale_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private void loadUserIcon(String userId, ImageView avatar)
    {

        // The btn_user image is shown while the avatar loads and if the load fails; the loaded
        // image is cropped to a circle.
        final String iconUrl = mIconUrlMap.get(userId);

        GlideApp.with(avatar).load(iconUrl)
                .placeholder(R.mipmap.btn_user)
                .error(R.mipmap.btn_user)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatar);

    }

    /**
     * Keeps its own checked flag and copies it onto the attached CheckBox whenever one has been
     * set through setCheckBox.
     */
    private static class CheckableLayout extends FrameLayout implements Checkable
    {


        private boolean mChecked;
        private CheckBox mCheckBox;

        public void setCheckBox(CheckBox checkBox)
        {
            mCheckBox = checkBox;
        }

        public CheckableLayout(Context context)
        {
            super(context);
        }


        @Override
        public void setChecked(boolean checked)
        {
            mChecked = checked;
            if (mCheckBox != null)
            {
                mCheckBox.setChecked(mChecked);
            }
        }

        @Override
        public boolean isChecked()
        {
            return mChecked;
        }

        @Override
        public void toggle()
        {
            setChecked(!mChecked);
        }
    }

    private class CommonOrgPersonnelViewHolder
    {
        private ImageView imgCheck;
        private ImageView imgUser;
        private TextView txtName;
        private TextView txtInvite;
        private TextView txtOutline;
    }

    private class CommonOrgViewHolder
    {
        private TextView txtName;
    }

    /**
     * Callback for the per-row invite button; it is called only when a listener has been set.
     */
    public interface InviteListening
    {
        void singelInvite(AvcOrgItem avcOrgItem);
    }

    public void setInviteListening(InviteListening inviteListening)
    {
        this.inviteListening = inviteListening;
    }

    public void setHideCheckIconState(boolean isHideCheckIcon) {
        this.isHideCheckIcon = isHideCheckIcon;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover every value getItemViewType can return here: 0, 1 and 2.
        return 3;

    }
}
