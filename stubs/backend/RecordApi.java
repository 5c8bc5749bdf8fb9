/*
 * Part of the replacement of the app's backend: the "me" tab's own records, kept per user:
 * points (User/GetIntegral, earned by User/AddPoint) and shipping addresses (User/MyAddress, User/AddAddress).
 */
package backend;

import backend.Store.User;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.BackendServer.json;

public class RecordApi {
    private final Store store;
    /** Addresses by user uuid, in the order added: {id, consignee, phone, area, area_detail, is_default (1 default, 2 not)}. */
    public final Map<String, List<JSONObject>> addresses = new ConcurrentHashMap<>();
    private final AtomicInteger addressIds = new AtomicInteger();

    public RecordApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.on("User/GetIntegral", this::getIntegral);
        server.on("User/MyAddress", this::myAddress);
        server.on("User/AddAddress", this::addAddress);
    }

    /** IntegralActivity, signed: the points in "integral" and no status (it reads any status as signed in elsewhere). */
    Object getIntegral(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        return json("integral", user.points);
    }

    /** EditAddressActivity (uuid only, not signed): the user's addresses in "list". */
    Object myAddress(Request r) {
        if (!store.usersByUuid.containsKey(r.param("uuid"))) {
            return Store.notSigned();
        }
        List<JSONObject> list = list(r.param("uuid"));
        synchronized (list) {
            return json("list", new ArrayList<>(list));
        }
    }

    /**
     * AddAddersActivity (uuid, consignee, phone, area, area_detail, is_default 1 or 2, postcode, and id when
     * editing): status 1 when kept. With the id of one of the user's addresses it changes that one, without an
     * id it adds one. One default per user: a new default turns the user's other addresses to 2.
     */
    Object addAddress(Request r) {
        if (!store.usersByUuid.containsKey(r.param("uuid"))) {
            return Store.notSigned();
        }
        for (String field : new String[]{"consignee", "phone", "area", "area_detail"}) {
            if (r.param(field).isEmpty()) {
                return json("status", 2, "msg", "添加失败");
            }
        }
        if (!r.param("is_default").matches("[12]")) {
            return json("status", 2, "msg", "添加失败");
        }
        List<JSONObject> list = list(r.param("uuid"));
        synchronized (list) {
            JSONObject kept = null;
            for (JSONObject address : list) {
                if (address.getString("id").equals(r.param("id"))) {
                    kept = address;
                }
            }
            if (kept == null && !r.param("id").isEmpty()) {
                return json("status", 2, "msg", "添加失败");
            }
            if (r.param("is_default").equals("1")) {
                for (JSONObject address : list) {
                    address.put("is_default", 2);
                }
            }
            if (kept == null) {
                kept = json("id", addressIds.incrementAndGet());
                list.add(kept);
            }
            kept.putAll(json("consignee", r.param("consignee"), "phone", r.param("phone"), "area", r.param("area"),
                    "area_detail", r.param("area_detail"), "is_default", Integer.parseInt(r.param("is_default"))));
        }
        return json("status", 1, "msg", "添加成功");
    }

    private List<JSONObject> list(String uuid) {
        return addresses.computeIfAbsent(uuid, k -> new ArrayList<JSONObject>());
    }
}
