/*
 * Defines the contract for the favorite camera group screen. The presenter queries collection
 * groups, and the view shows them, reports messages as snackbar-style toasts and toggles a
 * blocking refresh dialog.
 */
package com.fenvifen.im.module.monitor.favorites;

import android.support.annotation.StringRes;

import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

public interface IMyMonitorContract {

    interface IMyMonView extends BaseView<IMyMonPresenter> {

        /**
         * 显示摄像头收藏组
         * @param list 收藏组列表
         */
        void showMonGroups(List<MonCollectGroup> list);

        /**
         * 显示toast
         * @param msg 消息内容
         */
        void showToast(CharSequence msg);

        /**
         * 显示toast
         *
         * @param msgResId 资源id
         */
        void showToast(@StringRes int msgResId);

        /**
         * 显示或隐藏(不可取消)的刷新框
         *
         * @param show true显示，false隐藏
         */
        void showRefreshView(boolean show);

    }

    /**
     * Implemented by a presenter that hands its query result to the view through showMonGroups, on
     * success or on failure.
     */
    interface IMyMonPresenter extends BasePresenter<IMyMonView> {

        /**
         * 查询摄像头收藏组列表
         */
        void queryCollectGroups();
    }
}
