/*
 * Loads the home screen's meeting list and shapes it for the view. refreshRoomList asks the SDK
 * for rooms, and the callback then does several steps: it keeps two room types, takes out the
 * user's personal room, sorts by type, and splits the rooms into appointed and other rooms. It
 * then drops appointed rooms whose end time has passed and posts a UI step that rebuilds
 * conferenceItems, with a header item before each non-empty group. A separate AsyncTask path
 * fetches appointed rooms over SOAP, parses the XML and appends them before running the same SDK
 * query. The view is held weakly, and every view call is wrapped in a runnable sent through
 * postOnUi.
 */
package com.fenvifen.meeting.home;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.items.AvcMMSType;
import com.fenvifen.meeting.bean.RoomBean;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <p>HomeRoomListPresenter, 首页会议列表逻辑处理</p>
 */

class HomeRoomListPresenter implements HomeRoomListContract.Presenter {

    private static final String TAG = HomeRoomListPresenter.class.getSimpleName();

    private String userId;
    private String pwd;
    private final Context mContext;
    private final FenvifenSdk mSdk;
    private final WeakReference<HomeRoomListContract.HomeRoomListView> mRefView;
    private List<RoomBean> appointRoomList;
    private List<ConferenceItem> conferenceItems;
    private List<ConferenceItem> mAppointRoomList;
    private String result;
    /**
     * Fixed-width, zero-padded pattern, so comparing two formatted strings as text gives the same
     * order as the times they stand for; server stop dates and times are compared against it this
     * way.
     */
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private PreferenceHelper mPrefHelper;
    List<ConferenceItem> appointAllRoomList;
    List<ConferenceItem> commonAllRoomList;
    /**
     * The user's own personal room, set by filterRoomList when found and handed to the view on
     * each successful refresh; it is never reset, so it keeps the last value if a later list no
     * longer has it.
     */
    private ConferenceItem myConferenceItem;
    /**
     * Sorts by descending room type: for rooms of type 1 and 3, compare(type1, type3) returns 3 -
     * 1 = 2, so the type-3 room comes first.
     */
    private static final Comparator<ConferenceItem> CONFERENCE_COMPARATOR = new Comparator<ConferenceItem>() {
        @Override
        public int compare(ConferenceItem o1, ConferenceItem o2) {
            return o2.getRoomType()-o1.getRoomType();
        }
    };


    /**
     * Keeps the application context rather than the one passed in, and holds the view only weakly,
     * so the presenter does not keep the view alive; user id and password are read once here and
     * reused by every SOAP request.
     */
    public HomeRoomListPresenter(final @NonNull Context context, HomeRoomListContract.HomeRoomListView view) {
        mContext = context.getApplicationContext();
        mRefView = new WeakReference<>(view);
        mSdk = FenvifenSdk.getInstance();
        mPrefHelper = PreferenceHelper.getInstance(context.getApplicationContext());
        userId = mSdk.getMyself().getUserId();
        pwd = mPrefHelper.getPassword("");
        appointRoomList = new ArrayList<>();
        conferenceItems = new ArrayList<>();
        mAppointRoomList = new ArrayList<>();
        appointAllRoomList = new ArrayList<>();
        commonAllRoomList = new ArrayList<>();
    }

    /**
     * 在UI线程执行
     * @param runnable 异步执行task
     */
    public void postOnUi(final @NonNull Runnable runnable) {
        // If the view has already been collected or cleared by destroy, the runnable is dropped
        // silently rather than queued.
        final HomeRoomListContract.HomeRoomListView view = mRefView.get();
        if (view != null) {
            view.runOnMainThread(runnable);
        }
    }

    @Override
    public void start() {
        refreshRoomList();
    }


    @Override
    public void destroy() {
        // After this, postOnUi and every posted runnable find no view and do nothing, so late SDK
        // callbacks are harmless.
        mRefView.clear();
    }

    @Override
    public void refreshRoomList() {
        // Emptied before the query so a refresh starts from nothing; the UI step in
        // queryCommonList clears it again before filling it.
        conferenceItems.clear();
        queryCommonList();
    }

    private void queryCommonList() {
        MLog.d(TAG, "queryCommonList:" + conferenceItems.size());
        mSdk.getRoomList(new Callback<List<ConferenceItem>>() {
            @Override
            public void onSuccess(List<ConferenceItem> data) {
                data = filterRoomList(data);
                Collections.sort(data, CONFERENCE_COMPARATOR);
                appointAllRoomList.clear();
                commonAllRoomList.clear();
                for (ConferenceItem conferenceItem : data) {
                    // Only the exact schedule value "appointed" goes to the appointed group;
                    // anything else, including null, counts as a regular room.
                    if("appointed".equals(conferenceItem.getmSchedule())){
                        appointAllRoomList.add(conferenceItem);
                    }else{
                        commonAllRoomList.add(conferenceItem);
                    }
                }
                Date date = new Date();
                String current = format.format(date);
                MLog.d(TAG, "current:" + current);
                mAppointRoomList.clear();
                for (ConferenceItem conferenceItem : appointAllRoomList) {
                    String enddate = conferenceItem.getStopDate();
                    String endtime = conferenceItem.getStopTime();
                    if (!TextUtils.isEmpty(enddate) && !TextUtils.isEmpty(endtime)) {
                        String endDataTime = enddate + " " + endtime;
                        MLog.d(TAG, "endDataTime:" + endDataTime);
                        // Text comparison of the joined stop time with now: with now at 10:05 on
                        // the same day and a stop time of 09:30, '0' sorts below '1', the result
                        // is negative and the room is dropped. A room ending in the current minute
                        // gives 0 and is dropped too. This only matches time order when the stop
                        // date and time use the same zero-padded form.
                        int i = endDataTime.compareTo(current);
                        if (i > 0) {
                            MLog.d(TAG, "结束时间大于现在:" + current + "--" + endDataTime);
                            mAppointRoomList.add(conferenceItem);
                        }

                    }
                }
                // Built off the UI thread as a fresh list: a type-1 header item followed by the
                // still-running appointed rooms retyped to 2, or empty when none remain.
                final List<ConferenceItem> items = new ArrayList<>();
                if (mAppointRoomList.size() > 0){
                    ConferenceItem item = new ConferenceItem();
                    item.setType(1);
                    item.setRoomName("预约会议");
                    items.add(item);
                    for (ConferenceItem appointItem : mAppointRoomList){
                        appointItem.setType(2);
                        items.add(appointItem);
                    }
                }
                // Copied so the runnable works on a snapshot that a later refresh clearing
                // commonAllRoomList cannot change.
                final List<ConferenceItem> commonItems = new ArrayList<>(commonAllRoomList);

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        final HomeRoomListContract.HomeRoomListView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.getMyferenceItem(myConferenceItem);
                        // Rebuilt from scratch on each success, so the list holds only what this
                        // pass built, in the order appointed header, appointed rooms, regular
                        // header, regular rooms.
                        conferenceItems.clear();
                        conferenceItems.addAll(items);
                        if (commonItems.size() > 0){
                            ConferenceItem commonItem = new ConferenceItem();
                            commonItem.setRoomName("高级会议");
                            commonItem.setType(1);
                            conferenceItems.add(commonItem);
                        }
                        conferenceItems.addAll(commonItems);
                        // The view receives the presenter's own list object, which is reused and
                        // refilled on every refresh.
                        view.loadRoomList(conferenceItems);
                        view.showProgress(false);
                    }
                };
                postOnUi(task);
            }

            @Override
            public void onFailure(int code, String error) {
                // A failure only hides the progress indicator; whatever list the view showed
                // before stays as it is.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        final HomeRoomListContract.HomeRoomListView view = mRefView.get();
                        if (view == null) {
                            return; //no view
                        }
                        view.showProgress(false);
                    }
                };
                postOnUi(task);
            }

            @Override
            public void onError(Exception e) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        final HomeRoomListContract.HomeRoomListView view = mRefView.get();
                        if (view == null) {
                            return; //no view
                        }
                        view.showProgress(false);
                    }
                };
                postOnUi(task);

            }
        });
    }

    /**
     * Starts the SOAP path with the credentials captured in the constructor; a new task object is
     * created each time because an AsyncTask can run only once.
     */
    private void queryAppointList() {
        MLog.d(TAG, "queryAppointList");
        AppointMentListTask appointMentListTask = new AppointMentListTask();
        appointMentListTask.execute(userId, pwd); //预约列表
    }

    @Override
    public void layout() {
        // Logs out through the SDK with no callback and stops listening for room invitations
        // before asking the view to close on the UI thread.
        mSdk.logout(null);
        App.getApp().unregisterRoomInvited();
        postOnUi(new Runnable() {
            @Override
            public void run() {
                final HomeRoomListContract.HomeRoomListView view = mRefView.get();
                if (view == null) {
                    return; //no view
                }
                view.finishView();
            }
        });
    }

    /**
     * Works in place on the given list and returns that same list, or null when given null. Rooms
     * are kept only if their type is the advance or temporary value, and the personal room is
     * taken out.
     */
    private List<ConferenceItem> filterRoomList(List<ConferenceItem> conferenceItemList) {
        if(conferenceItemList != null){
            Iterator<ConferenceItem> iterator = conferenceItemList.iterator();
            while (iterator.hasNext()){
                ConferenceItem item = iterator.next();
                //过滤普通会议
                if (item.getRoomType() == AvcMMSType.MMS_ROOM_TYPE.MRT_ADVANCE.getValue()
                        || item.getRoomType() == AvcMMSType.MMS_ROOM_TYPE.MRT_TEMPORARY.getValue()) {

                } else {
                    iterator.remove();
                }
                //将个人会议从会议列表中移除
                if (item.getRoomName().contains(mSdk.getMyself().getUserName()) && item.getRoomType() == 2){
                    myConferenceItem = item;
                    iterator.remove();
                }
            }
        }
        return conferenceItemList;
    }


    /**
     * Pull-parses the service XML into RoomBean objects: the list is created at the list tag, each
     * RoomBean start tag begins a new bean, child tags fill its fields, and the RoomBean end tag
     * appends it.
     */
    private List<RoomBean> prasePull(String xml) {
        List<RoomBean> list = null;
        RoomBean roomListBean = null;
        try {
            // 实例化一XmlPullParserFactory对象
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // 通过factory得到XmlPullParser对象
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            // 得到object的type类型，在没到达文档末尾时循环
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // 判断event的类型
                String tag = xmlPullParser.getName();
                switch (event) {
                    // 事件开始
                    case XmlPullParser.START_TAG:
                        if ("list".equals(tag)) {
                            list = new ArrayList<RoomBean>();
                        } else if ("RoomBean".equals(tag)) {
                            roomListBean = new RoomBean();
                        } else if ("roomid".equals(tag)) {
                            // nextText returns the element's text and leaves the parser on that
                            // element's end tag, so the following next() moves past the field.
                            roomListBean.setRoomid(xmlPullParser.nextText());
                        } else if ("roomname".equals(tag)) {
                            roomListBean.setRoomname(xmlPullParser.nextText());
                        } else if ("roomtype".equals(tag)) {
                            // Non-numeric text throws NumberFormatException, which this method
                            // does not catch, so it reaches the caller.
                            roomListBean.setRoomtype(Integer.valueOf(xmlPullParser.nextText()));
                        } else if ("roomcode".equals(tag)) {
                            roomListBean.setRoomcode(xmlPullParser.nextText());
                        } else if ("password".equals(tag)) {
                            roomListBean.setPassword(xmlPullParser.nextText());
                        } else if ("secret".equals(tag)) {
                            roomListBean.setSecret(xmlPullParser.nextText());
                        } else if ("startdate".equals(tag)) {
                            roomListBean.setStartdate(xmlPullParser.nextText());
                        } else if ("starttime".equals(tag)) {
                            roomListBean.setStarttime(xmlPullParser.nextText());
                        } else if ("enddate".equals(tag)) {
                            roomListBean.setEnddate(xmlPullParser.nextText());
                        } else if ("endtime".equals(tag)) {
                            roomListBean.setEndtime(xmlPullParser.nextText());
                        } else if ("dayflag".equals(tag)) {
                            roomListBean.setDayflag(xmlPullParser.nextText());
                        } else if ("maxmembercount".equals(tag)) {
                            roomListBean.setMaxmembercount(Integer.valueOf(xmlPullParser.nextText()));
                        } else if ("domain".equals(tag)) {
                            roomListBean.setDomain(xmlPullParser.nextText());
                        }
                        break;
                    // 事件结束
                    case XmlPullParser.END_TAG:
                        if ("RoomBean".equals(tag)) {
                            list.add(roomListBean);
                            roomListBean = null;
                        }
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the XML had no list tag; after a parser or IO error, whatever beans were
        // completed before the error.
        return list;
    }

    /**
     * Runs the SOAP fetch and parsing on a background thread, filters out appointed rooms that
     * have ended, and converts the rest into list items; its result string is also stored in the
     * shared result field.
     */
    class AppointMentListTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                MLog.d(TAG, "getAppointMentList:" + params[0]);
                result = getAppointMentList(params[0], params[1]);
                List<RoomBean> apppointList = prasePull(result);
                Date date = new Date();
                String current = format.format(date);
                MLog.d(TAG, "current:" + current);
                // Shared with the presenter, so each run discards the previous run's appointed
                // rooms before filtering.
                appointRoomList.clear();
                if (apppointList != null) {
                    for (RoomBean roomListBean : apppointList) {
                        String enddate = roomListBean.getEnddate();
                        String endtime = roomListBean.getEndtime();
                        if (!TextUtils.isEmpty(enddate) && !TextUtils.isEmpty(endtime)) {
                            String endDataTime = enddate + " " + endtime;
                            MLog.d(TAG, "endDataTime:" + endDataTime);
                            // Same zero-padded text comparison as in queryCommonList; only rooms
                            // whose stop time is strictly after the current minute are kept.
                            int i = endDataTime.compareTo(current);
                            if (i > 0) {
                                MLog.d(TAG, "结束时间大于现在:" + current + "--" + endDataTime + "--0");
                                appointRoomList.add(roomListBean);
                            }

                        }
                    }
                }
                if (appointRoomList.size() > 0){
                    ConferenceItem item = new ConferenceItem();
                    item.setType(1);
                    item.setRoomName("预约会议");
                    // Appended to conferenceItems from the background thread, after the header
                    // item of type 1, with each room copied field by field into a type-2 item.
                    conferenceItems.add(item);
                    for (RoomBean roomListBean : appointRoomList){
                        ConferenceItem appointItem = new ConferenceItem();
                        appointItem.setType(2);
                        appointItem.setDomain(roomListBean.getDomain());
                        appointItem.setRoomID(roomListBean.getRoomid());
                        appointItem.setRoomName(roomListBean.getRoomname());
                        appointItem.setPassword(roomListBean.getPassword());
                        appointItem.setRoomType(roomListBean.getRoomtype());
                        appointItem.setStartDate(roomListBean.getStartdate());
                        appointItem.setStartTime(roomListBean.getStarttime());
                        appointItem.setStopDate(roomListBean.getEnddate());
                        appointItem.setStopTime(roomListBean.getEndtime());
                        conferenceItems.add(appointItem);
                    }
                }
                for (int i = 0; i < conferenceItems.size(); i++) {
                    ConferenceItem conferenceItem = conferenceItems.get(i);
                    MLog.d(TAG, "doInBackground for:" + conferenceItem.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread and always chains to the SDK query, whether or not the SOAP
            // fetch succeeded.
            queryCommonList();
        }
    }


    /**
     * Calls the getRoomList operation of the room manager web service with the given credentials
     * and returns the first property of the response body as text, which is the XML read by
     * prasePull. Network and SOAP errors are thrown to the caller.
     */
    public String getAppointMentList(String userids, String password) throws Exception {
        String webAddress = mPrefHelper.getString(mContext.getResources().getString(R.string.pref_user_key_history_server), "");
        // A stored server address without a scheme gets the http scheme prepended; if no address
        // is stored, the URL is only the service path.
        if (!TextUtils.isEmpty(webAddress) && !webAddress.contains("http://") && !webAddress.contains("https://")) {
            webAddress = "http://" + webAddress;
        }
        Log.d(TAG, "getCheckPswInfo:" + webAddress);
        final String NAMESPACE = "http://impl.service.conference.standard.fenvifen.com";
        final String URL = webAddress + "/FenvifenWebService/services/StandardRoomManager?wsdl";
        // 指定WebService的命名空间和调用的方法名
        SoapObject request = new SoapObject(NAMESPACE, "getRoomList");
        request.addProperty("userids", userids);
        request.addProperty("password", password);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapSerializationEnvelope.VER10);
        envelope.bodyOut = request;
        // Sets the envelope's dotNet flag from ksoap2, which changes how the request is
        // serialized.
        envelope.dotNet = true;
        HttpTransportSE transport = new HttpTransportSE(URL);
        transport.call(null, envelope);
        SoapObject object = (SoapObject) envelope.bodyIn;
        String result = object.getProperty(0).toString();
        Log.d(TAG, result);
        return result;
    }


}
