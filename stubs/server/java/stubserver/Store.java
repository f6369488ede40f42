/*
 * Stand-in server's data (stubs/server, replaces the app's real backend database): the seed file's collections held
 * as Gson JSON objects, the login tokens, the SMS codes and the uploaded files. Changed by the app's writes while the
 * server runs; tests read it through TestServer.start().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    /** Collections by name, e.g. "users", "courses" (see seed.json). */
    public final JsonObject db;
    /** access_token -> userId. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Phone -> the last SMS code sent to it (removed once checked). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Phones that passed a code check and may now register, reset their password or move to a new phone (used once). */
    public final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** Uploaded files by the path the upload answered. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Folder holding seed.json, hosts and files/. */
    public final Path dir;

    public Store(Path dir) throws IOException {
        this.dir = dir;
        db = JsonParser.parseString(Files.readString(dir.resolve("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Seed rows dated relative to today ("daysAgo": n) get "stateDate" (yyyy-MM-dd) and "updateTime" (ms); rows
        // timed relative to now ("beginsInMinutes": m, "minutes": d) get "beginTime" and "endTime" (ms).
        for (Map.Entry<String, JsonElement> c : db.entrySet()) {
            if (!c.getValue().isJsonArray()) continue;
            for (JsonObject o : all(c.getKey())) {
                if (o.has("beginsInMinutes")) {
                    long begin = System.currentTimeMillis() + o.remove("beginsInMinutes").getAsLong() * 60_000;
                    o.addProperty("beginTime", begin);
                    o.addProperty("endTime", begin + o.remove("minutes").getAsLong() * 60_000);
                }
                if (!o.has("daysAgo")) continue;
                long d = o.remove("daysAgo").getAsLong();
                o.addProperty("stateDate", LocalDate.now().minusDays(d).toString());
                o.addProperty("updateTime", System.currentTimeMillis() - d * 86_400_000L);
            }
        }
    }

    public JsonArray array(String coll) {
        if (!db.has(coll)) db.add(coll, new JsonArray());
        return db.getAsJsonArray(coll);
    }

    public List<JsonObject> all(String coll) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(coll)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Rows whose fields equal the given values (pairs of field, value; compared as strings). */
    public List<JsonObject> where(String coll, Object... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(coll)) {
            boolean ok = true;
            for (int i = 0; i < fieldValues.length; i += 2)
                ok &= s(o, (String) fieldValues[i]).equals(String.valueOf(fieldValues[i + 1]));
            if (ok) out.add(o);
        }
        return out;
    }

    public JsonObject find(String coll, Object... fieldValues) {
        List<JsonObject> l = where(coll, fieldValues);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Appends the row, giving it the next free number in idField. */
    public JsonObject insert(String coll, String idField, JsonObject o) {
        long max = 0;
        for (JsonObject r : all(coll)) max = Math.max(max, n(r, idField));
        o.addProperty(idField, max + 1);
        array(coll).add(o);
        return o;
    }

    public int delete(String coll, Object... fieldValues) {
        List<JsonObject> gone = where(coll, fieldValues);
        for (JsonObject o : gone) array(coll).remove(o);
        return gone.size();
    }

    /** The field as a string ("" when absent or null). */
    public static String s(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a number (0 when absent or not a number). */
    public static long n(JsonObject o, String f) {
        try {
            return (long) Double.parseDouble(s(o, f));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
