/*
 * Shared base for monitored nodes. It forwards both constructors to AvcRoomItem, gives subclasses
 * no-op online/offline and a false isOnline to override, and turns the node type into a short text
 * label.
 */
package com.fenvifen.avconsdk.data.bean;

public abstract class AvcMonItem extends AvcRoomItem {

    public AvcMonItem(String id, RoomItemType type) {
        super(id, type);
    }

    public AvcMonItem(String gid, String pid, String code, String id
            , RoomItemType type) {
        super(gid, pid, code, id, type);
    }

    @Override
    public void updateItem(AvcRoomItem updateItem) {
    }

    @Override
    public void online() {

    }

    @Override
    public void offline() {

    }

    @Override
    public boolean isOnline() {
        return false;
    }

    public String getTypeText() {
        // Any type other than the three checked, null included, falls through to "group".
        String type = "group";
        RoomItemType itemType = getmType();
        if (itemType == RoomItemType.ROOM_ITEM_GROUP) {
            type = "group";
        } else if (itemType == RoomItemType.ROOM_ITEM_DEV) {
            type = "dev";
        } else if (itemType == RoomItemType.ROOM_ITEM_CAMERA) {
            type = "channel";
        }
        return type;
    }
}
