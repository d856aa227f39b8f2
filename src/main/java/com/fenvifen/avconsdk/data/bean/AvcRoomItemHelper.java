/*
 * Keeps an in-memory organization tree of room items (groups, members and cameras) and a separate
 * map of card items keyed by member id, and offers insertion, removal and lookup over both. New
 * items are placed by parent id: the roots are searched breadth-first for a node whose GID equals
 * the item's PID, and the item is attached there, or else it becomes a new root. Items already at
 * root level are pulled under a parent when that parent arrives. The queries walk every root
 * subtree breadth-first using a list as a FIFO queue, and the collectors do not descend below a
 * node they collect. The card map is filled only by addRoomCardItem and is read by the card lookup
 * methods, independently of the tree.
 */
package com.fenvifen.avconsdk.data.bean;

import android.text.TextUtils;

import com.fenvifen.avconsdk.util.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvcRoomItemHelper {
    //新组织树
    private List<AvcRoomItem> mListRoot = Collections.synchronizedList(new ArrayList(2));
    private List<AvcRoomItem> mListCamera;
    //卡片窗口树
    private Map<String, AvcRoomCardItem> mCardMap = Collections.synchronizedMap(new HashMap(2));


    /**
     * Empties the collections in place, so a list obtained earlier from getRootList stays the same
     * object and becomes empty.
     */
    public void clear() {
        if (mCardMap != null) {
            mCardMap.clear();
        }
        if (mListRoot != null)
            mListRoot.clear();
        if (mListCamera != null)
            mListCamera.clear();
    }
    //获取第一层列表
    public List<AvcRoomItem> getRootList() {
        // Returns the live synchronized list, not a copy, so callers see every later insert and
        // removal.
        return mListRoot;
    }
    /**
     * Deduplicates members by MID through the HashMap, so a member reachable from several roots or
     * branches appears once, keeping the first one reached; the result order follows HashMap
     * iteration, not tree order.
     */
    public List<AvcRoomMember> getAllRoomMembers() {
        ArrayList<AvcRoomMember> list = new ArrayList<>();
        HashMap<String, AvcRoomMember> map = new HashMap<>();
        List<AvcRoomItem> listTemp = new ArrayList<>(4);
        for (AvcRoomItem item : mListRoot) {
            listTemp.add(item);
            while (listTemp.size() > 0) {
                AvcRoomItem current = listTemp.remove(0);
                // Member nodes are treated as leaves, and only non-member nodes have their
                // children queued.
                if (current.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_MEMBER) {
                    if (map.containsKey(current.getmMID())) {
                        MLog.d(getClass().getSimpleName(), "getAllRoomMembers: has contains a item=" + current.getmMID());
                    } else {
                        map.put(current.getmMID(), (AvcRoomMember) current);
                    }
                } else {
                    List<AvcRoomItem> list1 = current.getChildList();
                    if (list1 != null) {
                        listTemp.addAll(list1);
                    }
                }
            }
        }
        list.addAll(map.values());
        return list;
    }
    //获取所有摄像机
    public void getAllMonCameras(List<AvcRoomItem> apListMonCameras) {
        List<AvcRoomItem> listTemp = new ArrayList<>(4);
        for (AvcRoomItem item : mListRoot) {
            listTemp.add(item);
            while (listTemp.size() > 0) {
                AvcRoomItem current = listTemp.remove(0);
                if (current.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_CAMERA) {
                    apListMonCameras.add(current);
                    continue;
                } else {
                    List<AvcRoomItem> list = current.getChildList();
                    if (list != null) {
                        for (AvcRoomItem item2 : list) {
                            listTemp.add(item2);
                        }
                    }
                }
            }
        }

    }

    /**
     * An online member other than astrIgnoreMid has its MID collected and is not expanded; offline
     * or ignored members fall through and have their children queued. A null astrIgnoreMid ignores
     * nobody, since String.equals(null) is false.
     */
    public void getAllOnlineMembersID(List<String> apListMid, String astrIgnoreMid) {
        List<AvcRoomItem> listTemp = new ArrayList<>();
        for (AvcRoomItem item : mListRoot) {
            listTemp.add(item);
            while (listTemp.size() > 0) {
                AvcRoomItem current = listTemp.remove(0);
                if (current.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_MEMBER && current.isOnline()
                        && !current.getmMID().equals(astrIgnoreMid)) {
                    apListMid.add(current.getmMID());
                    continue;
                }
                List<AvcRoomItem> list = current.getChildList();
                if (list != null) {
                    for (AvcRoomItem item2 : list) {
                        listTemp.add(item2);
                    }
                }
            }
        }
    }

    /**
     * Same walk and filter as getAllOnlineMembersID, but it appends the item objects instead of
     * their MIDs.
     */
    public void getAllOnlineMembersItem(List<AvcRoomItem> apListItem, String astrIgnoreMid) {
        List<AvcRoomItem> listTemp = new ArrayList<>();
        for (AvcRoomItem item : mListRoot) {
            listTemp.add(item);
            while (listTemp.size() > 0) {
                AvcRoomItem current = listTemp.remove(0);
                if (current.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_MEMBER && current.isOnline()
                        && !current.getmMID().equals(astrIgnoreMid)) {
                    apListItem.add(current);
                    continue;
                }
                List<AvcRoomItem> list = current.getChildList();
                if (list != null) {
                    for (AvcRoomItem item2 : list) {
                        listTemp.add(item2);
                    }
                }
            }
        }
    }

    /**
     * Substring search on names. With an empty key, member and group nodes are both candidates and
     * neither is expanded. With any other key, only members are candidates, so groups are
     * descended and their members tested. Any member node, matching or not, stops descent at that
     * node.
     */
    public void searchMemberItems(List<AvcRoomItem> apListItem, String astrKey) {
        List<AvcRoomItem> listTemp = new ArrayList<>();
        for (AvcRoomItem item : mListRoot) {
            listTemp.add(item);
            while (listTemp.size() > 0) {
                AvcRoomItem current = listTemp.remove(0);
                if ("".equals(astrKey)) {
                    if (current.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_MEMBER || current.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_GROUP) {
                        if (current.getmName().contains(astrKey)) {
                            apListItem.add(current);
                        }
                        continue;
                    }
                } else if (current.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_MEMBER) {
                    if (current.getmName().contains(astrKey)) {
                        apListItem.add(current);
                    }
                    continue;
                }
                List<AvcRoomItem> list = current.getChildList();
                if (list != null) {
                    for (AvcRoomItem item2 : list) {
                        listTemp.add(item2);
                    }
                }
            }
        }
    }

    /**
     * Collects every online member with no exclusion; offline members are still expanded.
     */
    public void getAllOnlineMembers(List<AvcRoomItem> apListItem) {
        List<AvcRoomItem> listTemp = new ArrayList<>();
        for (AvcRoomItem item : mListRoot) {
            listTemp.add(item);
            while (listTemp.size() > 0) {
                AvcRoomItem current = listTemp.remove(0);
                if (current.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_MEMBER && current.isOnline()) {
                    apListItem.add(current);
                    continue;
                }
                List<AvcRoomItem> list = current.getChildList();
                if (list != null) {
                    for (AvcRoomItem item2 : list) {
                        listTemp.add(item2);
                    }
                }
            }
        }
    }

    /**
     * A root with the same non-empty MID is replaced by the new item, which is moved to the front.
     * Otherwise, root items whose MID equals the new item's PID are moved under it as children,
     * and the new item is inserted at index 0.
     */
    public void addRoomItem2RootList(AvcRoomItem apItem) {
        AvcRoomItem pTempItem = null;
        for (AvcRoomItem tempitem : mListRoot) {
            if (!TextUtils.isEmpty(tempitem.getmMID()) && tempitem.getmMID().equals(apItem.getmMID())) {
                pTempItem = tempitem;
                break;
            }
        }
        if (pTempItem != null) {
            mListRoot.remove(pTempItem);
            mListRoot.add(0, apItem);
        } else {
            for (int i = 0; i < mListRoot.size(); i++) {
                AvcRoomItem item = mListRoot.get(i);
                if (!TextUtils.isEmpty(item.getmMID()) && item.getmMID().equals(apItem.getmPID())) {
                    apItem.addChildItem(item);
                    mListRoot.remove(i);
                }
            }
            mListRoot.add(0, apItem);
        }
    }

    //往组织树种放入子目录
    public void addRoomItem(AvcRoomItem apItem) {
        AvcRoomItem item = null;
        for (AvcRoomItem pItemTmp : mListRoot) {
            item = findItemLevelOrder(pItemTmp, apItem.getmPID());
            if (item != null) {
                break;
            }
        }
        if (item != null) {
            addRoomItem(item, apItem);
        } else {
            addRoomItem2RootList(apItem);
        }
    }

    /**
     * Same placement as addRoomItem, except that the final attach goes through addRoomMonItem and
     * therefore addChildMonItem.
     */
    public void addRoomMonItem(AvcRoomItem apItem) {
        AvcRoomItem item = null;
        for (AvcRoomItem pItemTmp : mListRoot) {
            item = findItemLevelOrder(pItemTmp, apItem.getmPID());
            if (item != null) {
                break;
            }
        }
        if (item != null) {
            addRoomMonItem(item, apItem);
        } else {
            addRoomItem2RootList(apItem);
        }
    }

    //删除节点
    public void removeRoomItem(AvcRoomItem apItem) {
        AvcRoomItem item = null;
        for (AvcRoomItem pItemTmp : mListRoot) {
            item = findItemLevelOrder(pItemTmp, apItem.getmPID());
            if (item != null) {
                break;
            }
        }
        if (item != null) {
            item.removeChildItem(apItem);
            item.setmAllNum(item.getChildList().size());
        }
    }

    //移除卡片
    public void removeRoomCardItem(AvcRoomCardItem apItem) {
        // A null card is ignored, and an MID that is not in the map leaves the map unchanged.
        if (apItem == null) {
            return;
        }
        String strMId = apItem.getmMID();
        if (mCardMap.containsKey(strMId)) {
            mCardMap.remove(strMId);
        }
    }

    //往组织树种放入子目录
    public boolean addRoomItem(AvcRoomItem apParentItem, AvcRoomItem apItem) {
        // Before attaching, two kinds of root items are gathered: any root whose PID equals the
        // parent's GID, which is adopted as the parent's child, and any root other than the parent
        // that shares the new item's GID. All gathered items are then removed from the root list.
        // The root list is modified only after iterating, which avoids changing it during the
        // for-each.
        List<AvcRoomItem> listTemp = new ArrayList<>();
        for (AvcRoomItem item : mListRoot) {
            if (item.getmPID().equals(apParentItem.getmGID())) {
                apParentItem.addChildItem(item);
                listTemp.add(item);
            }
            if (item != apParentItem && TextUtils.equals(item.getmGID(), apItem.getmGID())) {
                listTemp.add(item);
            }
        }
        mListRoot.removeAll(listTemp);
        //添加失败，返回
        if (apParentItem.addChildItem(apItem)) {
            apItem.setmParentItem(apParentItem);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Identical root cleanup to addRoomItem(parent, item); only the final attach differs, using
     * addChildMonItem.
     */
    public boolean addRoomMonItem(AvcRoomItem apParentItem, AvcRoomItem apItem) {
        List<AvcRoomItem> listTemp = new ArrayList<>();
        for (AvcRoomItem item : mListRoot) {
            if (item.getmPID().equals(apParentItem.getmGID())) {
                apParentItem.addChildItem(item);
                listTemp.add(item);
            }
            if (item != apParentItem && TextUtils.equals(item.getmGID(), apItem.getmGID())) {
                listTemp.add(item);
            }
        }
        mListRoot.removeAll(listTemp);
        //添加失败，返回
        if (apParentItem.addChildMonItem(apItem)) {
            apItem.setmParentItem(apParentItem);
        } else {
            return false;
        }
        return true;
    }

    //放入卡片列表
    public void addRoomCardItem(AvcRoomItem apItem, String astrChid, int aiWinId, int aiWinState, String astrUrl, String astrUrl2, int aiPort, String cameraId) {
        AvcRoomCardItem card = null;
        if (mCardMap.containsKey(apItem.getmMID())) {
            card = mCardMap.get(apItem.getmMID());
        }

        if (card != null) {
            card.addCartItem(apItem.getmName(), astrChid, aiWinId, aiWinState, astrUrl, astrUrl2, aiPort);
        } else {
            card = (AvcRoomCardItem) apItem;
            card.addCartItem(apItem.getmName(), astrChid, aiWinId, aiWinState, astrUrl, astrUrl2, aiPort);
            mCardMap.put(apItem.getmMID(), card);
        }
        // Applied on both paths, so a later call with a non-empty cameraId overwrites the node id
        // of an existing card.
        if (cameraId != null && !cameraId.isEmpty()) {
            card.setNodeId(cameraId);
        }
    }

    //摄像机放入树
    public void addRoomCamItem(AvcMonCameraItem apItem) {
        // With no roots there is nowhere to attach, so the camera is dropped rather than made a
        // root.
        if (mListRoot.size() == 0) {
            return;
        }
        AvcRoomItem item = null;
        for (AvcRoomItem pItemTmp : mListRoot) {
            item = findItemLevelOrder(pItemTmp, apItem.getmPID());
            if (item != null) {
                break;
            }
        }
        if (item != null) {
            // On success the counts are propagated upward: for a camera under group B whose parent
            // is root A, both B and A get addAllNum once, and also addOnlineNum once when
            // getStatus() returns 1. The walk ends when getmParentItem returns null.
            if (addRoomItem(item, apItem)) {        // 添加到树中 并同步增加在线人数统计
                while (item != null) {
                    item.addAllNum();
                    if (apItem.getStatus() == 1) {
                        item.addOnlineNum();
                    }
                    item = item.getmParentItem();
                }
            }
        }

    }

    //缓存中替换
    public void updateRoomMember(AvcRoomItem apOldItem, AvcRoomItem apNewItem) {
        if (apOldItem == null || apNewItem == null) {
            return;
        }
        // Mutates the old item in place so every existing tree or card reference to it sees the
        // new values; a null on either side does nothing.
        apOldItem.updateItem(apNewItem);
    }

    //组织树中查找节点
    public AvcRoomItem findRoomItemByPid(String astrMID) {
        AvcRoomItem pItem = null;
        for (AvcRoomItem pItemTmp : mListRoot) {
            pItem = findItemLevelOrder(pItemTmp, astrMID);
            if (pItem != null) {
                break;
            }
        }
        return pItem;
    }

    /**
     * Matches members by MID or by name, so a name equal to the given string also counts as a hit.
     */
    public AvcRoomItem findMemItemById(String astrMID) {
        AvcRoomItem pItem = null;
        for (AvcRoomItem pItemTmp : mListRoot) {
            pItem = findMemItemLevelOrder(pItemTmp, astrMID);
            if (pItem != null) {
                break;
            }
        }
        return pItem;
    }

    /**
     * The per-root search already returns only online members, so the loop stops at the first root
     * that contains one, and the result is null when no root does.
     */
    public AvcRoomItem findOnlineMemItemById(String memberId) {
        AvcRoomItem pItem = null;
        for (AvcRoomItem pItemTmp : mListRoot) {
            pItem = findOnlineMemItemLevelOrder(pItemTmp, memberId);
            if (pItem != null && pItem.isOnline()) {
                break;
            }
        }
        return pItem;
    }

    //组织树中查找节点
    public AvcRoomItem findCamItemById(String astrGID) {
        AvcRoomItem pItem = null;
        for (AvcRoomItem pItemTmp : mListRoot) {
            pItem = findCamItemLevelOrder(pItemTmp, astrGID);
            if (pItem != null) {
                break;
            }
        }
        return pItem;
    }

    //深度遍历搜索
    public AvcRoomItem findItemDepthOrder(AvcRoomItem apItem, String apGID) {
        //寻找失败
        if (apItem == null) {
            return null;
        }
        //寻找成功
        if (apItem.getmGID().equals(apGID)) {
            return apItem;
        }
        for (AvcRoomItem item : apItem.getChildList()) {
            AvcRoomItem p = findItemDepthOrder(item, apGID);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    //广度遍历搜索
    public AvcRoomItem findItemLevelOrder(AvcRoomItem apItem, String apGID) {
        //寻找失败
        if (apItem == null) {
            return null;
        }
        List<AvcRoomItem> listTemp = new ArrayList<>();
        listTemp.add(apItem);

        while (listTemp.size() > 0) {
            apItem = listTemp.remove(0);
            if (TextUtils.equals(apItem.getmGID(), apGID)) {//寻找成功
                listTemp.clear();
                return apItem;
            }
            List<AvcRoomItem> list = apItem.getChildList();
            if (list != null) {
                for (AvcRoomItem item2 : list) {
                    listTemp.add(item2);
                }
            }
        }
        return null;
    }

    /**
     * Logs every member visited, so a large tree produces one debug line per member; the MID is
     * checked before the name at each node.
     */
    public AvcRoomItem findMemItemLevelOrder(AvcRoomItem apItem, String astrMID) {
        if (apItem == null) {
            return null;
        }
        MLog.d("findMemItemLevelOrder", astrMID);
        List<AvcRoomItem> listTemp = new ArrayList<>();
        listTemp.add(apItem);
        while (listTemp.size() > 0) {
            apItem = listTemp.remove(0);
            if (apItem.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_MEMBER) {
                MLog.d("findMemItemLevelOrder", "while1:" + apItem.getmMID() + "--" + astrMID);
                if (apItem.getmMID().equals(astrMID) || apItem.getmName().equals(astrMID)) {
                    MLog.d("findMemItemLevelOrder", "while2:" + apItem.getmMID() + "--" + astrMID);
                    listTemp.clear();
                    return apItem;
                }
            }

            List<AvcRoomItem> list = apItem.getChildList();
            if (list != null) {
                for (AvcRoomItem item2 : list) {
                    listTemp.add(item2);
                }
            }
        }
        return null;
    }

    public AvcRoomItem findMemItemLevelOrder(AvcRoomItem apItem, AvcRoomItem apRoomItem) {
        if (apItem == null) {
            return null;
        }
        List<AvcRoomItem> listTemp = new ArrayList<>();
        listTemp.add(apItem);

        while (listTemp.size() > 0) {
            apItem = listTemp.remove(0);
            if (apItem.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_MEMBER) {

            }

            List<AvcRoomItem> list = apItem.getChildList();
            if (list != null) {
                for (AvcRoomItem item2 : list) {
                    listTemp.add(item2);
                }
            }
        }
        return null;
    }

    /**
     * Requires all three of member type, exact MID and online status, so an offline entry with the
     * same MID is passed over and its children are still searched.
     */
    public AvcRoomItem findOnlineMemItemLevelOrder(AvcRoomItem apItem, String memberId) {
        if (apItem == null) {
            return null;
        }
        List<AvcRoomItem> listTemp = new ArrayList<>();
        listTemp.add(apItem);

        while (listTemp.size() > 0) {
            apItem = listTemp.remove(0);
            if (apItem.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_MEMBER && apItem.getmMID().equals(memberId) && apItem.isOnline()) {
                listTemp.clear();
                return apItem;
            }
            List<AvcRoomItem> list = apItem.getChildList();
            if (list != null) {
                for (AvcRoomItem item2 : list) {
                    listTemp.add(item2);
                }
            }
        }
        return null;
    }

    /**
     * Unlike findItemLevelOrder, this uses String.equals on the node's GID, so a null GID on a
     * camera node is not treated as matching.
     */
    public AvcRoomItem findCamItemLevelOrder(AvcRoomItem apItem, String astrGID) {
        if (apItem == null) {
            return null;
        }
        List<AvcRoomItem> listTemp = new ArrayList<>();
        listTemp.add(apItem);

        while (listTemp.size() > 0) {
            apItem = listTemp.remove(0);
            if (apItem.getmType() == AvcRoomItem.RoomItemType.ROOM_ITEM_CAMERA && apItem.getmGID().equals(astrGID)) {
                listTemp.clear();
                return apItem;
            }

            List<AvcRoomItem> list = apItem.getChildList();
            if (list != null) {
                for (AvcRoomItem item2 : list) {
                    listTemp.add(item2);
                }
            }
        }
        return null;
    }

    //获取所有排列
    public List<AvcRoomCardItem> getAllCardItem() {
        // Returns a fresh list, so callers may modify it without touching the map; null values are
        // skipped.
        List<AvcRoomCardItem> listTemp = new ArrayList<>();
        for (Map.Entry<String, AvcRoomCardItem> entry : mCardMap.entrySet()) {
            AvcRoomCardItem card = entry.getValue();
            if (card != null && card instanceof AvcRoomCardItem) {
                listTemp.add(card);
            }
        }
        return listTemp;
    }

    //卡片中查找
    public AvcRoomItem findCardItem(String astrMID) {
        // The containsKey check makes a missing MID return null explicitly, which is the same
        // result get would give.
        if (!mCardMap.containsKey(astrMID)) {
            return null;
        }

        return mCardMap.get(astrMID);
    }

    //卡片中查找
    public AvcRoomCardItem findCardByMemberId(String astrMemID, int aiWinId) {
        // Matches on the card's member id and card index, not on the map key; the first match in
        // map iteration order is returned.
        for (Map.Entry<String, AvcRoomCardItem> entry : mCardMap.entrySet()) {
            AvcRoomCardItem card = entry.getValue();
            if (card != null && TextUtils.equals(card.getmMemID(), astrMemID) && card.getmCardIndex() == aiWinId) {
                return card;
            }
        }
        return null;
    }

    public AvcRoomCardItem findCardByChid(String mainChid) {
        AvcRoomCardItem cardGet = null;
        for (Map.Entry<String, AvcRoomCardItem> entry : mCardMap.entrySet()) {
            AvcRoomCardItem card = entry.getValue();
            // The break leaves only this card's channel list, while the outer loop keeps going, so
            // when several cards carry the channel the one met last in map iteration is returned.
            for (AvcCardInfo.CardInfo item : card.getCardItem()) {
                if (item.getChannelID().equals(mainChid)) {
                    cardGet = card;
                    break;
                }
            }
        }
        return cardGet;
    }

    public List<AvcRoomCardItem> findCardList(String astrMemID) {
        List<AvcRoomCardItem> listTemp = new ArrayList<>();
        for (AvcRoomItem item : mCardMap.values()) {
            // A null member id matches nothing and yields an empty list; each stored value is cast
            // to AvcRoomCardItem before the comparison.
            if (astrMemID != null && astrMemID.equals(((AvcRoomCardItem) item).getmMemID())) {
                listTemp.add((AvcRoomCardItem) item);
            }
        }
        return listTemp;
    }

    //广度遍历搜索
    public AvcRoomItem findItemFromListById(List<AvcRoomItem> listRoot, String apMID) {

        //寻找失败
        if (listRoot == null) {
            return null;
        }
        AvcRoomItem itemRes = null;
        // Works on a copy of the caller's list, so removing elements as queue entries never alters
        // it. The search matches on MID rather than GID and does not use this helper's own tree.
        List<AvcRoomItem> listTemp = new ArrayList<>(listRoot);

        while (listTemp.size() > 0) {
            AvcRoomItem apItem = listTemp.remove(0);
            if (apItem.getmMID().equals(apMID)) {//寻找成功
                listTemp.clear();
                return apItem;
            }
            List<AvcRoomItem> list = apItem.getChildList();
            if (list != null) {
                for (AvcRoomItem item2 : list) {
                    listTemp.add(item2);
                }
            }
        }
        // Reached only when nothing matched, and itemRes is still null at this point.
        return itemRes;
    }
}
