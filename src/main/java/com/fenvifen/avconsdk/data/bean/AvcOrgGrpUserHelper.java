/*
 * Keeps the top-level organisation groups in a synchronized list and builds the tree beneath them.
 * Groups nest by pid; departments and users go to every top group with the same org id; status
 * updates find a user by breadth-first search. updateStatus, findItem and searchUser cast each top
 * entry to AvcOrgGrpItem, so the list has to contain only groups.
 */
package com.fenvifen.avconsdk.data.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AvcOrgGrpUserHelper {
    private List<AvcOrgItem> mGrpUserList = Collections.synchronizedList(new ArrayList<>());

    public List<AvcOrgItem> getmGrpUserList() {
        return mGrpUserList;
    }

    public void clear() {
        mGrpUserList.clear();
    }

    /**
     * A group whose pid equals a top entry's id becomes that entry's child, for every such entry;
     * otherwise it becomes a new top entry. Only top entries are compared, so a group whose parent
     * is itself nested stays at top level.
     */
    public void addOrgGrp(AvcOrgGrpItem groupItem) {
        if (groupItem == null) {
            return;
        }
        if (mGrpUserList.isEmpty()) {
            mGrpUserList.add(groupItem);
        } else {
            boolean isChild = false;
            for (AvcOrgItem orgGroup : mGrpUserList) {
                if (groupItem.getPid().equals(orgGroup.getId())) {
                    orgGroup.addChild(groupItem);
                    isChild = true;
                }
            }
            // adding while iterating would fail, so top-level groups are added afterwards
            if (!isChild) {
                mGrpUserList.add(groupItem);
            }

        }
    }
    /**
     * Skips a group whose org id already matches a top entry. Only top entries are checked, so a
     * duplicate of a group that was nested as a child is still passed to addOrgGrp.
     */
    public void addAllOrgGrp(List<AvcOrgGrpItem> groupItemList) {
        boolean isExists;
        for (AvcOrgGrpItem avcOrgGrpItem : groupItemList) {
            isExists = false;
            for (AvcOrgItem orgItem : mGrpUserList) {
                if (TextUtils.equals(orgItem.getOrgId(), avcOrgGrpItem.getOrgId())) {
                    isExists = true;
                    break;
                }
            }

            if (!isExists) addOrgGrp(avcOrgGrpItem);
        }
    }

    /**
     * The department is added to each top group sharing its org id and dropped when there is none,
     * so groups must be loaded first.
     */
    public void addOrgDepart(AvcOrgDepartItem departItem) {
        for (AvcOrgItem orgGroup : mGrpUserList) {
            if (orgGroup.getOrgId().equals(departItem.getOrgId())) {
                orgGroup.addChild(departItem);
            }
        }
    }

    /**
     * Routed like departments; within each matching group, AvcOrgGrpItem.addChild then places the
     * user under its department by pid.
     */
    public void addOrgUser(AvcOrgUserItem userItem) {
        for (AvcOrgItem orgGroup : mGrpUserList) {
            if (orgGroup.getOrgId().equals(userItem.getOrgId())) {
                orgGroup.addChild(userItem);
            }
        }
    }

    /**
     * Stores the node id first, then maps status: "hermit" or "offline" marks the user offline,
     * "meeting" marks them online and in a meeting, and anything else marks them online and out of
     * a meeting. The search stops at the first top group containing the user; an unknown user is
     * ignored.
     */
    public void updateStatus(String userId, String status, String mNodeID) {
        for (AvcOrgItem orgGroup : mGrpUserList) {
            AvcOrgItem groupItem = (AvcOrgItem) orgGroup;
            AvcOrgItem userItem = ((AvcOrgGrpItem) groupItem).findUserItemLevelOrder(groupItem, userId);
            if (userItem == null) {
                continue;
            }
            AvcOrgUserItem orgUsterItem = (AvcOrgUserItem) userItem;
            orgUsterItem.setNodeID(mNodeID);
            if ((status.equals("hermit") || status.equals("offline"))) {
                userItem.offline();
            } else if (status.equals("meeting")) {
                userItem.online();
                orgUsterItem.onMeeting();
            } else {
                orgUsterItem.offMeeting();
                userItem.online();
            }
            break;
        }
    }

    /**
     * Tries each top group's own id, then the departments inside that group, before moving to the
     * next group. Members are never returned, and null means nothing matched.
     */
    public AvcOrgItem findItem(String id) {
        AvcOrgItem rootItem = null;
        for (AvcOrgItem orgGroup : mGrpUserList) {
            if (TextUtils.equals(orgGroup.getId(), id)) {
                rootItem = orgGroup;
                break;
            }
            rootItem = ((AvcOrgGrpItem) orgGroup).findDepartItemLevelOrder(orgGroup, id);
            if (rootItem != null) break;
        }
        return rootItem;
    }

    /**
     * Appends matches from every top group in list order, without clearing the list first.
     */
    public void searchUser(List<AvcOrgItem> list, String key, boolean isFilter) {
        for (AvcOrgItem orgGroup : mGrpUserList) {
            ((AvcOrgGrpItem) orgGroup).searchUser(list, key, isFilter);
        }
    }

    public void removeItem(AvcOrgItem item) {
        mGrpUserList.remove(item);
    }
}
