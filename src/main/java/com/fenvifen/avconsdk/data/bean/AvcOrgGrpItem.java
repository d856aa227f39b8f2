/*
 * Represents the root of one organisation, keyed by its org id. Incoming children are attached
 * either directly under it or under a department with the matching id, found breadth-first.
 * searchUser, findUserItemLevelOrder and findDepartItemLevelOrder walk a subtree level by level,
 * using a list as a queue and checking each node's type before comparing ids or names. Online and
 * offline events change only this node's own counter and are not forwarded.
 */
package com.fenvifen.avconsdk.data.bean;

import java.util.ArrayList;
import java.util.List;

public class AvcOrgGrpItem extends AvcOrgItem {

    public AvcOrgGrpItem(String orgid, String grpName) {
        // Here gid equals orgid and pid is empty, so the org id stays orgid and the name becomes
        // grpName.
        this(orgid, "", orgid, grpName);
    }

    /**
     * The base constructor sets the org id to orgid, then calls the overridden setId(gid). The org
     * id therefore ends as gid, and the base id field stays null.
     */
    public AvcOrgGrpItem(String orgid, String pid, String gid, String id) {
        super(orgid, pid, gid, id, OrgItemType.ORG_ITEM_GROUP);
    }

    /**
     * For the same reason the org id ends as gid here, and grpName becomes the name.
     */
    public AvcOrgGrpItem(String orgid, String grpName, String gid) {
        super(orgid, "", gid, grpName, OrgItemType.ORG_ITEM_GROUP);
    }

    public void setId(String id) {
        super.setOrgId(id);
    }

    public String getId() {
        return super.getOrgId();
    }

    public OrgItemType getType() {
        return OrgItemType.ORG_ITEM_GROUP;
    }

    @Override
    public void addChild(AvcOrgItem child) {
        setType(OrgItemType.ORG_ITEM_GROUP);
        // A child whose pid is non-null, not "0" and not this group's id belongs under a
        // department. It goes to the first department with that id found level by level, and is
        // dropped if none exists yet, so departments must be added before their members. A null or
        // "0" pid, or this group's own id, attaches the child directly.
        if (!"0".equals(child.getPid()) && child.getPid() != null && !this.getId().equals(child.getPid())) {
            AvcOrgItem departItem = findDepartItemLevelOrder(this, child.getPid());
            if (departItem != null) {
                child.setParentItem(departItem);
                departItem.addChild(child);
            }
        } else {
            child.setParentItem(this);
            super.addChild(child);
        }
    }

    @Override
    public void online() {
        mOnline++;
    }

    @Override
    public void offline() {
        mOnline--;
        if (mOnline < 0) {
            mOnline = 0;
        }
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    /**
     * Visits nodes breadth-first from this group and appends each member whose id or name contains
     * key; with isFilter set, only online members qualify. Matches arrive in level order, and the
     * list is not cleared first. getName falls back to the id, so an unnamed member matches on its
     * id twice over.
     */
    public void searchUser(List<AvcOrgItem> list, String key, boolean isFilter) {
        List<AvcOrgItem> items = new ArrayList<>();
        items.add(this);
        while (items.size() > 0) {
            AvcOrgItem itemList = items.remove(0);
            if (itemList.getType() == OrgItemType.ORG_ITEM_MEMBER) {
                if (isFilter) {
                    if (itemList.isOnline() && (itemList.getId().contains(key) || itemList.getName().contains(key))) {
                        list.add(itemList);
                    }
                } else {
                    if (itemList.getId().contains(key) || itemList.getName().contains(key)) {
                        list.add(itemList);
                    }
                }
            }
            List<AvcOrgItem> childList = itemList.getChildList();
            if (childList != null) {
                for (AvcOrgItem child : childList) {
                    items.add(child);
                }
            }
        }
    }

    /**
     * Returns the first member in level order whose id equals id, searching from rootItem rather
     * than this. A null id matches nothing, so the whole tree is walked and null is returned.
     */
    public AvcOrgItem findUserItemLevelOrder(AvcOrgItem rootItem, String id) {
        if (rootItem == null) {
            return null;
        }
        List<AvcOrgItem> items = new ArrayList<>();
        items.add(rootItem);
        while (items.size() > 0) {
            AvcOrgItem itemList = items.remove(0);
            if (itemList.getType() == OrgItemType.ORG_ITEM_MEMBER) {
                if (id != null && id.equals(itemList.getId())) {
                    items.clear();
                    return itemList;
                }
            }
            List<AvcOrgItem> childList = itemList.getChildList();
            if (childList != null) {
                for (AvcOrgItem child : childList) {
                    items.add(child);
                }
            }
        }
        return null;
    }

    /**
     * The same walk for departments, comparing against the department's own getId, which returns
     * mDepartId.
     */
    public AvcOrgItem findDepartItemLevelOrder(AvcOrgItem rootItem, String id) {
        if (rootItem == null) {
            return null;
        }
        List<AvcOrgItem> items = new ArrayList<>();
        items.add(rootItem);
        while (items.size() > 0) {
            AvcOrgItem itemList = items.remove(0);
            if (itemList.getType() == OrgItemType.ORG_ITEM_DEPART) {
                AvcOrgDepartItem departItem = ((AvcOrgDepartItem) itemList);
                if (id != null && id.equals(departItem.getId())) {
                    items.clear();
                    return itemList;
                }
            }
            List<AvcOrgItem> childList = itemList.getChildList();
            if (childList != null) {
                for (AvcOrgItem child : childList) {
                    items.add(child);
                }
            }
        }
        return null;
    }

}
