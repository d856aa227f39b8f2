/*
 * Represents a contact group in the chat tree, keeping a running online count and ordering its
 * direct children so that online ones come first. online and offline each adjust mOnlines by one
 * and then re-sort mChildList. The group itself never counts as online. searchUser walks the whole
 * subtree breadth-first and collects matching members, and the remaining fields carry per-entry
 * contact details.
 */
package com.fenvifen.avconsdk.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FriendGroup extends AvcChatItem {

    @SerializedName("index")
    private int mIndex;
    private int mOnlines;

    public FriendGroup() {
        super();
    }

    public void setmIndex(int index) {
        mIndex = index;
    }

    public int getmIndex() {
        return mIndex;
    }

    public FriendGroup(String id, String name, String parentId) {
        super(id, name, parentId, ChatItemType.CHAT_ITEM_GROUP);
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public void online() {
        // The count is not clamped. It equals the number of online children only if each online
        // and offline call matches a real status change.
        mOnlines++;
        sortList();
    }

    @Override
    public void offline() {
        mOnlines--;
        sortList();
    }

    public int getmOnlines() {
        return mOnlines;
    }

    public int getmAllContacts() {
        // Counts direct children only, not members inside nested groups.
        return mChildList == null ? 0 : mChildList.size();
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    private int userlevel;


    private String nodeId;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    private String teamId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }


    private String companyPhone;

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    private String homePhone;

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String voipCode;

    public String getVoipCode() {
        return voipCode;
    }

    public void setVoipCode(String voipCode) {
        this.voipCode = voipCode;
    }

    /**
     * Appends to result without clearing it. Matching is a case-sensitive substring test on ID or
     * name, applied only to CHAT_ITEM_MEMBER items, and with online true, offline members are
     * skipped. The children of every visited item, members included, are queued, so nested groups
     * are searched too.
     */
    public void searchUser(List<AvcChatItem> result, String keyword, boolean online) {
        ArrayList<AvcChatItem> list = new ArrayList<AvcChatItem>();
        list.add(this);
        while (list.size() > 0) {
            AvcChatItem item = list.remove(0);
            if (item.getmType() == ChatItemType.CHAT_ITEM_MEMBER) {
                boolean match = false;
                if (online) {
                    if (item.isOnline()) {
                        match = item.getmID().contains(keyword) || item.getmName().contains(keyword);
                    }
                } else {
                    match = item.getmID().contains(keyword) || item.getmName().contains(keyword);
                }
                if (match) result.add(item);
            }
            ArrayList<AvcChatItem> child = item.getmChildList();
            if (child != null) {
                for (AvcChatItem c : child) {
                    list.add(c);
                }
            }
        }
    }

    // moves online children ahead of offline ones
    public void sortList() {
        if (mChildList == null)
            return;

        boolean found = false;
        int size = mChildList.size();

        // For each offline slot i, the first online item after it is moved into i, shifting the
        // offline run right. When none is found, no online item remains and the loop stops.
        // Example: [A off, B on, C off, D on] becomes [B, A, C, D], then [B, D, A, C], then stops
        // at i=2. Online and offline items each keep their relative order.
        for (int i = 0; i < size; i++) {
            found = false;
            AvcChatItem item1 = mChildList.get(i);
            if (item1.isOnline()) {
                continue;
            }
            for (int j = i + 1; j < size; j++) {
                AvcChatItem item2 = mChildList.get(j);
                if (item2.isOnline()) {
                    found = true;
                    mChildList.remove(j);
                    mChildList.add(i, item2);
                    break;
                }
            }
            if (!found) {
                break;
            }
        }
    }

}
