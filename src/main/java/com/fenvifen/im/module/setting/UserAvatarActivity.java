package com.fenvifen.im.module.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.StringSignature;
import com.fenvifen.im.module.base.BaseFragmentActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.SignatureUtils;
import com.fenvifen.im.utils.ThreadUtil;
import com.fenvifen.im.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The user's avatar at full size (shared element "avatar" from UserInfoActivity). A new picture
 * picked from the gallery is scaled down, sent as Base64 JPEG with FenvifenSdk.setImage, and the
 * avatar signature is renewed so every screen loads the new icon.
 */
public class UserAvatarActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "UserAvatarActivity";
    private static final int REQUEST_PICK_IMAGE = 1;
    // The picture is scaled down until its longer side is below twice this size
    private static final int AVATAR_SIZE = 256;

    private FenvifenSdk mSdk;
    private ImageView mIvAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_avatar);
        setDisplayHomeAsUpEnabled(true);

        mSdk = App.getApp().getSdk();
        mIvAvatar = findViewById(R.id.iv_user_avatar);
        ViewCompat.setTransitionName(mIvAvatar, "avatar");
        findViewById(R.id.btn_change_avatar).setOnClickListener(this);
        loadAvatar();
    }

    private void loadAvatar() {
        String userIconUrl = mSdk.getUserIconUrl(mSdk.getMyself().getUserId());
        GlideApp.with(this)
                .load(userIconUrl)
                .placeholder(R.mipmap.ic_user_default_headicon_online)
                .fitCenter()
                .signature(new StringSignature(SignatureUtils.getSignatureKey()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_user_default_headicon_online)
                .into(mIvAvatar);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_avatar) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(R.string.setting_avatar_no_picker);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            uploadAvatar(data.getData());
        }
    }

    private void uploadAvatar(final Uri uri) {
        ThreadUtil.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final String imgCode = encodeAvatar(uri);
                if (imgCode != null) {
                    mSdk.setImage(imgCode, "jpg");
                    SignatureUtils.updateSignatureKey();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imgCode == null) {
                            ToastUtils.show(R.string.setting_avatar_read_failed);
                            return;
                        }
                        ToastUtils.show(R.string.setting_avatar_sent);
                        if (!isFinishing()) {
                            loadAvatar();
                        }
                    }
                });
            }
        });
    }

    /**
     * The picture at uri, scaled down, as Base64 JPEG; null when it can't be read.
     */
    private String encodeAvatar(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= AVATAR_SIZE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bitmap.recycle();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | SecurityException e) {
            AvcLog.e(TAG, "encodeAvatar: " + e.getMessage());
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
