/*
 * Holds application-wide constants: feature flags, version numbers, request codes, message-mode
 * names and the start/end markers placed around content in personal messages. A few public
 * instance fields and private chat flags are also declared; the private ones are read and written
 * nowhere in this class.
 */
package com.fenvifen.avconsdk.config;

public class Config {
	
	public static final boolean IS_U7 = true;
	public static final boolean IsU7 = true;
	
	/**
	 * Always returns true, because IsU7 is a compile-time constant.
	 */
	public static boolean isVersion_7() {
		return IsU7;
	}

	/**
	 * Hard-coded to false, independent of the version constants below.
	 */
	public static boolean isVersion_7_2() {
		return false;
	}

	/**
	 * Unlike most members here, this is a per-instance field, so each Config object has its own
	 * page count.
	 */
	public int NUM_PAGE = 0;
	public static final String TEAM_FILE_MODE = "file";

	public Config() {
	}

	public final String groupname = "移动端联系人"; 
	public static boolean UseBubbleImageShow; // 泡泡下图片的显示
	public static final String UNKNOWN_NICKNAME = "";
	// 图片、文件裁剪等的逻辑;
	public static final int CAMERA_WITH_DATA = 10; // 图片
	public static final int FILE_WITH_DATA = 11; // 文件
	public static final int GET_PIC = 12;
	public static final int CROP_PIC = 13;

	public static final float VERSION_6_2 = 6.2F;
	public static final float VERSION_6_3 = 6.3F;
	public static final float VERSION_7 = 7.0F;
	public static final float VERSION_7_2 = 7.2F;
	/**
	 * The current version is 7.0, which matches isVersion_7() returning true.
	 */
	public static final float MCU_CURRENT_VERSION = VERSION_7;

	public final String SP_FILE_NAME = "push_msg_sp";

	public static final boolean P2P_CALL_ENABLE = true;

	public static final String TEXT_ONLINE = "online";
	public static final String TEXT_OFFLINE = "offline";
	// -----消息模式(个人采用这个)
	public static final String TEXT_MODE = "text";
	/**
	 * Personal modes use "img" for images, while the team image mode below uses "image", so the
	 * two sets of names cannot be used interchangeably.
	 */
	public static final String VOICE_MODE = "voice";
	public static final String IMG_MODE = "img";
	public static final String FILE_MODE = "file";
	public static final String LOCATION_MODE = "location"; // 位置
	// 语音分割符
	public static final String VOICE_SEPERATOR = ">&<";
	// 文件名分割符
	public static final String FILE_SEPERATOR = ">&<";
	/**
	 * The team voice and text modes share their values with VOICE_MODE and TEXT_MODE, and
	 * TEAM_FILE_MODE shares "file" with FILE_MODE.
	 */
	public static final String TEAM_VOICE_MODE = "voice"; // 语音
	public static final String TEAM_TEXT_MODE = "text"; // 文字
	public static final String TEAM_IMG_MODE = "image"; // 图片
	
	public static final int MessageImgBitmapCacheNum = 20;
	public static final String SEND_PHOTO_TEAM_TAG = "_sendphoto.jpg";
	public static final String SEND_PHOTO_TAG = "_sendphoto.png";
	public static final String SEND_PHOTO_THUMB_HEAD = "_thumb.png";
	public static final String SET_CHARACTER_BG_TAG = "_characterbg";// 用户自己设置的背景
	public static final String SET_MY_STICKER_EMOJI = "_myStickerEmoji.png";// 自己的表情
	public static final int CharacterBGBitmapCacheNum = 3;
	public static final String tmpImageName = "tmpUserImage.png";// 拍照和剪切时的临时存放的图片
	public static final String SEND_LOCATION_TAG = "location.png";
	/**
	 * Each START_TAG/END_TAG pair marks the beginning and end of one kind of embedded content; the
	 * online variants add "online_" inside the same brackets.
	 */
	public static final String PERSONAL_IMAGE_START_TAG = "<&image>";
	public static final String PERSONAL_IMAGE_END_TAG = "</&image>";
	/**
	 * The name keeps the spelling "ADUIO"; code referring to this constant must use it as written.
	 */
	public static final String PERSONAL_ADUIO_START_TAG = "<&peraudio>";
	public static final String PERSONAL_AUDIO_END_TAG = "</&peraudio>";
	public static final String PERSONAL_LOCATION_START_TAG = "<&location>";
	public static final String PERSONAL_LOCATION_END_TAG = "</&location>";
	public static final String PERSONAL_FILE_START_TAG = "<&perfile>";
	public static final String PERSONAL_FILE_END_TAG = "</&perfile>";
	
	public static final String PERSONAL_ONLINE_IMAGE_START_TAG = "<&online_image>";
	public static final String PERSONAL_ONLINE_IMAGE_END_TAG = "</&online_image>";
	public static final String PERSONAL_ONLINE_ADUIO_START_TAG = "<&online_peraudio>";
	public static final String PERSONAL_ONLINE_AUDIO_END_TAG = "</&online_peraudio>";
	public static final String PERSONAL_ONLINE_LOCATION_START_TAG = "<&online_location>";
	public static final String PERSONAL_ONLINE_LOCATION_END_TAG = "</&online_location>";
	public static final String PERSONAL_ONLINE_FILE_START_TAG = "<&online_perfile>";
	public static final String PERSONAL_ONLINE_FILE_END_TAG = "</&online_perfile>";
	public static final String PERSONAL_OFF_IMG = "perOffImg";
	public static final String PERSONAL_OFF_AUDIO = "perOffAudio";
	public static final String PERSONAL_OFF_FILE = "perOffFile";
	public static boolean groupDatailActivityAgainToMessage = false; 
	private int mNewRecentMsgAllNum = 0; // 最近联系人中记录的最新消息数量

	/**
	 * 90 * 1000 = 90000 milliseconds. This is an instance field, so each Config object can change
	 * its own copy.
	 */
	public long SEND_MSG_SHOW_TIME_INTERVAL = 90 * 1000;// (1分半钟) 消息最后一行时间间隔
	public static final boolean isUseUserNameLogin = false;// 用户名登陆标识位

	private String imChatUserId = null;// IM 聊天的人的 ID

	private boolean isSetChatShowTime;// 是否显示消息最后一行时间
	private boolean isSetChatBackPressSndMsg;// 点击返回键时是否发送文字输入框里面的文字信息
	private boolean isSetChatSaveDb;// 是否保存到本地数据库
}
