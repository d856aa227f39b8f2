/*
 * Represents a department node in the organisation tree, read by Gson from departid, orderid and
 * isWorkingGroup on top of the base org fields. Each online or offline event changes its own
 * mOnline by one, clamped at zero on the way down, and is always forwarded to the parent.
 */
package com.fenvifen.avconsdk.data.bean;

import com.google.gson.annotations.SerializedName;

public class AvcOrgDepartItem extends AvcOrgItem {
    @SerializedName("departid")
    private String mDepartId;

    @SerializedName("orderid")
    private int mOrderID = 0;

    @SerializedName("isWorkingGroup")
    private int isWorkingGroup;


    /**
     * setId is overridden, so the base constructor's setId(gid) stores gid in mDepartId, not the
     * base id. Because mDepartId has no initializer, that value survives this class's field
     * initialisation.
     */
    public AvcOrgDepartItem(String orgid, String pid, String gid, String id) {
        super(orgid, pid, gid, id, OrgItemType.ORG_ITEM_DEPART);
    }

    public String getDepartId() {
        return mDepartId;
    }

    public void setId(String departId) {
        mDepartId = departId;
    }

    public String getId() {
        return mDepartId;
    }

    public OrgItemType getType() {
        return OrgItemType.ORG_ITEM_DEPART;
    }

    @Override
    public void addChild(AvcOrgItem child) {
        // The stored type is forced to depart before the base adds the child, since the base
        // decides from that type whether a child list exists.
        setType(OrgItemType.ORG_ITEM_DEPART);
        super.addChild(child);
    }

    @Override
    public void online() {
        mOnline++;
        if (mParentItem != null) {
            mParentItem.online();
        }
    }

    @Override
    public void offline() {
        // An unmatched offline leaves this count at 0, but the parent is still notified.
        mOnline--;
        if (mOnline < 0) {
            mOnline = 0;
        }
        if (mParentItem != null) {
            mParentItem.offline();
        }
    }

    @Override
    public boolean isOnline() {
        // Departments report false; the number of their online members is tracked in mOnline.
        return false;
    }

    public boolean getIsWorkingGroup() {
        return isWorkingGroup > 0 ? true : false;
    }

    public void setIsWorkingGroup(boolean isWorkingGroup) {
        this.isWorkingGroup = isWorkingGroup ? 1 : 0;
    }

    public void setOrderID(int orderID) {
        this.mOrderID = orderID;
    }

    public int getOrderID() {
        return this.mOrderID;
    }

}
