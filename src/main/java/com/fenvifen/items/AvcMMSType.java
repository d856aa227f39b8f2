/*
 * Integer-coded constant sets for a meeting and media system: channel indices, channel types,
 * annexes, lists, rights, member status, member types and room types. Each enum constant stores a
 * fixed int passed to its private constructor, and getValue returns that int. Only MMS_Member_type
 * and MMS_ROOM_TYPE can map an int back to a constant; both do a linear scan and return a default
 * when nothing matches. The classes hold no shared state.
 */
package com.fenvifen.items;

/**
 * Final holder for the nested enums; it declares no fields or methods of its own.
 */
public final class AvcMMSType {

    /**
     * Values are sparse, not consecutive: blocks start at 0, 30, 48, 99, 200, 600, 700, 800, 900
     * and 1000, between the bounds 0 and 1100. There is no int-to-constant lookup here, so callers
     * must compare getValue results themselves.
     */
    public enum CARD_INDEX{
        HPCHANNEL_INDEX_MIN(0),	//最小值
        HPVIRTUALCHANNEL_INDEX(30),	 //30, 虚拟通道最小值
        HPENCODE3G_INDEX(48),//, 3G移动接入视频通道
        HPENCODECLIENT_INDEX(49),//, 编码压缩通道
        HPIPCAM_INDEX(50),//, 视频编码压缩展板通道
        HPCOMPOUNDCHANNEL_INDEX(99),//, 复合通道，如视讯文件传送等混合性业务
        HPMEDIACHANNEL_INDEX(100),//, 流媒体通道
        HPXSSECHANNEL_INDEX(101),//, 桌面共享通道
        HPCHATCHANNEL_INDEX(102),//, 聊天通道
        HPWBCHANNEL_INDEX(103),//, 白板通道
        HPDOCSHARECHANNEL_INDEX(104),//, 文档共享通道。（非独立的文档共享硬件通道）
        HPFILESENDCHANNEL_INDEX(105),//, 文件传输通道
        HPROUNDCHANNEL_INDEX(200),//, 横幅，端口为数字信号矩阵的VIDOUT的IN, 0,…, (n-1）。
        HPROUNDCHANNEL_LOCAL_INDEX(600),//, 横幅窗口的本地切换，目前=HPROUNDCHANNEL_INDEX+400
        HPPREVIEW_LOCAL_INDEX(700),//, 预览窗口，目前=HPROUNDCHANNEL_INDEX+500
        HPH323CALL_INDEX(800),//, H323 呼叫通道，如标准视频通道连接等
        HPH323CALL_SECOND_INDEX(900),//, 第二视频输出
        HPIMCAMER_INDEX(1000),//, 有采集图形卡
        HPAVSET_INDEX(1001),//, 有录放像交换卡
        HPCHANNEL_INDEX_MAX(1100);//, 最大值
        /**
         * The stored code is separate from ordinal(). For example, HPIPCAM_INDEX has ordinal 4 but
         * value 50, so the two must not be swapped when encoding.
         */
        private final int value;
        private CARD_INDEX(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }

    }

    /**
     * Codes start at 1, so getValue is always ordinal() + 1 here. For example, MMS_CHLTYPE_DTS has
     * ordinal 5 and value 6.
     */
    public enum MMS_CHLTYPE{
        MMS_CHLTYPE_VID(1),				//视频讨论通道
        MMS_CHLTYPE_AUD(2),				//音频讨论通道；
        MMS_CHLTYPE_DOC(3),				//文档共享通道
        MMS_CHLTYPE_CHT(4),				//聊天通道
        MMS_CHLTYPE_WHB(5),				//白板通道
        MMS_CHLTYPE_DTS(6);				//文件传输通道
        private final int value;
        private MMS_CHLTYPE(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }

    public enum MMS_ANNEX{
        MET_TOPIC(1),				//议题
        MET_BULL(2);				//公告板
        private final int value;
        private MMS_ANNEX(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }

    public enum MMS_LIST{
        MET_LIST_ROLOCUTOR(1),				//发言名单
        MET_LIST_QUESTIONER(2);	  	//请求名单
        private final int value;
        private MMS_LIST(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }

    /**
     * Codes run from 1 to 11 in declaration order, one per right.
     */
    public enum MMS_RIGHT{
        MET_RIGHT_SPEACK(1),		//是否可以发言；
        MET_RIGHT_RECORD(2),		//是否可以请求发言；
        MET_RIGHT_TALK(3),		//是否可以加入VIP消谈；
        MET_RIGHT_CONTROL(4),	//是否控制分会场；
        MET_RIGHT_WHITE(5),		//是否控制白板；
        MET_RIGHT_FLOAT(6),		//是否控制浮动窗口；
        MET_RIGHT_MET(7),		//是否控制其他；
        MET_RIGHT_DESK(8),		//是否可以共享桌面；
        MET_RIGHT_PAPER(9),		//是否可以展示文档；
        MET_RIGHT_DOC(10),		//是否可以文档传输；
        MET_RIGHT_MAXWIN(11);		//是否可以恢复浮动窗口大小；
        private final int value;
        private MMS_RIGHT(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }

    /**
     * The codes 0 and 1 equal the ordinals, so this is the one enum here where the ordinal and the
     * value coincide.
     */
    public enum MMS_MEMBER_STATUS                  //成员在线状态开关量
    {
        MMS_OFFLINE(0),                          //0表示该成员离线，不存在
        MMS_ONLINE(1);                              //该成员存在于参会成员列表并且在线
        private final int value;
        private MMS_MEMBER_STATUS(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }

    public enum MMS_Member_type{			//成员类型，如程控，消谈用户等等；
        MMT_OWNER(1),			//会议创建者；
        MMT_PRESIDER(2),			//会议主持人；
        MMT_PRESIDERINVITEE(3),		//主席同行
        MMT_PRESIDERTEMP(4),		//临时主席；
        MMT_ATTENDEE(5),			//参会人员或代表；
        MMT_INVITEE(6),			//被邀请人；
        MMT_CHANNEL(7),			//接入通道，如移动等接入；
        MMT_TVWALL(8),				//电视墙，包括抓拍；
        MMT_TVCTRL(9),				//大屏控制终端；
        MMT_AUDITOR(10),			//旁听人员；
        MMT_RECORD(11),			//记录人员；
        MMT_MP(12),				//数模矩阵结点
        MMT_TVPRESIDERTEMP(13),	//电视授权人员；
        MMT_CONSOLE(14),			//属于中控系统的用户
        MMT_ANONYMOUS(15),			//匿名类型，说明分配控制板资源后，所分配的视频资源是属于谁的，“匿名”说明只给预留消息，只为发视频服务；
        MMT_ENCODECLIENT(16),		//编码压缩通道
        MMT_3GGW(17);				//3g HP GW
        private final int value;
        private MMS_Member_type(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
        // 未匹配到的值返回第一个类型
        public static MMS_Member_type convert(int item)
        {
            // getEnumConstants returns the constants in declaration order, so a position in EA
            // matches that constant's ordinal.
            MMS_Member_type[] EA = MMS_Member_type.class.getEnumConstants();
            // Starting at 0 gives the fallback. convert(0) or convert(18) finds no match and
            // returns EA[0], MMT_OWNER. convert(5) stops at n = 4 and returns MMT_ATTENDEE.
            int index = 0;
            for (int n=0;n<EA.length;n++) {
                if (EA[n].getValue()==item) {
                    // The codes are unique, so breaking at the first hit loses nothing.
                    index = n;
                    break;
                }
            }
            return EA[index];
        }
    }

    /**
     * The codes skip 4: MRT_FREE is 5. A lookup of 4 therefore falls back to the default.
     */
    public enum MMS_ROOM_TYPE{
        MRT_ADVANCE(1),			//规范普通会议，功能很全面，可扩展业务很多；如：电视墙控制，外线电视会议等；
        MRT_TEMPORARY(2),		//即开即用型小会；
        MRT_MONITOR(3),			//远程监控会议类型；
        MRT_FREE(5);				//没有RCS或者RMB动态和等禁言设置

        private final int value;
        private MMS_ROOM_TYPE(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }

        // 未匹配到的值返回 MRT_TEMPORARY
        public static MMS_ROOM_TYPE typeOf(final int value){
            // A preset default instead of null, so callers never get null. typeOf(4) or typeOf(0)
            // returns MRT_TEMPORARY, while typeOf(3) returns MRT_MONITOR.
            MMS_ROOM_TYPE instance = MMS_ROOM_TYPE.MRT_TEMPORARY;
            // values() builds a new array on each call. The scan reads the private field directly,
            // which gives the same result as getValue.
            for(final MMS_ROOM_TYPE type : MMS_ROOM_TYPE.values())
            {
                if(value == type.value)
                {
                    instance = type;
                    break;
                }
            }
            return instance;
        }
    }
	
}
