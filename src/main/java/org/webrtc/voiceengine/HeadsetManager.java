/*
 * Tracks wired and Bluetooth headset connections through broadcast receivers and routes call audio
 * between the speakerphone and Bluetooth SCO through the system AudioManager. Callers get one
 * shared instance from getHeadsetManager and must call init first: it stores the context,
 * registers the wired receiver and reads the current Bluetooth state. Until then,
 * registerBluetoothHeadsetReceiver and unRegisterBluetoothHeadsetReveiver return false. The two
 * inner receivers update the connection flags, and the Bluetooth one also starts or stops SCO,
 * while setLoudspeakerStatus switches between speaker and SCO on request. dispose undoes init,
 * cancels the shared Timer and drops the Bluetooth receiver.
 */
package org.webrtc.voiceengine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class HeadsetManager {
    private static final String TAG = "HeadsetManager";
    /**
     * Null until the first delayed SCO start; dispose also nulls it after cancel, because a
     * cancelled Timer refuses new tasks.
     */
    Timer mTimer;

    // 耳机广播接收器
    private WiredHeadsetReceiver mWiredReceiver;
    private BluetoothHeadsetReceiver mBluetoothReceiver;
    /**
     * Static, so the context from the first init stays referenced by the class; an init after
     * dispose replaces it.
     */
    private static Context mContext = null;

    // 标志蓝牙接收器是否已经注册的标志
    private boolean isBluetoothReceiverRegistered = false;
    // 有线耳机是否处于已经连接的标志
    private boolean isWiredHeadsetConnected = false;
    // 蓝牙耳机是否处于已经连接的标志
    private boolean isBluetoothHeadsetConnected = false;
    //蓝牙耳机是否打开了通话标志位
    private boolean isBluetoothHeadsetScoConnected = false;

    // 扬声器的状态
    private boolean loudSpeakerStatus = false;

    // 系统声音管理器
    private AudioManager mAudioManager = null;

    /**
     * Set only at the end of init, after the wired receiver is registered; it makes repeated init
     * and dispose calls no-ops and gates the Bluetooth receiver methods.
     */
    private boolean initialized = false;
    

	private static HeadsetManager singleton = null;
	
	/** Private constructor to avoid instantiation */
	private HeadsetManager() {
	}

	/** Get the singleton instance */
	public static HeadsetManager getHeadsetManager() {
		if(singleton == null){
			singleton = new HeadsetManager();
		}
		return singleton;
	}

	 public static boolean disposeHeadsetManager(){
		 // Returns true whether or not init had run.
		 return singleton.dispose();
	 }
	 
	 
	 //Init
	 public boolean init(Context context) {
		 // A repeated init keeps the first context and receivers and just reports success.
		 if(initialized){
			 return true;
		 }		 
		 mContext = context;
		 mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		 mWiredReceiver = new WiredHeadsetReceiver();
		 IntentFilter filter = new IntentFilter();
		 // 注册有线耳机拔出广播
		 filter.addAction(Intent.ACTION_HEADSET_PLUG);
		 // 注册耳机播拔出广播，这个广播是为了监听扬声器播放时用的
		 filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		 // 注册蓝牙通讯联接广播
		 filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		 mContext.registerReceiver(mWiredReceiver, filter);
		 // 获取当前系统的蓝牙状态
		 isBluetoothHeadsetConnected = getBluetoothState();
		 initialized = true;
		 return true;
	 }
	 
	 //dispose
	 private boolean dispose(){
		 if(!initialized){
			 return true;
		 }
		 mContext.unregisterReceiver(mWiredReceiver);
		 if (mTimer != null) {
			 mTimer.cancel();
			 mTimer = null;
		 }
		 // Runs while initialized is still true, since unRegisterBluetoothHeadsetReveiver returns
		 // early once it is false; this lets it also stop SCO if a profile is still connected.
		 unRegisterBluetoothHeadsetReveiver();
		 initialized = false;
		 return true;
	 }
	 
	/**
	 * 注册蓝牙接收器
	 */
	public boolean registerBluetoothHeadsetReceiver() {
		if(!initialized){
			return false;
		}
		if (isBluetoothReceiverRegistered) {
			return true;
		}
	
		mBluetoothReceiver = new BluetoothHeadsetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		mContext.registerReceiver(mBluetoothReceiver, filter);
		// Covers a device connected before registration; isRegister is false here, so SCO is
		// started but setBluetoothScoOn is not called, unlike the receiver's connect path.
		if (getBluetoothState()) {
			connectBluetooth(false);
		} 
		isBluetoothReceiverRegistered = true;
		return true;
	}

	public boolean unRegisterBluetoothHeadsetReveiver() {
		if(!initialized){
			return false;
		}
		// The flag prevents unregisterReceiver on a receiver never registered, which throws
		// IllegalArgumentException.
		if (isBluetoothReceiverRegistered) {
			mContext.unregisterReceiver(mBluetoothReceiver); 
			isBluetoothReceiverRegistered = false;
		}		
		// SCO is stopped only while a profile reports connected, and disconnectBluetooth also
		// requires SCO routing to be on.
		if(getBluetoothState()){
			disconnectBluetooth();
		}
		return true;
	}

	/**
	 * Returns 0 when the speakerphone state read back matches the request and -1 otherwise.
	 * Turning the speaker on turns SCO routing off; turning it off forces SCO routing on even with
	 * no Bluetooth device. Example: a call with true where isSpeakerphoneOn still reads false
	 * returns -1.
	 */
	public int setLoudspeakerStatus(boolean enable){
		int result = 0;
	
		if (enable) {
			mAudioManager.setSpeakerphoneOn(true);
			if(mAudioManager.isBluetoothScoOn()){
				mAudioManager.setBluetoothScoOn(false);
			}
		} else {
			mAudioManager.setSpeakerphoneOn(false);
			if(!mAudioManager.isBluetoothScoOn()){
				mAudioManager.setBluetoothScoOn(true);
			}
		}
	
		if(getLoudspeakerStatus() != enable){
			result = -1;
		}
		return result;
	}

	public boolean getLoudspeakerStatus(){
		return mAudioManager.isSpeakerphoneOn();
	}
	
	// 蓝牙连接
	private void connectBluetooth(final boolean isRegister) {
		if (!mAudioManager.isBluetoothScoOn()) {
			// SCO starts 1000 ms later on a Timer thread, and calls share one Timer until dispose;
			// the isBluetoothScoOn check happens now, not when the task runs.
			if (mTimer == null) {
				mTimer = new Timer();
			}
			mTimer.schedule(new TimerTask() {
				public void run() {
					mAudioManager.startBluetoothSco();
					// isRegister is true only on the receiver's new-connection path, so only that
					// path also switches routing to SCO.
					if (isRegister) {
						mAudioManager.setBluetoothScoOn(true);
					}

					Log.d(TAG, "startBluetoothSco");
				}
			}, 1000);
		} 
	}

	private void disconnectBluetooth() {
		if (mAudioManager.isBluetoothScoOn()) {
			// 在蓝牙没有断开的情况下，先关闭所有蓝牙相关的连接
			mAudioManager.setBluetoothScoOn(false);
			mAudioManager.stopBluetoothSco();
		}
	}
	
	// 获取当前的蓝牙设备状态
		static boolean getBluetoothState() {
			boolean headsetTag;
			// Get a BluetoothAdapter for the local devide
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// No adapter means the device has no Bluetooth, which is treated as not connected.
			if (adapter == null) {
				Log.d(TAG, "getDefaultAdapter() null object");
				return false;
			} else if (adapter.isEnabled()) {
				int a2dpState = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
				int headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
				int healthState = adapter.getProfileConnectionState(BluetoothProfile.HEALTH);
				Log.d(TAG, "a2dp " + a2dpState + " headset " + headsetState + " health " + healthState);
				// flag stays -1 unless some profile is connected, in which case it holds
				// STATE_CONNECTED; only its difference from -1 matters. A2DP counts as well, so a
				// music-only device also yields true.
				int flag = -1;
				if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
					flag = a2dpState;
				} else if (headsetState == BluetoothProfile.STATE_CONNECTED) {
					flag = headsetState;
				} else if (healthState == BluetoothProfile.STATE_CONNECTED) {
					flag = healthState;
				}
				Log.d(TAG, "flag " + flag);
				if (flag != -1) {
					// flag为上述三种协议中的一种，则说明蓝牙是开启的
					headsetTag = true;
				} else {
					// 表示没有一种协议打开，蓝牙则是关闭的
					headsetTag = false;
				}
			} else {
				// 表示手机蓝牙是关闭的
				headsetTag = false;
			}
			return headsetTag;
		}
		
		// 有线耳机广播接收器
		class WiredHeadsetReceiver extends BroadcastReceiver {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				switch (action) {
				case Intent.ACTION_HEADSET_PLUG:
					// The state extra is 1 when plugged and 0 when unplugged; a missing extra
					// defaults to 0 and counts as unplugged.
					int intExtra = intent.getIntExtra("state", 0);
					// 有线耳机插入时关闭扬声器
					if (intExtra == 1) {
						Log.d(TAG, "有线耳机为插入状态");
						isWiredHeadsetConnected = true;
						if (mAudioManager.isSpeakerphoneOn()) {
							mAudioManager.setSpeakerphoneOn(false);
						}
					}

					else if (intExtra == 0) {
						// 耳机已经拔出
						Log.d(TAG, "有线耳机为拔出状态");

						isWiredHeadsetConnected = false;
					}
					break;
				case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
					// When audio becomes noisy, such as when headphones are removed, sound moves
					// to the speaker unless it is routed to SCO.
					if (!mAudioManager.isBluetoothScoOn()) {
						Log.d(TAG, "耳机已拔出");
						mAudioManager.setSpeakerphoneOn(true);
					}					
					break;

				case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
					// The default 0 equals STATE_DISCONNECTED, so a missing extra clears the flag;
					// intermediate states such as connecting leave it unchanged, and this receiver
					// never starts SCO.
					intExtra = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
					if (intExtra == BluetoothProfile.STATE_CONNECTED) {
						Log.d(TAG, "蓝牙耳机已连接" + mAudioManager.isBluetoothScoOn());
						isBluetoothHeadsetConnected = true;
					} else if (intExtra == BluetoothProfile.STATE_DISCONNECTED) {
						Log.d(TAG, "蓝牙耳机已断开" + mAudioManager.isBluetoothScoOn());
						isBluetoothHeadsetConnected = false;
					}
					break;
				}
			}
		}

		/**
		 * Unlike the wired receiver, it acts on connection changes by starting or stopping SCO.
		 */
		class BluetoothHeadsetReceiver extends BroadcastReceiver {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				switch (action) {
				case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
					int intExtra = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
					if (intExtra == BluetoothProfile.STATE_CONNECTED) {
						isBluetoothHeadsetConnected = true;
						connectBluetooth(true);
					} else if (intExtra == BluetoothProfile.STATE_DISCONNECTED) {
						isBluetoothHeadsetConnected = false;
						disconnectBluetooth();
					}					
					break;

				// SCO state updates are only logged and change no flag or routing.
				case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
					int extraState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0);
					Log.d(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED " + extraState);
					if (extraState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
						Log.d(TAG, "Bluetooth SCO device disconnected");
					} else if (extraState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
						Log.d(TAG, "Bluetooth SCO device connected");
					} else if (extraState == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
						Log.d(TAG, "Bluetooth SCO device connecting");
					} else {  
						Log.d(TAG, "Bluetooth SCO device unknown event");
					}
					break;
				}
			}
		}

}
