/*
 * Test screen for video settings. Three spinners pick resolution, bitrate and frame rate from
 * string-array resources, and a switch toggles hardware coding. Each spinner selection stores the
 * parsed value through a PreferenceHelper setter and also saves its position as a string, which
 * initData reads back to restore the spinner. The switch state is written to preferences on every
 * change, loaded in initData and applied to the switch in onResume.
 */
package com.fenvifen.meeting.setting;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.bean.Size;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.StringUtil;

public class TestSettingActivity extends AppCompatActivity {

    private ConstraintLayout mLayoutSoftCode;
    private TextView mTxtCodeType;
    private Switch mSwitchCodeCheck;
    private TextView mTxtQxdHint;
    private Spinner mTxtQxd;
    private TextView mTxtZlHint;
    private Spinner mTxtZl;
    private TextView mTxtMlHint;
    private Spinner mTxtMl;

    private PreferenceHelper prefHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_setting);
        initView();
        initData();
    }

    private void initView() {
        mLayoutSoftCode = findViewById(R.id.layout_soft_code);
        mTxtCodeType = findViewById(R.id.txt_code_type);
        mSwitchCodeCheck = findViewById(R.id.switch_code_check);
        mTxtQxdHint = findViewById(R.id.txt_qxd_hint);
        mTxtQxd = findViewById(R.id.txt_qxd);
        mTxtZlHint = findViewById(R.id.txt_zl_hint);
        mTxtZl = findViewById(R.id.txt_zl);
        mTxtMlHint = findViewById(R.id.txt_ml_hint);
        mTxtMl = findViewById(R.id.txt_ml);
    }


    private void initData() {
        prefHelper = PreferenceHelper.getInstance(getApplicationContext());
        initSizeSpinner();
        initBitrateSpinner();
        initFramerateSpinner();

        // Positions are restored only after the adapters exist. Spinners report the restored
        // selection to their listeners once laid out, which saves the same value again. The stored
        // strings must parse as integers.
        mTxtQxd.setSelection(Integer.parseInt(prefHelper.getString("size_postion", "0")));
        mTxtMl.setSelection(Integer.parseInt(prefHelper.getString("bitrate_postion", "0")));
        mTxtZl.setSelection(Integer.parseInt(prefHelper.getString("framerate_postion", "0")));

        // Setting the switch in onResume fires this listener only if the checked state actually
        // changes. The write then stores the same value that was just loaded.
        mSwitchCodeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("Test", "硬解选中：" + isChecked);
                isHardCode = isChecked;
                prefHelper.setBoolean("isHardCode", isHardCode);
            }
        });
        isHardCode = prefHelper.getBoolean("isHardCode", false);
    }


    /**
     * Mirror of the saved "isHardCode" flag, loaded in initData and applied to the switch in
     * onResume.
     */
    private boolean isHardCode;


    public void initSizeSpinner() {
        String[] videoSize = getResources().getStringArray(R.array.array_ratio_video_size);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, videoSize);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mTxtQxd.setAdapter(adapter);
        mTxtQxd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The array is re-read and indexed by position, so the adapter and this lookup
                // must use the same resource. The size is saved for the camera id returned by
                // getUseCameraId.
                String videoSize = getResources().getStringArray(R.array.array_ratio_video_size)[position];
                Size size = Size.parseSize(videoSize);
                prefHelper.setVideoSize(prefHelper.getUseCameraId(), size);
                prefHelper.setString("size_postion", String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void initBitrateSpinner() {
        String[] videoBitrate = getResources().getStringArray(R.array.array_video_bitrate);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, videoBitrate);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mTxtMl.setAdapter(adapter);
        mTxtMl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String videoBitrate = getResources().getStringArray(R.array.array_video_bitrate)[position];
                int bitrate = parseBitRate(videoBitrate);
                prefHelper.setString("bitrate_postion", String.valueOf(position));
                prefHelper.setVideoBitrate(bitrate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void initFramerateSpinner() {
        String[] videoFramerate = getResources().getStringArray(R.array.array_video_framerate);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, videoFramerate);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mTxtZl.setAdapter(adapter);
        mTxtZl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String videoFramerate = getResources().getStringArray(R.array.array_video_framerate)[position];
                // The "fps" suffix is stripped before parsing, so "25fps" gives 25. Any other
                // non-digit text would make parseInt throw.
                String framerateValue = videoFramerate.replace("fps", "");
                prefHelper.setString("framerate_postion", String.valueOf(position));
                prefHelper.setVideoFrameRate(Integer.parseInt(framerateValue));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * 转换输出码率的类型为int类型
     */
    private int parseBitRate(String bitRate) {
        // 256 is returned for null input or input that contains neither unit. The units are
        // matched case-sensitively, so "2Mbps" also gives 256.
        int result = 256;
        if (bitRate != null && bitRate.contains("kbps")) {
            // "kbps" is checked first and its number used directly, so "512kbps" gives 512.
            bitRate = bitRate.replace("kbps", "");

            result = Integer.valueOf(bitRate);
        } else if (bitRate != null && bitRate.contains("mbps")) {
            bitRate = bitRate.replace("mbps", "");
            // Megabits are converted with a factor of 1024. "2mbps" gives 2048, and "1.5mbps" goes
            // through the float branch to 1536.
            if (StringUtil.isIntNumber(bitRate)) {
                int i = Integer.valueOf(bitRate);
                result = i * 1024;
            } else {
                float i = Float.valueOf(bitRate);
                result = (int) (i * 1024);
            }
        }
        return result;
    }





    @Override
    protected void onResume() {
        super.onResume();
        // The saved flag is applied every time the screen comes back to the foreground.
        if (isHardCode){
            mSwitchCodeCheck.setChecked(true);
        }else{
            mSwitchCodeCheck.setChecked(false);
        }
    }
}
