/*
 * Serves organization-tree and user-search requests, and holds the listeners and callbacks for
 * logout, user status and org results, as one process-wide instance. create builds that instance
 * around ImsCore, which caches org nodes, and ApiProxy, which makes the remote requests;
 * getManager returns it afterwards. getOrgNodeList answers from the ImsCore cache when the node
 * already has children and otherwise asks ApiProxy, passing the caller's callback straight
 * through. Nothing in this class invokes the stored listeners and callbacks; they are only set
 * here and handed out through getters.
 */
package com.fenvifen.avconsdk.module;

import android.content.Context;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.api.ApiProxy;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.data.ImsCore;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class ImsManager {

    private static final String TAG = "ImsManager";

    private final Context           mContext;
    private final ImsCore           mImsCore;
    private final ApiProxy          mApiProxy;
    private static  ImsManager sManager;

    private IAvc.OnLogoutListener                         mLogoutListener;
    private ArrayList<IAvc.OnUserStatusChangeListener>    mUserStatusChangeList;
    private Callback<List<AvcOrgItem>>     mAvcOrgItemCallback;
    private Callback<List<AvcOrgUserItem>> mAvcOrgUserItemCallback;


    private ImsManager(Context context) {
        // Keeps the application context, so the static instance does not hold on to an Activity.
        mContext = context.getApplicationContext();

        sManager = this;

        mApiProxy = ApiProxy.getInstance();

        mImsCore = ImsCore.create(mContext);
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return it
     * and ignore their context argument.
     */
    public static synchronized ImsManager create(Context context) {
        if (sManager == null) {
            sManager = new ImsManager(context);
        }

        return sManager;
    }

    public void reset() {

        mImsCore.reset();
    }

    /**
     * Returns null until create has run.
     */
    public static synchronized ImsManager getManager() {
        return sManager;
    }

    /**
     * 获取树形节点列表
     * @param nodeId    请求的节点id
     * @param nodeType  请求节点类型 {@link AvcOrgItem.OrgItemType#ORG_ITEM_GROUP}(包括群组和组织), {@link AvcOrgItem.OrgItemType#ORG_ITEM_STAFF}(员工)
     * @param callback  请求回调
     */
    public void getOrgNodeList(String nodeId, AvcOrgItem.OrgItemType nodeType, Callback<List<AvcOrgItem>> callback) {
        MLog.d(TAG, "getOrgNodeList() called with: id = [" + nodeId + "], type = [" + nodeType + "], callback = [" + callback + "]");
        getOrgNodeList(nodeId, nodeType, false, callback);
    }

    /**
     * 获取树形节点列表
     * @param nodeId    请求的节点id
     * @param nodeType  请求节点类型 {@link AvcOrgItem.OrgItemType#ORG_ITEM_GROUP}(包括群组和组织), {@link AvcOrgItem.OrgItemType#ORG_ITEM_STAFF}(员工)
     * @param update    重新获取
     * @param callback  请求回调
     */
    public void getOrgNodeList(String nodeId, AvcOrgItem.OrgItemType nodeType, boolean update, Callback<List<AvcOrgItem>> callback) {
        MLog.d(TAG, "getOrgNodeList() called with: id = [" + nodeId + "], type = [" + nodeType + "], forceRefresh = [" + update + "], callback = [" + callback + "]");
        // The signed-in user's id goes with every remote request, so CommonCore must already know
        // the current user before this is called.
        String userId = CommonCore.getCore().getMyself().getUserId();
        //查看根节点
        if ("0".equals(nodeId) && nodeType == AvcOrgItem.OrgItemType.ORG_ITEM_GROUP) {
            List<AvcOrgItem> rootList = mImsCore.getOrgRootList();
            // Example: the first call with update false finds the root list empty and goes remote;
            // once the list is filled, the next call is answered at once from the cache, on the
            // calling thread.
            if (rootList.isEmpty() || update) {
                mApiProxy.getOrgNodeList(nodeId, nodeType, userId, "", callback);
            } else {
                callback.onSuccess(rootList);
            }
        } else {
            AvcOrgItem orgItem = mImsCore.findItemById(nodeId);
            if (orgItem == null || orgItem.getChildList().isEmpty() || update) {
                // A node that ImsCore does not know is still requested, with an empty org id.
                String orgId = orgItem != null ? orgItem.getOrgId() : "";
                mApiProxy.getOrgNodeList(nodeId, nodeType, userId, orgId, callback);
            } else {
                // Cached children are returned only when the list is non-empty; an empty child
                // list always triggers a remote request.
                callback.onSuccess(orgItem.getChildList());
            }
        }
    }

    /**
     *  搜索用户
     * @param keyword   关键词
     * @param callback  回调
     */
    public void searchUser(String keyword, Callback<List<AvcOrgUserItem>> callback) {
        String userId = CommonCore.getCore().getMyself().getUserId();
        mApiProxy.searchUser(keyword, userId, callback);
    }

    public void getApplyContacts() {
    }


    public void getContacts() {
    }

    /**
     * Sets the OnLogoutListener to be notified upon logout callback
     */
    public void setOnLogoutListener(IAvc.OnLogoutListener listener) {
        mLogoutListener = listener;
    }

    /**
     * Returns the OnLogoutListener associated with this manager, or null if one has not been set.
     */
    public IAvc.OnLogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    /**
     * 好友和在线状态管理
     */
    public void addOnUserStatusChangeListener(IAvc.OnUserStatusChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Created lazily, so getOnUserStatusChangeListenerList returns null until the first
        // listener is added.
        if (mUserStatusChangeList == null) {
            mUserStatusChangeList = new ArrayList<>();
        }
        // Null listeners are ignored, and the same listener is kept only once.
        if (!mUserStatusChangeList.contains(listener)) {
            mUserStatusChangeList.add(listener);
        }
    }

    public void removeOnUserStatusChangeListener(IAvc.OnUserStatusChangeListener listener) {
        if (mUserStatusChangeList != null) {
            mUserStatusChangeList.remove(listener);
        }
    }

    public List<IAvc.OnUserStatusChangeListener> getOnUserStatusChangeListenerList() {
        // Returns the list itself, not a copy, so changes made through it change the registered
        // set.
        return mUserStatusChangeList;
    }

    public void setAvcOrgItemListener(Callback<List<AvcOrgItem>> callback) {
        mAvcOrgItemCallback = callback;
    }

    public Callback<List<AvcOrgItem>> getAvcOrgItemCallback() {
        return mAvcOrgItemCallback;
    }

    public void setAvcOrgUserItemListener(Callback<List<AvcOrgUserItem>> callback) {
        mAvcOrgUserItemCallback = callback;
    }

    public Callback<List<AvcOrgUserItem>> getAvcOrgUserItemCallback() {
        return mAvcOrgUserItemCallback;
    }

}
