/*
 * Holds the state of a call: the inviter's id, node id and name, the presider flag and the call
 * id, plus a list of broadcast items keyed by member id and card index. openBroadItem finds or
 * creates an item, and closeBroadItem closes one channel on an item and drops it once no cards are
 * left. clear empties the list and resets part of the call fields between calls.
 */
package com.fenvifen.avconsdk.data.bean;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AvcP2PChatInfo {
    private boolean mIsP2P;        //是否是P2P呼叫
    private String mInviteID;       //呼叫者ID
    private String mInviteNodeID;   //呼叫者的nodeid
    private boolean mIsPresider = false;    //是否是主持人
    private String mUserName;       //呼叫者/被呼叫者名称
    private Bundle data;            //数据
    private boolean p2pIsPCOrPhone;
    /**
     * 呼叫ID
     */
    private int callID;

    /**
     * Another instance of this class, held for a second call request; clear drops it.
     */
    private AvcP2PChatInfo mSecondCallRequest;

    /**
     * A new instance starts as a non-P2P call.
     */
    public AvcP2PChatInfo(){
        setmIsP2P(false);
    }


    /**
     * 广播项目列表
     */
    private List<AvcBroadCastItem> mListBroadItem = new ArrayList<AvcBroadCastItem>();

    /**
     * Only the list, the P2P flag, the user name, the data bundle and the second request are
     * reset. The invite ids, presider flag, call id and PC-or-phone flag keep their values.
     */
    public void clear(){
        mListBroadItem.clear();
        mIsP2P = false;
        mUserName = "";
        data = null;
        mSecondCallRequest = null;
    }

    public AvcP2PChatInfo getSecondCallRequest() {
        return mSecondCallRequest;
    }

    public void setSecondCallRequest(AvcP2PChatInfo secondCallRequest) {
        mSecondCallRequest = secondCallRequest;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mName) {
        this.mUserName = mName;
    }

    public void setmInviteID(String mInviteID) {
        this.mInviteID = mInviteID;
    }

    public String getmInviteID() {
        return mInviteID;
    }

    public void setmInviteNodeID(String mInviteNodeID) {
        this.mInviteNodeID = mInviteNodeID;
    }

    public String getmInviteNodeID() {
        return mInviteNodeID;
    }

    public void setmIsPresider(boolean mIsPresider) {
        this.mIsPresider = mIsPresider;
    }

    public boolean ismIsPresider() {
        return mIsPresider;
    }

    public void setmIsP2P(boolean mIsP2P) {
        this.mIsP2P = mIsP2P;
    }

    public boolean ismIsP2P() {
        return mIsP2P;
    }



    /**
     * 开启指定的电子会议项目,不存在时新建
     */
    public AvcBroadCastItem openBroadItem(String strMID, String strBCastID, int nIndex) {
        // Looks for an existing item with the same member id and card index. A new item is built,
        // marked as broadcasting and appended only when none matches, so repeated opens return the
        // same object.
        AvcBroadCastItem item = null;
        for (AvcBroadCastItem it : mListBroadItem) {
            if (it.getmMID().equals(strMID) && it.getmCardIndex() == nIndex) {
                item = it;
                break;
            }
        }
        if (item == null) {
            item = new AvcBroadCastItem(strMID, strBCastID);
            item.setmMID(strMID);
            item.setmCardIndex(nIndex);
            item.setmIsBroadCast(true);
            mListBroadItem.add(item);
        }

        return item;
    }

    /**
     * 关闭指定的电子会议项目,项目中已无卡片时移除并返回该项目,否则返回null
     */
    public AvcBroadCastItem closeBroadItem(String strMID, int nIndex, int nType) {
        // For an index of 50 or more, strMID is not consulted and the first item with that index
        // is taken.
        AvcBroadCastItem item = null;
        for (AvcBroadCastItem it : mListBroadItem) {
            if(nIndex<50){
                if (it.getmMID().equals(strMID) && it.getmCardIndex() == nIndex) {
                    item = it;
                    break;
                }
            }else{
                //索引不小于50时只按索引匹配
                if (it.getmCardIndex() == nIndex) {
                    item = it;
                    break;
                }
            }

        }
        // Returns null both when no item matched and when the matched item still holds cards; an
        // emptied item is removed from the list before it is returned.
        if (item != null) {
            item.closeCard(nType);
            if(item.getCardItem().size()==0) {
                item.setmIsBroadCast(false);
                mListBroadItem.remove(item);
            }else{
                return null;
            }
        }

        return item;
    }

    public int getCallID() {
        return callID;
    }

    public void setCallID(int callID) {
        this.callID = callID;
    }

    public boolean isP2pIsPCOrPhone() {
        return p2pIsPCOrPhone;
    }

    public void setP2pIsPCOrPhone(boolean p2pIsPCOrPhone) {
        this.p2pIsPCOrPhone = p2pIsPCOrPhone;
    }


}
