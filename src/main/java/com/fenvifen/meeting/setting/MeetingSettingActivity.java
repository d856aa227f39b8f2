/*
 * Shows and edits the meeting's media settings: camera and microphone defaults, MCU use, audio and
 * video transport protocols, and the video quality preset with its resolution, bitrate and frame
 * rate. onCreate binds the views and loads the preference helper, the SDK and the entry type;
 * setListener then fills every control from stored preferences and attaches the listeners. Each
 * change is written straight to preferences, and the MCU and protocol choices are also pushed to
 * the SDK. Quality, resolution, bitrate and frame rate are picked from a bottom menu built from
 * string arrays, and the picked item text is parsed back into numbers. When opened with type
 * "meeting", the protocol radios and the MCU switch are locked and the settings block is hidden.
 */
package com.fenvifen.meeting.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.Size;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.im.utils.StringUtil;
import com.fenvifen.meeting.dialog.BottomMenuFragment;
import com.fenvifen.meeting.dialog.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置界面
 */

public class MeetingSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result code set on both exits, the back row and the back key, so the caller receives this
     * value whenever the screen is closed either way.
     */
    public static final int RESULT_CODE = 18;

    private RelativeLayout layoutTitle;
    private RelativeLayout layoutBack;
    private ImageView imgBack;
    private TextView txtTitle;
    private RelativeLayout layoutCamera; //摄像头
    private Switch switchCamera;
    private RelativeLayout layoutMic; //麦克风
    private Switch switchMic;
    private RelativeLayout layoutMcu; //MCU
    private Switch switchMcu;

    private RelativeLayout layoutVideoMode; //视频模式

    private RelativeLayout layoutQxd; //中心会议配置/清晰度
    private RelativeLayout layoutFbl; //分辨率
    private TextView txQxd;            //清晰度
    private TextView txFbl;           //分辨率
    private RelativeLayout layoutMl;  //码率
    private TextView txMl;            //码率
    private RelativeLayout layoutZl;  //帧率
    private TextView txZl;             //帧率

    private RelativeLayout layoutAudioMode; //音频模式

    private RadioGroup rgVideo;    //中心会议配置/视频模式
    private AppCompatRadioButton rbVideoTcp; //视频TCP
    private AppCompatRadioButton rbVideoUdp; //视频UDP
    private RadioGroup rgAudio;    //中心会议配置/音频模式
    private AppCompatRadioButton rbAudioTcp; //音频TCP
    private AppCompatRadioButton rbAudioUdp; //音频UDP

    /**
     * Source and destination of every value shown here; obtained in initData.
     */
    private PreferenceHelper mPrefHelper;
    /**
     * Live SDK instance taken from the application; MCU and protocol changes are applied to it as
     * well as being stored.
     */
    private FenvifenSdk mSdk;

    /**
     * Block that is hidden when the screen is entered from a running meeting.
     */
    private LinearLayout layoutSetting;

    /**
     * 从哪里进入的，如果是在视频会议页面，部分配置项不支持修改
     */
    private String type = "";

    /**
     * 清晰度Item
     */
    private List<MenuItem> qxdItemList;

    /**
     * 分辨率Item
     */
    private List<MenuItem> fblItemList;

    /**
     * 码率Item
     */
    private List<MenuItem> mlItemList;

    /**
     * 帧率Item
     */
    private List<MenuItem> zlItemList;

    /**
     * Holds only the most recently shown menu, so onConfigurationChanged can dismiss it; each show
     * method replaces it with a new one.
     */
    private BottomMenuFragment bottomMenuFragment;

    /**
     * initView and initData must run before setListener, which reads the views, mPrefHelper and
     * type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this, true);
        setContentView(R.layout.activity_meeting_setting);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        layoutCamera = (RelativeLayout) findViewById(R.id.layout_camera);
        switchCamera = (Switch) findViewById(R.id.switch_camera);
        layoutMic = (RelativeLayout) findViewById(R.id.layout_mic);
        switchMic = (Switch) findViewById(R.id.switch_mic);
        layoutMcu = (RelativeLayout) findViewById(R.id.layout_mcu);
        switchMcu = (Switch) findViewById(R.id.switch_mcu);
        layoutVideoMode = (RelativeLayout) findViewById(R.id.layout_video_mode);
        layoutAudioMode = (RelativeLayout) findViewById(R.id.layout_audio_mode);
        layoutQxd = (RelativeLayout) findViewById(R.id.layout_qxd);
        layoutFbl = (RelativeLayout) findViewById(R.id.layout_fbl);
        layoutMl = (RelativeLayout) findViewById(R.id.layout_ml);
        layoutZl = (RelativeLayout) findViewById(R.id.layout_zl);
        rgVideo = (RadioGroup) findViewById(R.id.rg_video);
        rbVideoTcp = (AppCompatRadioButton) findViewById(R.id.rb_video_tcp);
        rbVideoUdp = (AppCompatRadioButton) findViewById(R.id.rb_video_udp);
        rgAudio = (RadioGroup) findViewById(R.id.rg_audio);
        rbAudioTcp = (AppCompatRadioButton) findViewById(R.id.rb_audio_tcp);
        rbAudioUdp = (AppCompatRadioButton) findViewById(R.id.rb_audio_udp);

        txQxd = (TextView) findViewById(R.id.tx_qxd);
        txFbl = (TextView) findViewById(R.id.tx_fbl);
        txMl = (TextView) findViewById(R.id.tx_ml);
        txZl = (TextView) findViewById(R.id.tx_zl);

        layoutSetting = (LinearLayout) findViewById(R.id.layout_setting);
    }

    /**
     * mPrefHelper and mSdk set here are used by every save method below.
     */
    private void initData() {
        mPrefHelper = PreferenceHelper.getInstance(getApplicationContext());
        mSdk = App.getApp().getSdk();
        // Null when the extra is absent; every comparison uses "meeting".equals(type), so null
        // counts as outside a meeting.
        type = getIntent().getStringExtra("type");
    }

    /**
     * Attaches listeners and fills controls from preferences; a listener attached before its
     * control is set fires for that change, so loading values here can write them back.
     */
    private void setListener() {
        layoutBack.setOnClickListener(this);
        layoutQxd.setOnClickListener(this);
        layoutFbl.setOnClickListener(this);
        layoutMl.setOnClickListener(this);
        layoutZl.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        rgVideo.setOnCheckedChangeListener(mButtonCheckChangeListener);
        rgAudio.setOnCheckedChangeListener(mButtonCheckChangeListener);
        switchMcu.setOnCheckedChangeListener(mCheckedChangeListener);

        // Only modes 0 to 2 set a label here; mode 3 or any other value leaves the layout's text
        // in place.
        int videoMode = mPrefHelper.getVideoMode();
        switch (videoMode) {
            case 0:
                txQxd.setText("超清");
                break;
            case 1:
                txQxd.setText("高清");
                break;
            case 2:
                txQxd.setText("标清");
                break;
            default:
                break;
        }


        // Resolution is stored per camera, so it is read for the camera currently in use.
        setVideoSize(0, mPrefHelper.getVideoSize(mPrefHelper.getUseCameraId()));
        setVideoBitrate(mPrefHelper.getVideoBitrate());
        setVideoFrameRate(mPrefHelper.getVideoFrameRate());


        boolean useMcu = mPrefHelper.isUseMcu();
        // Protocols are read once here, before setUseMcu below can rewrite the stored values
        // through the switch listener.
        String audioProtocol = mPrefHelper.getAudioProtocol();
        String videoProtocol = mPrefHelper.getVideoProtocol();

        // 会议中进入时，音视频协议与 MCU 不可修改
        if ("meeting".equals(type)){
            // Locks the radios and the MCU switch; updateProtocolEnable, reached through
            // setUseMcu, also keeps the radios disabled because it checks type.
            disableRadioGroup(rgAudio);
            disableRadioGroup(rgVideo);
            switchMcu.setEnabled(false);
            layoutSetting.setVisibility(View.GONE);
        }else {
            enableRadioGroup(rgAudio);
            enableRadioGroup(rgVideo);
            switchMcu.setEnabled(true);
            layoutSetting.setVisibility(View.VISIBLE);
        }

        // The MCU listener is already attached, so a change of checked state here runs its branch,
        // which with MCU on checks TCP in both groups and stores it.
        setUseMcu(useMcu);
        // check fires the group listener only when the checked id changes, and that listener saves
        // the protocol to preferences and the SDK. Matching ignores case, so "tcp" counts as TCP;
        // any other value, null included, selects UDP.
        setAudio("TCP".equalsIgnoreCase(audioProtocol));
        setVideo("TCP".equalsIgnoreCase(videoProtocol));

        // Attached before setChecked below, so a switch whose layout state differs from the stored
        // value writes that same value back.
        switchCamera.setOnCheckedChangeListener(mCheckedChangeListener);
        switchMic.setOnCheckedChangeListener(mCheckedChangeListener);

        // Both default to true when nothing has been stored yet.
        boolean camera = mPrefHelper.getBoolean(getResources().getString(R.string.pref_photo_status), true);
        boolean mic = mPrefHelper.getBoolean(getResources().getString(R.string.pref_mic_status), true);

        switchCamera.setChecked(camera);
        switchMic.setChecked(mic);
    }

    /**
     * Dispatches row taps by view id; the back row and the four picker rows are the only ids
     * handled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                // Same exit as the hardware back key in onKeyUp.
                setResult(RESULT_CODE);
                finish();
                break;
            case R.id.layout_qxd:
                showQXD();
                break;
            case R.id.layout_fbl:
                showFBL();
                break;
            case R.id.layout_ml:
                showML();
                break;
            case R.id.layout_zl:
                showZL();
                break;
            default:
                break;
        }
    }

    /**
     * 显示分辨率选项
     */
    private void showFBL() {
        // Builds a fresh menu and item list on each tap; the item listener reads fblItemList by
        // position, so the list must stay in the order passed to setMenuItems.
        bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setTitle("分辨率设置");
        fblItemList = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.array_ratio_video_size);
        for (int i = 0; i < stringArray.length; i++) {
            MenuItem item = new MenuItem();
            item.setText(stringArray[i]);
            fblItemList.add(item);
        }
        bottomMenuFragment.setMenuItems(fblItemList);
        bottomMenuFragment.setListItemListener(new BottomMenuFragment.ListItemListener() {
            @Override
            public void itemOnClick(int position) {
                String fbl = fblItemList.get(position).getText();
                // The picked text is parsed by Size.parseSize and stored for the camera in use.
                Size size = Size.parseSize(fbl);
                setVideoSize(0,size);
            }
        });
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 显示清晰度选项
     */
    private void showQXD() {
        // Menu positions double as mode numbers, so the order of array_video_mode decides which
        // preset each entry applies; the first entry applies mode 0, for example.
        bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setTitle("清晰度设置");
        qxdItemList = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.array_video_mode);
        for (int i = 0; i < stringArray.length; i++) {
            MenuItem item = new MenuItem();
            item.setText(stringArray[i]);
            qxdItemList.add(item);
        }
        bottomMenuFragment.setMenuItems(qxdItemList);
        bottomMenuFragment.setListItemListener(new BottomMenuFragment.ListItemListener() {
            @Override
            public void itemOnClick(int position) {
                MenuItem menuItem = qxdItemList.get(position);
                onVideoModeChange(position);
            }
        });
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 显示码率选项
     */
    private void showML() {
        // Item texts go through parseBitRate, so each entry must end in kbps or mbps to be read;
        // any other text falls back to 256.
        bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setTitle("码率设置");
        mlItemList = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.array_video_bitrate);
        for (int i = 0; i < stringArray.length; i++) {
            MenuItem item = new MenuItem();
            item.setText(stringArray[i]);
            mlItemList.add(item);
        }
        bottomMenuFragment.setMenuItems(mlItemList);
        bottomMenuFragment.setListItemListener(new BottomMenuFragment.ListItemListener() {
            @Override
            public void itemOnClick(int position) {
                String ml = mlItemList.get(position).getText();
                // For example, "1.5mbps" becomes 1536, which is stored and shown through
                // setVideoBitrate.
                int bitRate = parseBitRate(ml);
                setVideoBitrate(bitRate);
            }
        });
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }


    /**
     * 显示帧率选项
     */
    private void showZL() {
        bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setTitle("帧率设置");
        zlItemList = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.array_video_framerate);
        for (int i = 0; i < stringArray.length; i++) {
            MenuItem item = new MenuItem();
            item.setText(stringArray[i]);
            zlItemList.add(item);
        }
        bottomMenuFragment.setMenuItems(zlItemList);
        bottomMenuFragment.setListItemListener(new BottomMenuFragment.ListItemListener() {
            @Override
            public void itemOnClick(int position) {
                String zl = zlItemList.get(position).getText();
                // Entries must be plain integers; Integer.valueOf throws NumberFormatException
                // otherwise.
                setVideoFrameRate(Integer.valueOf(zl));
            }
        });
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }


    /**
     * 根据 MCU 模式，设置 RadioGroup 的可点击状态
     *
     * @param isChecked
     */
    private void updateProtocolEnable(boolean isChecked) {
        // Protocols can change only with MCU off and outside a meeting. Both groups and each radio
        // child are toggled, because setEnabled on a RadioGroup does not reach its buttons.
        boolean enabled = !isChecked && !"meeting".equals(type);
        rgAudio.setEnabled(enabled);
        rgVideo.setEnabled(enabled);
        int childCount = rgAudio.getChildCount();
        for (int i = 0; i < childCount; i++) {
            rgAudio.getChildAt(i).setEnabled(enabled);
        }

        int childCount1 = rgVideo.getChildCount();
        for (int i = 0; i < childCount1; i++) {
            rgVideo.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Writes preferences and the SDK together so the stored and live values match; called from the
     * MCU switch listener.
     */
    public void saveUseMcu(boolean useMcu) {
        mPrefHelper.setUseMcu(useMcu);
        mSdk.setUseMcu(useMcu);
    }

    /**
     * Called from the audio group listener with "TCP" or "UDP".
     */
    public void saveAudioProtocol(String protocol) {
        mPrefHelper.setAudioProtocol(protocol);
        mSdk.setAudioProtocol(protocol);
    }

    /**
     * Called from the video group listener with "TCP" or "UDP".
     */
    public void saveVideoProtocol(String protocol) {
        mPrefHelper.setVideoProtocol(protocol);
        mSdk.setVideoProtocol(protocol);
    }

    /**
     * 监听 MCU、摄像头、麦克风开关
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Handles the MCU, camera and microphone switches by id; b is the new checked state.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.switch_mcu:
                    // Turning MCU on first checks TCP in both groups, which saves TCP for both
                    // through the group listener, and only then locks the radios. Turning it off
                    // leaves the protocols as they were and unlocks them.
                    if (b) {
                        //设置Radio 初始值
                        rgAudio.check(R.id.rb_audio_tcp);
                        rgVideo.check(R.id.rb_video_tcp);
                    }
                    updateProtocolEnable(b);
                    saveUseMcu(b);
                    break;

                case R.id.switch_camera:
                    // The camera and microphone switches only store a boolean here; nothing is
                    // sent to the SDK.
                    mPrefHelper.setBoolean(getResources().getString(R.string.pref_photo_status), b);
                    break;

                case R.id.switch_mic:
                    mPrefHelper.setBoolean(getResources().getString(R.string.pref_mic_status), b);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Maps the newly checked radio id to a protocol string for its group. Any id other than the
     * TCP radio, including -1 when a group is cleared, is saved as UDP.
     */
    RadioGroup.OnCheckedChangeListener mButtonCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
            int index = radioGroup.indexOfChild(radioGroup.findViewById(i));
            switch (radioGroup.getId()) {
                case R.id.rg_audio:
                    saveAudioProtocol(i == R.id.rb_audio_tcp ? "TCP" : "UDP");
                    break;
                case R.id.rg_video:
                    saveVideoProtocol(i == R.id.rb_video_tcp ? "TCP" : "UDP");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * mode is the picked menu position. Presets: mode 0 is 1920x1080, bitrate 1024, 30 fps; mode 1
     * is 1280x720, 512, 25; mode 2 is 640x480, 256, 15. Mode 3 re-applies the stored values so the
     * labels refresh.
     */
    private void onVideoModeChange(int mode) {
        // Stored before the branch, so a mode outside 0 to 3 is still saved but changes no value
        // or label.
        mPrefHelper.setVideoMode(mode);
        if (mode == 0) {
            setVideoSize(0, new Size(1920, 1080));
            setVideoBitrate(1024);
            setVideoFrameRate(30);
            txQxd.setText("超清");
        } else if (mode == 1) {
            setVideoSize(0, new Size(1280, 720));
            setVideoBitrate(512);
            setVideoFrameRate(25);
            txQxd.setText("高清");
        } else if (mode == 2) {
            setVideoSize(0, new Size(640, 480));
            setVideoBitrate(256);
            setVideoFrameRate(15);
            txQxd.setText("标清");
        } else if (mode == 3) {
            setVideoSize(0, mPrefHelper.getVideoSize(mPrefHelper.getUseCameraId()));
            setVideoBitrate(mPrefHelper.getVideoBitrate());
            setVideoFrameRate(mPrefHelper.getVideoFrameRate());
            txQxd.setText("自定义");

        }
    }

    /**
     * The view argument is ignored; the size is stored for the camera in use, whose size the
     * meeting's capture reads. Preferences are written even when size is null. In that case the
     * label keeps its previous text.
     */
    public void setVideoSize(int view, Size size) {
        if (size != null) {
            txFbl.setText(size.getWidth() + "x" + size.getHeight());
        }
        mPrefHelper.setVideoSize(mPrefHelper.getUseCameraId(), size);
    }


    /**
     * Stores the value as given. At 1024 or more the label uses integer division, so 1536 shows as
     * "1mbps", while 512 shows as "512kbs".
     */
    public void setVideoBitrate(int videoBitrate) {
        mPrefHelper.setVideoBitrate(videoBitrate);
        if (videoBitrate >= 1024) {
            txMl.setText(videoBitrate / 1024 + "mbps");
        } else {
            txMl.setText(videoBitrate + "kbs");
        }
    }

    /**
     * Stores the rate and shows it as bare digits, for example "25".
     */
    public void setVideoFrameRate(int videoFrameRate) {
        mPrefHelper.setVideoFrameRate(videoFrameRate);
        txZl.setText(videoFrameRate + "");
    }

    /**
     * Turns menu text into the integer stored by setVideoBitrate: "512kbps" gives 512, "2mbps"
     * gives 2048, and "1.5mbps" gives (int)(1.5*1024) = 1536. Null, or text without either suffix,
     * returns 256.
     */
    private int parseBitRate(String ml) {
        int bitRate = 256;
        if (ml != null && ml.contains("kbps")) {
            // Only the suffix is removed, so a remainder that is not a plain integer, such as one
            // with spaces, makes Integer.valueOf throw NumberFormatException.
            String bitRateVal = ml.replace("kbps", "");
            bitRate = Integer.valueOf(bitRateVal);
        } else if (ml != null && ml.contains("mbps")) {
            String bitRateVal = ml.replace("mbps", "");
            // Whole numbers go through Integer; other values go through Float and are truncated by
            // the int cast, so "1.3mbps" gives 1331.
            if (StringUtil.isIntNumber(bitRateVal)){
                bitRate = Integer.valueOf(bitRateVal)*1024;
            }else {
                bitRate = (int)(Float.valueOf(bitRateVal).floatValue()*1024);
            }
        }
        return bitRate;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖切换消失
        if (bottomMenuFragment != null && bottomMenuFragment.isVisible()) {
            // Closes an open picker when the screen configuration changes, such as on rotation;
            // the user reopens it from its row.
            bottomMenuFragment.dismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles back on key release and returns the same result as the back row; returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setResult(RESULT_CODE);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Checking the switch fires the MCU listener only on a real change, so updateProtocolEnable is
     * called directly to set the radio states even when the switch already held this state.
     */
    public void setUseMcu(boolean useMcu) {
        switchMcu.setChecked(useMcu);
        updateProtocolEnable(useMcu);
    }

    /**
     * isTcp false selects UDP; the group listener then saves the choice if the checked id changed.
     */
    public void setAudio(boolean isTcp) {
        rgAudio.check(isTcp ? R.id.rb_audio_tcp : R.id.rb_audio_udp);
    }

    public void setVideo(boolean isTcp) {
        rgVideo.check(isTcp ? R.id.rb_video_tcp : R.id.rb_video_udp);
    }

    /**
     * 设置单选组可点击
     */
    public void enableRadioGroup(RadioGroup radioGroup){
        // Enables each radio child; the RadioGroup's own enabled flag is left as it is.
        int childCount= radioGroup.getChildCount();
        for (int i=0;i<childCount;i++){
            radioGroup.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * 设置单选组不可点击
     */
    public void disableRadioGroup(RadioGroup radioGroup){
        // Disables each radio child so none can be tapped; the group view itself is untouched.
        int childCount= radioGroup.getChildCount();
        for (int i=0;i<childCount;i++){
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }
}
