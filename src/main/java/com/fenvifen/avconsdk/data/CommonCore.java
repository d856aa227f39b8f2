/*
 * Keeps one process-wide core that owns the current user object, the settings store, server
 * information and the module record. It also receives SDK event callbacks, dispatches on
 * event.what to update connection and user state, and forwards events to listeners registered with
 * CommManager, MediaManager and MonManager. create must run before getCore returns anything but
 * null. getServersInfo and getAvcModule build default objects on demand, so neither getter returns
 * null.
 */
package com.fenvifen.avconsdk.data;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.fenvifen.avconsdk.AvcMyself;
import com.fenvifen.avconsdk.AvcSetting;
import com.fenvifen.avconsdk.R;
import com.fenvifen.avconsdk.data.bean.AvcModule;
import com.fenvifen.avconsdk.data.bean.ServersInfo;
import com.fenvifen.avconsdk.listener.EventListener;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.module.CommManager;
import com.fenvifen.avconsdk.module.MediaManager;
import com.fenvifen.avconsdk.module.MonManager;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;

import java.util.List;

public class CommonCore implements EventListener {

	private static final String TAG = CommonCore.class.getSimpleName();
	private final AvcMyself mMyself;
	private final AvcSetting mSetting;
	private ServersInfo mServersInfo;
	private final Context mContext;
	private AvcModule mAvcModule;
	/**
	 * Set once by create and never cleared in this class.
	 */
	private static CommonCore sCore;

	private CommonCore(Context context) {
		// Keeping the application context rather than the caller's context means the singleton
		// does not hold on to an Activity.
		this.mContext = context.getApplicationContext();
		mMyself = new AvcMyself(mContext);
		mSetting = new AvcSetting(mContext);
	}

	public static CommonCore getCore() {
		return sCore;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. Once the core exists,
	 * the context passed to later calls is ignored.
	 */
	public static synchronized CommonCore create(Context context) {
		if (sCore == null) {
			sCore = new CommonCore(context);
		}
		return sCore;
	}
	
	/**
	 * After a reset, the next getServersInfo call creates a fresh ServersInfo, and the module
	 * record is replaced by an all-zero AvcModule.
	 */
	public void reset(){
		mServersInfo = null;
		mAvcModule = new AvcModule(0, 0,
		0);
		mMyself.reset();
	}

	public AvcMyself getMyself() {
		return mMyself;
	}

	public ServersInfo getServersInfo() {
		// This lazy creation is not synchronized, unlike create.
		if(mServersInfo ==null){
			mServersInfo = new ServersInfo();
		}
		return mServersInfo;
	}

	public void setServersInfo(ServersInfo serversInfo) {
		this.mServersInfo = serversInfo;
	}
	
	public void setAvcModule(AvcModule avcModule){
		this.mAvcModule = avcModule;
	}
	
	public AvcModule getAvcModule(){
		if(mAvcModule==null){
			mAvcModule = new AvcModule(0,
					0, 0);
		}
		return mAvcModule;
	}
	
	/**
	 * 获取视频协议 默认TCP TRUE=UDP FALSE=TCP
	 */
	public boolean videoIsUdp() {
		// The preference key comes from a string resource. When the value has never been saved,
		// the default false means TCP is used.
		return mSetting.getSetting(mContext.getString(R.string.setting_pref_video_protocol), false);
	}

	/**
	 * 获取音频协议 默认TCP TRUE=UDP FALSE=TCP
	 */
	public boolean audioIsUdp() {
		return mSetting.getSetting(mContext.getString(R.string.setting_pref_audio_protocol), false);
	}

	/**
	 * 是否使用MCU 默认TRUE
	 */
	public boolean getUseMcu() {
		// Unlike the protocol settings, this one defaults to true.
		return mSetting.getSetting(mContext.getString(R.string.setting_pref_use_mcu), true);
	}

	/**** 事件监听 *****/
	@Override
	public void onNetStatus(EventMessage event) {
		MLog.d(TAG, "onNetStatus() called with: event = [" + event
				+ "]");
		Bundle data = event.data;
		switch (event.what) {
			case NET_ON_CONNECTING: {
				mMyself.setNetConnection(AvcMyself.NET_CONNECTING); // 连接中
				break;
			}
			case NET_ON_CONNECTED: {
				mMyself.setNetConnection(AvcMyself.NET_CONNECTED); // 已连接
				break;
			}
			case NET_ON_FAILED: {
				// disconnectMcu runs only when the connection is not already marked unconnected,
				// so repeated failures do not disconnect twice. The user is marked offline in
				// every case.
				if (mMyself.getNetConnection() != AvcMyself.NET_UNCONNECTED) {
					CommManager.getManager().disconnectMcu();
					mMyself.setNetConnection(AvcMyself.NET_UNCONNECTED);
				}
				mMyself.setUserStatus(AvcMyself.STATUS_OFFLINE);
				break;
			}
			case NET_ON_DISCONNECTED: {
				// Disconnects unconditionally, unlike the failure case. The event's Bundle must
				// not be null, or the reads below throw.
				mMyself.setUserStatus(AvcMyself.STATUS_OFFLINE);
				mMyself.setNetConnection(AvcMyself.NET_UNCONNECTED);
				CommManager.getManager().disconnectMcu();
				// Bundle.getInt returns 0 when "errCode" is missing, and that 0 is then passed to
				// the listener.
				int errorCode = data.getInt("errCode");
				data.getString("domain");
				IAvc.OnSysDisconnectListener disconnectListener = CommManager
						.getManager().getOnSysDisconnectListener();
				if (disconnectListener != null) {
					// The listener receives both the numeric code and its text from Error.textOf.
					disconnectListener.onDisconnect(errorCode,
							com.fenvifen.items.Error.textOf(errorCode));
				}
				if (CommManager.getManager().getOnMcuconnectListener() != null) {
					com.fenvifen.items.Error.textOf(errorCode);
				}
				break;
			}
			default:
				break;
		}
	}
	@Override
	public void onLoginMsg(EventMessage event) {
		MLog.d(TAG, "onLoginMsg() called with: message = [" + event
				+ "]");
	}
	@Override
	public void onSysMsg(EventMessage event) {
		MLog.d(TAG, "onSysMsg() called with: message = [" + event
				+ "]");

		Bundle data = event.getData();
		switch (event.what) {
			case MEDIA_ON_PUSH_DATA:
				// The tag, the byte array and the length are read from the Bundle and passed on
				// unchanged.
				int tag = data.getInt("tag");
				byte[] datas = data.getByteArray("data");
				int length = data.getInt("length");
				IAvc.OnPushVideoDataListener onPushVideoDataListener = MediaManager
						.getManager().getOnPushVideoDataListener();
				if (onPushVideoDataListener != null) {
					onPushVideoDataListener
							.onVideoData(tag, datas, length);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onMmsMsg(EventMessage event) {
		MLog.d(TAG, "onMmsMsg() called with: message = [" + event
				+ "]");
		event.getData();
		switch (event.what) {
			default:
				break;
		}
	}
	@Override
	public void onMonMsg(EventMessage event) {
		MLog.d(TAG, "onMonMsg() called with: message = [" + event
				+ "]");
		Bundle data = event.getData();
		switch (event.what) {
			// Each talk-back case looks up the listener again on every event, so a listener
			// registered or removed between events takes effect straight away.
			case MON_ON_AUDIO_START: {
				IAvc.OnDevTalkBackListener onDevTalkBackListener = MonManager
						.getManager().getOnDevTalkBackListener();
				if (onDevTalkBackListener != null) {
					// Only the start callback also passes the "status" value.
					onDevTalkBackListener.onTalkBackStart(
							data.getString("data"), data.getInt("status"));
				}
				break;
			}
			case MON_ON_AUDIO_STOP: {
				IAvc.OnDevTalkBackListener onDevTalkBackListener = MonManager
						.getManager().getOnDevTalkBackListener();
				if (onDevTalkBackListener != null) {
					onDevTalkBackListener.onTalkBackStop(data
							.getString("data"));
				}
				break;
			}
			case MON_ON_AUDIO_CHANGE: {
				IAvc.OnDevTalkBackListener onDevTalkBackListener = MonManager
						.getManager().getOnDevTalkBackListener();
				if (onDevTalkBackListener != null) {
					onDevTalkBackListener.onTalkBackChange(data
							.getString("data"));
				}
				break;
			}
			case SYS_ON_MEDIARECEVER_STATUS: {
				List<IAvc.OnMediaPlayStatusListener> onMediaPlayStatusListener = MediaManager
						.getManager().getMediaStateListenerList();
				// A null list skips notification entirely, and null entries inside the list are
				// passed over.
				if (onMediaPlayStatusListener != null) {
					for (IAvc.OnMediaPlayStatusListener listener : onMediaPlayStatusListener) {
						if (listener == null) {
							continue;
						}
						listener.onMediaStates(data.getInt("tag"),
								data.getInt("status"));
					}
				} 
				break;
			} 
			default:
				break;
		}
	}
	@Override
	public void onDevMsg(EventMessage event) {
		MLog.d(TAG, "onDevMsg() called with: message = [" + event
				+ "]");
		event.getData();
		switch (event.what) {
			default:
				break;
		}
	}
	@Override
	public void onChatMsg(EventMessage event) {
		// Only logs the event, and it uses android.util.Log rather than MLog.
		Log.d(TAG, "onChatMsg() called with: message = [" + event
				+ "]");
	}
}
