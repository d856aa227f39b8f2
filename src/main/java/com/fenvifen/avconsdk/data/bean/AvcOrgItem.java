/*
 * Base node of the organisation tree, mapped by Gson annotations from org, department and user
 * records, with a parent link and a child list. removeContact travels up through each parent,
 * while subclasses decide how online and offline change mOnline. Only group and department types
 * get a child list. addChild replaces a child with the same id and pid instead of adding a
 * duplicate.
 */
package com.fenvifen.avconsdk.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public abstract class AvcOrgItem  {
    @SerializedName("orgid")
    private String mOrgId;

    @SerializedName(value = "pid", alternate = {"upgradeid"})
    private String mPid;

    @SerializedName("id")
    private String mId;

    @SerializedName(value = "name", alternate = {"orgname", "departname", "username"})
    private String mName;

    @SerializedName("domain")
    private String mDomain;
    /**
     * These counts come from userOnlineCount and userTotal when deserialized and are afterwards
     * changed by online/offline and removeContact.
     */
    @SerializedName("userOnlineCount")
    protected int mOnline;
    @SerializedName("userTotal")
    protected int mAllContacts;

    @SerializedName("AvcOrgItem_type")
    private OrgItemType mType;
    @SerializedName("levelid")
    private int mLevel = 0;
    @Expose(deserialize = false, serialize = false)
    private boolean mExpand;

    @Expose(deserialize = false, serialize = false)
    protected ArrayList<AvcOrgItem> mChildList;
    @Expose(deserialize = false, serialize = false)
    protected AvcOrgItem mParentItem;
    private boolean isCheck;
    private String mStatus;

    /**
     * Arguments are shifted: gid is stored as the id and id as the name. The setters called here
     * are overridable, so a subclass overriding setId receives gid in place of the base id. The
     * second constructor differs only in also setting mStatus.
     */
    public AvcOrgItem(String orgid, String pid, String gid, String id, OrgItemType type) {
        setOrgId(orgid);
        setPid(pid);
        setId(gid);
        setName(id);
        mOnline = 0;
        mAllContacts = 0;
        setType(type);
        setLevel(0);
        setExpand(false);
        initChildList();
    }

    public AvcOrgItem(String orgid, String pid, String gid, String id, OrgItemType type, String status) {
        setOrgId(orgid);
        setPid(pid);
        setId(gid);
        setName(id);
        mOnline = 0;
        mAllContacts = 0;
        setType(type);
        setLevel(0);
        setExpand(false);
        mStatus = status;
        initChildList();
    }


    public String getOrgId() {
        return mOrgId;
    }

    public void setOrgId(String orgId) {
        mOrgId = orgId;
    }

    public String getPid() {
        return mPid;
    }

    public void setPid(String pid) {
        mPid = pid;
    }

    public String getId() {
        return mId;
    }

    public void setId(String gid) {
        mId = gid;
    }

    public String getName() {
        // With a null or empty name the id is returned, so name searches then match on the id.
        if (mName == null || mName.length() == 0) {
            return mId;
        }
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public int getOnlines() {
        return mOnline;
    }

    public void setOnlines(int online) {
        mOnline = online;
    }

    public void addContact() {
        if (mParentItem != null) {
            mParentItem.addContact();
        }
    }

    /**
     * Decrements at every level up to the root, never below 0; for example counts of 3 on a
     * department and 0 on its group become 2 and 0.
     */
    public void removeContact() {
        if (mAllContacts > 0) {
            mAllContacts--;
        }
        if (mParentItem != null) {
            mParentItem.removeContact();
        }
    }

    public int getAllContacts() {
        return mAllContacts;
    }

    public void setAllContacts(int count) {
        mAllContacts = count;
    }

    public abstract void online();

    public abstract void offline();

    public abstract boolean isOnline();

    public void setType(OrgItemType type) {
        mType = type;
    }

    public OrgItemType getType() {
        return mType;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void setParentItem(AvcOrgItem parent) {
        mParentItem = parent;
    }

    public AvcOrgItem getParentItem() {
        return mParentItem;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * With mType still null it asks getType(), which subclasses override with a fixed type. A list
     * is created for group and department (ordinals 0 and 1) and for a null type, but never for
     * members, so getChildList returns null on a member.
     */
    private void initChildList() {
        if (mType == null) {
            mType = getType();
        }
        if (mType == null || mType.ordinal() <= OrgItemType.ORG_ITEM_DEPART.ordinal()) {
            if (mChildList == null) {
                mChildList = new ArrayList<>();
            }
        }
    }

    public void addChild(AvcOrgItem child) {
        // Lazy creation covers instances whose constructor did not run, such as ones Gson
        // allocates directly.
        if (mChildList == null) {
            initChildList();
        }
        if (mChildList != null) {
            int index = -1;
            for (AvcOrgItem item : mChildList) {
                // Matching uses both id and pid: a child with id "7" and pid "1" replaces an
                // existing "7"/"1" entry in its current position.
                if (TextUtils.equals(item.getId(), child.getId())
                        && TextUtils.equals(item.getPid(), child.getPid())) {
                    index = mChildList.indexOf(item);
                    break;
                }
            }
            if (index >= 0) {
                mChildList.set(index, child);
            } else {
                mChildList.add(child);
            }
        }

        // Runs even when the child replaced an existing entry, and even on a member node where
        // mChildList is null and the child was not stored.
        if (child.getType() == OrgItemType.ORG_ITEM_MEMBER) {
            addContact();
        }
    }

    public List<AvcOrgItem> getChildList() {
        if (mChildList == null) {
            initChildList();
        }
        return mChildList;
    }

    /**
     * Sums group and department children's mAllContacts, counts each member child as 1, and
     * returns true only when the sum is non-zero and equals this node's mAllContacts. Example:
     * total 3 with one member and a subdepartment of total 2 gives 1 + 2 = 3, true. A missing or
     * empty list gives false.
     */
    public boolean hasAllContacts() {
        if (mChildList == null || mChildList.isEmpty()) {
            return false;
        }
        int all = 0;
        for (AvcOrgItem item : mChildList) {
            if (OrgItemType.ORG_ITEM_GROUP == item.getType()) {
                all += ((AvcOrgItem) item).mAllContacts;
            } else if (OrgItemType.ORG_ITEM_DEPART == item.getType()) {
                all += ((AvcOrgItem) item).mAllContacts;
            } else if (OrgItemType.ORG_ITEM_MEMBER == item.getType()) {
                all++;
            }
        }
        return ((all != 0) && (all == mAllContacts));
    }

    @Override
    public String toString() {
        return "OrgItem{" +
                "id='" + getId() + '\'' +
                ", name='" + getName() + '\'' +
                ", type=" + getType() +
                ", isOnline=" + isOnline() +
                ", mStatus=" + getmStatus() +
                '}';
    }

    /**
     * Ordinal order matters: initChildList treats every type up to ORG_ITEM_DEPART as a container,
     * so a constant inserted before DEPART changes which nodes get child lists. toString returns
     * the short label.
     */
    public enum OrgItemType {
        ORG_ITEM_GROUP("org"), ORG_ITEM_DEPART("depart"), ORG_ITEM_MEMBER("user");

        String type;

        OrgItemType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return this.type;
        }
    }
}
