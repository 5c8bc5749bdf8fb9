/*
 * Part of the replacement of the app's backend: the User/* endpoints, each written from its
 * callers in the app.
 */
package backend;

import backend.Store.User;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.BackendServer.json;

public class UserApi {
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** The phone a user gives in the profile, by uuid; the login number stays the account's name. */
    final Map<String, String> contactPhones = new ConcurrentHashMap<>();
    /** Settings feedback: {uuid, content}. */
    final List<JSONObject> feedback = new CopyOnWriteArrayList<>();

    public UserApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.on("User/Login", this::login);
        server.on("User/GetRegCode", this::getRegCode);
        server.on("User/Register", this::register);
        server.on("User/AddPoint", this::addPoint);
        server.on("User/GetForgetCode", this::getForgetCode);
        server.on("User/ForgetEditPwd", this::forgetEditPwd);
        server.on("User/GetRegion", this::getRegion);
        server.on("User/EditUserInfo", this::editUserInfo);
        server.on("User/Feedback", this::feedback);
    }

    /** MainActivity, LogInActivity: status 1 with the profile and a new token. */
    Object login(Request r) {
        User user = store.usersByPhone.get(r.param("username"));
        if (user == null || !user.password.equals(r.param("password"))) {
            return json("status", 2, "msg", "用户名或密码错误");
        }
        return json("status", 1, "msg", "登录成功",
                "header", user.header, "name", user.name, "signature", user.signature,
                "city_id", user.cityId, "city", user.city,
                "phone", contactPhones.getOrDefault(user.uuid, user.phone), "sex", user.sex,
                "uuid", user.uuid, "token", store.newToken(user));
    }

    /** RegisterActivity: a code only for a number not yet registered. */
    Object getRegCode(Request r) {
        String mobile = r.param("mobile");
        if (store.usersByPhone.containsKey(mobile)) {
            return json("status", 2, "msg", "该手机号已注册");
        }
        return sendCode(mobile);
    }

    /** A new six-digit code for the number, kept for the check at User/Register or User/ForgetEditPwd (the SMS is not sent). */
    private JSONObject sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        store.regCodes.put(mobile, code);
        return json("status", 1, "msg", "验证码已发送");
    }

    /** RegisterActivity: username (the phone number), password and the code sent to the number. */
    Object register(Request r) {
        String phone = r.param("username");
        if (phone.isEmpty() || r.param("password").isEmpty()) {
            return json("status", 2, "msg", "注册失败");
        }
        if (!r.param("code").equals(store.regCodes.get(phone))) {
            return json("status", 2, "msg", "验证码输入错误");
        }
        synchronized (store) {
            if (store.usersByPhone.containsKey(phone)) {
                return json("status", 2, "msg", "该手机号已注册");
            }
            store.addUser(phone, r.param("password"));
        }
        store.regCodes.remove(phone);
        return json("status", 1, "msg", "注册成功");
    }

    /** MainActivity, signed (增加积分): keeps the user's last location for the nearby search and adds a point. */
    Object addPoint(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        user.pointLng = r.param("point_lng");
        user.pointLat = r.param("point_lat");
        user.points++;
        return json("status", 1, "msg", "成功");
    }

    /** PWDActivity: a code only for a registered number, as User/GetRegCode gives one. */
    Object getForgetCode(Request r) {
        String mobile = r.param("mobile");
        if (!store.usersByPhone.containsKey(mobile)) {
            return json("status", 2, "msg", "该手机号未注册");
        }
        return sendCode(mobile);
    }

    /** ModifyPasswordActivity: username, the new password and the code sent to the number; one reset per code issued. */
    Object forgetEditPwd(Request r) {
        User user = store.usersByPhone.get(r.param("username"));
        if (user == null || r.param("password").isEmpty()) {
            return json("status", 2, "msg", "修改失败");
        }
        if (!store.regCodes.remove(user.phone, r.param("code"))) {
            return json("status", 2, "msg", "验证码输入错误");
        }
        user.password = r.param("password");
        return json("status", 1, "msg", "修改成功");
    }

    /** SelectorCityActivity: the regions whose pid is the one sent ("1": the provinces), as {area_id, area_name}. */
    Object getRegion(Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject region : regions()) {
            if (region.getString("pid").equals(r.param("pid"))) {
                list.add(json("area_id", region.getString("area_id"), "area_name", region.getString("area_name")));
            }
        }
        return json("status", 1, "list", list);
    }

    /** ModifyActivity, signed: the profile, with "city" a city's area_id and an optional "header" picture. */
    Object editUserInfo(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        String cityName = "";
        for (JSONObject region : regions()) {
            if (!region.getString("pid").equals("1") && region.getString("area_id").equals(r.param("city"))) {
                cityName = region.getString("area_name");
            }
        }
        if (r.param("name").isEmpty() || (!r.param("city").isEmpty() && cityName.isEmpty())) {
            return json("status", 2, "msg", "修改失败");
        }
        Upload header = r.files.get("header");
        if (header != null) {
            user.header = store.saveUpload(header);
        }
        user.name = r.param("name");
        user.signature = r.param("signature");
        user.sex = r.param("sex");
        user.cityId = r.param("city");
        user.city = cityName;
        contactPhones.put(user.uuid, r.param("phone"));
        return json("status", 1, "msg", "修改成功", "header", user.header);
    }

    /** OpinionActivity with "type": the user's uuid and fe_content; "0" when the uuid names no user. */
    Object feedback(Request r) {
        if (!store.usersByUuid.containsKey(r.param("uuid"))) {
            return Store.notSigned();
        }
        if (r.param("fe_content").isEmpty()) {
            return json("status", 2, "msg", "提交失败");
        }
        feedback.add(json("uuid", r.param("uuid"), "content", r.param("fe_content")));
        return json("status", 1, "msg", "提交成功");
    }

    private List<JSONObject> regions() {
        return store.seed.getJSONArray("regions").toJavaList(JSONObject.class);
    }
}
