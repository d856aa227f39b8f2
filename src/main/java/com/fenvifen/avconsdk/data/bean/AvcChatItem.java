/*
 * Abstract base for a chat entry that is either a group or a single member, as set by
 * ChatItemType. Subclasses define what online and offline mean, and setStatus turns a text status
 * into one of those calls. Group items keep a child list with online children first, which feeds
 * an online-only view that is rebuilt on each read. An item can point to a parent item, and a
 * removed child is marked offline.
 */
package com.fenvifen.avconsdk.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 消息频道(会议/组/联系人)
 */
public abstract class AvcChatItem {

    protected AvcChatItem mParentItem;

    /**
     * Gson fills this field directly, without running setStatus, so a deserialized status does not
     * trigger online() or offline().
     */
    @SerializedName("status")
    private String mStatus;
    private String mLastEditMsg;

    /**
     * Null-safe: a missing status does not count as a meeting.
     */
    public boolean isMeeting() {
        return "meeting".equals(mStatus);
    }

    public enum ChatItemType {
        CHAT_ITEM_GROUP,
        CHAT_ITEM_MEMBER
    }

    private String mPID;
    private String mID;

    private String mName;
    private String mTime;
    private String mLastMsg;
    private int mMsgNum;
    private int mPhoto;
    private int mStatuPhoto;
    //item 类型， 通过此类型判断是联系人还是群组
    private ChatItemType mType;
    //子项列表（仅群组有效）
    protected ArrayList<AvcChatItem> mChildList;
    /**
     * Reused buffer, rebuilt on each getmChildOnlineList call and returned by reference, so a list
     * returned earlier changes with the next call.
     */
    protected ArrayList<AvcChatItem> mChildListOnline;

    /**
     * The type is set before initChildList so that group items get their child lists.
     */
    public AvcChatItem(String pid, String id, String name, ChatItemType type) {
        setmPID(pid);
        setmID(id);
        setmName(name);
        setmType(type);
        initChildList();
    }

    /**
     * mType is still null here, so no child lists are created, and adding or deleting children
     * does nothing for this item.
     */
    public AvcChatItem() {
        initChildList();
    }
    /**
     * "hermit" and "offline" lead to offline(); any other non-null value, including "meeting",
     * leads to online(); null is stored without either call.
     */
    public void setStatus(String status) {
        mStatus = status;
        if (mStatus != null) {
            if (mStatus.equals("hermit") || mStatus.equals("offline")) {
                offline();
            } else {
                online();
            }
        }
    }

    public String getStatus() {
        return mStatus;
    }
    /**
     * A null, empty or whitespace-only draft counts as none.
     */
    public boolean hasLastEditMsg() {
        return mLastEditMsg != null && !mLastEditMsg.trim().isEmpty();
    }

    public String getLastEditMsg() {
        return mLastEditMsg;
    }

    public void setLastEditMsg(String lastEditMsg) {
        this.mLastEditMsg = lastEditMsg;
    }

    public abstract boolean isOnline();

    public abstract void online();

    public abstract void offline();

    public void setmPID(String pid) {
        mPID = pid;
    }

    public String getmPID() {
        return mPID;
    }

    public void setmID(String id) {
        mID = id;
    }

    public String getmID() {
        return mID;
    }

    public void setmName(String name) {
        mName = name;
    }

    /**
     * Falls back to the id when the name is null or empty.
     */
    public String getmName() {
        if (TextUtils.isEmpty(mName)) {
            return mID;
        }
        return mName;
    }

    public void setmPhoto(int photo) {
        mPhoto = photo;
    }

    public int getmPhoto() {
        return mPhoto;
    }

    public void setmTime(String time) {
        mTime = time;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmLastMsg(String msg) {
        mLastMsg = msg;
    }

    public String getmLastMsg() {
        return mLastMsg;
    }

    public ChatItemType getmType() {
        return mType;
    }

    public void setmType(ChatItemType type) {
        mType = type;
    }

    public void setmMsgNum(int num) {
        mMsgNum = num;
    }

    public int getmMsgNum() {
        return mMsgNum;
    }

    public void setmStatuPhoto(int statuPhoto) {
        mStatuPhoto = statuPhoto;
    }

    public int getmStatuPhoto() {
        return mStatuPhoto;
    }

    public void setmParentItem(AvcChatItem item) {
        mParentItem = item;
    }

    public AvcChatItem getmParentItem() {
        return mParentItem;
    }

    /**
     * Creates both lists only for groups and only once; changing the type later with setmType does
     * not create them.
     */
    private void initChildList() {
        if (mType == ChatItemType.CHAT_ITEM_GROUP) {
            if (mChildList == null) {
                mChildList = new ArrayList<AvcChatItem>();
                mChildListOnline = new ArrayList<AvcChatItem>();
            }
        }
    }

    /**
     * Empties only the main list; the online view is rebuilt from it on its next read.
     */
    public void clearChildList() {
        if (mChildList != null) {
            mChildList.clear();
        }
    }

    /**
     * Keeps online children ahead of offline ones: an online child is inserted right after the
     * leading run of online children, and an offline child is appended. For example, [on, on, off]
     * plus an online child gives index 2 and [on, on, new, off]. The scan stops at the first
     * offline child, so it relies on the list already being in that order.
     */
    public void addToChildList(AvcChatItem it) {

        if (mChildList == null) {
            return;
        }

        if (it.isOnline()) {
            int index = 0;
            Iterator<AvcChatItem> itChild = mChildList.iterator();
            while (itChild.hasNext()) {
                if (!((AvcChatItem) itChild.next()).isOnline()) {
                    break;
                }
                index++;
            }
            mChildList.add(index, it);
        } else {
            mChildList.add(it);
        }
    }

    public ArrayList<AvcChatItem> getmChildList() {
        return mChildList;
    }

    public ArrayList<AvcChatItem> getmChildOnlineList() {
        mChildListOnline.clear();
        Iterator<AvcChatItem> itChild = mChildList.iterator();
        AvcChatItem item;
        while (itChild.hasNext()) {
            item = (AvcChatItem) itChild.next();
            if (item.isOnline()) {
                mChildListOnline.add(item);
            }
        }

        return mChildListOnline;
    }

    /**
     * Removes the first child whose id equals uid, calls offline() on it and returns true. Returns
     * false when nothing matches or the item has no child list.
     */
    public boolean delFromChildList(String uid) {

        if (mChildList == null) {
            return false;
        }

        AvcChatItem it = null;
        int itemNum = mChildList.size();
        for (int i = 0; i < itemNum; i++) {
            it = mChildList.get(i);
            if (it.getmID().equals(uid)) {
                it = mChildList.remove(i);
                it.offline();
                return true;
            }
        }

        return false;
    }


}
