/*
 * Tracks the card layout shown on each of four screens, plus one float item and a current screen
 * number. setTempScrn fills a screen's layout fields and sizes its array of broadcast items, and
 * setFullScreen sets its full-screen state. clear empties the card slots and the full-screen state
 * but keeps the layout fields and array sizes. Each TempScreen is an inner instance owned by this
 * object, and getTempScrn hands out the live array.
 */
package com.fenvifen.avconsdk.data.bean;

public class AvcRoomScrnInfo {

    public static final int SCREEN_COUNT = 4;

    private TempScreen[] mTempScrn;
    private AvcBroadCastItem mFloatItem;
    private int mCurScrn; //current screen

    public AvcRoomScrnInfo(int screen) {
        // The screen number is stored as given, with no range check against SCREEN_COUNT.
        setCurrentScrn(screen);
        mTempScrn = new TempScreen[AvcRoomScrnInfo.SCREEN_COUNT];
        for(int i = 0; i < SCREEN_COUNT; i++)
            mTempScrn[i] = new TempScreen();
        setFloatItem(null);
    }

    public void setCurrentScrn(int screen) {
        mCurScrn = screen;
    }

    public int getCurrentScrn() {
        return mCurScrn;
    }

    /**
     * An index outside 0..MAX_INDEX-1 is ignored without error. cardItemArray is sized by num on
     * the first call for a screen. Later calls grow it, keeping its items, when num is larger.
     * A negative num on the first call throws NegativeArraySizeException.
     */
    public void setTempScrn(int index, int type, int id,
                            int show, int num, String win) {
        if (index >= TempScreen.MAX_INDEX || index < 0)
            return;
        mTempScrn[index].temtype = type;
        mTempScrn[index].temid = id;
        mTempScrn[index].temshow = show;
        mTempScrn[index].temwinnum = num;
        mTempScrn[index].temfloatwin = win;
        // For example, an array of length 2 with num 4 becomes length 4, holding the two old items
        // and then two nulls. With num 1 the length-2 array is kept, so its length can exceed
        // temwinnum.
        if (mTempScrn[index].cardItemArray == null || mTempScrn[index].cardItemArray.length < num) {
            AvcBroadCastItem[] old = mTempScrn[index].cardItemArray;
            mTempScrn[index].cardItemArray = new AvcBroadCastItem[num];
            for (int i = 0; i < num; ++i) {
                mTempScrn[index].cardItemArray[i] = (old != null && i < old.length) ? old[i] : null;
            }
        }
    }

    public void setFullScreen(boolean fullscreen, int index, int fullscreenindex) {
        if (index >= TempScreen.MAX_INDEX || index < 0)
            return;
        mTempScrn[index].isFullScreen = fullscreen;
        mTempScrn[index].fullScreenIndex = fullscreenindex;
    }

    public TempScreen[] getTempScrn() {
        return mTempScrn;
    }

    public void setFloatItem(AvcBroadCastItem item) {
        mFloatItem = item;
    }

    public AvcBroadCastItem getFloatItem() {
        return mFloatItem;
    }

    /**
     * mFloatItem, mCurScrn and each screen's type, ID, show flag, window count and float window
     * setting are left as they are.
     */
    public void clear() {
        for (TempScreen aMTempScrn : mTempScrn) {
            if (aMTempScrn != null) {
                aMTempScrn.isFullScreen = false;
                aMTempScrn.fullScreenIndex = 0;
                if (aMTempScrn.cardItemArray != null) {
                    for (int j = 0; j < aMTempScrn.cardItemArray.length; ++j) {
                        aMTempScrn.cardItemArray[j] = null;
                    }
                }
            }
        }
    }

    public class TempScreen {
        /**
         * Equals SCREEN_COUNT, so the index checks match the length of mTempScrn.
         */
        public static final int MAX_INDEX = SCREEN_COUNT;

        /**
         * Null until setTempScrn runs for this screen.
         */
        public AvcBroadCastItem[] cardItemArray; //卡片对应的广播成员信息

        public int temtype; //卡片设备类型
        public int temid; //卡片设备ID
        public int temshow; //卡片设备是否可显示
        public int temwinnum; //卡片画面单元数
        public boolean isFullScreen; //是否全屏
        public int fullScreenIndex; //全屏索引
        public String temfloatwin; //大小窗口设置

        public TempScreen() {
            temtype = 0;
            temid = 0;
            temshow = 0;
            temwinnum = 0;
            isFullScreen = false;
            fullScreenIndex = 0;
            temfloatwin = null;
        }
    }

}
