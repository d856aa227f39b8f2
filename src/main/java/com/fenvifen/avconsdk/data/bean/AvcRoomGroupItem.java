/*
 * Group node of the room tree that counts online members and passes each online or offline change
 * up to its parent, so counts roll up through the tree. sortList moves online children ahead of
 * offline ones.
 */
package com.fenvifen.avconsdk.data.bean;

/**
 * Description 房间组节点
 */
public class AvcRoomGroupItem extends AvcRoomItem {
    /**
     * 当前选中的屏幕(视频或音频)
     */
    private int mCurScrID;

    public AvcRoomGroupItem(){
        super("","","","",RoomItemType.ROOM_ITEM_GROUP);
        mCurScrID = 0;
    }

    public AvcRoomGroupItem(String nodeID,String name,String pID,int onLineNum , int allNum,int curScrID){
        super(nodeID,name,"",pID,RoomItemType.ROOM_ITEM_GROUP);
        this.setmOnlineNum(onLineNum);
        this.setmAllNum(allNum);
        this.mCurScrID = curScrID;
    }
    /**
     * Expects another group node; passing a different AvcRoomItem subtype fails the cast.
     */
    @Override
    public void updateItem(AvcRoomItem item){
        AvcRoomGroupItem groupItem = (AvcRoomGroupItem) item;
        this.setmAllNum(groupItem.getmAllNum());
        this.setmPID(item.getmPID());
        this.mCurScrID = groupItem.getmCurScrID();
    }

    @Override
    public void online() {
        ++mOnlines;
        if(mParentItem!=null) mParentItem.online();
    }

    /**
     * The count is clamped at zero so extra offline calls cannot push it negative, but the parent
     * is still notified.
     */
    @Override
    public void offline() {
        --mOnlines;
        if(mOnlines < 0) mOnlines = 0;
        if(mParentItem!=null) mParentItem.offline();
    }

    public int getmCurScrID() {
        return mCurScrID;
    }

    public void setmCurScrID(int mCurScrID) {
        this.mCurScrID = mCurScrID;
    }

    @Override
    public boolean isOnline() {
        return true;
    }



    /**
     * Makes one forward pass that swaps an offline child with an online successor. It stops at the
     * first offline child followed by another offline one, so [on, off, on, off, on] becomes [on,
     * on, off, off, on].
     */
    public void sortList(){
        int size = this.mChildList.size();
        for(int i=0; i<size;i++){
            AvcRoomItem item = mChildList.get(i);
            if(!item.isOnline()){
                if(i+1<size){
                    item = mChildList.get(i+1);
                    if(item.isOnline()){
                        mChildList.remove((i+1));
                        mChildList.add(i,item);
                        continue;
                    }
                }
                break;
            }
        }
    }
}
