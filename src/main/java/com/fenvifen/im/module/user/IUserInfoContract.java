/*
 * Pairs a view that shows the user ID, name and mobile as text with a presenter that also loads
 * the current user's avatar into a given ImageView.
 */
package com.fenvifen.im.module.user;

import android.widget.ImageView;

import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

public interface IUserInfoContract {
    interface UserInfoView extends BaseView<Presenter> {
        void setUserId(CharSequence charSequence);

        void setName(CharSequence charSequence);

        void setMobile(CharSequence charSequence);
    }

    interface Presenter extends BasePresenter<UserInfoView> {
        /**
         * 将当前用户头像加载到目标imageView中
         *
         * @param imageView 目标imageView
         */
        void loadUserAvatar(ImageView imageView);
    }
}
