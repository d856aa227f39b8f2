/*
 * Gives the app one shared entry point to monitoring features: it forwards requests for node
 * lists, device searches, channel info, favourite groups and channels, PTZ moves and talk-back to
 * the ApiProxy singleton, filling in the current user's id from CommonCore. For node lists and
 * device searches it wraps the caller's callback so that camera items first get broadcast state
 * copied from matching member cards in MmsCore. Opening a channel's video first queries the
 * channel info, then passes its node, address and port fields to MediaManager to start a receiver
 * tagged "monitor". getManager returns null until create has run once.
 */
package com.fenvifen.avconsdk.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.api.ApiProxy;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.data.MmsCore;
import com.fenvifen.avconsdk.data.MonCore;
import com.fenvifen.avconsdk.data.bean.AvcMonCameraItem;
import com.fenvifen.avconsdk.data.bean.AvcMonDevItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.AvcMonotiorConInfo;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomItem;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.MonCollectChannel;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.avconsdk.data.bean.PTZControl;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.MediaDataReceiveEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MonManager {

	private static final String TAG = "MonManager";
	
	/**
	 * The lint warning is suppressed because a Context is held statically; the constructor stores
	 * only the application context.
	 */
	@SuppressLint("StaticFieldLeak")
	private static MonManager sManager;
	private final Context mContext;
	private final MonCore mMonCore;
	
    private final ApiProxy mApiProxy;

	/**
	 * Keeps the application context rather than the given one, so the singleton does not hold on
	 * to an Activity for the life of the process.
	 */
	private MonManager(Context ctx) {
		mContext = ctx.getApplicationContext();
		sManager = this;
		
		mMonCore = MonCore.create(mContext);
		mApiProxy = ApiProxy.getInstance();
	}
	
	/**
	 * Lazy, synchronized creation: after the first call the ctx argument is ignored and the same
	 * instance is returned.
	 */
	public synchronized static MonManager create(Context ctx) {
		if (sManager == null) {
			sManager = new MonManager(ctx);
		}
		return sManager;
	}
	
	/**
	 * Clears only MonCore's state; the ApiProxy singleton is left as is.
	 */
	public void reset() {
		mMonCore.reset();
	}
	
	public synchronized static MonManager getManager() {
		return sManager;
	}

    /**
     * Two items match when their member ids are equal: a card contributes getmMemID, any other
     * item contributes getmMID. For example, a card with member id "A" matches a camera whose mID
     * is "A". The card cases use TextUtils.equals, so two null ids count as equal; the last branch
     * calls equals on i1's id, so that id must not be null.
     */
    private boolean compareById(AvcRoomItem i1, AvcRoomItem i2) {
        if (i1 instanceof AvcRoomCardItem && i2 instanceof AvcRoomCardItem) {
            return TextUtils.equals(((AvcRoomCardItem)i1).getmMemID(), ((AvcRoomCardItem)i2).getmMemID());
        } else if (i1 instanceof AvcRoomCardItem) {
            return TextUtils.equals(((AvcRoomCardItem)i1).getmMemID(), i2.getmMID());
        } else if (i2 instanceof AvcRoomCardItem) {
            return TextUtils.equals(((AvcRoomCardItem)i2).getmMemID(), i1.getmMID());
        } else {
            return i1.getmMID().equals(i2.getmMID());
        }
    }

    /**
     * Mutates and returns the same list: for each camera item it finds the first member card with
     * the same id and copies that card's broadcast type, broadcast flag, screen id and window id.
     * Non-camera items and cameras with no matching card keep their values, and a null list is
     * returned as null.
     */
    private List<AvcMonItem> updateMonCameraStatus(List<AvcMonItem> monItems) {
        if (monItems != null) {
            List<AvcRoomCardItem> memberCardList = MmsCore.getCore().getMemberCardList();
            // Sorts the list returned by MmsCore in place by member id; compareTo requires every
            // card to have a non-null member id.
            Collections.sort(memberCardList, new Comparator<AvcRoomCardItem>() {
                @Override
                public int compare(AvcRoomCardItem o1, AvcRoomCardItem o2) {
                    return o1.getmMemID().compareTo(o2.getmMemID());
                }
            });
            for (AvcMonItem d : monItems) {
                if (!(d instanceof AvcMonCameraItem)) {
                    continue;
                }
                AvcMonCameraItem cameraItem = (AvcMonCameraItem) d;
                // -1 marks "no matching card", which skips the copy below.
                int index = -1;
                for (int i=0; i<memberCardList.size(); i++) {
                    if (compareById(memberCardList.get(i), cameraItem)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    AvcRoomCardItem cardItem = memberCardList.get(index);
                    cameraItem.setBroadcastType(cardItem.getBroadcastType());
                    cameraItem.setBroadcast(cardItem.ismBroadcast());
                    cameraItem.setBroadScreenId(cardItem.getmBroadScrnID());
                    cameraItem.setBroadWinId(cardItem.getmBroadWinID());
                }
            }
        }
        return monItems;
    }
    
    /**
     * Same matching as updateMonCameraStatus, but the broadcast type is not copied here. Only the
     * entries that are also AvcMonCameraItem instances are updated.
     */
    private List<AvcMonDevItem> updateSearchMonCameraStatus(List<AvcMonDevItem> monItems) {
        if (monItems != null) {
            List<AvcRoomCardItem> memberCardList = MmsCore.getCore().getMemberCardList();
            Collections.sort(memberCardList, new Comparator<AvcRoomCardItem>() {
                @Override
                public int compare(AvcRoomCardItem o1, AvcRoomCardItem o2) {
                    return o1.getmMemID().compareTo(o2.getmMemID());
                }
            });
            for (AvcMonItem d : monItems) {
                if (!(d instanceof AvcMonCameraItem)) {
                    continue;
                }
                AvcMonCameraItem cameraItem = (AvcMonCameraItem) d;
                int index = -1;
                for (int i=0; i<memberCardList.size(); i++) {
                    if (compareById(memberCardList.get(i), cameraItem)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    AvcRoomCardItem cardItem = memberCardList.get(index);
                    cameraItem.setBroadcast(cardItem.ismBroadcast());
                    cameraItem.setBroadScreenId(cardItem.getmBroadScrnID());
                    cameraItem.setBroadWinId(cardItem.getmBroadWinID());
                }
            }
        }
        return monItems;
    }
    
    /**
     * 获取监控节点列表
     * @param nodeID  节点ID
     * @param callback 回调
     */
    public void getMonNodeList(String nodeID, String platform, final Callback<List<AvcMonItem>> callback) {
        // The user id is read when the request is sent, not when the reply arrives.
        String uid = CommonCore.getCore().getMyself().getUserId();
        // Wrapper callback: camera status is merged only when the caller supplied a callback,
        // while failures and errors are passed through unchanged.
        Callback<List<AvcMonItem>> tmpCb = new Callback<List<AvcMonItem>>() {

            @Override
            public void onSuccess(List<AvcMonItem> data) {
                if (callback != null) {
                    data = updateMonCameraStatus(data);
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };
        mApiProxy.getMonNodeList(uid,nodeID,platform, true, tmpCb);
    }
    
    /**
     * Like getMonNodeList, but ApiProxy takes platform before the user id here.
     */
    public void searchMonitorDevice(String platform, final Callback<List<AvcMonDevItem>> callback) {
        String uid = CommonCore.getCore().getMyself().getUserId();

        Callback<List<AvcMonDevItem>> tmpCb = new Callback<List<AvcMonDevItem>>() {

            @Override
            public void onSuccess(List<AvcMonDevItem> data) {
                if (callback != null) {
                	data = updateSearchMonCameraStatus(data);
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };
        mApiProxy.searchMonitorDevice(platform, uid, tmpCb);
    }
    
    public void getDevChannelInfo(String devId, Callback<MonChannelInfo> callback) {
        mApiProxy.getDevChannelInfo(devId, callback);
    }

    public void queryCollectGroup(Callback<List<MonCollectGroup>> callback) {
        String userId = CommonCore.getCore().getMyself().getUserId();
        mApiProxy.queryCollectGroup(userId, callback);
    }

    public void queryCollectChannel(String groupId, Callback<List<MonCollectChannel>> callback) {
        String userId = CommonCore.getCore().getMyself().getUserId();
        mApiProxy.queryCollectChannel(userId, groupId, callback);
    }

    public void saveCollectChannel(String devId, String groupId, Callback<Boolean> callback) {
    	String userId = CommonCore.getCore().getMyself().getUserId();
        mApiProxy.saveCollectChannel(userId, devId, groupId, callback);
    }

    public void deleteCollectChannel(String collectId, Callback<Boolean> callback ) {
    	String userId = CommonCore.getCore().getMyself().getUserId();
        mApiProxy.deleteCollectChannel(userId, collectId, callback);
    }

    /**
     * Fire-and-forget with no callback; a null direction is sent as 0, otherwise the PTZControl's
     * own value is used.
     */
    public void ptzControl(String devId, int channel, PTZControl dir, int value, int step, String filePath) {
        mApiProxy.ptzControl(devId, channel, dir == null ? 0 : dir.getValue(), value, step, filePath);
    }

    /**
     * Only the listener from the latest talkBack call is kept; each call replaces the previous
     * one, and it is read back through getOnDevTalkBackListener.
     */
    private IAvc.OnDevTalkBackListener mOnDevTalkbackListener;

    public void talkBack(String callId, String devId, String nodeId, boolean treat, IAvc.OnDevTalkBackListener l) {
        // The listener is stored before the request goes out.
        mOnDevTalkbackListener = l;
        String userId = CommonCore.getCore().getMyself().getUserId();
        mApiProxy.talkBack(callId, devId, nodeId, userId, treat);
    }
    
    public void startTalkBack() {
    	mApiProxy.startTalkBack();
    }
    
    public void enableTalkBackSender(boolean enable) {
    	mApiProxy.enableTalkBackSender(enable);
    }
    
    public IAvc.OnDevTalkBackListener getOnDevTalkBackListener() {
    	return mOnDevTalkbackListener;
    }

    /**
     * Succeeds only when the queried channel is online and has a non-empty node id. For example,
     * an online channel with an empty node id reports onFailure(-1, "offline"). On success the
     * receiver is opened before callback.onSuccess(true) is called.
     */
    public void openDevChannelVideo(String chnId, int tag, Callback<Boolean> callback, MediaDataReceiveEvent mediaDataReceiveEvent) {
        getDevChannelInfo(chnId, new Callback<MonChannelInfo>() {
            @Override
            public void onSuccess(MonChannelInfo data) {
                // A successful query with no data is reported as failure code -1.
                if (data == null) {
                    if (callback != null) {
                        callback.onFailure(-1, "can not query device channel");
                    }
                    return ;
                }
                boolean isOk = false;
                if (data.isOnline() && !TextUtils.isEmpty(data.getNodeid())) {
                    isOk = true;
                }
                if (isOk) {
                    openDevChannelVideo(data, tag,mediaDataReceiveEvent);
                }
                if (callback != null) {
                    if (isOk) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(-1, "offline");
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                MLog.w(TAG, "openDevChannelVideo onFailure code=" + code + " " + message);
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onError(Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Uses the existing MediaManager or creates one from the application context. Numeric ports
     * are turned into strings, and the MCU port is sent both with the NAT address and with the MCU
     * address.
     */
    public void openDevChannelVideo(MonChannelInfo item, int tag, MediaDataReceiveEvent mediaDataReceiveEvent) {

        MediaManager mediaManager = MediaManager.getManager();
        if (mediaManager == null) {
            mediaManager = MediaManager.create(mContext);
        }
        mediaManager.openMediaReceiver(item.getNodeid(),
                item.getNatAddr(), String.valueOf(item.getMcuPort()),
                item.getLocalAddr(), String.valueOf(item.getLocalPort()),
                item.getMcuId(), item.getMcuAddr(), String.valueOf(item.getMcuPort()),
                item.getAudioId(), item.getVideoId(), tag, "monitor", mediaDataReceiveEvent);
    }

	/**
	 * Straight pass-through to ApiProxy with no user id added.
	 */
	public void getMonitorConInfo(String groupNodeID, Callback<AvcMonotiorConInfo> callback) {
    	mApiProxy.getMonitorConInfo(groupNodeID, callback);
	}
   

}
