// Stand-in (test only): the state both stand-in servers serve, seeded from standin-data.json; see the class comment.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in (test only): the one in-memory state shared by the HTTP stand-in server and the MCU stand-in,
 * seeded from stubs/resources/standin-data.json (or the file named by -Dstandin.data). Writes through either
 * server change this state for later reads. Callers lock on the instance while they read or write it.
 */
public final class StandInData {
    private static StandInData sInstance;

    public final JsonObject root;

    private StandInData(JsonObject root) {
        this.root = root;
    }

    public static synchronized StandInData get() {
        if (sInstance == null) {
            sInstance = new StandInData(load());
        }
        return sInstance;
    }

    /** Drops the in-memory state; the next get() reads the seed file again. */
    public static synchronized void reload() {
        sInstance = null;
    }

    private static JsonObject load() {
        String path = System.getProperty("standin.data");
        try (InputStream in = path != null ? new FileInputStream(path)
                : StandInData.class.getResourceAsStream("/standin-data.json")) {
            if (in == null) {
                throw new IllegalStateException("standin-data.json is not on the class path");
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in data", e);
        }
    }

    public String str(String key) {
        return str(root, key);
    }

    public JsonArray list(String key) {
        JsonArray a = root.getAsJsonArray(key);
        if (a == null) {
            a = new JsonArray();
            root.add(key, a);
        }
        return a;
    }

    /** The first object in list {@code key} whose field {@code field} equals {@code value}, or null. */
    public JsonObject find(String key, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : list(key)) {
            if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject account(String userId) {
        return find("accounts", "userid", userId);
    }

    public JsonObject room(String roomId) {
        return find("rooms", "roomid", roomId);
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public static boolean contains(JsonArray a, String value) {
        if (a == null) return false;
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    public static void remove(JsonArray a, String value) {
        if (a == null) return;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(value)) a.remove(i);
        }
    }

    public static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
