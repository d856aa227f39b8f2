/*
 * Supplies the user info view with the current user's ID, name and phone from the SDK's myself
 * record, and loads that user's avatar from the SDK icon URL. The view is held only through a
 * WeakReference, so start must run while the view is still alive, and destroy clears the reference
 * so postOnUi then drops its runnable.
 */
package com.fenvifen.im.module.user;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.fenvifen.avconsdk.AvcMyself;
import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.StringSignature;
import com.fenvifen.im.utils.SignatureUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.lang.ref.WeakReference;

class UserInfoPresenter implements IUserInfoContract.Presenter {
    private final WeakReference<IUserInfoContract.UserInfoView> mRefView;
    private final FenvifenSdk mSdk;

    public UserInfoPresenter(IUserInfoContract.UserInfoView view) {
        mRefView = new WeakReference<>(view);
        mSdk = App.getApp().getSdk();
    }

    @Override
    public void start() {
        AvcMyself avcMyself = mSdk.getMyself();
        String userId = avcMyself.getUserId();
        String userName = avcMyself.getUserName();
        String myPhone = avcMyself.getMyPhone();

        IUserInfoContract.UserInfoView view = mRefView.get();
        view.setUserId(userId);
        view.setName(userName);
        view.setMobile(myPhone);
    }

    @Override
    public void destroy() {
        mRefView.clear();
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        // Returns quietly once the view was collected or destroy cleared it, so the runnable is
        // dropped instead of posted.
        IUserInfoContract.UserInfoView view = mRefView.get();
        if (view == null) {
            return;
        }
        view.runOnMainThread(runnable);
    }

    @Override
    public void loadUserAvatar(ImageView imageView) {
        String userId = mSdk.getMyself().getUserId();
        String userIconUrl = mSdk.getUserIconUrl(userId);


        // Each load skips the disk cache and carries a signature from SignatureUtils as part of
        // Glide's cache key; the placeholder doubles as the error image, and the crop plus 4-pixel
        // rounded corners are applied as one transformation.
        GlideApp.with(imageView.getContext())
                .load(userIconUrl)
                .placeholder(R.mipmap.ic_user_default_headicon_online)
                .centerCrop()
                .signature(new StringSignature(SignatureUtils.getSignatureKey()))
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(4)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                .error(R.mipmap.ic_user_default_headicon_online)
                .into(imageView);
    }
}
