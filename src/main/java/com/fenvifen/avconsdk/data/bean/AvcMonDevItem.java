/*
 * Represents a monitored device node. It stores the device's MCU, NAT and local address/port
 * pairs, its type, bound member and terminal details, and an integer status where 0 is offline and
 * any positive value is online. online() and offline() notify the parent only when the status
 * crosses between 0 and non-zero. isOnline() first lets any online child raise this device's
 * status, then reads it.
 */
package com.fenvifen.avconsdk.data.bean;

import java.util.ArrayList;

public class AvcMonDevItem extends AvcMonItem {
    private String mNodeID;
    private String mMCUID;
    private String mcuAddr;
    private int mcuPort;
    private String mNatIp;
    private int mNatPort;
    private String mLocalAddr;
    private int mLocalPort;
    private int mDevType;
    private String mBindMemID;
    /**
     * Written as 1 by online() and 0 by offline(); setmStatus writes any value without notifying
     * the parent.
     */
    private int mStatus;
    private String mTermName;
    private int mTermType;
    private boolean mIsGetChls;

    /**
     * All address, port and status fields start at Java defaults (null, 0, false), so a new device
     * reads as offline until online() or setmStatus changes it.
     */
    public AvcMonDevItem(String id) {
        super(id, AvcRoomItem.RoomItemType.ROOM_ITEM_DEV);
    }

    /**
     * Ignores its argument; this class changes its fields only through its setters.
     */
    @Override
    public void updateItem(AvcRoomItem updateItem) {
    }

    @Override
    public void online() {
        // The parent is told only on the 0-to-online change: two online() calls in a row notify it
        // once, because the second call already sees mStatus at 1.
        if (mStatus == 0) {
            if (mParentItem != null) {
                mParentItem.online();
            }
        }
        mStatus = 1;
    }

    @Override
    public void offline() {
        // Mirrors online(): repeated offline() calls notify the parent once, since after the first
        // call mStatus is already 0.
        if (mStatus != 0) {
            if (mParentItem != null) {
                mParentItem.offline();
            }
        }
        mStatus = 0;
    }

    @Override
    public boolean isOnline() {
        // Side effect: any online child marks this device online through online(), which tells
        // the parent on a 0-to-online change. This loop never sets it back to 0.
        ArrayList<AvcRoomItem> children = getChildList();
        // A null or empty child list leaves the current status as it was.
        if (children != null) {
            for (AvcRoomItem child : children) {
                if (child != null && child.isOnline()) {
                    online();
                    break;
                }
            }
        }
        // Any positive value counts, so a status of 2 set through setmStatus also reads as online.
        return (mStatus > 0);
    }

    public String getmNodeID() {
        return mNodeID;
    }

    public void setmNodeID(String mNodeID) {
        this.mNodeID = mNodeID;
    }

    public String getmMCUID() {
        return mMCUID;
    }

    public void setmMCUID(String mMCUID) {
        this.mMCUID = mMCUID;
    }

    public String getmMCUAdree() {
        return mcuAddr;
    }

    public void setmMCUAdree(String addr) {
        mcuAddr = addr;
    }

    public void setmMCUPort(int Port) {
        mcuPort = Port;
    }

    public int getmMCUPort() {
        return mcuPort;
    }

    public String getmNatIp() {
        return mNatIp;
    }

    public void setmNatIp(String mMCUNatIp) {
        this.mNatIp = mMCUNatIp;
    }

    public int getmNatPort() {
        return mNatPort;
    }

    public void setmNatPort(int mMCUNatPort) {
        this.mNatPort = mMCUNatPort;
    }

    public String getmLocalAddr() {
        return mLocalAddr;
    }

    public void setmLocalAddr(String mLocalIp) {
        this.mLocalAddr = mLocalIp;
    }

    public int getmLocalPort() {
        return mLocalPort;
    }

    public void setmLocalPort(int mLocalPort) {
        this.mLocalPort = mLocalPort;
    }

    public int getmDevType() {
        return mDevType;
    }

    public void setmDevType(int mDevType) {
        this.mDevType = mDevType;
    }

    public String getmBindMemID() {
        return mBindMemID;
    }

    public void setmBindMemID(String mBindMemID) {
        this.mBindMemID = mBindMemID;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getmTermName() {
        return mTermName;
    }

    public void setmTermName(String mTermName) {
        this.mTermName = mTermName;
    }

    public int getmTermType() {
        return mTermType;
    }

    public void setmTermType(int mTermType) {
        this.mTermType = mTermType;
    }

    public boolean ismIsGetChls() {
        return mIsGetChls;
    }

    public void setmIsGetChls(boolean mIsGetChls) {
        this.mIsGetChls = mIsGetChls;
    }
}
