/*
 * Screen that turns GPS position pushing on or off and edits its target address, port and
 * interval, keeping each value in preferences. A switch drives the flow: turning it on goes
 * through the location permission check, then shows the settings and starts PushGPSService.
 * Turning it off stops the service and hides the settings. The address and port edits save on
 * every change. Picking an interval from a bottom menu stores it and restarts the service.
 * Permission answers come back through onRequestPermissionsResult, which either starts pushing or
 * resets the switch.
 */
package com.fenvifen.meeting.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.meeting.LocationUtils;
import com.fenvifen.meeting.dialog.CommonBottomMenuFragment;
import com.fenvifen.meeting.dialog.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class GPSPushActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = GPSPushActivity.class.getSimpleName();
    private RelativeLayout layoutTitle;
    private RelativeLayout layoutBack;
    private ImageView imgBack;
    private TextView txtTitle;
    private View view;
    private Switch switchGps;
    private LinearLayout layoutSetting;
    private TextView txtIp;
    private EditText editIp;
    private TextView txtPort;
    private EditText editPort;
    private TextView txtHint;
    private TextView txtTime;
    private RelativeLayout layoutTime;
    private PreferenceHelper prefHelper;
    private boolean isPush;
    private String pushAddress;
    private String pushPort;
    /**
     * Interval in seconds, stored as "push_time" and shown with an "s" suffix; it defaults to 5.
     */
    private int blankingTime;
    /**
     * Kept so showTime can refuse to open a second menu while one is visible.
     */
    private CommonBottomMenuFragment bottomMenuFragment;
    private List<MenuItem> itemList;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE = 1;
    /**
     * Coarse and fine location are always requested together, and the push starts only through the
     * grant path.
     */
    private static String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * initData runs before initListining, so restoring the switch and the edit texts fires no
     * listener. Otherwise opening the screen would re-request permission and rewrite the
     * preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(GPSPushActivity.this, true);
        setContentView(R.layout.activity_gpspush);
        initView();
        initData();
        initListining();

    }

    private void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        layoutBack = findViewById(R.id.layout_back);
        imgBack = findViewById(R.id.img_back);
        txtTitle = findViewById(R.id.txt_title);
        view = findViewById(R.id.view);
        switchGps = findViewById(R.id.switch_gps);
        layoutSetting = findViewById(R.id.layout_setting);
        txtIp = findViewById(R.id.txt_ip);
        editIp = findViewById(R.id.edit_ip);
        txtPort = findViewById(R.id.txt_port);
        editPort = findViewById(R.id.edit_port);
        txtHint = findViewById(R.id.txt_hint);
        txtTime = findViewById(R.id.txt_time);
        layoutTime = findViewById(R.id.layout_time);
    }

    /**
     * Restores the switch and settings visibility from "push_gps" without starting anything; the
     * push service is not started from here.
     */
    private void initData() {
        prefHelper = PreferenceHelper.getInstance(GPSPushActivity.this);
        isPush = prefHelper.getBoolean("push_gps", false);
        if (isPush) {
            switchGps.setChecked(true);
            layoutSetting.setVisibility(View.VISIBLE);
        } else {
            switchGps.setChecked(false);
            layoutSetting.setVisibility(View.GONE);
        }
        pushAddress = prefHelper.getString("push_address", "");
        pushPort = prefHelper.getString("push_port", "");
        // Empty stored address or port is replaced by a built-in default and written back, so the
        // edits never open blank.
        if (TextUtils.isEmpty(pushAddress)) {
            pushAddress = "192.168.202.104";
            prefHelper.setString("push_address", pushAddress);
        }
        if (TextUtils.isEmpty(pushPort)) {
            pushPort = "4333";
            prefHelper.setString("push_port", pushPort);
        }
        blankingTime = prefHelper.getInt("push_time", 5);
        editIp.setText(pushAddress);
        editPort.setText(pushPort);
        txtTime.setText(blankingTime + "s");
    }

    private void initListining() {
        layoutBack.setOnClickListener(this);
        switchGps.setOnClickListener(this);
        // The new state is persisted before anything else. On true it goes to the permission
        // check. On false it stops the service and hides the settings, including when
        // onRequestPermissionsResult unchecks the switch.
        switchGps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefHelper.setBoolean("push_gps", b);
                MLog.d(TAG, "onCheckedChanged " + b);
                if (b){
                    acquireStoragePermissions();

                }else {
                    stopPush();
                    layoutSetting.setVisibility(View.GONE);
                }
            }
        });
        layoutTime.setOnClickListener(this);

        editIp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                MLog.d(TAG, "beforeTextChanged:" + charSequence.toString());

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                MLog.d(TAG, "onTextChanged:" + charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MLog.d(TAG, "afterTextChanged:" + editable.toString());
                // Saves the full text after every edit, even when empty; an empty value is
                // replaced by the default the next time initData runs.
                prefHelper.setString("push_address", editable.toString());
            }
        });
        editPort.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same as the address: the port is saved as raw text after each edit, with no
                // number check here.
                prefHelper.setString("push_port", editable.toString());
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_time:
                showTime();
                break;
            // Switch taps only log here; the real work happens in the checked-change listener.
            case R.id.switch_gps:
                MLog.d(TAG, "onClick ");
                break;
            default:
                break;
        }
    }

    /**
     * Below Android 6.0 location is granted at install, so the settings are shown and the push
     * starts straight away.
     */
    private void acquireStoragePermissions() {
//先判断有没有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i1 = ActivityCompat.checkSelfPermission(GPSPushActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int i2 = ActivityCompat.checkSelfPermission(GPSPushActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            // If either permission is missing, both are requested and the answer arrives
            // asynchronously in onRequestPermissionsResult, so nothing starts here.
            if (i1 != PackageManager.PERMISSION_GRANTED || i2 != PackageManager.PERMISSION_GRANTED) {
//申请定位权限
                ActivityCompat.requestPermissions(GPSPushActivity.this, PERMISSIONS, REQUEST_CODE);
            } else {
                layoutSetting.setVisibility(View.VISIBLE);
                MLog.d(TAG,"有定位权限");
                startPush();
            }
        } else {//系统不高于6.0直接执行
            layoutSetting.setVisibility(View.VISIBLE);
            MLog.d(TAG, "不需要动态申请");
            startPush();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MLog.d(TAG,"onRequestPermissionsResult");
        switch (requestCode) {
            case REQUEST_CODE:

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        switchGps.setChecked(false);
                        //用户选择了禁止不再询问
                        boolean b = ActivityCompat.shouldShowRequestPermissionRationale(GPSPushActivity.this,permissions[i]);

                        if (!b) {
                            Toast.makeText(this, "点击权限,并打开全部权限", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            break;
                        }
                    } else {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            MLog.d(TAG, "申请权限 " + i);
                        }
                        if (i == grantResults.length - 1) {
                            layoutSetting.setVisibility(View.VISIBLE);
                            startPush();
                            MLog.d(TAG, "成功申请权限 " + i + "--" + grantResults.length);
                        }
                    }
                }

                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the menu from R.array.array_time each time it opens, and a new fragment each time,
     * unless one is already visible.
     */
    private void showTime() {
        if (bottomMenuFragment != null && bottomMenuFragment.isVisible()) {
            return;
        }
        bottomMenuFragment = new CommonBottomMenuFragment();
        itemList = new ArrayList<>();
        String[] array_time = getResources().getStringArray(R.array.array_time);
        for (int i = 0; i < array_time.length; i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.setText(array_time[i]);
            itemList.add(menuItem);
        }
        bottomMenuFragment.setMenuItems(itemList);
        bottomMenuFragment.setListItemListener(new CommonBottomMenuFragment.ListItemListener() {
            @Override
            public void itemOnClick(int position) {
                // The label takes the picked text as is. For "10s" the last character is cut,
                // giving "10", and blankingTime becomes 10. Entries that contain "s" must
                // therefore be an integer followed by one character, or Integer.valueOf throws.
                String text = itemList.get(position).getText();
                txtTime.setText(text);
                if (!TextUtils.isEmpty(text)) {
                    if (text.contains("s")) {
                        String substring = text.substring(0, text.length() - 1);
                        blankingTime = Integer.valueOf(substring);
                        prefHelper.setInt("push_time", blankingTime);
                        MLog.d(TAG, "itemOnClick:" + blankingTime);

                        // Stopping and then starting PushGPSService restarts it after the new
                        // interval is stored.
                        stopPush();
                        startPush();
                    }
                }
            }
        });
        bottomMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    /**
     * If LocationUtils has no location yet, it asks for one before the service starts; the result
     * of the second showLocation call is not used.
     */
    private void startPush(){
        if (LocationUtils.getInstance(App.getApp()).showLocation() == null){
            LocationUtils.getInstance(App.getApp()).getLocation();
            LocationUtils.getInstance(App.getApp()).showLocation();
        }
        Intent serviceIntent = new Intent(GPSPushActivity.this,PushGPSService.class);
        startService(serviceIntent);
    }

    /**
     * Stops PushGPSService; the preferences keep their values.
     */
    private void stopPush(){
        Intent serviceIntent = new Intent(GPSPushActivity.this,PushGPSService.class);
        stopService(serviceIntent);
    }
}
