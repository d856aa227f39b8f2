/*
 * Drives a video-monitoring screen: it fetches a device's contact info, opens and closes
 * per-channel video streams, captures snapshots, runs talk-back, controls pan-tilt-zoom and
 * manages favorite groups through the app's SDK instance. Each stream is identified by an integer
 * tag, and the channel info and player for a tag are stored by openVideo and looked up later by
 * takePicture and setTalkEnable. SDK results arrive through callbacks and listeners and reach the
 * view only through postOnUi, which runs the work on the view's main thread. A job posted after
 * the view has gone is dropped.
 */
package com.fenvifen.im.module.monitor.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AvcMonotiorConInfo;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.avconsdk.data.bean.PTZControl;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.im.App;
import com.fenvifen.im.files.PathManager;
import com.fenvifen.im.module.monitor.view.IViewMonitorContract.IViewMonitorPresenter;
import com.fenvifen.im.module.monitor.view.IViewMonitorContract.IViewMonitorView;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.CharacterBgBitmapCache;
import com.fenvifen.items.MediaDataReceiveEvent;
import com.fenvifen.items.MediaReceiveInterface;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.torsaren.player.user.avcPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Presenter half of the monitor view contract; it holds the view weakly and does no UI work
 * itself.
 */
class ViewMonitorPresenter implements IViewMonitorPresenter {
    private static final String TAG = "ViewMonitorPresenter";
    /**
     * Weak, so a presenter kept alive by pending SDK callbacks does not keep the view alive; every
     * UI step re-reads it and stops on null.
     */
    private final WeakReference<IViewMonitorView> mRefView;
    private final FenvifenSdk mSdk;
    /**
     * Keyed by stream tag and filled by openVideo; closeVideo leaves entries in place, and only
     * destroy empties this one.
     */
    private SparseArray<MonChannelInfo> mArrayChannelInfo;
    private SparseArray<MeetingAvcPlayer> mArrayPlayer = new SparseArray<>();
    /**
     * Tag of the last setTalkEnable call, kept so a failed talk-back start in the listener can
     * shut down the same channel.
     */
    private int mTalkBackTag;
    private int tag;
    private Activity mActivty;
    private MediaReceiveInterface mediaReceiveInterface;

    public ViewMonitorPresenter(IViewMonitorView monitorView,Activity activity,String devId) {
        AvcLog.d(TAG,"devId:"+devId);
        mActivty=activity;
        mRefView = new WeakReference<>(monitorView);
        mSdk = App.getApp().getSdk();
        mArrayChannelInfo = new SparseArray<>();
        // Shared by every opened stream: decoded video buffers are pushed back into the player
        // that produced them, and audio buffers are ignored.
        mediaReceiveInterface = new MediaReceiveInterface() {
            @Override
            public void DataAudioCallBack(avcPlayer aPlayer, byte[] pDataBuf, int iLen, int videoWidth, int videoHeight, long frameCount) {

            }

            @Override
            public void DataVideoCallBack(avcPlayer aPlayer, byte[] pDataBuf, int iLen, int videoWidth, int videoHeight, long frameCount) {
                aPlayer.sendData(avcPlayer.Data_Type.VIDEO,pDataBuf,iLen);
            }
        };

        // Every outcome ends in setViewStatus, so the view always gets an answer: contact info on
        // success, or a hidden panel with empty strings on any failure.
        mSdk.getMonitorConInfo(devId, new Callback<AvcMonotiorConInfo>() {
            @Override
            public void onSuccess(AvcMonotiorConInfo avcMonotiorConInfo) {
                AvcLog.d(TAG,"onSuccess:");
                if(avcMonotiorConInfo!=null) {
                    // Only a code of 200 shows the manager and safety contacts; any other code, a
                    // null result, a failure or an error all hide the panel.
                    if (200 == Integer.valueOf(avcMonotiorConInfo.getCode())) {
                        setViewStatus(true,avcMonotiorConInfo.getData().getManagername(), avcMonotiorConInfo.getData().getManagerphone(), avcMonotiorConInfo.getData().getSafename(), avcMonotiorConInfo.getData().getSafephone());
                    }else {
                        setViewStatus(false,"", "", "","");
                    }
                }else {
                    setViewStatus(false,"", "", "","");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                setViewStatus(false,"","","","");
            }

            @Override
            public void onError(Exception e) {
                AvcLog.d(TAG,"onError:");
                setViewStatus(false,"","","","");
            }
        });
    }

    @Override
    public void destroy() {
        // Clears the view reference, so UI jobs posted by callbacks that finish later find no view
        // and do nothing.
        mArrayChannelInfo.clear();
        mRefView.clear();
        mOnDevTalkBackListener = null;
    }

    @Override
    public void start() {
    }

    @Override
    public void postOnUi(@NonNull Runnable job) {
        // No queueing: if the view is gone the job is dropped, not run later.
        IViewMonitorView view = mRefView.get();
        if (view == null)
            return;
        view.runOnMainThread(job);
    }

    @Override
    public int getVideoHeight(int tag) {
        return mSdk.getVideoHeight(tag);
    }

    @Override
    public int getVideoWidth(int tag) {
        return mSdk.getVideoWidth(tag);
    }

    @Override
    public void openVideo(int tag, MonChannelInfo monChannelInfo, MeetingAvcPlayer meetingAvcPlayer) {
        // Only the most recently opened tag is kept. requestKeyFream uses it whatever tag was
        // opened before.
        this.tag=tag;
        // The play-state listener is added on each open and removed on each close; how repeated
        // adds are handled is left to the SDK.
        mSdk.addMediaPlayStateListener(mOnMediaPlayStateListener);
        mArrayChannelInfo.put(tag, monChannelInfo);
        mArrayPlayer.put(tag, meetingAvcPlayer);
        // The shared receiver routes this channel's frames into the given player.
        MediaDataReceiveEvent mediaDataReceiveEvent = new MediaDataReceiveEvent(meetingAvcPlayer, null, mediaReceiveInterface);
        mSdk.openDevChannelVideo(monChannelInfo.getChanneId(),tag,null,mediaDataReceiveEvent);
    }

    @Override
    public void closeVideo(int tag) {
        // Audio is switched off before the receiver closes. The tag's channel info and player stay
        // stored, so takePicture still finds them after closing.
        setAudioEnable(tag, false);
        mSdk.closeMediaReceiver(tag);
        mSdk.removeMediaPlayStateListener(mOnMediaPlayStateListener);
    }

    @Override
    public void takePicture(int tag) {
        MonChannelInfo monChannelInfo=mArrayChannelInfo.get(tag);
        // An entry exists only once openVideo has run, and openVideo also stores the player for the tag.
        MeetingAvcPlayer player = mArrayPlayer.get(tag);
        if(monChannelInfo!=null && player!=null){
            // The snapshot path is built from the signed-in user, device and channel, so one
            // channel always maps to one thumbnail file.
            String mUserId=mSdk.getMyself().getUserId();
            String filePath = PathManager.getInstance()
                    .getMonThumbnailFile( mUserId,
                            monChannelInfo.getDeviceId(), monChannelInfo.getChanneId());
            player.captureImageToFile(mActivty, filePath,0, new avcPlayer.OnCaptureListener() {
                @Override
                public void OnCapture(String s) {
                    // After the capture the cached bitmap for that path is dropped, so the next
                    // load reads the new file and not the old image.
                    CharacterBgBitmapCache.getInstance().deleteMemoryCache(filePath);
                }
            });
        }
    }

    @Override
    public void setTalkEnable(int tag, boolean enable) {
        // Recorded before the lookup, so even an unknown tag becomes the one the talk-back
        // listener will close.
        mTalkBackTag = tag;
        MonChannelInfo channelInfo = mArrayChannelInfo.get(tag);
        if(channelInfo==null) {
            AvcLog.w(TAG,"can not find device channel info with tag = " + tag);
        } else {
            // The talk-back result comes back through mOnDevTalkBackListener, which starts or
            // stops sending audio.
            mSdk.talkBack(channelInfo.getDeviceId(),channelInfo.getChanneId(),channelInfo.getNodeid(),
                    enable,mOnDevTalkBackListener);
        }

        // Disabling always stops the sender and resets the talk-back UI, even if the channel
        // lookup failed.
        if(!enable) {
            mSdk.enableTalkBackSender(false);

            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IViewMonitorView monitorView = mRefView.get();
                    if (monitorView == null)
                        return;
                    monitorView.setTalkBackState(false);
                    monitorView.showTalkBackWaitingView(null,false);
                }
            });
        }
    }

    @Override
    public void setVideoPlay(int tag, boolean play) {
        mSdk.enableVideoReceiver(tag, play);
    }

    @Override
    public void setAudioEnable(int tag, boolean enable) {
        mSdk.enableAudioReceiver(tag, enable);
    }

    @Override
    public void setPTZControl(String devId, int index, PTZControl ptzControl) {
        // The PTZ command goes to the SDK with these fixed extra arguments passed as they stand.
        mSdk.ptzControl(devId, index, ptzControl,
                65,-1,"");
    }

    @Override
    public void setVideoMode(int tag, int recMode) {
        // The SDK takes the mode first and the tag second, the reverse of this method's
        // parameters.
        mSdk.setVideoRecMode(recMode, tag);
    }

    private int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    private int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added; for March Calendar gives 2 and this
        // returns 3.
        return calendar.get(Calendar.MONTH) + 1;
    }

    private int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void setFavorites(String channelId, String groupName, final boolean isFavorites) {
        // Reports the requested state on success and the opposite on failure, so the UI can
        // revert. Example: adding a favorite (true) that fails calls the view with success false
        // and favorite false.
        Callback callback = new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                updateUi(true,isFavorites,null);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                updateUi(false,!isFavorites,msg);
            }

            @Override
            public void onError(Exception e) {
                updateUi(false,!isFavorites,e.getMessage());
            }

            private void updateUi(final boolean success, final boolean favorite, final String msg) {
                ViewMonitorPresenter.this.postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IViewMonitorView view = mRefView.get();
                        if(view!=null) {
                            view.onMonitorFavoriteChange(success,favorite,msg);
                        }
                    }
                });
            }
        };
        // Adding needs a group name; removing goes by channel id alone.
        if(isFavorites) {
            // 添加收藏
            mSdk.saveCollectChannel(channelId, groupName, callback);
        } else {
            // 取消收藏
            mSdk.deleteCollectChannel(channelId, callback);
        }
    }

    @Override
    public void favoriteQueryGroups(final String channelId) {
        // The view is always called, even on failure, with possibly an empty name list, so it can
        // close its wait state.
        mSdk.queryCollectGroup(new Callback<List<MonCollectGroup>>() {
            @Override
            public void onSuccess(List<MonCollectGroup> monCollectGroups) {
                showSelectGroups(monCollectGroups);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showSelectGroups(null);
            }

            @Override
            public void onError(Exception e) {
                showSelectGroups(null);
            }

            void showSelectGroups(final List<MonCollectGroup> groups) {
                // Copying into a new list turns a null or empty result into an empty list, and
                // sorting never touches the SDK's list.
                final ArrayList<MonCollectGroup> list = new ArrayList<>();
                if(groups!=null&&!groups.isEmpty()) {
                    list.addAll(groups);
                }

                // 排序一下先...
                Collections.sort(list, new Comparator<MonCollectGroup>() {
                    @Override
                    public int compare(MonCollectGroup o1, MonCollectGroup o2) {
                        // 固定站在前排...
                        if("\u6536\u85cf\u5939".equals(o1.getGroupName()))
                            return -1;
                        if("\u6536\u85cf\u5939".equals(o2.getGroupName()))
                            return 1;
                        return 0;
                    }
                });

                // 转换一下...
                final ArrayList<CharSequence> names = new ArrayList<>();
                for(MonCollectGroup group : list) {
                    names.add(group.getGroupName());
                }

                ViewMonitorPresenter.this.postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IViewMonitorView view = mRefView.get();
                        if(view!=null)
                            view.onSelectCollectGroups(names,channelId);
                    }
                });
            }
        });
    }

    @Override
    public void requestKeyFream() {
        // Uses the tag from the latest openVideo, not a tag passed by the caller.
        mSdk.mediaRequestKeyFrame(tag);
    }

    IAvc.OnMediaPlayStatusListener mOnMediaPlayStateListener =
            new IAvc.OnMediaPlayStatusListener() {
        @Override
        public void onMediaStates(final int tag, int states) {
            // Only states 1 and 4 update the view; every other state is ignored.
            if(states==1 ||
                    states==4) {
                // The size is read on the callback thread and captured as final values, so the
                // posted job uses the size as it was when the state arrived.
                final int videoWidth = getVideoWidth(tag);
                final int videoHeight = getVideoHeight(tag);
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IViewMonitorView view = mRefView.get();
                        if(view==null)
                            return;
                        view.setLoadingVideoTips(null);
                        view.onVideoSizeChange(tag, videoWidth, videoHeight);
                    }
                });
            }
        }
    };

    IAvc.OnDevTalkBackListener mOnDevTalkBackListener = new IAvc.OnDevTalkBackListener() {
        @Override
        public void onTalkBackStart(String uuid, final int status) {
            // A non-zero status means talk-back failed, and a cleared view means the screen is gone.
            // setTalkEnable(false) stops the sender and resets the UI, and the post below resets it again.
            if(status!= 0 || mRefView.get() == null) {
                // 对讲开启失败，关闭对讲
                setTalkEnable(mTalkBackTag,false);
            } else {
                // On success the session is started first, and only then is the outgoing audio
                // sender switched on.
                mSdk.startTalkBack();
                mSdk.enableTalkBackSender(true);
            }

            // Runs for success and failure alike: status 0 shows talking, and anything else shows
            // not talking; the waiting view is hidden either way.
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IViewMonitorView monitorView = mRefView.get();
                    if (monitorView == null)
                        return;
                    monitorView.setTalkBackState(status == 0);
                    monitorView.showTalkBackWaitingView(null, false);
                }
            });
        }

        @Override
        public void onTalkBackChange(String uuid) {
            // Change and stop events are only logged and do not touch the UI or the sender.
            Log.d(TAG, "onTalkBackChange() called with: data = [" + uuid + "]");
        }

        @Override
        public void onTalkBackStop(String uuid) {
            Log.d(TAG, "onTalkBackStop() called with: data = [" + uuid + "]");
        }
    };

    /**
     * Called from the network callback thread, so the view update is posted to the main thread and
     * skipped if the view is gone.
     */
    public void setViewStatus(final boolean isShow,final String name,final String phone,final String safeName,final String safePhone) {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IViewMonitorView monView=mRefView.get();
                if (monView == null)
                    return;
                monView.showConstantInfo(isShow,name,phone,safeName,safePhone);
            }
        });
    }
}
