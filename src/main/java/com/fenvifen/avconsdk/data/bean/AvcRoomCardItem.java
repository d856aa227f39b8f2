/*
 * Card node of the room tree that holds one CardInfo entry per channel of a shared card and tracks
 * which channels are being broadcast. addCartItem inserts or updates a channel entry, and
 * broadCard and closeCard switch a channel's broadcast flag and maintain the screen and window
 * ids. ismBroadcast, getBroadcastType and isBroadcastType read the flags back from the list, which
 * getCardItem returns by reference.
 */
package com.fenvifen.avconsdk.data.bean;

import java.util.ArrayList;
import java.util.List;

public class AvcRoomCardItem extends AvcRoomItem implements AvcCardInfo{
    /**
     * 通道信息列表
     */
    private List<CardInfo> mCardList = new ArrayList<CardInfo>();
    /**
     * 卡片索引
     */
    private int mCardIndex;

    /**
     * Screen id of the active broadcast; closeCard sets it to -1 once no channel is broadcasting.
     */
    private int mBroadScrnID;

    /**
     * Window id of the active broadcast, reset to -1 together with the screen id.
     */
    private int mBroadWinID;

    /**
     * 是否广播中
     */
    private boolean mBroadcast;

    /**
     * 分享者
     */
    private String mMemID;

    private String mNodeId;

    public AvcRoomCardItem(){
        super("","","","",RoomItemType.ROOM_ITEM_CARD);
    }

    public AvcRoomCardItem(String nodeID, String pid, String name){
        super(nodeID,"0",pid,name,RoomItemType.ROOM_ITEM_CARD);
    }

    @Override
    public void updateItem(AvcRoomItem item) {

    }

    @Override
    public void online() {

    }

    /**
     * Removing every channel entry also makes ismBroadcast return false afterwards.
     */
    @Override
    public void offline() {
        mCardList.clear();
    }

    public void setmBroadScrnID(int mBroadScrnID) {
        this.mBroadScrnID = mBroadScrnID;
    }

    public void setmBroadWinID(int mBroadWinID) {
        this.mBroadWinID = mBroadWinID;
    }

    public int getmCardIndex() {
        return mCardIndex;
    }

    public int getmBroadScrnID() {
        return mBroadScrnID;
    }

    public int getmBroadWinID() {
        return mBroadWinID;
    }

    public boolean ismBroadcast() {

        // The cached field is recomputed from the list on each call and becomes true as soon as
        // any channel entry is broadcasting.
        mBroadcast = false;

        for (CardInfo info : mCardList){

            if(info.ismBroadCast()) {
                mBroadcast = true;
                break;
            }

        }

        return mBroadcast;
    }

    public void setmMemID(String mMemID) {
        this.mMemID = mMemID;
    }

    public String getmMemID() {
        return mMemID;
    }

    /**
     * Adds one tag per broadcasting channel, in list order: type 1 adds "video_", type 2 adds
     * "audio_", and other types add nothing. With video then audio both broadcasting the result is
     * "video_audio_"; with none it is "".
     */
    public String getBroadcastType(){

        String type = "";

        StringBuilder builder = new StringBuilder();

        for (CardInfo info : mCardList){

            if(info.ismBroadCast()){
                switch (info.getChannelType()){
                    case 1:

                        builder.append("video_");
                        break;
                    case 2:

                        builder.append("audio_");
                        break;
                }
            }
        }

        if(builder.length() == 0){
            type = "";
        }else

        type = builder.toString();

        return type;
    }

    /**
     * The screen and window ids are recorded even when no entry has the given channel type; only
     * the first entry of that type is flagged.
     */
    public void broadCard(int mBroadScrnID, int mBroadWinID, int channelType, String channelID) {
        this.mBroadScrnID = mBroadScrnID;

        this.mBroadWinID = mBroadWinID;

        for (CardInfo info : mCardList){
           if(info.getChannelType() == channelType){
               info.setmBroadCast(true);
               info.setmChannelType(channelType);
               break;
           }
        }
    }

    /**
     * Unflags the first entry of the given type, then resets the ids only if no other channel is
     * still broadcasting.
     */
    public void closeCard(int channelType) {

        for (CardInfo info : mCardList){
            if(info.getChannelType() == channelType){
                info.setmBroadCast(false);
                break;
            }
        }

        if(!ismBroadcast()){
            this.mBroadScrnID = -1;

            this.mBroadWinID = -1;
        }
    }

    @Override
    public List<CardInfo> getCardItem() {
        return mCardList;
    }

    @Override
    public void addCartItem(String channelID, int nIndex, int channelType, String mcuAddr, String mcuID, int mcuPort) {

    }
    /**
     * Updates every entry with the same card index and channel type, or appends a new entry when
     * none matches. The card index and the node name both take the values from the latest call.
     */
    public void addCartItem(String channelName,String channelID, int nIndex, int channelType,String mcuAddr, String mcuID, int mcuPort) {
        boolean hasCard = false;
        this.mCardIndex = nIndex;
        for (CardInfo c : mCardList) {
            if (c.getmCardIndex() == nIndex && c.getChannelType() == channelType) {
                hasCard = true;
                c.setmChannelType(channelType);
                c.setmChannelID(channelID);
                c.setmMcuAddr(mcuAddr);
                c.setmMcuID(mcuID);
                c.setmMcuPort(mcuPort);
                c.setmCardName(channelName);
            }
        }
        if (!hasCard) {
            AvcCardInfo.CardInfo item = new AvcCardInfo.CardInfo(channelID, nIndex, channelType, mcuAddr,mcuID,mcuPort);
            item.setmCardName(channelName);
            mCardList.add(item);
        }

        setmName(channelName);
    }

    /**
     * Checks only the first entry of the given type and returns false when the type is absent.
     */
    public boolean isBroadcastType(int channelType) {

        boolean isBroadcastType = false;

        for (CardInfo info : mCardList){
            if(info.getChannelType() == channelType){
                isBroadcastType = info.ismBroadCast();
                break;
            }
        }

        return isBroadcastType;
    }

    public String getNodeId() {
        return mNodeId;
    }

    public void setNodeId(String mNodeId) {
        this.mNodeId = mNodeId;
    }

    /**
     * A card node always reports itself as online.
     */
    @Override
    public boolean isOnline() {
        return true;
    }

    /**
     * mBroadcast here is the value from the last ismBroadcast call, not a fresh check.
     */
    @Override
    public String toString() {
        return "AvcRoomCardItem{" +
                "mCardList=" + mCardList +
                ", mCardIndex=" + mCardIndex +
                ", mBroadScrnID=" + mBroadScrnID +
                ", mBroadWinID=" + mBroadWinID +
                ", mBroadcast=" + mBroadcast +
                ", mMemID='" + mMemID + '\'' +
                ", mNodeId='" + mNodeId + '\'' +
                '}';
    }
}
