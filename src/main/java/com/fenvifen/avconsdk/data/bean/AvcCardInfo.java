/*
 * Declares a card that keeps a list of channel entries: addCartItem records a channel by id, type,
 * bandwidth and MCU endpoint, and getCardItem returns the resulting CardInfo list. CardInfo is a
 * mutable holder for one entry, with its card index, channel type, MCU address, id and port, a
 * broadcasting flag and a display name.
 */
package com.fenvifen.avconsdk.data.bean;

import java.util.List;

public interface AvcCardInfo {
    /**
     * CardInfo has no bandwidth field, and this method has no card index parameter, so the
     * implementation chooses what to do with both.
     */
    void addCartItem(String chanId, int chanType, int bandWidth, String mcuAddr,String mcuId,int mcuPort);
    List<CardInfo> getCardItem();
    public static class CardInfo {
        private boolean mBroadCast;/*是否正在广播*/
        private String  mChannelID;
        private int     mCardIndex;
        private int     mChannelType;
        private String  mMcuAddr;
        private String  mMcuID;
        private int     mMcuPort;
        private String  mCardName;
        
        /**
         * A new entry is not broadcasting and has an empty, non-null name.
         */
        public CardInfo(String chanId, int cardIndex, int chanType, String mcuAddr,String mcuId,int mcuPort) {
            mChannelID = chanId;
            mCardIndex = cardIndex;
            mChannelType = chanType;
            mMcuAddr = mcuAddr;
            mMcuID = mcuId;
            mMcuPort = mcuPort;
            setmBroadCast(false);
            mCardName = "";
        }
        
        public String getChannelID() {
            return mChannelID;
        }
        
        public int getmCardIndex () {
            return mCardIndex;
        }
        
        public int getChannelType() {
            return mChannelType;
        }
        
        public String getmMcuAddr() {
            return mMcuAddr;
        }
        
        public String getmMcuID() {
            return mMcuID;
        }
        
        public int getmMcuPort() {
            return mMcuPort;
        }
        
        public boolean ismBroadCast() {
            return mBroadCast;
        }
        
        public void setmChannelID(String mChannelID) {
            this.mChannelID = mChannelID;
        }
        
        public void setmCardIndex(int mCardIndex) {
            this.mCardIndex = mCardIndex;
        }
        
        public void setmChannelType(int mChannelType) {
            this.mChannelType = mChannelType;
        }
        
        public void setmMcuAddr(String mMcuAddr) {
            this.mMcuAddr = mMcuAddr;
        }
        
        public void setmMcuID(String mMcuID) {
            this.mMcuID = mMcuID;
        }
        
        public void setmMcuPort(int mcuPort) {
            this.mMcuPort = mcuPort;
        }
        
        public void setmBroadCast(boolean isBroad) {
            this.mBroadCast = isBroad;
        }
        
        public void setmCardName(String name) {
            this.mCardName = name;
        }
        
        public String getmCardName() {
            return mCardName;
        }
    }
}
