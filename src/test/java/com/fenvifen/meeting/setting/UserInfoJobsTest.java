/*
 * Checks UserInfoActivity after logging in as bob: the account fields, the avatar loaded from the
 * server, and the in-screen ModifyPasswordFragment. It also checks the avatar screen opened from
 * it. The password change is undone in finally through SettingJobsTest.restorePassword, so bob123
 * still works afterwards.
 */
package com.fenvifen.meeting.setting;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fenvifen.im.R;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.im.module.setting.ModifyPasswordFragment;
import com.fenvifen.im.module.setting.UserAvatarActivity;
import com.fenvifen.im.module.user.UserInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fenvifen.meeting.MainSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user info screen (opened from the main screen's navigation header): id, name, the server's icon, the
 * change-password page and the avatar screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoJobsTest {

    @After
    public void tearDown() {
        endRun();
    }

    @Test
    public void userInfoShowsTheAccountAndIconChangesPasswordAndOpensTheAvatar() throws Exception {
        MainActivity main = logIn("bob", "bob123").get();
        // Built with no intent, yet it must show bob's id, name and mobile from the logged-in
        // account.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("bob Bob Li 555-0102", text(info, R.id.tv_user_id) + " " + text(info, R.id.tv_name) + " "
                + text(info, R.id.tv_mobile));
        // The avatar arrives in the background, so waitFor polls until fromServer sees a loaded
        // bitmap in place of the placeholder.
        waitFor(() -> fromServer(((ImageView) info.findViewById(R.id.iv_avatar)).getDrawable()));

        click(info, R.id.btn_set_password);
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.fl_user_info_root) instanceof ModifyPasswordFragment);
        try {
            type(info, R.id.edit_old_psw, "bob123");
            type(info, R.id.edit_new_psw, "bob-pass1");
            type(info, R.id.edit_query_psw, "bob-pass2");
            click(info, R.id.btn_modify);
            // The mismatch is caught on the device, so its toast is read at once without waiting.
            assertEquals("密码不一致", toast());
            type(info, R.id.edit_query_psw, "bob-pass1");
            ShadowToast.reset();
            click(info, R.id.btn_modify);
            // Reset before the real attempt, so waitFor returns the server's reply and not the
            // mismatch toast.
            assertEquals(info.getString(R.string.change_password_success), waitFor(() -> toast()));
            idle();
            // On success the fragment must leave the container; idle lets that fragment
            // transaction run first.
            assertFalse(info.getSupportFragmentManager().findFragmentById(R.id.fl_user_info_root) instanceof ModifyPasswordFragment);
        } finally {
            SettingJobsTest.restorePassword("bob-pass1", "bob123");
        }

        click(info, R.id.layout_avatar);
        UserAvatarActivity avatar = follow(info, UserAvatarActivity.class);
        waitFor(() -> fromServer(((ImageView) avatar.findViewById(R.id.iv_user_avatar)).getDrawable()));
    }

    /** A picture Glide loaded from the server (not the placeholder resource). */
    private static boolean fromServer(Drawable d) {
        // The drawable must be a BitmapDrawable, must not be made from the default head icon
        // resource, and must hold a bitmap; the placeholder fails the second test.
        return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.mipmap.ic_user_default_headicon_online
                && ((BitmapDrawable) d).getBitmap() != null;
    }
}
