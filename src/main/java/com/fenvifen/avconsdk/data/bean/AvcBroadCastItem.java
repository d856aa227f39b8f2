/*
 * Keeps the broadcast state of one card: its id and name, a thread-safe list of the channels
 * opened on it, a card index, and the screen and window used for broadcasting. An AvcRoomItem can
 * be attached so that screen and window changes, broadCard and closeCard are mirrored on it, but
 * only when it is an AvcRoomCardItem or an AvcMonCameraItem. getShowInfo and getBroadcastType turn
 * the card index, and for the lower indexes the channel list, into a display label and a type tag.
 * The nested ChannelInfo holds the connection details of one channel.
 */
package com.fenvifen.avconsdk.data.bean;

import android.content.Context;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.R;
import com.fenvifen.items.AvcMMSType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AvcBroadCastItem {



    private String mMId;
    private String mCardName;
    /**
     * Channels of this card; addCartItem keeps one entry per channel id, and every loop over it
     * holds the list's own lock.
     */
    private List<ChannelInfo> mListChannel;
    private boolean mIsBroadCast;
    /**
     * Screen and window used for the broadcast; -1 means none has been set yet.
     */
    private int mBroadScrnID;
    private int mBroadWinID;

    /*卡类型索引号*/
    private int mCardIndex ;

    /**
     * 用于保存当前广播项所关联的视屏逻辑窗口项，可用于其他操作（停止广播、改变广播窗口）
     */
    private AvcRoomItem mMediaItem = null;

    /**
     * A new item has no channels, is not broadcasting, has no screen or window (-1) and has card
     * index 0.
     */
    public AvcBroadCastItem(String id, String name) {
        // Wrapped so that single add and remove calls from different threads are serialized. The
        // loops below hold the list lock while they iterate.
        mListChannel =  Collections.synchronizedList(new ArrayList<ChannelInfo>());
        mMId = id;
        mCardName = name;
        mIsBroadCast = false;
        mBroadScrnID = -1;
        mBroadWinID = -1;
        mCardIndex = 0;
    }

    /**
     * Sets the item that the screen, window, broadCard and closeCard calls are forwarded to;
     * passing null stops the forwarding.
     */
    public void attchRoomItem(AvcRoomItem item) {
        mMediaItem = item;
    }

    /**
     * Returns the attached item but keeps the reference, so later calls are still forwarded to it.
     */
    public AvcRoomItem detachRoomItem() {
        return mMediaItem;
    }

    public void setmMID(String mID) {
        mMId = mID;
    }

    public String getmMID() {
        return mMId;
    }

    public String getCardName() {
        return mCardName;
    }

    public void setCardName(String mCardName) {
        this.mCardName = mCardName;
    }


    /**
     * Only records the flag; it is not forwarded to the attached item, and broadCard does not
     * change it.
     */
    public void setmIsBroadCast(boolean isBroadCast) {
        mIsBroadCast = isBroadCast;
    }

    public boolean ismIsBroadCast() {
        return mIsBroadCast;
    }

    /**
     * Stores the window id and copies it to the attached item; an attached item of any other type
     * is left unchanged.
     */
    public void setmBroadWinID(int winId) {
        mBroadWinID = winId;
        if (mMediaItem != null) {
            if (mMediaItem instanceof AvcRoomCardItem) {
                ((AvcRoomCardItem) mMediaItem).setmBroadWinID(winId);
            } else if (mMediaItem instanceof AvcMonCameraItem) {
                ((AvcMonCameraItem) mMediaItem).setBroadWinId(winId);
            }
        }
    }

    public int getmBroadWinID() {
        return mBroadWinID;
    }

    /**
     * Same forwarding rule as setmBroadWinID, applied to the screen id.
     */
    public void setmBroadScrnID(int scrnId) {
        mBroadScrnID = scrnId;
        if (mMediaItem != null) {
            if (mMediaItem instanceof AvcRoomCardItem) {
                ((AvcRoomCardItem) mMediaItem).setmBroadScrnID(scrnId);
            } else if (mMediaItem instanceof AvcMonCameraItem) {
                ((AvcMonCameraItem) mMediaItem).setBroadScreenId(scrnId);
            }
        }
    }

    public int getmBroadScrnID() {
        return mBroadScrnID;
    }

    //用户区分媒资卡和其他卡
    public void setmCardIndex(int cardIndex) {
        mCardIndex = cardIndex;
    }

    public int getmCardIndex() {
        return mCardIndex;
    }

    /**
     * Returns the live synchronized list, not a copy; a caller that iterates it must hold its
     * lock, as getBroadcastType does.
     */
    public List<ChannelInfo> getCardItem() {
        return mListChannel;
    }


    /**
     * Builds a display label from the card index. Indexes below HPIPCAM_INDEX give the card name,
     * a newline and the localized broadcast text. Each listed channel index gives its own
     * localized text, the file-send index a fixed literal, and any other index an empty string.
     * The application context must be available from FenvifenSdk when this runs.
     */
    public String getShowInfo() {
        Context context = FenvifenSdk.getInstance().getAppContext();
        StringBuilder sb = new StringBuilder();
        if (mCardIndex < AvcMMSType.CARD_INDEX.HPIPCAM_INDEX.getValue()) {
            sb.append(mCardName);
            sb.append("\n");
            sb.append(context.getString(R.string.str_broadcast));
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPMEDIACHANNEL_INDEX.getValue()) {
            sb.append(context.getString(R.string.str_media_share));
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPXSSECHANNEL_INDEX.getValue()) {
            sb.append(context.getString(R.string.str_screen_share));
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPCHATCHANNEL_INDEX.getValue()) {
            sb.append(context.getString(R.string.str_conference_chat));
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPWBCHANNEL_INDEX.getValue()) {
            sb.append(context.getString(R.string.str_white_broad));
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPDOCSHARECHANNEL_INDEX.getValue()) {
            sb.append(context.getString(R.string.str_doc_share));
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPFILESENDCHANNEL_INDEX.getValue()) {
            sb.append("fileSend_");
        }else {
            sb.append("");
        }

        return sb.toString();
    }

    /**
     * Builds a type tag from the card index. Below HPIPCAM_INDEX it appends one suffix per channel
     * in list order: type 1 adds video_, type 2 adds audio_, and other types add nothing. For
     * example, channels of types 1, 2 and 3 give "video_audio_", and no channels give "". Other
     * indexes map to one fixed tag, or to "" when the index is not listed.
     */
    public String getBroadcastType() {

        StringBuilder sb = new StringBuilder();
        if (mCardIndex < AvcMMSType.CARD_INDEX.HPIPCAM_INDEX.getValue()) {
            // The list lock has to be held by hand while iterating a synchronized list; without it
            // a concurrent add or remove can throw ConcurrentModificationException.
            synchronized (mListChannel) {
            Iterator<ChannelInfo> it = mListChannel.iterator();
            while (it.hasNext()) {
                ChannelInfo channel = it.next();
                switch (channel.getChannelType()) {
                    case 1: // 视频
                        sb.append("video_");
                        break;
                    case 2: // 音频
                        sb.append("audio_");
                        break;
                    default:
                        break;
                }
            }
            }
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPMEDIACHANNEL_INDEX.getValue()) {
            sb.append("media_");
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPXSSECHANNEL_INDEX.getValue()) {
            sb.append("scrnShare_");
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPCHATCHANNEL_INDEX.getValue()) {
            sb.append("chat_");
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPWBCHANNEL_INDEX.getValue()) {
            sb.append("whiteBroad_");
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPDOCSHARECHANNEL_INDEX.getValue()) {
            sb.append("docShare_");
        } else if (mCardIndex == AvcMMSType.CARD_INDEX.HPFILESENDCHANNEL_INDEX.getValue()) {
            sb.append("fileSend_");
        }

        return sb.toString();
    }

    /**
     * Adds the channel, or replaces it if one with this id exists: the old entry is removed and a
     * new ChannelInfo is appended, so a replaced channel moves to the end. For example, [c1, c2]
     * plus c1 becomes [c2, c1'].
     */
    public void addCartItem(String nodeId, String chanId, int chanType, String natAddr, String locAddr, int locPort, String mcuAddr,String mcuId,int mcuPort) {

        synchronized (mListChannel) {
        Iterator<ChannelInfo> it = mListChannel.iterator();
        ChannelInfo cardInfo = null;
        while (it.hasNext()) {
            cardInfo = it.next();
            if (cardInfo.getChannelID().equals(chanId)) {
                break;
            }
            // Reset on every pass that does not match, so after the loop cardInfo is either the
            // match or null.
            cardInfo = null;
        }

        if (cardInfo != null) {
            mListChannel.remove(cardInfo);
        }

        cardInfo = new ChannelInfo(nodeId, chanId, chanType, natAddr, locAddr, locPort, mcuAddr,mcuId,mcuPort);

        mListChannel.add(cardInfo);
        }
    }

    /**
     * Records the target screen and window, then forwards the full call to the attached item. The
     * channel type and MCU address are used only by that item, and mIsBroadCast is left as it was.
     */
    public void broadCard(int scrId, int winID, int chanType, String mcuAddr) {
        mBroadScrnID = scrId;
        mBroadWinID = winID;
        if (mMediaItem != null) {
            if (mMediaItem instanceof AvcRoomCardItem) {
                ((AvcRoomCardItem) mMediaItem).broadCard(scrId, winID, chanType, mcuAddr);
            } else if (mMediaItem instanceof AvcMonCameraItem) {
                ((AvcMonCameraItem) mMediaItem).broadCard(scrId, winID, chanType, mcuAddr);
            }
        }
    }

    /**
     * Removes the first channel whose type equals chanType, so one call drops at most one entry
     * even if several share the type. When nothing matches, the list is unchanged. Either way the
     * attached item is told after the lock is released: an AvcRoomCardItem gets the type, and an
     * AvcMonCameraItem resets its whole broadcast state.
     */
    public void closeCard(int chanType) {

        synchronized (mListChannel) {
        Iterator<ChannelInfo> it = mListChannel.iterator();
        ChannelInfo cardInfo = null;
        while (it.hasNext()) {
            cardInfo = it.next();
            if (cardInfo.getChannelType() == chanType) {
                break;
            }
            cardInfo = null;
        }

        if (cardInfo != null) {
            mListChannel.remove(cardInfo);
        }
        }
        if (mMediaItem != null) {
            if (mMediaItem instanceof AvcRoomCardItem) {
                ((AvcRoomCardItem) mMediaItem).closeCard(chanType);
            } else if (mMediaItem instanceof AvcMonCameraItem) {
                ((AvcMonCameraItem) mMediaItem).closeCard();
            }
        }
    }

    /**
     * Connection details of one channel: node and channel id, the type (1 is video and 2 is audio
     * in getBroadcastType), NAT and local address with the local port, and the MCU address, id and
     * port. The fields are mutable and unsynchronized; only the list that holds them is locked.
     */
    public static class ChannelInfo {

        private String mNodeID;
        private String mChannelID;
        private int mChannelType;
        private String mNatAddr;
        private String mLocalAddr;
        private int mLocalPort;
        private String mMcuAddr;
        private String mMcuID;
        private int mMcuPort;

        public ChannelInfo(String nodeId, String chanId, int chanType, String natAddr, String locAddr, int locPort, String mcuAddr,String mcuId,int mcuPort) {
            mNodeID = nodeId;
            mChannelID = chanId;
            mChannelType = chanType;
            mNatAddr = natAddr;
            mLocalAddr = locAddr;
            mLocalPort = locPort;
            mMcuAddr = mcuAddr;
            mMcuID = mcuId;
            mMcuPort = mcuPort;
        }

        public void setNodeId(String id) {
            mNodeID = id;
        }

        public String getNodeId() {
            return mNodeID;
        }

        public String getChannelID() {
            return mChannelID;
        }

        public int getChannelType() {
            return mChannelType;
        }

        public void setNatAddr(String natAddr) {
            mNatAddr = natAddr;
        }

        public String getNatAddr() {
            return mNatAddr;
        }

        public void setLocalAddr(String addr) {
            mLocalAddr = addr;
        }

        public String getLocalAddr() {
            return mLocalAddr;
        }

        public void setLocalPort(int port) {
            mLocalPort = port;
        }

        public int getLocalPort() {
            return mLocalPort;
        }

        public String getMcuAddr() {
            return mMcuAddr;
        }

        public String getMcuID() {
            return mMcuID;
        }

        public int getMcuPort() {
            return mMcuPort;
        }

        public void setChannelID(String mChannelID) {
            this.mChannelID = mChannelID;
        }

        public void setChannelType(int mChannelType) {
            this.mChannelType = mChannelType;
        }

        public void setMcuAddr(String mcuAddr) {
            this.mMcuAddr = mcuAddr;
        }

        public void setMcuID(String mcuID) {
            this.mMcuID = mcuID;
        }

        public void setMcuPort(int mcuPort) {
            this.mMcuPort = mcuPort;
        }
    }

}
