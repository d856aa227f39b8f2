/*
 * Shows the signed-in user's avatar. The image is fetched by the user's own id from the SDK's icon
 * URL and fitted to the view, with the default head icon as both placeholder and error image.
 */
package com.fenvifen.im.module.setting;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.StringSignature;
import com.fenvifen.im.module.base.BaseFragmentActivity;
import com.fenvifen.im.utils.SignatureUtils;

/**
 * The user's avatar at full size (shared element "avatar" from UserInfoActivity).
 */
public class UserAvatarActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_avatar);

        FenvifenSdk sdk = App.getApp().getSdk();
        ImageView ivAvatar = findViewById(R.id.iv_user_avatar);
        // The name must match the one the opening screen gives its avatar view, or the
        // shared-element transition has nothing to pair with.
        ViewCompat.setTransitionName(ivAvatar, "avatar");
        // The disk cache is off, and the signature becomes part of Glide's cache key, so a new key
        // makes Glide load the image afresh.
        GlideApp.with(this)
                .load(sdk.getUserIconUrl(sdk.getMyself().getUserId()))
                .placeholder(R.mipmap.ic_user_default_headicon_online)
                .fitCenter()
                .signature(new StringSignature(SignatureUtils.getSignatureKey()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_user_default_headicon_online)
                .into(ivAvatar);
    }
}
