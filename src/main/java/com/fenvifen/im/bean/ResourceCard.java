package com.fenvifen.im.bean;

import com.fenvifen.items.AvcMMSType;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;

import java.util.EnumSet;

/**
 * A member card in the resource list, with what this client does with it locally: the window
 * its video is received in (1-based, 0 for none) and the channel types it receives.
 */
public class ResourceCard {
    private final AvcRoomCardItem roomCardItem;
    private int localWindow;
    private final EnumSet<AvcMMSType.MMS_CHLTYPE> receiveTypes = EnumSet.noneOf(AvcMMSType.MMS_CHLTYPE.class);

    public ResourceCard(AvcRoomCardItem roomCardItem) {
        this.roomCardItem = roomCardItem;
    }

    public AvcRoomCardItem getRoomCardItem() {
        return roomCardItem;
    }

    public int getLocalWindow() {
        return localWindow;
    }

    public void setLocalWin(int localWindow) {
        this.localWindow = localWindow;
    }

    public void addReceiveType(AvcMMSType.MMS_CHLTYPE type) {
        receiveTypes.add(type);
    }

    public boolean isReceiveChannel(AvcMMSType.MMS_CHLTYPE type) {
        return receiveTypes.contains(type);
    }

    /**
     * Whether the card broadcasts a channel of this type in the room.
     */
    public boolean isBroadcastChannel(AvcMMSType.MMS_CHLTYPE type) {
        return roomCardItem != null && roomCardItem.isBroadcastType(type.getValue());
    }
}
