// Stand-in (test only): the service centre, licence, mcuapi, app-store and update web servers; see the class comment.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.StandInData;

/**
 * Stand-in (test only) for the service centre, licence, mcuapi, app-store and update web servers the client
 * talks to over HTTP. Binds 127.0.0.1 on the port of -Dstandin.http.port (0, the default, takes any free port:
 * see {@link #getPort()}), answers in the shapes the client parses, and keeps its state in {@link StandInData}.
 * The licence server part always refuses: it grants no module. {@link #startHttps()} serves the same over TLS too.
 */
public class StandInHttpServer {
    private final HttpServer mServer;
    private HttpsServer mHttps;
    private final StandInData mData;
    private int mTempRoomSeq = 0;

    public StandInHttpServer() throws IOException {
        this(Integer.getInteger("standin.http.port", 0));
    }

    public StandInHttpServer(int port) throws IOException {
        mData = StandInData.get();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    public StandInHttpServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
        if (mHttps != null) {
            mHttps.stop(0);
        }
    }

    /**
     * Serves the same over TLS on 127.0.0.1 at the port of -Dstandin.https.port (0, the default, takes any free port),
     * with a self-signed key that the JDK's keytool makes now; returns that port.
     */
    public int startHttps() throws Exception {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        char[] pass = "standin".toCharArray();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-alias", "standin", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        mHttps = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                Integer.getInteger("standin.https.port", 0)), 0);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(tls));
        mHttps.createContext("/", this::serve);
        mHttps.setExecutor(Executors.newCachedThreadPool());
        mHttps.start();
        return mHttps.getAddress().getPort();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** "127.0.0.1:port": what a user types as the server address. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    private String base() {
        return "http://" + getAddress();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        try {
            if (path.startsWith("/mobile/app/") && path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
                return;
            }
            if (path.equals("/mcuapi/api/getIconByte")) {
                byte[] icon = icon(p.get("userId"));
                if (icon == null) {
                    send(ex, 404, "text/plain", "no such user".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", icon);
                }
                return;
            }
            JsonElement body;
            synchronized (mData) {
                body = answer(path, p);
            }
            if (body == null) {
                send(ex, 404, "application/json; charset=utf-8", bytes(result(404, "no such api: " + path, JsonNull.INSTANCE)));
            } else {
                send(ex, 200, "application/json; charset=utf-8", bytes(body));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", bytes(result(500, String.valueOf(e), JsonNull.INSTANCE)));
        }
    }

    /** The JSON answer of an endpoint, or null for an unknown path. */
    private JsonElement answer(String path, Map<String, String> p) {
        switch (path) {
            case "/servicecenter/getDomainList": {
                if (!signed(p)) return centerError(401, "bad signature");
                JsonArray a = new JsonArray();
                a.add(mData.str("domain"));
                return ok(a);
            }
            case "/servicecenter/getServerInfo": {
                if (!signed(p)) return centerError(401, "bad signature");
                // the client sends {"networktype", "domain"}; an empty domain asks for the centre's own
                String domain = StandInData.str(new JsonParser().parse(p.get("param")).getAsJsonObject(), "domain");
                if (!domain.isEmpty() && !domain.equals(mData.str("domain"))) return centerError(404, "no such domain: " + domain);
                return serverInfo();
            }
            case "/LicenseCenter/getLicense": {
                // A licence server that grants nothing.
                JsonObject o = new JsonObject();
                o.addProperty("MON", 0);
                o.addProperty("MEET", 0);
                o.addProperty("VOIP", 0);
                o.addProperty("msg", "no licence: no module granted");
                return o;
            }
            case "/mcuapi/api/getUserMonTree":
                return monTree(p.get("parentId"), p.get("type"), p.get("userId"));
            case "/mcuapi/api/queryDevs": {
                JsonArray a = new JsonArray();
                String q = nz(p.get("query"));
                for (JsonElement e : mData.list("devices")) {
                    JsonObject d = e.getAsJsonObject();
                    if (StandInData.str(d, "devname").contains(q) || StandInData.str(d, "devid").contains(q)) a.add(dev(d));
                }
                return ok(a);
            }
            case "/mcuapi/api/getTempRoom":
                return ok(tempRoom());
            case "/mcuapi/api/getChannelByIds":
            case "/mcuapi/api/getDevChannelInfo": {
                JsonArray a = new JsonArray();
                for (String id : split(p.get("channelIds"))) {
                    JsonObject c = mData.find("channels", "channelid", id);
                    if (c != null) a.add(channelInfo(c));
                }
                return ok(a);
            }
            case "/mcuapi/api/getConInfo": {
                String devId = nz(p.get("devId"));
                JsonObject d = mData.find("devices", "devid", devId.split("_")[0]);
                if (d == null) return result(404, "no such device", JsonNull.INSTANCE);
                JsonObject o = new JsonObject();
                for (String k : new String[]{"managername", "managerphone", "safename", "safephone"}) {
                    o.addProperty(k, StandInData.str(d, k));
                }
                return ok(o);
            }
            case "/mcuapi/api/getOrgTree":
                return orgTree(nz(p.get("parentId")), nz(p.get("idType")));
            case "/mcuapi/api/queryUsers": {
                JsonArray a = new JsonArray();
                String q = nz(p.get("query"));
                for (JsonElement e : mData.list("accounts")) {
                    JsonObject u = e.getAsJsonObject();
                    if (StandInData.str(u, "userid").contains(q) || StandInData.str(u, "username").contains(q)) a.add(orgUser(u));
                }
                return ok(a);
            }
            case "/mcuapi/api/getAllCollectChannelGroups": {
                Set<String> groups = new LinkedHashSet<>();
                for (JsonElement e : mData.list("favourites")) {
                    JsonObject f = e.getAsJsonObject();
                    if (StandInData.str(f, "userid").equals(p.get("userId"))) groups.add(StandInData.str(f, "group"));
                }
                JsonArray a = new JsonArray();
                for (String g : groups) {
                    JsonObject o = new JsonObject();
                    o.addProperty("group", g);
                    a.add(o);
                }
                return ok(a);
            }
            case "/mcuapi/api/getCollectChannel": {
                JsonArray a = new JsonArray();
                for (JsonElement e : mData.list("favourites")) {
                    JsonObject f = e.getAsJsonObject();
                    if (!StandInData.str(f, "userid").equals(p.get("userId"))
                            || !StandInData.str(f, "group").equals(p.get("group"))) continue;
                    JsonObject c = mData.find("channels", "channelid", StandInData.str(f, "channelid"));
                    if (c == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("channelId", StandInData.str(c, "channelid"));
                    o.addProperty("channelname", StandInData.str(c, "channelname"));
                    o.addProperty("group", StandInData.str(f, "group"));
                    o.addProperty("status", StandInData.str(c, "status"));
                    a.add(o);
                }
                return ok(a);
            }
            case "/mcuapi/api/saveCollectChannel": {
                if (mData.account(p.get("userId")) == null || mData.find("channels", "channelid", p.get("channelId")) == null) {
                    return ok(new JsonPrimitive(false));
                }
                removeFavourite(p.get("userId"), p.get("channelId"));
                JsonObject f = new JsonObject();
                f.addProperty("userid", p.get("userId"));
                f.addProperty("channelid", p.get("channelId"));
                f.addProperty("group", nz(p.get("group")));
                mData.list("favourites").add(f);
                return ok(new JsonPrimitive(true));
            }
            case "/mcuapi/api/deleteCollectChannel":
                return ok(new JsonPrimitive(removeFavourite(p.get("userId"), p.get("channelId"))));
            case "/mcuapi/api/getUserRoomList": {
                JsonArray a = new JsonArray();
                String userId = p.get("userId");
                for (JsonElement e : mData.list("rooms")) {
                    JsonObject r = e.getAsJsonObject();
                    if (StandInData.contains(r.getAsJsonArray("members"), userId) || StandInData.str(r, "adminid").equals(userId)) {
                        a.add(conference(r));
                    }
                }
                return ok(a);
            }
            case "/mcuapi/api/getRoomEmcees": {
                JsonArray a = new JsonArray();
                JsonObject r = mData.room(p.get("roomId"));
                if (r != null) {
                    JsonObject admin = mData.account(StandInData.str(r, "adminid"));
                    if (admin != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("memberid", StandInData.str(admin, "userid"));
                        o.addProperty("membertype", "2");
                        o.addProperty("votenum", "0");
                        o.addProperty("groupid", StandInData.str(r, "roomid"));
                        o.addProperty("roomid", StandInData.str(r, "roomid"));
                        o.addProperty("nodeid", StandInData.str(admin, "nodeid"));
                        o.addProperty("status", StandInData.contains(r.getAsJsonArray("present"),
                                StandInData.str(admin, "userid")) ? "1" : "0");
                        a.add(o);
                    }
                }
                return ok(a);
            }
            case "/mcuapi/api/getRoomInfos": {
                JsonArray a = new JsonArray();
                for (String id : split(p.get("roomIds"))) {
                    JsonObject r = mData.room(id);
                    if (r != null) a.add(conference(r));
                }
                return ok(a);
            }
            case "/mcuapi/api/getRoomByUserId": {
                JsonArray a = new JsonArray();
                Set<String> ids = new LinkedHashSet<>(java.util.Arrays.asList(split(p.get("userIds"))));
                for (JsonElement e : mData.list("rooms")) {
                    JsonObject r = e.getAsJsonObject();
                    if (ids.contains(StandInData.str(r, "adminid"))) a.add(conference(r));
                }
                return ok(a);
            }
            case "/mcuapi/api/getUserByIds": {
                JsonArray a = new JsonArray();
                for (String id : split(p.get("userIds"))) {
                    JsonObject u = mData.account(id);
                    if (u == null) continue;
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"userid", "username", "departid", "orgid", "nodeid"}) {
                        o.addProperty(k, StandInData.str(u, k));
                    }
                    o.addProperty("status", online(id) ? "online" : "offline");
                    o.addProperty("domain", mData.str("domain"));
                    o.addProperty("termtype", "mobile");
                    a.add(o);
                }
                return ok(a);
            }
            case "/mcuapi/api/setPassword": {
                JsonObject u = mData.account(p.get("userId"));
                if (u == null || !StandInData.str(u, "password").equals(p.get("oldPassword"))
                        || nz(p.get("newPassword")).isEmpty()) {
                    return ok(new JsonPrimitive(false));
                }
                u.addProperty("password", p.get("newPassword"));
                return ok(new JsonPrimitive(true));
            }
            case "/mcuapi/api/insertPerRoom":
                return insertRoom(p);
            case "/mcuapi/api/updatePerRoom":
                return updateRoom(p);
            case "/mcuapi/api/deletePerRoom": {
                JsonObject r = mData.room(p.get("roomid"));
                if (r == null) return result(404, "no such room: " + p.get("roomid"), JsonNull.INSTANCE);
                mData.list("rooms").remove(r);
                return ok(new JsonPrimitive(StandInData.str(r, "roomid")));
            }
            case "/modularization/api/listHomePageApp":
                if (mData.account(p.get("userId")) == null) return result(404, "no such user", JsonNull.INSTANCE);
                return ok(mData.list("apps"));
            default:
                if (path.equals("/mobile/app/update_android_" + mData.str("projectName") + ".json")) {
                    JsonObject u = mData.root.getAsJsonObject("update");
                    JsonObject o = new JsonObject();
                    o.addProperty("version", StandInData.str(u, "version"));
                    o.addProperty("desc", StandInData.str(u, "desc"));
                    o.addProperty("source_url", base() + "/mobile/app/" + StandInData.str(u, "apk"));
                    return o;
                }
                return null;
        }
    }

    // ---- service centre ----

    /** The request is signed: key = ts + md5(param + "+" + ts).substring(10). */
    private boolean signed(Map<String, String> p) {
        String param = p.get("param");
        String key = p.get("key");
        if (param == null || key == null || key.length() <= 22) return false;
        String ts = key.substring(0, key.length() - 22);
        return StandInData.md5Hex(param + "+" + ts).substring(10).equalsIgnoreCase(key.substring(key.length() - 22));
    }

    private JsonObject centerError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private JsonObject serverInfo() {
        String base = base();
        JsonObject c = new JsonObject();
        c.addProperty("ws", base);
        c.addProperty("mcu", "127.0.0.1:" + StandInData.num(mData.root, "mcuPort", 4222));
        c.addProperty("auth", base);
        c.addProperty("mvs", "");
        c.addProperty("type", "");
        c.addProperty("recordip", "");
        c.addProperty("mapweb", "");
        c.addProperty("map", "");
        c.addProperty("mcuapi", base);
        c.addProperty("appstore", base);
        c.addProperty("update", base);
        c.addProperty("app_store", base);
        c.addProperty("project_name", mData.str("projectName"));
        c.addProperty("mcuVersion", mData.str("mcuVersion"));
        c.addProperty("hpfs-ufs", "");
        JsonObject params = new JsonObject();
        if (mData.root.has("loginAES") && mData.root.get("loginAES").getAsBoolean()) {
            params.addProperty("login", "AES");
        }
        c.add("params", params);
        JsonObject data = new JsonObject();
        data.addProperty("configInfo", c.toString());
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 200);
        o.addProperty("msg", "");
        o.add("data", data);
        return o;
    }

    // ---- rooms ----

    private boolean online(String userId) {
        JsonArray a = mData.root.getAsJsonArray("online");
        return StandInData.contains(a, userId);
    }

    private JsonObject conference(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("domain", mData.str("domain"));
        for (String k : new String[]{"roomid", "roomname", "password", "starttime", "endtime", "startdate", "enddate", "schedule"}) {
            o.addProperty(k, StandInData.str(r, k));
        }
        o.addProperty("roomtype", StandInData.num(r, "roomtype", 1));
        JsonArray members = r.getAsJsonArray("members");
        JsonArray present = r.getAsJsonArray("present");
        o.addProperty("memberCount", members == null ? 0 : members.size());
        o.addProperty("memberOnlineCount", present == null ? 0 : present.size());
        return o;
    }

    private static final String[] ROOM_FIELDS = {"roomname", "orgid", "schedule", "anonymous", "secret", "password", "desc",
            "treemode", "startdate", "starttime", "enddate", "endtime", "dayflag", "affiche", "roomcode", "topgroupid"};

    private JsonElement insertRoom(Map<String, String> p) {
        String admin = p.get("adminid");
        if (mData.account(admin) == null) return result(400, "no such admin: " + admin, JsonNull.INSTANCE);
        if (nz(p.get("roomname")).isEmpty()) return result(400, "roomname is empty", JsonNull.INSTANCE);
        int next = 1000;
        for (JsonElement e : mData.list("rooms")) {
            try {
                next = Math.max(next, Integer.parseInt(StandInData.str(e.getAsJsonObject(), "roomid")));
            } catch (NumberFormatException ignored) {
            }
        }
        String roomId = String.valueOf(next + 1);
        JsonObject r = new JsonObject();
        r.addProperty("roomid", roomId);
        r.addProperty("adminid", admin);
        setRoomFields(r, p);
        JsonArray members = new JsonArray();
        members.add(admin);
        r.add("members", members);
        r.add("present", new JsonArray());
        r.addProperty("invitecode", 700000 + next + 1);
        JsonArray groups = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("groupid", roomId);
        g.addProperty("groupname", StandInData.str(r, "roomname"));
        g.addProperty("parentid", "");
        groups.add(g);
        r.add("groups", groups);
        mData.list("rooms").add(r);
        return ok(new JsonPrimitive(roomId));
    }

    private JsonElement updateRoom(Map<String, String> p) {
        JsonObject r = mData.room(p.get("roomid"));
        if (r == null) return result(404, "no such room: " + p.get("roomid"), JsonNull.INSTANCE);
        setRoomFields(r, p);
        return ok(new JsonPrimitive(StandInData.str(r, "roomid")));
    }

    private void setRoomFields(JsonObject r, Map<String, String> p) {
        for (String k : ROOM_FIELDS) {
            if (p.containsKey(k)) r.addProperty(k, nz(p.get(k)));
        }
        if (p.containsKey("roomtype")) r.addProperty("roomtype", Integer.parseInt(p.get("roomtype")));
        if (p.containsKey("maxmembercount")) r.addProperty("maxmembercount", Integer.parseInt(p.get("maxmembercount")));
    }

    private JsonObject tempRoom() {
        String roomId = "t" + (++mTempRoomSeq);
        JsonObject r = new JsonObject();
        r.addProperty("roomid", roomId);
        r.addProperty("roomname", "Temporary " + mTempRoomSeq);
        r.addProperty("password", "");
        r.addProperty("roomtype", 2);
        r.addProperty("adminid", "");
        r.add("members", new JsonArray());
        r.add("present", new JsonArray());
        JsonArray groups = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("groupid", roomId);
        g.addProperty("groupname", StandInData.str(r, "roomname"));
        g.addProperty("parentid", "");
        groups.add(g);
        r.add("groups", groups);
        mData.list("rooms").add(r);
        JsonObject o = new JsonObject();
        o.addProperty("roomid", roomId);
        o.addProperty("password", "");
        o.addProperty("topgroupid", roomId);
        o.addProperty("adminid", "");
        o.addProperty("domain", mData.str("domain"));
        o.addProperty("flagused", 0);
        o.addProperty("status", 0);
        return o;
    }

    // ---- org ----

    private JsonObject orgTree(String parentId, String idType) {
        JsonArray orgs = new JsonArray();
        JsonArray departs = new JsonArray();
        JsonArray users = new JsonArray();
        String domain = mData.str("domain");
        if ("org".equals(idType) && (parentId.isEmpty() || "0".equals(parentId))) {
            for (JsonElement e : mData.list("orgs")) {
                JsonObject org = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("orgid", StandInData.str(org, "orgid"));
                o.addProperty("id", StandInData.str(org, "orgid"));
                o.addProperty("orgname", StandInData.str(org, "orgname"));
                o.addProperty("domain", domain);
                o.addProperty("userTotal", countUsers(StandInData.str(org, "orgid"), null));
                o.addProperty("AvcOrgItem_type", "ORG_ITEM_GROUP");
                orgs.add(o);
            }
        } else {
            // children of an org (top departments) or of a department (sub-departments and users)
            boolean ofOrg = "org".equals(idType);
            for (JsonElement e : mData.list("departs")) {
                JsonObject d = e.getAsJsonObject();
                boolean child = ofOrg ? StandInData.str(d, "orgid").equals(parentId) && StandInData.str(d, "upgradeid").isEmpty()
                        : StandInData.str(d, "upgradeid").equals(parentId);
                if (!child) continue;
                JsonObject o = new JsonObject();
                o.addProperty("orgid", StandInData.str(d, "orgid"));
                o.addProperty("departid", StandInData.str(d, "departid"));
                o.addProperty("departname", StandInData.str(d, "departname"));
                o.addProperty("upgradeid", parentId);
                o.addProperty("levelid", StandInData.num(d, "levelid", 1));
                o.addProperty("orderid", StandInData.num(d, "orderid", 0));
                o.addProperty("isWorkingGroup", 0);
                o.addProperty("domain", domain);
                o.addProperty("userTotal", countUsers(null, StandInData.str(d, "departid")));
                o.addProperty("AvcOrgItem_type", "ORG_ITEM_DEPART");
                departs.add(o);
            }
            if (!ofOrg) {
                for (JsonElement e : mData.list("accounts")) {
                    JsonObject u = e.getAsJsonObject();
                    if (StandInData.str(u, "departid").equals(parentId)) users.add(orgUser(u));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("orgs", orgs);
        data.add("departs", departs);
        data.add("users", users);
        return ok(data);
    }

    private int countUsers(String orgId, String departId) {
        int n = 0;
        for (JsonElement e : mData.list("accounts")) {
            JsonObject u = e.getAsJsonObject();
            if (orgId != null && StandInData.str(u, "orgid").equals(orgId)) n++;
            if (departId != null && StandInData.str(u, "departid").equals(departId)) n++;
        }
        return n;
    }

    private JsonObject orgUser(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("orgid", StandInData.str(u, "orgid"));
        o.addProperty("id", StandInData.str(u, "userid"));
        o.addProperty("userid", StandInData.str(u, "userid"));
        o.addProperty("username", StandInData.str(u, "username"));
        o.addProperty("nodeid", StandInData.str(u, "nodeid"));
        o.addProperty("departid", StandInData.str(u, "departid"));
        o.addProperty("upgradeid", StandInData.str(u, "departid"));
        o.addProperty("status", online(StandInData.str(u, "userid")) ? "online" : "offline");
        o.addProperty("isFriend", "0");
        o.addProperty("domain", mData.str("domain"));
        o.addProperty("AvcOrgItem_type", "ORG_ITEM_MEMBER");
        return o;
    }

    // ---- monitoring ----

    private JsonObject monTree(String parentId, String type, String userId) {
        if (parentId == null) parentId = "0";
        JsonArray groups = new JsonArray();
        JsonArray devs = new JsonArray();
        JsonArray channels = new JsonArray();
        if (type == null || "group".equals(type)) {
            for (JsonElement e : mData.list("monGroups")) {
                JsonObject g = e.getAsJsonObject();
                if (!StandInData.str(g, "parentid").equals(parentId)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("parentid", parentId);
                o.addProperty("orderid", StandInData.str(g, "orderid"));
                o.addProperty("domain", mData.str("domain"));
                o.addProperty("groupname", StandInData.str(g, "groupname"));
                o.addProperty("groupid", StandInData.str(g, "groupid"));
                groups.add(o);
            }
            for (JsonElement e : mData.list("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (StandInData.str(d, "parentid").equals(parentId)) devs.add(dev(d));
            }
        } else {
            for (JsonElement e : mData.list("channels")) {
                JsonObject c = e.getAsJsonObject();
                if (!StandInData.str(c, "devid").equals(parentId)) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"channelid", "channelname", "devid", "audiocid", "videocid"}) {
                    o.addProperty(k, StandInData.str(c, k));
                }
                o.addProperty("status", StandInData.num(c, "status", 0));
                o.addProperty("isCollect", isFavourite(userId, StandInData.str(c, "channelid")) ? 1 : 0);
                channels.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("groups", groups);
        data.add("devs", devs);
        data.add("channels", channels);
        return ok(data);
    }

    private JsonObject dev(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"parentid", "devid", "devname", "devpassword", "bindmemberid", "orderid"}) {
            o.addProperty(k, StandInData.str(d, k));
        }
        o.addProperty("channelnum", StandInData.str(d, "channelnum"));
        o.addProperty("status", StandInData.num(d, "status", 0));
        o.addProperty("svrid", "mcu-standin");
        o.addProperty("svraddr", "127.0.0.1");
        o.addProperty("svrport", StandInData.num(mData.root, "mcuPort", 4222));
        o.addProperty("nataddr", "127.0.0.1");
        o.addProperty("localport", 0);
        o.addProperty("localaddr", "127.0.0.1");
        return o;
    }

    private JsonObject channelInfo(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"channelid", "channelname", "devid", "videocid", "audiocid"}) {
            o.addProperty(k, StandInData.str(c, k));
        }
        o.addProperty("status", StandInData.str(c, "status"));
        o.addProperty("domain", mData.str("domain"));
        o.addProperty("svrid", "mcu-standin");
        o.addProperty("svraddr", "127.0.0.1");
        o.addProperty("svrtype", "mcu");
        o.addProperty("svrport", String.valueOf(StandInData.num(mData.root, "mcuPort", 4222)));
        o.addProperty("nodeid", "node-" + StandInData.str(c, "devid"));
        o.addProperty("nataddr", "127.0.0.1");
        o.addProperty("nattype", "0");
        o.addProperty("localaddr", "127.0.0.1");
        o.addProperty("localport", "0");
        return o;
    }

    private boolean isFavourite(String userId, String channelId) {
        for (JsonElement e : mData.list("favourites")) {
            JsonObject f = e.getAsJsonObject();
            if (StandInData.str(f, "userid").equals(userId) && StandInData.str(f, "channelid").equals(channelId)) return true;
        }
        return false;
    }

    private boolean removeFavourite(String userId, String channelId) {
        JsonArray a = mData.list("favourites");
        boolean removed = false;
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject f = a.get(i).getAsJsonObject();
            if (StandInData.str(f, "userid").equals(userId) && StandInData.str(f, "channelid").equals(channelId)) {
                a.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    // ---- files ----

    /** A small PNG in a colour taken from the user id: a stand-in avatar. */
    private byte[] icon(String userId) throws IOException {
        JsonObject u;
        synchronized (mData) {
            u = mData.account(userId);
        }
        if (u == null) return null;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (userId.hashCode() & 0x7f7f7f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update package: a zip naming the version it carries. */
    private byte[] apk() throws IOException {
        String version;
        synchronized (mData) {
            version = StandInData.str(mData.root.getAsJsonObject("update"), "version");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- plumbing ----

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "");
        o.add("data", data);
        return o;
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static byte[] bytes(JsonElement e) {
        return e.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String[] split(String list) {
        if (list == null || list.trim().isEmpty()) return new String[0];
        String[] a = list.split(",");
        for (int i = 0; i < a.length; i++) a[i] = a[i].trim();
        return a;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.size() > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
