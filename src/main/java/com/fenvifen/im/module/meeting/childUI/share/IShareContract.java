/*
 * Pairs the share screen's presenter and view interfaces, each typed against the other through the
 * base contracts.
 */
package com.fenvifen.im.module.meeting.childUI.share;

import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

public interface IShareContract {
    interface ISharePresenter extends BasePresenter<IShareView> {

    }

    interface IShareView extends BaseView<ISharePresenter> {

    }
}
