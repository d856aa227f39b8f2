/*
 * Background service that sends the current user's id over UDP at a fixed interval. Each
 * onStartCommand loads the preference helper, rereads the interval and push settings, and restarts
 * the timer. onDestroy cancels the timer, and START_STICKY asks the system to restart the service
 * if it is killed.
 */
package com.fenvifen.meeting.setting;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenvifen.im.App;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.meeting.UDPSocket;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 说明：定时通过UDP推送当前用户ID
 */
public class PushGPSService extends Service {

    private PreferenceHelper preferenceHelper;
    /**
     * 固定时间间隔
     */
    private int blankingTime = 10;

    /**
     * 推送IP地址
     */
    private String pushAddress;
    /**
     * 推送IP端口
     */
    private String pushPort;


    private Timer mTimer;
    private TimerTask mTimerTask;
    private static final String TAG = PushGPSService.class.getSimpleName();
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        // The helper is obtained here rather than in onCreate. startStaticTimer keeps the field
        // defaults while it is still null.
        preferenceHelper = PreferenceHelper.getInstance(App.context);

        startStaticTimer();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        cancelStaticTimer();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, through which a client can reach this service instance.
        return new MyBinder();
    }


    /**
     * 定时dome
     */
    protected void startStaticTimer() {
        Log.d(TAG, "startStaticTimer");
        // Any running timer is cancelled first, so repeated start commands do not stack up timers.
        cancelStaticTimer();

        if (preferenceHelper != null) {
            blankingTime = preferenceHelper.getInt("push_time",10);
            pushAddress = preferenceHelper.getString("push_address","203.0.113.11");
            pushPort = preferenceHelper.getString("push_port","4333");
        }

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "startStaticTimer run");
               // Runs on the Timer's own thread, not the main thread.
               UDPSocket.sendData(App.getApp().getSdk().getMyself().getUserId());
            }
        };

        // Sending starts immediately and then repeats every blankingTime * 1000 ms, so 10 gives
        // 10000 ms. A period of 0 or less makes Timer.schedule throw IllegalArgumentException.
        mTimer.schedule(mTimerTask, 0, blankingTime * 1000);

    }

    protected void cancelStaticTimer() {
        // Both the task and the timer are cancelled and nulled, because a cancelled Timer cannot
        // be scheduled again.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }




    class MyBinder extends Binder {
        public void startCount() {
            Log.e("m_tag", "===play===");
        }

        public PushGPSService getService() {
            return PushGPSService.this;
        }
    }


}
