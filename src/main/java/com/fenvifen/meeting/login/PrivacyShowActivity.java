/*
 * Shows the service and privacy agreement from an HTML page bundled in the app's assets, inside a
 * WebView. The back area closes the screen. No links are intercepted and no JavaScript is enabled
 * here.
 */
package com.fenvifen.meeting.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.utils.StateBarUtils;

/**
 * 服务与隐私协议
 */

public class PrivacyShowActivity extends AppCompatActivity {

    private ImageView imgBack;
    private WebView webview;
    private RelativeLayout layoutTitle, layoutBack;
    private TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this, true);
        setContentView(R.layout.activity_privacy_show);
        // The views are bound first because intData and intListen dereference the WebView and the
        // back layout.
        intUI();
        intData();
        intListen();
    }

    private void intUI() {
        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTitle = (TextView) findViewById(R.id.txt_title);

        webview = (WebView) findViewById(R.id.webview);

    }

    /**
     * 加载用户服务与隐私webview
     */
    private void intData() {
        webview.loadUrl("file:///android_asset/privacy.html");
    }

    private void intListen() {
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
