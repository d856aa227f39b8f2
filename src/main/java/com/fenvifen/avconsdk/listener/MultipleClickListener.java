/*
 * Counts clicks and calls onMultipleClick once the required number arrive with each gap between
 * clicks under one second. Counter and timestamp belong to the instance, so views sharing one
 * listener count together.
 */
package com.fenvifen.avconsdk.listener;

import android.support.annotation.Keep;
import android.view.View;

@Keep
public abstract class MultipleClickListener implements View.OnClickListener {

    /**
     * 连击的时间间隔（毫秒）
     */
    private static final long DOUBLE_CLICK_INTERVAL = 1000L;

    /**
     * 最后一次点击控件的时间，通过此变量来记录某个View最后被点击的时间，
     * 每个监听器实例拥有自己独自的lastClickTime，避免共用导致混乱错误
     */
    private long lastClickTime;

    /**
     * 已经点击的次数
     */
    private int clickCounts;

    /***
     * 要连击的次数，默认一次
     */
    private int mClickTimes =1;

    /**
     * A count of 1 or less fires on every click, since clickCounts is at least 1 after each click.
     */
    public MultipleClickListener(int mClickTimes) {
        this.mClickTimes = mClickTimes;
    }

    public void setClickTimes(int mClickTimes) {
        this.mClickTimes = mClickTimes;
    }

    /**
     * 此onClick不再处理具体的事件，交给onMultipleClick()处理
     *
     * @param v 被点击到的view
     */
    @Override
    public void onClick(View v) {
        /***
         * 第一次点击，或者上次点击的时间已经超过了连击时间间隔，则重新开始计数
         */
        if (0 == lastClickTime || (System.currentTimeMillis() - lastClickTime) >= DOUBLE_CLICK_INTERVAL) {
            // With 3 required, clicks at t, t+600 and t+1500 fire, because each gap stays under
            // 1000; a gap of 1000 or more restarts at 1.
            clickCounts = 1;
        } else {
            /**
             * 连击的时间间隔内，点击次数+1
             */
            clickCounts++;
        }
        /**
         * 更新最后一次点击的时间
         */
        lastClickTime = System.currentTimeMillis();

        /**
         * 当前连击已经达到预设次数
         */
        if (mClickTimes <= clickCounts) {
            /***
             * 重置点击次数为默认0
             */
            clickCounts = 0;
            // Zero is the sentinel the first check tests, so the next click starts a fresh count
            // regardless of timing.
            lastClickTime = 0;

            /**
             * 处理连击
             */
            onMultipleClick();
        }
    }

    /**
     * 连击达到预设次数时触发该方法
     */
    public abstract void onMultipleClick();

}
