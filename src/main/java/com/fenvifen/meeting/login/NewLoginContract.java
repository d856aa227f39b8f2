package com.fenvifen.meeting.login;

import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

/**
 * 登录界面MVP
 */

public interface NewLoginContract {
    interface NewLoginView extends BaseView<NewLoginPresenter> {
        /**
         * 显示/隐藏loading
         *
         * @param show true为显示，false为隐藏
         */
        void showProgress(boolean show);

        /**
         * 提示服务器地址错误
         *
         * @param msg tips
         */
        void setAddressError(String msg);

        /**
         * 提示账号错误
         *
         * @param msg tips
         */
        void setAccountError(String msg);

        /**
         * 提示密码错误
         *
         * @param msg tips
         */
        void setPasswordError(String msg);

        /**
         * 隐藏软键盘
         */
        void hideInputMethod();

        /**
         * 登录成功回调
         */
        void onLoginSuccess();

        /**
         * 关闭页面
         */
        void finishView();

        void reLogin();
    }


    interface NewLoginPresenter extends BasePresenter<NewLoginView> {
        /**
         * 登录接口
         *
         * @param address  服务器地址
         * @param userName 登录的账号
         * @param psw      密码
         */
        void login( String address, String userName, String psw);

        /**
         * 根据输入的内容来获取点击要填的账号
         * @param userName 登录的账号
         * @return 要填的账号名
         */
        String getAccount(String userName);

        /**
         * 根据输入的内容来获取点击要填的密码
         * @param psw 密码
         * @return 要填的密码名
         */
        String getPassword(String psw);
        String getServeAddress(String address);

        /**
         * 设置隐私协议的状态
         */
        void setPrivacyStatus(boolean status);

        /**
         * 获取隐私协议的状态
         * @return 隐私协议状态
         */
        boolean getPrivacyStatus();
    }
}
