/*
 * Opens the phone registration page of the stored meeting server in a WebView. initViews derives
 * the page URL from the history-server preference, and setListener tracks load progress and keeps
 * link navigation inside the WebView.
 */
package com.fenvifen.meeting.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.StateBarUtils;

/**
 * 注册-webView
 */

public class RegisterActivity extends AppCompatActivity {
    private WebView aboutWebView;
    private ProgressBar aboutProgressBar;
    private ImageView imgBack;
    private RelativeLayout layoutBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this, true);
        setContentView(R.layout.activity_register);

        //////////////////UI部分////////////////////
        initViews();
        setListener();
    }


    private void setListener() {
        //返回
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        aboutWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is hidden at 100 and shown with the new value for anything
                // below.
                if (newProgress == 100) {
                    //加载完毕，进度条消失
                    aboutProgressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
                    aboutProgressBar.setVisibility(View.VISIBLE);
                    aboutProgressBar.setProgress(newProgress);
                }
            }

        });
        aboutWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
        });

    }

    private void initViews() {
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        imgBack = (ImageView) findViewById(R.id.img_back);
        aboutProgressBar = (ProgressBar) findViewById(R.id.about_progressBar);
        aboutWebView = (WebView) findViewById(R.id.about_webView);
        aboutWebView.getSettings().setJavaScriptEnabled(true);
        String mUrl = PreferenceHelper.getInstance(getBaseContext()).getString(getResources().getString(R.string.pref_user_key_history_server),"");
        if (!TextUtils.isEmpty(mUrl)) {
            if (!mUrl.contains("http://") && !mUrl.contains("https://")) {
                mUrl = "http://" + mUrl;
            }
        }
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("http")) {
            if (mUrl.contains("http://") || mUrl.contains("https://")) {
                String[] strArr;
                try {
                    strArr = mUrl.split("://");
                    String protocol = strArr[0];
                    String url = strArr[1];
                    if (url.isEmpty()) {
                        return;
                    }
                    // 去掉端口号
                    String[] urls = url.split(":");
                    mUrl = protocol + "://" + urls[0];
                } catch (Exception e) {
                    return;
                }
            }

        }
        // An empty stored server skips both blocks, so only the page path itself is loaded.
        String url = mUrl + "/register_phone.jsp";
        aboutWebView.loadUrl(url);

    }
}
