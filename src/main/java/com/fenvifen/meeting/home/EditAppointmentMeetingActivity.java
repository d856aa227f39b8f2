/*
 * Lets the user change or delete a scheduled meeting room that arrives in the intent as a
 * ConferenceItem. onCreate builds the views, fills the name and the start and end fields from the
 * item, and sends clicks to onClick. One time picker serves both time fields, and the isStartPv
 * flag decides which fields a picked time is written back into. Saving checks the form, then sends
 * an AppointmentRoomBean through the SDK's updatePersonAppointRoom; deleting calls
 * deletePersonAppointRoom, and each callback toasts on the UI thread and finishes on success. Two
 * AsyncTask classes and SOAP helpers form a second path: they post editPersonRoom or
 * deletePersonRoom to a web service and read the XML reply with prasePull.
 */
package com.fenvifen.meeting.home;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.im.utils.ToastUtils;
import com.fenvifen.meeting.bean.RoomBean;
import com.fenvifen.meeting.bean.RoomRequestBean;
import com.fenvifen.meeting.bean.WebServicesSimBean;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EditAppointmentMeetingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag shared by MLog and Log calls in this activity.
     */
    private static final String TAG = EditAppointmentMeetingActivity.class.getSimpleName();
    private RelativeLayout layoutTitle;
    private RelativeLayout layoutBack;
    private ImageView imgBack;
    private TextView txtTitle;
    private TextView txtOk;
    private EditText editMeetingName;
    private TextView txtStartTime;
    private TextView txtEndTime;
    private TextView txtDelete;

    private TimePickerView pvTime;
    /**
     * Pattern of the text shown in both time fields; onClick parses that text back with it, and
     * EditCommitData compares the texts as strings, which only works because this pattern is
     * fixed-width.
     */
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat formatTime = new SimpleDateFormat("HH:mm");
    /**
     * Set by onClick just before the shared picker is shown; true sends the picked time to the
     * start fields, false to the end fields.
     */
    private boolean isStartPv;
    /**
     * Date part (yyyy-MM-dd) kept apart from the displayed text, because the update request sends
     * date and time as separate fields.
     */
    private String strStartDate;
    private String strEndDate;
    private String myName;
    /**
     * Shared by both AsyncTask classes: doInBackground stores the SOAP reply here and returns it.
     */
    private String result;

    private FenvifenSdk mSdk;
    private PreferenceHelper mPrefHelper;
    private String roomId;
    /**
     * Start time as HH:mm with no seconds; initData strips the seconds from the item and
     * EditCommitData adds ":00" back.
     */
    private String strStartTime;
    private String strEndTime;

    /**
     * Order matters: initView must bind the widgets before initData fills them and before
     * setListener attaches the click handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this,true);
        setContentView(R.layout.activity_edit_appointment_meeting);
        initView();
        initData();
        setListener();
    }

    /**
     * Binds every widget field from the layout; later methods use these fields directly.
     */
    private void initView(){
        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtOk = (TextView) findViewById(R.id.txt_ok);
        editMeetingName = (EditText) findViewById(R.id.edit_meeting_name);
        txtStartTime = (TextView) findViewById(R.id.txt_start_time);
        txtEndTime = (TextView) findViewById(R.id.txt_end_time);
        txtDelete = (TextView) findViewById(R.id.txt_delete);
    }

    /**
     * Loads the room passed in the intent under the key "roomItem" and shows its name and times in
     * the form.
     */
    private void initData(){
        // The picker is built first, so it exists by the time either time field can be tapped.
        initTimePicker();
        ConferenceItem conferenceItem = getIntent().getParcelableExtra("roomItem");
        if (conferenceItem!=null){
            MLog.d(TAG,"initData:"+conferenceItem.getRoomName());
        }
        // The room id is kept for the update and delete requests.
        roomId = conferenceItem.getRoomID();
        String roomName = conferenceItem.getRoomName();
        strStartDate = conferenceItem.getStartDate();
        String startTime = conferenceItem.getStartTime();
        if (!TextUtils.isEmpty(startTime)){
            // Cuts at the last colon to drop the seconds, e.g. "09:30:00" becomes "09:30",
            // matching the HH:mm pattern used by the picker and the display.
            int index = startTime.lastIndexOf(":");
            strStartTime = startTime.substring(0,index);
        }
        strEndDate = conferenceItem.getStopDate();
        String stopTime = conferenceItem.getStopTime();
        if (!TextUtils.isEmpty(stopTime)){
            int index = stopTime.lastIndexOf(":");
            strEndTime = stopTime.substring(0,index);
        }
        myName = FenvifenSdk.getInstance().getMyself().getUserName();
        editMeetingName.setText(roomName);
        // The cursor stays hidden until the name field is tapped; onClick shows it then and hides
        // it again when a time field is opened.
        editMeetingName.setCursorVisible(false);
        mSdk = App.getApp().getSdk();
        mPrefHelper = PreferenceHelper.getInstance(getApplicationContext());
        // Date and time are joined with one space so the text matches format and can be parsed
        // back in onClick; if either part is null the text contains "null", parsing fails, and the
        // picker opens without its date being set.
        txtStartTime.setText(strStartDate+" "+strStartTime);
        txtEndTime.setText(strEndDate+" "+strEndTime);
    }

    /**
     * Every clickable widget shares this activity as its listener, so onClick dispatches on the
     * view id.
     */
    private void setListener(){
        layoutBack.setOnClickListener(this);
        txtOk.setOnClickListener(this);
        txtStartTime.setOnClickListener(this);
        txtEndTime.setOnClickListener(this);
        editMeetingName.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_meeting_name:
                editMeetingName.setCursorVisible(true);
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.txt_delete:
                deleteData();
                break;

            // End field: flags the picker for the end fields, seeds it with the shown end time,
            // then opens it. A ParseException is only printed, and the picker still opens.
            case R.id.txt_end_time:
                isStartPv = false;
                editMeetingName.setCursorVisible(false);
                if (pvTime != null) {
                    String endTime = txtEndTime.getText().toString();
                    try {
                        Date date = format.parse(endTime);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        pvTime.setDate(calendar);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    pvTime.show(v);
                }
                break;
            case R.id.txt_ok:
                EditCommitData();
                break;
            // Same as the end branch, but with isStartPv set to true so onTimeSelect writes the
            // start fields.
            case R.id.txt_start_time:
                isStartPv = true;
                editMeetingName.setCursorVisible(false);
                if (pvTime != null) {
                    String startTime = txtStartTime.getText().toString();
                    try {
                        Date date = format.parse(startTime);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        pvTime.setDate(calendar);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    pvTime.show(v);
                }
                break;
        }
    }

    /**
     * Asks the SDK to delete the appointment for roomId. On success it toasts and closes the
     * screen; failure codes 501 and 503 show the server's message, and any other code or an
     * exception shows a generic delete-failed toast.
     */
    public void deleteData(){
        String password = mPrefHelper.getPassword("");
        String uid = mSdk.getMyself().getUserId();
        mSdk.deletePersonAppointRoom(roomId, new Callback<BaseResponse>() {

            @Override
            public void onSuccess(final BaseResponse baseResponse) {
                MLog.d(TAG,"onsuccess:"+baseResponse.toString());
                // Toasts and finish are posted with runOnUiThread, so they run on the main thread
                // whichever thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showCenter("删除成功");
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 501 and 503 carry a message meant for the user, so it is shown as is;
                        // every other code falls back to the fixed text.
                        switch (code){
                            case 501:
                                ToastUtils.showCenter(msg);
                                break;
                            case 503:
                                ToastUtils.showCenter(msg);
                                break;
                            default:
                                ToastUtils.showCenter("删除失败");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, "onError:" + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showCenter("删除失败");
                    }
                });
            }
        });
    }


    /**
     * Checks the form, builds an AppointmentRoomBean and sends it through updatePersonAppointRoom;
     * results are reported the same way as in deleteData, with an edit-specific failure text.
     */
    private void EditCommitData() {
        String roomName = editMeetingName.getText().toString();
        String startTime = txtStartTime.getText().toString();
        String endTime = txtEndTime.getText().toString();

        // Checks stop at the first empty field and show one toast for it; nothing is sent until
        // all pass.
        if (TextUtils.isEmpty(roomName)) {
            ToastUtils.showCenter("会议名为空");
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showCenter("会议开始时间为空");
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            ToastUtils.showCenter("会议结束时间为空");
            return;
        }

        // The separate date and time strings are checked as well as the shown text, because the
        // request is built from the separate strings.
        if (TextUtils.isEmpty(strStartDate)) {
            ToastUtils.showCenter("会议开始日期为空");
            return;
        }
        if (TextUtils.isEmpty(strStartTime)) {
            ToastUtils.showCenter("会议开始时刻为空");
            return;
        }
        if (TextUtils.isEmpty(strEndDate)) {
            ToastUtils.showCenter("会议结束日期为空");
            return;
        }
        if (TextUtils.isEmpty(strEndTime)) {
            ToastUtils.showCenter("会议结束时刻为空");
            return;
        }
        // String order equals time order here because both texts share the fixed-width pattern:
        // with the same date part, "10:00" against "09:30" differs first at '1' > '0', so the end
        // is later. Equal times give 0 and are rejected too.
        if (endTime.compareTo(startTime) <= 0) {
            ToastUtils.showCenter("结束时间要晚于开始时间");
            return;
        }

        EditAppointmentTask appointmentTask = new EditAppointmentTask();
        String psw = mPrefHelper.getPassword("");
        String uid = mSdk.getMyself().getUserId();
        String name = roomName;
        // Fixed values sent with every update; of the bean's fields only uid, name, the two dates,
        // the two times and roomId vary between calls.
        int creator = 1;
        String creatorName = "";
        String watchPwd = "0";
        String attendPwd = "";
        String hostPwd = "";
        String ivrPsw = "";
        int autoEnd = 0;
        String autoEndMinute = "0";
        String startDate = strStartDate;
        // Seconds are added back so the server gets HH:mm:ss, e.g. "09:30" becomes "09:30:00".
        String startT = strStartTime+":00";
        String endDate = strEndDate;
        String endT = strEndTime+":00";
        String desc = "";
        String startType = "";
        String confid = "123456";
        String serverName = "";
        String confPassword = "";//密码是空
        String startModel = "appointed";

        // Arguments must follow the AppointmentRoomBean constructor order; roomId ties the update
        // to the room loaded in initData.
        AppointmentRoomBean roomBean = new AppointmentRoomBean(uid,name,creator,creatorName,startModel,watchPwd,attendPwd,hostPwd,ivrPsw,autoEnd,
                autoEndMinute,startDate,startT,endDate,endT,desc,startType,confid,serverName,roomId,confPassword);
        // Same callback handling as deleteData: 501 and 503 show the server message, other codes
        // and exceptions show the fixed failure text.
        mSdk.updatePersonAppointRoom(roomBean, new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                MLog.d(TAG,"onSuccess:"+baseResponse.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showCenter("修改预约成功");
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (code){
                            case 501:
                                ToastUtils.showCenter(msg);
                                break;
                            case 503:
                                ToastUtils.showCenter(msg);
                                break;
                            default:
                                ToastUtils.showCenter("修改预约失败");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, "onError:" + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showCenter("修改预约失败");
                    }
                });
            }
        });
    }

    /**
     * Builds the one picker shared by both time fields, showing year, month, day, hour and minute
     * as a bottom dialog limited to a two-year range.
     */
    private void initTimePicker() {
        //系统当前时间
        Calendar selectedDate = Calendar.getInstance();
        // 可选范围：今年1月1日到明年12月31日
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January and month 11 is December: the
        // range runs from the first day of this year to the last day of next year.
        int currentYear = endDate.get(Calendar.YEAR);
        startDate.set(currentYear, 0, 1);
        endDate.set((currentYear + 1), 11, 31);
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Each pick updates the shown text, the date string and the time string together,
                // so EditCommitData always sees matching values for that field.
                if (isStartPv) {
                    txtStartTime.setText(getStrDateTime(date));
                    strStartDate = getStringDate(date);
                    strStartTime = getStringTime(date);
                } else {
                    txtEndTime.setText(getStrDateTime(date));
                    strEndDate = getStringDate(date);
                    strEndTime = getStringTime(date);
                }
                Log.i("pvTime", "onTimeSelect");
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})// 不显示秒
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .isCyclic(true)
                .setRangDate(startDate, endDate)
                .build();


        // getDialog only gives a Dialog in dialog mode; its content is stretched to full width at
        // the bottom, and the window gets a slide animation, bottom gravity and a light dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Formats a picked Date for the field's text; getStringDate and getStringTime below give its
     * date and time parts for the separate strings.
     */
    private String getStrDateTime(Date date) {

        Log.d("getTime()", "choice date millis: " + date.getTime());
        return format.format(date);
    }

    private String getStringDate(Date date) {

        Log.d("getTime()", "choice date millis: " + date.getTime());
        return formatDate.format(date);
    }

    private String getStringTime(Date date) {

        Log.d("getTime()", "choice date millis: " + date.getTime());
        return formatTime.format(date);
    }

    /**
     * Runs the SOAP edit call off the main thread using only the first RoomRequestBean, then, on
     * the main thread, parses the XML reply with prasePull and toasts the result.
     */
    class EditAppointmentTask extends AsyncTask<RoomRequestBean, Integer, String> {

        @Override
        protected String doInBackground(RoomRequestBean... roomRequestBeans) {
            try {
                // If the call throws, the exception is only printed and result is not assigned
                // here, so the shared field's earlier value is returned.
                result = EditAppointmentMeeting(roomRequestBeans[0].getUid(), roomRequestBeans[0].getAccountPsw(),
                        roomRequestBeans[0].getRoomBean());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String str) {
            // A null or empty reply shows nothing and leaves the screen open.
            if (!TextUtils.isEmpty(str)) {
                WebServicesSimBean bean = prasePull(str);
                // A null bean from prasePull is treated the same as success.
                if (bean == null) {
                    ToastUtils.showCenter("预约成功");
                    finish();
                } else {
                    String message = bean.getMessage();
                    int code = bean.getCode();
                    // 200 is success; 403 and 402 get their own messages, and any other code a
                    // generic failure.
                    if (code == 200) {
                        ToastUtils.showCenter("预约成功");
                        finish();
                    } else {
                        switch (code) {
                            case 403:
                                ToastUtils.showCenter("账号信息出错，预约失败");
                                break;
                            case 402:
                                ToastUtils.showCenter("当前时间段已有预约，不可重复预约");
                                break;
                            default:
                                ToastUtils.showCenter("预约失败");
                                break;
                        }

                    }
                }
                MLog.d(TAG, str);
            }
        }
    }

    /**
     * Same flow as EditAppointmentTask, but takes uid, password and room id as three strings in
     * that order, the order of DeleteAppointmentMeeting's parameters; fewer than three strings
     * makes the indexing throw, which the catch absorbs.
     */
    class DeleteAppointmentTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                result = DeleteAppointmentMeeting(strings[0], strings[1], strings[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String str) {
            if (!TextUtils.isEmpty(str)) {
                WebServicesSimBean bean = prasePull(str);
                if (bean == null) {
                    ToastUtils.showCenter("删除成功");
                    finish();
                } else {
                    String message = bean.getMessage();
                    int code = bean.getCode();
                    if (code == 200) {
                        ToastUtils.showCenter("删除成功");
                        finish();
                    } else {
                        switch (code) {
                            case 403:
                                ToastUtils.showCenter("账号信息出错，预约失败");
                                break;
                            case 402:
                                ToastUtils.showCenter("当前时间段已有预约，不可重复预约");
                                break;
                            default:
                                ToastUtils.showCenter("预约失败");
                                break;
                        }

                    }
                }
                MLog.d(TAG, str);
            }
        }
    }

    /**
     * Sends a SOAP 1.0 editPersonRoom request carrying uid, pwd and the room bean, and returns the
     * reply body's first property as a string. It blocks on the network, so it has to run off the
     * main thread, as doInBackground does.
     */
    public String EditAppointmentMeeting(String uid, String psw, RoomBean roomBean) {
        String webServices = mPrefHelper.getString(this.getResources().getString(R.string.pref_user_key_history_server),"");
        String mcuAddr = mSdk.getServersInfo().getMcuAddr();
        String mcuApiAddr = mSdk.getServersInfo().getMcuApiAddr();

        Log.d(TAG, "getCheckPswInfo:" + webServices + "--" + mcuAddr + "--" + mcuApiAddr + "--" +
                roomBean.toString() + "--" + uid);
        if (!TextUtils.isEmpty(webServices)) {
            if (!webServices.contains("http://") && !webServices.contains("https://")) {
                webServices = "http://" + webServices;
            }
        }
        Log.d("TEST", "getCheckPswInfo:" + webServices + "--" + mcuAddr + "--" + mcuApiAddr);
        String urlwebServices = webServices + "/FenvifenWebService/services/StandardRoomManager?wsdl";
        // 使用SoapObject()进行请求和方法
        String namespace = "http://impl.service.conference.standard.fenvifen.com";//namespace命名空间(一般是xmlns:tns的值),
        // 要调用webService方法的命名空间
        String methodName = "editPersonRoom";

        SoapObject request = new SoapObject(namespace, methodName);
        // 加入相关方法到请求中,如果没有参数,则可以不添加
        request.addProperty("uid", uid);//uid: user account number

        request.addProperty("pwd", psw);//pwd: user account pwd
        // The room bean is added as a typed PropertyInfo so ksoap2 writes it as a complex object;
        // addMapping below registers the same class under the name RoomBean in the same namespace.
        PropertyInfo pi = new PropertyInfo();
        pi.setName("roombean");
        pi.setValue(roomBean);
        pi.setType(roomBean.getClass());
        request.addProperty(pi);

        HttpTransportSE transport = new HttpTransportSE(urlwebServices);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = transport;

        envelope.dotNet = true;// dotNet开发的WebService
        // webService的地址要记住加上?wsdl
        envelope.setOutputSoapObject(request);
        envelope.addMapping(namespace, "RoomBean", roomBean.getClass());

        // By this point bodyOut holds the request, since setOutputSoapObject assigned it.
        MLog.d(TAG, envelope.bodyOut.toString());
        // Call errors are logged and not rethrown; if bodyIn is then null or not a SoapObject, the
        // lines after the catch throw, and doInBackground's catch absorbs that.
        try {
            transport.call(null, envelope);
        } catch (IOException e) {
            Log.d(TAG, "IOException:" + e.getMessage());
        } catch (XmlPullParserException e) {
            Log.d(TAG, "XmlPullParserException:" + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "Exception:" + e.getMessage());
        }
        // 获取返回的数据
        SoapObject object = (SoapObject) envelope.bodyIn;
        // The reply's first property is taken as the XML text that prasePull reads for retcode and
        // retcontext.
        String result = object.getProperty(0).toString();
        // 获取返回的结果
        Log.d(TAG, result);
        return result;
    }

    /**
     * Same address handling and error flow as EditAppointmentMeeting, but deletePersonRoom takes
     * only three plain string properties, so no type mapping is needed.
     */
    public String DeleteAppointmentMeeting(String uid, String psw, String roomId) {
        String webServices = mPrefHelper.getString(this.getResources().getString(R.string.pref_user_key_history_server),"");
        String mcuAddr = mSdk.getServersInfo().getMcuAddr();
        String mcuApiAddr = mSdk.getServersInfo().getMcuApiAddr();

        Log.d(TAG, "getCheckPswInfo:" + webServices + "--" + mcuAddr + "--" + mcuApiAddr + "--" +
                roomId);
        if (!TextUtils.isEmpty(webServices)) {
            if (!webServices.contains("http://") && !webServices.contains("https://")) {
                webServices = "http://" + webServices;
            }
        }
        Log.d("TEST", "getCheckPswInfo:" + webServices + "--" + mcuAddr + "--" + mcuApiAddr);
        String urlwebServices = webServices + "/FenvifenWebService/services/StandardRoomManager?wsdl";
        // 使用SoapObject()进行请求和方法
        String namespace = "http://impl.service.conference.standard.fenvifen.com";//namespace命名空间(一般是xmlns:tns的值),
        // 要调用webService方法的命名空间
        String methodName = "deletePersonRoom";

        SoapObject request = new SoapObject(namespace, methodName);
        // 加入相关方法到请求中,如果没有参数,则可以不添加
        request.addProperty("uid", uid);//uid: user account number
        request.addProperty("pwd", psw);//pwd: user account pwd
        request.addProperty("roomid", roomId);//roomId: 关联的会议室id

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        // The request goes straight into bodyOut rather than through setOutputSoapObject; either
        // way it becomes the outgoing body.
        envelope.bodyOut = request;
        envelope.dotNet = true;// dotNet开发的WebService,
        // webService的地址要记住加上?wsdl
        HttpTransportSE transport = new HttpTransportSE(urlwebServices);

        try {
            transport.call(null, envelope);
        } catch (IOException e) {
            Log.d(TAG, "IOException:" + e.getMessage());
        } catch (XmlPullParserException e) {
            Log.d(TAG, "XmlPullParserException:" + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "Exception:" + e.getMessage());
        }

        // 获取返回的数据
        SoapObject object = (SoapObject) envelope.bodyIn;
        String result = object.getProperty(0).toString();
        // 获取返回的结果
        Log.d(TAG, result);
        return result;
    }

    /**
     * Walks the reply with a pull parser: the texts of retcode and retcontext are kept as they
     * appear, and at the closing message tag they are copied into the bean. The bean is created at
     * START_DOCUMENT, so a reply with no message element gives a bean whose setters were never
     * called.
     */
    private WebServicesSimBean prasePull(String str) {
        WebServicesSimBean bean = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(str));
            int eventType = parser.getEventType();
            String code = "";
            String message = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT://打开文档
                        bean = new WebServicesSimBean();
                        break;
                    case XmlPullParser.START_TAG://开始元素事件
                        // nextText reads the element's text and moves the parser to its end tag.
                        if ("retcode".equals(nodeName)) {
                            code = parser.nextText();
                        } else if ("retcontext".equals(nodeName)) {
                            message = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG://结束元素事件
                        if ("message".equals(nodeName)) {
                            // A missing or non-numeric retcode makes Integer.valueOf throw
                            // NumberFormatException, which the catches below do not cover.
                            bean.setCode(Integer.valueOf(code));
                            bean.setMessage(message);
                        }
                        break;
                }
                // next() moves on to the following event; the loop ends at END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null only if parsing fails before START_DOCUMENT is reached; a later XML or IO error
        // returns the partly filled bean.
        return bean;
    }
}
