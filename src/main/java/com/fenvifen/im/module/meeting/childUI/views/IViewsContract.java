/*
 * Declares the views screen's presenter and view pair; the view side adds one call that switches
 * the display mode by an int code.
 */
package com.fenvifen.im.module.meeting.childUI.views;

import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

public interface IViewsContract {
    interface IViewsPresenter extends BasePresenter<IViewsView> {

    }

    interface IViewsView extends BaseView<IViewsPresenter> {
        /**
         * 切换显示模式
         *
         * @param mode ViewsFragment.MODE_VIDEO、MODE_DRIVE、MODE_SHARE
         */
        void switchViewMode(int mode);
    }
}
