/*
 * Pairs a screen-template view, which marks each screen's chosen mode and can narrow to one
 * screen, with a presenter that applies a chosen mode to a screen.
 */
package com.fenvifen.im.module.meeting.childUI.mpssetting;

import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import org.zalrefen.utils.AvcScrnMode;

public interface IMpsSettingContract {

    interface IMpsSettingView extends BaseView<IMpsSettingPresenter> {


        void updateTemplate(int screen, AvcScrnMode avcScrnMode);

        void showCurrentScreenOnly(int currentScreen);
    }

    interface IMpsSettingPresenter extends BasePresenter<IMpsSettingView> {
        void setTemplate(int screen, AvcScrnMode avcScrnMode);
    }

}
