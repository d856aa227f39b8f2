/*
 * Models one node of a room tree (a group, a member, or a LAN card, MPS, camera or device) with
 * parent and GID/MID identifiers, an expand flag, a level and online/total member counters. Items
 * link through mParentItem and a child list that only the full constructor or initChildList
 * creates, so items built with the other constructors reject children. The add methods reject
 * duplicates by MID, GID or name and update the counters or call the subclass's online/offline
 * hooks. The count getters sum this node's own counters with those of group children, recursively,
 * so the totals reflect the whole subtree.
 */
package com.fenvifen.avconsdk.data.bean;

import java.util.ArrayList;

public abstract class AvcRoomItem {
    private String mOrderID;
    private String mPID; //父级ID
    private String mGID; //组ID
    private String mMID;
    private String mName; //名称
    private RoomItemType mType; //类型
    private boolean mExpand;
    private int mLevel;
    /**
     * Hold only this node's direct counts; members bump them through addOnlineNum and addAllNum,
     * while group children's totals are added on read by the getters.
     */
    protected int mOnlines = 0;
    protected int mAllMems = 0;

    protected AvcRoomItem mParentItem;

    protected ArrayList<AvcRoomItem> mChildList;

    public String getmMID() {
        return mMID;
    }

    public String getmName() {
        // A null or empty name falls back to the MID, so display and the name-based duplicate
        // checks in addChildItem see the MID for unnamed items.
        if (mName == null || mName.length() == 0)
            return mMID;
        return mName;
    }

    public RoomItemType getmType() {
        return mType;
    }

    public void setmType(RoomItemType mType) {
        this.mType = mType;
    }

    public void setmMID(String mMID) {
        this.mMID = mMID;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public enum RoomItemType {
        ROOM_ITEM_GROUP, // 群组
        ROOM_ITEM_MEMBER, // 人
        ROOM_ITEM_CARD, // 局域网会议卡
        ROOM_ITEM_MPS,    // 局域网会议MPS
        ROOM_ITEM_DEV,    // 局域网摄像头（未登录）
        ROOM_ITEM_CAMERA, // 局域网摄像头（已登录）
    }

    /**
     * Leaves mChildList null, so every add method on such an item returns false until
     * initChildList is called.
     */
    public AvcRoomItem(String orderID) {
        mOrderID = orderID;
    }

    public AvcRoomItem(String PID, String GID, String MID, String name, RoomItemType type) {
        mPID = PID;
        mGID = GID;
        mMID = MID;
        mName = name;
        mType = type;
        // Only this constructor starts the counters at zero and creates the child list, making the
        // item able to hold children.
        setmLevel(0);
        setmExpand(false);
        setmOnlineNum(0);
        setmAllNum(0);
        initChildList();
    }

    public AvcRoomItem(String name, RoomItemType type) {
        mName = name;
        mType = type;
    }


    public void setmExpand(boolean mExpand) {
        this.mExpand = mExpand;
    }

    public boolean ismExpand() {
        return mExpand;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public int getmLevel() {
        return mLevel;
    }


    public void setmPID(String PID) {
        this.mPID = PID;
    }

    public String getmPID() {
        return mPID;
    }

    public void setmGID(String GID) {
        this.mGID = GID;
    }

    public String getmGID() {
        return mGID;
    }

    public void setmOnlineNum(int onlines) {
        this.mOnlines = onlines;
    }

    public int getmOnlineNum() {
        // Example: a group with mOnlines 2 whose group children report 1 and 3 returns 6; member
        // children are not walked because their status is already counted in mOnlines.
        int count = mOnlines;
        if (mChildList != null) {
            for (AvcRoomItem item : mChildList) {
                if (item.getmType() == RoomItemType.ROOM_ITEM_GROUP)
                    count += item.getmOnlineNum();
            }
        }
        return count;
    }

    public void addOnlineNum() {
        mOnlines += 1;
    }

    public void reduceOnlineNum() {
        // Clamps at zero, so an extra offline event cannot drive the count negative.
        if (mOnlines > 0)
            mOnlines -= 1;
    }

    public void setmAllNum(int mAllMems) {
        this.mAllMems = mAllMems;
    }

    public int getmAllNum() {
        // Same recursion as getmOnlineNum, summing own mAllMems with each group child's subtree
        // total.
        int count = mAllMems;
        if (mChildList != null) {
            for (AvcRoomItem item : mChildList) {
                if (item.getmType() == RoomItemType.ROOM_ITEM_GROUP)
                    count += item.getmAllNum();
            }
        }
        return count;
    }

    public void addAllNum() {
        mAllMems += 1;
    }

    public AvcRoomItem getmParentItem() {
        return mParentItem;
    }

    public void setmParentItem(AvcRoomItem mParentItem) {
        this.mParentItem = mParentItem;
    }

    protected void initChildList() {
        if (mChildList == null)
            mChildList = new ArrayList<>();
    }

    public boolean addMonChild(AvcRoomItem item) {
        if (mChildList == null)
            return false;
        int size = mChildList.size();
        // Members are deduplicated by MID; every other type is deduplicated by GID in the else
        // branch.
        if (item.getmType() == RoomItemType.ROOM_ITEM_MEMBER) {
            for (int i = 0; i < size; i++) {
                if (mChildList.get(i).getmMID().equals(item.getmMID()))
                    return false;
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (mChildList.get(i).getmGID().equals(item.getmGID())) {
                    // A camera that is already present is not added again, but its new status is
                    // passed to the stored child and to this item through the subclass hooks
                    // before returning false.
                    if (item.getmType() == RoomItemType.ROOM_ITEM_CAMERA) {
                        if (item.isOnline()) {
                            mChildList.get(i).online();
                            online();
                        } else {
                            mChildList.get(i).offline();
                            offline();
                        }
                    }
                    return false;
                }
            }
        }
        mChildList.add(item);
        // Unlike addChildItem, this path leaves mAllMems unchanged and signals an online member
        // through the online() hook rather than addOnlineNum.
        if (item.getmType() == RoomItemType.ROOM_ITEM_MEMBER && item.isOnline())
            online();
        return true;
    }

    public boolean addChildItem(AvcRoomItem item) {
        if (mChildList == null)
            return false;
        int size = mChildList.size();
        for (int i = 0; i < size; i++) {
            // An item counts as a duplicate only when both its display name and its MID match an
            // existing child.
            if (mChildList.get(i).getmName().equals(item.getmName()) && mChildList.get(i).getmMID().equals(item.getmMID()))
                return false;
        }
        mChildList.add(item);
        // Only member children change the counters; group children are picked up later by the
        // recursive getters.
        if (item.getmType() == RoomItemType.ROOM_ITEM_MEMBER) {
            addAllNum();
            if (item.isOnline())
                addOnlineNum();
        }
        return true;
    }

    public boolean addChildMonItem(AvcRoomItem item) {
        if (mChildList == null)
            return false;
        return true;
    }

    public boolean addChildItem(int i, AvcRoomItem item) {
        if (mChildList == null)
            return false;
        int size = mChildList.size();
        for (int j = 0; j < size; j++) {
            // This indexed variant rejects on display name alone, so two items with different MIDs
            // but the same name cannot both be inserted this way.
            if (mChildList.get(j).getmName().equals(item.getmName()))
                return false;
        }
        // Inserts at position i, shifting later children, whereas the single-argument overload
        // appends.
        mChildList.add(i, item);
        if (item.getmType() == RoomItemType.ROOM_ITEM_MEMBER) {
            addAllNum();
            if (item.isOnline())
                addOnlineNum();
        }
        return true;
    }


    public ArrayList<AvcRoomItem> getChildList() {
        return mChildList;
    }

    public abstract boolean isOnline();

    public abstract void online();

    public abstract void offline();

    public void removeChildItem(AvcRoomItem item) {
        mChildList.remove(item);
    }

    public ArrayList<AvcRoomItem> getMonChildList() {
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return "AvcRoomItem{" +
                "mPID='" + mPID + '\'' +
                ", mGID='" + mGID + '\'' +
                ", mMID='" + mMID + '\'' +
                ", mName='" + mName + '\'' +
                ", mType=" + mType +
                ", mLevel=" + mLevel +
                ", mExpand=" + mExpand +
                ", mOnlines=" + mOnlines +
                ", mAllMems=" + mAllMems +
                ", mParentItem=" + (mParentItem == null ? null : mParentItem.getmName()) +
                ", mChildList=" + mChildList +
                '}';
    }

    public abstract void updateItem(AvcRoomItem item);

    public String getmOrderId() {
        return mOrderID;
    }

    public void setmOrderId(String orderid) {
        mOrderID = orderid;
    }
}
