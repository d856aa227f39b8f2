/*
 * Represents a monitored group node holding a device id, an order id and a device-fetch flag.
 * Every online() or offline() call adjusts its inherited mOnlines counter by one and is then
 * forwarded up the parent chain, so counts follow calls rather than state changes. isOnline()
 * always returns true.
 */
package com.fenvifen.avconsdk.data.bean;

public class AvcMonGroupItem extends AvcMonItem {
    private String mDeviceID;
    private String mOrderID;
    private boolean mIsGetDevs;

    public AvcMonGroupItem(String id) {
        super(id, AvcRoomItem.RoomItemType.ROOM_ITEM_GROUP);
    }

    /**
     * The base receives an empty code and mid as the item id; the device-fetch flag starts false.
     */
    public AvcMonGroupItem(String gid, String pid, String mid, String deviceID, String orderID) {
        super(gid, pid, "", mid, AvcRoomItem.RoomItemType.ROOM_ITEM_GROUP);
        mDeviceID = deviceID;
        mOrderID = orderID;
        setmIsGetDevs(false);
    }

    public AvcMonGroupItem() {
        super("", AvcRoomItem.RoomItemType.ROOM_ITEM_GROUP);
    }

    @Override
    public void updateItem(AvcRoomItem updateItem) {
    }

    public void setmDeviceID(String mDeviceID) {
        this.mDeviceID = mDeviceID;
    }

    public String getmDeviceID() {
        return mDeviceID;
    }

    public String getmOrderID() {
        return mOrderID;
    }

    /**
     * Also passes the value to the inherited setmOrderId, so both the local field and the base see
     * it.
     */
    public void setmOrderID(String orderID) {
        mOrderID = orderID;
        setmOrderId(orderID);
    }

    @Override
    public void online() {
        mOnlines++;
        if (mParentItem != null) {
            mParentItem.online();
        }
    }

    @Override
    public void offline() {
        mOnlines--;
        if (mParentItem != null) {
            mParentItem.offline();
        }
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    public boolean ismIsGetDevs() {
        return mIsGetDevs;
    }

    public void setmIsGetDevs(boolean mIsGetDevs) {
        this.mIsGetDevs = mIsGetDevs;
    }

    /**
     * Every group-id change is also copied through setmMID.
     */
    @Override
    public void setmGID(String gid) {
        super.setmGID(gid);
        setmMID(gid);
    }
}
