/*
 * Pairs the main screen's view with its presenter: the presenter handles logout, the launcher URL
 * and avatar loading, and the view navigates, shows progress and switches tabs.
 */
package com.fenvifen.im.module.main;

import android.widget.ImageView;

import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

public interface MainContract {

    interface Presenter extends  BasePresenter<MainView> {
        void logout();

        String getLauncherUrl();

        void loadUserIcon(ImageView avatar);
    }

    interface  MainView extends BaseView<Presenter> {
        void goLoginView();

        void finishView();

        void showProgress(boolean show);

        void switchToRoomList();

        void switchToMonitorList();
    }
}
