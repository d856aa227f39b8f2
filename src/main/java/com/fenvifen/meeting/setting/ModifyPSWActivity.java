/*
 * Screen that lets the signed-in user change their password. The modify button runs the input
 * checks in modifyPsw, shows a progress dialog, then asks the SDK to change the password through
 * changePassword, whose callbacks hide the dialog and report the outcome on the main thread. On
 * success the new password is written both to the SDK's current-user object and to preferences.
 * CheckPswTask is a separate path that first verifies the old password against a SOAP web service
 * (getCheckPswInfo), parses the XML reply with prasePull, and falls back to the locally cached
 * password when no result comes back. The fields oldPsw, newPsw and pwd carry state between these
 * steps.
 */
package com.fenvifen.meeting.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.im.utils.ToastUtils;
import com.fenvifen.meeting.bean.WebServicesSimBean;

import java.io.IOException;
import java.io.StringReader;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 修改用户密码
 */
public class ModifyPSWActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * SDK handle set in initData. It supplies the current user and performs the password change.
     */
    private FenvifenSdk mSdk;
    private PreferenceHelper mPrefHelper;
    private AvcProgressDialog mProgressDialog;
    /**
     * UI
     */
    private RelativeLayout layoutTitle;
    private RelativeLayout layoutBack;
    private ImageView imgBack;
    private TextView txtTitle;
    private Button btnModify;
    private EditText editNewPsw;
    private EditText editQueryPsw;
    private EditText editOldPsw;

    /**
     * Snapshot of the current user taken once in initData. pwd is the local fallback that
     * CheckPswTask compares against, and result receives the raw SOAP reply on the background
     * thread.
     */
    private String userId;
    private String pwd;
    private String result;

    /**
     * Trimmed inputs stored by modifyPsw so that CheckPswTask.onPostExecute can pass them to
     * changePassword later.
     */
    private String oldPsw;
    private String newPsw;
    private String queryPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this, true);
        setContentView(R.layout.activity_modify_psw);
        // initView must run before setListener, because the listeners attach to views found there.
        // initData fills mSdk and mPrefHelper, which every click handler relies on.
        initView();
        initData();
        setListener();
    }


    private void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        layoutBack = findViewById(R.id.layout_back);
        imgBack = findViewById(R.id.img_back);
        txtTitle = findViewById(R.id.txt_title);
        editOldPsw = findViewById(R.id.edit_old_psw);
        editNewPsw = findViewById(R.id.edit_new_psw);
        editQueryPsw = findViewById(R.id.edit_query_psw);
        btnModify = findViewById(R.id.btn_modify);
    }

    private void initData() {
        mSdk = App.getApp().getSdk();
        userId = mSdk.getMyself().getUserId();
        // Read only once here. A later successful change updates the SDK object but not this
        // field.
        pwd = mSdk.getMyself().getPassword();
        mPrefHelper = PreferenceHelper.getInstance(getApplicationContext());
    }

    private void setListener() {
        btnModify.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_modify:
                modifyPsw();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }


    /**
     * 提交密码
     */
    private void modifyPsw() {
        // Surrounding spaces are dropped before both validation and submission, so " abc123 " is
        // checked and sent as "abc123".
        oldPsw = editOldPsw.getText().toString().trim();
        newPsw = editNewPsw.getText().toString().trim();
        queryPsw = editQueryPsw.getText().toString().trim();

        // Checks run in this order and stop at the first failure with a single toast. The new
        // password must be 6 to 16 characters after trimming, so 5 is rejected and 16 accepted.
        // The confirmation must match exactly, including case.
        if (TextUtils.isEmpty(oldPsw)) {
            ToastUtils.showCenter("原密码为空");
            return;
        } else if (TextUtils.isEmpty(newPsw)) {
            ToastUtils.showCenter("新密码为空");
            return;
        } else if (newPsw.length() < 6 || newPsw.length() > 16) {
            ToastUtils.showCenter("请输入6-16位密码");
            return;
        } else if (TextUtils.isEmpty(queryPsw)) {
            ToastUtils.showCenter("确认密码为空");
            return;
        } else if (!newPsw.equals(queryPsw)) {
            ToastUtils.showCenter("密码不一致");
            return;
        } else {

            // The dialog is shown before the asynchronous call. Each callback of changePassword
            // dismisses it.
            showProgress(true);

            changePassword(oldPsw, newPsw);

        }
    }

    /**
     * 验证是否为该用户密码的webservices
     */
    public String getCheckPswInfo(String userId, String pwd) throws Exception {

        // Base address of the web service, read from preferences with an empty default. The MCU
        // addresses are only logged.
        String historyServer = mPrefHelper.getString(getResources().getString(R.string.pref_user_key_history_server), "");
        String mcuAddr = mSdk.getServersInfo().getMcuAddr();
        String mcuApiAddr = mSdk.getServersInfo().getMcuApiAddr();

        Log.d("TEST", "getCheckPswInfo:" + historyServer + "--" + mcuAddr + "--" + mcuApiAddr);


        if (!TextUtils.isEmpty(historyServer)) {
            if (!historyServer.contains("http://") && !historyServer.contains("https://")) {
                historyServer = "http://" + historyServer;
            }
        }

        Log.d("TEST", "getCheckPswInfo:" + historyServer + "--" + mcuAddr + "--" + mcuApiAddr);

        // With an empty history server this is just the path beginning with "/FenvifenWebService".
        String url = historyServer + "/FenvifenWebService/services/StandardUserManager?wsdl";
        String METHOD_NAME = "SelUserPassword";
        String NAMESPACE = "http://xml.apache.org/axis/wsdd/";
        //1.创建HttpTransportSE对象,传递WebService服务器地址
        HttpTransportSE httpTranstation = new HttpTransportSE(url);
        String soapAction = null;

        /**
         * 2.创建SoapObject对象,传递WebService的命名空间,和调用的方法名
         */
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // 设置需调用WebService接口需要传入的参数
        request.addProperty("uid", userId);
        request.addProperty("pwd", pwd);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        // 调用webservice
        httpTranstation.call(soapAction, envelope);
        // 获取返回的数据
        SoapObject object = (SoapObject) envelope.bodyIn;
        // 获取返回的结果
        String result = object.getProperty(0).toString();
        Log.d("TEST", result);
        return result;
    }

    /**
     * 解析
     *
     * @param xmlData xml数据
     */
    private WebServicesSimBean prasePull(String xmlData) {
        // The bean is created at START_DOCUMENT. It stays null only if the parser fails before
        // producing that event.
        WebServicesSimBean simpleEntity = null;
        String code = "";
        String message = "";
        // 获取xmlPullParser实例对象
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // 设置需要解析的xml数据
            parser.setInput(new StringReader(xmlData));
            // 获取当前点的类型
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) { // 若事件类型不等于 文档的结束 ， 循环执行
                // getName is null for non-tag events, so the string comparisons below are written
                // with the literal first.
                String nodeName = parser.getName(); // 得到元素的名称，以便比较
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        simpleEntity = new WebServicesSimBean();
                        break;
                    case XmlPullParser.START_TAG:// 开始元素事件
                        if ("retcode".equals(nodeName)) {
                            // nextText moves the parser to this element's END_TAG, so the next()
                            // at the bottom of the loop steps past it.
                            code = parser.nextText();
                        } else if ("retcontext".equals(nodeName)) {
                            message = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:// 结束元素事件
                        // Code and message are copied only when a closing message tag is reached,
                        // using the latest retcode and retcontext seen. For example,
                        // <message><retcode>0</retcode><retcontext>ok</retcontext></message> gives
                        // code 0 and message "ok". A non-numeric retcode makes Integer.valueOf
                        // throw NumberFormatException, which is not caught here.
                        if ("message".equals(nodeName)) {
                            simpleEntity.setCode(Integer.valueOf(code));
                            simpleEntity.setMessage(message);
                        }
                        break;
                }
                eventType = parser.next();// 进入下一个元素，并触发相应事件

            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return simpleEntity;
    }

    /**
     * 修改密码
     */
    public void changePassword(String oldPassword, String newPassword) {
        // Each callback posts its UI work with runOnUiThread so that it runs on the main thread,
        // whichever thread delivers the callback.
        mSdk.setPassword(oldPassword, newPassword, new Callback<Boolean>() {
            @Override
            public void onSuccess(final Boolean data) {
                // true means the change was accepted. Both the in-memory user and the stored
                // preference are updated before the UI work is posted.
                if (data) {
                    mSdk.getMyself().setPassword(newPassword);
                    mPrefHelper.setPassword(newPassword);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        if (data) {
                            // Fields are cleared only on success. On false they keep their text so
                            // the user can retry.
                            editOldPsw.getText().clear();
                            editNewPsw.getText().clear();
                            editQueryPsw.getText().clear();
                            ToastUtils.showCenter(getResources().getString(R.string.change_password_success));
                        } else {
                            ToastUtils.showCenter(getResources().getString(R.string.change_password_failure));
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code and message are joined with a space, so code 401 with "denied"
                        // shows "401 denied".
                        String message = code + " " + msg;
                        showProgress(false);
                        ToastUtils.showCenter(message);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        ToastUtils.showCenter(e.getMessage());
                    }
                });
            }

        });
    }


    /**
     * 验证密码是否正确
     */

    class CheckPswTask extends AsyncTask<String, Integer, WebServicesSimBean> {

        @Override
        protected WebServicesSimBean doInBackground(String... param) {
            WebServicesSimBean temp = null;
            try {
                result = getCheckPswInfo(param[0], param[1]);
                temp = prasePull(result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return temp;
        }

        @Override
        protected void onPostExecute(WebServicesSimBean info) {
            if (info != null) {

                // Code 0 is taken as "password correct" and chains into changePassword with the
                // stored inputs. Any other code hides the dialog and reports a wrong password.
                if (info.getCode() == 0) {
                    changePassword(oldPsw, newPsw);
                } else {
                    showProgress(false);
                    ToastUtils.showCenter("当前密码输入不正确");
                }
                Log.d("TEST", info.getCode() + "--" + info.getMessage());
            } else {
                // When no result came back, a "verification failed" toast is shown and the old
                // password is compared with pwd captured in initData. On a match the change goes
                // ahead.
                ToastUtils.showCenter("验证失败");
                //验证失败时与本地保存的密码比较
                if (oldPsw.equals(pwd)) {
                    changePassword(oldPsw, newPsw);
                } else {
                    ToastUtils.showCenter("当前密码输入不正确");
                }
                Log.d("TEST", "result 空");
            }
        }

    }


    /**
     * 加载
     *
     * @param bl true 显示，false 隐藏
     */
    public void showProgress(boolean bl) {
        // The dialog is created once, then reused. Hiding before it was ever created does nothing.
        if (bl) {
            if (mProgressDialog == null) {
                mProgressDialog = new AvcProgressDialog(this);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();

            }
        }
    }
}
