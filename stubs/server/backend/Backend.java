// Stand-in for the app's REST backend (https://<rxp.rest.host>/rest/<module>/<action>.rest) and media host (https://<rxp.media.host>/<fileName>).
package backend;

import static backend.Store.ID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's REST calls from an in-memory Store. rest() strips the path to a route key,
 * parses the query into a Req, and runs the matching Handler while holding the Store's lock, so
 * one request runs at a time. Every reply is JSON with HTTP 200: ok() gives code 1001 with its
 * results under obj, obj1 and so on. Unknown routes and thrown exceptions give code 1002, and a
 * query value naming a suspended account gives 2005. Handlers hand records back through view(),
 * which returns a copy with counts, the viewer's flags and the author added.
 */
class Backend {
    interface Handler { JSONObject handle(Req r) throws Exception; }

    static final List<Integer> QANDA_MSGS = Arrays.asList(4003, 4004, 4009, 4014, 4015, 4017, 4019, 4022, 4024);
    static final List<Integer> AFFAIR_MSGS = Arrays.asList(4012, 4013, 4016, 4018, 4020, 4021, 4023, 4025);
    static final List<Integer> SYSTEM_MSGS = Arrays.asList(3002, 3052, 3020, 4001, 30002, 4011);
    static final String[] LIKED = { null, "Comments", "Replay", "Affair", "Article" };

    final Store db;
    final Push push;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, byte[]> media = new ConcurrentHashMap<>();
    /** Ids of the unread messages already handed over (the app keeps them until they are read). */
    final Set<String> handedOver = new HashSet<>();
    final Random random = new Random();

    static class Req {
        final Map<String, String> q = new HashMap<>();
        final String body;

        Req(String query, String body) {
            this.body = body;
            for (String kv : query == null ? new String[0] : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        String p(String k) {
            String v = q.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JSONObject obj() throws JSONException { return new JSONObject(body); }

        JSONArray arr() throws JSONException { return new JSONArray(body); }
    }

    Backend(Store db, Push push, HttpServer server, Path mediaSeed) throws IOException {
        this.db = db;
        this.push = push;
        for (Path f : Files.newDirectoryStream(mediaSeed)) media.put(f.getFileName().toString(), Files.readAllBytes(f));
        server.createContext("/rest/", this::rest);
        server.createContext("/", this::media);

        on("patient/login", r -> login(r.obj()));
        on("patient/register", r -> register(r.obj()));
        on("patient/reset_password", r -> resetPassword(r.obj()));
        on("patient/send_authcode", r -> authCode(r.p("p"), r.i("t", 0)));
        on("patient/do_update_patient", merge("Patient"));
        on("patient/do_update_patient2", merge("Patient"));
        on("patient/do_patient_my_infos", one("Patient", "p"));
        on("patient/load_basic_data", r -> ok(show("SpeindClass", all("SpeindClass"), null), show("SpeIndicator", all("SpeIndicator"), null)));
        on("patient/load_index_data", r -> ok(scheme(r.p("p")), inspect(r.p("p")), indicators(r.p("p"))));
        on("patient/load_index_data2", r -> ok(timeline(r)));
        on("patient/load_index_data3", r -> ok(timeline(r)));
        on("patient/delete_index_data1", r -> del(r.i("t", 0) == 1 ? "Inspect" : "BaseIndicator", r.p("id")));
        on("patient/load_patient_profile", r -> profile(r.p("p")));
        on("patient/load_user_questions", list("Question", "i", "u", "create_time", "creater", "u"));
        on("patient/load_user_answers", r -> ok(withQuestion(page(sorted(find("Answer", "creater", r.p("u")), "create_time"), r, "i"), r.p("u"))));
        on("patient/load_user_detail", this::userDetail);
        on("patient/load_app_version", r -> ok(first("AppVersion")));
        on("device/update_device_token", r -> update("Patient", r.p("u"), new JSONObject().put("device", r.obj())));

        on("drug/get_drug_list", catalog("Drug"));
        on("diease/do_load_dieases", catalog("Disease"));
        on("pathology/do_load_pathology", catalog("Pathology"));
        on("ope_model/do_load_opemodel", catalog("OpeModel"));
        on("perope_info/do_load_peropeinfo", catalog("PeropeInfo"));
        on("essence/load_essence", catalog("Essence"));
        on("livecam/do_load_live_cam", catalog("LiveCam"));
        on("welcome/do_load_welcome", r -> ok(first("Welcome")));
        on("spe_indicator_desc/load_sepc_indictors_desc", r -> ok(first("SpeIndicatorDesc", "ind_id", r.p("d"))));
        on("image_file/load_by_id", one("ImageFile", "id"));
        on("ind_rel/load_ind_rel_by_id", r -> ok(show("IndRel", find("IndRel", pairs(r.obj())), null)));

        on("operation/do_save_operation", save("Operation"));
        on("operation/search_operation_by_id", one("Operation", "p"));

        on("drug_scheme/get_current_drug_scheme", r -> ok(scheme(r.p("p"))));
        on("drug_scheme/get_history_drug_scheme", list("DrugScheme", null, null, "start_time", "patient_id", "p"));
        on("drug_scheme/get_patient_drug_schemes", list("DrugScheme", null, null, "start_time", "patient_id", "p"));
        on("drug_scheme/get_patient_drug_schemes_by_time", r -> ok(schemeAt(r.p("p"), r.i("d", 0) * 1000L)));
        on("drug_scheme/add_drug_scheme", save("DrugScheme"));
        on("drug_scheme/delete_drug_scheme", r -> del("DrugScheme", r.p("p")));

        on("inspect/save_inspect_record", r -> {
            JSONObject o = r.obj();
            return save("Inspect", o.put("reports", urls(o.optJSONArray("rptImages"))));
        });
        on("inspect/load_inspect_records", r -> ok(show("Inspect", page(within(find("Inspect", "patient_id", r.p("p")), "ins_date", r), r, "pi"), null)));
        on("inspect/load_inspect_detail", one("Inspect", "i"));
        on("inspect/load_all_of_patient_insrecs", list("Inspect", null, null, "ins_date", "patient_id", "p"));
        on("inspect/do_delete_inspect", delOwn("Inspect", "i", "patient_id"));
        on("inspect/save_specustindses", this::saveBatch);
        on("inspect/load_specustindses", list("SpeCustInds", null, null, null, "patient_id", "p"));
        on("inspect/load_specustindses_by_batchid", list("SpeCustInds", null, null, null, "patient_id", "p", "batch_id", "b"));

        on("base_indicator/load_indicators", r -> { // t "XT" also brings the XTH records (one chart of both)
            List<JSONObject> l = find("BaseIndicator", "patient_id", r.p("p"));
            l.removeIf(o -> !o.optString("en_name").startsWith(String.valueOf(r.p("t"))));
            return ok(show("BaseIndicator", sorted(l, "rec_date"), null));
        });
        on("base_indicator/load_indicators2", r -> ok(show("BaseIndicator", within(find("BaseIndicator", "patient_id", r.p("p"), "en_name", r.p("t")), "rec_date", r), null)));
        on("base_indicator/load_indicators3", list("BaseIndicator", null, null, "rec_date", "patient_id", "p", "en_name", "t"));
        on("base_indicator/load_indicators_pages", r -> ok(show("BaseIndicator", page(within(find("BaseIndicator", "patient_id", r.p("p")), "rec_date", r), r, "i"), null)));
        on("base_indicator/save_indicators", r -> saveAll("BaseIndicator", r.arr(), false));
        on("base_indicator/delete_baseindicators", r -> saveAll("BaseIndicator", r.arr(), true));
        on("base_indicator/load_indicators_by_id", r -> ok(sameRecord(db.get("BaseIndicator", r.p("b")))));
        on("base_cust_indicator/load_cust_indi", list("BaseCustIndi", null, null, null, "patient_id", "p"));
        on("base_cust_indicator/save_base_cust_indis", this::replaceCustIndis);
        on("used_inds/load_user_used_inds", r -> ok(first("UsedInds", "user_id", r.p("uid"))));
        on("used_inds/save_user_used_inds", r -> { // one record per user: the latest choice
            for (JSONObject o : find("UsedInds", "user_id", r.obj().optString("user_id"))) db.remove("UsedInds", o.getString(ID));
            return save("UsedInds").handle(r);
        });

        on("hospital/search_hospitals_by_page", search("Hosptial", "name", "city"));
        on("hospital/search_hospitals_list", search("Hosptial", "name", "city"));
        on("doctor/search", search("Doctor", "name", "hospital_name"));
        on("doctor/do_load_hospital_detailId", r -> hospital(db.get("Hosptial", r.p("p"))));
        on("doctor/load_detail", r -> ok(db.get("Doctor", r.p("d")), follows(r.p("p"), r.p("d"))));
        on("doctor/load_doctor", one("Doctor", "id"));

        on("consult/submit_consult", r -> submitConsult(r.obj()));
        on("consult/load_patient_processing_consults", r -> consults(r.p("pid"), s -> s <= 2));
        on("consult/load_patient_finished_consults", r -> consults(r.p("pid"), s -> s >= 3));
        on("consult/cancel_consult_by_id", r -> update("Consult", r.p("pid"), new JSONObject().put("status", 5)));
        on("consult/load_consult_detail", one("Consult", "d"));
        on("consult/send_comment", r -> update("Consult", r.obj().optString(ID),
                new JSONObject(r.obj(), new String[] { "cmt_contents", "cmt_score", "comment_time" }).put("status", 4)));
        for (String pay : new String[] { "consult/do_confirm_pay", "consult/do_submit_trade_no", "consult/confirm_pay" })
            on(pay, r -> fail(1002, "支付未完成，订单仍未支付"));
        on("cstcall/load_phone_consult_cstcalls", list("CstCall", null, null, null, "consult_id", "cid"));
        on("disposal/do_load_disposal_messages", list("Disposal", null, null, "create_time", "patient_id", "p"));
        on("disposal/do_load_disposal_reports", r -> ok(opt(db.get("Disposal", r.p("d"))).optJSONArray("rptImages")));
        on("disposal/do_accept_disposal", r -> accept(db.get("Disposal", r.p("d"))));

        on("message/send_message", this::sendMessage);
        on("message/change_status", merge("Message"));
        on("message/load_chat_messages", this::chat);
        on("message/load_cousult_messages", list("Message", null, null, "send_time", "master_id", "cid"));
        on("message/load_unreaded_messages", r -> {
            List<JSONObject> l = find("Message", "to", r.p("id"), "status", "0");
            l.removeIf(m -> !handedOver.add(m.optString(ID)));
            return ok(show("Message", sorted(l, "send_time"), null));
        });
        on("message/load_mine_question_messages", notices(QANDA_MSGS));
        on("message/load_mine_affair_messages", notices(AFFAIR_MSGS));
        on("message/load_mine_system_messages", notices(SYSTEM_MSGS));
        on("message/do_delete_message", r -> del("Message", r.p("id")));

        on("focus/change_focus", this::changeFocus);
        on("focus/change_focus2", this::changeFocus);
        on("focus/load_focus_chat_doctors", this::chatDoctors);
        on("focus/load_my_focus", r -> focuses(r, "src_id", "tgt_id"));
        on("focus/load_focus_me", r -> focuses(r, "tgt_id", "src_id"));

        on("question/save_question", save("Question"));
        on("question/update_question", merge("Question"));
        on("question/delete_question", delOwn("Question", "q", "creater"));
        on("question/load_questions", list("Question", "i", "p", "create_time"));
        on("question/load_user_questions", list("Question", "i", "p", "create_time", "creater", "h"));
        on("question/do_query_one_question", r -> ok(view("Question", count("Question", r.p("q"), "views_count"), r.p("p"))));
        on("question/do_query_one_question_answers", list("Answer", "i", "p", "create_time", "question_id", "q"));
        on("question/search_qanda", search("Question", "title", "desc"));
        on("answer/save_answer", save("Answer"));
        on("answer/update_answer", merge("Answer"));
        on("answer/delete_answer", delOwn("Answer", "a", "creater"));
        on("answer/load_his_answers", r -> ok(withQuestion(page(sorted(find("Answer", "creater", r.p("h")), "create_time"), r, "i"), r.p("p"))));
        on("answer/do_query_one_answer", r -> ok(view("Answer", db.get("Answer", r.p("a")), r.p("p"))));

        on("comments/do_query_one_answer_comments", list("Comments", "i", "p", "create_time", "master_id", "a"));
        on("replay/do_query_one_comment_replays", list("Replay", "i", "p", "create_time", "comments_id", "c"));
        on("comments/save_comments", save("Comments"));
        on("replay/save_replay", save("Replay"));
        on("comments/delete_comments", delOwn("Comments", "c", "creater"));
        on("comments/delete_replay", delOwn("Replay", "r", "creater"));
        on("parise/parise_cancel", r -> like("Parise", "Answer", r.p("a"), r.p("c")));
        on("parise/parise_cancel_comment", r -> like("Parise", LIKED[Math.max(0, Math.min(4, r.i("t", 0)))], r.p("a"), r.p("c")));
        on("oppose/oppose_cancel", r -> like("Oppose", "Answer", r.p("a"), r.p("c")));
        on("collection/save_collection", this::saveCollection);
        on("collection/do_load_user_collections", r -> ok(collections(page(sorted(find("Collection", "creater", r.p("p")), "create_time"), r, "i"), r.p("p"))));
        on("collection/delete_collection", delOwn("Collection", "d", "creater"));

        on("column/do_search_index_columns", list("Column", null, "p", null));
        on("column/do_columns_list", list("Column", "i", "p", null));
        on("column/do_on_column_sub", r -> subscribe(r.p("p"), r.p("c")));
        on("column/do_load_column_articles", this::columnArticles);
        on("article/load_article_detail", this::article);

        on("luckdraw/do_luck_draw", r -> draw(r.p("d")));
        on("luckdraw/do_load_my_luckdraw", list("LuckDraw", null, null, "draw_time", "user_id", "d"));
        on("luckdraw/do_save_luckdraw", save("LuckDraw"));

        on("affair/search_affairs", list("Affair", "i", "p", "create_time"));
        on("affair/search_user_affairs", list("Affair", "i", "p", "create_time", "user_id", "u"));
        on("affair/save_affair", save("Affair"));
        on("affair/share_affair", r -> ok(count("Affair", r.p("a"), "share_count").getInt("share_count")));
        on("affair/affair_view_counts", r -> ok(count("Affair", r.p("a"), "view_count").getInt("view_count")));
        on("advise/save_advise", save("Advise"));
    }

    void on(String path, Handler h) { routes.put(path, h); }

    // ---- transport ----

    void rest(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceFirst("^/rest/", "").replaceFirst("\\.rest$", "");
        JSONObject res;
        try {
            Req r = new Req(x.getRequestURI().getRawQuery(), new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Handler h = routes.get(path);
            synchronized (db) {
                res = h == null ? fail(1002, "未知接口: " + path)
                        : r.q.values().stream().anyMatch(db.suspended::contains) ? fail(2005, "你的账号已经被封停") : h.handle(r);
            }
        } catch (Exception e) {
            res = fail(1002, "服务器错误: " + e);
        }
        reply(x, 200, res.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** GET /<fileName>[-<fitSize>] serves a stored file with its Content-Length; POST /<fileName> stores the body. */
    void media(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring(1);
        if (x.getRequestMethod().equals("POST")) {
            media.put(name, x.getRequestBody().readAllBytes());
            reply(x, 200, new byte[0], "text/plain");
            return;
        }
        byte[] file = media.get(name);
        if (file == null && name.contains("-")) file = media.get(name.substring(0, name.lastIndexOf('-')));
        reply(x, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
    }

    static void reply(HttpExchange x, int status, byte[] body, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject ok(Object... objs) throws JSONException {
        JSONObject res = new JSONObject().put("code", 1001).put("msg", "操作成功");
        for (int i = 0; i < objs.length; i++) res.putOpt(i == 0 ? "obj" : "obj" + i, objs[i]);
        return res;
    }

    static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- generic store operations ----

    List<JSONObject> all(String kind) { return new ArrayList<>(db.all(kind).values()); }

    List<JSONObject> find(String kind, String... kv) { return db.find(kind, kv); }

    JSONObject first(String kind, String... kv) { return db.first(kind, kv); }

    static List<JSONObject> sorted(List<JSONObject> l, String dateKey) {
        if (dateKey != null) l.sort(Comparator.comparingLong((JSONObject o) -> o.optLong(dateKey)).reversed());
        return l;
    }

    /** One 0-based page of the list; page size z, or 10 as WebResultCode.PAGEINDEX; past the end an empty page. */
    static List<JSONObject> page(List<JSONObject> l, Req r, String pageKey) {
        if (pageKey == null) return l;
        int z = r.i("z", 10), from = Math.max(0, r.i(pageKey, 0)) * z;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + z));
    }

    /** Records whose date key lies in [s, e] (yyyy-MM-dd), or on day d; an absent bound is open. */
    static List<JSONObject> within(List<JSONObject> l, String dateKey, Req r) {
        long s = day(r.p(r.p("d") != null ? "d" : "s"), 0), e = day(r.p(r.p("d") != null ? "d" : "e"), 1);
        l.removeIf(o -> o.optLong(dateKey) < s || o.optLong(dateKey) >= e);
        return sorted(l, dateKey);
    }

    static long day(String date, int plus) {
        if (date == null) return plus == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        return LocalDate.parse(date.substring(0, 10)).plusDays(plus).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Handler listing kind filtered by (key, query parameter) pairs, newest first by sortKey, paged by pageKey, flags for the viewer. */
    Handler list(String kind, String pageKey, String viewerKey, String sortKey, String... filter) {
        return r -> {
            String[] kv = new String[filter.length];
            for (int i = 0; i < filter.length; i += 2) {
                kv[i] = filter[i];
                kv[i + 1] = filter[i + 1].startsWith("=") ? filter[i + 1].substring(1) : r.p(filter[i + 1]);
            }
            return ok(show(kind, page(sorted(filter.length == 0 ? all(kind) : find(kind, kv), sortKey), r, pageKey), r.p(viewerKey)));
        };
    }

    Handler catalog(String kind) {
        return r -> {
            List<JSONObject> l = all(kind);
            l.removeIf(o -> r.p("t") != null && o.has("dis_type") && !o.optString("dis_type").equals(r.p("t")));
            return ok(show(kind, l, null));
        };
    }

    Handler search(String kind, String... fields) {
        return r -> {
            String q = r.p("q");
            List<JSONObject> l = all(kind);
            l.removeIf(o -> q != null && Arrays.stream(fields).noneMatch(f -> o.optString(f).contains(q)));
            return ok(show(kind, page(sorted(l, "create_time"), r, r.p("pi") != null ? "pi" : "i"), r.p("p")));
        };
    }

    Handler one(String kind, String key) {
        return r -> ok(view(kind, db.get(kind, r.p(key)), null));
    }

    Handler save(String kind) {
        return r -> save(kind, r.obj());
    }

    JSONObject save(String kind, JSONObject o) throws JSONException {
        if (!o.has("create_time")) o.put("create_time", System.currentTimeMillis());
        db.put(kind, images(o));
        return ok();
    }

    Handler merge(String kind) {
        return r -> update(kind, r.obj().optString(ID), r.obj());
    }

    JSONObject update(String kind, String id, JSONObject changes) throws JSONException {
        JSONObject o = db.get(kind, id);
        if (o == null) return fail(1002, "记录不存在");
        for (Iterator<String> it = changes.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals(ID)) o.put(k, changes.get(k));
        }
        if (kind.equals("Patient") && o.has("operation")) { // kept as the patient's Operation record
            JSONObject ope = first("Operation", "patient_id", id);
            if (ope == null) ope = db.put("Operation", new JSONObject().put(ID, id).put("patient_id", id));
            update("Operation", ope.getString(ID), (JSONObject) o.remove("operation"));
        }
        if (kind.equals("Patient") && !o.optString("face_image").isEmpty())
            o.put("faceFile", new JSONObject().put(ID, o.getString("face_image")).put("image_url", o.getString("face_image")).put("status", 1));
        images(o);
        return ok();
    }

    JSONObject del(String kind, String id) throws JSONException {
        return db.remove(kind, id) == null ? fail(1002, "记录不存在") : ok();
    }

    /** Deletes the record named by idKey when the query's p is its owner. */
    Handler delOwn(String kind, String idKey, String ownerKey) {
        return r -> {
            JSONObject o = db.get(kind, r.p(idKey));
            if (o != null && !o.optString(ownerKey).equals(r.p("p"))) return fail(1002, "只能删除自己的内容");
            return del(kind, r.p(idKey));
        };
    }

    JSONObject saveAll(String kind, JSONArray a, boolean delete) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (delete) db.remove(kind, a.getJSONObject(i).optString(ID));
            else db.put(kind, a.getJSONObject(i));
        }
        return ok();
    }

    JSONObject count(String kind, String id, String counter) throws JSONException {
        JSONObject o = db.get(kind, id);
        return o == null ? null : o.put(counter, o.optInt(counter) + 1);
    }

    /** Keeps the images held by a record, so image_file/load_by_id finds them. */
    JSONObject images(JSONObject o) throws JSONException {
        for (String k : new String[] { "rptImages", "attaches", "images" }) {
            JSONArray a = o.optJSONArray(k);
            for (int i = 0; a != null && i < a.length(); i++) db.put("ImageFile", a.getJSONObject(i));
        }
        return o;
    }

    /** The images' urls separated by commas, or null for none. */
    static String urls(JSONArray images) {
        List<String> l = new ArrayList<>();
        for (int i = 0; images != null && i < images.length(); i++) l.add(images.optJSONObject(i).optString("image_url"));
        return l.isEmpty() ? null : String.join(",", l);
    }

    static String[] pairs(JSONObject example) {
        List<String> kv = new ArrayList<>();
        for (Iterator<String> it = example.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals(ID) && example.opt(k) instanceof String) kv.addAll(Arrays.asList(k, example.optString(k)));
        }
        return kv.toArray(new String[0]);
    }

    static JSONObject opt(JSONObject o) { return o == null ? new JSONObject() : o; }

    // ---- what the server adds for a viewer ----

    JSONArray show(String kind, List<JSONObject> l, String viewer) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.put(view(kind, o, viewer));
        return a;
    }

    /** A copy of the record with its counts, the viewer's flags and its author filled in. */
    JSONObject view(String kind, JSONObject o, String viewer) throws JSONException {
        if (o == null) return null;
        JSONObject v = new JSONObject(o.toString());
        String id = v.optString(ID);
        switch (kind) {
            case "Patient":
                v.remove("password");
                if (!v.has("face_image")) v.put("face_image", "");
                v.put("fansCount", find("Focus", "tgt_id", id).size()).put("focusCount", find("Focus", "src_id", id).size())
                        .put("affairCount", find("Affair", "user_id", id).size()).put("questionCount", find("Question", "creater", id).size())
                        .put("collectionCount", find("Collection", "creater", id).size()).put("operation", first("Operation", "patient_id", id));
                break;
            case "Question":
                List<JSONObject> answers = sorted(find("Answer", "question_id", id), "create_time");
                JSONObject best = db.get("Answer", v.optString("best_answer_id", null));
                if (best == null && !answers.isEmpty()) best = answers.get(0);
                v.put("answers", answers.size()).putOpt("bestAnswer", view("Answer", best, viewer)).put("attachements", urls(v.optJSONArray("attaches")))
                        .put("isFocused", find("Collection", "creater", viewer, "master_id", id).size())
                        .put("fouced_count", find("Collection", "master_id", id).size());
                author(v, v.optString("creater"));
                break;
            case "Answer":
                v.put("isFocused", find("Parise", "src_id", viewer, "tgt_id", id).size())
                        .put("parised_count", find("Parise", "tgt_id", id).size()).put("oppose_count", find("Oppose", "tgt_id", id).size());
                author(v, v.optString("creater"));
                break;
            case "Comments":
                List<JSONObject> replays = sorted(find("Replay", "comments_id", id), "create_time");
                v.put("replay_count", replays.size()).putOpt("replay", replays.isEmpty() ? null : view("Replay", replays.get(0), viewer));
                likes(v, viewer, "parise_count");
                author(v, v.optString("creater"));
                break;
            case "Replay":
                likes(v, viewer, "parise_count");
                author(v, v.optString("creater"));
                break;
            case "Affair":
                likes(v, viewer, "parise_count").put("comment_count", find("Comments", "master_id", id).size());
                author(v, v.optString("user_id"));
                break;
            case "Article":
                likes(v, viewer, "parised_count").put("cmt_count", find("Comments", "master_id", id).size());
                break;
            case "Message":
                v.putOpt("consult", db.get("Consult", v.optString("master_id"))).putOpt("disposal", db.get("Disposal", v.optString("master_id")));
                break;
            case "Column":
                List<JSONObject> articles = sorted(find("Article", "column_id", id), "create_time");
                JSONObject sub = db.get("ColSub", viewer + "," + id);
                long since = sub == null ? Long.MAX_VALUE : sub.getLong("last_sync");
                v.put("article_count", articles.size()).put("subs_count", find("ColSub", "column", id).size())
                        .put("updArticleCount", articles.stream().filter(a -> a.optLong("create_time") > since).count())
                        .putOpt("article", articles.isEmpty() ? null : view("Article", articles.get(0), viewer))
                        .putOpt("colSub", sub == null ? null : new JSONObject().put("last_sync", since));
                break;
        }
        return v;
    }

    JSONObject likes(JSONObject v, String viewer, String counter) throws JSONException {
        String id = v.optString(ID);
        return v.put("isParised", find("Parise", "src_id", viewer, "tgt_id", id).size()).put(counter, find("Parise", "tgt_id", id).size());
    }

    /** Embeds the author as "patient" or "doctor", always from the store (never a posted copy). */
    void author(JSONObject v, String id) throws JSONException {
        JSONObject p = db.get("Patient", id);
        if (p != null) v.put("patient", view("Patient", p, null));
        if (v.optInt("ano_state") == 1 && v.has("patient")) v.getJSONObject("patient").put("name", "匿名用户").put("face_image", "");
        else v.putOpt("doctor", db.get("Doctor", id));
    }

    // ---- accounts ----

    JSONObject login(JSONObject in) throws JSONException {
        JSONObject p = first("Patient", "phone_no", in.optString("phone_no"));
        if (p == null) return fail(2007, "该手机号尚未注册");
        if (!p.optString("password").equals(in.optString("password"))) return fail(2002, "手机号或密码错误");
        if (db.suspended.contains(p.getString(ID))) return fail(2005, "你的账号已经被封停");
        p.putOpt("device", in.opt("device"));
        return ok(view("Patient", p, null));
    }

    JSONObject register(JSONObject in) throws JSONException {
        if (first("Patient", "phone_no", in.optString("phone_no")) != null) return fail(2006, "该手机号已注册");
        if (!in.has("faceFile")) in.put("face_image", Store.DEFAULT_FACE).put("faceFile", Store.defaultFace());
        db.put("Patient", in);
        return ok(view("Patient", in, null));
    }

    JSONObject resetPassword(JSONObject in) throws JSONException {
        JSONObject p = first("Patient", "phone_no", in.optString("phone_no"));
        if (p == null) return fail(2007, "该手机号尚未注册");
        p.put("password", in.optString("password"));
        return ok().put("msg", "密码已重置，请重新登录");
    }

    /** t = 1 registration (phone must be new), t = 2 password reset (phone must be known); the app compares the code itself. */
    JSONObject authCode(String phone, int t) throws JSONException {
        boolean known = first("Patient", "phone_no", phone) != null;
        if (t == 1 && known) return fail(2006, "该手机号已注册");
        if (t == 2 && !known) return fail(2007, "该手机号尚未注册");
        return ok(String.format("%06d", random.nextInt(1000000)));
    }

    /** The user, the posts with pictures (the page shows their first pictures), the follow flag and counts. */
    JSONObject userDetail(Req r) throws JSONException {
        String u = r.p("u"), d = r.p("d");
        JSONObject target = r.i("t", 0) == 1 ? db.get("Doctor", u) : view("Patient", db.get("Patient", u), null);
        List<JSONObject> pictures = find("Affair", "user_id", u);
        pictures.removeIf(o -> o.optJSONArray("images") == null || o.optJSONArray("images").length() == 0);
        return ok(target, show("Affair", sorted(pictures, "create_time"), d), follows(d, u),
                find("Focus", "src_id", u).size(), find("Focus", "tgt_id", u).size());
    }

    // ---- archives ----

    JSONObject scheme(String p) {
        List<JSONObject> l = sorted(find("DrugScheme", "patient_id", p), "start_time");
        return l.isEmpty() ? null : l.get(0);
    }

    JSONObject schemeAt(String p, long at) {
        for (JSONObject s : sorted(find("DrugScheme", "patient_id", p), "start_time"))
            if (s.optLong("start_time") <= at && (!s.has("end_time") || at <= s.optLong("end_time"))) return s;
        return null;
    }

    JSONObject inspect(String p) {
        List<JSONObject> l = sorted(find("Inspect", "patient_id", p), "ins_date");
        return l.isEmpty() ? null : l.get(0);
    }

    /** The latest record of each indicator kind. */
    JSONArray indicators(String p) throws JSONException {
        Map<String, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject i : sorted(find("BaseIndicator", "patient_id", p), "rec_date")) latest.putIfAbsent(i.optString("en_name"), i);
        return show("BaseIndicator", new ArrayList<>(latest.values()), null);
    }

    /** IndexData: type 0 an indicator, type 1 an inspect, newest first. */
    JSONArray timeline(Req r) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject i : find("BaseIndicator", "patient_id", r.p("p")))
            l.add(new JSONObject().put("type", 0).put("date", i.optLong("rec_date")).put("indicator", i));
        for (JSONObject i : find("Inspect", "patient_id", r.p("p")))
            l.add(new JSONObject().put("type", 1).put("date", i.optLong("ins_date")).put("inspect", i));
        return show("IndexData", page(sorted(l, "date"), r, "i"), null);
    }

    JSONObject profile(String p) throws JSONException {
        JSONObject inspect = inspect(p);
        return ok(scheme(p), inspect, indicators(p), first("Operation", "patient_id", p), inspect == null ? null : inspect.optJSONArray("rptImages"));
    }

    /** The indicator b and the others recorded with it (same patient and time). */
    JSONArray sameRecord(JSONObject b) throws JSONException {
        return b == null ? new JSONArray() : show("BaseIndicator",
                find("BaseIndicator", "patient_id", b.optString("patient_id"), "rec_date", b.optString("rec_date")), null);
    }

    JSONObject saveBatch(Req r) throws JSONException {
        long batch = all("SpeCustInds").stream().mapToLong(o -> o.optLong("batch_id")).max().orElse(0) + 1;
        JSONArray a = r.arr();
        for (int i = 0; i < a.length(); i++) db.put("SpeCustInds", a.getJSONObject(i).put("batch_id", batch));
        return ok(batch);
    }

    JSONObject replaceCustIndis(Req r) throws JSONException {
        JSONArray a = r.arr();
        for (int i = 0; i < a.length(); i++)
            for (JSONObject old : find("BaseCustIndi", "patient_id", a.getJSONObject(i).optString("patient_id")))
                db.remove("BaseCustIndi", old.getString(ID));
        return saveAll("BaseCustIndi", a, false);
    }

    // ---- doctors and consults ----

    JSONObject hospital(JSONObject h) throws JSONException {
        if (h == null) return fail(1002, "医院不存在");
        List<JSONObject> liver = find("Doctor", "hospital_name", h.optString("name"), "good_field", "1");
        List<JSONObject> kidney = find("Doctor", "hospital_name", h.optString("name"), "good_field", "0");
        return ok(null, show("Doctor", liver, null), show("Doctor", kidney, null), h);
    }

    int follows(String src, String tgt) {
        return find("Focus", "src_id", src, "tgt_id", tgt).size();
    }

    JSONObject submitConsult(JSONObject c) throws JSONException {
        JSONObject p = opt(db.get("Patient", c.optString("patient_id"))), d = opt(db.get("Doctor", c.optString("doctor_id")));
        c.put("status", 0).put("create_time", System.currentTimeMillis())
                .put("patName", p.optString("name")).put("patFace", p.optString("face_image"))
                .put("docName", d.optString("name")).put("docFace", d.optString("face_image"));
        db.put("Consult", images(c));
        return ok();
    }

    JSONObject consults(String pid, Predicate<Integer> status) throws JSONException {
        List<JSONObject> l = sorted(find("Consult", "patient_id", pid), "create_time");
        l.removeIf(c -> !status.test(c.optInt("status")));
        return ok(show("Consult", l, null));
    }

    /** The disposal accepted: its drugs become the patient's current drug scheme, their dose times its alarms. */
    JSONObject accept(JSONObject d) throws JSONException {
        if (d == null) return fail(1002, "记录不存在");
        String drugs = d.optString("drugs").replace('&', ';').replaceAll(";+$", "");
        Set<String> alarms = new TreeSet<>();
        for (String f : drugs.split("[;,]")) if (f.matches("\\d\\d:\\d\\d")) alarms.add(f);
        if (!drugs.isEmpty())
            db.put("DrugScheme", new JSONObject().put("patient_id", d.optString("patient_id")).put("start_time", System.currentTimeMillis())
                    .put("drugs", drugs).put("alarms", String.join(",", alarms)));
        d.put("status", 1);
        return ok();
    }

    // ---- messages and focus ----

    JSONObject sendMessage(Req r) throws Exception {
        JSONObject m = r.obj();
        if (!m.has("send_time")) m.put("send_time", System.currentTimeMillis());
        db.put("Message", m);
        push.arrived(m);
        return ok();
    }

    List<JSONObject> between(String a, String b) {
        List<JSONObject> l = find("Message", "from", a, "to", b);
        l.addAll(find("Message", "from", b, "to", a));
        return sorted(l, "send_time");
    }

    JSONObject chat(Req r) throws JSONException {
        String pid = r.p("pid"), did = r.p("did");
        return ok(show("Message", page(between(pid, did), r, "pi"), null),
                sorted(find("Consult", "patient_id", pid, "doctor_id", did), "create_time").stream()
                        .filter(c -> c.optInt("status") == 1 || c.optInt("status") == 2).findFirst().orElse(null));
    }

    Handler notices(List<Integer> types) {
        return r -> {
            List<JSONObject> l = find("Message", "to", r.p("id"));
            l.removeIf(m -> !types.contains(m.optInt("msg_type")));
            return ok(show("Message", page(sorted(l, "send_time"), r, "pi"), null));
        };
    }

    JSONObject changeFocus(Req r) throws JSONException {
        String s = r.p("s"), g = r.p("g");
        List<JSONObject> l = find("Focus", "src_id", s, "tgt_id", g);
        for (JSONObject f : l) db.remove("Focus", f.getString(ID));
        if (l.isEmpty() && s != null && g != null)
            db.put("Focus", new JSONObject().put("src_id", s).put("tgt_id", g).put("focus_type", r.p("t")).put("focus_date", System.currentTimeMillis()));
        return ok(l.isEmpty() ? 1 : 0);
    }

    /** Focus records of p (as follower, or as followed), each with the other side and whether the focus is mutual. */
    JSONObject focuses(Req r, String mine, String other) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject f : page(sorted(find("Focus", mine, r.p("p")), "focus_date"), r, "pi")) {
            JSONObject v = new JSONObject(f.toString()).put("ishxFoucs", follows(f.optString(mine), f.optString(other)) * follows(f.optString(other), f.optString(mine)));
            author(v, f.optString(other));
            a.put(v);
        }
        return ok(a);
    }

    JSONObject chatDoctors(Req r) throws JSONException {
        String p = r.p("p");
        JSONArray docs = new JSONArray(), last = new JSONArray(), rels = new JSONArray();
        for (JSONObject f : page(sorted(find("Focus", "src_id", p, "focus_type", "pd"), "focus_date"), r, "pi")) {
            JSONObject d = db.get("Doctor", f.optString("tgt_id"));
            if (d == null) continue;
            docs.put(d);
            last.put(between(p, d.getString(ID)).stream().findFirst().orElse(new JSONObject()));
        }
        for (JSONObject rel : all("PerDoctorRel")) {
            JSONObject d = db.get("Doctor", rel.optString("doctor_id"));
            rels.put(new JSONObject(rel.toString()).putOpt("doctor", d).putOpt("message", d == null ? null : between(p, d.getString(ID)).stream().findFirst().orElse(null)));
        }
        JSONObject featured = db.get("Doctor", db.featured);
        return ok(docs, last, featured, featured == null ? null : between(p, db.featured).stream().findFirst().orElse(null), rels);
    }

    // ---- likes, collections, columns, luck draw ----

    /** Toggles p's like (kind Parise) or oppose (kind Oppose) on the target and answers the target as p sees it. */
    JSONObject like(String kind, String targetKind, String id, String p) throws JSONException {
        JSONObject target = targetKind == null ? null : db.get(targetKind, id);
        if (target == null || p == null) return fail(1002, "记录不存在");
        List<JSONObject> l = find(kind, "src_id", p, "tgt_id", id);
        for (JSONObject o : l) db.remove(kind, o.getString(ID));
        if (l.isEmpty())
            db.put(kind, new JSONObject().put("src_id", p).put("src_type", 0).put("tgt_id", id).put("tgt_type", Math.max(0, Arrays.asList(LIKED).indexOf(targetKind)))
                    .put(kind.equals("Parise") ? "parise_time" : "oppose_time", System.currentTimeMillis()));
        return ok(view(targetKind, target, p));
    }

    JSONObject saveCollection(Req r) throws JSONException {
        if (find("Collection", "creater", r.p("p"), "master_id", r.p("m")).isEmpty())
            db.put("Collection", new JSONObject().put("creater", r.p("p")).put("master_id", r.p("m")).put("master_type", r.i("t", 0))
                    .put("create_time", System.currentTimeMillis()));
        return ok();
    }

    JSONArray collections(List<JSONObject> l, String viewer) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : l) {
            JSONObject answer = db.get("Answer", c.optString("master_id"));
            JSONObject question = db.get("Question", answer == null ? c.optString("master_id") : answer.optString("question_id"));
            a.put(new JSONObject(c.toString()).putOpt("answer", view("Answer", answer, viewer)).putOpt("question", view("Question", question, viewer)));
        }
        return a;
    }

    JSONArray withQuestion(List<JSONObject> answers, String viewer) throws JSONException {
        JSONArray a = show("Answer", answers, viewer);
        for (int i = 0; i < a.length(); i++)
            a.getJSONObject(i).putOpt("question", view("Question", db.get("Question", a.getJSONObject(i).optString("question_id")), viewer));
        return a;
    }

    /** Toggles p's subscription to column c: answers the new ColSub, or no obj when unsubscribed. */
    JSONObject subscribe(String p, String c) throws JSONException {
        if (p == null || db.get("Column", c) == null) return fail(1002, "栏目不存在");
        if (db.remove("ColSub", p + "," + c) != null) return ok();
        long now = System.currentTimeMillis();
        db.put("ColSub", new JSONObject().put(ID, p + "," + c).put("user", p).put("column", c).put("last_sync", now));
        return ok(new JSONObject().put("last_sync", now));
    }

    /** The column and a page of its articles; the viewer's subscription is then synced. */
    JSONObject columnArticles(Req r) throws JSONException {
        String p = r.p("p"), c = r.p("c");
        JSONObject res = ok(view("Column", db.get("Column", c), p), show("Article", page(sorted(find("Article", "column_id", c), "create_time"), r, "pi"), p));
        JSONObject sub = db.get("ColSub", p + "," + c);
        if (sub != null) sub.put("last_sync", System.currentTimeMillis());
        return res;
    }

    JSONObject article(Req r) throws JSONException {
        JSONObject a = count("Article", r.p("a"), "views_count");
        if (a == null) return fail(1002, "文章不存在");
        String c = r.p("c") != null ? r.p("c") : a.optString("column_id");
        return ok(view("Article", a, r.p("p")), view("Column", db.get("Column", c), r.p("p")));
    }

    JSONObject draw(String p) throws JSONException {
        List<JSONObject> awards = all("Award");
        if (p == null || awards.isEmpty()) return fail(1002, "暂无可抽取的奖品");
        JSONObject award = awards.get(random.nextInt(awards.size()));
        int seq = all("LuckDraw").size() + 1;
        JSONObject image = new JSONObject().put(ID, award.optString("face_image")).put("image_url", award.optString("face_image"));
        db.put("LuckDraw", new JSONObject().put("user_id", p).put("award_id", award.getString(ID)).put("award", award)
                .put("imageFile", image).put("status", 7).put("result", 1).put("seq", seq).put("draw_time", System.currentTimeMillis()));
        return ok(award, 1);
    }
}
