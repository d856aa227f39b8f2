/*
 * Lets the user pick the server address and whether HTTPS is used, then saves both. onCreate binds
 * the views, then initDatas loads the stored history and current address into them, then
 * setListener wires the history popup, the save button, the back row and the HTTPS switch. The
 * history list and the HTTPS flag live in fields that the listeners read; the switch only changes
 * the field, and preferences are written only when the save button is pressed. Saving hands the
 * address to App.dealAddress, applies the HTTPS flag and closes the screen two seconds later.
 */
package com.fenvifen.meeting.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.ImeUtils;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.im.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 服务器地址设置
 */

public class ServerSettingActivity extends AppCompatActivity{

    private static final String TAG = ServerSettingActivity.class.getSimpleName();
    private RelativeLayout mLayoutTitle;
    private RelativeLayout mLayoutBack;
    private ImageView mImgBack;
    private TextView mTxtTitle;
    private RelativeLayout mLayoutServer;
    private TextView mTxtServerHint;
    private EditText mEditServer;
    private ImageView mImgHistoryPoint;
    private Button mBtnSetting;
    private Switch switchHttpCheck;
    private ListPopupWindow listPopupWindow;
    private PreferenceHelper prefHelper;
    private ArrayAdapter<String> mAdapter;
    private List<String> mHistoryServer;
    private boolean isHttps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this , true );
        setContentView(R.layout.activity_server_setting);
        // initViews must run first because initDatas writes into mEditServer and switchHttpCheck.
        // setListener comes last, so the listeners see the fields initDatas has filled.
        initViews();
        initDatas();
        setListener();
    }

    /**
     * The default server is added to the stored history set, and mHistoryServer is filled from
     * that set.
     */
    private void initDatas(){
        prefHelper = PreferenceHelper.getInstance(this);
        // Works on a new HashSet, so the set returned from preferences is not changed in place
        // before it is written back.
        Set<String> serverSet = new HashSet<>(prefHelper.getStringSet(
                getResources().getString(R.string.pref_key_history_server), new HashSet<String>()));
        String defaultServer = "meeting.example:8081";
        serverSet.add(defaultServer);
        if(serverSet.contains(defaultServer)){//当前设置的默认值已经在记录里，
            MLog.d(TAG ,"默认地址存在");
        }else{
            MLog.d(TAG ,"默认地址不存在");
            serverSet.add(defaultServer);
        }
        prefHelper.setStringSet(getResources().getString(R.string.pref_key_history_server), serverSet);
        // The history is read back after the write, and the list takes HashSet iteration order,
        // not the order the addresses were added.
        Set<String> history = prefHelper.getStringSet(getResources().getString(R.string.pref_key_history_server), new HashSet<String>());
        mHistoryServer = new ArrayList<>(history);
        // If no current address is stored, the default is saved as the current address and shown,
        // so the field is never empty on first launch.
        String server = prefHelper.getString(getResources().getString(R.string.pref_user_key_history_server), "");
        if(TextUtils.isEmpty(server)){
            prefHelper.setString(getResources().getString(R.string.pref_user_key_history_server), defaultServer);
            mEditServer.setText(defaultServer);
        }else{
            mEditServer.setText(server);
        }
        // Defaults to true when the flag has never been saved.
        isHttps = prefHelper.getBoolean(getResources().getString(R.string.pref_is_https) , true);
        switchHttpCheck.setChecked(isHttps);
    }

    private void initViews() {
        mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        mLayoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mLayoutServer = (RelativeLayout) findViewById(R.id.layout_server);
        mTxtServerHint = (TextView) findViewById(R.id.txt_server_hint);
        mEditServer = (EditText) findViewById(R.id.edit_server);
        mImgHistoryPoint = (ImageView) findViewById(R.id.img_history_point);
        mBtnSetting = (Button) findViewById(R.id.btn_setting);
        switchHttpCheck = (Switch)findViewById(R.id.switch_http_check);
    }

    private void setListener() {
        mImgHistoryPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its adapter are built once, on the first tap, from a copy of
                // mHistoryServer as it is at that moment.
                if(listPopupWindow == null){
                    listPopupWindow = new ListPopupWindow(mImgHistoryPoint.getContext());
                    mAdapter= new ArrayAdapter<>(ServerSettingActivity.this ,
                            android.R.layout.simple_list_item_1, new ArrayList<>(mHistoryServer));
                    listPopupWindow.setAdapter(mAdapter);
                    listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            mEditServer.setText(mAdapter.getItem(i));
                            // Puts the cursor after the chosen address.
                            mEditServer.setSelection(mEditServer.getText().toString().length());
                            listPopupWindow.dismiss();
                        }
                    });
                }

                // A tap while the popup is already open does nothing. Otherwise the keyboard is
                // hidden first, then the list opens anchored to the server row.
                if(!listPopupWindow.isShowing()){
                    hideInputMethod();
                    listPopupWindow.setAnchorView(mLayoutServer);
                    listPopupWindow.show();
                }
            }
        });

        mBtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed, so a blank or whitespace-only entry shows the
                // prompt toast and nothing is saved.
                String server = mEditServer.getText().toString().trim();
                if(TextUtils.isEmpty(server)){
                    ToastUtils.show("请输入网址");
                    return;
                }
                App.getApp().dealAddress(server);
                // After dealAddress, the field shows the stored current address, falling back to
                // the typed text if none is stored.
                mEditServer.setText(prefHelper.getString(getResources()
                        .getString(R.string.pref_user_key_history_server), server));

                // The switch state is saved only here and is written before App.setHttps is
                // called.
                prefHelper.setBoolean(getResources().getString(R.string.pref_is_https) ,isHttps);
                App.getApp().setHttps();
                ToastUtils.show("设置成功");
                // The activity closes 2000 ms after saving, while the back row closes it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        });

        mLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        switchHttpCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the field changes; leaving without pressing save keeps the stored flag as
                // it was.
                isHttps = b;
            }
        });
    }

    public void hideInputMethod() {
        ImeUtils.hideInputMethod(mEditServer);
    }
}
