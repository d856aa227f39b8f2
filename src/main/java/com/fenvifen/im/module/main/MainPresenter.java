/*
 * Backs the main screen. It holds the view only through a weak reference and registers a broadcast
 * receiver for that view when built; destroy clears the reference and unregisters the receiver, so
 * destroy must be called exactly once. Logout runs the SDK logout, drops the room-invite
 * registration, then posts navigation to the login screen onto the UI thread through the view.
 */
package com.fenvifen.im.module.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.StringSignature;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.dialog.InvitedRoomDialog;
import com.fenvifen.im.receiver.MainReceiver;
import com.fenvifen.im.utils.DimensionUtils;
import com.fenvifen.im.utils.SignatureUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;

class MainPresenter implements MainContract.Presenter {

    private static final String TAG = "MainPresenter";
    private final Context mContext;
    private final FenvifenSdk mSdk;
    private final WeakReference<MainContract.MainView> mRefMainView;

    private final PreferenceHelper mPrefHelper;
    private final MainReceiver mMainReceiver;
    private InvitedRoomDialog mDialogRoomInvite;

    public MainPresenter(@NonNull Context context, MainContract.MainView mainView) {
        // Keeps the application context, so the receiver registration and the image loads don't
        // hold the activity; destroy must unregister through this same context.
        mContext = context.getApplicationContext();

        mainView = Preconditions.checkNotNull(mainView, "mainView cannot be null!");
        // Hands itself to the view before being stored, so the view's mPresenter points to this
        // instance.
        mainView.setPresenter(this);
        mRefMainView = new WeakReference<>(mainView);

        mSdk = App.getApp().getSdk();

        mPrefHelper = PreferenceHelper.getInstance(context);

        mMainReceiver = new MainReceiver(mainView);
        mContext.registerReceiver(mMainReceiver, mMainReceiver.createIntentFilter());
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        // Clearing first makes any later postOnUi or pending logout runnable find no view and do
        // nothing.
        mRefMainView.clear();
        mContext.unregisterReceiver(mMainReceiver);
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        // If the view was collected or cleared, the runnable is silently dropped.
        MainContract.MainView mainView = mRefMainView.get();
        if (mainView != null) {
            mainView.runOnMainThread(runnable);
        }
    }

    @Override
    public void loadUserIcon(ImageView avatar) {
        String myId = mSdk.getMyself().getUserId();
        String url = mSdk.getUserIconUrl(myId);

        // A 55 dp square with 4 px rounded corners; disk caching is off, and the signature key
        // makes the load fetch again whenever that key changes.
        int iconSize = (int) DimensionUtils.getSizeDp(55);
        GlideApp.with(mContext)
                .load(url)
                .placeholder(R.mipmap.ic_user_default_headicon_online)
                .centerCrop()
                .override(iconSize, iconSize)
                .signature(new StringSignature(SignatureUtils.getSignatureKey()))
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(4)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_user_default_headicon_online)
                .into(avatar);
    }

    @Override
    public String getLauncherUrl() {
        return mPrefHelper.getLauncherUrl();
    }

    @Override
    public void logout() {
        mSdk.logout(null);
        App.getApp().unregisterRoomInvited();

        postOnUi(new Runnable() {
            @Override
            public void run() {
                // Checks the view again inside the runnable, because it may be gone by the time
                // the UI thread runs it.
                MainContract.MainView view = mRefMainView.get();
                if (view == null)
                    return;

                view.goLoginView();
            }
        });
    }
}
