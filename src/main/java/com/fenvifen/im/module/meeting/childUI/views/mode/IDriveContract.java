/*
 * Pairs the drive-mode presenter and view; both sides expose setMicEnable, which DrivePresenter
 * leaves empty while AudioModeFragment writes mic state to the meeting presenter.
 */
package com.fenvifen.im.module.meeting.childUI.views.mode;

import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

public interface IDriveContract {
    interface IDrivePresenter extends BasePresenter<IDriveView> {
        void setMicEnable(boolean isEnable);
    }

    interface IDriveView extends BaseView<IDrivePresenter> {
        /**
         * 设置麦克风可用情况
         *
         * @param enable true：可用的; false:不可用的
         */
        void setMicEnable(boolean enable);
    }
}
