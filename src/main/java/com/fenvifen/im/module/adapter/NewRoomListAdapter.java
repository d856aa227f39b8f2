/*
 * Renders a conference list that mixes three row kinds, chosen by each item's type: a regular room
 * row, a section title row and a scheduled meeting row. getView dispatches on getItemViewType to a
 * builder that inflates or reuses a row with its own holder. The scheduled row parses the item's
 * date strings to show month-day and weekday labels. It also compares the start with the current
 * time to mark the item as editable or running. setData swaps the list, and
 * setAppointModifyListening receives the details of each scheduled meeting whose start is still
 * ahead, every time such a row is bound.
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
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.R;
import com.fenvifen.items.AvcMMSType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewRoomListAdapter extends BaseAdapter {

    private final static String TAG = "NewRoomListAdapter";
    private List<ConferenceItem> mettingList = null;
    private Context context = null;
    /**
     * Parses the items' start and stop dates. formatMD shows those dates as month-day, and
     * formatHMS formats the current time for the start comparison.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat formatHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat formatMD = new SimpleDateFormat("MM-dd");
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7)
     * maps to index 6.
     */
    String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private LayoutInflater mInflater;


    public NewRoomListAdapter(Context c, List<ConferenceItem> mettingList) {
        mInflater = LayoutInflater.from(c);
        this.context = c;
        this.mettingList = mettingList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which setData allows.
        return mettingList == null ? 0 : mettingList.size();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object getItem(int arg0) {

        return mettingList == null ? null : mettingList.get(arg0) ;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        // The item's type is used directly as the view type, so it must be 0, 1 or 2 to match
        // getViewTypeCount.
        return mettingList.get(position).getType();
    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 0 is a regular room, 1 is a section title and 2 is a scheduled meeting.
        switch (getItemViewType(position)) {
            case 0:
                return CommonMeetingView(position, convertView, parent);
            case 1:
                return CommonMeetingViewTitle(position, convertView, parent);
            case 2:
                return AppointMeetingView(position, convertView, parent);
        }


        return null;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the highest one animated so far get the bottom-in animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.anim_bottom_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private View CommonMeetingView(int position, View convertView, ViewGroup parent) {

        View view;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_conference, parent, false);
            CommonMeetingViewHolder holder = new CommonMeetingViewHolder();

            holder.icon = (ImageView) view.findViewById(R.id.iv_room_item_pic);
            holder.ivMettingTag = (ImageView) view.findViewById(R.id.iv_room_type);
            holder.title = (TextView) view.findViewById(R.id.tv_room_item_name);
            holder.number = (TextView) view.findViewById(R.id.tv_room_member_count);
            holder.time = (TextView) view.findViewById(R.id.conf_txt_time);

            view.setTag(holder);
        } else {
            view = convertView;
        }


        if (view != null && view.getTag() instanceof CommonMeetingViewHolder) {
            CommonMeetingViewHolder holder = (CommonMeetingViewHolder) view.getTag();


            ConferenceItem item = (ConferenceItem) getItem(position);

            // Temporary rooms hide the room-type icon and advance rooms show it.
            if (item.getRoomType() == AvcMMSType.MMS_ROOM_TYPE.MRT_TEMPORARY.getValue()) {
                holder.ivMettingTag.setVisibility(View.GONE);
            } else if (item.getRoomType() == AvcMMSType.MMS_ROOM_TYPE.MRT_ADVANCE.getValue()) {
                holder.ivMettingTag.setVisibility(View.VISIBLE);
            }
            holder.title.setText(item.getRoomName());

            // Shows online members over total members; for example, 3 online out of 10 gives 3/10.
            String people = String.format(Locale.getDefault(), "%d/%d", item.getOnlineNum(), item.getAllNum());
            holder.number.setText(people);

            // Joins the raw start and stop time strings with a hyphen, exactly as the item stores
            // them.
            String time = String.format("%s-%s", item.getStartTime(), item.getStopTime());
            holder.time.setText(time);
        }

        return view;
    }

    private View CommonMeetingViewTitle(int position, View convertView, ViewGroup parent) {

        View view;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_conference_title, parent, false);
            CommonMeetingViewTitleHolder holder = new CommonMeetingViewTitleHolder();
            holder.title = (TextView) view.findViewById(R.id.txt_title);

            view.setTag(holder);
        } else {
            view = convertView;
        }

        if (view != null && view.getTag() instanceof CommonMeetingViewTitleHolder) {
            CommonMeetingViewTitleHolder holder = (CommonMeetingViewTitleHolder) view.getTag();

            ConferenceItem item = (ConferenceItem) getItem(position);

            // Title rows reuse the room name field as the section heading text.
            holder.title.setText(item.getRoomName());
        }

        return view;
    }

    private View AppointMeetingView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_appoint_list, parent, false);
            AppointMeetingViewHolder holder = new AppointMeetingViewHolder();
            holder.txtStartData = (TextView) view.findViewById(R.id.txt_start_data);
            holder.txtStartXq = (TextView) view.findViewById(R.id.txt_start_xq);
            holder.txtEndData = (TextView) view.findViewById(R.id.txt_end_data);
            holder.txtEndXq = (TextView) view.findViewById(R.id.txt_end_xq);
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.txtState = (TextView) view.findViewById(R.id.txt_state);
            holder.txtTime = (TextView) view.findViewById(R.id.txt_time);

            view.setTag(holder);
        } else {
            view = convertView;
        }

        if (view != null && view.getTag() instanceof AppointMeetingViewHolder) {
            AppointMeetingViewHolder holder = (AppointMeetingViewHolder) view.getTag();

            ConferenceItem item = (ConferenceItem) getItem(position);

            holder.txtName.setText(item.getRoomName());

            // Both time strings need at least one colon, because the seconds are removed by
            // cutting at the last colon. For example, 09:30:00-11:00:00 is shown as 09:30-11:00,
            // while a time with no colon makes substring throw.
            String   startTime = item.getStartTime();
            String   stopTime  = item.getStopTime();
            String startDate = item.getStartDate();
            String stopDate = item.getStopDate();

            // 将“hh:mm:ss”转换为“hh:mm”，去掉秒得信息
            String time = startTime.substring(0, startTime.lastIndexOf(":")) + "-" + stopTime.substring(0, stopTime.lastIndexOf(":"));
            holder.txtTime.setText(time);

            Calendar date = Calendar.getInstance();
            try {
                String week;

                Date dataStart = format.parse(startDate);
                date.setTime(dataStart);
                // DAY_OF_WEEK runs from 1 to 7, so the index runs from 0 to 6; the clamp only
                // applies to values below 1.
                int day = date.get(Calendar.DAY_OF_WEEK) - 1;
                if (day < 0)
                    day = 0;
                week = weekDays[day];
                String weekStartDay = week;

                Date date1 = format.parse(stopDate);
                date.setTime(date1);
                int day2 = date.get(Calendar.DAY_OF_WEEK) - 1;
                if (day2 < 0)
                    day2 = 0;
                week = weekDays[day2];
                String weekEndDay = week;

                holder.txtStartData.setText(formatMD.format(dataStart));
                holder.txtStartXq.setText(weekStartDay + "开始");
                holder.txtEndData.setText(formatMD.format(date1));
                holder.txtEndXq.setText(weekEndDay + "结束");

                Date currentTime = new Date();
                String currentTimeStr = formatHMS.format(currentTime);
                // Both strings are zero-padded yyyy-MM-dd HH:mm:ss text, so comparing them as text
                // matches time order. This holds only when startDate and startTime follow that
                // same layout.
                String startDataTime = (startDate + " " + startTime);

                MLog.d(TAG, "startDataTime:" + startDataTime + "--" + currentTimeStr);
                // A start later than now marks the item as modifiable (1) and reports it to the
                // listener on every bind. Otherwise the item is marked 0 and shown as in progress.
                if (startDataTime.compareTo(currentTimeStr) > 0) {

                    //未过开始时间，可以编辑
                    item.setModify(1);
                    holder.txtState.setText("待开始");

                    if (appointModifyListening != null) {
                        appointModifyListening.editAppointMeeting(item.getRoomName(), startDate, startTime, stopDate, stopTime);
                    }
                } else {
                    item.setModify(0);
                    holder.txtState.setText("进行中");
                }


            } catch (ParseException e) {
                // When either date fails to parse, none of the date, weekday or state labels are
                // set during this bind.
                e.printStackTrace();
            }
        }

        return view;
    }


    private class CommonMeetingViewHolder {
        ImageView icon;
        ImageView ivMettingTag;
        TextView title;
        TextView number;
        TextView time;
    }

    private class CommonMeetingViewTitleHolder {
        TextView title;
    }

    private class AppointMeetingViewHolder {
        TextView txtStartData;
        TextView txtStartXq;
        TextView txtEndData;
        TextView txtEndXq;
        TextView txtName;
        TextView txtTime;
        TextView txtState;
    }

    /**
     * Replaces the list reference, which may be null, and redraws the list; the items are not
     * copied.
     */
    public void setData(List<ConferenceItem> mettingList) {
        this.mettingList = mettingList;
        notifyDataSetChanged();
    }

    /**
     * Receives the name, dates and times of a scheduled meeting whose start is still ahead; it is
     * called from getView while the row is bound.
     */
    public interface AppointModifyListening {

        void editAppointMeeting(String confName, String startDate, String startTime, String stopDate, String stopTime);

    }

    private AppointModifyListening appointModifyListening;

    public void setAppointModifyListening(AppointModifyListening appointModifyListening) {
        this.appointModifyListening = appointModifyListening;
    }
}
