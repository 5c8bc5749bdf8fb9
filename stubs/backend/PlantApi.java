/*
 * Part of the replacement of the app's backend: the Plant/* endpoints (plant library, plant
 * details, families and genera, care articles, collections and error reports), from seed data,
 * and User/MyCollect, which lists a user's collection.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static backend.BackendServer.json;

public class PlantApi {
    /** Rows per page of Plant/PlantList. */
    static final int PAGE_SIZE = 3;
    /** The plant field each care article (Plant/PlantFlowerDate type 1..6) shows. */
    static final String[] ARTICLES = {"pl_flower_date", "pl_water", "pl_soil", "pl_manure", "pl_medicament", "pl_breed"};

    private final Store store;
    /** Collected plants: user uuid -> pl_id in the order collected. */
    public final Map<String, Set<String>> collections = new ConcurrentHashMap<>();
    /** Error reports (Plant/Error): {uuid, pl_id, content}. */
    public final List<JSONObject> errors = new ArrayList<>();

    public PlantApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.on("Plant/Index", this::index);
        server.on("Plant/PlantList", this::plantList);
        server.on("Plant/PlanDetail", this::planDetail);
        server.on("Plant/CollectPlant", this::collectPlant);
        server.on("Plant/DelCollectPlant", this::delCollectPlant);
        server.on("Plant/FamilyDetail", this::familyDetail);
        server.on("Plant/Attribute", this::attribute);
        server.on("Plant/PlantFlowerDate", this::plantFlowerDate);
        server.on("Plant/Error", this::error);
        server.on("User/MyCollect", this::myCollect);
    }

    /** The plant library tab: categories {id, ks_name}; id goes to Plant/PlantList as ty_id. */
    Object index(Request r) {
        return json("status", 1, "list", store.seed.getJSONArray("categories"));
    }

    /** PlantClassActivity: a category's plants whose name or alias holds "name"; "page" is the page count. */
    Object plantList(Request r) {
        return page(json("status", 1), rows("pl_type_id", r.param("ty_id"), r.param("name")), r);
    }

    /** PlantDetailsActivity: every field of the plant in "list", with is_collect for the user uuid names. */
    Object planDetail(Request r) {
        JSONObject plant = plant(r.param("pl_id"));
        if (plant == null) {
            return json("status", 2, "msg", "植物不存在");
        }
        JSONObject list = new JSONObject(true);
        list.putAll(plant);
        list.put("is_collect", collected(r.param("uuid")).contains(plant.getString("pl_id")) ? "1" : "0");
        return json("status", 1, "list", list);
    }

    /** PlantDetailsActivity (uuid, pl_id): status 1 when the plant is in the user's collection. */
    Object collectPlant(Request r) {
        Object refused = refuse(r);
        if (refused != null) {
            return refused;
        }
        collections.computeIfAbsent(r.param("uuid"), k -> Collections.synchronizedSet(new LinkedHashSet<String>())).add(r.param("pl_id"));
        return json("status", 1, "msg", "收藏成功");
    }

    /** PlantDetailsActivity (uuid, pl_id): status 1 when the plant was in the collection and is gone. */
    Object delCollectPlant(Request r) {
        Object refused = refuse(r);
        if (refused != null) {
            return refused;
        }
        return collected(r.param("uuid")).remove(r.param("pl_id"))
                ? json("status", 1, "msg", "取消收藏成功") : json("status", 2, "msg", "未收藏该植物");
    }

    /** BriefActivity (name): the family's text, its genera as "child" {ks_name}, its plants as "list". */
    Object familyDetail(Request r) {
        for (JSONObject family : store.seed.getJSONArray("families").toJavaList(JSONObject.class)) {
            if (family.getString("name").equals(r.param("name"))) {
                JSONArray child = new JSONArray();
                for (Object genus : family.getJSONArray("genera")) {
                    child.add(json("ks_name", genus));
                }
                return json("status", 1, "content", family.getString("content"), "child", child,
                        "list", rows("pl_family_id", r.param("name"), ""));
            }
        }
        return json("status", 2, "msg", "科不存在");
    }

    /** AttributeActivity (name, title): the genus's plants whose name or alias holds title. */
    Object attribute(Request r) {
        return json("status", 1, "list", rows("pl_attribute_id", r.param("name"), r.param("title")));
    }

    /** WebViewActivity (GET pl_id, type 1..6): a page of that care field of the plant. */
    Object plantFlowerDate(Request r) {
        JSONObject plant = plant(r.param("pl_id"));
        int type = r.param("type").matches("[1-6]") ? Integer.parseInt(r.param("type")) : 0;
        if (plant == null || type == 0) {
            return new BackendServer.Reply(404, "text/html; charset=utf-8",
                    "<p>没有这篇文章</p>".getBytes(StandardCharsets.UTF_8));
        }
        return BackendServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h2>"
                + ShopApi.escape(plant.getString("pl_cn_name")) + "</h2><p>"
                + ShopApi.escape(plant.getString(ARTICLES[type - 1])) + "</p></body></html>");
    }

    /** OpinionActivity (uuid, pl_id, content): the report is kept; status 1 when done. */
    Object error(Request r) {
        Object refused = refuse(r);
        if (refused != null) {
            return refused;
        }
        if (r.param("content").isEmpty()) {
            return json("status", 2, "msg", "内容不能为空");
        }
        synchronized (errors) {
            errors.add(json("uuid", r.param("uuid"), "pl_id", r.param("pl_id"), "content", r.param("content")));
        }
        return json("status", 1, "msg", "提交成功");
    }

    /**
     * CollectionActivity, signed (uuid, page): the user's collected plants as rows, in the order collected,
     * paged like Plant/PlantList, with no status (it reads status "0" as signed in elsewhere).
     */
    Object myCollect(Request r) {
        if (store.signed(r) == null) {
            return Store.notSigned();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String id : new ArrayList<>(collected(r.param("uuid")))) {
            rows.add(row(plant(id)));
        }
        return page(new JSONObject(true), rows, r);
    }

    /** Puts the rows of the requested page (PAGE_SIZE a page, from 1) into reply's "list", the page count into "page". */
    private static JSONObject page(JSONObject reply, List<JSONObject> rows, Request r) {
        int page = r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page"));
        int from = Math.min(rows.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        reply.put("list", rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
        reply.put("page", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return reply;
    }

    /** For the actions that send uuid and pl_id: status "0" for an unknown user, 2 for an unknown plant. */
    private Object refuse(Request r) {
        if (!store.usersByUuid.containsKey(r.param("uuid"))) {
            return Store.notSigned();
        }
        return plant(r.param("pl_id")) == null ? json("status", 2, "msg", "植物不存在") : null;
    }

    /** The pl_ids a user collected, in order (empty for a user with none). */
    public Set<String> collected(String uuid) {
        Set<String> set = collections.get(uuid);
        return set == null ? new LinkedHashSet<String>() : set;
    }

    public List<JSONObject> plants() {
        return store.seed.getJSONArray("plants").toJavaList(JSONObject.class);
    }

    public JSONObject plant(String id) {
        for (JSONObject plant : plants()) {
            if (plant.getString("pl_id").equals(id)) {
                return plant;
            }
        }
        return null;
    }

    /** A plant as the lists show it (FloraSearchBean). */
    public static JSONObject row(JSONObject plant) {
        return json("pl_id", plant.get("pl_id"), "pl_img", plant.get("pl_img"), "pl_ld_word", plant.get("pl_ld_word"),
                "pl_cn_name", plant.get("pl_cn_name"), "pl_alias", plant.get("pl_alias"));
    }

    /** Rows of the plants whose field equals value and whose name or alias holds text. */
    private List<JSONObject> rows(String field, String value, String text) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject plant : plants()) {
            if (plant.getString(field).equals(value) && matches(plant, text)) {
                rows.add(row(plant));
            }
        }
        return rows;
    }

    private static boolean matches(JSONObject plant, String text) {
        return plant.getString("pl_cn_name").contains(text) || plant.getString("pl_alias").contains(text);
    }
}
