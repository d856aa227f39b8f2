/*
 * Screen for booking a meeting. The user edits a name, picks a start and an end moment, and a
 * confirm tap validates them and sends the booking through the SDK's createPersonAppointRoom call.
 * One time picker serves both time fields. The isStartPv flag, set on each tap, decides which
 * label and which date/time string pair a selection writes into, so the labels and the
 * strDate/strTime fields stay in step. SDK callbacks are posted back to the main thread to show a
 * toast and, on success, close the screen. A second path, an AsyncTask, calls a SOAP
 * createPersonRoom operation, parses its XML reply with a pull parser and maps its return codes to
 * toasts.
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

/**
 * Implements OnClickListener itself, so one onClick switch on the view id handles the back button,
 * the confirm button, both time labels and the name field.
 */
public class AppointmentMeetingActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = AppointmentMeetingActivity.class.getSimpleName();
    private RelativeLayout layoutTitle;
    private RelativeLayout layoutBack;
    private ImageView imgBack;
    private TextView txtTitle;
    private TextView txtOk;
    private EditText editMeetingName;
    private TextView txtStartTime;
    private TextView txtEndTime;
    private TimePickerView pvTime;
    private FenvifenSdk mSdk;
    private PreferenceHelper mPrefHelper;
    /**
     * Minute-precision pattern for the visible labels. Parsing a label back into the picker and
     * the end-after-start check both depend on this exact fixed-width form.
     */
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat formatTime = new SimpleDateFormat("HH:mm");
    /**
     * Date and time parts of the chosen moments, kept apart because the booking request takes them
     * as separate values. They are written only in initData and in the picker callback, each time
     * together with the matching label.
     */
    private String strStartDate;
    private String strEndDate;
    private String strStartTime;
    private String strEndTime;
    /**
     * Last SOAP reply text, written by CommitAppointmentTask on its background thread.
     */
    private String result;
    //true：选择开始时间  false：选择结束时间
    private boolean isStartPv;
    private String myName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this, true);
        setContentView(R.layout.activity_appointment_meeting);
        // initView must run first because initData writes into the views and setListener attaches
        // handlers to them.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        layoutBack = findViewById(R.id.layout_back);
        imgBack = findViewById(R.id.img_back);
        txtTitle = findViewById(R.id.txt_title);
        txtOk = findViewById(R.id.txt_ok);
        editMeetingName = findViewById(R.id.edit_meeting_name);
        txtStartTime = findViewById(R.id.txt_start_time);
        txtEndTime = findViewById(R.id.txt_end_time);
    }

    private void initData() {
        // The picker is built before any label can be tapped; onClick skips showing it while
        // pvTime is null.
        initTimePicker();
        myName = FenvifenSdk.getInstance().getMyself().getUserName();
        // Default meeting name is the user's own name plus a suffix meaning "booked meeting". The
        // cursor stays hidden until the field itself is tapped.
        editMeetingName.setText(myName+"预定的会议");
        editMeetingName.setCursorVisible(false);
        mSdk = App.getApp().getSdk();
        mPrefHelper = PreferenceHelper.getInstance(getApplicationContext());
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // End defaults to one hour after start. A start of 23:30 gives an end of 00:30 on the next
        // day, so strEndDate then differs from strStartDate.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        Date endDate = calendar.getTime();
        //设置当前的开始和结束时间
        txtStartTime.setText(getStrDateTime(date));
        strStartDate = getStringDate(date);
        strStartTime = getStringTime(date);
        txtEndTime.setText(getStrDateTime(endDate));
        strEndDate = getStringDate(endDate);
        strEndTime = getStringTime(endDate);
    }

    private void setListener() {
        layoutBack.setOnClickListener(this);
        txtOk.setOnClickListener(this);
        txtStartTime.setOnClickListener(this);
        txtEndTime.setOnClickListener(this);
        editMeetingName.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                this.finish();
                break;
            case R.id.txt_ok:
                dealCommitData();
                break;
            case R.id.txt_start_time:
                // The flag must be set before the picker is shown so that onTimeSelect writes into
                // the start label and strings.
                isStartPv = true;
                editMeetingName.setCursorVisible(false);
                if (pvTime != null) {
                    String time = txtStartTime.getText().toString();
                    Date date;
                    try {
                        // Preloads the picker with the label's current value. If the text fails to
                        // parse, the exception is only printed and the picker opens on whatever
                        // date it last held.
                        date = format.parse(time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        pvTime.setDate(calendar);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    pvTime.show(view);
                }
                break;
            case R.id.txt_end_time:
                // Same as the start case, but with the flag cleared so the selection goes to the
                // end label and strings.
                isStartPv = false;
                editMeetingName.setCursorVisible(false);
                if (pvTime != null) {
                    String time = txtEndTime.getText().toString();
                    Date date;
                    try {
                        date = format.parse(time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        pvTime.setDate(calendar);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    pvTime.show(view);
                }
                break;
            case R.id.edit_meeting_name:
                // Showing the cursor only on a tap keeps it hidden while the user is working with
                // the time labels.
                editMeetingName.setCursorVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Checks, in order, the name, both labels and the four date/time strings, and stops at the
     * first empty one with a toast. It then rejects an end not later than the start and sends the
     * booking, leaving the outcome to the callback.
     */
    private void dealCommitData() {
        String meetingName = editMeetingName.getText().toString();
        String startTime = txtStartTime.getText().toString();
        String endTime = txtEndTime.getText().toString();
        if (TextUtils.isEmpty(meetingName)) {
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
        // Plain string comparison works because both labels share the zero-padded yyyy-MM-dd HH:mm
        // form, so text order equals time order. On one day, 10:05 against 09:30 compares greater.
        // Equal times give zero and are rejected too.
        if (endTime.compareTo(startTime) <= 0) {
            ToastUtils.showCenter("结束时间要晚于开始时间");
            return;
        }

        CommitAppointmentTask commitAppointmentTask = new CommitAppointmentTask();
        String psw = mPrefHelper.getPassword("");
        String uid = mSdk.getMyself().getUserId();
        String orgId = mSdk.getMyself().getOrgId();
        // Date and time go as separate values, and each time gets a seconds part appended, so
        // 14:05 is sent as 14:05:00.
        AppointmentRoomBean roomBean = new AppointmentRoomBean(uid, meetingName, 1, orgId, "appointed","0", "", "","", 0,
                "0", strStartDate, strStartTime + ":00", strEndDate, strEndTime + ":00", "", "", "", "", "", "");
        mSdk.createPersonAppointRoom(roomBean, new Callback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                MLog.d(TAG, "onSuccess:" + response.toString());
                // runOnUiThread posts the toast and finish to the main thread, or runs them at
                // once if already there.
                AppointmentMeetingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showCenter("预约成功");
                        AppointmentMeetingActivity.this.finish();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, "onError:" + e);
                AppointmentMeetingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showCenter("预约失败");
                    }
                });

            }

            @Override
            public void onFailure(int code, final String message) {
                AppointmentMeetingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 501, 502 and 503 show the server's own message text; any other
                        // code falls back to the generic failure toast.
                        switch (code) {
                            case 501:
                                ToastUtils.showCenter(message);
                                break;
                            case 502:
                                ToastUtils.showCenter(message);
                                break;
                            case 503:
                                ToastUtils.showCenter(message);
                                break;
                            default:
                                ToastUtils.showCenter("预约失败");
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the SOAP booking off the main thread. doInBackground passes the request bean's uid,
     * password and room bean to CommitAppointmentMeeting, and onPostExecute parses the reply on
     * the main thread and shows the outcome.
     */
    class CommitAppointmentTask extends AsyncTask<RoomRequestBean, Integer, String> {

        @Override
        protected String doInBackground(RoomRequestBean... strings) {
            try {
                result = CommitAppointmentMeeting(strings[0].getUid(), strings[0].getAccountPsw(), strings[0].getRoomBean());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty reply ends handling with no toast and no log.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            WebServicesSimBean webBean = prasePull(result);
            // A null parse result is treated as success and closes the screen.
            if (webBean == null) {
                ToastUtils.showCenter("预约成功");
                AppointmentMeetingActivity.this.finish();
            } else {
                webBean.getMessage();
                Integer state = webBean.getCode();
                // Code 0 means success. 402 reports that the time slot already has a booking and
                // 403 reports an account-information error; any other code shows the generic
                // failure toast.
                if (state == 0) {
                    ToastUtils.showCenter("预约成功");
                    AppointmentMeetingActivity.this.finish();
                } else {
                    switch (state) {
                        case 402://当前时间段已有预约，不可重复预约
                            ToastUtils.showCenter("当前时间段已有预约，不可重复预约");
                            break;
                        case 403://账号信息出错
                            ToastUtils.showCenter("账号信息出错，预约失败");
                            break;
                        default:
                            ToastUtils.showCenter("预约失败");
                    }
                }
            }
            MLog.d(TAG, result);
        }
    }

    /**
     * Builds the shared picker once. Its select callback routes each chosen date by isStartPv, and
     * the dialog is then restyled to slide up from the bottom.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        int nowYear = endDate.get(Calendar.YEAR);
        // Calendar months are zero-based, so 0 and 11 give a range from January 1 of the current
        // year to December 31 of the next year.
        startDate.set(nowYear, 0, 1);
        endDate.set(nowYear + 1, 11, 31);

        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Both branches update the label and the two strings together, so dealCommitData
                // always sees a matching pair.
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

                .setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .isCyclic(true)
                .setRangDate(startDate,endDate)
                .build();

        // The container gets full width with no side margins, and the window sits at the bottom
        // with a slide animation and a 0.3 background dim.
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
                dialogWindow.setDimAmount(0.3f);//设置背景变暗程度
            }
        }
    }

    //格式：yyyy-MM-dd HH:mm
    private String getStrDateTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // This is the same format object onClick parses with, so a label always round-trips back
        // into the picker.
        return format.format(date);
    }

    //格式：yyyy-MM-dd
    private String getStringDate(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        return formatDate.format(date);
    }

    //格式：HH:mm
    private String getStringTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        return formatTime.format(date);
    }

    /**
     * Sends a SOAP createPersonRoom request carrying uid, pwd and the room bean, then returns the
     * first property of the response body as text. The web-service base address comes from
     * preferences; the two MCU addresses are only logged.
     */
    public String CommitAppointmentMeeting(String uid, String psw, RoomBean roomBean) {
        String webServiceAddr = mPrefHelper.getString(getResources().getString(R.string.pref_user_key_history_server), "");
        String mcuAddr = mSdk.getServersInfo().getMcuAddr();
        String mcuApiAddr = mSdk.getServersInfo().getMcuApiAddr();
        Log.d(TAG, "getCheckPswInfo:" + webServiceAddr + "--" + mcuAddr + "--" + mcuApiAddr);
        if (!TextUtils.isEmpty(webServiceAddr)) {
            if (!webServiceAddr.contains("http://") && !webServiceAddr.contains("https://")) {
                webServiceAddr = "http://" + webServiceAddr;
            }
        }
        Log.d("TEST", "getCheckPswInfo:" + webServiceAddr + "--" + mcuAddr + "--" + mcuApiAddr);
        // The service path is appended to the base address, and the result serves as the transport
        // URL.
        String soapAction = webServiceAddr + "/MeetingWebService/services/StandardRoomManager?wsdl";
        String nameSpace = "http://impl.service.conference.standard.example";
        String methodName = "createPersonRoom";

        SoapObject soapObject = new SoapObject(nameSpace, methodName);
        soapObject.addProperty("uid", uid);
        soapObject.addProperty("pwd", psw);
        //roombean
        PropertyInfo roomBanPi = new PropertyInfo();
        roomBanPi.setName("bean");
        roomBanPi.setValue(roomBean);
        // Declaring the bean's runtime class as the property type, together with the addMapping
        // call below, tells ksoap2 to serialize it as a RoomBean element in the service namespace.
        roomBanPi.setType(roomBean.getClass());
        soapObject.addProperty(roomBanPi);
        HttpTransportSE httpSE = new HttpTransportSE(soapAction);
        //envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = httpSE;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        //序列化自定义对象
        envelope.addMapping(nameSpace, "RoomBean", roomBean.getClass());
        try {
            httpSE.call(null, envelope);
        } catch (IOException e) {
            Log.d(TAG, "IOException:" + e.getMessage());
        } catch (XmlPullParserException e) {
            Log.d(TAG, "XmlPullParserException:" + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "Exception:" + e.getMessage());
        }
        SoapObject soapObject1 = (SoapObject) envelope.bodyIn;
        // The reply's first property holds an XML string, which prasePull turns into a code and a
        // message.
        String result = soapObject1.getProperty(0).toString();
        Log.d(TAG, result);
        return result;
    }

    //解析会议创建返回的字符串
    private WebServicesSimBean prasePull(String result) {
        WebServicesSimBean sdkBean = null;
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(result));
            int type = parser.getEventType();
            String code = "";
            String message = "";
            while (type != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        sdkBean = new WebServicesSimBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("retcode".equals(nodeName)) {
                            // nextText leaves the parser on the element's end tag, so the next()
                            // at the bottom of the loop continues after this element.
                            code = parser.nextText();
                        } else if ("retcontext".equals(nodeName)) {
                            message = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("message".equals(nodeName)) {
                            // The collected code text is converted to an Integer only at this
                            // point, when the enclosing message element ends.
                            sdkBean.setCode(Integer.valueOf(code));
                            sdkBean.setMessage(message);
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next(); //继续往下解析
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sdkBean;
    }
}
