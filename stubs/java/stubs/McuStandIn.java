// Stand-in (test only): the MCU (conference server) side of the native engine; see the class comment.
package stubs;

import android.util.Base64;

import com.fenvifen.avconsdk.crypt.McuAES;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.fenvifen.jni.NetworkCommEvent;
import org.fenvifen.jni.NetworkDEVEvent;
import org.fenvifen.jni.NetworkIMSEvent;
import org.fenvifen.jni.NetworkMMSEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in (test only) for the MCU side of the native engine: the conference server the engine talks to.
 * The natives of ShadowAvcComm that reach the MCU call in here; the answers go back, from a thread of its own
 * ("mcu-standin"), through the event objects the SDK registered with AvcComm.Set*Event, as the engine's
 * callbacks do. Accounts, org, rooms and devices come from {@link StandInData}, shared with the HTTP stand-in.
 * The MCU accepts connections on 127.0.0.1 at the data's "mcuPort" only.
 */
public final class McuStandIn {
    private static final String SVR_ID = "mcu-standin";
    private static final String ADDR = "127.0.0.1";
    // error codes of com.fenvifen.items.Error
    private static final int ERR_SYS_NETWORK = 10004;
    private static final int ERR_IMS_INVALIDACCOUNT = 20001;
    private static final int ERR_IMS_INVALIDPASSWORD = 20002;
    private static final int ERR_MMS_INVALIDPASSWORD = 30001;
    private static final int ERR_MMS_NOAVAILABLEROOM = 30030;
    private static final int ERR_MMS_INVITA_CODE_ERROR = 30046;
    private static final int ERR_MON_INVALIDACCOUNT = 50002;
    private static final int ERR_MON_INVALIDPASSWORD = 50003;
    // member types and statuses of com.fenvifen.items.AvcMMSType
    private static final int MMT_OWNER = 1, MMT_PRESIDER = 2, MMT_PRESIDERTEMP = 4, MMT_ATTENDEE = 5, MMT_INVITEE = 6;
    private static final int MMS_OFFLINE = 0, MMS_ONLINE = 1;
    private static final int CHLTYPE_VID = 1, CHLTYPE_AUD = 2;

    private static McuStandIn sInstance;

    private final ExecutorService mThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mcu-standin");
            t.setDaemon(true);
            return t;
        }
    });
    private final StandInData mData = StandInData.get();

    // session of the one client
    private boolean mConnected;
    private String mUserId;
    private String mUserName;
    private String mNodeId;
    private String mDevId;
    private String mStatus = "online";
    private JsonObject mRoom;
    private final Set<String> mTempPresiders = new HashSet<>();
    // members of this client's room whose hand is up, and users asking this room's chair to let them in
    private final Set<String> mHands = new HashSet<>();
    private final Set<String> mJoinRequests = new HashSet<>();
    private final Map<String, JsonObject> mGuests = new HashMap<>();
    private final Map<String, int[][]> mAvSets = new HashMap<>();
    // invitations of this room: invitee -> invited as presider
    private final Map<String, Boolean> mInvited = new HashMap<>();
    // monitor channels broadcast into the room, as "channelId_chType"
    private final Set<String> mBcChannels = new HashSet<>();
    // each room's screen templates as its chair set them (per screen: type, id, windows, windows) and current screen
    private final Map<String, int[][]> mTemplets = new HashMap<>();
    private final Map<String, Integer> mCurScreens = new HashMap<>();
    private int mGuestSeq;
    private final Map<Integer, int[]> mSenders = new HashMap<>();

    private McuStandIn() {
    }

    public static synchronized McuStandIn get() {
        if (sInstance == null) {
            sInstance = new McuStandIn();
        }
        return sInstance;
    }

    private NetworkCommEvent sys() {
        return (NetworkCommEvent) ShadowAvcComm.sSysEvent;
    }

    private NetworkIMSEvent ims() {
        return (NetworkIMSEvent) ShadowAvcComm.sImsEvent;
    }

    private NetworkMMSEvent mms() {
        return (NetworkMMSEvent) ShadowAvcComm.sMmsEvent;
    }

    private NetworkDEVEvent dev() {
        return (NetworkDEVEvent) ShadowAvcComm.sMonEvent;
    }

    /** Runs an answer on the MCU thread, with the shared data locked. */
    private void answer(final Runnable r) {
        mThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (mData) {
                        r.run();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ---------------------------------------------------------------- connection and login

    public void connect(final String ip, final int port) {
        answer(new Runnable() {
            @Override
            public void run() {
                sys().OnServerConnecting();
                boolean local = ADDR.equals(ip) || "localhost".equals(ip);
                if (local && port == StandInData.num(mData.root, "mcuPort", 4222)) {
                    mConnected = true;
                    sys().OnServerConnected();
                } else {
                    mConnected = false;
                    sys().OnServerFailed();
                }
            }
        });
    }

    public void disconnect() {
        answer(new Runnable() {
            @Override
            public void run() {
                leaveRoom();
                setOnline(mUserId, false);
                mConnected = false;
                mUserId = null;
                mDevId = null;
            }
        });
    }

    public void login(final String user, final String pass, final String status, final boolean byName) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (!mConnected) {
                    ims().OnLogin(ERR_SYS_NETWORK, user, "", "");
                    return;
                }
                JsonObject account = byName ? mData.find("accounts", "username", user) : mData.account(user);
                if (account == null) {
                    ims().OnLogin(ERR_IMS_INVALIDACCOUNT, user, "", "");
                    return;
                }
                if (!passwordMatches(StandInData.str(account, "password"), pass)) {
                    ims().OnLogin(ERR_IMS_INVALIDPASSWORD, StandInData.str(account, "userid"), "", "");
                    return;
                }
                mUserId = StandInData.str(account, "userid");
                mUserName = StandInData.str(account, "username");
                mNodeId = StandInData.str(account, "nodeid");
                mStatus = status;
                setOnline(mUserId, true);
                // no module is licensed on this server
                ims().OnLogin(0, mUserId, "", mUserName);
                String voipPwd = Base64.encodeToString(StandInData.str(account, "voippwd").getBytes(StandardCharsets.UTF_8),
                        Base64.NO_WRAP);
                ims().OnMyInfo(mUserId, StandInData.str(account, "departid"), StandInData.str(account, "orgid"), "",
                        StandInData.str(account, "phone"), StandInData.str(account, "voipid"), voipPwd, "",
                        StandInData.str(account, "email"), "", userInfo(account));
            }
        });
    }

    /** The account's details as the engine hands them over in OnMyInfo: tagged text the client scans (AvcMyself). */
    private static String userInfo(JsonObject account) {
        return "<userinfo><name>" + StandInData.str(account, "username") + "</name><mobile>"
                + StandInData.str(account, "phone") + "</mobile></userinfo>";
    }

    /** The client sends the MD5 hex of the password, or its AES hex when the server config asks for AES. */
    private boolean passwordMatches(String plain, String sent) {
        if (sent == null) return false;
        if (mData.root.has("loginAES") && mData.root.get("loginAES").getAsBoolean()) {
            return plain.equals(aesDecrypt(sent));
        }
        return StandInData.md5Hex(plain).equalsIgnoreCase(sent);
    }

    private static String aesDecrypt(String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(McuAES.MCU_AES_KEY.getBytes("ASCII"), "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public void anonymityLogin(final String identifyId) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (!mConnected) {
                    ims().OnLogin(ERR_SYS_NETWORK, "", "", "");
                    return;
                }
                mGuestSeq++;
                JsonObject guest = new JsonObject();
                guest.addProperty("userid", "guest" + mGuestSeq);
                guest.addProperty("username", "Guest " + mGuestSeq);
                guest.addProperty("nodeid", "node-guest" + mGuestSeq);
                mGuests.put("guest" + mGuestSeq, guest);
                mUserId = "guest" + mGuestSeq;
                mUserName = "Guest " + mGuestSeq;
                mNodeId = "node-" + mUserId;
                setOnline(mUserId, true);
                ims().OnLogin(0, mUserId, "", mUserName);
            }
        });
    }

    public void devLogin(final String devId, final String pwd) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (!mConnected) {
                    dev().OnDevLogin(ERR_SYS_NETWORK);
                    return;
                }
                JsonObject d = mData.find("devices", "devid", devId);
                if (d == null) {
                    dev().OnDevLogin(ERR_MON_INVALIDACCOUNT);
                } else if (!StandInData.str(d, "devpassword").equals(pwd)) {
                    dev().OnDevLogin(ERR_MON_INVALIDPASSWORD);
                } else {
                    mDevId = devId;
                    dev().OnDevLogin(0);
                }
            }
        });
    }

    public void devLogout() {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mDevId != null) {
                    mDevId = null;
                    dev().OnDevLogout();
                }
            }
        });
    }

    public void logout(final String userId) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mUserId == null) return;
                leaveRoom();
                setOnline(mUserId, false);
                mUserId = null;
                ims().OnLogout(0);
            }
        });
    }

    public void setStatus(final String status) {
        answer(new Runnable() {
            @Override
            public void run() {
                mStatus = status;
            }
        });
    }

    public void activeTemporaryRoom() {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mUserId != null) mms().OnActiveTemporaryRoom(0);
            }
        });
    }

    /** The node id the MCU gave this client, "" before login. */
    public String getNodeId() {
        synchronized (mData) {
            return mUserId == null ? "" : mNodeId;
        }
    }

    private void setOnline(String userId, boolean online) {
        if (userId == null) return;
        JsonArray a = mData.list("online");
        StandInData.remove(a, userId);
        if (online) a.add(userId);
    }

    /**
     * Another member's client invites this client into a room (as its Invite call does on that client): the MCU adds
     * this user to the room's members and sends the invitation to this client. Nothing is sent when this client is
     * not logged in or the inviter or room is unknown.
     */
    public void inviteFrom(final String inviterId, final String roomId) {
        answer(new Runnable() {
            @Override
            public void run() {
                JsonObject inviter = mData.account(inviterId);
                JsonObject room = mData.room(roomId);
                if (mUserId == null || inviter == null || room == null) return;
                JsonArray members = room.getAsJsonArray("members");
                if (!StandInData.contains(members, mUserId)) members.add(mUserId);
                JsonArray groups = room.getAsJsonArray("groups");
                String groupId = groups != null && groups.size() > 0
                        ? StandInData.str(groups.get(0).getAsJsonObject(), "groupid") : roomId;
                boolean presider = StandInData.str(room, "adminid").equals(inviterId);
                mms().OnRoomInvite(StandInData.str(inviter, "username"), jstr(roomId), jstr(groupId),
                        StandInData.str(room, "roomname"), StandInData.str(room, "password"), mData.str("domain"),
                        jstr(inviterId), StandInData.str(inviter, "nodeid"), presider, true);
            }
        });
    }

    /**
     * The server drops this client's connection (errCode as items/Error gives it): the session ends and the client is
     * told through OnServerDisconnected, as the engine does when the link to the MCU breaks.
     */
    public void dropConnection(final int errCode) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (!mConnected) return;
                leaveRoom();
                setOnline(mUserId, false);
                mConnected = false;
                mUserId = null;
                mDevId = null;
                sys().OnServerDisconnected(errCode, mData.str("domain"));
            }
        });
    }

    // ---------------------------------------------------------------- org

    public void getOrgs() {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mUserId == null) return;
                ims().OnOrgListStart();
                for (JsonElement e : mData.list("orgs")) {
                    JsonObject o = e.getAsJsonObject();
                    ims().OnOrgItem(StandInData.str(o, "orgid"), StandInData.str(o, "orgname"));
                }
                ims().OnOrgItemEnd();
                ims().OnOrgDepartItemEnd("", "");
                ims().OnOrgDepartUserItemEnd("", "");
                ims().OnOrgListEnd();
            }
        });
    }

    /** Children of an org (its top departments) or of a department (sub-departments, then users). */
    public void getOrgDepartItems(final String orgId, final String nodeId) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mUserId == null) return;
                boolean ofOrg = mData.find("orgs", "orgid", nodeId) != null;
                for (JsonElement e : mData.list("departs")) {
                    JsonObject d = e.getAsJsonObject();
                    String up = StandInData.str(d, "upgradeid");
                    boolean child = ofOrg ? up.isEmpty() && StandInData.str(d, "orgid").equals(nodeId) : up.equals(nodeId);
                    if (!child) continue;
                    ims().OnOrgDepartItem(StandInData.str(d, "orgid"), StandInData.str(d, "departid"),
                            StandInData.str(d, "departname"), StandInData.num(d, "levelid", 1),
                            ofOrg ? nodeId : up, StandInData.num(d, "orderid", 0));
                }
                ims().OnOrgDepartItemEnd(orgId, nodeId);
                if (!ofOrg) {
                    JsonArray online = mData.list("online");
                    for (JsonElement e : mData.list("accounts")) {
                        JsonObject u = e.getAsJsonObject();
                        if (!StandInData.str(u, "departid").equals(nodeId)) continue;
                        String id = StandInData.str(u, "userid");
                        ims().OnOrgDepartUserItem(id, StandInData.str(u, "username"), StandInData.str(u, "orgid"), nodeId,
                                StandInData.str(u, "nodeid"), StandInData.contains(online, id) ? "online" : "offline",
                                StandInData.str(u, "email"), StandInData.str(u, "voipid"));
                    }
                }
                ims().OnOrgDepartUserItemEnd(orgId, nodeId);
            }
        });
    }

    // ---------------------------------------------------------------- rooms

    public void enterRoom(final String domain, final String roomId, final String pwd, final String groupId,
                          final boolean presider, final int inviteCode) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mUserId == null) {
                    mms().OnRoomEnter(ERR_SYS_NETWORK, roomId, "", 0, domain, "", 0);
                    return;
                }
                JsonObject room;
                if (roomId.isEmpty() && inviteCode != 0) {
                    room = mData.find("rooms", "invitecode", String.valueOf(inviteCode));
                    if (room == null) {
                        mms().OnRoomEnter(ERR_MMS_INVITA_CODE_ERROR, "", "", 0, domain, "", 0);
                        return;
                    }
                } else {
                    room = mData.room(roomId);
                    if (room == null) {
                        mms().OnRoomEnter(ERR_MMS_NOAVAILABLEROOM, roomId, "", 0, domain, "", 0);
                        return;
                    }
                    String roomPwd = StandInData.str(room, "password");
                    if (!roomPwd.isEmpty() && !roomPwd.equals(pwd) && !StandInData.md5Hex(roomPwd).equalsIgnoreCase(pwd)) {
                        mms().OnRoomEnter(ERR_MMS_INVALIDPASSWORD, roomId, "", 0, domain, "", 0);
                        return;
                    }
                }
                joinRoom(room, presider ? MMT_PRESIDER : MMT_ATTENDEE);
            }
        });
    }

    /** Anonymous users join by invite code: (userId, memberId, name, terminal, code). */
    public void anonymityEnterRoom(final String userId, final String memberId, final String name, final int inviteCode) {
        answer(new Runnable() {
            @Override
            public void run() {
                JsonObject room = mData.find("rooms", "invitecode", String.valueOf(inviteCode));
                if (mUserId == null || room == null) {
                    mms().OnRoomEnter(mUserId == null ? ERR_SYS_NETWORK : ERR_MMS_INVITA_CODE_ERROR, "", "", 0, "", "", 0);
                    return;
                }
                if (name != null && !name.isEmpty()) {
                    mUserName = name;
                    JsonObject guest = mGuests.get(mUserId);
                    if (guest != null) guest.addProperty("username", name);
                }
                joinRoom(room, MMT_ATTENDEE);
            }
        });
    }

    private void joinRoom(JsonObject room, int type) {
        leaveRoom();
        mRoom = room;
        mTempPresiders.clear();
        mInvited.clear();
        mBcChannels.clear();
        String roomId = StandInData.str(room, "roomid");
        int[][] scrn = templets(roomId);
        JsonArray present = room.getAsJsonArray("present");
        if (present == null) {
            present = new JsonArray();
            room.add("present", present);
        }
        if (!StandInData.contains(present, mUserId)) present.add(mUserId);
        mStatus = "meeting";
        JsonArray groups = room.getAsJsonArray("groups");
        String activeGroup = groups != null && groups.size() > 0
                ? StandInData.str(groups.get(0).getAsJsonObject(), "groupid") : roomId;
        NetworkMMSEvent mms = mms();
        mms.OnRoomEnter(0, roomId, StandInData.str(room, "roomname"), StandInData.num(room, "roomtype", 1),
                mData.str("domain"), jstr(activeGroup), 0);
        int order = 0;
        if (groups != null) {
            for (JsonElement e : groups) {
                JsonObject g = e.getAsJsonObject();
                mms.OnRoomGroupItem(roomId, jstr(StandInData.str(g, "groupid")), StandInData.str(g, "groupname"),
                        StandInData.str(g, "parentid"), 1, order++, curScreen(roomId), scrn[0].clone(), scrn[1].clone(),
                        scrn[2].clone(), scrn[3].clone());
            }
        }
        for (String id : members(room)) {
            sendMember(room, id, activeGroup, id.equals(mUserId) ? selfType(room, type) : memberType(room, id));
        }
        mms.OnRoomMemberListEnd();
        for (JsonElement e : present) {
            sendCards(e.getAsString());
        }
        mms.OnCardListEnd();
    }

    /** A room's four screen templates, each {type, id, windows, windows} as MmsCore stores them; {0, 1, 4, 4} until set. */
    private int[][] templets(String roomId) {
        int[][] t = mTemplets.get(roomId);
        if (t == null) {
            t = new int[][]{{0, 1, 4, 4}, {0, 1, 4, 4}, {0, 1, 4, 4}, {0, 1, 4, 4}};
            mTemplets.put(roomId, t);
        }
        return t;
    }

    private int curScreen(String roomId) {
        Integer cur = mCurScreens.get(roomId);
        return cur == null ? 0 : cur;
    }

    /** A string as the engine hands it over: JNI makes a new String object for every callback argument. */
    private static String jstr(String s) {
        return s == null ? null : new String(s);
    }

    private List<String> members(JsonObject room) {
        List<String> ids = new ArrayList<>();
        JsonArray members = room.getAsJsonArray("members");
        if (members != null) {
            for (JsonElement e : members) ids.add(e.getAsString());
        }
        JsonArray present = room.getAsJsonArray("present");
        if (present != null) {
            for (JsonElement e : present) {
                if (!ids.contains(e.getAsString())) ids.add(e.getAsString());
            }
        }
        return ids;
    }

    private int selfType(JsonObject room, int asked) {
        if (StandInData.str(room, "adminid").equals(mUserId)) return MMT_OWNER;
        return asked;
    }

    private int memberType(JsonObject room, String id) {
        if (StandInData.str(room, "adminid").equals(id)) return MMT_OWNER;
        if (mTempPresiders.contains(id)) return MMT_PRESIDERTEMP;
        JsonArray members = room.getAsJsonArray("members");
        return StandInData.contains(members, id) ? MMT_ATTENDEE : MMT_INVITEE;
    }

    private JsonObject person(String id) {
        JsonObject a = mData.account(id);
        return a != null ? a : mGuests.get(id);
    }

    private void sendMember(JsonObject room, String id, String groupId, int type) {
        JsonObject p = person(id);
        if (p == null) return;
        boolean in = StandInData.contains(room.getAsJsonArray("present"), id);
        JsonArray cards = p.getAsJsonArray("cards");
        int port = StandInData.num(mData.root, "mcuPort", 4222);
        String name = id.equals(mUserId) ? mUserName : StandInData.str(p, "username");
        mms().OnRoomMemberItem(jstr(id), name, type, StandInData.str(p, "nodeid"), jstr(groupId), in ? MMS_ONLINE : MMS_OFFLINE,
                1, cards == null ? 1 : cards.size(), ADDR, ADDR, 0, ADDR, SVR_ID, port, 1, "mobile");
    }

    private void sendCards(String id) {
        JsonObject p = person(id);
        if (p == null) return;
        int port = StandInData.num(mData.root, "mcuPort", 4222);
        JsonArray cards = p.getAsJsonArray("cards");
        if (cards == null) {
            // a client with no configured card sends its camera as card 0
            mms().OnCardItem(id, 0, StandInData.str(p, "username"), "", chId(p, 0), CHLTYPE_VID, ADDR, SVR_ID, port);
            mms().OnCardItem(id, 0, StandInData.str(p, "username"), "", audId(p, 0), CHLTYPE_AUD, ADDR, SVR_ID, port);
            return;
        }
        for (JsonElement e : cards) {
            JsonObject c = e.getAsJsonObject();
            int index = StandInData.num(c, "index", 0);
            mms().OnCardItem(id, index, StandInData.str(c, "name"), "", chId(p, index), CHLTYPE_VID, ADDR, SVR_ID, port);
            // each card has an audio channel of its own id beside the video one
            mms().OnCardItem(id, index, StandInData.str(c, "name"), "", audId(p, index), CHLTYPE_AUD, ADDR, SVR_ID, port);
        }
    }

    private static String chId(JsonObject p, int index) {
        return StandInData.str(p, "nodeid") + "-" + index;
    }

    private static String audId(JsonObject p, int index) {
        return chId(p, index) + "-aud";
    }

    private JsonObject card(String memberId, int index) {
        JsonObject p = person(memberId);
        if (p == null || mRoom == null || !StandInData.contains(mRoom.getAsJsonArray("present"), memberId)) return null;
        JsonArray cards = p.getAsJsonArray("cards");
        if (cards == null) {
            return index == 0 ? new JsonObject() : null;
        }
        for (JsonElement e : cards) {
            if (StandInData.num(e.getAsJsonObject(), "index", -1) == index) return e.getAsJsonObject();
        }
        return null;
    }

    /** Takes this client out of its room; no answer. */
    private void leaveRoom() {
        if (mRoom == null) return;
        StandInData.remove(mRoom.getAsJsonArray("present"), mUserId);
        mRoom = null;
        mTempPresiders.clear();
        mHands.clear();
        mJoinRequests.clear();
    }

    private boolean chairs() {
        return mRoom != null && (StandInData.str(mRoom, "adminid").equals(mUserId) || mTempPresiders.contains(mUserId));
    }

    public void exitRoom(final String domain, final String roomId, final boolean allExit) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null || !StandInData.str(mRoom, "roomid").equals(roomId)) return;
                if (allExit && chairs()) {
                    // the chair closes the room for everyone
                    JsonArray present = mRoom.getAsJsonArray("present");
                    while (present.size() > 0) present.remove(0);
                }
                leaveRoom();
                mStatus = "online";
                mms().OnRoomExit(0);
            }
        });
    }

    public void invite(final String peerIds, final String password, final boolean presider) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null) return;
                String group = activeGroup();
                for (String id : peerIds.split(",")) {
                    id = id.trim();
                    if (mData.account(id) == null) continue;
                    // the invitee's client rings; it joins as presider or attendee when it accepts
                    mInvited.put(id, presider);
                    JsonArray members = mRoom.getAsJsonArray("members");
                    if (StandInData.contains(members, id)) continue;
                    members.add(id);
                    // invitees show in the member list; they are offline until their client accepts
                    sendMember(mRoom, id, group, MMT_INVITEE);
                }
            }
        });
    }

    private String activeGroup() {
        JsonArray groups = mRoom.getAsJsonArray("groups");
        return groups != null && groups.size() > 0 ? StandInData.str(groups.get(0).getAsJsonObject(), "groupid")
                : StandInData.str(mRoom, "roomid");
    }

    public void kickout(final String memberId) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null || !chairs() || memberId.equals(mUserId)) return;
                JsonArray present = mRoom.getAsJsonArray("present");
                if (!StandInData.contains(present, memberId)) return;
                StandInData.remove(present, memberId);
                JsonObject p = person(memberId);
                mms().OnRoomMemStatus(activeGroup(), memberId, StandInData.str(p, "nodeid"), memberType(mRoom, memberId), MMS_OFFLINE);
            }
        });
    }

    public void bcCard(final String memberId, final int index, final int chType, final int scrnId, final int winId) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (card(memberId, index) == null) {
                    bcChannel(memberId, chType, scrnId, winId);
                    return;
                }
                JsonObject p = person(memberId);
                mms().OnBCCard(memberId, StandInData.str(p, "nodeid"), chType == CHLTYPE_AUD ? audId(p, index) : chId(p, index),
                        index, chType, scrnId, winId,
                        ADDR, ADDR, 0, ADDR, SVR_ID, StandInData.num(mData.root, "mcuPort", 4222));
            }
        });
    }

    /**
     * A monitor channel broadcast into the room (a presider's "add device"): the MCU brings the online channel in
     * as a card of its own (member id = channel id, card 0), then broadcasts it.
     */
    private void bcChannel(String channelId, int chType, int scrnId, int winId) {
        JsonObject ch = mRoom == null ? null : mData.find("channels", "channelid", channelId);
        if (ch == null || StandInData.num(ch, "status", 0) != 1) return;
        String devId = StandInData.str(ch, "devid");
        String chId = devId + "-" + StandInData.str(ch, chType == CHLTYPE_AUD ? "audiocid" : "videocid");
        int port = StandInData.num(mData.root, "mcuPort", 4222);
        mBcChannels.add(channelId + "_" + chType);
        mms().OnCardItem(channelId, 0, StandInData.str(ch, "channelname"), "", chId, chType, ADDR, SVR_ID, port);
        mms().OnBCCard(channelId, "node-" + devId, chId, 0, chType, scrnId, winId, ADDR, ADDR, 0, ADDR, SVR_ID, port);
    }

    /** A member's card broadcast as the member's own client asks it: screen 0, window 0. */
    private void broadcast(String memberId, int index, int chType) {
        JsonObject p = person(memberId);
        mms().OnBCCard(memberId, StandInData.str(p, "nodeid"), chType == CHLTYPE_AUD ? audId(p, index) : chId(p, index),
                index, chType, 0, 0, ADDR, ADDR, 0, ADDR, SVR_ID, StandInData.num(mData.root, "mcuPort", 4222));
    }

    public void ccCard(final String memberId, final int index, final int chType) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (card(memberId, index) == null && !mBcChannels.remove(memberId + "_" + chType)) return;
                mms().OnCCCard(memberId, index, chType);
            }
        });
    }

    public void setTemplet(final int screenId, final int temType, final int temId, final boolean show, final int winCount) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null) return;
                if (screenId >= 0 && screenId < 4) {
                    templets(StandInData.str(mRoom, "roomid"))[screenId] = new int[]{temType, temId, winCount, winCount};
                }
                mms().OnSetTemplet(screenId, temId, temType, winCount);
            }
        });
    }

    public void setCurrentScreenId(final String groupId, final int newScreen, final int current) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null) return;
                String roomId = StandInData.str(mRoom, "roomid");
                int pre = curScreen(roomId);
                mCurScreens.put(roomId, newScreen);
                mms().OnSetCurrentScreenID(pre, newScreen);
            }
        });
    }

    public void dragWindow(final int fromScrn, final int fromWin, final int toScrn, final int toWin) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null) return;
                mms().OnDragWindow(fromScrn, fromWin, toScrn, toWin);
            }
        });
    }

    public void setTempPresider(final String memberId, final boolean presider) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null || !chairs() || person(memberId) == null) return;
                if (presider) {
                    mTempPresiders.add(memberId);
                } else {
                    mTempPresiders.remove(memberId);
                }
                mms().OnSetTempPresider(memberId, presider);
                if (StandInData.contains(mRoom.getAsJsonArray("present"), memberId)) {
                    // the room learns the member's new type, as an updated member item and its status
                    int type = memberType(mRoom, memberId);
                    sendMember(mRoom, memberId, activeGroup(), type);
                    mms().OnRoomMemStatus(activeGroup(), memberId, StandInData.str(person(memberId), "nodeid"), type, MMS_ONLINE);
                }
            }
        });
    }

    /**
     * This client asks to speak: (roomId, groupId) of the room it is in. The request goes to the chair, so it comes
     * back only to a chair.
     */
    public void applyTaking(final String roomId, final String groupId) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null || !StandInData.str(mRoom, "roomid").equals(roomId) || !activeGroup().equals(groupId)) return;
                mHands.add(mUserId);
                if (chairs()) mms().AcceptApplyTaking(true, mUserId);
            }
        });
    }

    /** Another member of this client's room asks to speak; the request reaches this client when it chairs. */
    public void applyTakingFrom(final String memberId) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null || !StandInData.contains(mRoom.getAsJsonArray("present"), memberId)) return;
                mHands.add(memberId);
                if (chairs()) mms().AcceptApplyTaking(true, memberId);
            }
        });
    }

    /** Whether a member of this client's room has a hand up. */
    public boolean handRaised(String memberId) {
        synchronized (mData) {
            return mHands.contains(memberId);
        }
    }

    /**
     * The chair lets a member speak: (roomId, groupId, memberId). The grant goes to that member's client, which then
     * broadcasts its first card (as MeetingPresenter.openBroadcastMe does): the room sees the broadcast.
     */
    public void agreeApplyTaking(final String roomId, final String groupId, final String memberId) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null || !chairs() || person(memberId) == null) return;
                mHands.remove(memberId);
                if (memberId.equals(mUserId)) {
                    mms().AcceptAgreenApplyTaking(true, memberId);
                } else if (card(memberId, 0) != null) {
                    broadcast(memberId, 0, CHLTYPE_VID);
                    broadcast(memberId, 0, CHLTYPE_AUD);
                }
            }
        });
    }

    // ---------------------------------------------------------------- join requests

    /** A user who is not in this client's room asks to join it; the request reaches this client when it chairs. */
    public void requestJoinFrom(final String userId) {
        answer(new Runnable() {
            @Override
            public void run() {
                JsonObject p = person(userId);
                if (mRoom == null || !chairs() || p == null || StandInData.contains(mRoom.getAsJsonArray("present"), userId)) return;
                mJoinRequests.add(userId);
                ims().OnUserData("<IMSCMD>REQUEST</IMSCMD><USERID>" + userId + "</USERID><USERNAME>"
                        + StandInData.str(p, "username") + "</USERNAME><NODEID>" + StandInData.str(p, "nodeid") + "</NODEID>");
            }
        });
    }

    /** Whether a join request waits for this room's chair. */
    public boolean joinRequested(String userId) {
        synchronized (mData) {
            return mJoinRequests.contains(userId);
        }
    }

    /**
     * The chair answers a join request: (userId, nodeId, as presider, agree, roomId, roomName, password). Let in, the
     * user's client enters the room: the room gets the member, its status and its cards.
     */
    public void admitJoinConf(final String userId, final String nodeId, final boolean presider, final boolean agree,
                              final String roomId) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null || !chairs() || !StandInData.str(mRoom, "roomid").equals(roomId)
                        || !mJoinRequests.remove(userId) || !agree) return;
                JsonObject p = person(userId);
                if (!StandInData.str(p, "nodeid").equals(nodeId)) return;
                mRoom.getAsJsonArray("present").add(userId);
                if (presider) mTempPresiders.add(userId);
                int type = memberType(mRoom, userId);
                sendMember(mRoom, userId, activeGroup(), type);
                mms().OnRoomMemStatus(activeGroup(), userId, nodeId, type, MMS_ONLINE);
                sendCards(userId);
            }
        });
    }

    public void getDigInvitaCode(final String roomId) {
        answer(new Runnable() {
            @Override
            public void run() {
                JsonObject room = mData.room(roomId);
                if (room == null) return;
                mms().OnGetDigInvitaCode(roomId, StandInData.num(room, "invitecode", 0));
            }
        });
    }

    /** Room messages go to the other members; this client gets one only when it is the addressee. */
    public void sendRoomMsg(final String toId, final String msg, final boolean toAll) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null || toAll || !toId.equals(mUserId)) return;
                mms().OnRoomMsg(mUserId, msg);
            }
        });
    }

    public void setCardName(final int cardIndex, final String name) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null) return;
                JsonObject c = card(mUserId, cardIndex);
                if (c == null) return;
                c.addProperty("name", name);
                mms().OnSetCardName(activeGroup(), mUserId, cardIndex, name);
            }
        });
    }

    /**
     * Start3GC: the MCU starts the room's mixing server (MPS) and announces it to the room with a 3G_ENCODE_INFO
     * user-data command; it then shows screen 0.
     */
    public void start3GC() {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null) return;
                String id = "mps-" + StandInData.str(mRoom, "roomid");
                int port = StandInData.num(mData.root, "mcuPort", 4222);
                mms().OnUserData("<USERCMD>3G_ENCODE_INFO</USERCMD><MCUTYPE>3GC</MCUTYPE><MEMBERID>" + id
                        + "</MEMBERID><MEMBERNAME>MPS</MEMBERNAME><PEERNODEID>node-" + id + "</PEERNODEID><PEERNATIP>"
                        + ADDR + "</PEERNATIP><PEERLOCALIP>" + ADDR + "</PEERLOCALIP><PEERLOCALPORT>0</PEERLOCALPORT>"
                        + "<PEERMCUID>" + SVR_ID + "</PEERMCUID><PEERMCUIP>" + ADDR + "</PEERMCUIP><PEERMCUPORT>" + port
                        + "</PEERMCUPORT><AUDCHANID>" + id + "-aud</AUDCHANID><VIDCHANID>" + id + "-vid</VIDCHANID>");
            }
        });
    }

    /** Another member's client logs in (it shows online in the org tree and search) or out. */
    public void clientOnline(String userId, boolean online) {
        synchronized (mData) {
            setOnline(userId, online);
        }
    }

    /** The pending invitation of a user to this client's room: invited as presider or not, null when none. */
    public Boolean invitation(String userId) {
        synchronized (mData) {
            return mInvited.get(userId);
        }
    }

    /** The screen the room's MPS shows (the first entry of its video set), as a screen on the wall shows it. */
    public int mpsScreen() {
        synchronized (mData) {
            int[][] set = mRoom == null ? null : mAvSets.get("node-mps-" + StandInData.str(mRoom, "roomid"));
            return set == null ? 0 : set[0][0];
        }
    }

    /** Audio and video settings of a card: MPS ones come back through the system events. */
    public void getAvSet(final String memberId, final String nodeId, final int cardIndex, final boolean mps) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null) return;
                int[][] set = avSet(memberId, cardIndex);
                if (mps) {
                    // (video, audio), as NetworkCommEvent.OnRecvMpsAVSetData reads them; the MPS keeps its sets
                    // under its node, and its video set starts with the screen it shows
                    set = mAvSets.containsKey(nodeId) ? mAvSets.get(nodeId) : new int[][]{{0}, {0}};
                    sys().OnRecvMpsAVSetData(set[0].clone(), set[1].clone());
                } else if (card(memberId, cardIndex) != null) {
                    JsonObject p = person(memberId);
                    mms().OnRecvAVSetData(memberId, activeGroup(), chId(p, cardIndex), set[0].clone(), set[1].clone(), 1,
                            new int[]{1}, new int[]{1});
                }
            }
        });
    }

    public void setAvSet(final String memberId, final String nodeId, final int cardIndex, final int[] vset,
                         final int[] aset, final boolean mps) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mRoom == null) return;
                mAvSets.put(mps ? nodeId : memberId + "_" + cardIndex, new int[][]{vset.clone(), aset.clone()});
            }
        });
    }

    // ---------------------------------------------------------------- media sent by this client

    /** The client opens the sender of one of its cards: the MCU takes its stream (width, height). */
    public void openMediaSender(int card, int width, int height) {
        synchronized (mData) {
            mSenders.put(card, new int[]{width, height, 0, 0});
        }
    }

    public void closeMediaSender(int card) {
        synchronized (mData) {
            mSenders.remove(card);
        }
    }

    /** Encoded video or audio the client sends; counted on each open sender, dropped when none is open. */
    public void mediaData(boolean video, int len) {
        synchronized (mData) {
            for (int[] s : mSenders.values()) {
                s[video ? 2 : 3]++;
            }
        }
    }

    /** "WxH video-frames audio-frames" of the open sender of a card, null when none is open. */
    public String sender(int card) {
        synchronized (mData) {
            int[] s = mSenders.get(card);
            return s == null ? null : s[0] + "x" + s[1] + " " + s[2] + " " + s[3];
        }
    }

    // ---------------------------------------------------------------- monitoring devices

    /** PTZ commands each device got, as "channel CMD", keyed by device id. */
    private final Map<String, List<String>> mPtz = new HashMap<>();
    /** Monitor channels whose streams the client receives, keyed by the receiver's tag. */
    private final Map<Integer, String> mReceivers = new HashMap<>();

    /** The device of a monitor node ("node-" + devid, as the HTTP stand-in gives it in channel info), or null. */
    private JsonObject deviceOfNode(String nodeId) {
        for (JsonElement e : mData.list("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (("node-" + StandInData.str(d, "devid")).equals(nodeId)) return d;
        }
        return null;
    }

    /**
     * The client opens a receiver of a monitor channel's stream: when the node is an online device with an online
     * channel of these audio and video ids, its stream plays (OnMediaPlayStatus 1). Otherwise no stream comes.
     */
    public void openMediaReceiver(final String nodeId, final String audioId, final String videoId, final int tag) {
        answer(new Runnable() {
            @Override
            public void run() {
                JsonObject dev = deviceOfNode(nodeId);
                if (mUserId == null || dev == null || StandInData.num(dev, "status", 0) != 1) return;
                for (JsonElement e : mData.list("channels")) {
                    JsonObject c = e.getAsJsonObject();
                    if (StandInData.str(c, "devid").equals(StandInData.str(dev, "devid"))
                            && StandInData.str(c, "videocid").equals(videoId) && StandInData.str(c, "audiocid").equals(audioId)
                            && StandInData.num(c, "status", 0) == 1) {
                        mReceivers.put(tag, StandInData.str(c, "channelid"));
                        sys().OnMediaPlayStatus(tag, 1);
                        return;
                    }
                }
            }
        });
    }

    public void closeMediaReceiver(int tag) {
        synchronized (mData) {
            mReceivers.remove(tag);
        }
    }

    /** The monitor channel the client receives under a tag, null when none. */
    public String receiving(int tag) {
        synchronized (mData) {
            return mReceivers.get(tag);
        }
    }

    /** A PTZ command for a channel of a device, printed as the device gets it; an unknown or offline device gets nothing. */
    public void ptzControl(String devId, int channel, int cmd) {
        synchronized (mData) {
            JsonObject dev = mData.find("devices", "devid", devId);
            if (mUserId == null || dev == null || StandInData.num(dev, "status", 0) != 1) return;
            List<String> got = mPtz.get(devId);
            if (got == null) mPtz.put(devId, got = new ArrayList<>());
            got.add(channel + " " + com.fenvifen.avconsdk.data.bean.PTZControl.cmdOf(cmd));
            System.out.println("PTZ " + devId + " " + got.get(got.size() - 1));
        }
    }

    /** Channels whose device talks back with this client, as "devId_channelId". */
    private final Set<String> mTalks = new HashSet<>();

    /**
     * Talk-back with a monitor channel's device: (devId, channelId, on). The device of an online channel answers as
     * the engine's P2P audio does: OnP2PAudioStart with state 0 when it starts, OnP2PAudioStop when a started one
     * ends. Talk-back with an unknown or offline device or channel fails: OnP2PAudioStart with state 1.
     */
    public void talkBack(final String devId, final String channelId, final boolean on) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mUserId == null) return;
                JsonObject dev = mData.find("devices", "devid", devId);
                JsonObject c = mData.find("channels", "channelid", channelId);
                boolean online = dev != null && StandInData.num(dev, "status", 0) == 1 && c != null
                        && StandInData.str(c, "devid").equals(devId) && StandInData.num(c, "status", 0) == 1;
                if (on) {
                    if (online) mTalks.add(devId + "_" + channelId);
                    sys().OnP2PAudioStart(devId, online ? 0 : 1);
                } else if (mTalks.remove(devId + "_" + channelId)) {
                    sys().OnP2PAudioStop(devId);
                }
            }
        });
    }

    /** Whether the channel's device talks back with this client. */
    public boolean talking(String devId, String channelId) {
        synchronized (mData) {
            return mTalks.contains(devId + "_" + channelId);
        }
    }

    /** The PTZ commands a device got so far, oldest first. */
    public List<String> ptzCommands(String devId) {
        synchronized (mData) {
            List<String> got = mPtz.get(devId);
            return got == null ? new ArrayList<String>() : new ArrayList<>(got);
        }
    }

    private int[][] avSet(String memberId, int cardIndex) {
        int[][] set = mAvSets.get(memberId + "_" + cardIndex);
        // video: width, height, frame rate, bit rate; audio: codec, sample rate, channels
        return set != null ? set : new int[][]{{640, 480, 15, 512}, {0, 16000, 1}};
    }
}
