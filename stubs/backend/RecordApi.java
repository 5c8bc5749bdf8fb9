/*
 * Part of the replacement of the app's backend: the "me" tab's own records, kept per user:
 * points (User/GetIntegral) and shipping addresses (User/MyAddress, User/AddAddress).
 */
package backend;

import backend.Store.User;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static backend.BackendServer.json;

public class RecordApi {
    private final Store store;
    /** Points by user uuid; a user without an entry has 0. */
    public final Map<String, Integer> points = new ConcurrentHashMap<>();
    /** Addresses by user uuid, in the order added: {consignee, phone, area, area_detail, is_default (1 default, 2 not)}. */
    public final Map<String, List<JSONObject>> addresses = new ConcurrentHashMap<>();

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
        return json("integral", points.getOrDefault(user.uuid, 0));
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
     * AddAddersActivity (uuid, consignee, phone, area, area_detail, is_default 1 or 2, postcode): status 1
     * when kept. One default per user: a new default turns the user's other addresses to 2.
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
            if (r.param("is_default").equals("1")) {
                for (JSONObject address : list) {
                    address.put("is_default", 2);
                }
            }
            list.add(json("consignee", r.param("consignee"), "phone", r.param("phone"), "area", r.param("area"),
                    "area_detail", r.param("area_detail"), "is_default", Integer.parseInt(r.param("is_default"))));
        }
        return json("status", 1, "msg", "添加成功");
    }

    private List<JSONObject> list(String uuid) {
        return addresses.computeIfAbsent(uuid, k -> new ArrayList<JSONObject>());
    }
}
