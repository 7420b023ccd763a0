// Stand-in for the backend's database: collections of JSON objects keyed by "_id", seeded from data.json.
package backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
    static final String ID = "_id";
    final Map<String, Map<String, JSONObject>> kinds = new TreeMap<>();
    final Set<String> suspended = new HashSet<>();
    final String featured;

    Store(Path data) throws Exception {
        JSONObject d = new JSONObject(new String(Files.readAllBytes(data), "UTF-8"));
        JSONArray s = d.getJSONArray("suspended");
        for (int i = 0; i < s.length(); i++) suspended.add(s.getString(i));
        featured = d.getString("featured");
        for (Iterator<String> it = d.keys(); it.hasNext(); ) {
            String kind = it.next();
            JSONArray a = d.optJSONArray(kind);
            if (a == null || kind.equals("suspended")) continue;
            for (int i = 0; i < a.length(); i++) put(kind, a.getJSONObject(i));
        }
    }

    /** A new patient gets the default picture (the app reads every patient's face file). */
    static final String DEFAULT_FACE = "patient.png";

    public static JSONObject defaultFace() throws JSONException {
        return new JSONObject().put(ID, DEFAULT_FACE).put("image_url", DEFAULT_FACE).put("status", 1);
    }

    /** Test hook, the only way a consult becomes paid (status 1, waiting for the doctor). */
    public synchronized void setConsultPaid(String consultId) throws JSONException {
        get("Consult", consultId).put("status", 1).put("pay_time", System.currentTimeMillis());
    }

    /** Test hook: suspends an account; every request naming it is then answered 2005. */
    public synchronized void suspend(String userId) {
        suspended.add(userId);
    }

    Map<String, JSONObject> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    public synchronized JSONObject get(String kind, String id) {
        return id == null ? null : all(kind).get(id);
    }

    public JSONObject put(String kind, JSONObject o) throws JSONException {
        if (o.optString(ID).isEmpty()) o.put(ID, UUID.randomUUID().toString().replace("-", ""));
        all(kind).put(o.getString(ID), o);
        return o;
    }

    public JSONObject remove(String kind, String id) {
        return id == null ? null : all(kind).remove(id);
    }

    /** Records whose keys hold the given values (key, value, key, value...); a null value matches nothing. */
    public synchronized List<JSONObject> find(String kind, String... kv) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : all(kind).values()) {
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2)
                match &= kv[i + 1] != null && kv[i + 1].equals(o.optString(kv[i], null));
            if (match) l.add(o);
        }
        return l;
    }

    JSONObject first(String kind, String... kv) {
        List<JSONObject> l = find(kind, kv);
        return l.isEmpty() ? null : l.get(0);
    }
}
